/*
 * Keeps keyed values for saved-state restore. putState writes the map and updates any flow
 * registered under that key; savedStateProvider first pulls current values from saved flows and
 * providers into the map, then bundles every entry.
 */
package app.state

import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry.SavedStateProvider
import kotlinx.coroutines.flow.MutableStateFlow
import t1.j_2

class SavedStateHolder(initialState: Map<String, Any?> = mapOf()) {
    private val state = initialState.toMutableMap()
    private val providers = mutableMapOf<String, SavedStateProvider>()
    private val liveData = mutableMapOf<String, MutableStateFlow<Any?>>()
    private val savedLiveData = mutableMapOf<String, MutableStateFlow<Any?>>()

    // Copies the current flow and provider values into the state before bundling it.
    val savedStateProvider: SavedStateProvider = SavedStateProvider {
        savedLiveData.toMap().forEach { (key, value) ->
            putState(key, value.value)
        }

        // Providers run after flows, so a key held by both is bundled with the provider's value.
        providers.toMap().forEach { (key, value) ->
            putState(key, value.saveState())
        }

        bundleOf(*state.map { (key, value) -> key to value }
            .toTypedArray()
        ).apply { j_2.a(this) }
    }

    fun putState(key: String, value: Any?) {
        state[key] = value
        liveData[key]?.value = value
        savedLiveData[key]?.value = value
    }
}
