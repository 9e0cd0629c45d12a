/*
 * Builds prompts on the fixed logo_prompt layout, which subclasses cannot change. Once the base
 * prompt views exist, a themed logo is placed in the logo container. The subclass's contentLayout
 * is then inflated into the content container.
 */
package sudoku.prompt

import android.widget.FrameLayout
import app.theme.Theme
import app.theme.Themeable
import app.theme.ThemedViewInflater
import ee.britebex.android.dustlandsudoku.R
import prompt.BasePrompt

@Suppress("JoinDeclarationAndAssignment")
abstract class LogoPromptScreen(
		args : LogoPromptArgs,
		theme : Theme,
) : BasePrompt(args.promptArgs, theme) {

	private val logoInflater : ThemedViewInflater = args.logoInflater
	private val layoutId = R.layout.logo_prompt
	protected abstract val contentLayout : Int
	
	final override val layoutResId : Int
		get() = layoutId

	/**
	 * The logo is attached before content is inflated; both need the prompt content created by
	 * super.initViews().
	 */
	override fun initViews() {
		super.initViews()
		attachLogo()
		inflateContentLayout()
	}

	private fun inflateContentLayout() {
		val contentContainer = promptContent.findViewById<FrameLayout>(R.id.content_container)
		// Clearing the container first keeps a repeated initViews from stacking a second copy of
		// the content.
		contentContainer.removeAllViewsInLayout()
		val contentInflater = activity.layoutInflater
		contentInflater.inflate(contentLayout, contentContainer, true)
	}

	private fun attachLogo() {
		val logoContainer = promptContent.findViewById<FrameLayout>(R.id.logo_container)
		val view = logoInflater.inflateLayout(logoContainer, activity)
		// Only the Themeable items from the inflated logo are passed to addAllThemeables, and the
		// others are ignored.
		addAllThemeables(view.filterIsInstance<Themeable>())
	}

}
