/*
 * Obtains the app database at process start, before any activity runs, and discards the returned
 * instance.
 */
package com.cybezo.reefreef

import com.cybezo.reefreef.db.db.AppDatabase
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {
	override fun onCreate() {
		super.onCreate()
		AppDatabase.getDatabase(this)
	}
}
