/*
 * Shows three on/off assist switches and keeps each in step with a boolean setting. loadContent
 * binds the views, sets every switch from getBoolean keyed by its R.string id, and hooks its
 * onSwitch to setBoolean with that same id. It then registers the layout and switches with
 * addThemeables. The three handlers differ only in which id they forward.
 */
package app.ui2

import app.screen.ScreenArgs
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.ui.settingitem.SwitchSettingItem
import ee.britebex.android.ui.titledlayout.TitledLayout
import app.settings.getBoolean
import app.settings.setBoolean
import app.screen.AdScreen

class AssistsSettingsScreen(
	args: ScreenArgs, theme: Theme
) : AdScreen(args, theme) {
	
	private lateinit var titledLayout: TitledLayout
	private lateinit var sameDigitSetting: SwitchSettingItem
	private lateinit var digitCountSetting: SwitchSettingItem
	private lateinit var pencilRemovalSetting: SwitchSettingItem
	override val layoutResId = R.layout.settings_assists
	
	
	
	
	
	private fun onSameDigitSwitched(
		id: Int, enabled: Boolean
	) {
		// The id is the same R.string key setupSwitches read for this switch, so a toggle writes
		// to the key the switch was initialised from.
		saveSetting(id, enabled)
	}
	
	private fun onDigitCountSwitched(
		id: Int, enabled: Boolean
	) {
		saveSetting(id, enabled)
	}
	
	private fun onPencilRemovalSwitched(
		id: Int, enabled: Boolean
	) {
		saveSetting(id, enabled)
	}
	
	private fun addSettingsToLayout() {
		addThemeables(
			titledLayout,
			sameDigitSetting,
			digitCountSetting,
			pencilRemovalSetting
		)
	}
	
	private fun bindViews() {
		titledLayout = findView(R.id.titled_layout)
		sameDigitSetting = findView(R.id.show_same_digit_setting_item)
		digitCountSetting = findView(R.id.show_remaining_digits_setting_item)
		pencilRemovalSetting = findView(R.id.pencil_value_removal_setting_item)
	}
	
	private fun isSettingEnabled(id: Int): Boolean {
		return getBoolean(id, activity)
	}
	
	private fun saveSetting(
		id: Int, enabled: Boolean
	) {
		setBoolean(id, enabled, activity)
	}
	
	private fun setupSwitches() {
		// The state is set before onSwitch is assigned, so applying the stored value cannot reach
		// saveSetting through this screen's handler.
		sameDigitSetting.setStateActive(isSettingEnabled(R.string.settings_show_same_digits))
		sameDigitSetting.onSwitch = {
			onSameDigitSwitched(
				R.string.settings_show_same_digits, it
			)
		}
		digitCountSetting.setStateActive(isSettingEnabled(R.string.settings_show_remaining_digits))
		digitCountSetting.onSwitch = {
			onDigitCountSwitched(
				R.string.settings_show_remaining_digits, it
			)
		}
		pencilRemovalSetting.setStateActive(isSettingEnabled(R.string.settings_automatic_pencil_value_removal))
		pencilRemovalSetting.onSwitch = {
			onPencilRemovalSwitched(
				R.string.settings_automatic_pencil_value_removal, it
			)
		}
	}
	
	override fun onContentReady() {
		super.onContentReady()
		// titledLayout must already be bound by loadContent here, because reading an unassigned
		// lateinit field throws.
		titledLayout.applyInsets(getInsets(), hasInsets())
	}
	
	
	override fun loadContent() {
		// bindViews must run first: setupSwitches and addSettingsToLayout read lateinit fields,
		// which throw UninitializedPropertyAccessException until assigned.
		bindViews()
		setupSwitches()
		addSettingsToLayout()
	}
	
}
