package com.dormevo.ixvovex.util;

import java.security.Provider;

/**
 * The security provider the mail senders register before they open an SMTP session: it names
 * the platform's TLS implementations, which the TLS connection of the session uses.
 */
public final class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
        put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
        put("Alg.Alias.SSLContext.TLSv1", "TLS");
        put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
        put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
    }
}
