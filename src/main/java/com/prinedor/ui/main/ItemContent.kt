/*
 * Builds each lazy-grid cell from a screenshot list. invoke picks the item by index and draws
 * HomeGridItem. A tap launches a coroutine in the given scope, which looks up the Uri on the IO
 * dispatcher and then starts a viewing activity with the shared context.
 */
package com.prinedor.ui.main

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.prinedor.data.Screenshot
import com.prinedor.util.MediaStoreUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Treść elementu siatki – dotknięcie otwiera zrzut ekranu w przeglądarce obrazów.
 */
class ItemContent(
    private val items: List<Screenshot>,
    private val coroutineScope: CoroutineScope,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie within items, or the list lookup throws.
        val screenshot = items[index]
        HomeGridItem(
            screenshot = screenshot,
            onTap = {
                coroutineScope.launch {
                    try {
                        // The MediaStore query runs on IO, and execution returns to
                        // coroutineScope's dispatcher before startActivity.
                        val uri = withContext(Dispatchers.IO) {
                            MediaStoreUtils.getUriForScreenshot(context, screenshot.path)
                        }
                        // A null Uri ends the tap without opening anything.
                        uri?.let {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(it, "image/*")
                                // Grants the receiving app temporary read access to the Uri.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) { }
                }
            }
        )
    }
}
