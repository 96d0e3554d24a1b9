/*
 * Sets up app-wide state when the process starts. It stores itself in the static context field and
 * initialises the Universal Image Loader singleton with default settings, which must happen before
 * any ImageLoader.getInstance() use. A static flag records whether an activity is visible:
 * activityResumed sets it and activityPaused clears it.
 */
package dis.ccsi.hopi.cz;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {

	
	public static final String ST_CAM_RES = "camRes";
	private static boolean activityVisible;
	
	static Context context;

	@Override
	public void onCreate() { // the app runs one instance
		super.onCreate();
		context=this;
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		
	}
	
	public static boolean isActivityVisible() {
	    return activityVisible;
	  }

	  public static void activityResumed() {
	    activityVisible = true;
	  }

	  public static void activityPaused() {
	    activityVisible = false;
	    
	    // A Handler built with no arguments binds to the calling thread's Looper, so
	    // activityPaused must be called from a thread that has one, such as the main thread.
	    Handler handler = new Handler();
	    	handler.postDelayed(new Runnable() {                                               
	    	public void run() {                                                                          
	    		
	    	                       //This method will be executed once the timer is over
	    	                
	    	      }                                                                                      
	    	}, 5000); 
	  }


}
