package base;

import android.app.Application;

/**
 * Base of the application class. POSApp keeps all of its state itself, so nothing is added here.
 */
public abstract class BaseApplication extends Application {
}
