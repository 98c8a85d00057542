/*
 * Checks that PackageUtils returns the app's package name and "0" for a null context. It also
 * checks that SslUtils's socket factory, trust manager and hostname verifier match the platform.
 */
package com.gartebex

import com.weltazo.tool.PackageUtils
import com.weltazo.tool.SslUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket

/** com.weltazo.tool: PackageUtils and SslUtils. */
@RunWith(RobolectricTestRunner::class)
class ToolUtilsTest {
    @Test fun packageNameOrZero() {
        assertEquals("com.tjhry.zhanjing.hry", PackageUtils.getAppPackageName(RuntimeEnvironment.getApplication()))
        assertEquals("0", PackageUtils.getAppPackageName(null))
    }

    @Test fun sslPartsKeepThePlatformChecks() {
        assertTrue(SslUtils.createSocketFactory().createSocket() is SSLSocket)
        val issuers = SslUtils.createTrustManager().acceptedIssuers
        assertTrue(issuers.isNotEmpty())
        // The trust manager reports the same number of accepted issuers as SystemTrustManager.
        assertEquals(issuers.size, SslUtils.SystemTrustManager().acceptedIssuers.size)
        // The proxied session throws on getPeerCertificates and returns null for every other
        // method. verify must answer false for it instead of throwing.
        val unverified = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSLSession::class.java)) { _, method, _ ->
            if (method.name == "getPeerCertificates") throw SSLPeerUnverifiedException("no certificate") else null
        } as SSLSession
        assertFalse(SslUtils.SystemHostnameVerifier().verify("example.org", unverified))
    }
}
