/*
 * Checks the TLS setup that GrsTls supplies by fetching over HTTPS from a local TlsEchoServer,
 * which serves a certificate from a test keystore resource. A server whose keystore chains to the
 * bundled CA must answer, and one from another CA must fail in the handshake. Conscrypt is
 * switched off, so the JVM's own TLS provider carries the connection.
 */
package com.huawei.hms.framework.network.grs.h.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import host.TlsEchoServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GrsTlsTest {
    private static String get(String keyStore) throws Exception {
        // Each call opens a fresh server and closes it once the body is read. A completed request
        // reads back as GET /grs, and a rejected certificate surfaces from getInputStream as an
        // SSLHandshakeException.
        try (TlsEchoServer server = new TlsEchoServer(GrsTlsTest.class.getResourceAsStream("/tls/" + keyStore), "changeit")) {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + server.port() + "/grs").openConnection();
            c.setSSLSocketFactory(GrsTls.socketFactory(RuntimeEnvironment.getApplication()));
            c.setHostnameVerifier(GrsTls.hostnameVerifier());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    @Test
    public void trustsOnlyTheCaOfTheBundledStore() throws Exception {
        assertEquals("GET /grs", get("grs_server.p12"));
        try {
            get("other_server.p12");
            fail("a server of another CA was trusted");
        } catch (SSLHandshakeException expected) {
        }
    }
}
