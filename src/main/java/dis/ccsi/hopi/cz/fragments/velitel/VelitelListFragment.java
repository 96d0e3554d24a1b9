/*
 * Shows a list of Udalost entries in a swipe-to-refresh list, taking them from the app manager's
 * stored copy when it has one and otherwise fetching them over the network. A fetch builds a
 * VELITEL_UDALOSTI request that carries the stored user and mobile settings, runs it on an
 * AsyncTask behind a modal progress dialog, and on success stores the response through the app
 * manager and renders it. An error reply is reported through a toast and the host's alert dialog,
 * and an IOException during the call is sent out as an EXP_SERVICE broadcast. The host activity
 * must implement VelitelListListener. A global exception receiver is registered only between
 * onResume and onPause.
 */
package dis.ccsi.hopi.cz.fragments.velitel;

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
import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiVelitelRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.ApiVelitelResponse;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.velitel.Udalost;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VelitelUdalosti;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.fragments.ui.adapters.velitel.VelitelListAdapter;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;

import java.io.IOException;

public class VelitelListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private String CLASS_TAG = VelitelListFragment.class.getSimpleName();

	/**
	 * Callbacks the host supplies: initNfc runs each time the view is created, showAlertDialog
	 * runs when no events can be shown or the server reports an error, and showCamera runs when a
	 * row is tapped, here always with a null NFC tag.
	 */
	public interface VelitelListListener {
		public void showCamera(Udalost udalost, NfcTagData nfcTag);

		public void showAlertDialog(int msgStringID, int detailMsgStringID);

		public void initNfc();
	}

	/**
	 * A new dialog is built for each request in onPreExecute, and it is dismissed in onPostExecute
	 * or onDetach.
	 */
	private ProgressDialog progressDialog;
	private DatabaseHandler dbHandler;
	private RequestManager requestManager;
	/**
	 * Shared by fetchUdalosti, the background call and onPostExecute's instanceof check; each
	 * fetch with inout_velitel set replaces it.
	 */
	private ApiRequest apiRequest;
	private ApiAbstractFactory apiAbstractFactory;
	/**
	 * Assigned from the ViewBinder class in onCreateView, so these fields must not be private.
	 */
	@Bind(R.id.list_velitel) ListView velitelList;
	@Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
	private View rootView;
	/**
	 * Application context rather than the activity; used for the database, receiver registration,
	 * toasts and network checks, including after a detach.
	 */
	private Context context;
	private GlobalExceptionReceiver receiverExceptions;
	private TextView mNfcText;

	/**
	 * Copies the intent's inout_velitel extra into the fragment arguments, with false when it is
	 * absent; fetchUdalosti reads it to decide whether a fetch happens at all.
	 */
	public static VelitelListFragment newInstance(Intent intent) {
		VelitelListFragment fragment = new VelitelListFragment();
		MobileSettings mobileSettings = intent.getParcelableExtra("settings");
		Bundle extras = intent.getExtras();
		Bundle args = new Bundle();
		args.putBoolean("inout_velitel", extras.getBoolean("inout_velitel", false));
		fragment.setArguments(args);
		return fragment;
	}

	// Container Activity must implement this interface
	private VelitelListListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		Log.i(CLASS_TAG, "onAttach");
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast is checked here so that a host without the interface fails at attach time
			// rather than at its first callback.
			mCallback = (VelitelListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement VelitelListListener");
		}
	}

	@Override
	public void onDetach() {
		Log.i(CLASS_TAG, "onDetach");
		super.onDetach();
		// A task that finishes after this point is stopped by the isAdded check in onPostExecute,
		// so it never reaches the null callback.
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
		// getActivity must be non-null here; the application context taken now is kept for the
		// fragment's whole life.
		context = getActivity().getApplicationContext();
		dbHandler = DatabaseHandler.getInstance(context);
		requestManager = new RequestManager(context);
		apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(CLASS_TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_velitel_list, container, false);

		// Binding must come before any use of swipeRefreshLayout or velitelList below.
		ButterKnife.bind(this, rootView);

		mCallback.initNfc();

		swipeRefreshLayout.setOnRefreshListener(this);

		// Stored events are rendered with no network call. Only when there are none is a fetch
		// tried, and when offline the host shows the not-found alert.
		if (requestManager.getAppManager().hasVelitelUdalosti()) {
			renderUdalosti(requestManager.getAppManager().getVelitelUdalosti());
		} else {
			if (NetworkUtil.isOnline(context)) {
				// start background thread with internet
				fetchUdalosti();
			} else {
				mCallback.showAlertDialog(R.string.title_velitel_udalosti_not_found, R.string.title_velitel_udalosti_not_found_detail);
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		Log.i(CLASS_TAG, "onResume");
		super.onResume();
		// A new receiver is registered on each resume and the same instance is unregistered in
		// onPause, so the registrations stay paired.
		receiverExceptions = new GlobalExceptionReceiver();
		IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
		globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
		context.registerReceiver(receiverExceptions, globalExpFilter);
	}

	@Override
	public void onPause() {
		Log.i(CLASS_TAG, "onPause");
		// Unregistering a receiver that is not registered throws, so this depends on onResume
		// having run first.
		context.unregisterReceiver(receiverExceptions);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; results do not change the list.
		Log.d(CLASS_TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
	}

	@Override
	public void onRefresh() {
		// When offline, the refresh gesture starts no request and its spinner is switched off.
		if (NetworkUtil.isOnline(context)) {
			fetchUdalosti();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Must run on the main thread after onCreateView, because it touches swipeRefreshLayout and
	 * AsyncTask.execute has to be called from that thread.
	 */
	private void fetchUdalosti() {
		swipeRefreshLayout.setRefreshing(true);
		// A new request object is built on each fetch only when the inout_velitel argument is
		// true. Otherwise there is nothing to fetch, and the spinner is switched off again.
		if (getArguments().getBoolean("inout_velitel")) {
			apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VELITEL_UDALOSTI);
		} else {
			swipeRefreshLayout.setRefreshing(false);
			return;
		}
		// The payload is built from whatever user and mobile settings are stored at the moment of
		// the fetch.
		MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
		UserData data = new UserData(requestManager.getAppManager().getUser(), mobileSettings);
		apiRequest.setData(data);
		// The spinner turned on above stays on until onPostExecute turns it off.
		new ApiRequestTask().execute();
	}

	/**
	 * Returns the raw JSON reply, or null when the call threw an IOException, and handles it on
	 * the main thread once the dialog has closed.
	 */
	private class ApiRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
			// Showing progress dialog
			progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			// The dialog cannot be cancelled, so the user waits until onPostExecute or onDetach
			// dismisses it; it is tied to the activity, not the application context.
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(getString(R.string.progress_title));
			progressDialog.setMessage(getString(R.string.progress_data_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Log.d(CLASS_TAG, "doInBackground");
			// Creating service handler class instance
			ServiceHandler sh = null;
			String jsonStr = null;
			try {
				sh = new ServiceHandler(context);

				// Making a request to url and getting response
				jsonStr = sh.call(requestManager, apiRequest);

			} catch (IOException ioe) {
				// create and send intent action to update exception
				Intent intentException = new Intent();
				// The extras carry the current mobile settings, the message, the cause text (an
				// empty string when there is none) and the stack trace array.
				intentException.setAction("dis.global.exception.intent.action.EXP_SERVICE");
				intentException.addCategory(Intent.CATEGORY_DEFAULT);
				intentException.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
				intentException.putExtra("exceptionMessage", ioe.getMessage());
				intentException.putExtra("exceptionCause", ioe.getCause() != null ? ioe.getCause().toString() : "");
				intentException.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(ioe));
				// The RuntimeException only names the action; the IOException's details travel in
				// the separate extras above.
				RuntimeException runtimeException = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
				Bundle extras = new Bundle();
				extras.putSerializable("exception", runtimeException);
				intentException.putExtras(extras);
				context.sendBroadcast(intentException);

				ioe.printStackTrace();
			}
			// Reached on both paths, so jsonStr is null after a failure.
			Log.i(CLASS_TAG, "Response> " + jsonStr);

			return jsonStr;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A fragment that left its activity meanwhile had its dialog dismissed in onDetach and
			// has no callback to report to.
			if (!isAdded()) {
				return;
			}
			// Dismiss the progress dialog
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// The refresh spinner is turned off only while the layout is actually shown.
			if (swipeRefreshLayout.isShown())
				swipeRefreshLayout.setRefreshing(false);

			// Only ApiVelitelRequest replies are handled; any other request type leaves the list
			// as it was.
			if (apiRequest instanceof ApiVelitelRequest) {
				// Error replies are parsed as ApiStatus for the toast, and the host then shows the
				// same not-found alert used when the app starts offline.
				if (ApiHelper.hasError(result)) {
					Marshaller<ApiStatus> marshaller = new Marshaller<ApiStatus>(new ApiStatus());
					ApiStatus status = requestManager.deserializeApiResponse(result, marshaller);
					Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
					mCallback.showAlertDialog(R.string.title_velitel_udalosti_not_found, R.string.title_velitel_udalosti_not_found_detail);
				} else {
					Marshaller<ApiVelitelResponse> marshaller = new Marshaller<ApiVelitelResponse>(new ApiVelitelResponse());
					// The parsed response is stored first and then rendered, so a later
					// onCreateView can render it without fetching.
					ApiVelitelResponse apiVelitelResponse = requestManager.deserializeApiResponse(result, marshaller);
					Log.d(CLASS_TAG, apiVelitelResponse.getResponse().toString());
					// save local storage data
					requestManager.getAppManager().storeVelitelUdalosti(apiVelitelResponse.getResponse());
					// renderVelitelListAdapter
					renderUdalosti(apiVelitelResponse.getResponse());
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		Log.d(CLASS_TAG, "click id: " + v.getId());
	}

	private void renderUdalosti(VelitelUdalosti udalosti) {
		// A new adapter is set on each call, so each successful fetch rebuilds the whole list.
		velitelList.setAdapter(new VelitelListAdapter(context, udalosti.getUdalosti()));
		velitelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Udalost is read from the tag on the row's obj_nazov view, not looked up by
				// position, so the adapter must set that tag on every row.
				TextView mSelectedObject = (TextView) view.findViewById(R.id.obj_nazov);
				Udalost udalost = (Udalost) mSelectedObject.getTag();
				Log.d(CLASS_TAG, "click Udalost: " + udalost);
				mCallback.showCamera(udalost, null);
			}
		});
	}
}
