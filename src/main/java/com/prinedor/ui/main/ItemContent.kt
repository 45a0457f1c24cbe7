package com.prinedor.ui.main

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.launch

/**
 * Treść elementu siatki – dotknięcie otwiera zrzut ekranu w przeglądarce obrazów.
 */
class ItemContent(
    private val items: List<com.prinedor.data.Screenshot>,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val context: android.content.Context
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val screenshot = items[index]
        HomeGridItem(
            screenshot = screenshot,
            onTap = {
                coroutineScope.launch {
                    try {
                        // The lookup runs on the IO dispatcher, off the thread that handled the
                        // tap.
                        val uri = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                            com.prinedor.util.MediaStoreUtils.getUriForScreenshot(context, screenshot.path)
                        }
                        // With no URI, nothing is launched and the tap has no effect.
                        uri?.let {
                            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).apply {
                                setDataAndType(it, "image/*")
                                // Without this grant, the receiving viewer cannot read the content
                                // URI.
                                addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            context.startActivity(intent)
                        }
                    } catch (e: Exception) { }
                }
            }
        )
    }
}
