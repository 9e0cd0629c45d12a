/*
 * Base row for a settings screen: it inflates the shared setting_item layout with a title and a
 * description, then inflates the subclass's instrument layout into instrument_container.
 * Attributes are read before the views exist, so the title and description setters skip the text
 * views until binding, and bindContent copies the stored values afterwards. A null description
 * hides the description view.
 */
package ee.britebex.android.ui.settingitem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.theme.ThemedLinearLayout
import app.util2.getLayoutInflater
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.text.TextView

abstract class SettingItem(context: Context, attrs: AttributeSet?,  defStyleAttr: Int): ThemedLinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var instrumentContainer: FrameLayout

    var title: String = ""
        set(value) {
            field = value
            // readAttributes assigns title from the base init before initView has bound this view.
            if (::titleView.isInitialized) {
                titleView.text = value
            }
        }
    var description: String? = null
        set(value) {
            field = value
            if (::descriptionView.isInitialized) {
                descriptionView.text = value
            }
        }

    init {
        readAttributes(attrs)
        initView()
    }

    /**
     * Called from the base init, before the subclass's own initializers run, so the result must
     * not depend on subclass state.
     */
    abstract fun getInstrumentLayoutId(): Int

    private fun styleTextViews() {
        addThemeables(titleView, descriptionView)
    }

    private fun bindViews() {
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        instrumentContainer = findViewById(R.id.instrument_container)
    }

    private fun initView() {
        val layoutInflater = context.getLayoutInflater()
        layoutInflater.inflate(R.layout.setting_item, this, true)
        bindViews()
        layoutInflater.inflate(getInstrumentLayoutId(), instrumentContainer, true)
        styleTextViews()
        bindContent()
    }

    private fun readAttributes(set: AttributeSet?) {
        if (set == null) {
            return
        }

        val typedArray = context.theme.obtainStyledAttributes(
            set, R.styleable.SettingItem, 0, 0)
        // Missing attributes leave the defaults, which are an empty title and a null description.
        title = typedArray.getString(R.styleable.SettingItem_title)?: title
        description = typedArray.getString(R.styleable.SettingItem_description) ?: description
        typedArray.recycle()
    }

    private fun bindContent() {
        orientation = VERTICAL

        titleView.text = title

        description?.let {
            descriptionView.text = it
        } ?: run {
            // Later description assignments set the text but do not change this visibility.
            descriptionView.visibility = GONE
        }
    }

    companion object {
        private val TAG = SettingItem::class.java.simpleName
    }

}
