/*
 * Drives the app under Robolectric the way a user would. run starts a BackendServer and points the
 * app at it through system properties. parse reads the `start` options, device shapes the emulated
 * device, launch opens the first screen, act replays the `do` actions and report prints what is
 * shown. Opened activities are kept in stack, with top as the one shown; open pushes onto it, and
 * drainStarted sends each intent the app starts through started. settle runs after the launch and
 * after every action, so the looper, background threads and drawing move on before anything is
 * read.
 */
package host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.User
import com.huawei.hms.iap.Iap
import com.onesignal.OneSignal
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.BackendServer
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * The start command: starts the app under Robolectric as a user would, from its manifest, with
 * the stand-in backend, and reports what it shows. Options come from the system property `start`
 * (see README, "Start command"). Run on its own: `-Dtest=StartApp`.
 */
@RunWith(StartApp.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /** Runs [start] with native graphics where Robolectric has them, else [startNoScreenshot]. */
    class Runner(c: Class<*>) : RobolectricTestRunner(c) {
        /**
         * Only one of the two tests is kept. With nativeGraphics true, start is kept (false !=
         * true) and startNoScreenshot is dropped; with it false, the reverse. So one command run
         * never starts the app twice.
         */
        override fun getChildren(): MutableList<FrameworkMethod> = super.getChildren()
            .filter { (it.name.startsWith("startNoScreenshot")) != nativeGraphics }.toMutableList()
    }

    /** Stands in for Chrome's custom tabs service: accepts warmup and sessions, nothing else. */
    class ChromeTabsService : CustomTabsService() {
        /**
         * warmup and newSession report success, so a client binding the connection gets a session;
         * every other request is declined or answered with nothing.
         */
        override fun warmup(flags: Long) = true
        override fun newSession(token: CustomTabsSessionToken) = true
        override fun mayLaunchUrl(t: CustomTabsSessionToken, url: Uri?, extras: Bundle?, others: List<Bundle>?) = true
        override fun extraCommand(name: String, args: Bundle?): Bundle? = null
        override fun updateVisuals(t: CustomTabsSessionToken, bundle: Bundle?) = false
        override fun requestPostMessageChannel(t: CustomTabsSessionToken, origin: Uri) = false
        override fun postMessage(t: CustomTabsSessionToken, message: String, extras: Bundle?) = RESULT_FAILURE_DISALLOWED
        override fun validateRelationship(t: CustomTabsSessionToken, relation: Int, origin: Uri, extras: Bundle?) = false
    }

    /**
     * The app's package name, used to find its launcher, its resource ids and its files, and to
     * tell its own activities from other packages'.
     */
    private val pkg = "fun.evvevel.memes"
    private lateinit var app: Application
    /**
     * The activity that taps, back presses, payment results and the report act on. open sets it
     * before setup, so it is already current while the new activity is created.
     */
    private var top: Activity? = null
    /**
     * Controllers of opened activities, oldest first. open either pauses and stops the last one,
     * or, with FLAG_ACTIVITY_CLEAR_TOP, clears from an earlier instance upward.
     */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    /**
     * The last URL seen in a WebView, so settle prints a URL only when it changes.
     */
    private var lastWebUrl: String? = null

    @Test
    fun start() = run(screenshot = true)

    /**
     * LEGACY here overrides the class-level NATIVE, for hosts where nativeGraphics is false.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun startNoScreenshot() = run(screenshot = false)

    /**
     * The backend's URLs must be in the system properties before the app launches. The server is
     * stopped in finally, even when an option or an action throws.
     */
    private fun run(screenshot: Boolean) {
        app = RuntimeEnvironment.getApplication()
        // Port 0 lets the server take any free port; its real address comes from baseUrl.
        val server = BackendServer.start(0)
        System.setProperty("backend.url", server.baseUrl())
        System.setProperty("locales.url", server.baseUrl())
        try {
            // An absent property parses to no options, which gives a plain main launch.
            val opts = parse(System.getProperty("start").orEmpty())
            println("== start: $opts (backend ${server.baseUrl()})")
            device(opts)
            launch(opts["launch"] ?: "main")
            // The first screen gets 1500 ms of looper time and real time before any action runs.
            settle(1500)
            // `do` is comma-separated and blanks are dropped, so "tap:ok,,back" gives two actions.
            for (action in opts["do"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                act(action)
            }
            report(server, screenshot, opts["png"] ?: "target/start.png")
        } finally {
            server.stop()
        }
    }

    /** `key=value` options separated by `;`; a value may itself hold `=`. */
    private fun parse(text: String): LinkedHashMap<String, String> {
        // LinkedHashMap keeps the options in the order they were written, which is also the order
        // they print in.
        val opts = LinkedHashMap<String, String>()
        for (part in text.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val eq = part.indexOf('=')
            require(eq > 0) { "option without '=': $part" }
            // A later duplicate key overwrites the earlier one. The key is trimmed, but the value
            // is kept as written.
            opts[part.substring(0, eq).trim()] = part.substring(eq + 1)
        }
        val known = setOf("launch", "chrome", "store", "lang", "orientation", "network", "first", "sol", "sid", "do", "png")
        // Unknown keys fail at once, before the device is touched, and the message lists them next
        // to the known set.
        require(known.containsAll(opts.keys)) { "unknown option(s) ${opts.keys - known}; known: $known" }
        return opts
    }

    /**
     * Each option is applied only if present. store, orientation and network throw on any value
     * other than the ones listed.
     */
    private fun device(opts: Map<String, String>) {
        val pm = shadowOf(app.packageManager)
        // Installs a package record with the given versionName, then binds the custom tabs
        // connection intent for that package to ChromeTabsService. The app then finds both the
        // browser and its service.
        opts["chrome"]?.let { version ->
            pm.installPackage(packageInfo("com.android.chrome", version))
            // The service is built through Robolectric, so its onCreate has run before onBind is
            // asked for the binder.
            val service = Robolectric.buildService(ChromeTabsService::class.java).create().get()
            val bind = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome")
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, ComponentName("com.android.chrome", ChromeTabsService::class.java.name), service.onBind(bind))
            println("device: Chrome $version installed, with a custom tabs service")
        }
        when (opts["store"]) {
            null -> {}
            "play" -> {
                pm.installPackage(packageInfo("com.android.vending", "1.0"))
                println("device: Play Store installed")
            }
            else -> error("store=${opts["store"]}: only store=play is known")
        }
        // The '+' adds the language to the current qualifiers instead of replacing them. The
        // default Locale is set as well, for code that reads it directly.
        opts["lang"]?.let { lang ->
            RuntimeEnvironment.setQualifiers("+$lang")
            Locale.setDefault(Locale.forLanguageTag(lang))
            println("device: language $lang")
        }
        // land is added the same way as lang, so the two can be combined.
        when (opts["orientation"]) {
            null, "port" -> {}
            "land" -> RuntimeEnvironment.setQualifiers("+land").also { println("device: landscape") }
            else -> error("orientation=${opts["orientation"]}: use port or land")
        }
        // Clearing the active network info makes the device report no network; "on" keeps the
        // default.
        when (opts["network"]) {
            null, "on" -> {}
            "off" -> shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
                .also { println("device: no active network") }
            else -> error("network=${opts["network"]}: use on or off")
        }
        // toBooleanStrict accepts only "true" or "false", so first=yes throws.
        opts["first"]?.let { AppPrefs.firstStart = it.toBooleanStrict() }
        opts["sid"]?.let { User.session_id = it }
        opts["sol"]?.let { text ->
            val file = File(app.filesDir.parent + "/" + pkg + "/Local Store/#SharedObjects/" + pkg + ".swf/app.sol")
            file.parentFile!!.mkdirs()
            file.writeText(unescape(text))
            println("device: wrote ${file.path}")
        }
    }

    /**
     * A bare record with a package name and a versionName, enough for the package manager to list
     * the package as installed.
     */
    private fun packageInfo(name: String, version: String) = PackageInfo().apply {
        packageName = name
        versionName = version
        applicationInfo = ApplicationInfo().apply { packageName = name }
    }

    /** `\uXXXX` in option text stands for that character (e.g. `\u0001`). */
    private fun unescape(s: String) =
        Regex("\\\\u([0-9a-fA-F]{4})").replace(s) { it.groupValues[1].toInt(16).toChar().toString() }

    /**
     * launch accepts four forms. main, uri: and web: open an activity through open; push: hands a
     * notification payload to OneSignal.
     */
    private fun launch(what: String) {
        println("== launch $what")
        when {
            what == "main" -> {
                // Uses the manifest's launcher entry, as tapping the app icon would.
                val intent = app.packageManager.getLaunchIntentForPackage(pkg) ?: error("no launcher activity")
                open(intent)
            }
            // The URI is resolved through the manifest's intent filters with the BROWSABLE
            // category, and the matching activity is opened with an explicit component.
            what.startsWith("uri:") -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(what.removePrefix("uri:")))
                    .addCategory(Intent.CATEGORY_BROWSABLE)
                val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    ?: error("no activity of the manifest handles ${intent.data}")
                open(intent.setComponent(ComponentName(info.activityInfo.packageName, info.activityInfo.name)))
            }
            what.startsWith("push:") -> {
                // The JSON after "push:" becomes field "a" of custom, next to the id notif-1.
                // custom is passed as a string inside a one-element array, e.g. push:{"k":"v"}.
                val data = JSONObject(what.removePrefix("push:"))
                val custom = JSONObject().put("i", "notif-1").put("a", data)
                val payload = JSONArray().put(JSONObject().put("alert", "Hi").put("title", "T").put("custom", custom.toString()))
                OneSignal.handleNotificationOpen(app, payload, false, "notif-1")
            }
            // Opens WebViewActivity directly, with the URL in the "url" extra.
            what.startsWith("web:") ->
                open(Intent(app, `fun`.evvevel.memes.ui.activity.WebViewActivity::class.java)
                    .putExtra("url", what.removePrefix("web:")))
            else -> error("launch=$what: use main, uri:<uri>, push:<json> or web:<url>")
        }
    }

    /**
     * Builds one of the app's activities for [intent] and makes it the top activity; the one
     * below is paused and stopped, or with FLAG_ACTIVITY_CLEAR_TOP an earlier instance of the same
     * class is finished and destroyed with those above it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        // The class comes from the explicit component. launch and started set one on every intent
        // they pass in.
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // Finds the oldest instance of the same class, so CLEAR_TOP clears from the earliest match
        // upward.
        val same = stack.indexOfFirst { it.get().javaClass == cls }
        // Activities are finished from the top down. For example, with the stack [Main, Web, Pay],
        // opening Web with CLEAR_TOP destroys Pay, then Web, and leaves [Main] before the new Web
        // is pushed.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && same >= 0) {
            for (c in stack.subList(same, stack.size).reversed()) {
                c.get().finish()
                c.pause().stop().destroy()
                println("cleared (FLAG_ACTIVITY_CLEAR_TOP): ${c.get().javaClass.name}")
            }
            stack.subList(same, stack.size).clear()
        } else {
            // Without CLEAR_TOP only the previous top is paused and stopped. One that has already
            // called finish is left as it is.
            stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        }
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(controller)
        // top points at the new activity before setup runs create, start, resume and visible, so
        // calls made during those steps already see it.
        top = controller.get()
        controller.setup()
        println("top activity: ${cls.name}")
    }

    /**
     * The action is split at the first ':', so "tap:Buy now" keeps "Buy now" whole. An action
     * without ':' gets an empty argument.
     */
    private fun act(action: String) {
        val name = action.substringBefore(':')
        val arg = action.substringAfter(':', "")
        println("== $action")
        when (name) {
            "tap" -> tap(arg)
            "back" -> top?.let { back(it) } ?: println("back: no activity")
            "wait" -> {}
            else -> error("unknown action $action: use tap:<id or text>, back, wait:<ms>")
        }
        // wait:2000 settles for 2000 ms; a missing number makes toLong throw. Every other action
        // settles for 500 ms.
        settle(if (name == "wait") arg.toLong() else 500)
    }

    /** The back key: KEYCODE_BACK down, then up, dispatched to the activity as a device sends it. */
    private fun back(activity: Activity) {
        // Both events are sent because an activity handles the back key on the up event that
        // follows a matching down.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
    }

    /** Clicks the view with that id name (or else that text), as a tap reaching its clickable parent. */
    private fun tap(target: String) {
        val root = top?.window?.decorView ?: return println("tap: no activity")
        // An unknown name gives 0, and then only the text search can match.
        val id = app.resources.getIdentifier(target, "id", pkg)
        // Ids win over text. The first shown view in tree order with that id is taken; failing
        // that, the first shown TextView whose trimmed text equals the target exactly.
        var view: View? = views(root).firstOrNull { it.isShown && id != 0 && it.id == id }
            ?: views(root).firstOrNull { it.isShown && it is TextView && it.text.toString().trim() == target }
        if (view == null) return println("tap: no visible view with id or text '$target'")
        // Climbs to the nearest clickable ancestor, as a touch on a label inside a button reaches
        // the button.
        while (view != null && !view.isClickable) view = view.parent as? View
        if (view == null) return println("tap: '$target' is not clickable")
        // The printed result of performClick tells whether a click listener ran.
        println("tap: clicked ${describe(view)}: ${view.performClick()}")
    }

    /**
     * Walks the tree lazily and depth-first, parent before children, so firstOrNull stops at the
     * first match.
     */
    private fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun describe(v: View): String {
        // Only positive ids are looked up, and an id that does not resolve adds no "#name" suffix.
        val id = if (v.id > 0) runCatching { app.resources.getResourceEntryName(v.id) }.getOrNull() else null
        return v.javaClass.simpleName + (id?.let { "#$it" } ?: "")
    }

    /**
     * Lets [ms] pass: the main looper's clock in 50 ms steps and real time alike (for the
     * background threads and the server), handling every activity the app starts meanwhile. The top
     * activity's window is drawn each step, as a display would (views that animate, such as the
     * sliding panel, move while they are drawn).
     */
    private fun settle(ms: Long) {
        var left = ms
        // An offscreen canvas the size of the display, reused for every step's draw.
        val display = app.resources.displayMetrics.run {
            Canvas(Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888))
        }
        // The do-while runs at least one step, so settle(0) still idles the looper once, with a 0
        // ms step.
        do {
            // For example, 120 ms runs as steps of 50, 50 and 20.
            val step = minOf(50L, left)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            top?.window?.decorView?.draw(display)
            // The real sleep matches the looper's advance, so background threads and the server
            // keep pace.
            Thread.sleep(step)
            left -= step
            // Started activities are handled after every step, so one opened mid-settle is drawn
            // and idled for the rest of the wait.
            drainStarted()
        } while (left > 0)
        // Only the first WebView of the top window is checked, once the whole wait is over.
        val web = top?.window?.decorView?.let { root -> views(root).filterIsInstance<WebView>().firstOrNull() }
        val url = web?.let { shadowOf(it).lastLoadedUrl }
        if (url != null && url != lastWebUrl) println("WebView got URL: $url")
        lastWebUrl = url
    }

    /**
     * Loops until nothing new has been started, because opening an activity can start more.
     */
    private fun drainStarted() {
        while (true) {
            val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
            // Intents started for a result are matched to the started intents by identity to
            // recover their request codes; the others get -1.
            val forResult = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList()
            if (started.isEmpty()) return
            for (intent in started) {
                started(intent, forResult.firstOrNull { it.intent === intent }?.requestCode ?: -1)
            }
        }
    }

    @Suppress("DEPRECATION") // Bundle.get, to print extras of any type
    private fun started(intent: Intent, requestCode: Int) {
        // Extras are printed in key order, so the output is stable from run to run.
        val extras = intent.extras?.let { b -> b.keySet().sorted().joinToString(", ") { "$it=${b.get(it)}" } }
        println("started: ${intent.component?.flattenToShortString() ?: intent.action}" +
                (if (intent.component != null && intent.action != null) " action=${intent.action}" else "") +
                (intent.data?.let { " data=$it" } ?: "") +
                (extras?.let { " extras={$it}" } ?: "") +
                (if (requestCode >= 0) " requestCode=$requestCode" else ""))
        // own is the explicit component if it belongs to this app. Otherwise it is whatever the
        // package manager resolves for the intent, if that belongs to this app. Anything else is
        // treated as another app's.
        val own = intent.component?.takeIf { it.packageName == pkg }
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.takeIf { it.packageName == pkg }?.let { ComponentName(it.packageName, it.name) }
        val scheme = intent.data?.scheme
        when {
            // A copy of the intent with the component set, so the app's own activity opens as it
            // would on a device.
            own != null -> open(Intent(intent).setComponent(own))
            // The payment screen is answered at once, through the top activity, as cancelled, with
            // the return code in the result's extras.
            intent.action == Iap.ACTION_PAY -> {
                val activity = top ?: return println("payment screen: no activity to answer")
                shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, Intent().putExtra(Iap.EXTRA_RETURN_CODE, 60000))
                println("payment screen: answered unpaid (RESULT_CANCELED, returnCode 60000)")
            }
            // The custom tabs session extra is what tells a custom tab apart from a plain browser
            // view.
            intent.action == Intent.ACTION_VIEW && (scheme == "http" || scheme == "https") ->
                if (intent.hasExtra("android.support.customtabs.extra.SESSION")) println("custom tab got URL: ${intent.data}")
                else println("browser got URL: ${intent.data}")
            else -> println("(no activity on this device handles it)")
        }
    }

    private fun report(server: BackendServer, screenshot: Boolean, png: String) {
        val activity = top
        println("== result")
        if (activity == null) {
            println("top activity: none")
        } else {
            println("top activity: ${activity.javaClass.name} finishing=${activity.isFinishing}")
            println("texts shown:")
            // Lists each shown, non-empty TextView in tree order. A false getGlobalVisibleRect
            // marks text that is laid out but lies outside the window.
            views(activity.window.decorView)
                .filter { it is TextView && it.isShown && it.text.isNotEmpty() }
                .forEach { println("  ${describe(it)}: ${(it as TextView).text}" +
                        if (it.getGlobalVisibleRect(android.graphics.Rect())) "" else "  (off-screen)") }
        }
        // Server requests print even with no activity, so a failed launch still shows what reached
        // the server.
        val requests = server.requests()
        println("server requests (${requests.size}):")
        requests.forEach { println("  $it") }
        if (activity == null) return
        // Without native graphics, screenshot is false and no image is made.
        if (!screenshot) return println("screenshot: not available (no native graphics on ${System.getProperty("os.name")} ${System.getProperty("os.arch")})")
        val root = activity.window.decorView
        // A window that was never laid out has zero size, and createBitmap rejects zero
        // dimensions.
        if (root.width == 0 || root.height == 0) return println("screenshot: the window has no size")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(png).absoluteFile
        file.parentFile?.mkdirs()
        // PNG compression ignores the quality value, so 100 only fills the argument.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.path}")
    }

    /**
     * nativeGraphics is read once, when the class loads, and Runner uses it to choose a test
     * before any test runs.
     */
    companion object {
        /** Robolectric's native runtime (native graphics) exists for x86_64, and for Arm on macOS only. */
        val nativeGraphics: Boolean = System.getProperty("os.arch").let { arch ->
            arch == "amd64" || arch == "x86_64" ||
                (arch == "aarch64" && System.getProperty("os.name").lowercase().startsWith("mac"))
        }
    }
}
