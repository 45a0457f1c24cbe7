/*
 * Stores the theme picker's inputs as a ColumnScope content function. Each call passes them, with
 * the scope, Composer and change flags, to themeOptionsContent.
 */
package com.prinedor.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.prinedor.ShotsApp
import com.prinedor.data.PreferencesManager
import com.prinedor.ui.theme.AppAccent

internal class ThemeOptionsContent(
    private val accent: AppAccent,
    private val options: List<Pair<String, String>>,
    private val manager: PreferencesManager,
    private val app: ShotsApp,
    private val selectionState: MutableState<Int>,
    private val darkModeState: State<Int>,
    private val accentState: State<Int>,
) : Function3<ColumnScope, Composer?, Int?, Unit> {
    /**
     * darkModeState and accentState are both State<Int>, so keep their order matching
     * themeOptionsContent or the picker reads the wrong setting.
     */
    override fun invoke(scope: ColumnScope, composer: Composer?, changed: Int?) {
        themeOptionsContent(accent, options, manager, app, selectionState, darkModeState, accentState, scope, composer, changed)
    }
}
