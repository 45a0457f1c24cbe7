/*
 * Builds one sidebar layout with a menu button, action, badge and sub-menu next to an inset
 * holding a trigger and main text. It drives this layout on a wide and a default-sized screen. On
 * a wide screen offcanvas mode hides and shows the menu, and icon mode drops labels, actions,
 * badges and sub-menus when collapsed. Without the wide qualifier the sidebar starts hidden and
 * opens as a drawer. A shared counter records clicks on the Home button.
 */
package com.miravex.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.miravex.components.sidebar.Sidebar
import com.miravex.components.sidebar.SidebarCollapsible
import com.miravex.components.sidebar.SidebarInset
import com.miravex.components.sidebar.SidebarMenu
import com.miravex.components.sidebar.SidebarMenuAction
import com.miravex.components.sidebar.SidebarMenuBadge
import com.miravex.components.sidebar.SidebarMenuButton
import com.miravex.components.sidebar.SidebarMenuItem
import com.miravex.components.sidebar.SidebarMenuSub
import com.miravex.components.sidebar.SidebarMenuSubButton
import com.miravex.components.sidebar.SidebarProvider
import com.miravex.components.sidebar.SidebarTrigger
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class SidebarTest {
    @get:Rule val rule = createComposeRule()

    /**
     * JUnit creates a new test instance per test, so each count starts at 0.
     */
    private var clicks = 0

    /**
     * The trigger in the inset is the control found below by its "Toggle sidebar" description.
     */
    private fun layout(collapsible: SidebarCollapsible) = rule.setKomo {
        SidebarProvider(collapsible = collapsible) {
            Sidebar {
                SidebarMenu {
                    SidebarMenuItem {
                        SidebarMenuButton("Home", onClick = { clicks++ }, icon = { Text("H") })
                        SidebarMenuAction(onClick = {}) { Text("act") }
                        SidebarMenuBadge { Text("9") }
                    }
                    SidebarMenuSub { SidebarMenuSubButton(onClick = {}) { Text("sub") } }
                }
            }
            SidebarInset { Column { SidebarTrigger(); Text("main") } }
        }
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    fun wideScreenTogglesOffCanvas() {
        layout(SidebarCollapsible.Offcanvas)
        rule.onNodeWithText("main").assertIsDisplayed()
        rule.onNodeWithText("Home").assertIsDisplayed().performClick()
        assertEquals(1, clicks)
        rule.onNodeWithContentDescription("Toggle sidebar").performClick()
        // Offcanvas collapse keeps the Home node but no longer displays it.
        rule.onNodeWithText("Home").assertIsNotDisplayed()
        rule.onNodeWithContentDescription("Toggle sidebar").performClick()
        rule.onNodeWithText("Home").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    fun iconModeHidesTextActionsBadgesAndSubMenus() {
        layout(SidebarCollapsible.Icon)
        listOf("act", "9", "sub").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        rule.onNodeWithContentDescription("Toggle sidebar").performClick()
        // Icon collapse removes these texts from the tree entirely, not just from view.
        listOf("Home", "act", "9", "sub").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
        // Long-pressing the remaining icon brings the Home label into view.
        rule.onNodeWithText("H").assertIsDisplayed().performTouchInput { longClick() }
        rule.onNodeWithText("Home").assertIsDisplayed()
    }

    @Test
    fun narrowScreenUsesTheDrawer() {
        layout(SidebarCollapsible.Offcanvas)
        // On this screen size the sidebar starts closed.
        rule.onNodeWithText("Home").assertIsNotDisplayed()
        rule.onNodeWithContentDescription("Toggle sidebar").performClick()
        rule.onNodeWithText("Home").assertIsDisplayed().performClick()
        assertEquals(1, clicks)
        // Clicking a menu item closes the drawer again.
        rule.onNodeWithText("Home").assertIsNotDisplayed()
    }
}
