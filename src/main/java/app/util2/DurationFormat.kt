package app.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a duration in milliseconds into a human-readable string.
 *
 * Use this function to display elapsed time in a compact format (e.g., "1H 2M 5S").
 *
 * @param milliseconds The duration in milliseconds.
 * @return A formatted string representing the duration.
 */
fun formatDuration(milliseconds: Long): String {
    // Only whole seconds are shown; 1999 ms becomes "1S" and anything under 1000 ms becomes "0S".
    val seconds = (milliseconds / 1000).toInt() % 60
    // The Int multiplications stay within range up to days, so the divisors never overflow.
    val minutes = ((milliseconds / (1000 * 60)) % 60).toInt()
    val hours = ((milliseconds / (1000 * 60 * 60)) % 24).toInt()
    // Days are not wrapped, so 90061000 ms gives "1D 1H 1M 1S"; negative input produces negative
    // parts with the "S" form only.
    val days = (milliseconds / (1000 * 60 * 60 * 24)).toInt()

    return when {
        // Once a larger unit appears, all smaller units are shown even when zero, for example "1H
        // 0M 5S".
        days > 0 -> "${formatDays(days)} ${formatHours(hours)} ${formatMinutes(minutes)} ${
            formatSeconds(
                seconds
            )
        }"

        hours > 0 -> "${formatHours(hours)} ${formatMinutes(minutes)} ${formatSeconds(seconds)}"
        minutes > 0 -> "${formatMinutes(minutes)} ${formatSeconds(seconds)}"
        else -> formatSeconds(seconds)
    }
}

/**
 * Formats the number of days with a "D" suffix.
 */
private fun formatDays(days: Int): String {
    return "${days}D"
}

/**
 * Formats the number of hours with an "H" suffix.
 */
private fun formatHours(hours: Int): String {
    return "${hours}H"
}

/**
 * Formats the number of minutes with an "M" suffix.
 */
private fun formatMinutes(minutes: Int): String {
    return "${minutes}M"
}

/**
 * Formats the number of seconds with an "S" suffix.
 */
private fun formatSeconds(seconds: Int): String {
    return "${seconds}S"
}

/**
 * Formats a timestamp into a readable date string.
 *
 * Use this function to display a date in "d MMM yyyy"
 * (e.g., "1 May 2024").
 *
 * @param timeMs The timestamp in milliseconds.
 * @param locale The locale used for formatting.
 * @return A formatted date string.
 */
fun formatDate(timeMs: Long, locale: Locale): String {
    // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
    // device's default time zone is used.
    val formatter = SimpleDateFormat("d MMM yyyy", locale)
    return formatter.format(Date(timeMs))
}

/**
 * Alias for [formatDuration].
 */
fun Long.formatElapsed(): String = formatDuration(this)
