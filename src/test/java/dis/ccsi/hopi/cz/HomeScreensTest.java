/*
 * Exercises the screens reached from the home screen and from settings against UploadServer, which
 * setUp starts through StandIn.start() and tearDown stops. Each test opens MainActivity with
 * StandIn.startMain() and taps controls. It then checks list sizes, dialog titles, started
 * intents, and the list of API function names the server recorded. enterCar() changes server state
 * between taps by sending a gate-entry request directly, serveApkVersion() restarts the server
 * with an edited apk version, and back(), tap() and dialogTitle() stand in for user actions and
 * reads.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.fragments.sklad.SkladListFragment;
import dis.ccsi.hopi.cz.fragments.velitel.VelitelListFragment;
import dis.ccsi.hopi.cz.fragments.vratnica.VratnicaListFragment;
import dis.ccsi.hopi.cz.manager.AppManager;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import uploadserver.UploadServer;

/**
 * The screens opened from the home screen and the settings section, each against the server
 * stand-in: MainActivity is started as the splash starts it, then the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Holds the edited data.json that serveApkVersion writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reassigned by serveApkVersion, so tearDown stops whichever server instance is running at the
     * end.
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

    @Test
    public void vstupListsExpectedCarsAndTapOpensDetailOrSortDialog() {
        MainActivity main = StandIn.startMain().get();
        main.findViewById(R.id.vratnica_vstup).performClick();
        ListView list = StandIn.awaitList(main, R.id.list_vratnica);

        // The server data has two cars waiting to enter.
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the first car opens a dialog titled with its plate.
        tap(list, 0);
        assertEquals("1AB 2345", dialogTitle());
        tap(list, 1);
        // show_dialog "1": the sort dialog, titled with the car's destination
        assertEquals("Rampa jih", dialogTitle());
    }

    @Test
    public void vystupShowsNoCarsAlertThenListsTheEnteredCar() throws IOException {
        MainActivity main = StandIn.startMain().get();
        main.findViewById(R.id.vratnica_vystup).performClick();
        String noCars = main.getString(R.string.title_vratnica_cars_not_found);
        // The server answers asynchronously, so the test waits until the "cars not found" alert is
        // the latest dialog.
        StandIn.await(() -> noCars.equals(dialogTitle()));
        assertEquals(noCars, dialogTitle());

        // Entering car 101 makes the next exit list contain that car.
        enterCar(101);
        // Pops the exit screen so the home button is there to tap again.
        back(main);
        main.findViewById(R.id.vratnica_vystup).performClick();
        ListView list = StandIn.awaitList(main, R.id.list_vratnica);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1AB 2345", ((Car) list.getAdapter().getItem(0)).getSpz());
    }

    @Test
    public void skladListsTheCarsInside() throws IOException {
        MainActivity main = StandIn.startMain().get();
        // Car 102 is entered after startMain, because enterCar reads the user and settings that
        // startup stored.
        enterCar(102);
        main.findViewById(R.id.sklad_foto).performClick();
        ListView list = StandIn.awaitList(main, R.id.list_sklad);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2CD 6789", ((Car) list.getAdapter().getItem(0)).getSpz());
    }

    @Test
    public void listsMadeWithoutTheirScreenFlagFetchNothing() {
        MainActivity main = StandIn.startMain().get();
        // The intent carries settings but none of the screen flags such as "vstup", "vystup" or
        // "sklad" that the home buttons set.
        Intent noFlag = new Intent().putExtra("settings", new MobileSettings());
        for (Fragment list : new Fragment[] {SkladListFragment.newInstance(noFlag),
                VelitelListFragment.newInstance(noFlag), VratnicaListFragment.newInstance(noFlag)}) {
            // commitNow attaches the fragment synchronously, so getView() is non-null on the next
            // line.
            main.getFragmentManager().beginTransaction().replace(R.id.container, list).commitNow();
            // A list without its flag must not start a refresh.
            assertFalse(((SwipeRefreshLayout) list.getView().findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        }
        // GetSettings is the only call the server has seen, which proves that none of the three
        // lists sent a request.
        assertEquals(Collections.singletonList("GetSettings"), server.getApiFunctions());
    }

    @Test
    public void velitelEventsAreFetchedOnceThenShownFromStorage() {
        MainActivity main = StandIn.startMain().get();
        main.findViewById(R.id.btn_velitel).performClick();
        // The server data holds three commander events.
        assertEquals(3, StandIn.awaitList(main, R.id.list_velitel).getAdapter().getCount());

        back(main);
        main.findViewById(R.id.btn_velitel).performClick();
        ListView list = StandIn.awaitList(main, R.id.list_velitel);
        assertEquals(3, list.getAdapter().getCount());
        // Exactly one GetVelitelUdalosti call across both openings shows that the second list came
        // from local storage.
        assertEquals(1, Collections.frequency(server.getApiFunctions(), "GetVelitelUdalosti"));
    }

    @Test
    public void newerApkOnServerOpensUpdateDialogWhoseButtonOpensTheApk() {
        MainActivity main = StandIn.startMain().get();
        // Drawer position 3 is the settings section.
        tap((ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 3);
        main.findViewById(R.id.update_version_btn).performClick();
        // The version check is asynchronous; the test waits for the update dialog's title.
        StandIn.await(() -> main.getString(R.string.settings_update_version_title).equals(dialogTitle()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the button's click handling runs and starts the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent must carry the apk address the server data offers.
        assertEquals("http://127.0.0.1:8099/exp-sbs-obch/apk/hopi.apk", view.getDataString());
    }

    @Test
    public void sameApkVersionOnServerOpensNoUpdateDialog() throws IOException {
        // Restarts the server offering 1.0, the version this test treats as the installed one.
        serveApkVersion("1.0");

        MainActivity main = StandIn.startMain().get();
        tap((ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 3);
        main.findViewById(R.id.update_version_btn).performClick();
        // With no update offered, the latest dialog stays the progress dialog, and the test waits
        // for it to close.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.getApiFunctions().contains("GetApkVersion"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void versionsCompareByWholeNumberPartsAndOnlyAHigherServerOneOpensTheDialog() throws IOException {
        serveApkVersion("1.10");
        MainActivity main = StandIn.startMain().get();
        tap((ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 3);

        // Makes the installed version 1.1. Part by part, 10 > 1, so the server's 1.10 is newer and
        // the dialog opens. Read as decimals, 1.10 and 1.1 would be equal and no dialog would
        // open.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
        main.findViewById(R.id.update_version_btn).performClick();
        StandIn.await(() -> main.getString(R.string.settings_update_version_title).equals(dialogTitle()));
        assertEquals(main.getString(R.string.settings_update_version_title), dialogTitle());

        // the phone is newer than the server: no downgrade is offered
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.11";
        // With 1.11 installed, 11 > 10, so the phone is newer and only the progress dialog
        // appears.
        main.findViewById(R.id.update_version_btn).performClick();
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void screensLeftWhileTheirRequestRunsTakeTheAnswerQuietly() {
        // no car has entered, so the server answers vystup and sklad with an error
        leaveWhileLoading(StandIn.startMain(), R.id.vratnica_vystup, "VratnicaListFragment");
        // Each case gets a fresh MainActivity because leaveWhileLoading destroys the one it is
        // given.
        leaveWhileLoading(StandIn.startMain(), R.id.sklad_foto, "SkladListFragment");
        ActivityController<MainActivity> settings = StandIn.startMain();
        // The settings screen has to be opened from the drawer before its update button exists.
        tap((ListView) settings.get().getFragmentManager().findFragmentById(R.id.navigation_drawer).getView(), 3);
        leaveWhileLoading(settings, R.id.update_version_btn, "SettingsFragment");
    }

    /**
     * Taps the button while the server holds its answer, leaves the app, then lets the answer
     * reach the screen that asked.
     */
    private void leaveWhileLoading(ActivityController<MainActivity> main, int button, String tag) {
        // Both the click and the full pause, stop and destroy run while this thread holds the
        // server object's lock, so the screen is gone before the test lets go.
        synchronized (server) {
            main.get().findViewById(button).performClick();
            main.pause().stop().destroy();
        }
        // Each fragment logs a message starting with "onPostExecute" under its tag when its task
        // finishes. Seeing that log proves the answer was handled after the activity was
        // destroyed.
        StandIn.await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith("onPostExecute")));
        assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith("onPostExecute")));
    }

    /** Restarts the server stand-in with the given apk version on offer. */
    private void serveApkVersion(String apkVersion) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Reads the checked-in server data relative to the working directory, then replaces only
        // update.apkVersion.
        ObjectNode data = (ObjectNode) mapper.readTree(new File("stubs/uploadserver/data.json"));
        ((ObjectNode) data.get("update")).put("apkVersion", apkVersion);
        File changed = tmp.newFile("data.json");
        mapper.writeValue(changed, data);
        server.stop();
        // Reuses the port from the standin.port system property, so the app's configured server
        // address still reaches the new instance.
        server = new UploadServer(Integer.getInteger("standin.port"), changed);
        server.start();
    }

    /** Sends the car's entry through the gate as the app sends it. */
    private static void enterCar(long spzId) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the same VRATNICA_UPDATE_VSTUP request the gate screen sends.
        ApiRequest request = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST)
                .createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP);
        RequestManager requestManager = new RequestManager(app, request);
        AppManager stored = requestManager.getAppManager();
        Car car = new Car();
        car.setSpzId(String.valueOf(spzId));
        // Uses the user and mobile settings stored at startup, so this only works after
        // StandIn.startMain() has run.
        request.setData(new UserData(stored.getUser(), stored.getMobileSettings(), car));
        new ServiceHandler(app).call(requestManager, request);
    }

    /** What Back does in an activity with a fragment back stack (Robolectric's onBackPressed only finishes). */
    private static void back(MainActivity main) {
        main.getFragmentManager().popBackStackImmediate();
    }


    private static void tap(ListView list, int position) {
        // Clicks the item through its shadow, then drains the main looper so any dialog the click
        // posts is shown.
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null if no dialog has been shown or the latest one is not an AlertDialog. An
        // AlertDialog without a title gives the string "null" from String.valueOf.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : null;
    }
}
