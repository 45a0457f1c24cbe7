/*
 * Room data-access methods for the screenshots table: one-shot lookups by path or id, an insert,
 * updates, and Flows that emit again when the table changes. Both list queries order by createdAt
 * and then by id, descending, so rows with equal createdAt still come in a stable order.
 */
package com.prinedor.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ScreenshotDao {
    /**
     * Path has a unique index, so at most one row can match; the result is null when none does.
     */
    @Query("SELECT * FROM screenshots WHERE path = :path LIMIT 1")
    suspend fun getByPath(path: String): Screenshot?

    @Query("SELECT * FROM screenshots WHERE path = :path LIMIT 1")
    fun observeByPath(path: String): Flow<Screenshot?>

    @Query("SELECT * FROM screenshots WHERE id = :id")
    suspend fun getById(id: Long): Screenshot?

    @Insert
    suspend fun insert(screenshot: Screenshot): Long

    @Update
    suspend fun update(screenshot: Screenshot)

    /**
     * Changes status only; fireAt and the other columns keep their values.
     */
    @Query("UPDATE screenshots SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    /** What home shows: every screenshot not deleted, newest first. */
    @Query("SELECT * FROM screenshots WHERE status != 'deleted' ORDER BY createdAt DESC, id DESC")
    fun observeNotDeleted(): Flow<List<Screenshot>>

    /** What history shows: every screenshot, newest first. */
    @Query("SELECT * FROM screenshots ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<Screenshot>>
}
