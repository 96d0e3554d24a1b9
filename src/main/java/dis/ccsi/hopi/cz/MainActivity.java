/*
 * Runs the app's one activity: the navigation drawer swaps whole sections into the container, and
 * the home section opens the vstup, vystup, sklad, vyjazd, navrat and inout_velitel screens as
 * back-stack fragments that call back through the listener interfaces. Scanned NFC tags arrive in
 * onNewIntent and are routed by the type of the fragment in the container, to a login or logout
 * request, a car lookup, a cargo slot or a patrol record. The screen Bundle remembers the flag of
 * the open screen, and it is copied into every camera intent. NFC dispatch works only after
 * initNfc has built the pending intent, and then only while the resumed flag set by onResume and
 * cleared by onPause is true.
 */
package dis.ccsi.hopi.cz;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.dto.enums.WithLogin;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiUserLoginNfcRequest;
import dis.ccsi.hopi.cz.api.request.ApiUserLogoutNfcRequest;
import dis.ccsi.hopi.cz.api.request.ApiVelitelNfcObchodzkaRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiNfcObchodzkaResponse;
import dis.ccsi.hopi.cz.api.response.ApiSettingsResponse;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.ApiUserResponse;
import dis.ccsi.hopi.cz.api.response.dto.Settings;
import dis.ccsi.hopi.cz.api.response.dto.Update;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.velitel.Udalost;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.fragments.MainFragment;
import dis.ccsi.hopi.cz.fragments.RabbitMQFragment;
import dis.ccsi.hopi.cz.fragments.SettingsFragment;
import dis.ccsi.hopi.cz.fragments.SignalFragment;
import dis.ccsi.hopi.cz.fragments.cargo.CargoFragment;
import dis.ccsi.hopi.cz.fragments.sklad.SkladListFragment;
import dis.ccsi.hopi.cz.fragments.ui.navigation.NavigationDrawerFragment;
import dis.ccsi.hopi.cz.fragments.velitel.VelitelListFragment;
import dis.ccsi.hopi.cz.fragments.vratnica.VratnicaListFragment;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Hosts the sections of the navigation drawer and the screens opened from the home screen, and
 * implements the listeners its fragments cast it to.
 */
public class MainActivity extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        MainFragment.MainListener, VratnicaListFragment.VratnicaListListener,
        SkladListFragment.SkladListListener, CargoFragment.CargoListener,
        VelitelListFragment.VelitelListListener, SettingsFragment.SettingsListener {

    /**
     * Found by id in the inflated layout in onCreate; the home button toggles it.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Starts as the activity title and is replaced by a section title in onSectionAttached;
     * restoreActionBar shows it.
     */
    private CharSequence mTitle;
    /**
     * Created in onCreate; its app manager supplies the login state, the user and the mobile
     * settings used by every screen and request here.
     */
    private RequestManager requestManager;
    /**
     * Handed to MainFragment whenever the drawer selects the home section.
     */
    private Settings settings;
    /**
     * The flags of the screen that is showing (vstup, vystup, sklad, vyjazd, navrat,
     * inout_velitel); the camera gets them too.
     */
    private Bundle screen = new Bundle();
    /**
     * Truck, trailer and driver tags of the cargo screen, in that order.
     */
    private NfcTagData[] cargoTags = new NfcTagData[3];
    /**
     * Set by initNfc and null on devices without NFC.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Non-null only after initNfc found an adapter, so onResume and onPause treat it as the sign
     * that dispatch is wanted and that nfcAdapter is set.
     */
    private PendingIntent nfcPendingIntent;
    /**
     * True between onResume and onPause. initNfc checks it so that it enables foreground dispatch
     * at once only while the activity is in the foreground, which Android requires.
     */
    private boolean resumed;
    /**
     * Registered in onResume and unregistered in onPause, so each registration has exactly one
     * matching unregister.
     */
    private final GlobalExceptionReceiver receiverExceptions = new GlobalExceptionReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = new RequestManager(this);
        // A settings response passed in by the launching activity wins; without one, or with an
        // empty response, the settings stored by the app manager are used.
        ApiSettingsResponse apiSettings = getIntent().getParcelableExtra("apiSettings");
        settings = apiSettings != null && apiSettings.getResponse() != null
                ? apiSettings.getResponse() : requestManager.getAppManager().getSettings();
        // The layout must be inflated before the drawer fragment can be looked up by its id in it.
        setContentView(R.layout.activity_main);
        mTitle = getTitle();
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment;
        // Position 1 gives SignalFragment, 2 RabbitMQFragment and 3 SettingsFragment. Every other
        // position, 0 included, gives MainFragment. Each section number passed is the position
        // plus one; for example, position 2 creates RabbitMQFragment with 3.
        switch (position) {
            case 1:
                fragment = SignalFragment.newInstance(2);
                break;
            case 2:
                fragment = RabbitMQFragment.newInstance(3);
                break;
            case 3:
                fragment = SettingsFragment.newInstance(4);
                break;
            default:
                fragment = MainFragment.newInstance(1, getIntent(), settings);
                break;
        }
        // A drawer section has no screen flag, so a camera opened from it gets no stale vstup or
        // vystup flag.
        screen = new Bundle();
        // Pops every entry that showScreen pushed, so Back does not bring an old screen back over
        // the new section.
        getFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void onSectionAttached(int number) {
        String[] titles = getResources().getStringArray(R.array.navigation_sections);
        // The number is 1-based, so section 1 takes titles[0]. A value of 0, or one past the
        // array, throws.
        mTitle = titles[number - 1];
        restoreActionBar();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mTitle);
            // The subtitle names the user only when logged in with a known user. Otherwise it is
            // cleared, so that after a logout the old name disappears.
            if (requestManager.getAppManager().isLoggedIn() && requestManager.getAppManager().getUser() != null) {
                actionBar.setSubtitle(requestManager.getAppManager().getUser().getName());
            } else {
                actionBar.setSubtitle(null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens or closes the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            mNavigationDrawerFragment.toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a screen of the home section with its flag; Back returns to the home screen.
     */
    private void showScreen(String flag) {
        // A fresh bundle holds only this flag, so getBoolean of any other flag reads false. For
        // example, showScreen("vystup") leaves {vystup=true}, and showCamera(car) then picks
        // OUTPUT.
        screen = new Bundle();
        screen.putBoolean(flag, true);
        Intent intent = new Intent();
        intent.putExtra("settings", requestManager.getAppManager().getMobileSettings());
        intent.putExtras(screen);
        Fragment fragment;
        // The flags vstup and vystup share the vratnica list, and any flag not matched here,
        // namely vyjazd and navrat, opens CargoFragment.
        if (flag.equals("vstup") || flag.equals("vystup")) {
            fragment = VratnicaListFragment.newInstance(intent);
        } else if (flag.equals("sklad")) {
            fragment = SkladListFragment.newInstance(intent);
        } else if (flag.equals("inout_velitel")) {
            fragment = VelitelListFragment.newInstance(intent);
        } else {
            // Each cargo screen starts with all three tag slots empty.
            cargoTags = new NfcTagData[3];
            fragment = CargoFragment.newInstance(intent);
        }
        // The transaction is named after the flag and put on the back stack, so Back returns to
        // the fragment it replaced.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(flag).commit();
    }

    @Override
    public void showVratnicaVstup() {
        showScreen("vstup");
    }

    @Override
    public void showVratnicaVystup() {
        showScreen("vystup");
    }

    @Override
    public void showCargoVyjazd() {
        showScreen("vyjazd");
    }

    @Override
    public void showCargoNavrat() {
        showScreen("navrat");
    }

    @Override
    public void showSklad() {
        showScreen("sklad");
    }

    @Override
    public void showVelitel() {
        showScreen("inout_velitel");
    }

    /**
     * Dispatches scanned tags to this activity (onNewIntent) while it is resumed, where the
     * device has NFC.
     */
    @Override
    public void initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent is built at most once, and later calls do nothing.
        // FLAG_ACTIVITY_SINGLE_TOP delivers the tag intent to this instance's onNewIntent instead
        // of starting a new activity. FLAG_MUTABLE lets the system fill in the tag extras.
        if (nfcAdapter != null && nfcPendingIntent == null) {
            nfcPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_MUTABLE);
            // If still paused, onResume enables dispatch instead.
            if (resumed) {
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // the exception broadcasts of its screens' requests
        IntentFilter exceptions = new IntentFilter("dis.global.exception.intent.action.EXP_SERVICE");
        exceptions.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(receiverExceptions, exceptions);
        // A non-null pending intent implies that initNfc found an adapter.
        if (nfcPendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Balances the registration done in onResume.
        unregisterReceiver(receiverExceptions);
        // Dispatch is disabled only if onResume could have enabled it.
        if (nfcPendingIntent != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    /**
     * A scanned tag: its id in hex and the text of its first text record go to the screen that
     * is showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // Intents without a tag id, such as a plain relaunch, are ignored.
        if (id == null) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        // Two uppercase hex digits per byte, with negative bytes taken as unsigned; for example,
        // the bytes 0x04 and 0xA1 give "04A1".
        for (byte b : id) {
            hex.append(String.format("%02X", b));
        }
        NfcTagData tag = new NfcTagData(hex.toString(), tagText(intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)));
        Log.i("MainActivity", "NFC tag: " + tag);

        // The tag's meaning depends on which fragment fills the container; with any other fragment
        // it is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MainFragment) {
            // On the home screen, tags act only when WithLogin.TRUE.equal accepts the request
            // manager.
            if (!WithLogin.TRUE.equal(requestManager)) {
                return;
            }
            if (requestManager.getAppManager().isLoggedIn()) {
                // the logout is of the user who is logged in, whichever tag was scanned
                new NfcRequestTask(ApiRequestType.USER_LOGOUT_NFC, requestManager.getAppManager().getUser()).execute();
            } else {
                User user = new User();
                user.setNfcTagId(tag.getId());
                user.setNfcTagText(tag.getText());
                new NfcRequestTask(ApiRequestType.USER_LOGIN_NFC, user).execute();
            }
        } else if (fragment instanceof VratnicaListFragment || fragment instanceof SkladListFragment) {
            // The first car whose registration tag id equals the scanned id gets the tag and is
            // shown in green. An empty list, a missing adapter or no match shows the not-found
            // dialog.
            ListView list = (ListView) fragment.getView().findViewById(
                    fragment instanceof SkladListFragment ? R.id.list_sklad : R.id.list_vratnica);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Car car = (Car) list.getAdapter().getItem(i);
                if (tag.getId().equals(car.getNfcIdRegistracia())) {
                    car.setNfcTagData(tag);
                    showAlertDialogWithBackground(car, car.getSpz() + "\n" + car.getMiestoUrcenia(),
                            R.color.green, R.color.white);
                    return;
                }
            }
            showAlertDialog(R.string.title_vratnica_cars_not_found, R.string.title_vratnica_cars_not_found_detail);
        } else if (fragment instanceof CargoFragment) {
            // Slots fill in order: 0 truck, 1 trailer, 2 driver. Once all three hold a tag,
            // further scans are ignored until showScreen clears them.
            int next = Arrays.asList(cargoTags).indexOf(null);
            if (next < 0) {
                return;
            }
            cargoTags[next] = tag;
            ListView list = (ListView) fragment.getView().findViewById(R.id.list_cargo);
            ((CheckBox) list.getChildAt(next).findViewById(R.id.cargo_nfc_chkbox)).setChecked(true);
            // The third tag, at index 2, opens the camera with all three tags.
            if (next == cargoTags.length - 1) {
                showCamera();
            }
        } else if (fragment instanceof VelitelListFragment) {
            // Without a logged-in user, a blank User carries only the action and the tag.
            User user = requestManager.getAppManager().getUser();
            if (user == null) {
                user = new User();
            }
            user.setAction("inout_velitel");
            user.setNfcTagId(tag.getId());
            user.setNfcTagText(tag.getText());
            // When offline, the patrol is stored in the database instead of being sent.
            if (NetworkUtil.isOnline(this)) {
                new NfcRequestTask(ApiRequestType.VELITEL_NFC_OBCHODZKA, user).execute();
            } else {
                DatabaseHandler.getInstance(this).insertVelitelObchodzka(requestManager.getAppManager().getMobileSettings(), user);
            }
        }
    }

    /**
     * The text of the first NDEF text record, or null.
     */
    private static String tagText(Parcelable[] messages) {
        // Messages and their records are scanned in order, and the first well-known text record
        // wins. Null messages, or no text record at all, give null.
        for (int m = 0; messages != null && m < messages.length; m++) {
            for (NdefRecord record : ((NdefMessage) messages[m]).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    byte[] payload = record.getPayload();
                    // In the status byte of an NDEF text record, the low six bits give the length
                    // of the language code and bit 7 picks UTF-16 over UTF-8. For example, 0x02
                    // 'e' 'n' 'H' 'i' yields "Hi", read from offset 3 with length 2.
                    int languageLength = payload[0] & 0x3F;
                    Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
                    return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
                }
            }
        }
        return null;
    }

    /**
     * Sends the NFC login, logout or patrol request of a scanned tag and handles its answer.
     */
    private class NfcRequestTask extends AsyncTask<Void, Void, String> {

        /**
         * Built by the request factory for the given type, with the user and mobile settings as
         * its data.
         */
        private final ApiRequest apiRequest;
        private final User user;
        /**
         * A manager of its own, bound to this request, both sends it and parses its answer.
         */
        private final RequestManager manager;

        NfcRequestTask(ApiRequestType type, User user) {
            this.user = user;
            apiRequest = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST).createRequest(type);
            apiRequest.setData(new UserData(user, requestManager.getAppManager().getMobileSettings()));
            manager = new RequestManager(MainActivity.this, apiRequest);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Returns the raw response text. An IOException is logged and gives null, which
                // onPostExecute then treats as a result to check with ApiHelper.hasError.
                return new ServiceHandler(MainActivity.this).call(manager, apiRequest);
            } catch (IOException e) {
                Log.e("MainActivity", "NFC request: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // When ApiHelper.hasError flags the result, a patrol is kept in the database instead
            // of being reported. Login and logout errors show the server's error message, or a
            // generic connectivity message when no status can be parsed.
            if (ApiHelper.hasError(result)) {
                if (apiRequest instanceof ApiVelitelNfcObchodzkaRequest) {
                    // kept for the home screen's synchronise
                    DatabaseHandler.getInstance(MainActivity.this).insertVelitelObchodzka(requestManager.getAppManager().getMobileSettings(), user);
                } else {
                    ApiStatus status = manager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
                    dialog().setTitle(R.string.error_conn_common)
                            .setMessage(status != null ? status.getErrorMsg() : getString(R.string.default_synchro_connectivity_error))
                            .setPositiveButton(R.string.btn_ok, null)
                            .show();
                }
            } else if (apiRequest instanceof ApiUserLoginNfcRequest) {
                // The user from the login response becomes the logged-in user, and the subtitle is
                // refreshed to show the name.
                ApiUserResponse response = manager.deserializeApiResponse(result, new Marshaller<ApiUserResponse>(new ApiUserResponse()));
                requestManager.getAppManager().doLogIn(response.getResponse().getUser());
                restoreActionBar();
            } else if (apiRequest instanceof ApiUserLogoutNfcRequest) {
                // A logout answer carries nothing needed; the local login state is dropped and the
                // subtitle cleared.
                requestManager.getAppManager().doLogOut();
                restoreActionBar();
            } else if (apiRequest instanceof ApiVelitelNfcObchodzkaRequest) {
                // The toast reports the row id that the server returned for the patrol record.
                ApiNfcObchodzkaResponse response = manager.deserializeApiResponse(result, new Marshaller<ApiNfcObchodzkaResponse>(new ApiNfcObchodzkaResponse()));
                Toast.makeText(MainActivity.this, getString(R.string.nfc_obchodzka_ok, response.getResponse().getRowId()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setActionBarColor(int drawableId) {
        getActionBar().setBackgroundDrawable(getResources().getDrawable(drawableId));
    }

    @Override
    public void showAlertDialog(int title, int message) {
        dialog().setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    /**
     * Shows the car on the given background and text colours, with a button that photographs it.
     */
    @Override
    public void showAlertDialogWithBackground(final Car car, String msg, int background, int textColor) {
        // The background is a resource applied directly, while textColor is a colour resource id
        // that is resolved before use.
        TextView view = new TextView(this);
        view.setText(msg);
        view.setTextSize(24);
        view.setPadding(32, 32, 32, 32);
        view.setBackgroundResource(background);
        view.setTextColor(getResources().getColor(textColor));
        carDialog(car, car.getSpz()).setView(view).show();
    }

    @Override
    public void showCarDetailDialog(Car car) {
        carDialog(car, car.getSpz()).setMessage(carDetail(car)).show();
    }

    @Override
    public void showCarSortDialog(Car car) {
        // Same as the detail dialog, but titled with the destination (miestoUrcenia) instead of
        // the plate (spz).
        carDialog(car, car.getMiestoUrcenia()).setMessage(carDetail(car)).show();
    }

    private String carDetail(Car car) {
        // Nine values fill the car_detail format string in this exact order.
        return getString(R.string.car_detail, car.getSpz(), car.getMiestoUrcenia(), car.getCisloRampy(),
                car.getDodavatel(), car.getDopravca(), car.getVodic(), car.getPhoneNumber(),
                car.getDate(), car.getTime());
    }

    /** The app's dialogs: dark Holo with the app icon. */
    private AlertDialog.Builder dialog() {
        return new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setIcon(R.drawable.ic_launcher);
    }

    private AlertDialog.Builder carDialog(final Car car, String title) {
        // The negative button only closes the dialog; the positive one opens the camera for this
        // car.
        return dialog().setTitle(title)
                .setNegativeButton(R.string.btn_ok, null)
                .setPositiveButton(R.string.btn_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCamera(car);
                    }
                });
    }

    /**
     * The action argument is not used; the camera type comes from the screen flag.
     */
    @Override
    public void showCamera(Car car, String action) {
        showCamera(car);
    }

    @Override
    public void showCamera(Car car) {
        Intent intent = cameraIntent();
        intent.putExtra(CameraActivity.CAR_TAG, car);
        // vstup gives INPUT and vystup gives OUTPUT. Every other screen, including sklad and the
        // drawer sections, gives BASE.
        intent.putExtra(CameraActivity.TYPE_TAG, screen.getBoolean("vstup") ? CameraActivity.INPUT
                : screen.getBoolean("vystup") ? CameraActivity.OUTPUT : CameraActivity.BASE);
        startActivity(intent);
    }

    @Override
    public void showCamera() {
        Intent intent = cameraIntent();
        // Slots that were never filled travel as null extras.
        intent.putExtra(CameraActivity.CARGO_NFC_TRUCK_TAG, cargoTags[0]);
        intent.putExtra(CameraActivity.CARGO_NFC_TRAILER_TAG, cargoTags[1]);
        intent.putExtra(CameraActivity.CARGO_NFC_DRIVER_TAG, cargoTags[2]);
        startActivity(intent);
    }

    @Override
    public void showCamera(Udalost udalost, NfcTagData nfcTag) {
        Intent intent = cameraIntent();
        intent.putExtra(CameraActivity.UDALOST_TAG, udalost);
        // The tag text is added only when a tag was scanned.
        if (nfcTag != null) {
            intent.putExtra(CameraActivity.NFC_TAG_TEXT, nfcTag.getText());
        }
        startActivity(intent);
    }

    /**
     * The camera gets the settings, the logged user and the flag of the screen it came from.
     */
    private Intent cameraIntent() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtras(screen);
        intent.putExtra(CameraActivity.SETTINGS_TAG, requestManager.getAppManager().getMobileSettings());
        intent.putExtra(CameraActivity.USER_TAG, requestManager.getAppManager().getUser());
        return intent;
    }

    @Override
    public void showApkUpdateDialog(final Update update, String title, String text) {
        // The install button hands the apk address to whichever app handles ACTION_VIEW for it.
        dialog().setTitle(title)
                .setMessage(text)
                .setNegativeButton(R.string.btn_ok, null)
                .setPositiveButton(R.string.btn_update_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getApkUrl())));
                    }
                })
                .show();
    }
}
