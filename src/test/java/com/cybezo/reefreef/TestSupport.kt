package com.cybezo.reefreef

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cybezo.reefreef.db.db.AppDatabase
import com.cybezo.reefreef.db.entity.WaterQuality
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.PrintStream

val app: MyApplication get() = ApplicationProvider.getApplicationContext()

/** Each test gets the database of its own fresh app: the singleton of the last one is dropped. */
fun freshDatabase(): AppDatabase {
    ReflectionHelpers.getStaticField<AppDatabase?>(AppDatabase::class.java, "INSTANCE")?.close()
    ReflectionHelpers.setStaticField(AppDatabase::class.java, "INSTANCE", null)
    return AppDatabase.getDatabase(app)
}

fun AppDatabase.readings(): List<WaterQuality> = runBlocking { waterQualityDao().getAll().first() }

/** Runs the main looper and lets background threads work until check holds. */
fun waitFor(what: String, check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The simple name of the activity that the app started last. */
fun startedActivity(): String? = shadowOf(app).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

/** What action prints to standard output, once until holds for it (it is printed as usual too). */
fun printed(until: (String) -> Boolean = { true }, action: () -> Unit): String {
    val out = ByteArrayOutputStream()
    val original = System.out
    System.setOut(PrintStream(object : java.io.OutputStream() {
        override fun write(b: Int) {
            out.write(b)
            original.write(b)
        }
    }, true))
    try {
        action()
        waitFor("the printed output") { until(out.toString("UTF-8")) }
    } finally {
        System.setOut(original)
    }
    return out.toString("UTF-8")
}
