/*
 * Runs the app once under Robolectric with native graphics on a 360x640dp xhdpi screen and reports
 * what it shows. launch sets up the start-up provider before it builds the activity, idles the
 * main looper, walks the decor view tree printing the texts, and then renders the tree into a PNG.
 * main runs this class through JUnitCore and turns the result into the process exit code.
 */
package ee.britebex.android.dustlandsudoku

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import ee.britebex.android.view.adview.TextAdView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Not a test (surefire's default includes skip it): starts the app under Robolectric as Android
 * would (the start-up provider, then SudokuHostActivity), prints the texts of the visible screen
 * and writes a screenshot to target/app.png. README's Start section has the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        // Set up before the activity is built, so the start-up initializers have already run when
        // SudokuHostActivity is created.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val controller = Robolectric.buildActivity(SudokuHostActivity::class.java).setup()
        // Idles up to three seconds of main looper time, so posted work and animations settle
        // before the screen is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val root = controller.get().window.decorView
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from receiving a zero size when the decor view has
        // not been laid out.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The launcher.png system property overrides the output path; without it, the file goes to
        // target/app.png relative to the working directory.
        val out = File(System.getProperty("launcher.png", "target/app.png"))
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath} ${bmp.width}x${bmp.height}")
        controller.pause().stop().destroy()
    }

    private fun printTexts(v: View) {
        // A hidden or fully transparent view is skipped together with its whole subtree, so only
        // visible text is printed.
        if (!v.isShown || v.alpha == 0f) return
        // Buttons print in brackets, and swipe selectors print their selected label between
        // arrows, which is null when the selection is out of range; text ads get an "Ad:" prefix.
        val text = when (v) {
            is TextView -> v.text
            is ThemeableButton -> "[${v.text}]"
            is SwipeSelectorView -> "< ${v.labels.getOrNull(v.selection)} >"
            is TextAdView -> "Ad: ${v.getText()}"
            else -> null
        }
        if (!text.isNullOrEmpty()) println(text)
        // Children are visited depth first, in index order.
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val r = JUnitCore.runClasses(AppLauncher::class.java)
            r.failures.forEach { println(it.trace) }
            // Each failure's trace is printed first; the exit status is 0 on success and 1 if any
            // test failed.
            System.exit(if (r.wasSuccessful()) 0 else 1)
        }
    }
}
