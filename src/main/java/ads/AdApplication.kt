package ads

import android.app.Application

/**
 * The application class of an app whose host Activity is a BaseAdActivity.
 */
open class AdApplication : Application()
