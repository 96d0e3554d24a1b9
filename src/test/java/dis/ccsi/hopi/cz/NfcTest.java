/*
 * Delivers tags the way Android does, through StandIn.scan with a hex id and a text, and checks
 * what the screen currently showing does with each one. On the home screen a user's tag logs in or
 * out, and an unknown tag shows the server's error. The gate list matches a car and opens the
 * camera, the cargo screen collects three tags before opening the camera, and the commander screen
 * sends patrol scans online or queues them offline for a later sync. The server is started and
 * stopped around each test, and MainActivity is kept as a controller so scans can be delivered to
 * it.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.manager.AppManager;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import uploadserver.UploadServer;

/**
 * Tags delivered as Android delivers them reach the job of the screen that is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    /**
     * Tag ids that the test data links to two users and to car 101.
     */
    private static final String JAN = "04A1B2C3D4E580";
    private static final String PETR = "04B2C3D4E5F681";
    private static final String CAR_101 = "04C3D4E5F60782";

    private UploadServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        main = StandIn.startMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void scan(String hexId, String text) {
        StandIn.scan(main, hexId, text);
    }

    private ListView open(int button, int list) {
        main.get().findViewById(button).performClick();
        return StandIn.awaitList(main.get(), list);
    }

    @Test
    public void homeScreenLogsInAndOutWithTheUsersTag() {
        AppManager appManager = new AppManager(main.get());
        scan(JAN, "Jan Novák");
        // Login goes through the server, so the test waits for AppManager to report it.
        StandIn.await(appManager::isLoggedIn);
        assertEquals("Jan Novák", main.get().getActionBar().getSubtitle());
        // The server now tracks one logged-in user.
        assertEquals(1, server.getLoggedIn().size());

        // Scanning the same user's tag again logs that user out.
        scan(JAN, "Jan Novák");
        StandIn.await(() -> !appManager.isLoggedIn());
        assertNull(main.get().getActionBar().getSubtitle());
        assertTrue(server.getLoggedIn().isEmpty());

        // another user's tag logs out the user who is logged in, on the server too
        scan(JAN, "Jan Novák");
        StandIn.await(appManager::isLoggedIn);
        // A different user's tag ends the current session rather than switching users.
        scan(PETR, "Petr Svoboda");
        StandIn.await(() -> !appManager.isLoggedIn());
        assertTrue(server.getLoggedIn().isEmpty());
    }

    @Test
    public void unknownTagShowsTheServersError() {
        // An id the server does not know, so the server replies with an error message.
        scan("0102030405", "?");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(new AppManager(main.get()).isLoggedIn());
        // The alert shows the server's error text, so the message must not be empty.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().length() > 0);
    }

    @Test
    public void vratnicaListMatchesTheCarsTag() {
        ListView list = open(R.id.vratnica_vstup, R.id.list_vratnica);

        // Scanning the car's tag shows a dialog and stores the tag data on the matching list item.
        scan(CAR_101, "1AB 2345");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Car car = (Car) list.getAdapter().getItem(0);
        assertEquals(CAR_101, car.getNfcTagData().getId());
        // Confirming the dialog starts the camera activity with the car attached.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent camera = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CAR_101, ((Car) camera.getParcelableExtra(CameraActivity.CAR_TAG)).getNfcTagData().getId());
        // the camera gets the car as Android delivers it, through a Parcel
        Parcel parcel = Parcel.obtain();
        camera.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Car's class loader is set so the extra can be unparcelled from the rebuilt intent.
        delivered.setExtrasClassLoader(Car.class.getClassLoader());
        Car sent = delivered.getParcelableExtra(CameraActivity.CAR_TAG);
        // The id, object id and tag id must all survive the Parcel round trip.
        assertEquals(101, sent.getId());
        assertEquals("10", sent.getObjectId());
        assertEquals(CAR_101, sent.getNfcTagData().getId());

        // A tag matching no car on this screen shows the "cars not found" alert.
        scan("0A0B0C0D", "?");
        assertEquals(main.get().getString(R.string.title_vratnica_cars_not_found),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void threeCargoTagsOpenTheCameraWithThem() {
        ListView list = open(R.id.cargo_vyjazd, R.id.list_cargo);
        scan("11", "truck");
        scan("22", "trailer");
        // After two scans, the second row's checkbox is ticked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cargo_nfc_chkbox)).isChecked());
        // the checked truck row recycled for the driver, who is not scanned yet
        View recycled = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertFalse(((CheckBox) recycled.findViewById(R.id.cargo_nfc_chkbox)).isChecked());
        // The camera is not started while only two of the three tags are scanned.
        assertNull(shadowOf(main.get()).peekNextStartedActivity());
        // The third tag completes the set and starts the camera.
        scan("33", "driver");

        Intent camera = shadowOf(main.get()).getNextStartedActivity();
        // The extras carry the vyjazd flag and each tag under its role, in scan order: truck, then
        // trailer, then driver.
        assertTrue(camera.getBooleanExtra("vyjazd", false));
        assertEquals("11", ((NfcTagData) camera.getParcelableExtra(CameraActivity.CARGO_NFC_TRUCK_TAG)).getId());
        assertEquals("trailer", ((NfcTagData) camera.getParcelableExtra(CameraActivity.CARGO_NFC_TRAILER_TAG)).getText());
        assertEquals("33", ((NfcTagData) camera.getParcelableExtra(CameraActivity.CARGO_NFC_DRIVER_TAG)).getId());
    }

    @Test
    public void patrolScanIsSentOnlineAndKeptOffline() {
        open(R.id.btn_velitel, R.id.list_velitel);
        scan("44", "Brána 1");
        // While online, the patrol scan reaches the server with its tag id.
        StandIn.await(() -> !server.getPatrolRecords().isEmpty());
        assertEquals("44", server.getPatrolRecords().get(0).get("nfcTagId"));

        ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        scan("55", "Brána 2");
        // The offline scan is kept in the local database, waiting to be synced.
        assertEquals(1, DatabaseHandler.getInstance(main.get()).getVelitelNfcObchodzkaCountSynchroWaiting());

        shadowOf(cm).setActiveNetworkInfo(online);
        ListView drawer = (ListView) main.get().getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Returns to the home section, where the sync button is.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        StandIn.await(() -> true);
        main.get().findViewById(R.id.photos_synchro_btn).performClick();
        // Syncing sends the queued scan as the server's second record, and the waiting counter
        // drops to 0.
        StandIn.await(() -> server.getPatrolRecords().size() == 2);
        assertEquals("55", server.getPatrolRecords().get(1).get("nfcTagId"));
        assertEquals("0", ((TextView) main.get().findViewById(R.id.photos_synchro_waiting)).getText().toString());
    }
}
