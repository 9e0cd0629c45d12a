package app.util

import app.util.c_2
import app.util.f_2

/**
 * Adds an instance property on c_2 that returns f_2.l() on each access.
 */
val c_2.instance: f_2 get() = f_2.l()
