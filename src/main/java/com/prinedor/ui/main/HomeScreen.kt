/*
 * Shows screenshots from the DAO's observeNotDeleted flow in a three-column grid of portrait
 * thumbnails. HomeScreen hands each index to ItemContent together with the screen's scope and
 * context. HomeGridItem resolves a content uri off the main thread, draws the image and passes
 * taps to its callback.
 */
package com.prinedor.ui.main

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.miravex.themes.styles
import com.prinedor.ShotsApp
import com.prinedor.data.Screenshot
import com.prinedor.ui.components.ShotsText
import com.prinedor.ui.theme.ShotsTheme
import androidx.compose.material3.MaterialTheme
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Home: the app's screenshots that are not deleted, newest first, in a grid. */
@Composable
fun HomeScreen(app: ShotsApp, modifier: Modifier = Modifier) {
    // remember(app) keeps one flow across recompositions; until it emits, the empty list shows "No
    // screenshots yet".
    val items by remember(app) { app.database.screenshotDao().observeNotDeleted() }.collectAsState(emptyList())
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    if (items.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            ShotsText("No screenshots yet", color = ShotsTheme.colorScheme.secondary)
        }
        // This early return means the grid is never composed for an empty list.
        return
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys are screenshot ids, so a cell's remembered uri stays with its screenshot when the
        // order changes; every cell spans one column.
        items(
            items.size,
            key = ItemKeyAt({ it.id }, items),
            span = ItemSpanAt({ _, _ -> GridItemSpan(1) }, items),
            contentType = ItemContentTypeAt(NullItemKey, items),
        ) { index -> ItemContent(items, scope, context)(this, index) }
    }
}

/** One screenshot of the home grid: its image; a tap hands it to [onTap]. */
@Composable
fun HomeGridItem(screenshot: Screenshot, onTap: () -> Unit) {
    val context = LocalContext.current
    // Keyed on the path, so the uri is looked up again only when the path changes. homeGridItemUri
    // runs on the IO dispatcher, and the cell stays blank until it returns.
    val uri by produceState<Uri?>(null, screenshot.path) {
        value = withContext(Dispatchers.IO) { homeGridItemUri(context, screenshot) }
    }
    // Cells are 9:16 portrait and cropped to fill. clip comes before background and clickable, so
    // both the fill and the ripple follow the rounded corners.
    AsyncImage(
        model = uri,
        contentDescription = File(screenshot.path).name,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(9f / 16f)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.styles.muted)
            .clickable(onClick = onTap),
    )
}
