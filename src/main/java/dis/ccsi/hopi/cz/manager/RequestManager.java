/*
 * Wraps an AppManager built on the same context and offers JSON deserialization through it. The
 * two-argument constructor first makes sure the device info in preferences is current, then gives
 * that stored copy to the ApiRequest. Current details come from DeviceUtils.getInfo, and the
 * stored copy is replaced when it is missing or its versionName differs. The one-argument
 * constructor skips this check entirely.
 */
package dis.ccsi.hopi.cz.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.dto.DeviceInfo;
import dis.ccsi.hopi.cz.utils.DeviceUtils;

public class RequestManager {

	private final Context context;
	private AppManager appManager;
	
	public RequestManager(Context context, ApiRequest apiRequest) {
        this.context = context;
        this.appManager = new AppManager(this.context);
      	DeviceInfo deviceInfoCurrent = DeviceUtils.getInfo(context);
      	// This is null when no device info was ever stored or when the stored JSON cannot be read.
      	// Either case forces a re-store.
      	DeviceInfo deviceInfoStored = this.appManager.getDeviceInfo();
      	// Versions are compared as text, so any versionName works. For example, a stored "1.10"
      	// against a current "1.1" compares unequal and triggers a re-store.
      	if(deviceInfoStored == null || (deviceInfoStored != null && !TextUtils.equals(deviceInfoCurrent.getVersionName(), deviceInfoStored.getVersionName()))) {
      		// TextUtils.equals treats two null versionNames as equal, so null on both sides does
      		// not trigger a re-store.
      		this.appManager.storeDeviceInfo(deviceInfoCurrent);
      	}
        // The request gets the copy read back from preferences rather than deviceInfoCurrent. If
        // storing failed and nothing was stored before, this passes null.
        apiRequest.setDeviceInfo(this.appManager.getDeviceInfo());
    }
	
	/**
	 * Device info is neither checked nor stored here, so this suits callers that only need
	 * deserialization or the AppManager.
	 */
	public RequestManager(Context context) {
        this.context = context;
        this.appManager = new AppManager(this.context);
      }
	
	/**
     * Deserialize and return an object from the json response
     */
    public <T> T deserializeApiResponse(String jsonResponse, Marshaller<T> marshaller) {
    	return this.appManager.deserializeApiResponse(jsonResponse, marshaller);
    }
    
    /**
     * Builds device details from Build fields, the telephony device id and the installed package
     * info.
     */
    private DeviceInfo getDeviceInfo() {
    	DeviceInfo device = new DeviceInfo();
    	device.setVendor(Build.MANUFACTURER);
    	device.setModel(Build.MODEL);
    	TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    	device.setDeviceId(telephonyManager.getDeviceId());
    	device.setVersionOS(Build.VERSION.RELEASE);
    	try {
    		// get the actual version of the apk
			PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			device.setVersionName(pInfo.versionName);
    		// The numeric versionCode is kept as text, so 12 becomes "12". If the package lookup
    		// fails, both version fields keep their DeviceInfo defaults.
    		device.setVersionCode(String.valueOf(pInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	// test prints out
    	Log.i("RequestM:vendor", device.getVendor());
		Log.i("RequestM:model", device.getModel());
		Log.i("RequestM:deviceId", String.valueOf(device.getDeviceId()));
		Log.i("RequestM:versionOS", device.getVersionOS());
		Log.i("RequestM:versionName", String.valueOf(device.getVersionName()));
		Log.i("RequestM:versionCode", String.valueOf(device.getVersionCode()));
    	return device;
    }

	public AppManager getAppManager() {
		return appManager;
	}

	/**
	 * The replacement manager is then used by deserializeApiResponse and returned by
	 * getAppManager.
	 */
	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}
}
