/*
 * Shows the app's home screen: buttons that hand navigation to the host activity through
 * MainListener, and a counter panel with a button that pushes locally stored records and photos to
 * the server. Synchronization runs as a chain. synchronize picks one waiting record in a fixed
 * order (vratnica cars, cargo cars, velitel records, then photos) and sends it. The reply handler
 * marks that record uploaded, refreshes the counters and calls synchronize again. Records go
 * through ApiRequestTask using the shared apiRequest field, while photos go through UploadService
 * and come back via uploadReceiver. The progress dialog is shared by the click handler, the upload
 * callbacks, the timeout handler and onDetach.
 */
package dis.ccsi.hopi.cz.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alexbbb.uploadservice.AbstractUploadServiceReceiver;
import com.alexbbb.uploadservice.UploadRequest;
import com.alexbbb.uploadservice.UploadService;

import dis.ccsi.hopi.cz.config.AppConstants;
import dis.ccsi.hopi.cz.MainActivity;
import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiCargoNavratRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateNavratRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateVyjazdRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoVyjazdRequest;
import dis.ccsi.hopi.cz.api.request.ApiVelitelUpdateNfcObchodzkaRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupVystupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVystupRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiCargoResponse;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.Settings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import dis.ccsi.hopi.cz.sqlite.dto.CarVratnica;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.dto.VelitelNfcObchodzka;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.io.IOException;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * One OnClickListener, this fragment, serves all seven home buttons; onClick tells them apart by
 * view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * newInstance writes this key into the arguments together with SUB_SECTION_NUMBER.
     */
    private static final String ARG_SUB_SECTION_NUMBER = "sub_section_number";
    private String CLASS_TAG = MainFragment.class.getSimpleName();
    /**
     * Holds the application context taken in onCreate. Receivers registered on it in onResume must
     * be unregistered on this same context in onPause.
     */
    private Context context;

    // constants
    public static final int SUB_SECTION_NUMBER = 1;

    // layout buttons
    @Bind(R.id.cargo_vyjazd) ImageButton cargoVyjazdBtn;
    /**
     * Filled by the generated ViewBinder during onCreateView. These fields are null before that
     * call.
     */
    @Bind(R.id.photos_synchro_btn) Button synchroButton;
    @Bind(R.id.box_vratnica_cargo) LinearLayout boxVratnicaCargo;
    @Bind(R.id.photos_synchro_ok) TextView synchroOk;
    @Bind(R.id.photos_synchro_waiting_box) LinearLayout synchroWaitingBox;
    @Bind(R.id.photos_synchro_waiting) TextView synchroWaiting;
    @Bind(R.id.cargo_navrat) ImageButton cargoNavratBtn;
    @Bind(R.id.sklad_foto) ImageButton skladFotoBtn;
    @Bind(R.id.vratnica_vystup) ImageButton vratnicaVystupBtn;
    @Bind(R.id.vratnica_vstup) ImageButton vratnicaVstupBtn;
    @Bind(R.id.btn_velitel) Button velitelBtn;

    /**
     * The host activity, cast in onAttach and set to null in onDetach. For this reason the reply
     * handlers check isAdded before they call it.
     */
    private MainListener mCallback;
    private View rootView;
    private DatabaseHandler dbHandler;
    private RequestManager requestManager;
    private ApiAbstractFactory apiAbstractFactory;

    /**
     * The single request in flight. The synchronize methods set it, doInBackground sends it and
     * onPostExecute picks its handler from its type. The next request is created only after a
     * reply is handled, so one field covers the chain; a request started earlier would replace the
     * value the pending reply is checked against.
     */
    private ApiRequest apiRequest;
    private ApiResponse apiResponse;

    /**
     * The message code mHandler reacts to. TIME_OUT is 3 * 1000 = 3000 ms, the delay before the
     * dialog is closed.
     */
    protected static final int CLOSE_SYNCHRO_DIALOG = 0;
    static final int TIME_OUT = 3 * 1000;

    private ProgressDialog synchroDialog;
    /**
     * The stage text set by synchronize, for example the cars stage or the photos stage. The
     * dialog shows it when created and whenever synchronize runs again.
     */
    private String synchroMsg;

    /**
     * Mirror the green (done) and waiting numbers shown in synchroOk and synchroWaiting. The code
     * reads those TextViews back as integers.
     */
    int synchroCountOk;
    int synchroCountWaiting;

    private TextView mNfcText;
    /**
     * Both receivers are created anew on each onResume, so onPause unregisters the same instances
     * it registered.
     */
    private SynchronizationReceiver synchronizationReceiver;
    private GlobalExceptionReceiver receiverExceptions;

    public MainFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static MainFragment newInstance(int sectionNumber, Intent intent,
                                           Settings settings) {
        // Builds the fragment's arguments; onAttach and onCreateView read them back later.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putInt(ARG_SUB_SECTION_NUMBER, SUB_SECTION_NUMBER);
        // Only the appOffline extra is copied from the launching intent, and it defaults to false
        // when absent. onCreateView reads it to hide the vratnica/cargo box.
        args.putBoolean("appOffline", intent.getBooleanExtra("appOffline", FALSE));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Override onAttach to make sure that the container activity has implemented the callback
     */
    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        // Precondition: the fragment was built by newInstance, because getArguments is read here,
        // and it is attached to a MainActivity. Any other host fails on the MainActivity cast
        // before the MainListener check below.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));

        try {
            // The cast is rethrown only to name the activity in the message. onCreateView calls
            // mCallback right away, so a host without MainListener has to fail here.
            mCallback = (MainListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MainListener");
        }

    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        // From here on the reply handlers' isAdded checks keep them away from the cleared
        // callback.
        mCallback = null;
        // The sync dialog belongs to the activity that is going away, so it goes with it, without
        // its dismiss listener, which needs the activity.
        if (synchroDialog != null && synchroDialog.isShowing()) {
            synchroDialog.setOnDismissListener(null);
            synchroDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // The database handler and request manager built here are reused by every synchronize step
        // and reply handler. The factory creates each apiRequest by ApiRequestType.
        dbHandler = DatabaseHandler.getInstance(context);
        requestManager = new RequestManager(context);
        apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");
        if (savedInstanceState != null) {
            Log.i(CLASS_TAG, "onCreateView, savedInstanceState: " + savedInstanceState);
        }
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Binding has to come before any use of the view fields below.
        ButterKnife.bind(this, rootView);

        // onAttach always runs before onCreateView, so mCallback is set here.
        mCallback.initNfc();

        // check APP online/offline status
        if (getArguments().getBoolean("appOffline")) {
            // Only the box is hidden. connectionReceiver shows it again once the device is online.
            boxVratnicaCargo.setVisibility(View.GONE);
        }
    // buttons home
        synchroButton.setOnClickListener(this);
        skladFotoBtn.setOnClickListener(this);
        vratnicaVstupBtn.setOnClickListener(this);
        vratnicaVystupBtn.setOnClickListener(this);
        cargoVyjazdBtn.setOnClickListener(this);
        cargoNavratBtn.setOnClickListener(this);
        velitelBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        Log.d(CLASS_TAG, "onResume");
        super.onResume();
        // Four receivers are registered here: uploads, connectivity, the sync-continue action and
        // exceptions. onPause unregisters all four. The connectivity receiver goes through the
        // activity, the other two broadcast receivers through the application context.
        uploadReceiver.register(context);

        // register receiver for connectivity changes
        getActivity().registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // register receiver for synchronization
        synchronizationReceiver = new SynchronizationReceiver();
        IntentFilter synchroFilter = new IntentFilter(SynchronizationReceiver.SYNCHRO_CONTINUE);
        synchroFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only SYNCHRO_CONTINUE is in this filter, so SynchronizationReceiver sees only that
        // action.
        context.registerReceiver(synchronizationReceiver, synchroFilter);

        // register receiver for exceptions
        receiverExceptions = new GlobalExceptionReceiver();
        IntentFilter filter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiverExceptions, filter);

        // get synchro waiting count
        synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting() +
                dbHandler.getCargoCarsCountNoPhotoSynchroWaiting() +
                dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting();

        // The waiting total is photos, plus cargo cars with no photo, plus velitel records;
        // vratnica cars are not in this sum. For example, 3 photos + 1 cargo car + 0 velitel
        // records shows 4.
        synchroWaiting.setText(String.valueOf(synchroCountWaiting));

        // With nothing waiting, the green count is cleared and the button disabled. Otherwise the
        // waiting box turns dark red and the button is enabled, green when online and red when
        // offline.
        if (synchroCountWaiting == 0) {
            synchroOk.setText("");
            synchroButton.setEnabled(FALSE);
        } else {
            // set dark red background
            synchroWaitingBox.setBackgroundColor(
                    getResources().getColor(R.color.red_dark));
            synchroButton.setEnabled(TRUE);

            if (NetworkUtil.isOnline(context)) {
                // set green background
                synchroButton.setBackgroundColor(
                        getResources().getColor(R.color.green));
            } else {
                // set red background
                synchroButton.setBackgroundColor(
                        getResources().getColor(R.color.red));
            }

        }
    }

    @Override
    public void onPause() {
        Log.d(CLASS_TAG, "onPause");
        // Mirrors the registrations in onResume, each on the same object it was registered on.
        // Android throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered.
        uploadReceiver.unregister(context);
        getActivity().unregisterReceiver(connectionReceiver);
        context.unregisterReceiver(synchronizationReceiver);
        context.unregisterReceiver(receiverExceptions);
        super.onPause();
    }

    /*
    * Broadcast receiver for connectivity changes.
    */

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registering filter holds only CONNECTIVITY_ACTION, but the action is still
            // checked before the button is recolored.
            final String action = intent.getAction();
            Log.i(CLASS_TAG, "connectionReceiver - onReceive intent: " + intent.getAction());

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // setSynchroColor uses the last computed synchroCountWaiting, so the color
                // reflects the count from onResume or the latest reply.
                setSynchroColor(NetworkUtil.isOnline(context));
            }

            // Once online, the offline flag is cleared in the fragment's own arguments.
            // onCreateView then keeps the box visible if the view is built again.
            if (NetworkUtil.isOnline(context)) {
                // check if already shown
                if (boxVratnicaCargo.getVisibility() == View.GONE) {
                    // remove offline constant
                    getArguments().putBoolean("appOffline", FALSE);
                    // show box
                    boxVratnicaCargo.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /*
    * Broadcast receiver to upload photos.
    */

    private final AbstractUploadServiceReceiver uploadReceiver =
            new AbstractUploadServiceReceiver() {
                // define what to do when the upload is progressing
                @Override
                public void onProgress(String uploadId, int progress) {
                    // Logs only the final percent steps, so each upload adds only a few log lines.
                    if (progress > 98) {
                        Log.i(CLASS_TAG, "The progress of the upload with ID "
                                + uploadId + " is: " + progress);
                    }
                }

                // define what to do when the upload completes with an error
                @Override
                public void onError(String uploadId, Exception exception) {
                    // Re-enables the button so the user can start again. onError does not call
                    // synchronizePhotos, so the photo chain stops at the first failed upload.
                    synchroButton.setEnabled(TRUE);
                    String errMsg = "Error in upload, seriesPhotoUUID: " + uploadId + ". " +
                            "Excp: " + exception.getLocalizedMessage();
                    Log.e(CLASS_TAG, errMsg, exception);
                    // show error message
                    mCallback.showAlertDialog(R.string.error_conn_common,
                            R.string.default_synchro_connectivity_error);
                    // mark photo record as not uploaded
                    dbHandler.updatePhotoUploaded(uploadId, Uploaded.FALSE.getInt());
                    dbHandler.getAllPhotos();
                }

                // define what to do when the upload completes successfully
                @Override
                public void onCompleted(String uploadId,
                                        int serverResponseCode,
                                        String serverResponseMessage) {
                    // update synchronize dialog
                    if (null != synchroDialog && null != synchroDialog && synchroDialog.isShowing()) {
                        // Switches the dialog text to the photo stage while uploads continue.
                        synchroDialog.setMessage(getString(R.string.progress_data_synchro_start_photos));
                    }

                    String logMsg;
                    logMsg = "Upload with seriesPhotoUUID " + uploadId + " is completed: " +
                            serverResponseCode + ", " + serverResponseMessage;
                    Log.i(CLASS_TAG, logMsg);

                    // uploadId is the seriesPhotoUUID, because synchronizePhotos creates each
                    // UploadRequest with that UUID as its id. This is how the reply finds its
                    // photo record.
                    dbHandler.updatePhotoUploaded(uploadId, Uploaded.TRUE.getInt());

                    // find seriesUUID
                    String seriesUUID = dbHandler.findSeriesUUIDBySeriesPhotoUUID(uploadId);
                    // The photo's series is looked up so that the cargo car record of that series
                    // is marked uploaded as well.
                    dbHandler.updateCargoCarUploadedByPhoto(apiRequest, seriesUUID, Uploaded.TRUE.getInt());
                    dbHandler.getCargoCarsCount();
                    dbHandler.getAllCargoCars();

                    // Here the waiting count is photos only, unlike the three-part sum in onResume
                    // and updateSynchroCounts.
                    synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting();

                    // An empty green count is derived as shown waiting minus new waiting. For
                    // example, shown "5" with 4 photos still waiting gives 5 - 4 = 1. Otherwise
                    // the green count grows by one per completed upload. Integer.valueOf needs the
                    // TextViews to hold digits, which holds because the code only ever writes
                    // String.valueOf numbers or an empty string.
                    if (synchroOk.getText().length() == 0) {
                        String synchroCountWaitingStr =
                                synchroWaiting.getText().toString();

                        synchroCountOk = Integer.valueOf(synchroCountWaitingStr) -
                                synchroCountWaiting;

                        synchroOk.setText(String.valueOf(synchroCountOk));
                    } else {
                        String synchroCountOkStr = synchroOk.getText().toString();
                        int synchroCountOkInt = Integer.valueOf(synchroCountOkStr) + 1;
                        synchroOk.setText(String.valueOf(synchroCountOkInt));
                    }

                    synchroWaiting.setText(String.valueOf(synchroCountWaiting));

                    Log.d(CLASS_TAG, "onCompleted - synchroCountWaiting = " + synchroCountWaiting);
                    // Each completed upload starts the next photo, so photos go up one at a time
                    // until none wait.
                    if (synchroCountWaiting > 0) {
                        synchronizePhotos();
                    } else if (synchroCountWaiting == 0 && synchroDialog != null) {
                        Log.d(CLASS_TAG, "CLOSE SYNC DIALOG(onCompleted) - synchroCountWaiting = " + synchroCountWaiting);
                        // close dialog
                        if (synchroDialog.isShowing()) {
                            synchroDialog.dismiss();
                        }
                        if (synchroCountWaiting == 0) {
                            //clear green count
                            synchroOk.setText("");
                            setSynchroColor(NetworkUtil.isOnline(context));
                            // show button
                            synchroButton.setEnabled(TRUE);
                        }
                    }
                }
            };

    /**
     * This handler closes the synchro dialog after the timeout
     */
    private Handler mHandler = new Handler() {
        // Created with no Looper argument, so the handler runs handleMessage on the thread that
        // constructed the fragment.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_SYNCHRO_DIALOG:
                    // Closes the dialog 3 s after it was shown, whether or not syncing has
                    // finished; the chain keeps running behind it. A dialog that was already
                    // closed is left alone.
                    if (synchroDialog != null && synchroDialog.isShowing()) {
                        synchroDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * The host activity must implement MainListener, as enforced in onAttach. Every home button
     * and the sync error paths go through it.
     */
    public interface MainListener {
        /**
         * Callback for action setActionBarColor
         */
        public void setActionBarColor(int drawableId);

        /**
         * Callback for show error dialog
         */
        public void showAlertDialog(int title, int message);

        /**
         * Callback for show error dialog
         */
        public void showAlertDialogWithBackground(final Car car, String msg,
                                                  int background, int textColor);

        /**
         * Callback for show camera activity
         */
        public void showCamera(Car car, String action);

        /**
         * Callback for show vratnica fragment to select SPZ
         */
        public void showVratnicaVstup();

        /**
         * Callback for show vratnica fragment to select SPZ
         */
        public void showVratnicaVystup();

        /**
         * Callback for show defect show cargo vyjazd fragment to select SPZ
         */
        public void showCargoVyjazd();

        /**
         * Callback for show defect show cargo navrat fragment to select SPZ
         */
        public void showCargoNavrat();

        /**
         * Callback for show staging area fragment
         */
        public void showSklad();

        /**
         * Callback for show velitel tab
         */
        public void showVelitel();

        /**
         * Callback for init NFC
         */
        public void initNfc();
    }

    /**
     * An inner, non-static receiver, so its onReceive can call this fragment's synchronize. A
     * SYNCHRO_CONTINUE broadcast moves the chain on by one record.
     */
    public class SynchronizationReceiver extends BroadcastReceiver {

        public static final String SYNCHRO_CONTINUE = "dis.ccsi.hopi.intent.action.SYNCHRO_CONTINUE";

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Log.i(CLASS_TAG, "onReceive-action: " + action);

            // Reads the photo extra of the incoming intent.
            Photo photo = intent.getParcelableExtra("photo");

            if (action.equals(SYNCHRO_CONTINUE)) {
                synchronize();
            } else {
                Toast.makeText(context, "SynchronizationReceiver - no action", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "click id: " + v.getId());
        // Each navigation button maps to one MainListener call. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.btn_velitel:
                mCallback.showVelitel();
                break;
            case R.id.cargo_vyjazd:
                mCallback.showCargoVyjazd();
                break;
            case R.id.cargo_navrat:
                mCallback.showCargoNavrat();
                break;
            case R.id.sklad_foto:
                mCallback.showSklad();
                break;
            case R.id.photos_synchro_btn:

                // The button starts only when photos, cargo cars or velitel records are waiting.
                // Vratnica cars alone do not enter this branch and fall through to recoloring.
                if (dbHandler.getPhotosCountSynchroWaiting() > 0 || dbHandler.getCargoCarsCountSynchroWaiting() > 0 || dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0) {

                    // check if we have connection
                    if (NetworkUtil.isOnline(context)) {
                        // synchronize runs before the dialog exists, so its own setMessage call is
                        // skipped. It still sets synchroMsg, which the new dialog shows below.
                        synchronize();
                        // show dialog for synchro duration information
                        synchroDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);

                        synchroDialog.setIcon(R.drawable.ic_launcher);
                        String progressTitle = getString(R.string.progress_title);
                        synchroDialog.setTitle(progressTitle);
                        synchroDialog.setMessage(synchroMsg);
                        // The back key does not close the dialog. It closes through its button,
                        // the timeout or the end of the chain.
                        synchroDialog.setCancelable(false);

                        synchroDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                getString(R.string.progress_data_synchro_in_background),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(CLASS_TAG, "synchroDialog - click skryt synchro");
                                        // Hides only the dialog; the running chain is not stopped.
                                        dialog.dismiss();
                                    }
                                });

                        synchroDialog.show();
                        // Posts the delayed close only after show, so mHandler closes this dialog
                        // 3000 ms later.
                        mHandler.sendEmptyMessageDelayed(CLOSE_SYNCHRO_DIALOG, TIME_OUT);
                        // Any way of closing the dialog shows the background-sync toast and
                        // disables the button while records keep going up.
                        synchroDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Log.d(CLASS_TAG, "synchroDialog - close->DISABLE SYNCHRO");
                                Toast.makeText(context, getString(R.string.progress_data_synchro_background), Toast.LENGTH_LONG).show();
                                synchroButton.setEnabled(FALSE);
                            }
                        });
                    } else {
                        // show error dialog
                        mCallback.showAlertDialog(R.string.error_conn_common,
                                R.string.default_synchro_connectivity_error);
                    }
                } else {
                    // Nothing waits, so only the colors are refreshed.
                    setSynchroColor(NetworkUtil.isOnline(context));
                }
                break;

            case R.id.vratnica_vstup:
                mCallback.showVratnicaVstup();
                break;
            case R.id.vratnica_vystup:
                mCallback.showVratnicaVystup();
                break;
        }
    }

    // synchronize the next waiting record: cars and velitel records first, then photos
    private void synchronize() {
        // Sends at most one record per call. The order is vratnica cars, then cargo cars, then
        // velitel records, and photos only when none of those three wait. If nothing waits, no
        // request starts and the chain ends.
        if (dbHandler.getVratnicaCarsCountSynchroWaiting() > 0 || dbHandler.getCargoCarsCountSynchroWaiting() > 0 || dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0) {
            if (dbHandler.getVratnicaCarsCountSynchroWaiting() > 0) {
                synchronizeVratnicaCars();
                synchroMsg = getString(R.string.progress_data_synchro_start_cars);
            } else if (dbHandler.getCargoCarsCountSynchroWaiting() > 0) {
                // get cargo car from db and make request and send + handler
                synchronizeCargoCars();
                synchroMsg = getString(R.string.progress_data_synchro_start_cars);
            } else if (dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0) {
                // send velitel obchodzky
                synchronizeVelitelNfcObchodzka();
                synchroMsg = getString(R.string.progress_data_synchro_start_velitel_nfc);
            }
        } else if (dbHandler.getPhotosCountSynchroWaiting() > 0) {
            synchronizePhotos();
            synchroMsg = getString(R.string.progress_data_synchro_start_photos);
        }
        // Updates the text of an open dialog. When nothing was sent, synchroMsg keeps its earlier
        // value.
        if (null != synchroDialog && null != synchroDialog && synchroDialog.isShowing()) {
            synchroDialog.setMessage(synchroMsg);
        }
    }

    /*
        * Make CarVratnica request and send
        */

    private void synchronizeVratnicaCars() {
        // The caller has already checked that a vratnica car is waiting.
        CarVratnica car = dbHandler.getVratnicaCarToSynchronize();

        String vstup = car.getVstupUploadStatus();
        String vystup = car.getVystupUploadStatus();

        // The statuses are strings compared with "0" and "1". The branches choose by which side is
        // "0": vstup "0" with vystup null or "1" gives VRATNICA_UPDATE_VSTUP; vstup null or "1"
        // with vystup "0" gives VRATNICA_UPDATE_VYSTUP; both "0" gives
        // VRATNICA_UPDATE_VSTUP_VYSTUP.
        Log.d(CLASS_TAG, "synchronizeCars, vstup: " + vstup + " |-| vystup: " + vystup);
        // make request to synchronize
        if ((vstup != null && vstup.equals("0")) &&
                (vystup == null || (vystup != null && vystup.equals("1")))) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP);
        } else if ((!(vstup != null) || (vstup != null && vstup.equals("1"))) &&
                (vystup != null && vystup.equals("0"))) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VYSTUP);
        } else if ((vstup != null && vstup.equals("0")) && (vystup != null && vystup.equals("0"))) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP_VYSTUP);
        }

        // UserData bundles the current user, the mobile settings and the record. ApiRequestTask
        // sends it in the background, and onPostExecute handles the reply.
        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        UserData data = new UserData(requestManager.getAppManager().getUser(), mobileSettings, car);
        apiRequest.setData(data);
        new ApiRequestTask().execute();
    }

    /*
        * Make cargo car request and send + use handler
        */

    private void synchronizeCargoCars() {
        // The caller has already checked that a cargo car is waiting.
        CarCargo car = dbHandler.getCargoCarToSynchronize();

        String action = car.getAction();
        String uploadStatus = car.getUploadStatus();

        // The action and seriesUUID choose the request. With no series, "inout_vyjazd" or
        // "inout_navrat" give CARGO_VYJAZD or CARGO_NAVRAT. With a series and driver NFC text,
        // they give the UPDATE variant, whose reply carries the id used to link photos.
        Log.d(CLASS_TAG, "synchronizeCars, action: " + action + " |-| uploadStatus: " + uploadStatus +
                ", seriesUUID[Isfrom Photo]:" + car.getSeriesUUID());
        // make request to synchronize
        if (action.equals("inout_vyjazd") &&
                car.getSeriesUUID() == null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_VYJAZD);
        } else if (action.equals("inout_vyjazd") &&
                car.getSeriesUUID() != null && car.getNfcTagTextDriver() != null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_VYJAZD);
        } else if (action.equals("inout_navrat") &&
                car.getSeriesUUID() == null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_NAVRAT);
        } else if (action.equals("inout_navrat") &&
                car.getSeriesUUID() != null  && car.getNfcTagTextDriver() != null) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_NAVRAT);
        }

        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        User user = requestManager.getAppManager().getUser();
        UserData data = new UserData(user, mobileSettings, car);
        apiRequest.setData(data);
        new ApiRequestTask().execute();
    }

    private void synchronizeVelitelNfcObchodzka() {
        // Velitel records always use VELITEL_UPDATE_NFC_OBCHODZKA, whatever their action or
        // status.
        VelitelNfcObchodzka vnfco = dbHandler.getVelitelNfcObchodzkaToSynchronize();

        String action = vnfco.getAction();
        String uploadStatus = vnfco.getUploadStatus();

        Log.d(CLASS_TAG, "synchronizeVelitelNfcObchodzka, action: " + action + " |-| uploadStatus: " + uploadStatus);

        // make request to synchronize
        apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VELITEL_UPDATE_NFC_OBCHODZKA);

        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        User user = requestManager.getAppManager().getUser();
        UserData data = new UserData(user, mobileSettings, vnfco);
        apiRequest.setData(data);
        new ApiRequestTask().execute();
    }

    /**
     * Photo synchronize
     */

    private void synchronizePhotos() {
        // get photo
        Photo photo = dbHandler.getPhotoToSynchronize();

        // make request to synchronize
        final UploadRequest request = new UploadRequest(
                this.context, photo.getSeriesPhotoUUID(), AppConstants.SERVER_URL);
        // The photo's seriesPhotoUUID was passed above as the upload id; the upload callbacks
        // receive it back. The file goes as multipart field "file" with a generic binary content
        // type.
        request.addFileToUpload(photo.getPath(), "file", photo.getName(),
                "application/octet-stream");
        request.addParameter("poznamka", photo.getPoznamka());
        request.addParameter("dimensions", photo.getDimension());
        // Orientation is the only optional field, and it is added only when present. The other
        // parameters are sent as the record gives them.
        if (photo.getOrientation() != null) {
            request.addParameter("orientation", photo.getOrientation());
        }
        // Sends the literal string "true".
        request.addParameter("controlSize", TRUE.toString());

        request.addParameter("seriesUUID", photo.getSeriesUUID());
        request.addParameter("seriesCreated", photo.getSeriesCreated());
        request.addParameter("seriesCountSent", photo.getSeriesCountSent());
        request.addParameter("seriesCountTotal", photo.getSeriesCountTotal());
        request.addParameter("seriesPhotoUUID", photo.getSeriesPhotoUUID());
        request.addParameter("seriesPhotoUploaded", photo.getSeriesPhotoUploaded());

        request.addParameter("module", photo.getModuleName());
        request.addParameter("userId", photo.getUserId());
        request.addParameter("mobilId", photo.getMobilId());
        request.addParameter("objectId", photo.getObjectId());
        request.addParameter("spzId", photo.getSpzId());
        request.addParameter("udalostId", photo.getUdalostId());
        request.addParameter("udalostName", photo.getUdalostName());
        request.addParameter("nfcTagText", photo.getNfcTagText());
        request.addParameter("action", photo.getAction());

        request.addParameter("nfcTagIdTruck", photo.getNfcTagIdTruck());
        request.addParameter("nfcTagTextTruck", photo.getNfcTagTextTruck());
        request.addParameter("nfcTagIdTrailer", photo.getNfcTagIdTrailer());
        request.addParameter("nfcTagTextTrailer", photo.getNfcTagTextTrailer());
        request.addParameter("nfcTagIdDriver", photo.getNfcTagIdDriver());
        request.addParameter("nfcTagTextDriver", photo.getNfcTagTextDriver());

        // Reads the notification strings through getActivity, so this call needs the fragment to
        // be attached to an activity.
        request.setNotificationConfig(R.drawable.ic_launcher,
                getActivity().getResources().getString(R.string.app_name),
                getActivity().getResources().getString(R.string.uploading),
                getActivity().getResources().getString(R.string.upload_success),
                getActivity().getResources().getString(R.string.upload_error), false);
        try {

            // Progress and results come back asynchronously through uploadReceiver. If the request
            // cannot be started, only a toast and a log entry follow, and the chain stops.
            UploadService.startUpload(request);

        } catch (Exception exc) {
            Toast.makeText(context, "Malformed upload request. " + exc.getLocalizedMessage(),
                    Toast.LENGTH_SHORT)
                    .show();
            Log.e("AndroidUploadService", exc.getLocalizedMessage(), exc);
        }
    }

    /**
     * Recomputes the three-part waiting sum, then updates the green count. For example, if the
     * waiting view shows "5" and the new sum is 4, green becomes 1. While green is non-empty and a
     * cargo car without photo or a velitel record still waits, green grows by one per call. A
     * derived value of 0 or less leaves green empty.
     */
    private void updateSynchroCounts() {
        synchroCountWaiting = dbHandler.getPhotosCountSynchroWaiting() +
                dbHandler.getCargoCarsCountNoPhotoSynchroWaiting() +
                dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting();

        if (synchroOk.getText().length() == 0) {
            String synchroCountWaitingStr = synchroWaiting.getText().toString();

            synchroCountOk = Integer.valueOf(synchroCountWaitingStr) -
                    synchroCountWaiting;

            if (synchroCountOk > 0) {
                synchroOk.setText(String.valueOf(synchroCountOk));
            }
        } else if (dbHandler.getCargoCarsCountNoPhotoSynchroWaiting() > 0 || dbHandler.getVelitelNfcObchodzkaCountSynchroWaiting() > 0)
        {
            String synchroCountOkStr = synchroOk.getText().toString();
            int synchroCountOkInt = Integer.valueOf(synchroCountOkStr) + 1;
            synchroOk.setText(String.valueOf(synchroCountOkInt));
        }

        // The waiting view gets the new sum only after the green count has been derived from its
        // old value. Reversing these steps would make the difference 0.
        synchroWaiting.setText(String.valueOf(synchroCountWaiting));

        Log.d(CLASS_TAG, "updateSynchroCounts - synchroCountWaiting = " + synchroCountWaiting);
        // With nothing left and a dialog created, the dialog is closed, the green count cleared
        // and the colors reset.
        if (synchroCountWaiting == 0 && synchroDialog != null) {
            Log.d(CLASS_TAG, "CLOSE SYNC DIALOG(updateSynchroCounts) - synchroCountWaiting = " + synchroCountWaiting);
            // close dialog
            if (synchroDialog.isShowing()) {
                synchroDialog.dismiss();
            }
            if (synchroCountWaiting == 0) {
                //clear green count
                synchroOk.setText("");
                setSynchroColor(NetworkUtil.isOnline(context));
                // show button
                synchroButton.setEnabled(TRUE);
            }
        }
    }

    /**
     * Colors by the synchroCountWaiting field, not a fresh database count. A non-zero count gives
     * a green button when online and a red one offline, plus a matching status bar on Lollipop and
     * later. A zero count restores the selector drawable.
     */
    public void setSynchroColor(boolean networkStatus) {
        Log.i(CLASS_TAG, "setSynchroColor isOnline: " + networkStatus);
        Log.d(CLASS_TAG, "synchroCountWaiting" + synchroCountWaiting);
        // if we had something to synch
        if (synchroCountWaiting != 0) {
            // set color
            if (networkStatus) {
                // set green
                synchroButton.setBackgroundColor(getResources().getColor(R.color.green));
                // setStatusBarColor exists from Lollipop (API 21) and needs
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.GREEN);
                }
            } else {
                // set red
                synchroButton.setBackgroundColor(getResources().getColor(R.color.red));
                // Same as above, in red.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getActivity().getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.RED);
                }
            }
        } else {
            // set original blue
            synchroButton.setBackground(getResources().getDrawable(R.drawable.selector_button));
        }
        Log.i(CLASS_TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
    }

    /**
     * Represents an asynchronous task used to make API request
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d(CLASS_TAG, "doInBackground");

            String responseStr = null;
            try {
                // On IOException the response stays null. An EXP_SERVICE broadcast then carries
                // the settings, message, cause, stack and a RuntimeException for the exception
                // receiver.
                ServiceHandler serviceHandler = new ServiceHandler(context);

                // Making a request to url and getting response
                responseStr = serviceHandler.call(requestManager, apiRequest);
            } catch (IOException e) {
                Log.e(CLASS_TAG, e.getMessage());
                String exception = "dis.global.exception.intent.action.EXP_SERVICE";
                Throwable throwable = new RuntimeException("Exception - " + exception);
                Intent intentUpdate = new Intent();
                intentUpdate.setAction(exception);
                intentUpdate.addCategory(Intent.CATEGORY_DEFAULT);

                // add additional information's
                intentUpdate.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                intentUpdate.putExtra("exceptionMessage", e.getMessage());
                intentUpdate.putExtra("exceptionCause", (e.getCause() == null) ? "" : e.getCause().toString());
                intentUpdate.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));

                // add throwable
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", throwable);
                intentUpdate.putExtras(bundle);
                context.sendBroadcast(intentUpdate);
            }
            Log.i(CLASS_TAG, "Response> " + responseStr);

            // Returns null after an IOException; onPostExecute receives that value as its result.
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);

            // Replies are handled by request type. On error the toast and alert are shown and
            // synchronize is not called, so the chain stops until the user syncs again. On success
            // the record is marked uploaded, the counters are refreshed and the next record is
            // started. A fragment that left its activity meanwhile only marks the record: it shows
            // nothing and the chain stops until the user syncs again.
            if (apiRequest instanceof ApiVratnicaUpdateVstupRequest
                    || apiRequest instanceof ApiVratnicaUpdateVystupRequest
                    || apiRequest instanceof ApiVratnicaUpdateVstupVystupRequest) {
                if (ApiHelper.hasError(result)) {
                    // SHOW ERROR AND NOT SAVE
                    Marshaller<ApiStatus> marshaller = new Marshaller<ApiStatus>(new ApiStatus());
                    // An error reply is parsed as ApiStatus only to put its status and message in
                    // the toast. The record stays not uploaded.
                    ApiStatus apiStatus = requestManager.deserializeApiResponse(result, marshaller);
                    Toast.makeText(context, "status: " + apiStatus.getStatus()
                            + ", errorMsg: " + apiStatus.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    // After onDetach mCallback is null, so the alert is shown only while the
                    // fragment is attached.
                    if (isAdded()) {
                        mCallback.showAlertDialog(R.string.error_conn_common,
                                R.string.default_synchro_connectivity_error);
                    }
                } else {
                    // Marks the vratnica car uploaded, found through the data of the request that
                    // was just sent.
                    dbHandler.updateVratnicaCarUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getVratnicaCarsCount();
                    dbHandler.getAllVratnicaCars();
                    if (isAdded()) {
                        updateSynchroCounts();
                        synchronize();
                    }
                }
            } else if (apiRequest instanceof ApiCargoVyjazdRequest
                    || apiRequest instanceof ApiCargoNavratRequest
                    || apiRequest instanceof ApiCargoUpdateVyjazdRequest
                    || apiRequest instanceof ApiCargoUpdateNavratRequest) {
                if (ApiHelper.hasError(result)) {
                    // SHOW ERROR AND NOT SAVE
                    Marshaller<ApiStatus> marshaller = new Marshaller<ApiStatus>(new ApiStatus());
                    ApiStatus apiStatus = requestManager.deserializeApiResponse(result, marshaller);
                    Toast.makeText(context, "status: " + apiStatus.getStatus()
                            + ", errorMsg: " + apiStatus.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    if (isAdded()) {
                        mCallback.showAlertDialog(R.string.error_conn_common,
                                R.string.default_synchro_connectivity_error);
                    }
                } else {

                    // Only the UPDATE requests, which belong to a photo series, get a cargo car in
                    // their reply. Its id is what links the photos to the car.
                    if (apiRequest instanceof ApiCargoUpdateVyjazdRequest ||
                            apiRequest instanceof ApiCargoUpdateNavratRequest) {
                        // get id and fill in photo id
                        Marshaller<ApiCargoResponse> marshaller = new Marshaller<ApiCargoResponse>(new ApiCargoResponse());
                        apiResponse = requestManager.deserializeApiResponse(result, marshaller);
                        Log.d(CLASS_TAG, ((ApiCargoResponse) apiResponse).getResponse().toString());

                        // The cast holds because synchronizeCargoCars always builds UserData
                        // around a CarCargo.
                        CarCargo carCargo = (CarCargo) ((UserData) apiRequest.getData()).getCar();
                        CarCargo cargoCarFromPhoto = ((ApiCargoResponse) apiResponse).getResponse();

                        // An id of 0 counts as no id, and the photos are then left unchanged.
                        if (carCargo.getSeriesUUID() != null &&
                                cargoCarFromPhoto != null &&
                                cargoCarFromPhoto.getId() != 0) {

                            dbHandler.updatePhotoSpz(cargoCarFromPhoto.getId(), apiRequest);

                            dbHandler.getAllPhotos();
                        }
                    }

                    // Every successful cargo reply, plain or UPDATE, marks the cargo car uploaded.
                    dbHandler.updateCargoCarUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getCargoCarsCount();
                    dbHandler.getAllCargoCars();
                    if (isAdded()) {
                        updateSynchroCounts();

                        synchronize();
                    }
                }
            } else if (apiRequest instanceof ApiVelitelUpdateNfcObchodzkaRequest  ) {
                if (ApiHelper.hasError(result)) {
                    // SHOW ERROR AND NOT SAVE
                    Marshaller<ApiStatus> marshaller = new Marshaller<ApiStatus>(new ApiStatus());
                    ApiStatus apiStatus = requestManager.deserializeApiResponse(result, marshaller);
                    Toast.makeText(context, "status: " + apiStatus.getStatus()
                            + ", errorMsg: " + apiStatus.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    if (isAdded()) {
                        mCallback.showAlertDialog(R.string.error_conn_common,
                                R.string.default_synchro_connectivity_error);
                    }
                } else {
                    // Marks the velitel record uploaded, then refreshes the counters and starts
                    // the next record while the fragment is attached.
                    dbHandler.updateVelitelNfcObchodzkaUploaded(apiRequest, Uploaded.TRUE.getInt());
                    dbHandler.getVelitelNfcObchodzkaCount();
                    dbHandler.getAllVelitelNfcObchodzka();
                    if (isAdded()) {
                        updateSynchroCounts();
                        synchronize();
                    }
                }
            }
        }
    }
}
