/*
 * These helpers convert seconds, minutes, hours and days to milliseconds through TimeUnit, which
 * saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping on overflow.
 */
package app.util2

import java.util.concurrent.TimeUnit

fun secondsToMillis(seconds: Long): Long = TimeUnit.SECONDS.toMillis(seconds)

fun minutesToMillis(minutes: Long): Long = TimeUnit.MINUTES.toMillis(minutes)

object TimeConfig {
    fun hoursToMillis(hours: Long): Long = TimeUnit.HOURS.toMillis(hours)

    fun daysToMillis(days: Long): Long = TimeUnit.DAYS.toMillis(days)

    /** A game duration of the given seconds, in milliseconds. */
    fun duration(seconds: Long): Long = secondsToMillis(seconds)
}
