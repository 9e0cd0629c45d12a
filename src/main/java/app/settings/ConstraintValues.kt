/*
 * Persists four optional layout values, two floats and two ints, in a private preferences file
 * whose name comes from a string resource, and each value's key also comes from resources. Every
 * getter and setter goes through readFloat/readInt or writeFloat/writeInt, which all open the same
 * file. A getter yields null until its setter has stored a value, and passing null to a setter
 * deletes the entry, so later reads return null again.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import ee.britebex.android.dustlandsudoku.R

fun Context.getBoardBias(): Float? =
  getString(R.string.layout_settings_board_bias).let(this::readFloat)

fun Context.getHorizontalBias(): Float? =
  getString(R.string.layout_settings_horizontal_bias).let(this::readFloat)

fun Context.getHeight(): Int? =
  getString(R.string.layout_settings_height).let(this::readInt)

fun Context.getWidth(): Int? =
  getString(R.string.layout_settings_width).let(this::readInt)

fun Context.setBoardBias(value: Float?) =
  getString(R.string.layout_settings_board_bias).run { writeFloat(this, value) }

fun Context.setHorizontalBias(value: Float?) =
  getString(R.string.layout_settings_horizontal_bias).run { writeFloat(this, value) }

fun Context.setHeight(value: Int?) =
  getString(R.string.layout_settings_height).run { writeInt(this, value) }

fun Context.setWidth(value: Int?) =
  getString(R.string.layout_settings_width).run { writeInt(this, value) }

// Returns null when the key has never been stored.
private fun Context.readFloat(key: String): Float? =
  getPreferences().let { preferences -> if (preferences.contains(key)) preferences.getFloat(key, 0.0f) else null }

// Returns null when the key has never been stored.
private fun Context.readInt(key: String): Int? =
  getPreferences().let { preferences -> if (preferences.contains(key)) preferences.getInt(key, 0) else null }

/**
 * The file is looked up again on every read and write, and MODE_PRIVATE keeps it to this app.
 */
private fun Context.getPreferences(): SharedPreferences =
  getString(R.string.layout_settings_file_key).let { name -> getSharedPreferences(name, Context.MODE_PRIVATE) }

// A null value removes the stored entry.
private fun Context.writeFloat(key: String, value: Float?) = getPreferences().edit {
  if (value != null) {
    putFloat(key, value)
  } else {
    remove(key)
  }
}

// A null value removes the stored entry.
private fun Context.writeInt(key: String, value: Int?) = getPreferences().edit {
  if (value != null) {
    putInt(key, value)
  } else {
    remove(key)
  }
}
