package app.payload;

import java.nio.charset.StandardCharsets;

/** Text to the bytes that a payload carries. */
final class BaseService {
    private BaseService() {
    }

    static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
