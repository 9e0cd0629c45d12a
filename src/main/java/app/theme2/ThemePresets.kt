package app.theme2

import android.content.Context
import android.os.Build
import androidx.annotation.ColorInt
import app.util2.isDarkMode

/**
 * Colors are ARGB ints written as negative hex literals because alpha 0xFF sets the sign bit;
 * -0x432f1f equals 0xFFBCD0E1.
 */
val alpine =
    ColorTheme(
        1, false, "Alpine",
        -0x432f1f,  // backgroundColor
        -0x604833,  // textColor
        -0xf2eae3,  // buttonColor
        -0x806a57,  // buttonTextColor
        -0xf0e8e3,  // borderColor
        -0xc4ac98,  // highlightColor
        -0xd24207,  // selectedColor
        -0xe5dad1,  // hintColor
        -0x30c0c1,  // wrongColor
        -0xaa3d10,  // selectionColor
        -0xe8d0c3,  // disabledColor
        -0xf2eae3,  // shadowColor

        -0xa25231,  // accent
        -0xf2eae3,  // surface
        -0xf2eae3,  // text
        -0xd24207,  // secondary
        -0xc59581,  // card
        -0xf6f0eb // divider
    )

/**
 * Positional arguments: id, isDark, name, then fifteen Theme colors followed by the six ColorTheme
 * colors, each labeled by its trailing comment.
 */
val diletto = ColorTheme(
    2, false, "Diletto",
    -0x838384,  // backgroundColor
    -0x686869,  // textColor
    -0x60607,  // buttonColor
    -0x5d5d5e,  // buttonTextColor
    -0x60607,  // borderColor
    -0x2a2a2b,  // highlightColor
    -0x54608d,  // selectedColor
    -0x181819,  // hintColor
    -0x279192,  // wrongColor
    -0x54608d,  // selectionColor
    -0x262627,  // disabledColor
    -0x60607,  // shadowColor

    -0x848485,  // accent
    -0x60607,  // surface
    -0x60607,  // text
    -0x545f8e,  // secondary
    -0x424759,  // card
    -0x121213  // divider
)



/**
 * Ids are assigned per preset and are not in list order; 10 here follows 2 in the file.
 */
val nennau = ColorTheme(
    10, false, "Nennau",
    -0x848485,  // backgroundColor
    -0x767677,  // textColor
    -0x60607,  // buttonColor
    -0x5e5e5f,  // buttonTextColor
    -0x60607,  // borderColor
    -0x2a2a2b,  // highlightColor
    -0x956040,  // selectedColor
    -0x181819,  // hintColor
    -0x279192,  // wrongColor
    -0x966041,  // selectionColor
    -0x262627,  // disabledColor
    -0x60607,  // shadowColor

    -0x848485,  // accent
    -0x60607,  // surface
    -0x60607,  // text
    -0x966041,  // secondary
    -0x574a43,  // card
    -0x121213 // divider
)





/**
 * In this preset surface, text, buttonColor and shadowColor share one value, matching the pattern
 * of the other free presets.
 */
val ambra = ColorTheme(
    11, false, "Ambra",
    -0x161617,  // backgroundColor
    -0x303031,  // textColor
    -0xcccccd,  // buttonColor
    -0xcccccd,  // buttonTextColor
    -0xbce5f3,  // borderColor
    -0x8a8b8c,  // highlightColor
    -0xd7fdc,  // selectedColor
    -0x99999a,  // hintColor
    -0x49caf3,  // wrongColor
    -0x1886e2,  // selectionColor
    -0x9f9fa0,  // disabledColor
    -0xcccccd,  // shadowColor

    -0x161617,  // accent
    -0xcccccd,  // surface
    -0xcccccd,  // text
    -0xe7edd,  // secondary
    -0x527b9d,  // card
    -0xd4d4d5 // divider
)





/**
 * -0x1000000 is opaque black 0xFF000000 and -0x1 is opaque white 0xFFFFFFFF; every Amoled preset
 * passes false for isDark.
 */
val amoled = ColorTheme(
    12, false, "Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x1,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0x1,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x1,  // secondary
    -0x525253,  // card
    -0x1000000 // divider
)

/**
 * Amoled color variants differ from the plain Amoled preset mainly in selected, selection,
 * secondary and card colors.
 */
val orangeAmoled = ColorTheme(
    13, false, "Orange Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x98af5,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0xa8af5,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0xa8af5,  // secondary
    -0x326ea0,  // card
    -0x1000000 // divider
)


/**
 * selectedColor and selectionColor differ by one unit in the low byte here, as in most Amoled
 * variants.
 */
val yellowAmoled = ColorTheme(
    14, false, "Yellow Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x809f5,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0x808f5,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x808f5,  // secondary
    -0x525387,  // card
    -0x1000000 // divider
)


/**
 * Unlike the other Amoled variants, borderColor is white and wrongColor has a different value.
 */
val redAmoled = ColorTheme(
    15, false, "Red Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x1be2e3,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x80fdfe,  // wrongColor
    -0x1ce2e3,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x1ce2e3,  // secondary
    -0x27a2a3,  // card
    -0x1000000 // divider
)
/**
 * Same neutral layout as the plain Amoled preset; only the highlight-role colors change.
 */
val purpleAmoled = ColorTheme(
    16, false, "Purple Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x49c31c,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0x48c21d,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x48c21d,  // secondary
    -0x4f7940,  // card
    -0x1000000 // divider
)
/**
 * disabledColor differs by one unit from the other Amoled variants.
 */
val pinkAmoled = ColorTheme(
    17, false, "Pink Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x6e83a,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0x6e839,  // selectionColor
    -0xababac,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x6e839,  // secondary
    -0x308244,  // card
    -0x1000000 // divider
)
/**
 * Blue variant of the Amoled layout with id 18.
 */
val blueAmoled = ColorTheme(
    18, false, "Blue Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0xda9c0e,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0xda9c0f,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0xda9c0f,  // secondary
    -0x896e2f,  // card
    -0x1000000 // divider
)
/**
 * Cyan variant of the Amoled layout with id 19.
 */
val cyanAmoled = ColorTheme(
    19, false, "Cyan Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0xf30b0d,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0xf40c0d,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0xf40c0d,  // secondary
    -0x734f51,  // card
    -0x1000000 // divider
)
/**
 * Green variant of the Amoled layout with id 20.
 */
val greenAmoled = ColorTheme(
    20, false, "Green Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0xed0cee,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0xee0cef,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0xee0cef,  // secondary
    -0x893f8a,  // card
    -0x1000000 // divider
)
/**
 * Lime variant of the Amoled layout with id 21.
 */
val limeAmoled = ColorTheme(
    21, false, "Lime Amoled",
    -0xa0a0b,  // backgroundColor
    -0x484849,  // textColor
    -0x1000000,  // buttonColor
    -0x1000000,  // buttonTextColor
    -0x1000000,  // borderColor
    -0xa5a5a6,  // highlightColor
    -0x3a0cf0,  // selectedColor
    -0xa6a6a7,  // hintColor
    -0x3ff4f5,  // wrongColor
    -0x3a0cf1,  // selectionColor
    -0xacacad,  // disabledColor
    -0x1000000,  // shadowColor

    -0xa0a0b,  // accent
    -0x1000000,  // surface
    -0x1000000,  // text
    -0x3a0cf1,  // secondary
    -0x544980,  // card
    -0x1000000 // divider
)
/**
 * Aurum has id 3 and fills in the gap between Diletto and Kawa in the id sequence.
 */
val aurum = ColorTheme(
    3, false, "Aurum",
    -0x29292a,  // backgroundColor
    -0x39393a,  // textColor
    -0xe6e6e7,  // buttonColor
    -0x5f5f60,  // buttonTextColor
    -0xeeeeef,  // borderColor
    -0xa8aab4,  // highlightColor
    -0x636fa4,  // selectedColor
    -0xd2d2d3,  // hintColor
    -0x28bea9,  // wrongColor
    -0x646ea3,  // selectionColor
    -0xcaccd1,  // disabledColor
    -0xe6e6e7,  // shadowColor

    -0x2a2a2b,  // accent
    -0xe6e6e7,  // surface
    -0xe6e6e7,  // text
    -0x646ea3,  // secondary
    -0x999cab,  // card
    -0xededee // divider
)


/**
 * Unlike most presets, shadowColor differs from buttonColor here.
 */
val kawa = ColorTheme(
    5, false, "Kawa",
    -0x362a37,  // backgroundColor
    -0x493e4a,  // textColor
    -0xf6f6f7,  // buttonColor
    -0x6c5f6d,  // buttonTextColor
    -0xf6f6f7,  // borderColor
    -0xe4cae5,  // highlightColor
    -0xd662d7,  // selectedColor
    -0xdedadf,  // hintColor
    -0x4ce1e2,  // wrongColor
    -0xd05ed1,  // selectionColor
    -0xe4cae5,  // disabledColor
    -0xeeeeef,  // shadowColor

    -0x362a37,  // accent
    -0xf6f6f7,  // surface
    -0xf6f6f7,  // text
    -0xd662d7,  // secondary
    -0xd1aad2,  // card
    -0xf4f4f5  // divider
)

/**
 * Unlike most free presets, selectedColor and selectionColor differ by more than one unit here.
 */
val monokai = ColorTheme(
    6, false, "Monokai",
    -0x525253,  // backgroundColor
    -0x6d6d6e,  // textColor
    -0xe4e4e5,  // buttonColor
    -0x787879,  // buttonTextColor
    -0xe4e4e5,  // borderColor
    -0xafd9cb,  // highlightColor
    -0x527e01,  // selectedColor
    -0xcfcfd0,  // hintColor
    -0x168081,  // wrongColor
    -0x6da8f,  // selectionColor
    -0xb6e5d5,  // disabledColor
    -0xe4e4e5,  // shadowColor

    -0x1a248d,  // accent
    -0xe4e4e5,  // surface
    -0xe4e4e5,  // text
    -0x527e01,  // secondary
    -0x80bea8,  // card
    -0xf0f0f1  // divider
)

/**
 * Laurel's secondary differs from selectedColor by one unit.
 */
val laurel = ColorTheme(
    7, false, "Laurel",
    -0x232324,  // backgroundColor
    -0x363637,  // textColor
    -0xc8c4cb,  // buttonColor
    -0xc8c4cb,  // buttonTextColor
    -0xc8c4cb,  // borderColor
    -0xad99b8,  // highlightColor
    -0x503663,  // selectedColor
    -0x9b979e,  // hintColor
    -0x308081,  // wrongColor
    -0x503663,  // selectionColor
    -0xaca0b3,  // disabledColor
    -0xc7c3ca,  // shadowColor

    -0x242425,  // accent
    -0xc8c4cb,  // surface
    -0xc8c4cb,  // text
    -0x503662,  // secondary
    -0x76568b,  // card
    -0xd1ccd5  // divider
)

/**
 * White surface and text with a darker background value; id 8.
 */
val rossa = ColorTheme(
    8, false, "Rossa",
    -0x8b8c8d,  // backgroundColor
    -0x707071,  // textColor
    -0x1,  // buttonColor
    -0x505051,  // buttonTextColor
    -0x6ad8d9,  // borderColor
    -0x152021,  // highlightColor
    -0x419c96,  // selectedColor
    -0x101011,  // hintColor
    -0xd9293,  // wrongColor
    -0x44aaa3,  // selectionColor
    -0x1c1c1d,  // disabledColor
    -0x1,  // shadowColor

    -0x569793,  // accent
    -0x1,  // surface
    -0x1,  // text
    -0x429c97,  // secondary
    -0x234846,  // card
    -0x151516 // divider
)

/**
 * Returns null below Android 12 because the system_accent palette resources exist only from API 31
 * (S).
 */
fun getMaterialYouAmoled(context: Context): ColorTheme? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
    // Resolved at call time, so the theme follows the current wallpaper palette and must be
    // rebuilt after it changes.
    @ColorInt val primary = context.getColor(android.R.color.system_accent1_200)
    @ColorInt val secondary = context.getColor(android.R.color.system_accent1_400)
    // Uses the fixed Amoled layout and substitutes only the accent-derived slots with the dynamic
    // colors.
    return ColorTheme(
        22,
        false,
        "Material You Amoled",
        -0xa0a0b,  // backgroundColor
        -0x484849,  // textColor
        -0x1000000,  // buttonColor
        -0x1000000,  // buttonTextColor
        -0x1000000,  // borderColor
        -0xa5a5a6,  // highlightColor
        primary,  // selectedColor
        -0xa6a6a7,  // hintColor
        -0x3ff4f5,  // wrongColor
        primary,  // selectionColor
        -0xacacad,  // disabledColor
        -0x1000000,  // shadowColor

        -0xa0a0b,  // accent
        -0x1000000,  // surface
        -0x1000000,  // text
        secondary,  // secondary
        primary,  // card
        -0x1000000 // divider
    )
}

/**
 * Requires API 31 for the system palette resources; returns null on older devices.
 */
fun getMaterialYouDark(context: Context): ColorTheme? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
    @ColorInt val buttonColor = context.getColor(android.R.color.system_neutral1_900)
    @ColorInt val selectedColor = context.getColor(android.R.color.system_accent1_200)
    @ColorInt val secondary = context.getColor(android.R.color.system_accent1_400)
    @ColorInt val hintColor = context.getColor(android.R.color.system_neutral2_600)
    // holo_red_dark is available on all API levels; it is used here for the error color next to
    // dynamic colors.
    @ColorInt val wrongColor = context.getColor(android.R.color.holo_red_dark)
    @ColorInt val highlightColor = context.getColor(android.R.color.system_neutral2_700)
    // system_neutral1_0 is the lightest neutral tone; it fills backgroundColor and accent in the
    // theme below.
    @ColorInt val backgroundColor = context.getColor(android.R.color.system_neutral1_0)
    @ColorInt val textColor = context.getColor(android.R.color.system_neutral2_100)
    @ColorInt val buttonTextColor = context.getColor(android.R.color.system_neutral1_900)
    @ColorInt val borderColor = context.getColor(android.R.color.system_neutral2_900)
    // Shares id 0 and the name with the light variant, so both count as the same theme and
    // getMaterialYou picks one by the current mode.
    return ColorTheme(
        0,
        false,
        "Material You",
        backgroundColor,  // backgroundColor
        textColor,  // textColor
        buttonColor,  // buttonColor
        buttonTextColor,  // buttonTextColor
        borderColor,  // borderColor
        highlightColor,  // highlightColor
        selectedColor,  // selectedColor
        hintColor,  // hintColor
        wrongColor,  // wrongColor
        selectedColor,  // selectionColor
        highlightColor,  // disabledColor
        buttonColor,  // shadowColor

        backgroundColor,  // accent
        buttonColor,  // surface
        buttonColor,  // text
        secondary,  // secondary
        selectedColor,  // card
        buttonColor // divider
    )
}

/**
 * Requires API 31 for the system palette resources; returns null on older devices.
 */
fun getMaterialYouLight(context: Context): ColorTheme? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
    @ColorInt val buttonColor = context.getColor(android.R.color.system_neutral1_0)
    @ColorInt val selectedColor = context.getColor(android.R.color.system_accent1_400)
    @ColorInt val secondary = context.getColor(android.R.color.system_accent1_700)
    @ColorInt val hintColor = context.getColor(android.R.color.system_neutral2_100)
    @ColorInt val wrongColor = context.getColor(android.R.color.holo_red_light)
    @ColorInt val highlightColor = context.getColor(android.R.color.system_neutral1_100)
    @ColorInt val backgroundColor = context.getColor(android.R.color.system_neutral1_500)
    @ColorInt val textColor = context.getColor(android.R.color.system_neutral2_400)
    @ColorInt val buttonTextColor = context.getColor(android.R.color.system_neutral2_400)
    return ColorTheme(
        0,
        false,
        "Material You",
        backgroundColor,  // backgroundColor
        textColor,  // textColor
        buttonColor,  // buttonColor
        buttonTextColor,  // buttonTextColor
        buttonColor,  // borderColor
        highlightColor,  // highlightColor
        selectedColor,  // selectedColor
        hintColor,  // hintColor
        wrongColor,  // wrongColor
        selectedColor,  // selectionColor
        highlightColor,  // disabledColor
        buttonColor,  // shadowColor

        backgroundColor,  // accent
        buttonColor,  // surface
        buttonColor,  // text
        secondary,  // secondary
        selectedColor,  // card
        buttonColor // divider
    )
}

/**
 * Chosen by the system dark mode at call time; both branches return null below Android 12.
 */
fun getMaterialYou(context: Context): ColorTheme? {
    return if (context.isDarkMode()) {
        getMaterialYouDark(context)
    } else {
        getMaterialYouLight(context)
    }
}
