/*
 * Top-level settings menu that binds its buttons and a theme chooser. Three buttons open the
 * sub-screens: assists, gameplay and layout. The privacy button appears only when
 * isPrivacyOptionsRequired is true. Each sub-screen is built with this screen's args and theme and
 * opened through navigateTo. After wiring, every bound view goes to addThemeables, and insets are
 * applied to the titled layout once the content is ready.
 */
package app.ui2

import android.view.View
import app.ads2.BaseAdActivity
import app.game.ui.LayoutSettingsScreen
import app.screen.ScreenArgs
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.ui.titledlayout.TitledLayout
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.themeselector.ThemeSelector
import app.screen.AdScreen

class SettingsScreen(
	args: ScreenArgs, theme: Theme
) : AdScreen(args, theme) {
	
	private lateinit var titledLayout: TitledLayout
	private lateinit var settingsAssists: ThemeableButton
	private lateinit var settingsGameplay: ThemeableButton
	private lateinit var settingsLayout: ThemeableButton
	private lateinit var privacyOptions: ThemeableButton
	private lateinit var themeSelector: ThemeSelector
	
	override val layoutResId = R.layout.settings
	
	
	private fun onAssistsClick(view: View) {
		// The clicked view is ignored; each click handler only picks which screen or dialog to
		// open.
		openAssistsSettings()
	}
	
	private fun onGameplayClick(view: View) {
		openGameplaySettings()
	}
	
	private fun onLayoutClick(view: View) {
		openLayoutSettings()
	}
	
	private fun onPrivacyClick(view: View) {
		showPrivacyOptions()
	}
	
	
	private fun populateTitledLayout() {
		addThemeables(
			titledLayout,
			settingsAssists,
			settingsGameplay,
			settingsLayout,
			privacyOptions,
			themeSelector
		)
	}
	
	private fun bindViews() {
		titledLayout = findView(R.id.titled_layout)
		settingsAssists = findView(R.id.settings_controls_button)
		settingsGameplay = findView(R.id.settings_gameplay_button)
		settingsLayout = findView(R.id.settings_sudoku_layout)
		privacyOptions = findView(R.id.privacy_options_button)
		themeSelector = findView(R.id.theme_selector)
	}
	
	private fun openAssistsSettings() {
		// A new sub-screen is built on each click, reusing this screen's args and current theme.
		navigateTo(
			AssistsSettingsScreen(
				args,
				theme
			)
		)
	}
	
	private fun openGameplaySettings() {
		navigateTo(
			GameplaySettingsScreen(
				args, theme
			)
		)
	}
	
	private fun openLayoutSettings() {
		navigateTo(
			LayoutSettingsScreen(
				args, theme
			)
		)
	}
	
	private fun setupListeners() {
		
		settingsAssists.setOnClickListener { onAssistsClick(it) }
		settingsGameplay.setOnClickListener { onGameplayClick(it) }
		settingsLayout.setOnClickListener { onLayoutClick(it) }
		// The chooser offers the host's theme choices and blends every screen into the one picked.
		themeSelector.themeChoice = (activity as BaseAdActivity).getThemeChoices().filterNotNull()
		themeSelector.onThemeSelectedListener = { animateThemeGlobally(it) }
		
		// The privacy options button is only shown when the options are required
		if (isPrivacyOptionsRequired()) {
			// The listener is attached only in this branch, so the button stays inert when privacy
			// options are not required.
			privacyOptions.setOnClickListener { onPrivacyClick(it) }
			privacyOptions.visibility = View.VISIBLE
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			privacyOptions.visibility = View.GONE
		}
		
	}
	
	override fun onContentReady() {
		super.onContentReady()
		titledLayout.applyInsets(
			getInsets(), hasInsets()
		)
	}
	
	override fun loadContent() {
		// Views are bound first because setupListeners and populateTitledLayout both read the
		// lateinit fields.
		bindViews()
		setupListeners()
		populateTitledLayout()
	}
	
}
