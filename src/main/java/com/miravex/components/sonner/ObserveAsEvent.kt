package com.miravex.components.sonner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * A utility composable function that observes a [Flow] and
 * triggers a callback whenever a new event is emitted.
 *
 * This function is lifecycle-aware, ensuring that the event
 * collection only occurs when the lifecycle is at least in the
 * `STARTED` state, and it restarts collection when the lifecycle
 * returns to `STARTED` after being stopped. The operation is
 * performed on the main thread.
 *
 * @param T The type of the events emitted by the flow.
 * @param flow The [Flow] to observe for events.
 * @param key1 An optional key; the effect is relaunched when this
 * key changes.
 * @param key2 Another optional key; the effect is relaunched when
 * this key changes.
 * @param onEvent The callback function to be invoked for each event
 * emitted by the flow.
 */
@Composable
fun <T> ObserveAsEvent(
    flow: Flow<T>,
    key1: Any? = null,
    key2: Any? = null,
    onEvent: (T) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Holds the latest onEvent, so a new lambda from recomposition is used without restarting
    // collection.
    val currentOnEvent by rememberUpdatedState(onEvent)

    // A change of lifecycle, flow or either key cancels the running collection and starts a new
    // one.
    LaunchedEffect(lifecycleOwner.lifecycle, key1, key2, flow) {
        // Observar solo cuando el lifecycle está STARTED
        // Se cancela cuando entra en STOPPED
        // Se relanza cuando vuelve a STARTED
        lifecycleOwner.lifecycle.repeatOnLifecycle(
            state = Lifecycle.State.STARTED
        ) {
            // Bloque suspendible; 
            // collect() se cancela en STOPPED y se relanza en STARTED
            withContext(Dispatchers.Main.immediate) {
                // Main.immediate skips redispatch when already on the main thread. Each return to
                // STARTED calls collect again, so a cold flow restarts from its beginning.
                flow.collect { event ->
                    currentOnEvent(event)
                }
            }
        }
    }
}
