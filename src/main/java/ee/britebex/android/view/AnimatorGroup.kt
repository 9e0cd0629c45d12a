/*
 * Collects animators for a themeable container and reports whether any of them is running at a
 * given time.
 */
package ee.britebex.android.view

import app.theme.Theme
import app.theme.ThemeableContainer
import animation.Animator

abstract class AnimatorGroup(theme: Theme) : ThemeableContainer(theme) {
    private val animators: MutableList<Animator> = mutableListOf()

    fun addAnimators(vararg animators: Animator) {
        for (animator in animators) {
            this.animators.add(animator)
        }
    }

    /**
     * An empty list gives false.
     */
    fun isAnimating(time: Long): Boolean {
        return animators.any { it.isRunning(time) }
    }

}
