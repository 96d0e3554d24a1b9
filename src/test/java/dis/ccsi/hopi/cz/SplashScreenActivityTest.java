/*
 * With no active network and settings stored earlier through AppManager, the splash screen shows a
 * dialog. Pressing its positive button must start MainActivity with the "appOffline" flag and the
 * stored settings as "apiSettings". That intent then starts MainActivity itself, which must put
 * MainFragment in its container.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dis.ccsi.hopi.cz.api.response.ApiSettingsResponse;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.Settings;
import dis.ccsi.hopi.cz.fragments.MainFragment;
import dis.ccsi.hopi.cz.manager.AppManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void offlineChoiceOpensHomeWithStoredSettings() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network so the splash takes the path that shows the dialog checked
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        MobileSettings stored = new MobileSettings();
        stored.setObjectName("Sklad Praha");
        // Stored before the splash is built, so the offline choice has settings to pass on. The
        // object name is the value the intent is checked for.
        new AppManager(app).storeApiSettings(new ApiSettingsResponse(new Settings(stored)));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the next activity has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("appOffline", false));
        ApiSettingsResponse settings = next.getParcelableExtra("apiSettings");
        assertEquals("Sklad Praha", settings.getResponse().getSettings().getObjectName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets posted fragment transactions run before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }
}
