package app.ui.helpers;

import java.util.regex.Pattern;

/**
 * Input patterns of the forms: e-mail addresses and IPv4 addresses (four numbers 0 to 255).
 */
public class Patterns {

    public static final Pattern EMAIL = android.util.Patterns.EMAIL_ADDRESS;

    public static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
}
