/*
 * Persists the login session and cached API objects in a private SharedPreferences file. Objects
 * are stored as JSON strings written by a Jackson ObjectMapper and read back through
 * deserializeApiResponse. One Editor is taken in the constructor and reused, and each store method
 * puts its values and commits synchronously. doLogIn writes the login flag and the user together,
 * while doLogOut removes only the flag, so user, settings and device info stay until clearPrefs.
 * Serialization errors are printed and swallowed, leaving the previous value in place. The getters
 * return null when a key is missing or its JSON cannot be read.
 */
package dis.ccsi.hopi.cz.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.dto.DeviceInfo;
import dis.ccsi.hopi.cz.api.response.ApiSettingsResponse;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.Settings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VelitelUdalosti;

import java.io.IOException;

public class AppManager {
	private static String CLASS_TAG = AppManager.class.getSimpleName();
	/**
	 * The same mapper is used for every write and every read, so both directions use one
	 * configuration.
	 */
	ObjectMapper mapper = new ObjectMapper();
	SharedPreferences pref;
	Context context;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Shared preferences file name
	private static final String PREF_NAME = "CCSISharedPrefHopiCz";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String KEY_DEVICE_INFO = "deviceInfo";
	private static final String KEY_SETTINGS = "settings";
	private static final String KEY_MOBILE_SETTINGS = "mobileSettings";
	private static final String KEY_USER = "user";
	private static final String KEY_VELITEL_UDALOSTI = "velitelUdalosti";

	// Constructor
    public AppManager(Context context){
        this.context = context;
        Log.d(CLASS_TAG, "PREF_NAME: " + PREF_NAME);
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This single editor is shared by all methods. A value put but not yet committed by one
        // method is written by whichever commit runs next.
        editor = pref.edit();
    }

    public void clearPrefs() {
    	Log.i(CLASS_TAG, "clearPrefs");
    	// This removes every key in the file, including the login flag and the cached device info.
    	this.editor.clear().commit();
    }
    
    /**
     * Create login session
     * */
    public void doLogIn(User user){
    	// storeUser's own commit already writes the flag. If the user fails to serialize, the
    	// final commit still stores the flag as true with no user saved.
    	Log.i(CLASS_TAG, "doLogIn");
        // Storing login value as TRUE
        this.editor.putBoolean(IS_LOGIN, true);
        // storing cached user API object
        this.storeUser(user);
        
        // commit changes
        this.editor.commit();
    }  
    
    /**
     * Clear session details
     * */
    public void doLogOut(){
    	// The user and other cached objects are kept, so getUser still returns the last user after
    	// logout.
    	Log.i(CLASS_TAG, "doLogOut");
    	// remove only login value
    	this.editor.remove(IS_LOGIN);
        // commit changes
        this.editor.commit();
    }
    
    /**
     * Store device details to preference
     */
    public void storeDeviceInfo(DeviceInfo deviceInfo) {
    	// On a JsonProcessingException nothing is put, so any earlier device info stays stored.
    	try {
			String json = this.mapper.writeValueAsString(deviceInfo);
			this.editor.putString(KEY_DEVICE_INFO, json);
	    	// commit changes
	        this.editor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
    }
    
    public void storeApiSettings(ApiSettingsResponse response) {
    	try {
    		// A null response, or a null body inside it, throws a NullPointerException that this
    		// catch does not handle.
    		Settings settings = response.getResponse();
    		MobileSettings mobilesettings = response.getResponse().getSettings();
			// Both strings go out in one commit. If the second serialization fails, the first put
			// stays pending on the shared editor and is written by the next commit anywhere in
			// this class.
			String json = this.mapper.writeValueAsString(settings);
			this.editor.putString(KEY_SETTINGS, json);
			json = this.mapper.writeValueAsString(mobilesettings);
			this.editor.putString(KEY_MOBILE_SETTINGS, json);
	    	// commit changes
	        this.editor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * This is reached only through doLogIn. It logs the full user JSON at debug level.
     */
    private void storeUser(User user) {
    	try {
			String json = this.mapper.writeValueAsString(user);
			this.editor.putString(KEY_USER, json);
			Log.d(CLASS_TAG, "store user[" + KEY_USER + "] json: " + json);
	    	// commit changes
	        this.editor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
  	  }
    
    
    public void storeVelitelUdalosti(VelitelUdalosti response) {
    	try {
			String json = this.mapper.writeValueAsString(response);
			this.editor.putString(KEY_VELITEL_UDALOSTI, json);
			Log.d(CLASS_TAG, "store velitel udalosti[" + KEY_VELITEL_UDALOSTI + "] json: " + json);
	    	// commit changes
	        this.editor.commit();
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
    }

  	  /**
  	   * Get device info
  	   */
  	public DeviceInfo getDeviceInfo() {
  		// The null default means a missing key reaches deserializeApiResponse as null, and the
  		// getter then returns null. The marshaller's instance only supplies the target class.
  		return this.deserializeApiResponse(this.pref.getString(KEY_DEVICE_INFO, null), new Marshaller<DeviceInfo>(new DeviceInfo()));
  	}
  	
  	/**
  	 * Get settings
  	 */
  	public Settings getSettings() {
  		// Settings are kept under their own key, separate from the MobileSettings written
  		// alongside them.
  		return this.deserializeApiResponse(this.pref.getString(KEY_SETTINGS, null), new Marshaller<Settings>(new Settings()));
  	}
  	
  	/**
  	 * Get mobile Settings
  	 */
  	public MobileSettings getMobileSettings() {
  		return this.deserializeApiResponse(this.pref.getString(KEY_MOBILE_SETTINGS, null), new Marshaller<MobileSettings>(new MobileSettings()));
  	}
  	
  	/**
  	 * Get user
  	 */
  	public User getUser() {
  		return this.deserializeApiResponse(this.pref.getString(KEY_USER, null), new Marshaller<User>(new User()));
  	}
  	
  	/**
  	 * Get velitel udalosti
  	 */
  	public VelitelUdalosti getVelitelUdalosti() {
  		return this.deserializeApiResponse(this.pref.getString(KEY_VELITEL_UDALOSTI, null), new Marshaller<VelitelUdalosti>(new VelitelUdalosti()));
  	}

  	  /**
  	   * Check login status
  	   */
  	public boolean isLoggedIn(){
  	  	Log.i(CLASS_TAG, "isLogin: " + String.valueOf(this.pref.getBoolean(IS_LOGIN, false)));
  		// This is false when the flag was never set, or after doLogOut or clearPrefs removed it.
  		return this.pref.getBoolean(IS_LOGIN, false);
  	}
  	  
  	/**
  	 * Check device info status
  	 */
  	public boolean hasDeviceInfo(){
  	  	Log.i(CLASS_TAG, "hasDeviceInfo: " + this.pref.contains(KEY_DEVICE_INFO));
  		// This checks only that the key exists. getDeviceInfo can still return null if the stored
  		// JSON does not parse.
  		return this.pref.contains(KEY_DEVICE_INFO);
  	}
  	
  	/**
  	 * Check velitel udalosti status
  	 */
  	public boolean hasVelitelUdalosti(){
  	  	Log.i(CLASS_TAG, "hasVelitelUdalosti: " + this.pref.contains(KEY_VELITEL_UDALOSTI));
  		return this.pref.contains(KEY_VELITEL_UDALOSTI);
  	}
  	
  	 /**
     * Deserialize and return an object from the json response
     */
    @SuppressWarnings("unchecked")
    public <T> T deserializeApiResponse(String jsonResponse, Marshaller<T> marshaller) {
    	T result = null;
    	// Null input, such as a missing preference, skips parsing and returns null.
    	if(jsonResponse != null) {
    		try {
        		// The target type comes from the runtime class of the marshalling instance, so
        		// Marshaller<User>(new User()) parses into a User. Any parse or mapping error is
        		// printed and leaves the result null.
        		result = (T) this.mapper.readValue(jsonResponse, marshaller.getMarshallingInstance().getClass());
            } catch (JsonParseException e) {
          	  e.printStackTrace();
            } catch (JsonMappingException e) {
          	  e.printStackTrace();
            } catch (IOException e) {
          	  e.printStackTrace();
            }
    	}
    	return result;
    	
    }

    /**
     * Serialize object and returning string for request
     */
    public <T> String serializeApiResponse(T object) {
    	// This returns null when serialization fails, and the log line then shows "null".
    	String json = null;
    	try {
    		json =  this.mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
      	  e.printStackTrace();
        }

        Log.i("serialize", String.valueOf(json));
        return json;
    }
}
