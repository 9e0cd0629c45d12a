/*
 * Runs a caller-supplied factory against a context and turns a NoClassDefFoundError into a logged
 * null result, while any other throwable still propagates.
 */
package ads

import android.content.Context
import android.util.Log

object AdServicesLoader {
	
	fun invokeOrNull(context : Context, tag : String, manager : (Context) -> Any?) : Any?
	{
		try
		{
			return manager(context)
		}
		catch (ignored : NoClassDefFoundError)
		{
			Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS=${AdServicesVersion.versionS()}")
			return null
		}
	}
}
