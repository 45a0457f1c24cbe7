/*
 * Room database over the Screenshot table at schema version 1, without an exported schema; create
 * builds it in the file shots.db, and screenshotDao hands out its DAO.
 */
package com.prinedor.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Screenshot::class], version = 1, exportSchema = false)
abstract class ScreenshotDatabase : RoomDatabase() {
    abstract fun screenshotDao(): ScreenshotDao

    companion object {
        fun create(context: Context): ScreenshotDatabase =
            Room.databaseBuilder(context, ScreenshotDatabase::class.java, "shots.db").build()
    }
}
