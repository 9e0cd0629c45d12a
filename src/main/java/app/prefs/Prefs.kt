/*
 * Reads and writes integer settings in one private preferences file, with keys taken from string
 * resources.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import ee.britebex.android.dustlandsudoku.R

private fun getPreferences(context: Context): SharedPreferences
    = context.getSharedPreferences(context.getString(R.string.selector_file_key), Context.MODE_PRIVATE)

fun readInt(resId: Int, context: Context): Int {
    val key = context.getString(resId)
    // A key with no stored value reads as 0.
    return getPreferences(context).getInt(key, 0)
}

fun writeInt(resId: Int, value: Int, context: Context) {
    val key = context.getString(resId)
    val editor = getPreferences(context).edit()
    editor.putInt(key, value)
    // commit writes to disk synchronously before returning.
    editor.commit()
}
