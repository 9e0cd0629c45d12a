// Stand-in for Firebase Remote Config (firebase-config can't be had here): fetches nothing and
// serves only the defaults the app sets; a key without a default reads as 0 or false.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, Any> = emptyMap()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults = defaults.toMap()
    }

    private fun value(key: String) = defaults[key]?.toString()

    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L

    fun getDouble(key: String): Double = value(key)?.toDoubleOrNull() ?: 0.0

    /**
     * Reads "1" as false, unlike the library.
     */
    fun getBoolean(key: String): Boolean = value(key)?.toBoolean() ?: false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
