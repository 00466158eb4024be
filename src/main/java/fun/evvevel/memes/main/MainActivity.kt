/*
 * Runs the launch screen, which turns a push payload or a Branch deep link into a web address and
 * opens it in a Chrome custom tab or in WebViewActivity. onCreate gets the network service from
 * MyApp.graph and starts PurchaseManager, whose success callback may close the activity. onStart
 * then reads the push payload, calls handleDeepLink for it, and starts a Branch session whose
 * result reaches handleDeepLink again through deepLinkCallback. The deepLinkHandled flag links
 * these two calls, so the Branch result is skipped once after a payload has opened a page.
 * handleDeepLink picks a session id, builds the url from DEFAULT_URL meta-data, the language, one
 * target path and fixed query parameters, hands it to openUrl, and records firstStart and paySid
 * in AppPrefs.
 */
package `fun`.evvevel.memes.main

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

import app.billing.purchase.PurchaseListener
import app.billing.purchase.PurchaseManager

import app.di.NetworkComponent

import app.ui.CustomTabsConnection

import androidx.browser.customtabs.CustomTabsClient
import android.support.v7.app.AppCompatActivity

import app.ui.JsonCallbackAdapter

import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.User
import `fun`.evvevel.memes.network.NetworkService
import `fun`.evvevel.memes.translate.TranslateManager
import `fun`.evvevel.memes.ui.activity.WebViewActivity

import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.io.File

import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    var session: CustomTabsClient? = null
    /**
     * Read only by the purchase success callback in onCreate; if it is already true when that
     * callback runs, the activity finishes.
     */
    var finishRequested = false
    /**
     * Set after a push payload has opened a page in onStart; the next handleDeepLink call,
     * normally the Branch callback, clears it and returns without opening anything.
     */
    private var deepLinkHandled = false


    override fun onStart() {
        super.onStart()
        setVisible(true)


        // Push data arrives as a JSON string under the "payload" extra; without it only the Branch
        // path below runs.
        if (intent.hasExtra("payload"))
        {

            // A text that is not valid JSON makes the org.json constructor throw JSONException.
            val payload = JSONObject(intent.getStringExtra("payload"))

            // Each absent key stays an empty string, and the isBlank checks below then skip the
            // deep link, so a payload such as {"type":"newPost"} opens nothing here and leaves the
            // page to the Branch callback.
            var type = ""
            var postid = ""
            var uid = ""
            var modelUid = ""

            if (payload.has("type"))
            {
                type = payload.getString("type")
            }
            if (payload.has("postid"))
            {
                postid = payload.getString("postid")
            }
            if (payload.has("uid"))
            {
                uid = payload.getString("uid")
            }
            if(payload.has("modelUid"))
            {
                modelUid = payload.getString("modelUid")
            }

            // newPost, newComment and any unknown type all open the post; privateMsg passes uid as
            // msgUid and goLive passes it as goLiveUid, which select different url paths in
            // handleDeepLink. For {"type":"privateMsg","uid":"7"} the path becomes "m/7?".
            when (type)
            {
                "newPost" -> {
                    if (!(postid.isBlank())) {
                        // This call runs fully because the flag is still false; if an earlier
                        // payload left the flag true with no call consuming it, this is the call
                        // that gets skipped.
                        handleDeepLink(postId = postid)
                        // Set only after handleDeepLink returns, so it suppresses the
                        // Branch-driven call that follows rather than this one.
                        deepLinkHandled = true
                    }
                }
                "newComment" -> {
                    if (!(postid.isBlank())) {
                        handleDeepLink(postId = postid)
                        deepLinkHandled = true
                    }
                }
                "privateMsg" -> {
                    if (!(uid.isBlank())) {
                        handleDeepLink(msgUid = uid)
                        deepLinkHandled = true
                    }
                }
                "goLive" ->{
                    if (!(uid.isBlank())) {
                        handleDeepLink(goLiveUid = uid)
                        deepLinkHandled = true
                    }
                }
                "privateOffer" ->
                {
                    if (!(modelUid.isBlank()))
                    {
                        handleDeepLink(modelUid = modelUid)
                        deepLinkHandled = true
                    }
                }

                else -> {
                    if (!(postid.isBlank())) {
                        handleDeepLink(postId = postid)
                        deepLinkHandled = true
                    }
                }
            }
            // Removed so that a later onStart on the same intent, such as returning to the
            // activity, does not open the post again.
            intent.removeExtra("payload")
        }

        // Branch is started on every onStart, with or without a payload; the extra is put on the
        // intent before both init calls so they both read it.
        val branch = Branch.getInstance()
        intent.putExtra("branch_force_new_session",true)
        branch.initSessionWithData(intent.data, this)
        // deepLinkCallback is handed to Branch through JsonCallbackAdapter; its result reaches
        // handleDeepLink, which is skipped once if a payload was handled above.
        branch.initSession(JsonCallbackAdapter(deepLinkCallback), this)
    }

    /**
     * Package that getChromeVariant queries and openUrl binds for custom tabs.
     */
    private val chromePackage = "com.android.chrome"


    /**
     * Returns CHROME_CUSTOM_TABS_SUPPORTED for Chrome at major version CHROME_VERSION_MIN_SUPPORT
     * or newer, CHROME_OUTDATED for an older Chrome and CHROME_NOT_INSTALLED without Chrome.
     */
    fun getChromeVariant(): Int{
        // Only NameNotFoundException is caught. The major version is the text before the first dot
        // of versionName, so a versionName with no dot or with a non-numeric prefix throws instead
        // of returning a variant. A major of 72 or more gives CHROME_CUSTOM_TABS_SUPPORTED, and 71
        // gives CHROME_OUTDATED.
        return try {
            val packageInfo = packageManager.getPackageInfo(chromePackage, 0)
            val versionName = packageInfo.versionName
            val str = versionName.substring(0, versionName.indexOf("."))
            if (Integer.parseInt(str) >= CHROME_VERSION_MIN_SUPPORT) {
                CHROME_CUSTOM_TABS_SUPPORTED
            } else {
                CHROME_OUTDATED
            }
        } catch (e: PackageManager.NameNotFoundException) {
            CHROME_NOT_INSTALLED
        }
    }

    /**
     * Returns the app's own versionCode as text, or an empty string if the package lookup throws;
     * handleDeepLink joins it after the version name in the v= parameter.
     */
    fun getVersionCode(): String
    {
        var version = ""
        try {
           version = packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }

    /**
     * Same lookup as getVersionCode but for versionName, also empty when the lookup throws.
     */
    fun getVersionName(): String
    {
        var version = ""
        try {
            version = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version
    }



    /**
     * With useCustomTabs the page is not opened here. A bind to the custom tabs service of
     * chromePackage is requested with a CustomTabsConnection that holds the url, and the logged
     * boolean only says whether that bind was accepted. Otherwise WebViewActivity is started with
     * the url in its "url" extra.
     */
    fun openUrl(url: String, useCustomTabs: Boolean){
        if (useCustomTabs)
        {

            // the query carries the session id, so only the part before it is logged
            Log.d("TAG", "Open ${url.substringBefore('?')} with result: " + CustomTabsClient.bindCustomTabsService(
                    this,
                    this.chromePackage,
                    CustomTabsConnection(this, url)
            ))
        }
        else {
            Log.d("TAG", "Open WebViewActivity ${url.substringBefore('?')}")
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            this.startActivity(intent)
        }
    }





    /**
     * Assigned in onCreate from the dependency graph; being lateinit, it throws if read before
     * that.
     */
    private lateinit var api: NetworkService
    /**
     * Becomes true when PurchaseManager reports success; nothing in this class resets it.
     */
    var installChecked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(`fun`.evvevel.memes.R.layout.activity_main)

        // MyApp.graph is cast to NetworkComponent, so a graph of another type throws
        // ClassCastException here.
        api = (MyApp.graph as NetworkComponent).networkServiceProvider.get()

        val purchaseManager = PurchaseManager()
        // onSuccess records the check and closes the activity only if finishRequested is already
        // true; onFinished does nothing.
        purchaseManager.initialize(this, api, object : PurchaseListener{
            override fun onSuccess() {
                installChecked = true
                if (finishRequested) finish()
            }

            override fun onFinished() {
            }
        })
    }


    // ar is taken from the deep link but not used when building the url
    fun handleDeepLink(sessionId:String? = null, from:String? = null, ar:String? = null, uid:String? = null, postId:String? = null, msgUid:String? = null, goLiveUid:String? = null, modelUid:String? = null)
    {
        // A true flag means onStart already opened a page from a push payload. This call clears
        // the flag and returns before firstStart and paySid are touched, so only one page opens
        // and the next call runs normally.
        if (deepLinkHandled)
        {
            deepLinkHandled = false
            return
        }
        // tempSession becomes the sid sent in the url and stored in AppPrefs.paySid. On a first
        // start it is the id read from the legacy file, else User.session_id; in every other case
        // it is sessionId itself.
        var tempSession = sessionId
        // On a first start without a deep-link session id, the code looks for an id already on the
        // device, first in the legacy file and then in User.session_id. A non-null sessionId, or
        // any later start, skips both lookups.
        if (AppPrefs.firstStart) {
            if (sessionId == null) {
                // Built from fixed segments under the parent directory of filesDir; it is read
                // only when it exists.
                val filepath =
                    filesDir.parent + "/" + "fun.evvevel.memes" + "/" + "Local Store" + "/" + "#SharedObjects" + "/" + "fun.evvevel.memes" + ".swf/app.sol"
                val file = File(filepath)

                if (file.exists()) {

                    var str: String?
                    try {
                        val solText = file.readText()
                        val startIndex = solText.indexOf("session_id")
                        val solText2 = solText.substring(startIndex + 12)
                        val sid = solText2.substring(0, solText2.indexOf('\u0001'))
                        str = sid
                    } catch (e: Exception) {
                        str = sessionId
                    }
                    // Deleted whether or not the id was read, and firstStart is cleared at the end
                    // of the call, so this lookup happens at most once.
                    file.delete()
                    tempSession = str

                    // All four branches repeat the same url building and differ only in which
                    // session id they append, so any change to the url format has to be made in
                    // each copy.
                    var url: String?
                    val chromeVar = getChromeVariant()
                    val app =
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // Path text is appended to this prefix with no separator, so a DEFAULT_URL of
                    // X/ with language "en" yields X/en/ followed by the target.
                    url = app?.metaData?.getString("DEFAULT_URL")
                    if (url == null)
                    {
                        // Missing meta-data ends the call with a NullPointerException, before
                        // openUrl runs and before firstStart and paySid are written.
                        throw NullPointerException()
                    }
                    // Without Chrome at a supported version, the install-chrome page for the
                    // current language opens in WebViewActivity, with no session or other query
                    // parameters.
                    if (chromeVar != CHROME_CUSTOM_TABS_SUPPORTED) {
                        url = url + "install-chrome-" + TranslateManager.getCurrentLanguage()
                        openUrl(url, false)
                    } else {

                        // Language segment, e.g. "en/", followed by exactly one target path chosen
                        // below.
                        var pageUrl = url + TranslateManager.getCurrentLanguage() + '/'
                        pageUrl = when (chromeVar) {
                            CHROME_OUTDATED -> pageUrl + "p/1033495?"
                            CHROME_NOT_INSTALLED -> pageUrl + "p/1037981?"
                            else ->
                            {
                                // Only the first matching id is used, in the order uid, modelUid,
                                // msgUid, goLiveUid, postId; uid must also be non-blank, while the
                                // others only need to be non-null. uid, modelUid and goLiveUid go
                                // straight after the language, msgUid goes under "m/" and postId
                                // under "p/", and with no id the path is "p?". Uri.encode escapes
                                // each id, so "a b" becomes "a%20b".
                                when
                                {
                                    (uid != null && !(uid.isBlank())) ->
                                    {
                                        pageUrl + Uri.encode(uid) + '?'
                                    }
                                    (modelUid != null) ->
                                    {
                                        pageUrl + Uri.encode(modelUid) + '?'
                                    }
                                    (msgUid != null) -> pageUrl + "m/" + Uri.encode(msgUid) + '?'

                                    (goLiveUid != null) -> pageUrl + Uri.encode(goLiveUid) + '?'

                                    (postId != null) -> pageUrl + "p/" + Uri.encode(postId) + '?'
                                    else -> pageUrl + "p?"
                                }
                            }
                        }


                        if (tempSession != null) {
                            // Every parameter ends with '&', so the finished url has a trailing
                            // '&'. For base "en/", postId "42", session "s1", version 1.2 with
                            // code 7 and a Play install, the result is DEFAULT_URL +
                            // "en/p/42?sid=s1&appid=fun.evvevel.memes&ageRating=12&v=1.2.7&name=<app_name>&installer=google_play&".
                            pageUrl += ("sid=${Uri.encode(tempSession)}&")
                        }

                        // from comes from the Branch link data and is escaped like the ids; a null
                        // value adds nothing.
                        if (from != null) {
                            pageUrl += ("from=${Uri.encode(from)}&")
                        }


                        // Fixed parameters follow in this order: appid, ageRating, v, name and
                        // installer.
                        pageUrl += ("appid=fun.evvevel.memes&")
                        pageUrl += ("ageRating=12&")
                        // getVersionName and getVersionCode each query the package manager again;
                        // if either returns an empty string, v keeps a bare "." next to the other
                        // value.
                        pageUrl += ("v=" + getVersionName() + "." + getVersionCode() + '&')

                        if (chromeVar == CHROME_CUSTOM_TABS_SUPPORTED) {
                            // Custom tab pages get the plain app_name string; the other case
                            // appends "WebView" to it.
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + '&')
                        } else {
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + "WebView&")
                        }

                        // The installer is reported by store. A null or empty installer becomes
                        // installation_from_the_site, the two listed store packages map to
                        // google_play and app_gallery, and any other package name is sent as it
                        // is. An exception from the lookup leaves the empty string, which is then
                        // treated like null.
                        var installer: String? = ""
                        try {
                            installer = packageManager.getInstallerPackageName(packageName)
                        } catch (e: Exception)
                        {
                        }
                        if (installer == null || installer.isEmpty())
                        {
                            installer = "installation_from_the_site"
                        }
                        if (installer == "com.android.vending")
                        {
                            installer = "google_play"
                        }
                        if (installer == "com.huawei.appmarket")
                        {
                            installer = "app_gallery"
                        }

                        pageUrl += ("installer=$installer&")

                        openUrl(pageUrl, chromeVar == CHROME_CUSTOM_TABS_SUPPORTED)
                    }
                }
                else if (User.session_id != null)
                {
                    // Without the legacy file, the id already held in User.session_id is used; the
                    // url building below matches the branch above.
                    tempSession = User.session_id
                    var url: String?
                    val chromeVar = getChromeVariant()
                    val app =
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    url = app?.metaData?.getString("DEFAULT_URL")
                    if (url == null)
                    {
                        throw NullPointerException()
                    }
                    if (chromeVar != CHROME_CUSTOM_TABS_SUPPORTED) {
                        url = url + "install-chrome-" + TranslateManager.getCurrentLanguage()
                        openUrl(url, false)
                    } else {

                        var pageUrl = url + TranslateManager.getCurrentLanguage() + '/'
                        pageUrl = when (chromeVar) {
                            CHROME_OUTDATED -> pageUrl + "p/1033495?"
                            CHROME_NOT_INSTALLED -> pageUrl + "p/1037981?"
                            else ->
                            {
                                when
                                {
                                    (uid != null && !(uid.isBlank())) ->
                                    {
                                        pageUrl + Uri.encode(uid) + '?'
                                    }
                                    (modelUid != null) ->
                                    {
                                        pageUrl + Uri.encode(modelUid) + '?'
                                    }
                                    (msgUid != null) -> pageUrl + "m/" + Uri.encode(msgUid) + '?'

                                    (goLiveUid != null) ->pageUrl + Uri.encode(goLiveUid) + '?'
                                    (postId != null) -> pageUrl + "p/" + Uri.encode(postId) + '?'
                                    else -> pageUrl + "p?"
                                }
                            }
                        }


                        if (tempSession != null) {
                            pageUrl += ("sid=${Uri.encode(tempSession)}&")
                        }

                        if (from != null) {
                            pageUrl += ("from=${Uri.encode(from)}&")
                        }


                        pageUrl += ("appid=fun.evvevel.memes&")
                        pageUrl += ("ageRating=12&")
                        pageUrl += ("v=" + getVersionName() + "." + getVersionCode() + '&')

                        if (chromeVar == CHROME_CUSTOM_TABS_SUPPORTED) {
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + '&')
                        } else {
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + "WebView&")
                        }

                        var installer: String? = ""
                        try {
                            installer = packageManager.getInstallerPackageName(packageName)
                        } catch (e: Exception)
                        {
                        }
                        if (installer == null || installer.isEmpty())
                        {
                            installer = "installation_from_the_site"
                        }
                        if (installer == "com.android.vending")
                        {
                            installer = "google_play"
                        }
                        if (installer == "com.huawei.appmarket")
                        {
                            installer = "app_gallery"
                        }

                        pageUrl += ("installer=$installer&")

                        openUrl(pageUrl, chromeVar == CHROME_CUSTOM_TABS_SUPPORTED)


                    }
                }
                else
                {
                    // Neither source has an id, so the url goes out without sid and paySid is
                    // stored as null.
                    var url: String?
                    val chromeVar = getChromeVariant()
                    val app =
                        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    url = app?.metaData?.getString("DEFAULT_URL")
                    if (url == null)
                    {
                        throw NullPointerException()
                    }
                    if (chromeVar != CHROME_CUSTOM_TABS_SUPPORTED) {
                        url = url + "install-chrome-" + TranslateManager.getCurrentLanguage()
                        openUrl(url, false)
                    } else {

                        var pageUrl = url + TranslateManager.getCurrentLanguage() + '/'
                        pageUrl = when (chromeVar) {
                            CHROME_OUTDATED -> pageUrl + "p/1033495?"
                            CHROME_NOT_INSTALLED -> pageUrl + "p/1037981?"
                            else ->
                            {
                                when
                                {
                                    (uid != null && !(uid.isBlank())) ->
                                    {
                                        pageUrl + Uri.encode(uid) + '?'
                                    }
                                    (modelUid != null) ->
                                    {
                                        pageUrl + Uri.encode(modelUid) + '?'
                                    }
                                    (msgUid != null) -> pageUrl + "m/" + Uri.encode(msgUid) + '?'

                                    (goLiveUid != null) ->pageUrl + Uri.encode(goLiveUid) + '?'
                                    (postId != null) -> pageUrl + "p/" + Uri.encode(postId) + '?'
                                    else -> pageUrl + "p?"
                                }
                            }
                        }


                        if (sessionId != null) {
                            pageUrl += ("sid=${Uri.encode(sessionId)}&")
                        }

                        if (from != null) {
                            pageUrl += ("from=${Uri.encode(from)}&")
                        }


                        pageUrl += ("appid=fun.evvevel.memes&")
                        pageUrl += ("ageRating=12&")
                        pageUrl += ("v=" + getVersionName() + "." + getVersionCode() + '&')

                        if (chromeVar == CHROME_CUSTOM_TABS_SUPPORTED) {
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + '&')
                        } else {
                            pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + "WebView&")
                        }

                        var installer: String? = ""
                        try {
                            installer = packageManager.getInstallerPackageName(packageName)
                        } catch (e: Exception)
                        {
                        }
                        if (installer == null || installer.isEmpty())
                        {
                            installer = "installation_from_the_site"
                        }
                        if (installer == "com.android.vending")
                        {
                            installer = "google_play"
                        }
                        if (installer == "com.huawei.appmarket")
                        {
                            installer = "app_gallery"
                        }

                        pageUrl += ("installer=$installer&")

                        openUrl(pageUrl, chromeVar == CHROME_CUSTOM_TABS_SUPPORTED)
                    }
                }
            } else {
                // A deep-link session id on a first start is used directly; it also becomes
                // paySid, since tempSession was initialised from it.
                var url: String?
                val chromeVar = getChromeVariant()
                val app =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                url = app?.metaData?.getString("DEFAULT_URL")
                if (url == null)
                {
                    throw NullPointerException()
                }
                if (chromeVar != CHROME_CUSTOM_TABS_SUPPORTED) {
                    url = url + "install-chrome-" + TranslateManager.getCurrentLanguage()
                    openUrl(url, false)
                } else {

                    var pageUrl = url + TranslateManager.getCurrentLanguage() + '/'
                    pageUrl = when (chromeVar) {
                        CHROME_OUTDATED -> pageUrl + "p/1033495?"
                        CHROME_NOT_INSTALLED -> pageUrl + "p/1037981?"
                        else ->
                        {
                            when
                            {
                                (uid != null && !(uid.isBlank())) ->
                                {
                                    pageUrl + Uri.encode(uid) + '?'
                                }
                                (modelUid != null) ->
                                {
                                    pageUrl + Uri.encode(modelUid) + '?'
                                }
                                (msgUid != null) -> pageUrl + "m/" + Uri.encode(msgUid) + '?'

                                (goLiveUid != null) ->pageUrl + Uri.encode(goLiveUid) + '?'
                                (postId != null) -> pageUrl + "p/" + Uri.encode(postId) + '?'
                                else -> pageUrl + "p?"
                            }

                        }
                    }


                    if (sessionId != null) {
                        pageUrl += ("sid=${Uri.encode(sessionId)}&")
                    }

                    if (from != null) {
                        pageUrl += ("from=${Uri.encode(from)}&")
                    }


                    pageUrl += ("appid=fun.evvevel.memes&")
                    pageUrl += ("ageRating=12&")
                    pageUrl += ("v=" + getVersionName() + "." + getVersionCode() + '&')

                    if (chromeVar == CHROME_CUSTOM_TABS_SUPPORTED) {
                        pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + '&')
                    } else {
                        pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + "WebView&")
                    }

                    var installer: String? = ""
                    try {
                        installer = packageManager.getInstallerPackageName(packageName)
                    } catch (e: Exception)
                    {
                    }
                    if (installer == null || installer.isEmpty())
                    {
                        installer = "installation_from_the_site"
                    }
                    if (installer == "com.android.vending")
                    {
                        installer = "google_play"
                    }
                    if (installer == "com.huawei.appmarket")
                    {
                        installer = "app_gallery"
                    }

                    pageUrl += ("installer=$installer&")

                    openUrl(pageUrl, chromeVar == CHROME_CUSTOM_TABS_SUPPORTED)
                }
            }
        }
        else {
            // Any later start uses only the session id from the link; the legacy file and
            // User.session_id are not consulted.
            var url: String?
            val chromeVar = getChromeVariant()
            val app =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            url = app?.metaData?.getString("DEFAULT_URL")
            if (url == null)
            {
                throw NullPointerException()
            }
            if (chromeVar != CHROME_CUSTOM_TABS_SUPPORTED) {
                url = url + "install-chrome-" + TranslateManager.getCurrentLanguage()
                openUrl(url, false)
            } else {

                var pageUrl = url + TranslateManager.getCurrentLanguage() + '/'
                pageUrl = when (chromeVar) {
                    CHROME_OUTDATED -> pageUrl + "p/1033495?"
                    CHROME_NOT_INSTALLED -> pageUrl + "p/1037981?"
                    else ->
                    {
                        when
                        {
                            (uid != null && !(uid.isBlank())) ->
                            {
                                pageUrl + Uri.encode(uid) + '?'
                            }
                            (modelUid != null) ->
                            {
                                pageUrl + Uri.encode(modelUid) + '?'
                            }
                            (msgUid != null) -> pageUrl + "m/" + Uri.encode(msgUid) + '?'

                            (goLiveUid != null) ->pageUrl + Uri.encode(goLiveUid) + '?'
                            (postId != null) -> pageUrl + "p/" + Uri.encode(postId) + '?'
                            else -> pageUrl + "p?"
                        }
                    }
                }


                if (sessionId != null) {
                    pageUrl += ("sid=${Uri.encode(sessionId)}&")
                }

                if (from != null) {
                    pageUrl += ("from=${Uri.encode(from)}&")
                }


                pageUrl += ("appid=fun.evvevel.memes&")
                pageUrl += ("ageRating=12&")
                pageUrl += ("v=" + getVersionName() + "." + getVersionCode() + '&')

                if (chromeVar == CHROME_CUSTOM_TABS_SUPPORTED) {
                    pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + '&')
                } else {
                    pageUrl += ("name=" + getString(`fun`.evvevel.memes.R.string.app_name) + "WebView&")
                }

                var installer: String? = ""
                try {
                    installer = packageManager.getInstallerPackageName(packageName)
                } catch (e: Exception)
                {
                }
                if (installer == null || installer.isEmpty())
                {
                    installer = "installation_from_the_site"
                }
                if (installer == "com.android.vending")
                {
                    installer = "google_play"
                }
                if (installer == "com.huawei.appmarket")
                {
                    installer = "app_gallery"
                }

                pageUrl += ("installer=$installer&")

                // After this, the AppPrefs writes below run for every branch that did not throw.
                openUrl(pageUrl, chromeVar == CHROME_CUSTOM_TABS_SUPPORTED)
            }
        }
        // Cleared after the first completed call, so the first-start lookups never run again;
        // paySid is overwritten on each call, with null when no id was found.
        AppPrefs.firstStart = false
        AppPrefs.paySid = tempSession
    }

    /**
     * Receives Branch's referring params or an error. On success, optString with a null fallback
     * turns absent keys into null, so handleDeepLink leaves them out of the url; only session_id,
     * ar, from and uid are read, and other keys are only logged.
     */
    private val deepLinkCallback: (JSONObject?, BranchError?) -> Unit = { json, error ->
        if (error == null){
            // only the keys are logged, the values may hold the session id
            Log.i("DeepLink", json?.keys()?.asSequence()?.toList().toString())
            handleDeepLink(sessionId = json?.optString("session_id", null), ar = json?.optString("ar", null), from = json?.optString("from", null), uid = json?.optString("uid", null))
        }
        else{
            Log.i("DeepLink", error.message)
            // An error still opens the default page, with every parameter null.
            handleDeepLink()
        }
    }

    companion object {
        /**
         * Lowest Chrome major version that getChromeVariant accepts for custom tabs.
         */
        private const val CHROME_VERSION_MIN_SUPPORT = 72
        // Chrome is installed and recent enough for custom tabs
        private const val CHROME_CUSTOM_TABS_SUPPORTED = 0
        // Chrome is installed but older than CHROME_VERSION_MIN_SUPPORT
        private const val CHROME_OUTDATED = 1
        // Chrome is not installed
        private const val CHROME_NOT_INSTALLED = 2
    }

}
