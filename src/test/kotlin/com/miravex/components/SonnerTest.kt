/*
 * Drives SonnerHost through a shared SnackbarHostState and records each showSnackbar result in
 * order. Sonner visuals show a description, an action and a close button. Any other
 * SnackbarVisuals still shows as a standard snackbar. A last test checks that ObserveAsEvent
 * passes on flow values only while the supplied lifecycle is at least STARTED.
 */
package com.miravex.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.compose.runtime.CompositionLocalProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.components.sonner.ObserveAsEvent
import com.miravex.components.sonner.SonnerHost
import com.miravex.components.sonner.SonnerVisualsImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SonnerTest {
    @get:Rule val rule = createComposeRule()

    private val host = SnackbarHostState()
    private val results = mutableListOf<SnackbarResult>()

    private fun show(visuals: SnackbarVisuals) {
        // showSnackbar suspends until the snackbar ends, so it runs in its own coroutine, and
        // waitForIdle lets the snackbar appear before the test goes on.
        CoroutineScope(Dispatchers.Main).launch { results += host.showSnackbar(visuals) }
        rule.waitForIdle()
    }

    @Test fun sonnerShowsWithActionAndDismiss() {
        rule.setKomo { SonnerHost(host) }
        show(SonnerVisualsImpl("Saved", "Your file is kept", actionLabel = "Undo", withDismissAction = true))
        rule.onNodeWithText("Your file is kept").assertExists()
        // Clicking the action ends the first snackbar with ActionPerformed.
        rule.onNodeWithText("Undo").performClick()
        show(SonnerVisualsImpl("Deleted", withDismissAction = true, variant = AlertVariant.Destructive))
        // The dismiss action's close button ends the second with Dismissed.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithText("Deleted").assertDoesNotExist()
        assertEquals(listOf(SnackbarResult.ActionPerformed, SnackbarResult.Dismissed), results)
    }

    @Test fun otherVisualsShowAsAStandardSnackbar() {
        rule.setKomo { SonnerHost(host) }
        // A plain SnackbarVisuals, not SonnerVisualsImpl; Indefinite keeps it on screen for the
        // check.
        show(object : SnackbarVisuals {
            override val message = "plain"
            override val actionLabel = null
            override val withDismissAction = false
            override val duration = SnackbarDuration.Indefinite
        })
        rule.onNodeWithText("plain").assertExists()
    }

    @Test fun observeAsEventDeliversWhileStarted() {
        // The extra buffer lets tryEmit succeed without suspending while a collector is attached.
        val flow = MutableSharedFlow<Int>(extraBufferCapacity = 4)
        val seen = mutableListOf<Int>()
        val owner = object : LifecycleOwner {
            // The registry starts at STARTED, so collection is active from the first composition.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.STARTED }
            override val lifecycle get() = registry
        }
        rule.setKomo { CompositionLocalProvider(LocalLifecycleOwner provides owner) { ObserveAsEvent(flow) { seen += it } } }
        rule.runOnIdle { flow.tryEmit(1) }
        // Dropping to CREATED stops delivery before the value 2 is emitted.
        rule.runOnIdle { owner.registry.currentState = Lifecycle.State.CREATED }
        rule.runOnIdle { flow.tryEmit(2) }
        rule.runOnIdle { owner.registry.currentState = Lifecycle.State.RESUMED }
        rule.runOnIdle { flow.tryEmit(3) }
        rule.waitForIdle()
        // The value 2 was emitted while the lifecycle was below STARTED, so it never arrives; 3
        // comes after RESUMED.
        assertEquals(listOf(1, 3), seen)
    }
}
