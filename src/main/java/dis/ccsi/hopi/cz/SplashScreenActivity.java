/*
 * Runs the launch screen: it deletes app photos older than a month, then checks connectivity. When
 * offline it shows a dialog that offers to wait for a connection or continue offline. When online
 * it runs doInit, which either opens MainActivity at once for a logged-in device, or starts the
 * logo animation, whose start launches ApiRequestTask to fetch settings. The task and the
 * animation race, and whichever finishes second opens MainActivity; they coordinate through
 * apiSettings and animation.hasEnded(). connectionReceiver, mHandler and the dialog buttons share
 * alertDialog, appOfflineMode and the dialog views.
 */
package dis.ccsi.hopi.cz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiSettingsRequest;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiSettingsResponse;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.dto.Settings;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.settings.enums.MediaDuration;
import dis.ccsi.hopi.cz.splash.SplashType;
import dis.ccsi.hopi.cz.utils.MediaUtils;

import java.io.IOException;

public class SplashScreenActivity extends Activity implements Animation.AnimationListener {

    private String CLASS_TAG = SplashScreenActivity.class.getSimpleName();
    /**
     * Duration of wait
     **/
    static final int TIME_OUT = 10000;
    /**
     * SplashType is type of processing splash screen
     */
    private static SplashType SPLASH_TYPE = SplashType.INIT;
    /**
     * Delay in milliseconds before doTimer opens MainActivity.
     */
    private static int SPLASH_TIME_OUT = 4000;
    /**
     * Message code handled by mHandler, posted by the online button.
     */
    protected static final int ONLINE_CONTROL_ALERT_DIALOG = 0;

    /**
     * ButterKnife fills these fields through the generated ViewBinder, so they must not be
     * private.
     */
    @Bind(R.id.splash_progress_bar)ProgressBar splashProgressBar;
    @Bind(R.id.splash_info)TextView splashInfo;
    @Bind(R.id.splash_logo)ImageView splashLogo;

    private Animation animation;
    private Context context;
    private ApiSettingsResponse apiSettings;
    private RequestManager requestManager;
    private ApiAbstractFactory apiAbstractFactory;
    private ApiRequest apiRequest;
    /**
     * Set true only by the continue-offline button, and set false when connectivity returns.
     * showMainActivity passes it on as "appOffline" and uses it to choose stored settings.
     */
    private boolean appOfflineMode = false;
    // Exception broadcast receiver
    private GlobalExceptionReceiver receiverExceptions;
    /**
     * Holds the dialog shown last. connectionReceiver, mHandler and the exit button all act on
     * this one reference.
     */
    private AlertDialog alertDialog;
    private View dialoglayout;
    private RelativeLayout layout;

    private TextView status;
    private TextView info;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Binding runs after setContentView, so the bound views exist in the inflated layout.
        ButterKnife.bind(this);

        // One animation instance is shared by doTimer and doInit; its start and end callbacks
        // drive the settings request and the hand-off to MainActivity.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);
        animation.setAnimationListener(this);

        // delete app photos older than 1 month
        MediaUtils.deleteOldPhotos(MediaDuration.M1, this.context);

        // RequestManager init
        this.requestManager = new RequestManager(this.context);

        // connection check
        if(!NetworkUtil.isOnline(getApplicationContext())){
            // No request runs while offline, so the progress bar and info text are hidden behind
            // the dialog.
            splashProgressBar.setVisibility(View.GONE);
            splashInfo.setVisibility(View.GONE);
            String title = getString(R.string.error_conn_common);
            String msg = getString(R.string.error_conn_detail);
            showAlertOnlineOfflineDialog(title, msg);

        } else {
            // SPLASH_TYPE starts as INIT and nothing in this class changes it, so doInit is the
            // path taken; the default branch also falls back to doInit.
            switch (SPLASH_TYPE) {
                case TIMER:
                    doTimer();
                    break;
                case INIT:
                    doInit();
                    break;
                default:
                    doInit();
                    break;
            }
        }
    }

    /**
     * When connectivity comes back, this closes the showing dialog and reruns doInit.
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
     * once; with no dialog showing, doInit has already run and is not run again.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();
            Log.i(CLASS_TAG,"connectionReceiver - onReceive intent: " + intent.getAction());
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                // Losing connectivity while on this screen does nothing here; only the return to
                // online is handled.
                if(NetworkUtil.isOnline(context)){
                    appOfflineMode = false;
                    if(alertDialog != null) {
                        if(alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            doInit();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Both receivers are registered here and unregistered in onPause, so registrations stay
        // paired across each resume and pause.
        this.context.registerReceiver(
                connectionReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        );
        /* Exception broadcast receiver*/
        receiverExceptions = new GlobalExceptionReceiver();
        registerReceiver((receiverExceptions), new IntentFilter("dis.global.exception.intent.action.EXP_SERVICE"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.context.unregisterReceiver(connectionReceiver);
         /* Exception broadcast receiver*/
        unregisterReceiver(receiverExceptions);
        super.onPause();
    }

    /**
     * The animation start also launches ApiRequestTask. onAnimationEnd ignores this path because
     * it checks for INIT, so the delayed runnable is what opens MainActivity after 4000 ms, with
     * no extras.
     */
    private void doTimer() {
        splashLogo.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Get ApiSettings
     */
    private void doInit() {
        // The SETTINGS request is stored in apiRequest, which ApiRequestTask sends and
        // onPostExecute type-checks, so it must be set before the animation starts the task.
        apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
        apiRequest = apiAbstractFactory.createRequest(ApiRequestType.SETTINGS);
        // This replaces the RequestManager built in onCreate with one that carries the settings
        // request.
        requestManager = new RequestManager(this.context, apiRequest);

        // A logged-in device skips the network: its stored mobile settings are wrapped as the
        // response and MainActivity opens at once. Otherwise doLogOut is called and the logo
        // animation starts, and its start triggers the settings request.
        if(requestManager.getAppManager().isLoggedIn()) {
            this.apiSettings = new ApiSettingsResponse(new Settings(requestManager.getAppManager().getMobileSettings()));
            showMainActivity();
        } else {
            // not registered
            requestManager.getAppManager().doLogOut();
            // start animation
            splashLogo.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationStart");
        // The animation start is what launches the network fetch, so the request runs while the
        // logo animates, and each start launches a new task.
        new ApiRequestTask().execute();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationEnd");
        // One half of the race. If the request finished first, apiSettings is set and MainActivity
        // opens here. If the request is still running, apiSettings is null here, and onPostExecute
        // opens MainActivity later because hasEnded() is then true.
        if (this.animation == animation && SPLASH_TYPE.equals(SplashType.INIT)) {
            if(this.apiSettings != null) {
                Log.i("SETTINGS", this.apiSettings.toString());
                showMainActivity();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationRepeat");
    }

    /**
     * Shows Alert dialog with app end
     * @param title
     * @param msg
     */
    public void showAlertDialogWithEnd(String title, String msg) {

        // The dialog cannot be cancelled, so the exit button is its only way out.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setNeutralButton(R.string.btn_app_end, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(CLASS_TAG, "END APP click");
                        // Cancelling the dialog and finishing the activity come before
                        // System.exit(0), which then ends the whole process.
                        alertDialog.cancel();
                        SplashScreenActivity.this.finish(); // app end
                        System.exit(0);
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows Alert dialog with online/offline options
     * @param title
     * @param msg
     */
    public void showAlertOnlineOfflineDialog(String title, String msg) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Custom body with a status message, progress bar and info text. The views are kept in
        // fields so that the online button and mHandler can toggle them.
        dialoglayout = inflater.inflate(R.layout.dialog_online_loading, null);
        layout = (RelativeLayout) dialoglayout.findViewById(R.id.online_loading);
        status =(TextView) dialoglayout.findViewById(R.id.online_msg_status);
        status.setText(msg);
        progress = (ProgressBar) dialoglayout.findViewById(R.id.online_progress_bar);
        info = (TextView) dialoglayout.findViewById(R.id.online_info);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(false)
                .setNegativeButton(R.string.error_conn_online_wait, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      // do nothing
                    }
                })
               .setPositiveButton(R.string.error_conn_offline_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The offline choice sets appOfflineMode before showMainActivity, so
                        // stored settings are sent to MainActivity instead of fetched ones.
                        dialog.cancel();
                        // show main activity with application
                        appOfflineMode = true;
                        showMainActivity();
                    }
                });
        alertDialogBuilder.setView(dialoglayout);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // getButton returns the buttons only after show(), so styling and the replacement listener
        // must follow it.
        Button offlineBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        offlineBtn.setBackgroundColor(getResources().getColor(R.color.red_700));

        Button onlineBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check makes repeat taps during a wait do nothing. For example, a tap hides
                // the status text, shows the progress bar and info, and queues a message that
                // restores them 10000 ms later; taps within those 10 seconds queue nothing more.
                if(status.getVisibility() == View.VISIBLE) {
                    status.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    info.setVisibility(View.VISIBLE);
                    // restore the status message after the wait time
                    mHandler.sendEmptyMessageDelayed(ONLINE_CONTROL_ALERT_DIALOG, TIME_OUT);
                }
            }
        });

    }

    /**
     * Created with the activity, so messages are handled on the main thread, where touching the
     * dialog views is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(CLASS_TAG, "handleMessage msg: " + msg.what);
            switch (msg.what) {
                case ONLINE_CONTROL_ALERT_DIALOG:
                    // If the dialog was already dismissed, for example by connectionReceiver when
                    // the network came back, the delayed message changes nothing.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        status.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        info.setVisibility(View.GONE);
                        dialoglayout.refreshDrawableState();
                        dialoglayout.invalidate();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Settings request to be executed in background
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute");
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(CLASS_TAG, "doInBackground");
            String jsonStr = null;
            try {
                ServiceHandler serviceHandler = new ServiceHandler(context);
                // Uses the requestManager and apiRequest prepared by doInit, and returns the raw
                // JSON response text.
                jsonStr = serviceHandler.call(requestManager, apiRequest);
            } catch(IOException e) {
                Log.e(CLASS_TAG, String.valueOf(e.getMessage()));
                // Global exception handle
                Intent broadcastIntent = new Intent();
                // The action matches the filter registered in onResume, so GlobalExceptionReceiver
                // gets the error details while this activity is resumed.
                broadcastIntent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                broadcastIntent.putExtra("exceptionMessage", e.getMessage());
                broadcastIntent.putExtra("exceptionCause", e.getCause() != null? e.getCause().toString(): "");
                broadcastIntent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e) );
                // creates the exception to get the stacktrace
                Throwable exception =new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");

                // Put the exception in the extras of the brodcast
                // Only serializable objects can be put on the bundle
                Bundle bundle = new Bundle();
                // The RuntimeException carries the stack trace of this point. Bundles accept it
                // because Throwable is Serializable.
                bundle.putSerializable("exception", exception);
                broadcastIntent.putExtras(bundle);
                sendBroadcast(broadcastIntent);
                // end of global exception handle
            }
            // Null when the call threw, or the service's response otherwise.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);
            // Only a settings request is handled, and it is either rejected with the exit dialog
            // or deserialised and stored.
            if(apiRequest instanceof ApiSettingsRequest) {
                if(ApiHelper.hasError(result)) {
                    ApiStatus status =requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
                    String msg = getString(R.string.title_system_mobil_not_registered_detail);
                    showAlertDialogWithEnd(getString(R.string.title_system_mobil_not_registered), msg);
                    // The app ends from the dialog, so MainActivity is not opened.
                    return;
                } else {
                    apiSettings = requestManager.deserializeApiResponse(result, new Marshaller<ApiSettingsResponse>(new ApiSettingsResponse()));
                    // Settings store to records
                    requestManager.getAppManager().storeApiSettings(apiSettings);
                }
                // ON ANIMATION END aplication starts
                if(SplashScreenActivity.this.animation.hasEnded()) {
                    showMainActivity();
                }
            }
        }
    }

    /**
     * Shows main activity
     */
    private void showMainActivity() {
        // Sends the offline flag and the settings to MainActivity. In offline mode the settings
        // come from the app manager's stored copy. CLEAR_TOP and finish keep this screen out of
        // the back stack.
        Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
        i.putExtra("appOffline", appOfflineMode);
        Log.i(CLASS_TAG, "showMainActivity - appOfflineMode: " + appOfflineMode);
        if(appOfflineMode){
           apiSettings = new ApiSettingsResponse(requestManager.getAppManager().getSettings());
        }
        i.putExtra("apiSettings", apiSettings); // data of app settings
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
