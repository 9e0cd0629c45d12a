package app.ui2

import app.screen.ScreenArgs
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.ui.settingitem.SwitchSettingItem
import ee.britebex.android.ui.titledlayout.TitledLayout
import prefs.SettingsStore
import base.BaseScreen

/**
 * Five switches, each stored under a string resource id used as its key.
 */
class GameplaySettingsScreen(
	args: ScreenArgs,
	theme: Theme
) : BaseScreen(args, theme) {

	private lateinit var titledLayout: TitledLayout
	private lateinit var boardAnimationsSetting: SwitchSettingItem
	private lateinit var timeCounterSetting: SwitchSettingItem
	private lateinit var circledLockedCellsSetting: SwitchSettingItem
	/**
	 * These two switches map to the keys settings_double_tap_erase and settings_hold_to_erase, not
	 * to names like their fields.
	 */
	private lateinit var doubleTapSetting: SwitchSettingItem
	private lateinit var holdCellSetting: SwitchSettingItem


	private val layoutId = R.layout.settings_gameplay


	private fun onBoardAnimationsSwitched(
		id: Int, enabled: Boolean
	) {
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

	/**
	 * Every switch must be listed here or it will not get the theme; the titled layout is listed
	 * as well.
	 */
	private fun addSettingsToLayout() {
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
		circledLockedCellsSetting = findView(R.id.show_locked_cells_setting_item)
		doubleTapSetting = findView(R.id.double_tap_setting_item)
		holdCellSetting = findView(R.id.hold_cell_setting_item)
	}

	private fun isSettingEnabled(id: Int): Boolean {
		return SettingsStore.isEnabled(id, activity)
	}

	private fun saveSetting(
		id: Int,
		enabled: Boolean
	) {
		SettingsStore.save(id, enabled, activity)
	}

	/**
	 * Each switch shows its stored state before its listener is attached, so that first value is
	 * not saved back.
	 */
	private fun setupSwitches() {
		boardAnimationsSetting.stateActive = isSettingEnabled(R.string.settings_on_board_animations)
		boardAnimationsSetting.setOnSwitch {
			onBoardAnimationsSwitched(
				R.string.settings_on_board_animations, it
			)
		}
		timeCounterSetting.stateActive = isSettingEnabled(R.string.settings_time_counter)
		timeCounterSetting.setOnSwitch {
			onTimeCounterSwitched(
				R.string.settings_time_counter, it
			)
		}
		// This field is named for circled cells but reads and writes the key
		// settings_show_locked_cells.
		circledLockedCellsSetting.stateActive = isSettingEnabled(R.string.settings_show_locked_cells)
		circledLockedCellsSetting.setOnSwitch {
			onShowLockedCellsSwitched(
				R.string.settings_show_locked_cells, it
			)
		}
		// The stored value is only read here, when the content loads, so it is not refreshed while
		// the screen stays open.
		doubleTapSetting.stateActive = isSettingEnabled(R.string.settings_double_tap_erase)
		doubleTapSetting.setOnSwitch {
			onDoubleTapSwitched(
				R.string.settings_double_tap_erase, it
			)
		}
		holdCellSetting.stateActive = isSettingEnabled(R.string.settings_hold_to_erase)
		holdCellSetting.setOnSwitch {
			onHoldCellSwitched(
				R.string.settings_hold_to_erase, it
			)
		}
	}

	override fun onContentReady() {
		super.onContentReady()
		titledLayout.applyInsets(getInsets(), hasInsets())
	}

	override fun getLayoutId(): Int {
		return layoutId
	}

	/**
	 * bindViews must come first, because setupSwitches and addSettingsToLayout read the lateinit
	 * fields it assigns.
	 */
	override fun loadContent() {
		bindViews()
		setupSwitches()
		addSettingsToLayout()
	}

}
