package animation

/** An animation that can tell whether it runs at a given uptime. */
interface Animator {
    /**
     * time uses the same clock as the one the animation was started with.
     */
    fun isRunning(time: Long): Boolean
}
