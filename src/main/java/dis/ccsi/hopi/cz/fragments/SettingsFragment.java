/*
 * Settings screen that deletes old photos and checks the server for a newer APK. ButterKnife binds
 * the views in onCreateView. A click on the update button builds an UPDATE_APK request from the
 * stored user and mobile settings, swaps in a RequestManager carrying that request and runs
 * ApiRequestTask. The task shows a blocking progress dialog and calls the service in the
 * background. Back on the UI thread, it either toasts the error status or compares versions and
 * asks the activity, through SettingsListener, to show the update dialog. A receiver for the
 * exception action is registered in onResume and unregistered in onPause.
 */
package dis.ccsi.hopi.cz.fragments;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;

import dis.ccsi.hopi.cz.MainActivity;
import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.dto.DeviceInfo;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiUpdateApkRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.ApiUpdateApkResponse;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.Update;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.settings.enums.MediaDuration;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import dis.ccsi.hopi.cz.utils.DeviceUtils;
import dis.ccsi.hopi.cz.utils.MediaUtils;

import java.io.IOException;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    
	private static final String CLASS_TAG = SettingsFragment.class.getSimpleName();
	
	private RequestManager 								requestManager;
	private ApiAbstractFactory 							apiAbstractFactory;
	/**
	 * Replaced on each update click and read by the task both in the background and in
	 * onPostExecute, where its type selects how the result is parsed.
	 */
	private ApiRequest									apiRequest;
	private ApiResponse									apiResponse;
	/**
	 * Shared between the task, which creates and dismisses it, and onDetach, which dismisses it if
	 * the activity leaves while a request is running.
	 */
	private ProgressDialog 								progressDialog;
	
	@Bind(R.id.photos_delete_old)							Button          photosDeleteOld;
	@Bind(R.id.version_name)								TextView		versionName;
	@Bind(R.id.update_version_btn)							Button			updateVersion;
	
    private Context context;
    private DatabaseHandler dbHandler;
    private View rootView;
    private SettingsListener mCallback;
    private GlobalExceptionReceiver receiverExceptions;


    /**
     * The host activity must implement this; onAttach casts to it and fails otherwise.
     */
    public interface SettingsListener {
    	public void showApkUpdateDialog(Update update, String title, String text);
    }
    
    
    public static SettingsFragment newInstance(int sectionNumber) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	Log.i(CLASS_TAG ,"onCreate");
    	super.onCreate(savedInstanceState);
    	// onAttach runs before onCreate, so this replaces the activity stored there with the
    	// application context, which the receiver calls, toasts and request managers then use.
    	context = getActivity().getApplicationContext();
    	dbHandler = DatabaseHandler.getInstance(context);
    	requestManager = new RequestManager(context);
    	apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
	}

        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(CLASS_TAG , "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		ButterKnife.bind(this, rootView);
		photosDeleteOld.setOnClickListener(this);
		updateVersion.setOnClickListener(this);
		// Appends the installed version name, with a separating space, to whatever text the layout
		// already gave the view.
		versionName.append(" " + DeviceUtils.getInfo(context).getVersionName());
		
        return rootView;
    }

    
	@Override
    public void onAttach(Activity activity) {
    	Log.i(CLASS_TAG ,"onAttach");
        super.onAttach(activity);
        // Holds the activity only until onCreate overwrites it with the application context.
        context = activity;
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        
        try {
            // The cast failure is rethrown with a message naming the activity, so a host without
            // SettingsListener fails at attach time instead of at the first update dialog.
            mCallback = (SettingsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SettingsListener");
        }
    }
    
	
    @Override
    public void onDetach() {
        Log.i(CLASS_TAG, "onDetach");
        super.onDetach();
        // The dialog belongs to the activity that is going away, so it goes with it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
	
	@Override
    public void onResume() {
        Log.i(CLASS_TAG,"onResume");
        super.onResume();

	    // A new receiver is built on each resume and the same instance is unregistered in onPause,
	    // keeping the two calls paired on one context.
	    receiverExceptions = new GlobalExceptionReceiver();
	    IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_UPDATE");
	    globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    context.registerReceiver(receiverExceptions, globalExpFilter); 
    }


    @Override
    public void onPause() {
        Log.i(CLASS_TAG,"onPause");
        
        context.unregisterReceiver(receiverExceptions);
    	super.onPause();
    }
    
    

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
			case R.id.photos_delete_old :
				// Removes photos older than the M1 duration.
				MediaUtils.deleteOldPhotos(MediaDuration.M1, context);
			break;
			
			case R.id.update_version_btn :
				apiRequest = apiAbstractFactory.createRequest(ApiRequestType.UPDATE_APK);
				MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
				User user = requestManager.getAppManager().getUser();
				UserData data = new UserData(user, mobileSettings);
				
				apiRequest.setData(data);
				
				// Replaces the manager from onCreate with one bound to this request; the task
				// reads this field, so the swap must happen before execute.
				requestManager = new RequestManager(context, apiRequest);
				
				new ApiRequestTask().execute();
			break;

			default:
			break;
		}
	}

	
	/**
	 * Runs only doInBackground off the UI thread, and takes no parameters; it works through the
	 * fragment's apiRequest, requestManager, progressDialog and context fields.
	 */
	private class ApiRequestTask extends AsyncTask<Void, Void, String> {
	
		private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		private ObjectMapper mapper = new ObjectMapper();
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
			
	        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle(getString(R.string.progress_title));
			progressDialog.setMessage(getString(R.string.progress_data_loading));
			// Not cancelable, so the dialog stays up until onPostExecute or onDetach dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	
		protected String doInBackground(Void... params) {
			Log.d(CLASS_TAG, "doInBackground");
			
			String jsonStr = null;
	
			try {
				ServiceHandler serviceHandler = new ServiceHandler(context);
				jsonStr = serviceHandler.call(requestManager, apiRequest);
	
			} catch (IOException e) {
				 
				// An I/O failure is broadcast instead of thrown. The intent carries the mobile
				// settings, the message, the cause text (empty when there is none), the stack
				// trace and a serializable RuntimeException, while jsonStr stays null.
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("dis.global.exception.intent.action.EXP_SERVICE");  
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
				broadcastIntent.putExtra("exceptionMessage", e.getMessage());
				broadcastIntent.putExtra("exceptionCause", e.getCause() != null ? e.getCause().toString() : "");
				broadcastIntent.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e)); 
				
				RuntimeException throwExp = new RuntimeException("Exception - dis.global.exception.intent.action.EXP_SERVICE");
				Bundle dataForExp = new Bundle();
				dataForExp.putSerializable("exception", throwExp); 
				broadcastIntent.putExtras(dataForExp);
				
				context.sendBroadcast(broadcastIntent);
				e.printStackTrace();
			}
			
			// After a failure this returns null, and onPostExecute passes that on to
			// ApiHelper.hasError.
			Log.i(CLASS_TAG, "Response> " + jsonStr);
			return jsonStr;
		}
	
		@Override
		protected void onPostExecute(String result) {
			
			Log.i(CLASS_TAG, "onPostExecute - result: " + result);
	
			super.onPostExecute(result);
	
			// A fragment that left its activity meanwhile had its dialog dismissed in onDetach and
			// has no resources or callback to report to.
			if (!isAdded()) {
				return;
			}
	
			// Non-null here because onPreExecute created it before the background work started.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			if (apiRequest instanceof ApiUpdateApkRequest) {
			
				// An error response is parsed as ApiStatus and shown as a short toast; any other
				// body is parsed as the update response.
				if (ApiHelper.hasError(result)) {
					ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
					Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
					
				} else {
					
					apiResponse = requestManager.deserializeApiResponse(result, new Marshaller<ApiUpdateApkResponse>(new ApiUpdateApkResponse()));
					Update update = ((ApiUpdateApkResponse)apiResponse).getResponse().getUpdate();
					Log.d(CLASS_TAG, update.toString());
					
					DeviceInfo deviceInfo = DeviceUtils.getInfo(context);
					
					// Versions are compared part by part as whole numbers, a missing part counting
					// as 0, so 1.10 is above 1.9 and 1.0.1 above 1.0. Only a higher server version
					// opens the dialog.
					String[] deviceParts = deviceInfo.getVersionName().split("\\.");
					String[] apkParts = update.getApkVersion().split("\\.");
					int i = 0;
					// The loop stops at the first part that differs. For device 1.9 against server
					// 1.10, part 0 gives 1 vs 1 = 0 and part 1 gives 9 vs 10 = -1, so i < 0. A
					// part that is not a whole number makes Integer.valueOf throw
					// NumberFormatException.
					for (int part = 0; i == 0 && part < Math.max(deviceParts.length, apkParts.length); part++) {
						i = Integer.valueOf(part < deviceParts.length ? deviceParts[part] : "0").compareTo(Integer.valueOf(part < apkParts.length ? apkParts[part] : "0"));
					}
					// When the server version is equal or lower, i stays at 0 or above and nothing
					// is shown.
					if (i < 0) {

						Log.i(CLASS_TAG, "device version: " + deviceInfo.getVersionName() + " != db apkVersion: " + update.getApkVersion());
						Log.i(CLASS_TAG, "device version: " + deviceInfo.getVersionName() + " < db apkVersion: " + update.getApkVersion());
						// The message shows the new version, the installed version and the install
						// prompt on three lines.
						String msg = getString(R.string.settings_update_version_msg_new_version).concat(" " + update.getApkVersion()).concat("\n")
								.concat(getString(R.string.settings_update_version_msg_old_version)).concat(" " + deviceInfo.getVersionName()).concat("\n")
								.concat(getString(R.string.settings_update_version_msg_install));

						// The host activity, cast to the listener in onAttach, shows the dialog
						// and receives the Update so it can act on it.
						mCallback.showApkUpdateDialog(update, getString(R.string.settings_update_version_title), msg);
					}
				}
			}
			

		}
	}
	
}
