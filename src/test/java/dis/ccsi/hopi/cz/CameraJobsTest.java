/*
 * Drives CameraActivity from the gate's vstup list and from the cargo screens against an
 * UploadServer, with a shadow Camera that hands back a real JPEG. setUp starts the server,
 * prepares the picture, a back camera, the camera feature, mounted storage and a database.
 * tearDown puts back the static camera, Wi-Fi and database state. The helpers open the camera from
 * the intent a screen started, shoot and send, then wait until the server holds the expected
 * uploads and no photo is still waiting in the database. The tests cover server records and
 * uploads, keeping photos locally when offline or on weak Wi-Fi, button states, a camera that
 * cannot open, and a single cargo record per series.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.fragments.cargo.CargoFragment;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import dis.ccsi.hopi.cz.sqlite.dto.CarVratnica;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import uploadserver.UploadServer;

/**
 * Photographing from the gate and cargo screens: CameraActivity against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.JpegCamera.class)
public class CameraJobsTest {

    /** ShadowCamera hands the JPEG callback an empty array; this one hands it a real picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because Robolectric makes a shadow per Camera instance. setUp fills it each test
         * with a 64x48 JPEG.
         */
        static byte[] jpeg;
        /**
         * The Camera last asked to focus, kept so shootAndSend can fire the autofocus callback
         * that ShadowCamera stored for it.
         */
        static Camera focusing;
        /**
         * When true, open() throws as if the camera could not be reached. tearDown resets it
         * because the field is static.
         */
        static boolean busy;
        /**
         * The real Camera this shadow is attached to; it is passed as the camera argument of the
         * callbacks.
         */
        @RealObject Camera real;

        @Implementation
        protected static Camera open(int cameraId) {
            // Throws the same RuntimeException type Camera.open raises when it cannot connect,
            // before ShadowCamera creates any camera.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Recorded before delegating, so the callback ShadowCamera keeps can later be reached
            // through focusing.
            focusing = real;
            super.autoFocus(callback);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            // The shutter and raw callbacks are ignored. Only the JPEG callback is called,
            // synchronously, with the prepared bytes.
            jpegCallback.onPictureTaken(jpeg, real);
        }
    }

    /**
     * The tags are scanned in truck, trailer and driver order by cargoCamera. The tests compare
     * their ids and texts with what the server received.
     */
    private static final NfcTagData TRUCK = new NfcTagData("0471", "1AB 2345");
    private static final NfcTagData TRAILER = new NfcTagData("0481", "1AC 9876");
    private static final NfcTagData DRIVER = new NfcTagData("04D1", "Karel Dvořák");

    private UploadServer server;
    private DatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A black 64x48 image encoded by ImageIO gives valid JPEG bytes. Their length is later
        // compared with the uploaded file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        JpegCamera.jpeg = jpeg.toByteArray();
        // A single back-facing camera at index 0, the camera feature and mounted external storage
        // are all set up before any activity is built.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // db is the handler the tests read rows and waiting counts from.
        db = StandIn.freshDatabase();
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowCamera.clearCameraInfo();
        JpegCamera.busy = false;
        // Restores full signal, since the weak-Wi-Fi test lowers this static level.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        StandIn.forgetDatabase();
    }

    /** Opens the camera the way the screen started it. */
    private static CameraActivity camera(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so the screen's views
        // exist on return.
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** Shoots (auto focus, then the picture 1 s later) and sends the shot. */
    private static void shootAndSend(CameraActivity camera) {
        ImageView shot = camera.findViewById(R.id.taken_image);
        Drawable before = shot.getDrawable();
        camera.findViewById(R.id.camera_shot).performClick();
        // The focus callback is fired by hand with success. Idling the main looper 1 s then lets
        // the delayed takePicture run.
        shadowOf(JpegCamera.focusing).invokeAutoFocusCallback(true, JpegCamera.focusing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the taken picture replaces the drawable seen before the click.
        StandIn.await(() -> shot.getDrawable() != before);
        camera.findViewById(R.id.camera_send).performClick();
    }

    private void awaitUploaded(int photos) {
        // Both must hold: the server saw exactly that many uploads, and no photo is still waiting
        // in the database, so the app has also recorded the result.
        StandIn.await(() -> server.getUploads().size() == photos && db.getPhotosCountSynchroWaiting() == 0);
    }

    /** From the gate's vstup list, the photo button of the first car's dialog. */
    private static Intent cameraForFirstVstupCar(MainActivity main) {
        main.findViewById(R.id.vratnica_vstup).performClick();
        // Opens the vstup list, clicks its first row and confirms with the positive button. The
        // main looper is then idled, so the camera intent is queued before it is taken.
        shadowOf(StandIn.awaitList(main, R.id.list_vratnica)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The cargo screen of the given home button, with the truck, trailer and driver scanned. */
    private static Intent cargoCamera(ActivityController<MainActivity> main, int button) {
        main.get().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails early if the button did not put CargoFragment into the container.
        assertTrue(main.get().getFragmentManager().findFragmentById(R.id.container) instanceof CargoFragment);
        for (NfcTagData tag : new NfcTagData[] {TRUCK, TRAILER, DRIVER}) {
            // After the truck, trailer and driver tags are scanned, the next started activity is
            // taken as the camera intent.
            StandIn.scan(main, tag.getId(), tag.getText());
        }
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** The end button stays disabled while the camera's upload runs. */
    private static boolean uploading(CameraActivity camera) {
        return !camera.findViewById(R.id.camera_end).isEnabled();
    }

    @Test
    public void carPhotographedFromVstupListIsEnteredAndItsPhotoUploaded() {
        shootAndSend(camera(cameraForFirstVstupCar(StandIn.startMain().get())));
        awaitUploaded(1);

        // Car 101 must be entered on the server, and the upload carries that same id as spzId.
        assertTrue(server.getEntered().containsKey(101L));
        Map<String, Object> upload = server.getUploads().get(0);
        assertEquals("sbs_vstup", upload.get("action"));
        assertEquals("101", upload.get("spzId"));
        // The uploaded file has the same length as the bytes takePicture handed to the screen.
        assertEquals(JpegCamera.jpeg.length, ((File) upload.get("file")).length());
        CarVratnica car = db.getAllVratnicaCars().get(0);
        // The car row keeps the seriesUUID the upload used. Its string status becomes "1", while
        // the photo row's Integer status becomes 1.
        assertEquals(upload.get("seriesUUID"), car.getVstupSeriesUUID());
        assertEquals("1", car.getVstupUploadStatus());
        assertEquals(Integer.valueOf(1), db.getAllPhotos().get(0).getUploadStatus());
    }

    @Test
    public void cargoVyjazdRecordIsStoredSentAndGetsTheServersId() {
        shootAndSend(camera(cargoCamera(StandIn.startMain(), R.id.cargo_vyjazd)));
        awaitUploaded(1);

        Map<String, Object> record = server.getCargoRecords().get(0);
        // The server-side record must carry an id, the vyjazd action and the scanned truck and
        // driver tags.
        assertNotNull(record.get("id"));
        assertEquals("inout_vyjazd", record.get("action"));
        assertEquals("0471", record.get("nfcTagIdTruck"));
        assertEquals("Karel Dvořák", record.get("nfcTagTextDriver"));
        CarCargo stored = db.getAllCargoCars().get(0);
        // The same seriesUUID in the server record, the stored CarCargo and the photo upload ties
        // all three together.
        assertEquals(record.get("seriesUUID"), stored.getSeriesUUID());
        assertEquals("1", stored.getUploadStatus());
        Map<String, Object> upload = server.getUploads().get(0);
        assertEquals("inout_vyjazd", upload.get("action"));
        assertEquals(stored.getSeriesUUID(), upload.get("seriesUUID"));
        assertEquals("04D1", upload.get("nfcTagIdDriver"));
    }

    @Test
    public void photoIsKeptForSynchroWhenOfflineOrOnWeakWifi() {
        Intent intent = cameraForFirstVstupCar(StandIn.startMain().get());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the screen keeps the photos locally and shows the
        // connection-error dialog. A second shot on the same screen must not open a new dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        CameraActivity offline = camera(intent);
        shootAndSend(offline);
        AlertDialog storedLocally = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offline.getString(R.string.error_conn_common), shadowOf(storedLocally).getTitle().toString());
        shootAndSend(offline);
        assertSame("the dialog shows once a camera screen", storedLocally, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.getEntered().isEmpty());
        assertFalse(uploading(offline));
        // Two shots are waiting as two photos, but only one car entry is waiting, since both
        // belong to the same vstup.
        assertEquals(1, db.getVratnicaCarsCountSynchroWaiting());
        assertEquals(2, db.getPhotosCountSynchroWaiting());

        // Wi-Fi needs at least 50 % for an upload; the entry itself still goes out
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // TYPE_WIFI connected at 49 % signal, just below the level named in the comment above.
        ShadowWifiManager.setSignalLevelInPercent(0.49f);
        // A new CameraActivity from the same intent picks up the changed network state.
        CameraActivity weakWifi = camera(intent);
        shootAndSend(weakWifi);
        // The third photo must end up waiting for synchro. The car entry for 101 still reaches the
        // server, and no upload is made.
        StandIn.await(() -> db.getPhotosCountSynchroWaiting() == 3);
        assertTrue(server.getEntered().containsKey(101L));
        assertFalse(uploading(weakWifi));
        assertTrue(server.getUploads().isEmpty());
    }

    @Test
    public void sendStaysOffAfterTheSeriesGridIsClosedWithoutAShot() {
        CameraActivity vyjazd = camera(cargoCamera(StandIn.startMain(), R.id.cargo_vyjazd));
        shootAndSend(vyjazd);
        awaitUploaded(1);
        // Opens and closes the series grid, then idles 2 s so any delayed view changes run before
        // the buttons are checked.
        vyjazd.findViewById(R.id.camera_history).performClick();
        vyjazd.findViewById(R.id.camera_history).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(vyjazd.findViewById(R.id.camera_shot).isEnabled());
        // After a sent series, the shot button is enabled again, but send stays off until a new
        // picture is taken.
        assertFalse(vyjazd.findViewById(R.id.camera_send).isEnabled());
    }

    @Test
    public void screenWithoutExtrasOrCameraEndsOnEndAndStopsListening() {
        // Camera.open will throw, and the intent carries no extras. The shot and end buttons must
        // still respond.
        JpegCamera.busy = true;
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup();
        CameraActivity camera = controller.get();
        TelephonyManager tm = (TelephonyManager) camera.getSystemService(Context.TELEPHONY_SERVICE);
        camera.findViewById(R.id.camera_shot).performClick();
        camera.findViewById(R.id.camera_end).performClick();
        assertTrue(camera.isFinishing());
        // Runs the lifecycle through destroy, so every listener the screen drops on the way is
        // gone before the check.
        controller.pause().stop().destroy();
        // phoneStateRegistrations is a private field of the TelephonyManager shadow read by
        // reflection. An empty map means no PhoneStateListener is still registered.
        Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(tm), "phoneStateRegistrations");
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void cargoRecordIsSentOnceASeries() {
        CameraActivity vyjazd = camera(cargoCamera(StandIn.startMain(), R.id.cargo_vyjazd));
        shootAndSend(vyjazd);
        awaitUploaded(1);
        // A second shot in the same series uploads a second photo, but the server must still hold
        // one cargo record.
        shootAndSend(vyjazd);
        awaitUploaded(2);
        assertEquals(1, server.getCargoRecords().size());
    }
}
