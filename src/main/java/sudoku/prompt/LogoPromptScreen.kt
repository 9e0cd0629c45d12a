package sudoku.prompt

import android.widget.FrameLayout
import app.ads2.LayoutIds
import app.ads2.ViewIds
import app.theme.Theme
import app.theme.ThemedViewInflater
import prompt.BasePrompt

/**
 * Prompt with a fixed logo layout; subclasses supply only contentLayout, which fills the content
 * container.
 */
@Suppress("JoinDeclarationAndAssignment")
abstract class LogoPromptScreen(
		args : LogoPromptArgs,
		theme : Theme,
) : BasePrompt(args.promptArgs, theme) {

	private val logoInflater : ThemedViewInflater = args.logoInflater
	private val layoutId = LayoutIds.logoPrompt
	protected abstract val contentLayout : Int
	
	final override val layoutResId : Int
		get() = layoutId

	/**
	 * The logo is attached before content is inflated; both need the prompt content created by
	 * super.showImpl().
	 */
	override fun showImpl() {
		super.showImpl()
		attachLogo()
		inflateContent2()
	}

	private fun inflateContent2() {
		val promptContent = getPromptContent()
		val contentContainer = promptContent.findViewById<FrameLayout>(ViewIds.contentContainer)
		// Clears any content left from an earlier show so the layout is not inflated twice.
		contentContainer.removeAllViewsInLayout()
		val contentInflater = activity.layoutInflater
		contentInflater.inflate(contentLayout, contentContainer, true)
	}

	private fun attachLogo() {
		val promptContent = getPromptContent()
		val logoContainer = promptContent.findViewById<FrameLayout>(ViewIds.logoContainer)
		val view = logoInflater.inflateLayout(logoContainer, activity)
		// Registers the logo view so it receives the prompt's theme.
		attachThemeable(view)
	}

}
