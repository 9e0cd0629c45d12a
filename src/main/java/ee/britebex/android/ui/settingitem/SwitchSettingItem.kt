/*
 * Setting row whose instrument is a switch; onSwitch, the active state and the lock are forwarded
 * to the ThemeableSwitch in switch_instrument. Its init runs after the base init has inflated that
 * layout, so switch_view can be found there and added to the themed views.
 */
package ee.britebex.android.ui.settingitem

import android.content.Context
import android.util.AttributeSet
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.switchview.ThemeableSwitch

class SwitchSettingItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int): SettingItem(context, attrs, defStyleAttr) {

    var onSwitch
    get() = switchView.onSwitch
    set(value) {
        switchView.onSwitch = value
    }

    private lateinit var switchView: ThemeableSwitch

    /**
     * Two-argument form, as used by XML inflation, with no default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        bindViews()
        addThemeables(switchView)
    }

    override fun getInstrumentLayoutId(): Int {
        return R.layout.switch_instrument
    }

    fun setStateActive(isOn: Boolean) {
        switchView.setStateActive(isOn)
    }

    private fun bindViews() {
        switchView = findViewById(R.id.switch_view)
    }

    fun setLocked(locked: Boolean) {
        switchView.setLocked(locked)
    }

    companion object {
        private val TAG = SwitchSettingItem::class.java.simpleName
    }
}
