/*
 * Shows a prompt configured from SimplePromptArgs, with a required positive button and an optional
 * icon, title, message and negative button. loadContent looks up every view first and then binds
 * the buttons, icon and text. Both buttons and the icon, title and message views that are shown
 * are passed to addThemeables. A positive tap runs its callback as finish starts, a negative tap
 * or prompt click runs onCancelled, and onClosed runs from onHidden.
 */
package app.prompt

import android.view.View
import android.view.animation.Animation
import androidx.appcompat.content.res.AppCompatResources
import app.theme.Theme
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.drawable.ThemeableDrawable
import ee.britebex.android.view.text.TextView
import prompt.BasePrompt
import prompt.PromptArgs

open class SimplePromptFragment constructor(
    args: PromptArgs, simplePromptArgs: SimplePromptArgs, theme: Theme
) : BasePrompt(args, theme) {
    override val layoutResId: Int = R.layout.simple_prompt
    private val iconId = simplePromptArgs.iconId
    private val title = simplePromptArgs.title
    private val message = simplePromptArgs.message
    private val positiveAction = simplePromptArgs.positiveAction
    private val negativeAction = simplePromptArgs.negativeAction
    private val positiveListener = simplePromptArgs.positiveListener
    private val onClosed = simplePromptArgs.onClosed
    private val onCancelled = simplePromptArgs.onCancelled
    /**
     * Replaces BasePrompt's dismissible with the args flag, which defaults to true.
     */
    override val dismissible = simplePromptArgs.isDismissible
    private lateinit var iconView: ThemeableDrawable
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var positiveButton: ThemeableButton
    private lateinit var negativeButton: ThemeableButton
    /**
     * A click on the prompt itself counts as a cancel and runs onCancelled, without calling finish
     * here.
     */
    override fun onPromptClick() {
        onCancelled?.invoke()
    }

    /**
     * The findView lookups must come before the bind calls, which read these lateinit fields and
     * would throw if they were unassigned.
     */
    override fun loadContent() {
        iconView = findView(R.id.icon)
        titleView = findView(R.id.title)
        messageView = findView(R.id.message)
        positiveButton = findView(R.id.positive_button)
        negativeButton = findView(R.id.negative_button)
        bindPositiveButton(positiveAction, positiveListener)
        bindNegativeButton(negativeAction)
        bindIcon()
        bindTitle()
        bindMessage()
    }

    private fun bindTitle() {
        bindText(title, titleView)
    }

    private fun bindMessage() {
        bindText(message, messageView)
    }

    private fun bindPositiveButton(text: String, callback: (() -> Unit)?) {
        positiveButton.text = text
        positiveButton.setOnClickListener {
            // The callback runs as soon as the closing animation starts.
            finish(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    callback?.invoke()
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
        }
        // The positive button is always registered because its text is always present.
        addThemeables(positiveButton)
    }

    private fun bindNegativeButton(text: String?) {
        // onCancelled runs before finish, which is called with no animation listener.
        negativeButton.setOnClickListener {
            onCancelled?.invoke()
            finish()
        }
        // Registration comes before the visibility check, so the button is registered even when it
        // is hidden below.
        addThemeables(negativeButton)
        if (text == null) {
            negativeButton.visibility = View.GONE
        } else {
            negativeButton.visibility = View.VISIBLE
            negativeButton.text = text
        }
    }

    private fun bindIcon() {
        // A missing icon is hidden and never registered. Only views that are shown are passed to
        // addThemeables.
        if (iconId == null) {
            iconView.visibility = View.GONE
        } else {
            iconView.drawable = AppCompatResources.getDrawable(activity, iconId)
            addThemeables(iconView)
        }
    }

    /**
     * A null text hides the view and skips addThemeables; any other string, including an empty
     * one, is shown and registered.
     */
    private fun bindText(text: String?, view: TextView) {
        if (text == null) {
            view.visibility = View.GONE
        } else {
            view.text = text
            addThemeables(view)
        }
    }

    /**
     * onClosed runs only after the superclass's onHidden has returned.
     */
    override fun onHidden() {
        super.onHidden()
        onClosed?.invoke()
    }
}
