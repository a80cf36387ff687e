package com.zalnerex.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zalnerex.settings.module.connect.SettingWlanAct
import com.zalnerex.settings.module.connect.SettingWlanDetailAct
import com.zalnerex.settings.ui.SettingAuthLinkActivity
import com.zalnerex.settings.util.CheckWifiLoginUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private const val PASSING_PAGE = "<html>连接成功！示例企业</html>"

/**
 * The check page's host does not exist here: the JVM's HTTP proxy setting points the app's
 * requests at a MockWebServer on this machine, which answers with [page].
 */
@RunWith(RobolectricTestRunner::class)
class AuthCheckTest {
    private val server = MockWebServer()
    private var page = MockResponse().setBody(PASSING_PAGE)

    private val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = page
        }
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
        resetAppState()
        grantGate()
        connectTo("Lab")
    }

    @After
    fun tearDown() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
        closeAll()
    }

    private fun failingPage() {
        page = MockResponse().setBody("<html>请登录</html>")
    }

    private fun capabilities(captivePortal: Boolean?) {
        val capabilities = captivePortal?.let {
            ShadowNetworkCapabilities.newInstance().also { caps ->
                if (it) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
            }
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun check(): Boolean {
        var answer: Boolean? = null
        CheckWifiLoginUtils.checkWifiAuth(app) { answer = it }
        awaitMain { answer != null }
        return answer!!
    }

    @Test
    fun theCheckPassesWithoutANetworkOrWithThePassingPage() {
        assertTrue(check())
        assertEquals("GET ${CheckWifiLoginUtils.XH_URL} HTTP/1.1", server.takeRequest().requestLine)

        shadowOf(connectivity).setActiveNetworkInfo(null)
        var answer: Boolean? = null
        CheckWifiLoginUtils.checkWifiAuth(app) { answer = it }
        assertEquals(true, answer)
    }

    @Test
    fun aFailingPageAsksTheNetworkCapabilities() {
        failingPage()
        capabilities(captivePortal = true)
        assertFalse(check())
        capabilities(captivePortal = false)
        assertTrue(check())
        capabilities(captivePortal = null)
        assertFalse(check())
        page = MockResponse().setResponseCode(500).setBody(PASSING_PAGE)
        capabilities(captivePortal = true)
        assertFalse(check())
    }

    /**
     * The screen's auth link shows while the check fails behind a captive portal, opens the portal
     * for a result, and goes once the check passes on return. Returns the screen.
     */
    private fun <T : Activity> authLinkFollowsTheCheck(open: () -> T): T {
        failingPage()
        capabilities(captivePortal = true)
        val screen = open()
        val link = screen.findViewById<TextView>(R.id.tvAuthNetwork)
        awaitMain { link.visibility == View.VISIBLE }

        tap(link)
        val portal = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SettingAuthLinkActivity::class.java.name, portal.intent.component!!.className)
        page = MockResponse().setBody(PASSING_PAGE)
        shadowOf(screen).receiveResult(portal.intent, Activity.RESULT_OK, null)
        awaitMain { link.visibility == View.GONE }
        return screen
    }

    @Test
    fun theWlanScreenShowsTheAuthLinkWhileTheCheckFailsAndOpensThePortal() {
        val wlan = authLinkFollowsTheCheck { launch<SettingWlanAct>().get() }
        val link = wlan.findViewById<TextView>(R.id.tvAuthNetwork)

        failingPage()
        broadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitMain { link.visibility == View.VISIBLE }

        shadowOf(wlan).clearNextStartedActivities()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(link)
        assertNull(shadowOf(wlan).nextStartedActivity)
    }

    @Test
    fun theDetailScreenShowsTheAuthLinkWhileTheCheckFails() {
        authLinkFollowsTheCheck { launch<SettingWlanDetailAct>().get() }
    }

    @Test
    fun thePortalClosesOnceTheCheckPasses() {
        val portal = launch<SettingAuthLinkActivity>().get()
        assertEquals("http://portal.example/data/wifi.html", shadowOf(portal.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        awaitMain { portal.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(portal).resultCode)
        assertEquals(app.getString(R.string.net_auth_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun everyNavigationChecksAgainAndTheTimeoutClosesThePortal() {
        failingPage()
        val portal = launch<SettingAuthLinkActivity>().get()
        val webView = portal.findViewById<WebView>(R.id.webView)
        awaitMain { server.requestCount == 1 }

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://portal.example/login"))
        assertEquals("http://portal.example/login", shadowOf(webView).lastLoadedUrl)
        awaitMain { server.requestCount == 2 }
        assertFalse(portal.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(portal.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(portal).resultCode)
        assertEquals(app.getString(R.string.net_auth_time_out), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backWalksTheHistoryFirstAndBackOrUpCloseWithOk() {
        failingPage()
        val portal = launch<SettingAuthLinkActivity>().get()
        val webView = shadowOf(portal.findViewById<WebView>(R.id.webView))
        webView.setCanGoBack(true)
        portal.onBackPressed()
        assertEquals(1, webView.goBackInvocations)
        assertFalse(portal.isFinishing)

        webView.setCanGoBack(false)
        portal.onBackPressed()
        assertTrue(portal.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(portal).resultCode)

        val up = launch<SettingAuthLinkActivity>().get()
        assertTrue(up.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home)))
        assertTrue(up.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(up).resultCode)
    }
}
