/*
 * Robolectric tests of the app's public calls: an API request against a local server, network
 * state and device id from NetworkUtils, and removal during iteration in the two linked maps. They
 * also check ArchTaskExecutor's thread routing and delegate, and the measure caps of
 * BoundedFrameLayout. The maps are built by hand through link, which writes head, tail, size and
 * the entry links directly, so each iteration test starts from a known chain whose values are 0,
 * 1, 2, 3.
 */
package app

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import app.billing.startServer
import app.concurrent.ArchTaskExecutor
import app.concurrent.TaskExecutor
import app.di.NetworkComponent
import app.util.lru.IndexedLinkedMap
import app.util.lru.LinkedIterableMap
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.libs.boundedview.BoundedFrameLayout
import `fun`.evvevel.memes.main.MyApp
import `fun`.evvevel.memes.network.NetworkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun oauthguSendsTheDeviceIdAndParsesTheSession() {
        val server = startServer()
        try {
            val api = (MyApp.graph as NetworkComponent).networkServiceProvider.get()
            assertEquals("sess-1", api.oauthgu("dev-1").blockingFirst().result!!.sid)
            // This must be the only request: the device id as did and the fixed app value vb.
            assertEquals("GET /oauth/gu?did=dev-1&app=vb", server.requests().single())
        } finally {
            server.stop()
        }
    }

    @Test
    fun networkStateAndDeviceId() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Three cases: connected, disconnected, and no active network at all (null), which must
        // also read as unavailable.
        for (state in listOf(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED, null)) {
            cm.setActiveNetworkInfo(state?.let {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(it.name), ConnectivityManager.TYPE_WIFI, 0, true, it)
            })
            val up = state == NetworkInfo.State.CONNECTED
            assertEquals(up, NetworkUtils.isNetworkAvailable(app))
            assertEquals(up, NetworkUtils.isNetworkAvailableObservable(app).blockingFirst())
        }
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abc123")
        assertEquals("abc123", NetworkUtils.getDeviceID(app))
    }

    /**
     * Appends each key as an entry whose value is the size before it (a=0, b=1 and so on) and
     * links prev and next. For IndexedLinkedMap it also indexes the entry by key.
     */
    private fun <M : LinkedIterableMap<String, Int>> M.link(vararg keys: String) = apply {
        for (k in keys) {
            val e = LinkedIterableMap.Entry<String, Int>().also { it.key = k; it.value = size; it.prev = tail }
            if (tail == null) head = e else tail.next = e
            tail = e
            size++
            (this as? IndexedLinkedMap<String, Int>)?.map?.put(k, e)
        }
    }

    private fun keys(it: Iterator<*>, onKey: (String) -> Unit) = mutableListOf<String>().apply {
        // Collects keys as the iterator yields them, calling onKey after each one, so removals
        // happen mid-iteration.
        while (it.hasNext()) add((it.next() as LinkedIterableMap.Entry<*, *>).key as String).also { onKey(last()) }
    }

    @Test
    fun linkedMapsKeepIteratingWhileEntriesAreRemoved() {
        val plain = LinkedIterableMap<String, Int>().link("a", "b", "c", "d")
        // After "a" goes: the next entry and the tail; then the current one and the one after next.
        assertEquals(listOf("a", "c"), keys(plain.iterator()) { if (it == "a") { plain.remove("b"); plain.remove("d") } })
        assertNull(plain.remove("x"))
        val indexed = IndexedLinkedMap<String, Int>().link("a", "b", "c", "d")
        // a, the current entry, and c, the entry after next, are removed. The ascending iterator
        // still moves on to b, then skips c and reaches d.
        assertEquals(listOf("a", "b", "d"), keys(indexed.ascendingIterator()) {
            if (it == "a") { indexed.remove("a"); indexed.remove("c") }
        })
        assertEquals(listOf("b", "d"), keys(indexed.iterator()) {})
        assertFalse(indexed.contains("a"))
        assertNull(indexed.remove("a"))
        // Two entries remain, and b has become the head.
        assertEquals(listOf(2, "b"), listOf(indexed.size, indexed.head.key))
    }

    @Test
    fun archTaskExecutorRunsOnTheRightThreads() {
        val ex = ArchTaskExecutor.getInstance()
        assertSame(ex, ArchTaskExecutor.getInstance())
        // The test runs on the main looper's thread, so isMainThread is true here.
        assertTrue(ex.isMainThread)
        val onMain = mutableListOf<Boolean>()
        val done = CountDownLatch(1)
        // Disk work runs on another thread, and the latch waits up to 5 s for it.
        ex.executeOnDiskIO { onMain.add(ex.isMainThread); done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        ex.postToMainThread { onMain.add(ex.isMainThread) }
        // Posting to the main thread only queues the task; it runs once the looper is idled.
        assertEquals(listOf(false), onMain)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), onMain)
        val calls = mutableListOf<String>()
        // With a delegate set, every call goes to it, in call order.
        ex.delegate = object : TaskExecutor() {
            override fun executeOnDiskIO(r: Runnable) { calls.add("io") }
            override fun postToMainThread(r: Runnable) { calls.add("main") }
            override fun isMainThread() = false.also { calls.add("is") }
        }
        try {
            ex.executeOnDiskIO {}
            ex.postToMainThread {}
            assertFalse(ex.isMainThread)
            assertEquals(listOf("io", "main", "is"), calls)
        } finally {
            // Restores the default executor so later tests run on real threads.
            ex.delegate = ex.defaultExecutor
        }
    }

    @Test
    fun boundedFrameLayoutCapsItsMeasure() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.bounded_maxWidth, "100px").addAttribute(R.attr.bounded_maxHeight, "50px").build()
        fun measure(v: BoundedFrameLayout, mode: Int, size: Int) = v.run {
            if (childCount == 0) addView(View(app), LayoutParams(500, 500))
            MeasureSpec.makeMeasureSpec(size, mode).let { measure(it, it) }
            listOf(measuredWidth, measuredHeight)
        }
        val bounded = BoundedFrameLayout(app, attrs)
        for (mode in listOf(MeasureSpec.EXACTLY, MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED)) {
            // A size of 300 over bounds of 100x50 gives 100x50 in all three modes; the bounds turn
            // UNSPECIFIED into AT_MOST.
            assertEquals(listOf(100, 50), measure(bounded, mode, 300))
        }
        // A size below the bounds passes through: EXACTLY 40 measures 40x40.
        assertEquals(listOf(40, 40), measure(bounded, MeasureSpec.EXACTLY, 40))
        // Without attributes nothing caps the spec, so UNSPECIFIED lets the 500x500 child set the
        // size.
        assertEquals(listOf(500, 500), measure(BoundedFrameLayout(app), MeasureSpec.UNSPECIFIED, 0))
    }
}
