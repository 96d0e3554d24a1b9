/*
 * Shows a pull-to-refresh list of cars fetched from the server, but only when the fragment was
 * created with its "sklad" flag set. Each fetch, whether from view creation or a swipe, builds a
 * request from the stored user and mobile settings and runs it on an AsyncTask. The task shows a
 * blocking progress dialog, makes the network call off the main thread and, back on it, either
 * reports an error status or renders the cars. The hosting activity must implement
 * SkladListListener, which receives the NFC setup, car-detail and alert requests. The request, the
 * dialog and the callback are fields shared between the fragment's lifecycle methods and the task.
 */
package dis.ccsi.hopi.cz.fragments.sklad;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiSkladCarsRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiSkladCarsResponse;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.sklad.SkladCars;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.fragments.ui.adapters.vratnica.VratnicaListAdapter;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.IOException;

/**
 * @see Fragment
 */
public class SkladListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tag for every Log call in this class, including the ones made from the inner task.
     */
    private String CLASS_TAG = SkladListFragment.class.getSimpleName();

    /**
     * Fragment's parent activity must implement this interface.
     */
    public interface SkladListListener {

        /**
         * Called with the Car that is stored as the tag of a tapped row.
         */
        public void showCarDetailDialog(Car car);

        public void showCamera(Car car);

        /**
         * Takes string resource ids for the title and the detail, not the text itself.
         */
        public void showAlertDialog(int errorTitle, int errorDetail);

        public void showAlertDialogWithBackground(Car car, String msg, int background, int textColor);

        /**
         * Called on every view creation, before the first fetch starts.
         */
        public void initNfc();
    }

    private View rootView;
    /**
     * Application context rather than the activity, so it outlives the activity; it is used for
     * receiver registration, toasts, the list adapter and the network call.
     */
    private Context context;

    /**
     * Created anew by every task run, and read both when the task completes and by onDetach.
     */
    private ProgressDialog progressDialog;
    @Bind(R.id.list_sklad)
    ListView skladList;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parent activity implements listener interface to communicate with fragment.
     */
    private SkladListListener mCallback;
    /**
     * Supplies the stored user and mobile settings, makes the network call and deserializes the
     * responses.
     */
    private RequestManager requestManager;
    /**
     * A fresh receiver is registered in each onResume and unregistered in the matching onPause;
     * unregistering needs that same instance.
     */
    private GlobalExceptionReceiver receiverExceptions;
    /**
     * Set by fetchCars before the task starts, then read by the task in the background and again
     * on completion, so it must stay assigned while a task runs.
     */
    private ApiRequest apiRequest;
    private DatabaseHandler dbHandler;
    private ApiAbstractFactory apiAbstractFactory;

    private TextView mNfcText;
    private int offSet = 0;

    /**
     * Android needs an empty public constructor to recreate a fragment; use newInstance so that
     * the arguments get set.
     */
    public SkladListFragment() {
    }

    /**
     * Factory method for this fragment class. Copies the "sklad" flag from the intent into the fragment arguments.
     */
    public static SkladListFragment newInstance(Intent intent) {
        SkladListFragment fragment = new SkladListFragment();
        MobileSettings mobileSetting = intent.getParcelableExtra("settings");
        Bundle bundleIntent = intent.getExtras();

        Bundle args = new Bundle();
        // An intent without the "sklad" extra gives false here, and fetchCars then makes no
        // request.
        args.putBoolean("sklad", bundleIntent.getBoolean("sklad", false));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        super.onAttach(activity);

        // onAttach runs before onCreateView, so the callback is already in place when initNfc is
        // called there; the rethrown exception names the misconfigured activity.
        try {
            mCallback = (SkladListFragment.SkladListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SkladListListener");
        }
    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        // Cleared so the fragment keeps no reference to the departing activity.
        mCallback = null;
        // The dialog belongs to the activity that is going away, so it goes with it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onAttach has already run.
        context = getActivity().getApplicationContext();
        dbHandler = DatabaseHandler.getInstance(context);
        requestManager = new RequestManager(context);
        // The factory is created once and asked for a new request object on every fetch.
        apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");

        // Inflate the layout resource that'll be returned
        rootView = inflater.inflate(R.layout.fragment_sklad_list, container, false);

        // Using the new ButterKnife library it annotates fields and methods and generates view-binding code for them
        ButterKnife.bind(this, rootView);

        mCallback.initNfc();
        // ButterKnife.bind must come before this line, because swipeRefreshLayout stays null until
        // it is bound and fetchCars uses it at once.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs on every view creation, not only on first attach.
        this.fetchCars();
        return rootView;
    }

    /**
     * Called when the Activity becomes visible.
     */
    @Override
    public void onResume() {
        Log.i(CLASS_TAG, "onResume");
        super.onResume();

        // The filter matches only the EXP_UPDATE action in the default category; registering on
        // the application context means onPause must unregister on that same context.
        receiverExceptions = new GlobalExceptionReceiver();
        IntentFilter globalExpFilter = new IntentFilter();
        globalExpFilter.addAction("dis.global.exception.intent.action.EXP_UPDATE");
        globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiverExceptions, globalExpFilter);
    }

    /**
     * Called when activity gets invisible.
     */
    @Override
    public void onPause() {
        Log.i(CLASS_TAG, "onPause");
        // Unregisters the instance from the preceding onResume; Android throws
        // IllegalArgumentException for a receiver that was never registered.
        context.unregisterReceiver(receiverExceptions);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CLASS_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
    }

    @Override
    public void onRefresh() {
        // The swipe has already turned the spinner on; fetchCars sets it again and, when the flag
        // is off, turns it straight back off.
        this.fetchCars();
    }

    private void fetchCars() {
        // Turned off again either by onPostExecute or by the early return below.
        swipeRefreshLayout.setRefreshing(true);
        // The request is only made when the "sklad" argument is true. Otherwise there is nothing
        // to fetch, and the spinner is switched off again.
        if (getArguments().getBoolean("sklad")) {
            this.apiRequest = this.apiAbstractFactory.createRequest(ApiRequestType.SKLAD);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The user and settings are read at each fetch, so any change to them applies from the
        // next refresh.
        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
        UserData data = new UserData(requestManager.getAppManager().getUser(), mobileSettings);

        apiRequest.setData(data);

        // Each call starts a new task, and each task replaces progressDialog with a dialog of its
        // own.
        new ApiRequestTask().execute();
    }

    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "click id: " + v.getId());
    }

    private void renderCars(final SkladCars response) {
        // A new adapter replaces the previous list contents after every successful fetch.
        skladList.setAdapter(new VratnicaListAdapter(context, response.getCars()));
        skladList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Car comes from the row view's tag rather than from the adapter by position,
                // so the adapter must tag each row with its Car.
                Car car = (Car) view.getTag();
                Log.d(CLASS_TAG, "click Car: " + car);
                mCallback.showCarDetailDialog(car);
            }
        });
    }

    /**
     * Returns the raw JSON string, or null when the network call throws an IOException.
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
            // Built on the activity rather than the application context, because a dialog needs an
            // activity window; the user cannot cancel it, so only onPostExecute or onDetach closes
            // it.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setIcon(R.drawable.ic_launcher);
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_data_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Log.d(CLASS_TAG, "doInBackground");
            String jsonStr = null;
            try {
                // Runs off the main thread; this method touches no views.
                ServiceHandler serviceHandler = new ServiceHandler(context);
                jsonStr = serviceHandler.call(requestManager, apiRequest);
            } catch (IOException ex) {
                // SEND CUSTOM BROADCAST TO HANDLE EXCEPTION
                Intent mIntent = new Intent();
                mIntent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                mIntent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                mIntent.putExtra("exceptionMessage", ex.getMessage());
                mIntent.putExtra("exceptionCause", ex.getCause() != null ? ex.getCause().toString() : "");
                mIntent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(ex));

                // A generic RuntimeException naming the action goes in the serializable
                // "exception" extra, next to the details of the real IOException.
                Throwable throwable = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", throwable);
                mIntent.putExtras(bundle);

                context.sendBroadcast(mIntent);
                ex.printStackTrace();
            }

            Log.i(CLASS_TAG, "Response> " + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);

            // A fragment that left its activity meanwhile had its dialog dismissed in onDetach and
            // has no callback to report to.
            if (!isAdded()) {
                return;
            }

            // Closes the non-cancellable dialog opened in onPreExecute.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The spinner is stopped only when the layout is on screen.
            if (swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // Only a sklad-cars request is handled; for any other request type the result goes
            // unused.
            if (apiRequest instanceof ApiSkladCarsRequest) {
                // An error result is decoded as an ApiStatus, and a toast shows its raw status and
                // message; the activity then shows the fixed not-found alert texts.
                if (ApiHelper.hasError(result)) {
                    ApiStatus apiStatus = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + apiStatus.getStatus() + ", errorMsg: " + apiStatus.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    // show ErrorDialog
                    mCallback.showAlertDialog(
                            R.string.title_vratnica_cars_not_found,
                            R.string.title_vratnica_cars_not_found_detail
                    );
                } else {
                    // A successful result is decoded into the cars response, and its payload is
                    // passed to renderCars.
                    ApiSkladCarsResponse apiResponse = requestManager.deserializeApiResponse(result, new Marshaller<ApiSkladCarsResponse>(new ApiSkladCarsResponse()));
                    Log.d(CLASS_TAG, apiResponse.getResponse().toString());
                    renderCars(apiResponse.getResponse());
                }
            }
        }
    }
}
