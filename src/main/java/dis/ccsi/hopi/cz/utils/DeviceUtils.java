/*
 * Gathers the manufacturer, model, telephony device id, OS release and the app's version name and
 * code into a DeviceInfo. It logs each value under a "RequestM:" tag and then returns the object.
 */
package dis.ccsi.hopi.cz.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import dis.ccsi.hopi.cz.api.dto.DeviceInfo;

public class DeviceUtils {

    public static DeviceInfo getInfo(Context context){
        DeviceInfo device = new DeviceInfo();
            device.setVendor(Build.MANUFACTURER);
            device.setModel(Build.MODEL);
        // getDeviceId needs the READ_PHONE_STATE permission on Android; without it the platform
        // throws a SecurityException, which is not caught here.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            device.setDeviceId(telephonyManager.getDeviceId());
            device.setVersionOS(Build.VERSION.RELEASE);
        // If the package lookup fails, versionName and versionCode stay unset and only the stack
        // trace is printed.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                device.setVersionName(pInfo.versionName);
                device.setVersionCode(String.valueOf(pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.i("RequestM:vendor", device.getVendor() );
        Log.i("RequestM:model", device.getModel() );
        // String.valueOf writes a null value as the text "null" rather than passing null to Log.
        Log.i("RequestM:deviceId", String.valueOf(device.getDeviceId()) );
        Log.i("RequestM:versionOS", device.getVersionOS() );
        Log.i("RequestM:versionName", String.valueOf(device.getVersionName()) );
        Log.i("RequestM:versionCode", String.valueOf(device.getVersionCode()) );
        return device;


    }

}
