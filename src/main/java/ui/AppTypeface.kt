package ui

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import ee.britebex.android.dustlandsudoku.R

/** The app's font (res/font/app_font). */
fun appTypeface(context: Context): Typeface = ResourcesCompat.getFont(context, R.font.app_font)!!
