/*
 * Starts the test UploadServer and MainActivity before each test, then covers the drawer sections,
 * the home screen buttons, the signal screen and deleting old photos in settings. openSection()
 * and open() navigate and check which fragment is in the container. network(), wifi() and
 * signalChange() fake connectivity, Wi-Fi and telephony through Robolectric shadows. rows() and
 * gauges() read back what the signal screen shows, its list rows and the text each gauge draws on
 * a shadow canvas. photo() seeds picture files and database rows for the old-photo test.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import dis.ccsi.hopi.cz.fragments.MainFragment;
import dis.ccsi.hopi.cz.fragments.RabbitMQFragment;
import dis.ccsi.hopi.cz.fragments.SettingsFragment;
import dis.ccsi.hopi.cz.fragments.SignalFragment;
import dis.ccsi.hopi.cz.fragments.cargo.CargoFragment;
import dis.ccsi.hopi.cz.fragments.sklad.SkladListFragment;
import dis.ccsi.hopi.cz.fragments.velitel.VelitelListFragment;
import dis.ccsi.hopi.cz.fragments.ui.adapters.MobileDataInfoListAdapter;
import dis.ccsi.hopi.cz.fragments.ui.adapters.WifiInfoListAdapter;
import dis.ccsi.hopi.cz.fragments.vratnica.VratnicaListFragment;
import dis.ccsi.hopi.cz.sqlite.builders.PhotoBuilder;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uploadserver.UploadServer;

/**
 * MainActivity as SplashScreenActivity opens it for a registered phone, against the server
 * stand-in: the drawer's sections, the home screen's buttons, the signal and settings sections.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private UploadServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        main = StandIn.startMain().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The Wi-Fi signal level is static in ShadowWifiManager, so it is reset here; otherwise a
        // later test would inherit 0.6 or 0.8.
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    private Fragment shown() {
        // The section or screen currently shown in the main container.
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the drawer's item at the given position. */
    private void openSection(int position) {
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        shadowOf(drawer).performItemClick(position);
        StandIn.await(() -> true);
    }

    @Test
    public void drawerOpensEachSection() {
        String[] titles = main.getResources().getStringArray(R.array.navigation_sections);
        Class<?>[] sections = {MainFragment.class, SignalFragment.class, RabbitMQFragment.class,
                SettingsFragment.class};
        // Index i selects both the drawer position and the expected fragment and title. The order
        // 1, 2, 3, 0 opens each section from another one and ends on home.
        for (int i : new int[] {1, 2, 3, 0}) {
            openSection(i);
            assertTrue(titles[i], sections[i].isInstance(shown()));
            assertTrue(shown().isVisible());
            assertEquals(titles[i], main.getActionBar().getTitle().toString());
        }
    }

    /**
     * Opens the screen behind a home button, waits for its list and goes back home.
     */
    private ListView open(int button, Class<?> screen, String flag, int list) {
        main.findViewById(button).performClick();
        StandIn.await(() -> true);
        ListView shownList = (ListView) main.findViewById(list);
        // the list, or the server's "no cars" answer shown as an alert
        StandIn.await(() -> shownList.getAdapter() != null || (ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        assertTrue(screen.isInstance(shown()));
        // The screen must have received the flag argument that belongs to the button tapped.
        assertTrue(shown().getArguments().getBoolean(flag));
        // Back, as the platform's Activity.onBackPressed does it (Robolectric's only finishes).
        main.getFragmentManager().popBackStackImmediate();
        StandIn.await(() -> true);
        assertTrue(shown() instanceof MainFragment);
        return shownList;
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // Nothing has entered yet: both cars wait to enter, none to leave or in the warehouse.
        assertEquals(2, open(R.id.vratnica_vstup, VratnicaListFragment.class, "vstup", R.id.list_vratnica).getCount());
        // When the no-cars alert shows instead, the list has no adapter and ListView.getCount()
        // returns 0.
        assertEquals(0, open(R.id.vratnica_vystup, VratnicaListFragment.class, "vystup", R.id.list_vratnica).getCount());
        assertEquals(0, open(R.id.sklad_foto, SkladListFragment.class, "sklad", R.id.list_sklad).getCount());
        // Both cargo screens list three entries from the server data.
        assertEquals(3, open(R.id.cargo_vyjazd, CargoFragment.class, "vyjazd", R.id.list_cargo).getCount());
        assertEquals(3, open(R.id.cargo_navrat, CargoFragment.class, "navrat", R.id.list_cargo).getCount());
        assertEquals(3, open(R.id.btn_velitel, VelitelListFragment.class, "inout_velitel", R.id.list_velitel).getCount());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the app see a connected active network of the given ConnectivityManager type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Connected to the given Wi-Fi at the given signal level (Robolectric's stand-in for the RSSI). */
    private void wifi(String ssid, float level) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The level is a fraction: 0.6 is shown as "60 %" on the signal screen.
        ShadowWifiManager.setSignalLevelInPercent(level);
    }

    /** A cell signal change reported to the signal screen, GSM at the given RSSI. */
    private void signalChange(int rssi) {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports a signal strength holding a single GSM cell entry with the given RSSI.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build())).build());
        StandIn.await(() -> true);
    }

    /** The rows of the signal screen's list as "label=value". */
    private List<String> rows() {
        ListView list = (ListView) main.findViewById(R.id.list_wifi_or_mobile_data_info);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for each position, so the rows do
            // not depend on what the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.general_name)).getText() + "="
                    + ((TextView) row.findViewById(R.id.general_value)).getText());
        }
        return rows;
    }

    /** The value each gauge writes on its dial: the speedometer's last text, the gauges' only one. */
    private List<String> gauges() {
        List<String> values = new ArrayList<>();
        for (int id : new int[] {R.id.speedometer, R.id.gauge_view1, R.id.gauge_view2}) {
            Canvas canvas = new Canvas();
            main.findViewById(id).draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            // Takes the last text drawn. The speedometer draws several texts, while each gauge
            // draws one.
            values.add(drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
        }
        return values;
    }

    @Test
    public void signalScreenOnWifiShowsWifiRowsAndGauges() {
        network(ConnectivityManager.TYPE_WIFI);
        wifi("Sklad", 0.6f);
        openSection(1);
        assertTrue(((ListView) main.findViewById(R.id.list_wifi_or_mobile_data_info)).getAdapter() instanceof WifiInfoListAdapter);
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_wifi_name) + "=Sklad"));
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_wifi_percentage) + "=60 %"));

        // Any signal change makes the screen read the Wi-Fi again.
        wifi("Sklad", 0.8f);
        signalChange(-73);
        signalChange(-75);
        // A Wi-Fi level of 0.8 appears as 80 on all three dials, even though the change was
        // triggered by a cell signal event.
        assertEquals(List.of("80", "80", "80"), gauges());
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_wifi_percentage) + "=80 %"));
        // Each render sets the speedometer's three colour bands, not three more.
        Canvas canvas = new Canvas();
        main.findViewById(R.id.speedometer).draw(canvas);
        // A single draw records exactly three arc paints, so repeated renders do not pile up
        // bands.
        assertEquals(3, shadowOf(canvas).getArcPaintHistoryCount());

        // Once the screen is left and opened again, only the shown screen hears signal changes.
        openSection(0);
        openSection(1);
        // Clears the log so only the next change is counted. One log line shows that the first
        // screen's listener was removed when the screen was left.
        ShadowLog.clear();
        signalChange(-73);
        assertEquals(1, ShadowLog.getLogsForTag("SignalFragment").stream()
                .filter(log -> log.msg.startsWith("onSignalStrengthsChanged, phoneType")).count());
    }

    @Test
    public void signalScreenOnMobileShowsMobileRowsAndGauges() {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // A GSM phone with an operator name and a SIM serial, so the mobile rows have values to
        // show.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setNetworkOperatorName("O2-CZ");
        shadowOf(tm).setSimSerialNumber("8942011234567890123");
        network(ConnectivityManager.TYPE_MOBILE);
        openSection(1);
        assertTrue(((ListView) main.findViewById(R.id.list_wifi_or_mobile_data_info)).getAdapter() instanceof MobileDataInfoListAdapter);
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_mobile_operator_name) + "=O2-CZ"));

        // -73 dBm is ASU 20, 20 / 31 of the GSM scale.
        signalChange(-73);
        // 20 × 100 / 31 = 64.5, which is shown as 64.
        assertEquals(List.of("64", "64", "64"), gauges());
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_mobile_percentage) + "=64 %"));
        // The SIM serial must not appear in any log message.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("8942011234567890123"));
        }

        // A modem that cannot read the signal reports ASU 99, which is no strength at all.
        signalChange(CellInfo.UNAVAILABLE);
        assertEquals(List.of("0", "0", "0"), gauges());
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_mobile_percentage) + "=0 %"));
        assertTrue(rows().toString(), rows().contains(main.getString(R.string.prop_mobile_dbm) + "=0 dBm"));
    }

    /** A photo as the camera stores it: its file in the app's picture folder and its row. */
    private File photo(String name, int daysOld) throws IOException {
        // The folder the app keeps photos in: a subfolder, named after the app, of the public
        // Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                main.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        // The 24L forces long arithmetic. With ints, 31 days is 2,678,400,000 ms, which is past
        // Integer.MAX_VALUE of 2,147,483,647 and would overflow.
        file.setLastModified(System.currentTimeMillis() - daysOld * 24L * 60 * 60 * 1000);
        DatabaseHandler.getInstance(main).insertPhoto(PhotoBuilder.photo().withName(name)
                .withPath(file.getAbsolutePath()).build());
        return file;
    }

    @Test
    public void deleteOldPhotosKeepsThoseOfTheLastMonth() throws IOException {
        // 31 and 29 days sit on either side of the one-month limit.
        File old = photo("IMG_old.jpg", 31);
        File recent = photo("IMG_recent.jpg", 29);
        openSection(3);
        // The delete button is on the settings section opened just before.
        main.findViewById(R.id.photos_delete_old).performClick();

        assertFalse(old.exists());
        assertTrue(recent.exists());
        List<String> rows = new ArrayList<>();
        for (Photo photo : DatabaseHandler.getInstance(main).getAllPhotos()) {
            rows.add(photo.getPath());
        }
        // Deletion must remove both the old file and its database row, leaving only the recent
        // photo's path.
        assertEquals(List.of(recent.getAbsolutePath()), rows);
    }
}
