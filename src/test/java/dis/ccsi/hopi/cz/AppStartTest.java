/*
 * Each test starts an UploadServer with StandIn.start() and stops it afterwards, then drives
 * SplashScreenActivity through Robolectric. The first test follows a registered device from the
 * splash to MainActivity and prints the visible home screen. The second checks that a pause and
 * resume after the connectivity broadcast cause no second GetSettings call. The third checks that
 * an unknown device id gets the not-registered dialog and no next screen. StandIn.await is used to
 * wait for conditions that the app's background work makes true.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import dis.ccsi.hopi.cz.manager.AppManager;
import uploadserver.UploadServer;

/**
 * The app's start against the server stand-in: SplashScreenActivity requests the settings and
 * opens MainActivity's home screen. `mvn test -Dtest=AppStartTest` also prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Recreated for each test, so the API calls it records never carry over between tests.
     */
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The device id is registered before the splash is built, because setup() already runs create,
     * start and resume, where the splash begins its work.
     */
    private SplashScreenActivity startSplash(String deviceId) {
        StandIn.registeredPhone(deviceId);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return splash.get();
    }

    @Test
    public void registeredDeviceGetsItsSettingsAndHomeScreen() {
        final SplashScreenActivity splash = startSplash(StandIn.DEVICE_ID);
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A fresh AppManager reads what the splash stored, so the settings were persisted by the
        // time MainActivity was started.
        assertEquals("Sklad Praha", new AppManager(splash).getMobileSettings().getObjectName());

        // Building MainActivity from the intent the splash sent gives it the same extras it gets
        // in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StringBuilder screen = new StringBuilder("Home screen: " + main.getActionBar().getTitle() + "\n");
        print(main.findViewById(R.id.container), screen);
        System.out.println(screen);
        // isShown also requires every parent to be visible, so this proves the button is really on
        // screen.
        assertTrue(main.findViewById(R.id.vratnica_vstup).isShown());
    }

    @Test
    public void connectivityHeldByAndroidDoesNotRequestTheSettingsAgainOnResume() {
        // Android hands its last connectivity broadcast to each receiver as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.registeredPhone(StandIn.DEVICE_ID);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Waits until the first call has reached the server, so the pause and resume happen after
        // the settings request went out.
        StandIn.await(() -> !server.getApiFunctions().isEmpty());
        splash.pause().resume();
        // Gives the app time to send a second request. The assertion below then requires the log
        // to still hold exactly one GetSettings.
        StandIn.await(() -> server.getApiFunctions().size() > 1);
        assertEquals(List.of("GetSettings"), server.getApiFunctions());
        // The first get returns the MainActivity start. The second being null shows that no
        // further activity was started after resume.
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void unknownDeviceIsToldItIsNotRegistered() {
        final SplashScreenActivity splash;
        // The stand-in answers only once the logo's animation has ended.
        synchronized (server) {
            splash = startSplash("000000000000000");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.title_system_mobil_not_registered),
                shadowOf(dialog).getTitle().toString());
        // The unregistered device must stay on the splash, with no activity started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, together with all
     * its children. A TextView is printed by its text and an ImageButton by its resource entry
     * name.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageButton) {
            // getResourceEntryName throws Resources.NotFoundException for an id that is not a
            // resource, so each visible ImageButton reached here needs an id from resources.
            out.append("  [").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
