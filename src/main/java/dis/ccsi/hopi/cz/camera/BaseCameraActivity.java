package dis.ccsi.hopi.cz.camera;

import android.app.Activity;

/**
 * Base of the camera screens: a plain framework Activity, so they get the Holo action bar through
 * getActionBar().
 */
public abstract class BaseCameraActivity extends Activity {
}
