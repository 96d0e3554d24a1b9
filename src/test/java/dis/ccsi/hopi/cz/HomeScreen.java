package dis.ccsi.hopi.cz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import dis.ccsi.hopi.cz.manager.AppManager;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

/**
 * Test helper: the app started as the user starts it (splash screen, settings from the server
 * stand-in), ending on MainActivity's home screen; and a database of the test's own.
 */
final class HomeScreen {

    private HomeScreen() {
    }

    static MainActivity open() {
        StandIn.registeredPhone(StandIn.DEVICE_ID);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        StandIn.await(() -> new AppManager(splash).getMobileSettings() != null);
        // the splash animation (2 s) ends and opens the home screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** DatabaseHandler is a process-wide singleton; each test gets one on its own application. */
    static DatabaseHandler freshDatabase() {
        forgetDatabase();
        return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Leaves no database bound to this test's application for the tests after it. */
    static void forgetDatabase() {
        try {
            Field instance = DatabaseHandler.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
