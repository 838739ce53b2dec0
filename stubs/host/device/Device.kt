/*
 * Device stand-in for the start command: Robolectric's runner hosts MyApplication and one of its
 * activities on the JVM, with the stand-in backend of stubs/host/backend running on this machine
 * and reef.api.base pointed at it. Steps come one a line from the command line or standard input;
 * after each one it prints the text on screen (views, Compose nodes, open dialogs and the latest
 * toast) and writes a PNG screenshot. It is no test: it asserts nothing, and the test command does
 * not run it. Run: stubs/host/device/start [ActivityName] [step ...]
 */
package device

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import backend.BackendServer
import com.cybezo.reefreef.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [RealMediaStore::class])
class Device {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val top get() = stack.last().get()
    private var imageRequest: ShadowActivity.IntentForResult? = null
    private val denials = HashMap<String, Int>()
    private var denyNext = false
    private var toasts = 0
    private var shots = 0

    @Test
    fun run() {
        System.setProperty("reef.api.base", BackendServer.start(0).baseUrl())
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        // Camera intents resolve to a dummy entry, so the app finds a camera app even though none
        // runs.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val args = System.getProperty("device.args").orEmpty().split('\n').filter { it.isNotBlank() }.toMutableList()
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        val first = activities.firstOrNull { it.name.substringAfterLast('.') == args.firstOrNull() }
        if (first != null) args.removeAt(0)
        launch(Intent().setClassName(app, first?.name ?: MainActivity::class.java.name))
        settle()
        show()
        val steps = if (args.isEmpty()) generateSequence { readLine() } else args.asSequence()
        for (step in steps.map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            try {
                perform(step)
            } catch (e: Exception) {
                println("! ${e.message}")
            }
            settle()
            if (stack.isEmpty()) break
            show()
        }
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(' ')
        val rest = step.substringAfter(' ', "")
        when (verb) {
            "tap" -> tap(rest)
            "type" -> type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
            "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: top.onBackPressed()
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((rest.toDouble() * 1000).toLong()))
            "lux" -> {
                val sensors = app.getSystemService(SensorManager::class.java)
                val light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT)
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, floatArrayOf(rest.toFloat())).build())
            }
            "image" -> answerImage(File(rest))
            "deny" -> denyNext = true
            else -> println("steps: tap <text>, type <label> <text>, back, wait <seconds>, lux <value>, image <file>, deny")
        }
    }

    /** Taps the topmost clickable thing whose text or content description is the target. */
    private fun tap(target: String) {
        // A real tap is a touch at one point. Here the matched node's click action, or the view's
        // performClick, runs directly, so views covering the target and the touch path are
        // bypassed.
        for (root in inputWindows()) {
            for (owner in composeRoots(root)) {
                val node = owner.semanticsOwner.getAllSemanticsNodes(true)
                    .lastOrNull { SemanticsActions.OnClick in it.config && target in texts(it) }
                node?.config?.get(SemanticsActions.OnClick)?.action?.let { it(); return }
            }
            val view = views(root).lastOrNull {
                it.isShown && ((it as? TextView)?.text?.toString() == target || it.contentDescription?.toString() == target)
            }
            if (view != null) {
                generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: view.performClick()
                return
            }
        }
        error("nothing to tap: $target")
    }

    /** Types into the topmost field whose label (or hint) is the given one. */
    private fun type(label: String, text: String) {
        // A real keyboard sends edits through the input method; here the whole text is set in one
        // call.
        for (root in inputWindows()) {
            for (owner in composeRoots(root)) {
                val node = owner.semanticsOwner.getAllSemanticsNodes(true)
                    .lastOrNull { SemanticsActions.SetText in it.config && label in texts(it) }
                node?.config?.get(SemanticsActions.SetText)?.action?.let { it(AnnotatedString(text)); return }
            }
            val field = views(root).lastOrNull { it is EditText && it.hint?.toString() == label }
            if (field != null) return (field as EditText).setText(text)
        }
        error("no field labelled $label")
    }

    /** Answers the pending camera or gallery request with the image file. */
    private fun answerImage(file: File) {
        val request = imageRequest ?: error("no image request is waiting")
        // A real gallery answers with a content URI, but here the file's own file URI is returned.
        // For a capture, the requested output URI is made to serve the file's bytes.
        val uri = if (request.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        } else {
            Uri.fromFile(file.absoluteFile)
        }
        shadowOf(top.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        imageRequest = null
        shadowOf(top).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Lets the main looper and the background threads run, and plays the system's part. */
    private fun settle() {
        // Each step advances the main looper about half a second, in 20 ms slices. On a device
        // time keeps passing, so later timers need the wait step.
        repeat(25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            if (stack.isEmpty()) return
            shadowOf(top).nextStartedActivityForResult?.takeIf { it.intent.action in IMAGE_ACTIONS }?.let {
                imageRequest = it
                println("(${it.intent.action} waits: answer with image <file>)")
            }
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                    answerPermissions(intent)
                } else if (intent.component?.packageName == app.packageName) {
                    stack.last().pause().stop()
                    launch(intent)
                } else if (imageRequest?.intent?.filterEquals(intent) != true) {
                    println("(opened outside the app: ${intent.action} ${intent.data ?: ""})")
                }
            }
            // The finished activity is destroyed before the one beneath restarts. On a device the
            // one beneath resumes first, and the finished one is stopped and destroyed after that.
            while (stack.isNotEmpty() && top.isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
        }
    }

    /**
     * Answers a permission request as the system does, through the activity's result dispatch. After a
     * first denial the rationale shows; after a second the system stops asking for it; a grant clears it.
     */
    private fun answerPermissions(request: Intent) {
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        val deny = denyNext
        denyNext = false
        if (deny) shadowOf(app).denyPermissions(*names) else shadowOf(app).grantPermissions(*names)
        for (name in names) {
            if (deny) denials.merge(name, 1, Int::plus) else denials.remove(name)
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(name, denials[name] == 1)
        }
        println("(permissions ${if (deny) "denied" else "granted"}: ${names.joinToString()})")
        val result = if (deny) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result })
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, answer)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    /** Root views of the top activity's window and of the windows shown over it. */
    private fun windows(): List<View> {
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val hidden = stack.dropLast(1).map { it.get().window.decorView }
        return ReflectionHelpers.getField<List<View>>(global, "mViews").filter { it !in hidden && it.visibility == View.VISIBLE }
    }

    /** Where taps and typing land: the topmost window, which a showing dialog keeps to itself. */
    private fun inputWindows() = windows().takeLast(1)

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun composeRoots(root: View) = views(root).filterIsInstance<ViewRootForTest>()

    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun show() {
        val lines = ArrayList<String>()
        for (root in windows()) describe(root, lines)
        println("--- ${top.javaClass.simpleName}")
        lines.forEach { println("  $it") }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount()
            println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val decor = top.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in windows()) {
            canvas.save()
            // Overlay windows are drawn centred over a dimmed screen, whereas a device places them
            // by their own window attributes.
            if (root !== decor) {
                canvas.drawColor(0x99000000.toInt())
                canvas.translate((decor.width - root.width) / 2f, (decor.height - root.height) / 2f)
            }
            root.draw(canvas)
            canvas.restore()
        }
        val file = File(System.getProperty("device.screens", "target/screens"), "%03d.png".format(++shots))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: $file")
    }

    private fun describe(view: View, lines: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is ViewRootForTest -> describe(view.semanticsOwner.unmergedRootSemanticsNode, lines)
            is CompoundButton -> lines += "${view.text} [${if (view.isChecked) "on" else "off"}]"
            is EditText -> lines += "[${view.hint ?: ""}: ${view.text}]"
            is TextView -> if (view.text.isNotEmpty()) lines += view.text.toString()
            else -> view.contentDescription?.let { lines += "($it)" }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), lines)
    }

    private fun describe(node: SemanticsNode, lines: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "[${it.text}]" }
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "($it)" }
        if (SemanticsProperties.Disabled in node.config) lines += "(disabled)"
        node.children.forEach { describe(it, lines) }
    }

    companion object {
        private val IMAGE_ACTIONS = setOf(Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE)

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("device.args", args.joinToString("\n"))
            val result = JUnitCore.runClasses(Device::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
