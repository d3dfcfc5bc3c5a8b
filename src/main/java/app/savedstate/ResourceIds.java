/*
 * Holds the generated saved_state view id in a mutable static field.
 */
package app.savedstate;

import com.dormevo.ixvovex.R;

public final class ResourceIds {

    public static int stateViewId = R.id.saved_state;
}
