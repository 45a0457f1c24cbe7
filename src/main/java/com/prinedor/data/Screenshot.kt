package com.prinedor.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One screenshot the app has seen. [status] is "pending" (deletes at [fireAt]), "snoozed"
 * (reminds at [fireAt]), "kept" or "deleted"; [fireAt] is 0 when no alarm is set.
 */
@Entity(tableName = "screenshots", indices = [Index(value = ["path"], unique = true)])
data class Screenshot(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val path: String,
    val createdAt: Long,
    val status: String,
    val fireAt: Long = 0L,
    val fileSize: Long = 0L,
)
