/*
 * Shows five gameplay switches, each tied to one boolean setting keyed by an R.string id.
 * loadContent binds the views and initialises every switch from getBoolean. Each onSwitch then
 * routes through its handler to setBoolean with the same key. Last, the layout and all five
 * switches go to addThemeables. The only state is the lateinit view fields, so the load steps must
 * run in the order loadContent gives.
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

class GameplaySettingsScreen(
	args: ScreenArgs,
	theme: Theme
) : AdScreen(args, theme) {

	private lateinit var titledLayout: TitledLayout
	private lateinit var boardAnimationsSetting: SwitchSettingItem
	private lateinit var timeCounterSetting: SwitchSettingItem
	private lateinit var circledLockedCellsSetting: SwitchSettingItem
	private lateinit var doubleTapSetting: SwitchSettingItem
	private lateinit var holdCellSetting: SwitchSettingItem


	override val layoutResId = R.layout.settings_gameplay


	private fun onBoardAnimationsSwitched(
		id: Int, enabled: Boolean
	) {
		// Every handler here only forwards to saveSetting, so the key written is whatever id the
		// setupSwitches lambda passes in.
		saveSetting(id, enabled)
	}

	private fun onTimeCounterSwitched(
		id: Int,
		enabled: Boolean
	) {
		saveSetting(id, enabled)
	}

	private fun onShowLockedCellsSwitched(
		id: Int,
		enabled: Boolean
	) {
		saveSetting(id, enabled)
	}

	private fun onDoubleTapSwitched(
		id: Int,
		enabled: Boolean
	) {
		saveSetting(id, enabled)
	}

	private fun onHoldCellSwitched(
		id: Int,
		enabled: Boolean
	) {
		saveSetting(id, enabled)
	}

	private fun addSettingsToLayout() {
		// The titled layout is passed with the five switches so that all of them are handed to
		// addThemeables together.
		addThemeables(
			titledLayout,
			boardAnimationsSetting,
			timeCounterSetting,
			circledLockedCellsSetting,
			doubleTapSetting,
			holdCellSetting
		)
	}

	private fun bindViews() {
		titledLayout = findView(R.id.titled_layout)
		boardAnimationsSetting = findView(R.id.board_animations_setting_item)
		timeCounterSetting = findView(R.id.time_counter_setting_item)
		// This field is bound to the show_locked_cells view and paired with
		// settings_show_locked_cells in setupSwitches.
		circledLockedCellsSetting = findView(R.id.show_locked_cells_setting_item)
		doubleTapSetting = findView(R.id.double_tap_setting_item)
		holdCellSetting = findView(R.id.hold_cell_setting_item)
	}

	private fun isSettingEnabled(id: Int): Boolean {
		return getBoolean(id, activity)
	}

	private fun saveSetting(
		id: Int,
		enabled: Boolean
	) {
		setBoolean(id, enabled, activity)
	}

	private fun setupSwitches() {
		// Each switch gets its stored state before its onSwitch lambda is attached, so
		// initialising the switch does not call this screen's save path. The same key must appear
		// in both the read and the lambda.
		boardAnimationsSetting.setStateActive(isSettingEnabled(R.string.settings_on_board_animations))
		boardAnimationsSetting.onSwitch = {
			onBoardAnimationsSwitched(
				R.string.settings_on_board_animations, it
			)
		}
		timeCounterSetting.setStateActive(isSettingEnabled(R.string.settings_time_counter))
		timeCounterSetting.onSwitch = {
			onTimeCounterSwitched(
				R.string.settings_time_counter, it
			)
		}
		circledLockedCellsSetting.setStateActive(isSettingEnabled(R.string.settings_show_locked_cells))
		circledLockedCellsSetting.onSwitch = {
			onShowLockedCellsSwitched(
				R.string.settings_show_locked_cells, it
			)
		}
		doubleTapSetting.setStateActive(isSettingEnabled(R.string.settings_double_tap_erase))
		doubleTapSetting.onSwitch = {
			onDoubleTapSwitched(
				R.string.settings_double_tap_erase, it
			)
		}
		// The hold-to-erase switch follows the same pattern with its own key, separate from the
		// double-tap setting above.
		holdCellSetting.setStateActive(isSettingEnabled(R.string.settings_hold_to_erase))
		holdCellSetting.onSwitch = {
			onHoldCellSwitched(
				R.string.settings_hold_to_erase, it
			)
		}
	}

	override fun onContentReady() {
		super.onContentReady()
		// This relies on titledLayout being bound already, because a lateinit field throws if it
		// is read before assignment.
		titledLayout.applyInsets(getInsets(), hasInsets())
	}


	override fun loadContent() {
		// The order matters: the switches and the themeable registration both read fields that
		// only bindViews assigns.
		bindViews()
		setupSwitches()
		addSettingsToLayout()
	}

}
