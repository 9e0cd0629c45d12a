/*
 * Reads and writes boolean settings in a private preferences file named by a string resource,
 * where each setting's key is passed in as a string resource id.
 */
@file:JvmName("SettingsStore")

package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import androidx.core.content.edit
import ee.britebex.android.dustlandsudoku.R

fun hasSetting(@StringRes resId: Int, context: Context): Boolean =
  context.getPreferences().contains(context.getString(resId))

/**
 * A setting that was never stored reads as true here; getBooleanOr gives another default and
 * hasSetting tells absence apart.
 */
fun getBoolean(@StringRes resId: Int, context: Context): Boolean =
  getBooleanOr(resId, context, true)

fun getBooleanOr(@StringRes resId: Int, context: Context, default: Boolean) =
  context.getPreferences().getBoolean(context.getString(resId), default)

fun setBoolean(@StringRes resId: Int, value: Boolean, context: Context) =
  context.getPreferences().edit { putBoolean(context.getString(resId), value) }

private fun Context.getPreferences(): SharedPreferences =
  getString(R.string.settings_file_key).let { name -> getSharedPreferences(name, Context.MODE_PRIVATE) }
