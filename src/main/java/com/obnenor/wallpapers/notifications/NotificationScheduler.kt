/*
 * Schedules a one-off WorkManager job that posts the change-wallpaper notification a day later.
 * The job is unique under WORK_NAME, so each call to schedule replaces any pending job and
 * restarts the day-long delay.
 */
package com.obnenor.wallpapers.notifications

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Schedules the change-wallpaper notification a day after the user leaves the app; leaving again
 * moves it on.
 */
class NotificationScheduler @Inject constructor(private val context: Context) {

    fun schedule() {
        val request = OneTimeWorkRequest.Builder(ChangeWallpaperWorker::class.java)
            .setInitialDelay(1, TimeUnit.DAYS)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * The default WorkManager factory builds workers by reflection through this (Context,
     * WorkerParameters) constructor, so the signature must stay as it is.
     */
    class ChangeWallpaperWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
        override fun doWork(): Result {
            // The wrapper is constructed here directly rather than injected.
            NotificationsWrapper(applicationContext).showChangeWallpaperNotification()
            return Result.success()
        }
    }

    companion object {
        const val WORK_NAME = "change_wallpaper_notification"
    }
}
