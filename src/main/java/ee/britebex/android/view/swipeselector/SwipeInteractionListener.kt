package ee.britebex.android.view.swipeselector

/** Listener slot of the swipe selector (the selector keeps none). */
interface SwipeInteractionListener
