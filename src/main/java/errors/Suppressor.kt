package errors

import java.lang.reflect.Method
import reporting.DefaultErrorReporter
import reporting.ErrorReporter

/**
 * Utility class that can be used to suppress [Throwable]s.
 */
abstract class Suppressor {
    /**
     * Adds [exception] to the suppressed exceptions of [cause] when [Throwable.addSuppressed] is available.
     *
     * @param cause the source exception.
     * @param exception   the suppressed exception.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // The lookup result is cached once in SuppressedMethods; when the runtime lacks
        // addSuppressed, this silently does nothing.
        if (SuppressedMethods.addSuppressedMethod != null) {
            SuppressedMethods.addSuppressedMethod.invoke(cause, exception)
        }
    }

    /**
     * Create the [ErrorReporter] for this instance.
     *
     * @return a new [DefaultErrorReporter]
     */
    open fun createReporter(): ErrorReporter {
        return DefaultErrorReporter()
    }

    /**
     * Provides the [Throwable.addSuppressed] and [Throwable.getSuppressed]
     * methods as nullable values.
     */
    private object SuppressedMethods {
        /**
         * The [Throwable.addSuppressed] method or `null` when the runtime does not provide it.
         */
        @JvmField
        val addSuppressedMethod: Method?
        /**
         * The [Throwable.getSuppressed] method or `null` when the runtime does not provide it.
         */
        @JvmField
        val getSuppressedMethod: Method?

        init {
            // Reflection is used so that this class also loads on runtimes whose Throwable has no
            // addSuppressed or getSuppressed.
            val methods: Array<Method> = Throwable::class.java.methods
            var addSuppressedFound: Method? = null
            var getSuppressedFound: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed") {
                    val parameterTypes: Array<Class<*>> =
                        method.parameterTypes
                    var first = parameterTypes.first()
                    // Only the overload whose first parameter is Throwable is accepted, so that
                    // invoke(cause, exception) matches its signature.
                    if (first ==  Throwable::class.java) {
                        addSuppressedFound = method
                        break
                    }
                }
            }
            run {
                for (method in methods) {
                    // getSuppressed takes no parameters, so the first method with that name is
                    // taken.
                    if (method.name == "getSuppressed") {
                        getSuppressedFound = method
                        break
                    }
                }
            }
            addSuppressedMethod = addSuppressedFound
            getSuppressedMethod = getSuppressedFound
        }
    }
}
