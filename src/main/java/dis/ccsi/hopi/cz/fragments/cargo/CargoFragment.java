/*
 * Presents a cargo list for NFC work inside a host activity that must implement CargoListener.
 * onCreate prepares the application context, database handler, request manager and API factory.
 * onCreateView binds the list with Butter Knife, asks the host to start NFC and fills the list
 * from CargoAdapter. onResume and onPause register and unregister a broadcast receiver for
 * exception updates. ApiRequestTask performs a ServiceHandler call off the UI thread behind a
 * progress dialog and broadcasts an EXP_SERVICE intent when the call fails with IOException.
 */
package dis.ccsi.hopi.cz.fragments.cargo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.fragments.ui.adapters.cargo.CargoAdapter;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.IOException;

public class CargoFragment extends Fragment implements OnClickListener {

    private View rootView;
    private Context context;
    private String CLASS_TAG;

    private ProgressDialog progressDialog;

    private DatabaseHandler dbHandler;
    private RequestManager requestManager;

    private ApiAbstractFactory apiAbstractFactory;
    private ApiRequest apiRequest;

    /**
     * Replaced on each onResume. onPause unregisters whichever instance is current.
     */
    private GlobalExceptionReceiver receiverExceptions;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private CargoListener mCallback;

    /**
     * Left non-private because the generated binder assigns it directly during ButterKnife.bind.
     */
    @Bind(R.id.list_cargo) ListView cargoNfcList;

    private TextView mNfcText;

    // Container Activity must implement this interface
    public interface CargoListener {
        void initNfc();
        void showCamera();
        void showAlertDialogWithBackground(Car car, String msg, int background, int textColor);
    }

    /**
     * Sets the tag at construction so logs from onAttach, the earliest callback, already have it.
     */
    public CargoFragment() {
        CLASS_TAG = CargoFragment.class.getSimpleName();
    }

    /**
     * Copies two boolean flags from the intent extras into the arguments, each defaulting to false
     * when absent. The intent must carry extras, since getExtras() returns null otherwise.
     */
    public static CargoFragment newInstance(Intent intent) {
        CargoFragment fragment = new CargoFragment();
        MobileSettings settings = intent.getParcelableExtra("settings");
        Bundle extras = intent.getExtras();
        Bundle args = new Bundle();
        args.putBoolean("vyjazd", extras.getBoolean("vyjazd", Boolean.FALSE));
        args.putBoolean("navrat", extras.getBoolean("navrat", Boolean.FALSE));

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns a host that does not implement CargoListener into an immediate ClassCastException with
     * a clear message.
     */
    @Override
    public void onAttach(Activity activity) {
        Log.i(CLASS_TAG, "onAttach");
        super.onAttach(activity);
        try {
            mCallback = (CargoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CargoListener");
        }
    }

    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        mCallback = null; // => avoid leaking
    }

    /**
     * The application context outlives the activity, which suits the database handler, request
     * manager and receiver registration. ApiRequestTask's dialog uses getActivity() instead, since
     * a dialog needs an activity window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        dbHandler = DatabaseHandler.getInstance(context);
        requestManager = new RequestManager(context);
        apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
    }

    /**
     * ButterKnife.bind must run before renderNfc because it assigns cargoNfcList. mCallback is
     * already set, since onAttach precedes view creation.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(CLASS_TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_cargo, container, false);

        ButterKnife.bind(this, rootView);

        // Init NFC
        mCallback.initNfc();

        renderNfc();

        return rootView;
    }

    /**
     * Registering here and unregistering in onPause keeps the pair balanced. Unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onResume() {
        Log.i(CLASS_TAG, "onResume");
        super.onResume();

        receiverExceptions = new GlobalExceptionReceiver();
        IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
        globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(receiverExceptions, globalExpFilter);
    }

    @Override
    public void onPause() {
        Log.i(CLASS_TAG, "onPause");
        context.unregisterReceiver(receiverExceptions);
        super.onPause();
    }

    /**
     * Only logs. No result is acted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(CLASS_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
    }

    /**
     * Only logs the clicked view id.
     */
    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "click id: " + v.getId());
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN IMPLEMENTATION
    //
    // /////////////////////////////////////////////////////////////////////////////////////////////

    private void renderNfc() {
        // Rows come entirely from CargoAdapter. The click handler reads the Car from the row
        // view's tag, so it relies on the adapter tagging each row with its Car.
        CargoAdapter adapter = new CargoAdapter(context);
        cargoNfcList.setAdapter(adapter);

        cargoNfcList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Car car = (Car) v.getTag();
                Log.d(CLASS_TAG, "click car: " + car);
            }
        });
    }
    // /////////////////////////////////////////////////////////////////////////////////////////////
    // ApiRequestTask private class
    // /////////////////////////////////////////////////////////////////////////////////////////////

    private class ApiRequestTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs on the UI thread before the request. The dialog cannot be dismissed by the user, so
         * it stays until onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");

            progressDialog = new ProgressDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_DARK);
            progressDialog.setIcon(R.drawable.ic_launcher);
            progressDialog.setTitle(getString(R.string.progress_title));
            progressDialog.setMessage(getString(R.string.progress_data_loading));
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
        }

        /**
         * Performs the call on a worker thread and returns null on IOException. First it
         * broadcasts EXP_SERVICE carrying the mobile settings, the message, the cause text (empty
         * when there is no cause), the stack array, and a wrapping RuntimeException under
         * "exception".
         */
        @Override
        protected String doInBackground(Void... params) {
            Log.d(CLASS_TAG, "doInBackground");
            // Making a request to url and getting response
            String jsonStr = null;
            try {
                ServiceHandler sh = new ServiceHandler(context);
                jsonStr = sh.call(requestManager, apiRequest);
            } catch (final IOException e) {
                Log.e(CLASS_TAG, e.getMessage());
                // Intent
                Intent serviceExceptionIntent = new Intent();
                serviceExceptionIntent.setAction("dis.global.exception.intent.action.EXP_SERVICE");
                serviceExceptionIntent.addCategory(Intent.CATEGORY_DEFAULT);
                serviceExceptionIntent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
                serviceExceptionIntent.putExtra("exceptionMessage", e.getMessage());
                serviceExceptionIntent.putExtra("exceptionCause", (e.getCause() != null) ? e.getCause().toString() : "");
                serviceExceptionIntent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));
                // Exception
                Throwable throwable = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
                Bundle exceptionData = new Bundle();
                exceptionData.putSerializable("exception", throwable);
                serviceExceptionIntent.putExtras(exceptionData);
                context.sendBroadcast(serviceExceptionIntent);
            }
            Log.i(CLASS_TAG, "Response> " + jsonStr);

            return jsonStr;
        }

        /**
         * Back on the UI thread, the result is only logged and the dialog is dismissed if it is
         * still showing.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i(CLASS_TAG, "onPostExecute - result: " + result);
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
