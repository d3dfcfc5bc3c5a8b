/*
 * Picks the Provider implementation from the platform SDK level. A nested holder class reads that
 * level once through reflection, so this class also loads on platforms where android.os.Build is
 * absent.
 */
package sdk;

import factory.ProviderFactory;
import modern.ModernProvider;
import provider.Provider;

import java.lang.reflect.Field;

/**
 * Android 扩展：在 Android 34+ 或无法读取 SDK 版本（如无 android.os.Build 的平台）时使用 ModernProvider；
 * 低版本继续 fallback 到父类的默认 Provider。
 */
public class SdkAwareProvider extends ProviderFactory {

    @Override
    public Provider newProvider() {
        if (isSdkAtLeast(34)) {
            return new ModernProvider();
        }
        return super.newProvider();
    }

    private boolean isSdkAtLeast(int minSdk) {
        Integer sdk = SdkVersion.SDK_INT;
        // A null level means the level is unknown and counts as new enough. For example, 33
        // returns false and falls back to the parent, while 34 or null selects ModernProvider.
        return sdk == null || sdk >= minSdk;
    }

    /** Lazy-load android.os.Build.VERSION.SDK_INT once, reflectively; non-positive values count as unknown. */
    private static final class SdkVersion {
        static final SdkVersion INSTANCE = new SdkVersion();
        /**
         * Set when SdkVersion is first used. The JVM runs that class initialization only once, so
         * every later call reads the cached value.
         */
        static final Integer SDK_INT = loadSdkInt();

        private static Integer loadSdkInt() {
            Integer sdk;
            try {
                Class<?> versionCls = Class.forName("android.os.Build$VERSION");
                Field f = versionCls.getField("SDK_INT");
                Object v = f.get(null);
                sdk = (v instanceof Integer) ? (Integer) v : null;
            } catch (Throwable ignore) {
                sdk = null;
            }
            return sdk != null && sdk > 0 ? sdk : null;
        }
    }
}
