package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dis.ccsi.hopi.cz.manager.AppManager;
import uploadserver.UploadServer;

/**
 * The app's start against the server stand-in: SplashScreenActivity requests the settings and
 * opens MainActivity's home screen. `mvn test -Dtest=AppStartTest` also prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashScreenActivity startSplash(String deviceId) {
        StandIn.registeredPhone(deviceId);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return splash.get();
    }

    @Test
    public void registeredDeviceGetsItsSettingsAndHomeScreen() {
        final SplashScreenActivity splash = startSplash(StandIn.DEVICE_ID);
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sklad Praha", new AppManager(splash).getMobileSettings().getObjectName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StringBuilder screen = new StringBuilder("Home screen: " + main.getActionBar().getTitle() + "\n");
        print(main.findViewById(R.id.container), screen);
        System.out.println(screen);
        assertTrue(main.findViewById(R.id.vratnica_vstup).isShown());
    }

    @Test
    public void unknownDeviceIsToldItIsNotRegistered() {
        final SplashScreenActivity splash = startSplash("000000000000000");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.title_system_mobil_not_registered),
                shadowOf(dialog).getTitle().toString());
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageButton) {
            out.append("  [").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
