package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.sqlite.builders.PhotoBuilder;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import uploadserver.UploadServer;

/**
 * The home screen's synchronise button against the server stand-in: what was stored offline goes
 * out, records first, then photos.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroTest {

    private UploadServer server;
    private DatabaseHandler db;
    /**
     * Shared by every insert in a test. Mobile id 1, object id 10 and role SBS_HOPICZ match the
     * values storePhoto writes into photo rows.
     */
    private final MobileSettings settings = new MobileSettings();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // freshDatabase clears the singleton first, so rows stored under another test's
        // application are not seen here.
        db = StandIn.freshDatabase();
        settings.setMobilId("1");
        settings.setObjectId("10");
        settings.setAppRole("SBS_HOPICZ");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the singleton again so no later test reuses a handler bound to this test's
        // application.
        StandIn.forgetDatabase();
    }

    /**
     * A bundle whose only entry is the named key set to true; for example, flag("vstup") gives
     * vstup=true. It is passed as the Bundle argument of the insert methods.
     */
    private static Bundle flag(String name) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(name, true);
        return bundle;
    }

    /** A photo row as CameraActivity.savePhoto stores it, with its file. */
    private void storePhoto(String seriesUUID, String seriesPhotoUUID, String action, CarCargo cargo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Named <seriesPhotoUUID>.jpg in the app's external pictures folder, so the row's name and
        // path point at a real file for the upload to read.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), seriesPhotoUUID + ".jpg");
        file.getParentFile().mkdirs();
        // Starts with the JPEG start marker FF D8 and ends with the end marker FF D9, so the
        // upload sends a small file with content.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Series, action and the three NFC tags are copied from the cargo, so the photo belongs to
        // the cargo record's series. The test later expects the upload to carry that record's
        // server id.
        db.insertPhoto(PhotoBuilder.photo().withName(file.getName()).withPath(file.getAbsolutePath())
                .withPoznamka("").withDimension("48x64").withModuleName("SBS_HOPICZ")
                .withObjectId("10").withMobilId("1").withSeriesUUID(seriesUUID)
                .withSeriesCreated("2024-05-20 08:00:00").withSeriesCountSent("1").withSeriesCountTotal("1")
                .withSeriesPhotoUUID(seriesPhotoUUID).withSeriesPhotoUploaded("2024-05-20 08:00:05")
                .withAction(action)
                .withNfcTagIdTruck(cargo.getNfcTagIdTruck()).withNfcTagTextTruck(cargo.getNfcTagTextTruck())
                .withNfcTagIdTrailer(cargo.getNfcTagIdTrailer()).withNfcTagTextTrailer(cargo.getNfcTagTextTrailer())
                .withNfcTagIdDriver(cargo.getNfcTagIdDriver()).withNfcTagTextDriver(cargo.getNfcTagTextDriver())
                .build());
    }

    @Test
    public void offlineRecordsThenPhotosAreSentOnceOnlineAndNothingIsLeftWaiting() throws Exception {
        Car car = new Car();
        car.setSpzId("101");
        db.insertVratnicaCar(settings, null, car, flag("vstup"), "series-gate");
        CarCargo cargo = new CarCargo("inout_vyjazd", new NfcTagData("04T1", "1AB 2345"),
                new NfcTagData("04N1", "1AC 9876"), new NfcTagData("04D1", "Karel Dvořák"), "series-cargo");
        db.insertCargoCar(settings, null, cargo, flag("vyjazd"), "series-cargo");
        storePhoto("series-cargo", "photo-1", "inout_vyjazd", cargo);
        User guard = new User();
        guard.setAction("obchodzka");
        guard.setNfcTagId("04AA");
        guard.setNfcTagText("Brána 1");
        db.insertVelitelObchodzka(settings, guard);

        MainActivity main = StandIn.startMain().get();
        TextView waiting = main.findViewById(R.id.photos_synchro_waiting);
        // Checked before anything is sent, so the later 0 shows that rows went out rather than
        // that none were found.
        assertEquals("2", waiting.getText().toString());

        // offline the button only says so
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.photos_synchro_btn).performClick();
        assertEquals(main.getString(R.string.error_conn_common),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing may reach the server while offline; the gate entry it would receive is still
        // absent.
        assertTrue(server.getEntered().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        main.findViewById(R.id.photos_synchro_btn).performClick();
        // Waits for both the single upload and a counter of 0, because the photo goes last and the
        // counter must also reflect it.
        StandIn.await(() -> server.getUploads().size() == 1 && "0".equals(waiting.getText().toString()));

        assertTrue(server.getEntered().containsKey(101L));
        Map<String, Object> cargoRecord = server.getCargoRecords().get(0);
        assertEquals("series-cargo", cargoRecord.get("seriesUUID"));
        assertEquals("Brána 1", server.getPatrolRecords().get(0).get("nfcTagText"));
        // the photo went after its cargo record and carries the id the server gave it
        Map<String, Object> upload = server.getUploads().get(0);
        assertEquals("photo-1", upload.get("seriesPhotoUUID"));
        // Compared as strings: the record map holds the id as an object, while the upload's fields
        // are compared as strings.
        assertEquals(String.valueOf(cargoRecord.get("id")), upload.get("spzId"));
        // Sum over all four tables, so a row left unsent in any of them makes it nonzero.
        assertEquals(0, db.getVratnicaCarsCountSynchroWaiting() + db.getCargoCarsCountSynchroWaiting()
                + db.getVelitelNfcObchodzkaCountSynchroWaiting() + db.getPhotosCountSynchroWaiting());
        assertNull(db.getVratnicaCarToSynchronize());
        assertNull(db.getCargoCarToSynchronize());
        assertNull(db.getVelitelNfcObchodzkaToSynchronize());
        assertNull(db.getPhotoToSynchronize());
        // Only one photo row was inserted, so id 2 and "photo-2" must find nothing; these lookups
        // must give null for a missing row.
        assertNull(db.getPhotoById(2));
        assertNull(db.findPhotoBySeriesPhotoUUID("photo-2"));
        assertNull(db.findSeriesUUIDBySeriesPhotoUUID("photo-2"));
    }

    @Test
    public void answerAfterTheAppIsLeftStillMarksTheRecordSent() throws Exception {
        // Two cargo exits with no series and no photo, so only records go out in this test.
        db.insertCargoCar(settings, null, new CarCargo("inout_vyjazd", new NfcTagData("04T1", "1AB 2345"),
                null, null, null), flag("vyjazd"), null);
        db.insertCargoCar(settings, null, new CarCargo("inout_vyjazd", new NfcTagData("04T2", "2CD 6789"),
                null, null, null), flag("vyjazd"), null);

        ActivityController<MainActivity> main = StandIn.startMain();
        // The click and the whole pause-stop-destroy sequence run inside one block synchronized on
        // the server object. Any server code that locks the same object can only run after the
        // activity is destroyed.
        synchronized (server) {
            main.get().findViewById(R.id.photos_synchro_btn).performClick();
            main.pause().stop().destroy();
        }
        // Exactly one row must end up marked sent after the activity is gone. The server must also
        // have received just one record, so the second was not sent afterwards.
        StandIn.await(() -> db.getCargoCarsCountSynchroWaiting() == 1);

        assertEquals(1, server.getCargoRecords().size());
        assertEquals(1, db.getCargoCarsCountSynchroWaiting());
    }

    @Test
    public void gateRecordSendsTheHalvesStillWaiting() throws Exception {
        Car both = new Car();
        both.setSpzId("101");
        db.insertVratnicaCar(settings, null, both, flag("vstup"), "series-in-101");
        db.insertVratnicaCar(settings, null, both, flag("vystup"), "series-out-101");
        // the plate's second visit keeps apart from the first
        db.insertVratnicaCar(settings, null, both, flag("vstup"), "series-in-101b");
        db.insertVratnicaCar(settings, null, both, flag("vystup"), "series-out-101b");
        // The first row keeps the first exit's series, so the later exit went to the plate's
        // second visit instead of overwriting the first.
        assertEquals("series-out-101", db.getAllVratnicaCars().get(0).getVystupSeriesUUID());
        Car exitOnly = new Car();
        exitOnly.setSpzId("102");
        // Plate 102 gets an entry that is inserted and then updated under the same series, then an
        // exit with a photo. The assertions below expect it only among the exits, not among the
        // entries.
        db.insertVratnicaCar(settings, null, exitOnly, flag("vstup"), "series-in-102");
        db.updateVratnicaCar(settings, null, exitOnly, flag("vstup"), "series-in-102");
        db.insertVratnicaCar(settings, null, exitOnly, flag("vystup"), "series-out-102");
        storePhoto("series-out-102", "photo-1", "sbs_vystup", new CarCargo());

        MainActivity main = StandIn.startMain().get();
        TextView waiting = main.findViewById(R.id.photos_synchro_waiting);
        main.findViewById(R.id.photos_synchro_btn).performClick();
        StandIn.await(() -> server.getUploads().size() == 1 && "0".equals(waiting.getText().toString()));

        // Only 101 counts as entered, although both plates have entry rows.
        assertEquals(Collections.singleton(101L), server.getEntered().keySet());
        assertEquals(new HashSet<>(Arrays.asList(101L, 102L)), server.getExited().keySet());
        assertEquals(2, Collections.frequency(server.getApiFunctions(), "UpdateVratnicaVstupVystup"));
        assertEquals(0, db.getVratnicaCarsCountSynchroWaiting());
    }
}
