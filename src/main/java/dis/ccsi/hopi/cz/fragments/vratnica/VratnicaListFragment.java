/*
 * Shows a list of cars fetched from the server for either the vstup or the vystup request, and
 * reloads it on swipe-to-refresh. onCreateView binds the views, asks the host activity to set up
 * NFC and calls fetchCars. fetchCars picks the request type from the fragment arguments, fills it
 * with the current user and settings, stores it in apiRequest and starts an ApiRequestTask. The
 * task shows a non-cancelable progress dialog and makes the service call in the background. It
 * then uses the runtime type of apiRequest to choose how to parse the reply before passing the
 * cars to renderCars. Car clicks and error dialogs go to the host activity through
 * VratnicaListListener, which onAttach requires the activity to implement.
 */
package dis.ccsi.hopi.cz.fragments.vratnica;

import android.app.Activity;
import android.app.AlertDialog;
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
import dis.ccsi.hopi.cz.api.request.ApiVratnicaVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaVystupRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.ApiVratnicaVstupResponse;
import dis.ccsi.hopi.cz.api.response.ApiVratnicaVystupResponse;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VratnicaCars;
import dis.ccsi.hopi.cz.fragments.ui.adapters.vratnica.VratnicaListAdapter;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.IOException;

public class VratnicaListFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private String CLASS_TAG = VratnicaListFragment.class.getSimpleName();

    private View rootView;
    private VratnicaListListener mCallback;

    @Bind(R.id.list_vratnica) ListView vratnicaList;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

    private int offSet = 0;

    // Handler class
    private Context context;
    private DatabaseHandler dbHandler;
    private RequestManager requestManager;

    /**
     * Set by fetchCars before each task starts. The task reads this field, not a copy, both to
     * send the request and to choose which response class to parse in onPostExecute.
     */
    private ApiRequest apiRequest;
    private ApiAbstractFactory apiAbstractFactory;

    /**
     * A new dialog is created in each task's onPreExecute. It is dismissed in onPostExecute, or in
     * onDetach if the fragment leaves first.
     */
    private ProgressDialog progressDialog;

    private TextView mNfcText;

    // broadcast
    private GlobalExceptionReceiver receiverExceptions;

    /**
     * Only the two boolean flags are carried into the arguments, and a missing flag becomes false.
     * For example, an intent with vstup=true and no vystup gives arguments vstup=true,
     * vystup=false, so fetchCars sends the vstup request.
     */
    public static VratnicaListFragment newInstance(Intent intent) {
        VratnicaListFragment fragment = new VratnicaListFragment();
        MobileSettings mobileSettings = intent.getParcelableExtra("settings");
        Bundle extras = intent.getExtras();

        Bundle args = new Bundle();
        args.putBoolean("vstup",
                extras.getBoolean("vstup", false));
        args.putBoolean("vystup",
                extras.getBoolean("vystup", false));
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Callbacks the host activity provides; the fragment delegates NFC setup and every dialog to
     * the activity.
     */
    public interface VratnicaListListener {
        public void initNfc();
        public void showAlertDialog(int title, int detail);
        public void showAlertDialogWithBackground(Car car, String msg, int background, int textColor);
        public void showCarDetailDialog(Car car);
        public void showCarSortDialog(Car car);
        public void showCamera(Car car);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (VratnicaListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                         + " must implement VratnicaListListener");
        }
    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();

        mCallback = null; // => avoid leaking
        // The dialog belongs to the activity that is going away, so it goes with it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The application context is kept so that the service handler, toasts and receiver
        // registration do not hold the activity. onResume and onPause must register and unregister
        // on this same context.
        context = getActivity().getApplicationContext();

        dbHandler = DatabaseHandler.getInstance(context);
        requestManager = new RequestManager(context);

        // Request factory used by fetchCars to build the vstup or vystup request.
        apiAbstractFactory = ApiFactoryProducer
                                     .createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i(CLASS_TAG, "onCreateView");

        rootView = inflater.inflate(R.layout.fragment_vratnica_list, container, false);
        // Must run before fetchCars below, which uses swipeRefreshLayout straight away.
        ButterKnife.bind(this, rootView);

        // mCallback is already set here because onAttach runs before onCreateView.
        mCallback.initNfc();

        // attach the listener to the SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this);

        // The list is loaded every time the view is created, not just on the first creation.
        fetchCars();

        return rootView;
    }

    @Override
    public void onResume() {
        Log.i(CLASS_TAG, "onResume");
        super.onResume();

        // broadcast exception
        // create receiver
        receiverExceptions = new GlobalExceptionReceiver();
        // create filter
        IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
        // A new receiver is registered on each resume, and onPause unregisters that same instance,
        // so each registration is paired with exactly one unregistration.
        globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // register receiver
        context.registerReceiver(receiverExceptions, globalExpFilter);
    }

    @Override
    public void onPause() {
        Log.i(CLASS_TAG, "onPause");
        context.unregisterReceiver(receiverExceptions);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; nothing else is done with them.
        Log.d(VratnicaListFragment.this.CLASS_TAG, "onActivityResult, requestCode: " + requestCode
                                                   + ", resultCode: " + resultCode + ", intent: "
                                                   + data);
    }

    /**
     * Runs one request: onPreExecute on the UI thread shows the dialog, doInBackground performs
     * the service call, and onPostExecute on the UI thread parses the reply and updates the list.
     */
    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");

            // init and show the dialog
            progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_DARK);
            progressDialog.setIcon(R.drawable.ic_launcher);
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_data_loading));
            // Not cancelable, so the user cannot dismiss it before onPostExecute runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            Log.d(VratnicaListFragment.this.CLASS_TAG, "doInBackground");

            // making a request to url and getting response
            String jsonStr = null;

            try {
                // Creating service handler class instance
                ServiceHandler sh = new ServiceHandler(context);

                // On an IOException, jsonStr stays null and that null is what onPostExecute
                // receives.
                jsonStr = sh.call(requestManager, apiRequest);

            } catch (IOException e) {
                // fire broadcast exception
                Intent intent = new Intent();
                intent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                intent.putExtra("exceptionMessage", e.getMessage());
                // The cause is sent as an empty string when there is none, so the extra is never
                // null.
                intent.putExtra("exceptionCause", e.getCause() != null ? e.getCause().toString() : "");
                intent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));

                // The serialized throwable is a new RuntimeException naming the action, not the
                // caught IOException; the IOException's details travel only in the extras above.
                Throwable throwable = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
                Bundle bundle = new Bundle();
                bundle.putSerializable("exception", throwable);
                intent.putExtras(bundle);

                context.sendBroadcast(intent);

                e.printStackTrace();
            }

            Log.i(CLASS_TAG, "Response> " + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i(VratnicaListFragment.this.CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);

            // A fragment that left its activity meanwhile had its dialog dismissed in onDetach and
            // has no callback to report to.
            if (!isAdded()) {
                return;
            }

            // Dismiss the progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Turns off the spinner started in fetchCars, but only while the layout is on screen.
            if (swipeRefreshLayout.isShown()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // process received data from server
            if (apiRequest instanceof ApiVratnicaVstupRequest) {
                if (ApiHelper.hasError(result)) {
                    ApiStatus response = requestManager.deserializeApiResponse(result,
                        new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + response.getStatus() + ", errorMsg: "
                                            + response.getErrorMsg(), Toast.LENGTH_SHORT).show();

                    // show error dialog
                    mCallback.showAlertDialog(R.string.title_vratnica_cars_not_found, R.string.title_vratnica_cars_not_found_detail);
                } else {
                    ApiVratnicaVstupResponse response = requestManager.deserializeApiResponse(result,
                        new Marshaller<ApiVratnicaVstupResponse>(new ApiVratnicaVstupResponse()));
                    Log.d(CLASS_TAG, response.getResponse().toString());

                    // render car in the ListView
                    renderCars(response.getResponse());
                }
            } else if (apiRequest instanceof ApiVratnicaVystupRequest) {
                if (ApiHelper.hasError(result)) {
                    ApiStatus response = requestManager.deserializeApiResponse(result,
                        new Marshaller<ApiStatus>(new ApiStatus()));
                    Toast.makeText(context, "status: " + response.getStatus() + ", errorMsg: "
                                            + response.getErrorMsg(), Toast.LENGTH_SHORT).show();

                    // show error dialog
                    mCallback.showAlertDialog(R.string.title_vratnica_cars_not_found, R.string.title_vratnica_cars_not_found_detail);
                } else {

                    ApiVratnicaVystupResponse response = requestManager.deserializeApiResponse(result,
                        new Marshaller<ApiVratnicaVystupResponse>(new ApiVratnicaVystupResponse()));
                    Log.d(CLASS_TAG, response.getResponse().toString());

                    // render car in the ListView
                    renderCars(response.getResponse());
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh repeats the full load, including a new progress dialog.
        fetchCars();
    }

    // load cars from the server
    private void fetchCars() {

        // show indicate progress bar
        swipeRefreshLayout.setRefreshing(true);

        Bundle args = this.getArguments();

        // vstup wins when both flags are set. With neither set there is nothing to fetch, and
        // the spinner is switched off again.
        if (args.getBoolean("vstup")) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_VSTUP);
        } else if (args.getBoolean("vystup")) {
            apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_VYSTUP);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The user and mobile settings from the app manager form the request payload.
        MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();

        UserData userData = new UserData(requestManager.getAppManager().getUser(), mobileSettings);
        apiRequest.setData(userData);

        // execute ApiRequestTask
        new ApiRequestTask().execute();

    }

    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "click id: " + v.getId());
    }

    /**
     * Replaces the adapter on each load, so a refresh shows only the newest cars. The click
     * handler expects each row view's tag to hold its Car.
     */
    private void renderCars(final VratnicaCars cars) {
        vratnicaList.setAdapter(new VratnicaListAdapter(context, cars.getCars()));
        vratnicaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long id) {
                Car car = (Car) v.getTag();
                Log.d(CLASS_TAG, "click Car: " + car);

                // Only a non-null dialog whose show_dialog is exactly "1" opens the sort dialog.
                // For example, a null dialog or show_dialog "0" opens the detail dialog.
                if (car.getDialog() != null
                    && car.getDialog().getShow_dialog().equals("1")) {
                    mCallback.showCarSortDialog(car);
                } else {
                    mCallback.showCarDetailDialog(car);
                }
            }

        });
    }

}
