/*
 * Robolectric tests for ReefDetectActivity's photo identification. A generated PNG reaches the
 * activity through a gallery pick or a camera capture result. The tests check the ranked result
 * rows, the light text, the zoom overlay, the dialogs after denied permissions, and the top-three
 * ranking. Native graphics mode gives real bitmap encoding and decoding, and the RealMediaStore
 * shadow is installed for every test. Photos are served by registering an input stream for their
 * Uri on the shadow content resolver.
 */
package com.cybezo.reefreef

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cybezo.reefreef.ui.detect.ReefDetectActivity
import device.RealMediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [RealMediaStore::class])
class ReefDetectTest {
    /**
     * The two permissions the capture button is expected to request, in this order.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)

    /**
     * Builds the activity and runs it through setup, up to resumed.
     */
    private fun launch() = Robolectric.buildActivity(ReefDetectActivity::class.java).setup().get()

    private fun photo() = File(app.cacheDir, "coral.png").apply {
        // A 64×64 image filled with one colour, written losslessly as PNG into the cache
        // directory.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 90, 40)) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun galleryImageIsIdentifiedWithTopResultsAndCareTexts() {
        shadowOf(app).grantPermissions(*permissions)
        val activity = launch()
        activity.findViewById<View>(R.id.btnCapture).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGallery).performClick()
        // The capture button opens a chooser dialog. Its gallery button starts an ACTION_PICK for
        // a result, whose request code is reused below.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)

        val photo = photo()
        val uri = Uri.fromFile(photo)
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { photo.inputStream() }
        // Returns the file Uri as the result data, as a gallery pick does.
        shadowOf(activity).callOnActivityResult(request.requestCode, ReefDetectActivity.RESULT_OK, Intent().setData(uri))
        ShadowLooper.idleMainLooper()

        val list = activity.findViewById<RecyclerView>(R.id.similarityRecyclerView)
        // The list is not attached to a real window here, so it is measured and laid out by hand
        // before its child rows are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val percents = rows.map { it.findViewById<TextView>(R.id.tvPercentage).text.toString() }
        // Expects exactly three rows, each a whole number followed by "%".
        assertEquals(3, percents.size)
        assertTrue(percents.toString(), percents.all { it.matches(Regex("\\d+%")) })
        val values = percents.map { it.dropLast(1).toInt() }
        // Percentages must not increase down the list, and the first must be strictly above the
        // last.
        assertEquals(values.sortedDescending(), values)
        assertTrue(values.toString(), values.first() > values.last())
        assertEquals("High", activity.findViewById<TextView>(R.id.tvLightIntensity).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scrollView).visibility)

        activity.findViewById<View>(R.id.ivimg).performClick()
        val overlay = activity.findViewById<View>(R.id.zoomOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        // The zoom overlay's background must be fully opaque.
        assertEquals(255, Color.alpha((overlay.background as ColorDrawable).color))
    }

    @Test
    fun cameraPhotoIsIdentifiedByTheActivityRecreatedMeanwhile() {
        shadowOf(app).grantPermissions(*permissions)
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent resolves in the
        // package manager.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val controller = Robolectric.buildActivity(ReefDetectActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.btnCapture).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCamera).performClick()
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        // The first instance is destroyed after saving its state, so the camera result arrives at
        // a new instance built from that bundle.
        val state = Bundle().also { controller.pause().stop().saveInstanceState(it).destroy() }

        val activity = Robolectric.buildActivity(ReefDetectActivity::class.java).setup(state).get()
        val photo = photo()
        // The result intent is null. The photo must come from the EXTRA_OUTPUT Uri that the first
        // instance put into the capture intent, which the new instance has to restore from its
        // state.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)) { photo.inputStream() }
        shadowOf(activity).callOnActivityResult(request.requestCode, ReefDetectActivity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scrollView).visibility)
    }

    @Test
    fun deniedPermissionShowsTheExplanationOrTheSettingsDialog() {
        // Rationale true expects the explanation dialog; rationale false expects the
        // permanently-denied dialog. Each case is told apart by its title.
        for ((rationale, title) in listOf(true to "需要权限", false to "权限被永久拒绝")) {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
            val activity = launch()
            activity.findViewById<View>(R.id.btnCapture).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(permissions.toList(), request.requestedPermissions.toList())
            // Reports both requested permissions as denied.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        }
    }

    @Test
    fun topThreeRankingHandlesTiesOrdersAndShortLists() {
        // The activity is only constructed, not set up, because getTopThreePredictions is called
        // directly by reflection.
        val activity = Robolectric.buildActivity(ReefDetectActivity::class.java).get()
        fun top(vararg scores: Float) = ReflectionHelpers.callInstanceMethod<IntArray>(
            activity, "getTopThreePredictions", ClassParameter.from(FloatArray::class.java, scores)
        ).toList()
        // Equal scores keep the lower index first; with fewer than three scores, the missing
        // places are -1.
        assertEquals(listOf(0, 1, 2), top(0.2f, 0.2f, 0.2f, 0.2f))
        assertEquals(listOf(0, 1, 2), top(0.5f, 0.3f, 0.15f, 0.05f))
        assertEquals(listOf(3, 2, 1), top(0.1f, 0.2f, 0.3f, 0.4f))
        assertEquals(listOf(1, 0, -1), top(0.3f, 0.7f))
        assertEquals(listOf(0, -1, -1), top(1f))
    }
}
