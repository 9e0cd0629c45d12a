// Stand-in for a renamed library class whose shared instance InstanceProvider hands out through l().
package app.util

class f_2 private constructor() {
    companion object {
        private val instance by lazy { f_2() }

        @JvmStatic
        fun l(): f_2 = instance
    }
}
