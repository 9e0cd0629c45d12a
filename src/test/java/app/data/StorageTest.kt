package app.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.prefs.readInt
import app.prefs.writeInt
import app.settings.getBoardBias
import app.settings.getBoolean
import app.settings.getHeight
import app.settings.getWidth
import app.settings.hasSetting
import app.settings.setBoardBias
import app.settings.setBoolean
import app.settings.setHeight
import app.settings.setWidth
import ee.britebex.android.dustlandsudoku.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun switchSettingAndBoardLayoutAreStored() {
        assertTrue(getBoolean(R.string.settings_hold_to_erase, context))
        setBoolean(R.string.settings_hold_to_erase, false, context)
        assertTrue(hasSetting(R.string.settings_hold_to_erase, context))
        assertFalse(getBoolean(R.string.settings_hold_to_erase, context))
        writeInt(R.string.selector_difficulty, 3, context)
        assertEquals(3, readInt(R.string.selector_difficulty, context))

        context.setBoardBias(0.25f)
        context.setHeight(300)
        context.setWidth(200)
        assertEquals(listOf(0.25f, 300, 200), listOf(context.getBoardBias(), context.getHeight(), context.getWidth()))
        context.setHeight(null)
        assertNull(context.getHeight())
    }
}
