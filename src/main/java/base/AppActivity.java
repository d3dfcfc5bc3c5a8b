package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app: an AppCompatActivity, so each screen has the support action
 * bar, the support fragment manager and the back-press dispatcher.
 */
public abstract class AppActivity extends AppCompatActivity {
}
