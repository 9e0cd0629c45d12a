// Stand-in for Firebase Crashlytics' report model (firebase-crashlytics can't be had here): only the
// process details record, which keeps what its builder is given.
package com.google.firebase.crashlytics.internal.model

class CrashlyticsReport {
    class Session {
        class Event {
            class Application {
                class ProcessDetails private constructor(
                    val processName: String,
                    val pid: Int,
                    val importance: Int,
                    val isDefaultProcess: Boolean,
                ) {
                    class Builder {
                        private var processName = ""
                        private var pid = 0
                        private var importance = 0
                        private var defaultProcess = false

                        fun setProcessName(processName: String) = apply { this.processName = processName }
                        fun setPid(pid: Int) = apply { this.pid = pid }
                        fun setImportance(importance: Int) = apply { this.importance = importance }
                        fun setDefaultProcess(defaultProcess: Boolean) = apply { this.defaultProcess = defaultProcess }
                        /**
                         * build never fails here, as unset fields keep "", 0 and false, unlike the
                         * Crashlytics builder, which throws IllegalStateException when a required
                         * property was not set.
                         */
                        fun build() = ProcessDetails(processName, pid, importance, defaultProcess)
                    }

                    companion object {
                        fun builder() = Builder()
                    }
                }
            }
        }
    }
}
