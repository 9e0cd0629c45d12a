package app.state

import f0.d_2
import t1.f_2
import t1.j_2
import zb.x_2

class SavedStateHolder(initialState: Map<String, Any?> = mapOf()) {
    private val state = initialState.toMutableMap()
    private val providers = mutableMapOf<String, f_2.b_2>()
    private val liveData = mutableMapOf<String, x_2<Any?>>()
    private val savedLiveData = mutableMapOf<String, x_2<Any?>>()

    // Copies the current flow and provider values into the state before bundling it.
    val savedStateProvider: f_2.b_2 = f_2.b_2 {
        // Flow values are written first and provider values after, so when a key is in both, the
        // provider's value is the one bundled.
        savedLiveData.toMap().forEach { (key, value) ->
            putState(key, value.value)
        }

        providers.toMap().forEach { (key, value) ->
            putState(key, value.a())
        }

        d_2.a(*state.map { (key, value) -> key to value }
            .toTypedArray()
        ).apply { j_2.a(this) }
    }

    /**
     * The stored map and any live data registered for the key are updated together, so they always
     * agree.
     */
    fun putState(key: String, value: Any?) {
        state[key] = value
        liveData[key]?.value = value
        savedLiveData[key]?.value = value
    }
}
