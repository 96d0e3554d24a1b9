package dis.ccsi.hopi.cz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;

import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import uploadserver.UploadServer;

/**
 * Test helper: a fresh server stand-in on the port that the build's "server.url" names (see the
 * pom), and the phone as a registered device with its permissions.
 */
public final class StandIn {

    /** Registered in stubs/uploadserver/data.json; its settings ask for an NFC login. */
    public static final String DEVICE_ID = "358240051111110";

    private StandIn() {
    }

    public static UploadServer start() throws IOException {
        UploadServer server = new UploadServer(Integer.getInteger("standin.port"),
                new File("stubs/uploadserver/data.json"));
        server.start();
        return server;
    }

    public static void registeredPhone(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /**
     * Starts the app as a user does on the registered phone: the splash gets the settings from
     * the running stand-in and opens MainActivity's home screen.
     */
    public static ActivityController<MainActivity> startMain() {
        forgetDatabase();
        registeredPhone(DEVICE_ID);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        await(() -> true);
        return main;
    }

    /** The list of the screen that is showing, once its answer has filled it. */
    public static ListView awaitList(MainActivity main, int listId) {
        await(() -> {
            ListView list = main.findViewById(listId);
            return list != null && list.getAdapter() != null;
        });
        return main.findViewById(listId);
    }

    /** A tag scanned as Android delivers it: its id (hex) and one text record. */
    public static void scan(ActivityController<MainActivity> main, String hexId, String text) {
        byte[] id = new byte[hexId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
        }
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_ID, id);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[] {new NdefMessage(NdefRecord.createTextRecord("sk", text))});
        main.newIntent(intent);
    }

    /** DatabaseHandler is a process-wide singleton; each test gets one on its own application. */
    public static DatabaseHandler freshDatabase() {
        forgetDatabase();
        return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Leaves no database bound to an earlier test's application. */
    public static void forgetDatabase() {
        try {
            Field instance = DatabaseHandler.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the background requests have answered and their results are
     * shown, or the time is up.
     */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
