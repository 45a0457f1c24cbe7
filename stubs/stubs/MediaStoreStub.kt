/*
 * Stand-in for the system media provider (MediaStore), which Robolectric does not have: a small
 * ContentProvider that serves the images table from real files. Query by path or date, open,
 * insert and delete (the file too), with change notifications. Registered by tests and by the
 * launcher; everything else in the app runs for real.
 */
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

class MediaStoreStub : ContentProvider() {
    private class Row(val id: Long, val path: String, val dateAdded: Long)

    private val rows = mutableListOf<Row>()
    private var nextId = 1L

    override fun onCreate() = true

    override fun getType(uri: Uri): String = "image/" + (find(uri)?.path?.substringAfterLast('.')?.lowercase() ?: "png")

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(ID, DATA, NAME, DATE, SIZE)
        var found = synchronized(rows) { find(uri)?.let { listOf(it) } ?: if (isRowUri(uri)) emptyList() else rows.toList() }
        // Each "column = ?" or "column >= ?" clause (joined by AND) filters by its argument in turn.
        selection?.split(" AND ", ignoreCase = true)?.forEachIndexed { i, clause ->
            val (column, op) = Regex("""\s*(\w+)\s*(>=|=)\s*\?\s*""").matchEntire(clause)!!.destructured
            val arg = args!![i]
            found = found.filter { row ->
                val v = value(row, column)
                if (op == "=") v.toString() == arg else (v as Long) >= arg.toLong()
            }
        }
        // Only a DESC suffix is honoured, and it always sorts by date added and then id, whatever
        // column is named; the platform provider follows any ORDER BY.
        if (sort?.endsWith("DESC", ignoreCase = true) == true) found = found.sortedByDescending { it.dateAdded * 1_000_000 + it.id }
        return MatrixCursor(columns).apply { found.forEach { row -> addRow(columns.map { value(row, it) }) } }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val path = values!!.getAsString(DATA)
        val row = synchronized(rows) { Row(nextId++, path, System.currentTimeMillis() / 1000).also { rows += it } }
        val inserted = ContentUris.withAppendedId(IMAGES, row.id)
        context!!.contentResolver.notifyChange(inserted, null)
        return inserted
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val row = synchronized(rows) { find(uri)?.also { rows.remove(it) } } ?: return 0
        File(row.path).delete()
        context!!.contentResolver.notifyChange(uri, null)
        return 1
    }

    /**
     * Always reports 0 rows and changes nothing, unlike the platform MediaStore, which applies the
     * values.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(find(uri)!!.path), ParcelFileDescriptor.MODE_READ_ONLY)

    private fun isRowUri(uri: Uri) = uri.lastPathSegment?.toLongOrNull() != null

    private fun find(uri: Uri): Row? = uri.lastPathSegment?.toLongOrNull()?.let { id -> rows.firstOrNull { it.id == id } }

    private fun value(row: Row, column: String): Any = when (column) {
        ID -> row.id
        DATA -> row.path
        NAME -> File(row.path).name
        DATE -> row.dateAdded
        SIZE -> File(row.path).length()
        else -> error("no column $column")
    }

    companion object {
        private const val ID = MediaStore.MediaColumns._ID
        private const val DATA = MediaStore.MediaColumns.DATA
        private const val NAME = MediaStore.MediaColumns.DISPLAY_NAME
        private const val DATE = MediaStore.MediaColumns.DATE_ADDED
        private const val SIZE = MediaStore.MediaColumns.SIZE
        private val IMAGES: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        /** Registers the stand-in under the media authority. */
        fun install(): MediaStoreStub = Robolectric.setupContentProvider(MediaStoreStub::class.java, MediaStore.AUTHORITY)

        /** Adds [file] to the images table, as the system does for a new image. */
        fun add(context: Context, file: File): Uri =
            context.contentResolver.insert(IMAGES, ContentValues().apply { put(DATA, file.absolutePath) })!!
    }
}
