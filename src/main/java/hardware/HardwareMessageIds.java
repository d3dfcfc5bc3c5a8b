package hardware;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class HardwareMessageIds {

    public static int CAMERA_UNAVAILABLE = R.string.CAMERA_UNAVAILABLE;
}
