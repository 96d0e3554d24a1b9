/*
 * Shoots a series of photos counted against a limit of six, shows each shot for review, and on
 * send writes it to public storage, records it in the local database and uploads it through the
 * upload service when the connection allows. The static dataToSave carries the JPEG bytes from the
 * picture callback through PreviewTask to savePhoto; seriesUUID and the two series counters tie
 * the photos together. For the vstup, vystup, vyjazd and navrat flows, the first send also stores
 * a vehicle record and, when online, runs ApiRequestTask, which calls savePhoto on success.
 * uploadReceiver settles the current series' uploads via controlCompleted, and the uploading menu
 * item's action view is the busy flag.
 */
package dis.ccsi.hopi.cz;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alexbbb.uploadservice.AbstractUploadServiceReceiver;
import com.alexbbb.uploadservice.UploadRequest;
import com.alexbbb.uploadservice.UploadService;

import dis.ccsi.hopi.cz.config.AppConstants;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.Marshaller;
import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateNavratRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateVyjazdRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVystupRequest;
import dis.ccsi.hopi.cz.api.request.dto.UserData;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.dto.MobileSettings;
import dis.ccsi.hopi.cz.api.response.dto.User;
import dis.ccsi.hopi.cz.api.response.dto.velitel.Udalost;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.Car;
import dis.ccsi.hopi.cz.camera.BaseCameraActivity;
import dis.ccsi.hopi.cz.camera.CameraPreview;
import dis.ccsi.hopi.cz.camera.DrawingView;
import dis.ccsi.hopi.cz.camera.enums.OrientationCam;
import dis.ccsi.hopi.cz.connectivity.utils.mobile.MobileStrengthUtil;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkConnectivity;
import dis.ccsi.hopi.cz.connectivity.utils.network.NetworkUtil;
import dis.ccsi.hopi.cz.connectivity.utils.wifi.WifiStrengthUtil;
import dis.ccsi.hopi.cz.fragments.ui.adapters.grid.GridCameraImageAdapter;
import dis.ccsi.hopi.cz.helpers.FileHelper;
import dis.ccsi.hopi.cz.helpers.StorageUtils;
import dis.ccsi.hopi.cz.helpers.UiHelper;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.receivers.GlobalExceptionReceiver;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.sqlite.builders.PhotoBuilder;
import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * The activity is its own click listener for the shot, send, end, history, switch and torch
 * buttons, and its own animation listener for the grid's slide animations. While a shot is under
 * review, the shot button's listener is swapped to deleteListener.
 */
public class CameraActivity extends BaseCameraActivity implements View.OnClickListener, Animation.AnimationListener {
	
	private static String CLASS_TAG = CameraActivity.class.getSimpleName();
	
	/**
	 * Folder under the app's external pictures directory named from seriesCreated, with an "_I"
	 * suffix for INPUT and "_O" for any other non-BASE type.
	 */
	private File seriesDirectory;
	
	/**
	 * getOutputMediaFile names IMAGE files IMG_*.jpg and VIDEO files VID_*.mp4, and returns null
	 * for any other value, AUDIO included. The IMAGE value is also sent as the seriesMediaType
	 * form field.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;
    /**
     * Values of the TYPE_TAG extra. A missing extra counts as BASE, and any non-BASE value adds a
     * suffix to the series folder name.
     */
    public static final int BASE = 0;
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;
    
    /**
     * Intent extra keys: the NFC_TAG_TEXT value is stored and uploaded with every photo, and
     * TYPE_TAG picks the series folder suffix.
     */
    public static final String NFC_TAG_TEXT = "nfc.text";
	public static final String TYPE_TAG = "photo.type";
    
	/**
	 * Keys of the Parcelable extras read in onCreate. Each may be absent, and car and udalost,
	 * when present, replace the action bar title.
	 */
	public static final String CAR_TAG = "car";
	public static final String CARGO_NFC_TRUCK_TAG = "cargoTruck";
    public static final String CARGO_NFC_TRAILER_TAG = "cargoTrailer";
    public static final String CARGO_NFC_DRIVER_TAG = "cargoDriver";
    public static final String USER_TAG = "user";
    public static final String SETTINGS_TAG = "settings";
    public static final String UDALOST_TAG = "udalost";
    
	private Uri fileUri;
	private Camera mCamera;
	private CameraPreview camPreview;
	
	/**
	 * Last known signal level in percent. The phone state listener, the connectivity receiver and
	 * savePhoto (on Wi-Fi) write it; savePhoto compares it with the thresholds below, and the menu
	 * shows it.
	 */
	int currentSignalStrength;
	
	/**
	 * Minimum levels for an immediate upload; below them the photo is only stored. A 2G link needs
	 * the full 100 percent, so a 2G photo at 99 percent is stored only, while Wi-Fi, 3G and 4G
	 * upload from 50 percent.
	 */
	private final int WIFI_DATA_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT = 50;
	private final int MOBILE_DATA_2G_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT = 100;
	private final int MOBILE_DATA_3_4G_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT = 50;
	
	private ImageButton cameraHistoryButton;
	private ImageButton cameraSwitchButton;
	private ImageButton cameraTorchButton;
	private Button captureButton;
	private Button endButton;
	private Button sendButton;
	private ImageView takenImage;
	private ProgressDialog progressDialog;
	private ApiRequest apiRequest;
	private User user;
	private Udalost udalost;
	private Car car;
	private NfcTagData cargoNfcTruck;
	private NfcTagData cargoNfcTrailer;
	private NfcTagData cargoNfcDriver;
	private CarCargo carCargo;
	private RequestManager requestManager;
	private SignalPhoneStateListener signalListener;
    private TelephonyManager tm;
    private ApiAbstractFactory apiAbstractFactory;
    private DatabaseHandler dbHandler;
    private int type;
    private String nfcTagText;
    private AlertDialog alertDialog;
    private String seriesUUID;
    private String seriesPhotoUUID;
    private String seriesPhotoUploaded;
    /**
     * Format of seriesCreated and seriesPhotoUploaded. seriesCreated also names the series folder,
     * so its spaces and colons become part of that folder name.
     */
    private SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String seriesCreated;
	private Animation animationSlideDown;
	private Animation animationSlideUp;
	
	private OrientationEventListener orientationListener;
    /**
     * Lets showOnceDialogToSynchroLater show its dialog only once per activity instance, however
     * many photos fail or stay offline.
     */
    private boolean onceShowedErrorConnDialog = false;
	/**
	 * Used only for the millisecond timestamp in new photo file names.
	 */
	private Locale locale = new Locale("sk", "SK");
	
	private Context context;
	private MobileSettings settings;
	
	/**
	 * seriesCountSent counts photos settled in controlCompleted (uploaded, failed, or stored
	 * without upload); seriesCountTotal counts shots taken minus shots removed. Both survive
	 * recreation through onSaveInstanceState and are compared with seriesLimitMax.
	 */
	private int seriesCountSent;
	private int seriesCountTotal;
	private int seriesLimitMax = 6;
	
	/**
	 * All four stay null until onCreateOptionsMenu runs. A non-null action view on
	 * menuUploadingView means an upload is running, and that check gates back, end, capture and
	 * new uploads.
	 */
	private MenuItem menuUploadingView;
	private MenuItem menuCountView;
	private MenuItem menuCarView;
	private MenuItem menuSignalStrength;
	private EditText note;
	
	private CharSequence mTitle;
    private CharSequence mSubTitle;
	private RelativeLayout preview;
	
	/**
	 * Draws the 200-pixel focus square during a shot. It is taken from the layout in onResume and
	 * handed to the preview.
	 */
	private DrawingView drawingView;
	
	/**
	 * mOrientation follows the device continuously through orientationListener. mLastOrientation
	 * is a snapshot taken when a shot enters review; savePhoto and the preview scaling read the
	 * snapshot, so later turns do not change a reviewed shot.
	 */
	private OrientationCam mOrientation;
	private OrientationCam mLastOrientation;
	
	
	/**
	 * Receives the upload service's callbacks. The upload id is the seriesPhotoUUID given to
	 * UploadRequest, so each callback finds its database row by it; the row exists because
	 * savePhoto inserts it before starting the upload.
	 */
	private final AbstractUploadServiceReceiver uploadReceiver =
            new AbstractUploadServiceReceiver() {
 
        @Override
        public void onProgress(String uploadId, int progress) {
        	// Only progress above 98 percent is logged, which keeps the log short.
        	if(progress > 98){
        		Log.i(CLASS_TAG, "The progress of the upload with ID "
            		+ uploadId + " is: " + progress);
        	}
        }
 
        @Override
		public void onError(String uploadId, Exception exception) {
        	Log.d(CLASS_TAG, "onError, uploadId: " + uploadId);
        	 
			Photo photo = dbHandler.findPhotoBySeriesPhotoUUID(uploadId);
			 
			// Photos from another series (a different seriesUUID) only get their flag updated;
			// only the current series changes the UI and counters.
			if(photo.getSeriesUUID().equals(seriesUUID)){
				showOnceDialogToSynchroLater();
				menuShowWarningIcon();
				// A failed upload still counts as settled, so the counter advances and
				// menuShowWarningIcon enables the end button again.
				controlCompleted();
		        String message = "Error in upload, " + "seriesPhotoUUID: " + uploadId + ". Excp: " + exception.getLocalizedMessage();
		        Log.e(CLASS_TAG, message, exception);
		    }
			 
			// Marks the row as not uploaded, whichever series it belongs to.
			dbHandler.updatePhotoUploaded(uploadId, Uploaded.FALSE.getInt());
            
        }
 
        @Override
		public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
        	Log.d(CLASS_TAG, "onCompleted, uploadId: " + uploadId);
			Photo photo = dbHandler.findPhotoBySeriesPhotoUUID(uploadId);
        	// For the current series, a completed upload advances the counter and shows the done
        	// icon. For any other series, a toast names the photo id and upload id.
        	if(photo.getSeriesUUID().equals(seriesUUID)){
	            controlCompleted();
	            menuShowUploadedIcon();
	            String message = "Upload with seriesPhotoUUID " + uploadId + " is completed: " + serverResponseCode + ", " + serverResponseMessage;
	            Log.i(CLASS_TAG, message);
        	}else{
        		String msg = String.format(getString(R.string.warn_photos_synchro_bacground_ok_one_photo), photo.getId(), uploadId);
     			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        	}
        	// The row is marked uploaded in both cases.
        	dbHandler.updatePhotoUploaded(uploadId, Uploaded.TRUE.getInt());
                 
        }
 
    };
    
    /**
     * Bundle keys for the series timestamp and counters that onSaveInstanceState writes and
     * onCreate reads back.
     */
    private final String SERIES_CREATED = "seriesCreated";
	private final String SERIES_COUNT_SENT = "seriesCountSent";
	private final String SERIES_COUNT_TOTAL = "seriesCountTotal";
    
    /**
     * Wires services and views, derives the title and subtitle from the extras, reads the
     * Parcelable extras, and sets up the series identity and folder. The camera itself is opened
     * in onResume, not here.
     */
    @SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_camera);
		
		context = this;
		
		dbHandler = DatabaseHandler.getInstance(context);
		
        // The listener stays registered until onDestroy passes LISTEN_NONE.
        signalListener = new SignalPhoneStateListener();
        
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		  
		requestManager = new RequestManager(context);
		
		// Every API request of the send flow comes from this factory.
		apiAbstractFactory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
		
		animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		animationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		
		// Registering the activity lets onAnimationStart and onAnimationEnd toggle the buttons
		// when the grid slides.
		animationSlideDown.setAnimationListener(this);
		animationSlideUp.setAnimationListener(this);
		
        Bundle extras = getIntent().getExtras();
        
        if(extras != null) {
        	// The flags are tried in the order vstup, vystup, vyjazd, navrat, and the first true
        	// one wins. vstup and vystup set the subtitle; vyjazd and navrat set the title. With
        	// extras but none of these flags, both stay null here, and restoreActionBar then
        	// builds the subtitle from the mobile settings.
        	boolean isInput = extras.getBoolean("vstup", Boolean.FALSE);
        	
        	if(isInput == Boolean.TRUE){
        		mSubTitle = 
        				getString(R.string.main_title_vratnica)
        					.concat(getString(R.string.default_ui_hyphen)).concat(getString(R.string.title_vstup));
            }else{
            	boolean isOutput = extras.getBoolean("vystup", Boolean.FALSE);
            	
            	if(isOutput == Boolean.TRUE){
            		mSubTitle = 
            				getString(R.string.main_title_vratnica)
            					.concat(getString(R.string.default_ui_hyphen)).concat(getString(R.string.title_vystup));
                }else{
                	boolean isOut = extras.getBoolean("vyjazd", Boolean.FALSE);
                	
                	if(isOut == Boolean.TRUE){
                		mTitle = 
                				getString(R.string.main_title_cargo)
                					.concat(getString(R.string.default_ui_hyphen)).concat(getString(R.string.title_vyjazd));
                    }else{
                    	boolean isIn = extras.getBoolean("navrat", Boolean.FALSE);
                    	
                    	if(isIn == Boolean.TRUE){
                    		mTitle = 
                    				getString(R.string.main_title_cargo)
                    					.concat(getString(R.string.default_ui_hyphen)).concat(getString(R.string.title_navrat));
                        }
                    }
            	}
                
            }
        }else{
        	// Without extras, the activity title becomes the subtitle.
        	mSubTitle = getTitle();
        }
		
		// showErrorDialog finishes the activity only when its OK is pressed, so onCreate keeps
		// running in the meantime.
		if (!checkCameraHardware()) {
			showErrorDialog(R.string.no_camera);
		}
		if(!FileHelper.isExternalStorageWritable()){
			showErrorDialog(R.string.storage_not_available_message);
		}
		preview = (RelativeLayout) findViewById(R.id.camera_preview);
		
		
		note = (EditText) findViewById(R.id.camera_note);
		takenImage = (ImageView) findViewById(R.id.taken_image);
        
		// Baseline for orientationListener, which reopens the camera when the display turns 180
		// degrees away from it.
		rotation = getWindowManager().getDefaultDisplay().getRotation();
		
		cameraHistoryButton = (ImageButton) findViewById(R.id.camera_history);
		cameraSwitchButton = (ImageButton) findViewById(R.id.camera_switch_camera);
		cameraTorchButton = (ImageButton) findViewById(R.id.camera_torch);

		cameraHistoryButton.setOnClickListener(this);
	    cameraSwitchButton.setOnClickListener(this);
		cameraTorchButton.setOnClickListener(this);

	    // Add a listener to the Capture button
		captureButton = (Button) findViewById(R.id.camera_shot);
		endButton = (Button) findViewById(R.id.camera_end);
	    sendButton = (Button) findViewById(R.id.camera_send);
	    
	    captureButton.setOnClickListener(this);
	    endButton.setOnClickListener(this);
	    sendButton.setOnClickListener(this);
		
	    Intent intent = getIntent();
	    settings = intent.getParcelableExtra(SETTINGS_TAG);
	    user = intent.getParcelableExtra(USER_TAG);
	    car = intent.getParcelableExtra(CAR_TAG);
	    // A car replaces the title with its spz. A udalost is read afterwards and replaces the
	    // title again, so udalost wins when both are present.
	    if(car != null){
	    	mTitle = car.getSpz();
	    }
	    
	    cargoNfcTruck = intent.getParcelableExtra(CARGO_NFC_TRUCK_TAG);
	    cargoNfcTrailer = intent.getParcelableExtra(CARGO_NFC_TRAILER_TAG);
	    cargoNfcDriver = intent.getParcelableExtra(CARGO_NFC_DRIVER_TAG);
	    
	    udalost = intent.getParcelableExtra(UDALOST_TAG);
	    if(udalost != null){
	    	mTitle = udalost.getName();
	    }
	    
	    // Called once the title sources are settled; the subtitle may still fall back to the
	    // mobile settings there.
	    restoreActionBar();
	    
	    nfcTagText = intent.getStringExtra(NFC_TAG_TEXT);
	    
	    // Every onCreate draws a new series UUID, while after a recreation seriesCreated and the
	    // counters come back from the saved state.
	    seriesUUID = UUID.randomUUID().toString();
	    
	    // A fresh series takes the current time as its creation stamp.
	    if(savedInstanceState == null){
	    	this.seriesCreated = dtf.format(new Date(System.currentTimeMillis()));
	    }else{
	    	this.seriesCreated = savedInstanceState.getString(SERIES_CREATED);
	    	this.seriesCountSent = savedInstanceState.getInt(SERIES_COUNT_SENT);
	    	this.seriesCountTotal = savedInstanceState.getInt(SERIES_COUNT_TOTAL);
	    }
	    
	    // Setting output file name
	    type = intent.getIntExtra(TYPE_TAG, BASE);
	    // Example: type INPUT gives the folder "seriesCreated_I", OUTPUT gives "seriesCreated_O",
	    // and BASE gives just the seriesCreated value.
	    if(type != BASE){
		    seriesDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), 
		    		this.seriesCreated + "_" + (type == INPUT ? "I" : "O"));
	    }else{
	    	seriesDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + this.seriesCreated );
	    }
	    
	    Log.d(CLASS_TAG, "seriesCreated: " + this.seriesCreated + ", seriesCountSent: " + this.seriesCountSent + ", seriesCountTotal: " + this.seriesCountTotal);

        // Maps the sensor angle in degrees to an OrientationCam, relative to the current display
        // rotation. With the display at ROTATION_0: 225 to 314 is LANDSCAPE_NORMAL, 135 to 224 is
        // PORTRAIT_INVERTED, 46 to 134 is LANDSCAPE_INVERTED, and below 45 or from 315 up is
        // PORTRAIT_NORMAL. Exactly 45 leaves the value unchanged. Example: 270 gives
        // LANDSCAPE_NORMAL, and the unknown angle -1 gives PORTRAIT_NORMAL.
        orientationListener = new OrientationEventListener(this) {
	        @Override
	        public void onOrientationChanged(int orientation) {
	        	
	        	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    		int currentRotation = display.getOrientation();
	    		
				if(currentRotation == Surface.ROTATION_0){
					
					if(orientation < 315 && orientation >= 45){
						if(orientation < 315 && orientation >= 225){
							if(mOrientation != OrientationCam.LANDSCAPE_NORMAL) {
								mOrientation = OrientationCam.LANDSCAPE_NORMAL;
							}
						}else{
							if(orientation < 225 && orientation >= 135){
								if(mOrientation != OrientationCam.PORTRAIT_INVERTED) {
									mOrientation = OrientationCam.PORTRAIT_INVERTED;
								}
							}else{
								if(orientation < 135 && orientation > 45){
									if(mOrientation != OrientationCam.LANDSCAPE_INVERTED) {
										mOrientation = OrientationCam.LANDSCAPE_INVERTED;
				                    }
								}
							}
						}
		            }else{
		            	if(mOrientation != OrientationCam.PORTRAIT_NORMAL) {
		            		mOrientation = OrientationCam.PORTRAIT_NORMAL;
		                }
		            }
				}else{
					// With any other display rotation, each band moves one step: 225 to 314 is
					// PORTRAIT_INVERTED, 135 to 224 is LANDSCAPE_INVERTED, 46 to 134 is
					// PORTRAIT_NORMAL, and the rest is LANDSCAPE_NORMAL.
					if(orientation < 315 && orientation >= 45){
						if(orientation < 315 && orientation >= 225){
							if(mOrientation != OrientationCam.PORTRAIT_INVERTED) {
								mOrientation = OrientationCam.PORTRAIT_INVERTED;
							}
						}else{
							if(orientation < 225 && orientation >= 135){
								if(mOrientation != OrientationCam.LANDSCAPE_INVERTED) {
									mOrientation = OrientationCam.LANDSCAPE_INVERTED;
								}
							}else{
								if(orientation < 135 && orientation > 45){
									if(mOrientation != OrientationCam.PORTRAIT_NORMAL) {
										mOrientation = OrientationCam.PORTRAIT_NORMAL;
				                    }
								}
							}
						}
		            }else{
		            	if(mOrientation != OrientationCam.LANDSCAPE_NORMAL) {
		            		mOrientation = OrientationCam.LANDSCAPE_NORMAL;
		                }
		            }
				}
				
				// reopen the camera when the display flips by 180 degrees
				int thisOrientation = getWindowManager().getDefaultDisplay().getRotation();
				// rotation is the baseline captured in onCreate. reopenCamera replaces it with
				// the new value, so each 180-degree flip reopens the camera only once.
				switch(rotation){
				   case Surface.ROTATION_0:
				   		if(thisOrientation == Surface.ROTATION_180){
				   			reopenCamera(thisOrientation);
				   		}
				        break;
				   case Surface.ROTATION_90:
				   		if(thisOrientation == Surface.ROTATION_270){
				   			reopenCamera(thisOrientation);
				   		}
				        break;
				   case Surface.ROTATION_180:
				   		if(thisOrientation == Surface.ROTATION_0){
				   			reopenCamera(thisOrientation);
				   		}
				        break;
				   case Surface.ROTATION_270:
				   		if(thisOrientation == Surface.ROTATION_90){
				   			reopenCamera(thisOrientation);
				   		}
				        break;
				   default:
				        break;
				}
	        }
	    };
	    
	    // Set in onCreate, before onResume registers uploadReceiver and before savePhoto starts
	    // any upload.
	    UploadService.NAMESPACE = "dis.ccsi.hopi.cz";
	}
	
    /**
     * Saves the series stamp and both counters, so a recreated activity keeps the same folder name
     * and counter display.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	Log.d(CLASS_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putString(SERIES_CREATED, seriesCreated);
        outState.putInt(SERIES_COUNT_SENT, seriesCountSent);
        outState.putInt(SERIES_COUNT_TOTAL, seriesCountTotal);
    }
    
    /**
     * Back is consumed on key down so that it is handled once, in onKeyUp; other keys pass
     * through.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
		Log.e(CLASS_TAG, "Key down = " + keycode);
		
		if(keycode == KeyEvent.KEYCODE_BACK){
		    return true;
		}else{
			return super.onKeyDown(keycode, e);
		}
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Log.e(CLASS_TAG, "Key up = " + keyCode);
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.i(CLASS_TAG, "onKeyUp");
			// Calls onBackPressed directly, since onKeyDown kept the default back handling from
			// running.
			this.onBackPressed();
		}
        return super.onKeyUp(keyCode, event);
	}
    
    /**
     * Hands the sklad, vstup and vystup flags back to the caller as RESULT_OK. It leaves only when
     * no upload is running; during an upload it shows a toast and stays.
     */
    @Override
	public void onBackPressed() {
		Log.i(CLASS_TAG, "Camera - onBackPressed descendant");
		
		// Falls back to an empty bundle, so each flag reads as false.
		Bundle bundleIn = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		
		Intent intent = new Intent();
		Bundle bundleOut = new Bundle();
		
		bundleOut.putBoolean("sklad", bundleIn.getBoolean("sklad", Boolean.FALSE));
		bundleOut.putBoolean("vstup", bundleIn.getBoolean("vstup", Boolean.FALSE));
		bundleOut.putBoolean("vystup", bundleIn.getBoolean("vystup", Boolean.FALSE));
		intent.putExtras(bundleOut);
		setResult(RESULT_OK, intent);
		
		if(menuUploadingView.getActionView() != null){
			Toast.makeText(this, getString(R.string.progress_data_sending), Toast.LENGTH_SHORT).show();
		}else{
			super.onBackPressed();
		}
	}
    
    /**
     * Sets up the action bar with the title and subtitle from onCreate. A null subtitle becomes
     * the object name from the mobile settings, followed by a hyphen and the user's name when
     * logged in.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mTitle);
        if(mSubTitle == null){
        	mSubTitle = requestManager.getAppManager().getMobileSettings().getObjectName();
        	if(requestManager.getAppManager().isLoggedIn()){
        		mSubTitle = mSubTitle.toString().concat(getString(R.string.default_ui_hyphen)).concat(requestManager.getAppManager().getUser().getName());
        	}
        }
        actionBar.setSubtitle(mSubTitle);
    }
	
	/**
	 * Reopens the same camera after the display has turned 180 degrees. The new rotation becomes
	 * the baseline first, so the orientation listener will not reopen again until the next flip.
	 * The buttons go back to capture mode with send disabled.
	 */
	private void reopenCamera(int rot){
		Log.d(CLASS_TAG, "reopenCamera, rot: " + rot);
		
		captureButton.setEnabled(Boolean.TRUE);
        sendButton.setEnabled(Boolean.FALSE);
        
    	rotation = rot;
    	releaseCamera();
        // The old preview view is removed before the camera is reopened. A failed open leaves no
        // preview and mCamera null, which onClick's guard checks.
        preview.removeView(camPreview);
        
        camPreview = null;
        // Create an instance of Camera
    	mCamera = getCameraInstance(currentCameraId);
    	if (mCamera != null) {
		    // Create our Preview view and set it as the content of our activity.
    		camPreview = new CameraPreview(this, mCamera, currentCameraId);
    		
	        preview.addView(camPreview);
        }
    	
	}
    
	/**
	 * Inflates the menu and keeps the item references the rest of the class uses. The truck status
	 * item is hidden for sklad, inout_velitel, vyjazd and navrat, so it shows for vstup, vystup or
	 * no flag.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(CLASS_TAG, "onCreateOptionsMenu");
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera, menu);
		
		Bundle bundle = getIntent().getExtras();
		menuCarView = menu.findItem(R.id.action_truck_status);
		if(bundle != null && (bundle.getBoolean("sklad", Boolean.FALSE) ||
			bundle.getBoolean("inout_velitel", Boolean.FALSE) ||
				bundle.getBoolean("vyjazd", Boolean.FALSE) ||
					bundle.getBoolean("navrat", Boolean.FALSE))){
			menuCarView.setVisible(false);
		}
		
		menuCountView = menu.findItem(R.id.text_count_photos);
		menuSignalStrength = menu.findItem(R.id.text_signal_strength);
		menuUploadingView = menu.findItem(R.id.action_uploading_progress);
		
		// Applies the signal level that may have been measured before the menu existed.
		updateMenuItemSignal(currentSignalStrength);
		
		return true;
	}
	
	/**
	 * The counter and signal items do nothing, and the uploading item only repeats the busy toast.
	 * Any other item, including the home/up button, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Log.d(CLASS_TAG, "onOptionsItemSelected, id: " + item.getItemId());

	    int id = item.getItemId();
	    switch(id){
		    case R.id.text_count_photos:
		    case R.id.text_signal_strength:
		    	Log.d(CLASS_TAG, "onOptionsItemSelected");
		    	break;
		    
		    case R.id.action_uploading_progress:
		    	Log.d(CLASS_TAG, "onOptionsItemSelected");
		    	if(menuUploadingView.getActionView() != null){
					Toast.makeText(this, getString(R.string.progress_data_sending), Toast.LENGTH_SHORT).show();
				}
	        	break;
	    	default:                
	    		onBackPressed();
		    break;
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clearing the action view drops the busy flag, so back, end and the next upload work again.
	 * The red icon marks a failed or skipped upload.
	 */
	private void menuShowWarningIcon(){
		endButton.setEnabled(Boolean.TRUE);
		menuUploadingView.collapseActionView();
		menuUploadingView.setActionView(null);
		menuUploadingView.setIcon(getResources().getDrawable( R.drawable.ic_warning_red_24dp));
	}
	
	/**
	 * Works like menuShowWarningIcon but shows the done icon after a successful upload.
	 */
	private void menuShowUploadedIcon(){
		endButton.setEnabled(Boolean.TRUE);
		menuUploadingView.collapseActionView();
		menuUploadingView.setActionView(null);
		menuUploadingView.setIcon(getResources().getDrawable( R.drawable.ic_done_white_24dp));
	}
	
	/**
	 * Reopens the camera released in onPause and attaches the preview and focus overlay. It also
	 * registers the orientation, upload, connectivity and global exception receivers that onPause
	 * unregisters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(CLASS_TAG, "Resumed");
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Create an instance of Camera
    	mCamera = getCameraInstance(currentCameraId);
    	if (mCamera != null) {
		    // Create our Preview view and set it as the content of our activity.
    		camPreview = new CameraPreview(this, mCamera, currentCameraId);
    		// The preview is its own surface callback and listener.
    		SurfaceHolder camHolder = camPreview.getHolder();
    		camHolder.addCallback(camPreview);
    		camHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    		camPreview.setListener(camPreview);
    		drawingView = (DrawingView) findViewById(R.id.drawing_surface);
		    camPreview.setDrawingView(drawingView);
	        
	        // After the preview is added, a device with a single camera gets the switch button
	        // hidden.
	        preview.addView(camPreview);
            // hide the camera switch button if there is only one camera
            if (Camera.getNumberOfCameras() == 1) {
                cameraSwitchButton = (ImageButton) findViewById(R.id.camera_switch_camera);
                cameraSwitchButton.setVisibility(View.INVISIBLE);
            }
    	}
    	
    	// The listener is enabled only while resumed; onPause disables it.
    	orientationListener.enable();
    	
    	uploadReceiver.register(this);
    	
    	registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
 
		receiverExceptions = new GlobalExceptionReceiver();

		final IntentFilter globalExpFilter = new IntentFilter("dis.global.exception.intent.action.EXP_SERVICE");
		globalExpFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiverExceptions, globalExpFilter);
	}
	
	/**
	 * Releases the camera for other apps and removes the preview. Each registration made in
	 * onResume is undone here, so receivers do not outlive the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(CLASS_TAG, "Paused");
		releaseCamera();
		preview.removeView(camPreview);
		camPreview = null;
		
		orientationListener.disable();
		uploadReceiver.unregister(this);
		
		unregisterReceiver(connectionReceiver);
		unregisterReceiver(receiverExceptions);
	}
	
	/**
	 * Releases any camera still held when the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mCamera != null) {
			mCamera.release();
        }
	}
	
	/**
	 * Stops the signal updates started in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Parameters are read before the switch. Without an open camera only End and the camera
	 * switch act.
	 */
	@Override
	public void onClick(View v) {
		if(mCamera == null && v.getId() != R.id.camera_end && v.getId() != R.id.camera_switch_camera){
			return;
		}
		Camera.Parameters params = mCamera != null ? mCamera.getParameters() : null;
		switch (v.getId()) {
		
			case R.id.camera_history:
				showCameraSeriesImages();
				break;
			
			case R.id.camera_switch_camera:
				switchCameraFacing();
				break;
			case R.id.camera_torch:
				// The torch state is kept in isTorchOn. Each tap flips it and writes the matching
				// flash mode through the parameters read above.
				if(isTorchOn){
					Log.i(CLASS_TAG, "torch is turn off!");
					
					cameraTorchButton.setImageResource(R.drawable.ic_action_torch_off);
					
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(params);
					isTorchOn = false;
				}else{
					Log.i(CLASS_TAG, "torch is turn on!");
					
					cameraTorchButton.setImageResource(R.drawable.ic_action_torch_on);
					
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(params);
					isTorchOn = true;
				}
				break;
			// Like back, End only shows a toast while an upload is running.
			case R.id.camera_end:
				if(menuUploadingView.getActionView() != null){
					Toast.makeText(this, getString(R.string.progress_data_sending), Toast.LENGTH_SHORT).show();
				}else{
					onBackPressed();
				}
				break;
			// The shot path depends on the current focus mode: auto focus focuses first and then
			// waits 1000 ms, continuous focus just waits 1000 ms, and any other mode shoots at
			// once. The focus square is 200 by 200 pixels around the screen centre; on a 1080x1920
			// screen it spans (440,860) to (640,1060).
			case R.id.camera_shot:
	        	List<String> focusModes = params.getSupportedFocusModes();
	        	
	        	Log.d(CLASS_TAG, "focusModes: " + focusModes);
	        	
	        	if(params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)){
	        		Log.d(CLASS_TAG, "FOCUS_MODE_AUTO");
	        		
	        		Display display = getWindowManager().getDefaultDisplay();
	        		Point size = new Point();
	        		display.getSize(size);
	        		int width = size.x;
	        		int height = size.y;
	        		
	        		float x = (width / 2);
	        		float y = (height / 2);
	        		
	        		Log.d(CLASS_TAG, "x: " + x + ", y: " + y);
	        		
	        		Rect touchRect = new Rect(
	                        (int) (x - 100),
	                        (int) (y - 100),
	                        (int) (x + 100),
	                        (int) (y + 100));
	        		
	        		drawingView.setHaveTouch(true, touchRect);
	                drawingView.invalidate();
	                
	        		// The picture is taken whether or not focusing succeeded. The delay keeps the
	        		// square on screen for a second before it is cleared.
	        		mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							Log.d(CLASS_TAG, "onAutoFocus");
							
							Handler handler = new Handler();  
							handler.postDelayed(new Runnable() {  
								@Override  
								public void run() {  
									drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
							        drawingView.invalidate();
							        mCamera.takePicture(null, null, mPicture);
								} 
							}, 1000);  
							
						}
	        			
	        		});
	        	}else{

	        		// Continuous focus needs no autoFocus call, so only the square and the delay
	        		// are shown.
	        		if(params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
		        		Log.d(CLASS_TAG, "FOCUS_MODE_CONTINUOUS_PICTURE");
		        		
		        		Display display = getWindowManager().getDefaultDisplay();
		        		Point size = new Point();
		        		display.getSize(size);
		        		int width = size.x;
		        		int height = size.y;
		        		
		        		float x = (width / 2);
		        		float y = (height / 2);
		        		
		        		Log.d(CLASS_TAG, "x: " + x + ", y: " + y);
		        		
		        		Rect touchRect = new Rect(
		                        (int) (x - 100),
		                        (int) (y - 100),
		                        (int) (x + 100),
		                        (int) (y + 100));
		        		
		        		drawingView.setHaveTouch(true, touchRect);
		                drawingView.invalidate();
		                
		                // Take with and delay
						Handler handler = new Handler();  
						handler.postDelayed(new Runnable() {  
							@Override  
							public void run() {  
								drawingView.setHaveTouch(false, new Rect(0, 0, 0, 0));
						        drawingView.invalidate();
						        mCamera.takePicture(null, null, mPicture);
							} 
						}, 1000);  
		        		
		        	}else{
		        		Log.d(CLASS_TAG, "NO NO FOCUS");
		        		// just take with no delay - no focus
		        		// get an image from the camera
		        		mCamera.takePicture(null, null, mPicture);
		        	}
	        	}
	        	
	        	// Capture and end stay disabled until mPicture re-enables capture. The total
	        	// counter rises at the click, before the picture arrives, and deleteListener
	        	// lowers it again if the shot is removed.
	        	endButton.setEnabled(false);
	        	captureButton.setEnabled(false);
	        	
	        	seriesCountTotal++;
	        	setTitle();
	        	
	        	isPreview = true;
	            break;
			// Only the first send of a series (seriesCountSent still 0) stores the vehicle data
			// and may call the API; later sends go straight to savePhoto.
			case R.id.camera_send:
	        	if(seriesCountSent + 1 == 1){
	        		Bundle bundle = getIntent().getExtras();
	        		// Online, vstup and vystup always insert the car and run ApiRequestTask. The
	        		// task calls savePhoto only on a successful response that updates the row, and
	        		// the photo bytes stay in dataToSave until then.
	        		if(NetworkUtil.isOnline(context)) {
	        			if(bundle.getBoolean("vstup", Boolean.FALSE) ||
	            				bundle.getBoolean("vystup", Boolean.FALSE)){
	            			
	            			dbHandler.insertVratnicaCar(settings, user, car, getIntent().getExtras(), seriesUUID);
	            			
	            			if(bundle.getBoolean("vstup", Boolean.FALSE)){
	            				apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VSTUP);
	            			}else{
	            				if(bundle.getBoolean("vystup", Boolean.FALSE)){
	            					apiRequest = apiAbstractFactory.createRequest(ApiRequestType.VRATNICA_UPDATE_VYSTUP);
	            				}
	            			}
	            			
	            			// The user and mobile settings are re-read from the app manager for
	            			// the request body.
	            			MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
	            			user = requestManager.getAppManager().getUser();
	            			UserData data = new UserData(user, mobileSettings, car);
	            			
	            			apiRequest.setData(data);
	            			
	    	            	new ApiRequestTask().execute();
	            			
	            		}else{
	            			// vyjazd and navrat call the API only when a driver tag was scanned.
	            			// Without one, the cargo record is stored and the photo is saved at
	            			// once.
	            			if(bundle.getBoolean("vyjazd", Boolean.FALSE) ||
	                				bundle.getBoolean("navrat", Boolean.FALSE)){
	                			String action = "";
	                			if(bundle.getBoolean("vyjazd", Boolean.FALSE)){
	                				action = "inout_vyjazd";
	            					if(cargoNfcDriver != null){
	            						apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_VYJAZD);
	            					}else{
	            						apiRequest = null;
	            					}
	            				}else{
	            					if(bundle.getBoolean("navrat", Boolean.FALSE)){
	            						action = "inout_navrat";
		            					if(cargoNfcDriver != null){
		            						apiRequest = apiAbstractFactory.createRequest(ApiRequestType.CARGO_UPDATE_NAVRAT);
		            					}else{
		            						apiRequest = null;
		            					}
	            					}
	            				}
	                			
	                			// The database id of the new cargo row is kept on carCargo.
	                			carCargo = new CarCargo(action, cargoNfcTruck, cargoNfcTrailer, cargoNfcDriver, seriesUUID);
	                			long carId = dbHandler.insertCargoCar(settings, user, carCargo, getIntent().getExtras(), seriesUUID);
	                			carCargo.setId(carId);
	                			
	                			if(apiRequest != null){
	                				MobileSettings mobileSettings = requestManager.getAppManager().getMobileSettings();
		                			user = requestManager.getAppManager().getUser();
		                			UserData data = new UserData(user, mobileSettings, carCargo);
		                			
		                			// api request data carry the CarCargo with the truck, trailer and driver nfc tags
		                			apiRequest.setData(data);
		                			
		            	            	new ApiRequestTask().execute();
	                			}else{
		            				savePhoto();
	                			}
	                			
	                		}else{
	                			// sklad and inout_velitel have no vehicle step and save the photo
	                			// directly.
	                			if(bundle.getBoolean("inout_velitel", Boolean.FALSE)){
	                				savePhoto();
	                			}else{
	                				if(bundle.getBoolean("sklad", Boolean.FALSE)){
	                					savePhoto();
	                				}
	                			}
	                		}
	            		}
	        				
	            	}else{
	            		// Offline, the vehicle record is only stored locally and the truck icon
	            		// turns red. savePhoto then stores the photo without uploading, because
	            		// the device is offline.
	            		if(bundle.getBoolean("vstup", Boolean.FALSE) ||
	            				bundle.getBoolean("vystup", Boolean.FALSE)){
	            			dbHandler.insertVratnicaCar(settings, user, car, getIntent().getExtras(), seriesUUID);
	            			dbHandler.getVratnicaCarsCount();
	            			dbHandler.getAllVratnicaCars();
	            			
	            		}else{
	            			if(bundle.getBoolean("vyjazd", Boolean.FALSE) ||
	                				bundle.getBoolean("navrat", Boolean.FALSE)){
	                			String action = "";
	                			if(bundle.getBoolean("vyjazd", Boolean.FALSE)){
	                				action = "inout_vyjazd";
	            				}else{
	            					if(bundle.getBoolean("navrat", Boolean.FALSE)){
	            						action = "inout_navrat";
	            						
	            					}
	            				}
	                			
	                			carCargo = new CarCargo(action, cargoNfcTruck, cargoNfcTrailer, cargoNfcDriver, seriesUUID);
	                			long carId = dbHandler.insertCargoCar(settings, user, carCargo, getIntent().getExtras(), seriesUUID);
	                			carCargo.setId(carId);
	                			
	                			dbHandler.getCargoCarsCount();
	                			dbHandler.getAllCargoCars();
	                			
	                		}
	            		}
	            		
	            		menuCarView.setIcon(getResources().getDrawable( R.drawable.icm_truck_red));
	            		
	            		savePhoto();
	            	}
	        	}else{
	        		savePhoto();
	        	}
	        	
	        	// The preview restarts as soon as send is handled, even when ApiRequestTask saves
	        	// the photo later.
	        	takenImage.setVisibility(View.GONE);
	        	mCamera.startPreview();
	        	
	        	// On the API path the photo is not yet in the database, so this count does not
	        	// include it.
	        	int seriesCountDb = dbHandler.getPhotosCount(seriesUUID);
	        	
	        	Log.d(CLASS_TAG, "SEND CLICK seriesCountDb: " + seriesCountDb);
	        	
	        	// warn when the series limit is reached while an upload is still running
    			if(seriesCountDb == seriesLimitMax && menuUploadingView.getActionView() != null) {
    				disableCameraButtons();
    				showAlertDialog(
    						getString(R.string.warn_title), 
    						getString(R.string.warn_photos_max_limit_one_still_uploading)
    							);
    				Toast.makeText(context, getString(R.string.warn_photos_max_limit_one_still_uploading), Toast.LENGTH_LONG).show();
    			}else{
    				captureButton.setEnabled(Boolean.TRUE);
    			}
            	
            	// The shot button leaves remove mode and takes this activity back as its listener.
            	captureButton.setText(R.string.camera_shot);
				captureButton.setOnClickListener(this);
        		sendButton.setEnabled(Boolean.FALSE);
        		isPreview = false;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Toggles the grid of the current series; with no stored photos, nothing happens. Opening
	 * shows at most the first seriesLimitMax photos: 8 rows give 6 tiles and 3 rows give 3.
	 * Closing slides the grid up, and onAnimationEnd then restores the buttons.
	 */
	private void showCameraSeriesImages(){
    	if(dbHandler.getPhotosCount(seriesUUID) > 0){
	    	if(!isSeriesOn){
	    		isSeriesOn = true;
	    		List<Photo> allPhotos = dbHandler.getAllPhotos(seriesUUID);
			    
	   			if(allPhotos.size() < seriesLimitMax){
	   				adapter = new GridCameraImageAdapter(context, allPhotos.subList(0, allPhotos.size()));
	   			}else{
	   				adapter = new GridCameraImageAdapter(context, allPhotos.subList(0, seriesLimitMax));
	   			}
		        gridView = (GridView) findViewById(R.id.camera_serial_images);
		        
		        gridView.startAnimation(animationSlideDown);
			    
			    gridView.setAdapter(adapter);
			    
			    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		            @Override
		            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		            	
		            	Log.d(CLASS_TAG, "GridView onItemClick");
		        		
		    			// Clears the highlight from every visible tile before the tapped one is
		    			// marked.
		    			int count = parent.getChildCount();
		    		    
		    		    for (int i = 0; i < count; i++) {
		    		        View child = parent.getChildAt(i);
		    		        child.setBackgroundResource(R.color.white);
		    		    }
		            	
		    		    // The tile's tag holds its Photo. The photo's file bytes become dataToSave
		    		    // and go through PreviewTask like a fresh shot. A read failure is only
		    		    // printed, and the tile is still highlighted.
		    		    Photo photo = (Photo) v.getTag();
		                
		                try {
		                	File file = new File(photo.getPath());
		                	dataToSave = FileUtils.readFileToByteArray(file);
		                	
		                	takenImage.setBackgroundColor(Color.BLACK);
		    		        takenImage.setVisibility(View.VISIBLE);
		    		        isPreview = true;
		                	new PreviewTask().execute();
		                } catch (IOException e) {
		                	e.printStackTrace();
		                }
		                Log.d(CLASS_TAG, "Grid Camera Item click: " + photo);
		                
		                v.setBackgroundResource(R.color.holo_blue_bright);
		            }
		        });
		    	}else{
		    		isSeriesOn = false;
		    		gridView.startAnimation(animationSlideUp);
		    	}
    	}
    }
	
	/**
	 * Only the closing slide-up restores the buttons, hides the review image and restarts the
	 * preview.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Log.d(CLASS_TAG, "onAnimationEnd: " + animation);
		
		if(animationSlideUp == animation){
			enableCameraButtons();
			takenImage.setVisibility(View.GONE);
        	mCamera.startPreview();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		Log.d(CLASS_TAG, "onAnimationRepeat");
	}

	/**
	 * The opening slide-down disables capture and send while the grid covers the screen.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		Log.d(CLASS_TAG, "onAnimationStart: " + animation);
		
		if(animationSlideDown == animation){
			disableCameraButtons();
		}
	}
	
	/**
	 * Leaves the end button as it is.
	 */
	private void disableCameraButtons(){
		captureButton.setEnabled(false);
        sendButton.setEnabled(false);
	}
	
	/**
	 * End is enabled only when no upload runs. Capture and send need both the settled count and
	 * the stored count below the limit; send also needs a shot under review.
	 */
	private void enableCameraButtons(){
		if(menuUploadingView.getActionView() == null){
			endButton.setEnabled(true);
		}else{
			endButton.setEnabled(false);
		}
		
		// Example: with 5 settled and 5 stored, capture is enabled and send follows dataToSave. At
		// 6 in either count, both buttons keep whatever state they had.
		int seriesCountDb = dbHandler.getPhotosCount(seriesUUID);
		
		Log.d(CLASS_TAG, "enableCameraButtons seriesCountDb: " + seriesCountDb);
		
		if(seriesCountSent < seriesLimitMax && seriesCountDb < seriesLimitMax){
			captureButton.setEnabled(true);
			sendButton.setEnabled(dataToSave != null);
		}
	}
	
	/**
	 * Flips currentCameraId between the two facing constants (0 back, 1 front), which are also
	 * passed to Camera.open as the camera id, then rebuilds the preview on the new camera.
	 */
	private void switchCameraFacing(){
		// current camera facing
		currentCameraId = findCurrentCameraId();
		if(currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
			currentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }else{
        	currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
		
    	releaseCamera();
        preview.removeView(camPreview);
        
        camPreview = null;
    	mCamera = getCameraInstance(currentCameraId);
    	if (mCamera != null) {
    		
    		camPreview = new CameraPreview(this, mCamera, currentCameraId);
    		
	        preview.addView(camPreview);
    	}
	}
	
	/**
	 * Reads the facing of the camera with the current id; a facing other than back or front counts
	 * as back.
	 */
	private int findCurrentCameraId() {
	    Camera.CameraInfo info = new Camera.CameraInfo();
	    Camera.getCameraInfo(currentCameraId, info);
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	    	Log.d(CLASS_TAG, "Camera current BACK: " + Camera.CameraInfo.CAMERA_FACING_BACK);
	        return Camera.CameraInfo.CAMERA_FACING_BACK;
	    } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	    	Log.d(CLASS_TAG, "Camera current FRONT: " + Camera.CameraInfo.CAMERA_FACING_FRONT);
	        return Camera.CameraInfo.CAMERA_FACING_FRONT;
	    }
	    return Camera.CameraInfo.CAMERA_FACING_BACK;
	}
	
	/** Check if this device has a camera */
	private boolean checkCameraHardware() {
	    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
	        // this device has a camera
	        return true;
	    } else {
	        // no camera on this device
	        return false;
	    }
	}
	
	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance(int currentCameraId){
	    Camera c = null;
	    try {
	    	Log.d(CLASS_TAG, "getCameraInstance: " + currentCameraId);
	        c = Camera.open(currentCameraId); // attempt to get a Camera instance
	        System.out.println("Returning camera: " + c);
	    }catch (Exception e){
	        // Camera is not available (in use or does not exist)
	    	Log.e(CLASS_TAG, "Camera is not available (in use or does not exist)");
	    	e.printStackTrace();
	    }
	    return c; // returns null if camera is unavailable
	}
	
	/**
	 * Setting mCamera to null lets onClick's guard and the reopen paths see that no camera is
	 * held.
	 */
	private void releaseCamera(){
	    if (mCamera != null){
	        mCamera.release();        // release the camera for other applications
	        mCamera = null;
	    }
	}
	
	/**
	 * Shows a message whose OK closes the dialog and finishes the activity. It is used when the
	 * camera, the storage or the output folder is unavailable.
	 */
	private void showErrorDialog(int res) {
		UiHelper.showAlertDialog(this, getString(res), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * Holds the JPEG bytes of the shot under review. The picture callback and a tap on a grid
	 * photo fill it, PreviewTask and savePhoto read it, and it is cleared after a successful
	 * write or when the shot is removed. Being static, it is shared by every instance of this
	 * activity.
	 */
	static byte[] dataToSave = null;
	
	/**
	 * Stores the JPEG bytes, puts the shot under review and starts PreviewTask. Send is enabled
	 * only when no upload view is expanded and fewer than seriesLimitMax photos are settled;
	 * capture becomes the remove button through deleteListener.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        	Log.d(CLASS_TAG, "onPictureTaken");
            dataToSave = data;

            if(!menuUploadingView.isActionViewExpanded() && seriesCountSent < seriesLimitMax){
            	sendButton.setEnabled(true);
            }
            captureButton.setEnabled(true);
            
            captureButton.setOnClickListener(deleteListener);
            captureButton.setText(R.string.camera_remove_img);
            
            takenImage.setBackgroundColor(Color.BLACK);
            takenImage.setVisibility(View.VISIBLE);
            
            new PreviewTask().execute();
        }
    };
    
    /**
     * Discards the shot under review. It hides the shot, restarts the preview, clears dataToSave,
     * lowers the total counter that the shot click raised, and gives the shot button back to the
     * activity.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.camera_shot) {
                takenImage.setVisibility(View.GONE);
                mCamera.startPreview();
                captureButton.setEnabled(true);
                captureButton.setText(R.string.camera_shot);
                captureButton.setOnClickListener(CameraActivity.this);
                sendButton.setEnabled(false);
                dataToSave = null;
                seriesCountTotal--;
                setTitle();
                endButton.setEnabled(true);
            }
        }
    };
    
    /**
     * Handles connectivity changes. On Wi-Fi it reads and shows the Wi-Fi level; on mobile data it
     * shows the last level from the phone state listener in either branch; offline it passes 0,
     * which hides the signal item.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	String action = intent.getAction();
        	
        	Log.i(CLASS_TAG, "connectionReceiver - onReceive intent: " + action);
        	
        	if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        		
	        	if(NetworkUtil.isOnline(context)) {	        		
	        		
	                int networkType = NetworkUtil.getNetworkType(context);
	                
	                if(networkType == NetworkUtil.TYPE_WIFI){  
	                	currentSignalStrength = WifiStrengthUtil.getSignalStrengthInPercentage(context);
	        			Log.d(CLASS_TAG, "onReceive, WIFI, currentSignalStrength: " + currentSignalStrength);
	        			updateMenuItemSignal(currentSignalStrength);
	        		}else{
	        			if (networkType == NetworkUtil.TYPE_MOBILE){
	        				String networkTypeName = MobileStrengthUtil.getNetworkTypeName(context);
	        				String mobileNetworkTypeName = MobileStrengthUtil.getMobileNetworkTypeName(context);
	        				Log.d(CLASS_TAG, "mobileNetworkTypeName: " + mobileNetworkTypeName + ", networkTypeName: " + networkTypeName);
	        				
	    		        	if("2G".equals(mobileNetworkTypeName)) {
	    		        		updateMenuItemSignal(currentSignalStrength);
	    		        	} else {
	    		        		updateMenuItemSignal(currentSignalStrength);
	    		            }
	                    }
	        		}
	        	} else {
	        		updateMenuItemSignal(0);
	        	}
        	}
        }
    };
    
	/**
	 * Set to true when a shot is taken or a grid tile is opened, and back to false after send.
	 */
	boolean isPreview = false;
	private boolean isTorchOn = false;
	private GlobalExceptionReceiver receiverExceptions;
	private boolean isSeriesOn = false;
	private GridView gridView;
	private GridCameraImageAdapter adapter;
	/**
	 * Display rotation baseline, set in onCreate and replaced in reopenCamera.
	 */
	int rotation;
	
	/**
	 * Starts with the back-facing id. switchCameraFacing flips it, and onResume reopens the camera
	 * with it.
	 */
	private int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    
    /**
     * Writes dataToSave to a new file and records it in the database as not uploaded. It then
     * either starts an upload or settles the photo at once through controlCompleted. A storage
     * error shows the finishing dialog or just logs, and returns before the database insert with
     * dataToSave still set.
     */
    private void savePhoto() {
    	Log.d(CLASS_TAG, "gona savePhoto ...");
    	
    	// The dimension string is width x height. Landscape shots keep the bitmap's size and
    	// portrait ones swap it, so a 4160x3120 JPEG becomes "3120x4160" in portrait.
    	int width = 0;
    	int height = 0;
    	
    	File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (pictureFile == null){
        	showErrorDialog(R.string.storage_not_available_message);
            Log.e(CLASS_TAG, "Error creating media file, check storage permissions");
            return;
        } 

        try {
        	FileOutputStream fos = new FileOutputStream(pictureFile);
        	
        	try {
        		// A null dataToSave makes this write throw; the generic catch below logs it and
        		// returns without a database row.
        		fos.write(dataToSave);
        	} finally {
        		fos.close();
        	}
        	
        	Bitmap bmp = BitmapFactory.decodeFile(pictureFile.getPath());
        	
        	// Landscape shots are decoded and re-encoded at quality 95. Rotating by 0 keeps the
        	// pixels in place, and the re-encoded file carries no EXIF data, since Bitmap.compress
        	// writes none.
        	if(mLastOrientation != null && (mLastOrientation.equals(OrientationCam.LANDSCAPE_NORMAL) || mLastOrientation.equals(OrientationCam.LANDSCAPE_INVERTED))) {
        		
        		Matrix matrix = new Matrix();
        		matrix.postRotate(0);
        		
        		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        		
        		width = bmp.getWidth();
    			height = bmp.getHeight();
    			
    			FileOutputStream jpegOut = new FileOutputStream(pictureFile.getPath());
        		
        		bmp.compress(Bitmap.CompressFormat.JPEG, 95, jpegOut);
        		jpegOut.flush();
        		jpegOut.close();
				
				Log.i(CLASS_TAG, "[DISC]savePhoto - LANDSCAPE, Camera Face: " + currentCameraId + "| [0=back,1=front]");
        	}else{
        		width = bmp.getHeight();
    			height = bmp.getWidth();
				
				Log.i(CLASS_TAG, "[DISC]savePhoto - PORTRAIT, Camera Face: " + currentCameraId + "| [0=back,1=front]");
        	}
        	
        	StorageUtils.incrementAll(this);
        	
        	runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					     try {

					    	Log.d(CLASS_TAG, "[DISC]RUN RUN savePhoto()");
					    	
						 } catch (Exception e) {
						     Log.e(CLASS_TAG, "[DISC]Error saving photo");
						 }
				  }
			});
            
            // Cleared only after the file is written, so a failed write leaves the shot available.
            dataToSave = null;
            
        } catch (FileNotFoundException e) {
        	showErrorDialog(R.string.storage_not_available_message);
            Log.e(CLASS_TAG, "File not found: " + e.getMessage());
            return;
        } catch (IOException e) {
        	showErrorDialog(R.string.storage_not_available_message);
        	Log.e(CLASS_TAG, "Error accessing file: " + e.getMessage());
        	return;
        } catch (Exception e) {
        	Log.e(CLASS_TAG, "Exception file save: " + e.getMessage());
        	return;
        }
        
    	// upload the photo with its data to the server
    	String url = AppConstants.SERVER_URL;
    	
    	Log.i(CLASS_TAG, "URL: " + url);
    	Log.i(CLASS_TAG, "Absolute file path: " + pictureFile.getAbsolutePath());
    	Log.i(CLASS_TAG, "Uri file name: " + pictureFile.getName());
    	
    	String poznamka = note.getText().toString();
    	Log.i(CLASS_TAG, "poznamka: " + poznamka);
    	
    	String dimension = new StringBuilder().append(width).append("x").append(height).toString();
    	Log.i(CLASS_TAG, "dimensions: " + dimension);
    	
    	String orientation = null;
    	if(mLastOrientation != null){
    		orientation = mLastOrientation.toString();
    	}
    	Log.i(CLASS_TAG, "orientation: " + orientation);
    	
    	Log.i(CLASS_TAG, "seriesUUID: " + this.seriesUUID);
    	Log.i(CLASS_TAG, "seriesCreated: " + this.seriesCreated);
    	Log.i(CLASS_TAG, "seriesCountSent: " + (seriesCountSent + 1));
    	Log.i(CLASS_TAG, "seriesCountTotal: " + seriesCountTotal);
    	
    	// A new UUID per photo serves as its database key and as the upload id that uploadReceiver
    	// matches.
    	this.seriesPhotoUUID = UUID.randomUUID().toString();
    	this.seriesPhotoUploaded = dtf.format(new Date(System.currentTimeMillis()));
    	String moduleName = AppConstants.MODULE;
    	
    	Bundle bundle = getIntent().getExtras();
    	
    	// The first true flag, in the order sklad, vstup, vystup, vyjazd, navrat, inout_velitel,
    	// names the action stored and uploaded with the photo.
    	String action = "";
		if(bundle.getBoolean("sklad", Boolean.FALSE)){
			action = "sklad";
		}else{
			if(bundle.getBoolean("vstup", Boolean.FALSE)){
				action = "sbs_vstup";
			}else{
				if(bundle.getBoolean("vystup", Boolean.FALSE)){
					action = "sbs_vystup";
				}else{
					if(bundle.getBoolean("vyjazd", Boolean.FALSE)){
						action = "inout_vyjazd";
					}else{
						if(bundle.getBoolean("navrat", Boolean.FALSE)){
							action = "inout_navrat";
						}else{
							if(bundle.getBoolean("inout_velitel", Boolean.FALSE)){
								action = "inout_velitel";
							}
						}
					}
				}
			}
		}
    	
    	String userId = null;
		if(user != null){
			userId = user.getId();
		}
		// settings comes from the SETTINGS_TAG extra and must be present here.
		String objectId = settings.getObjectId().toString();
    	String mobilId = settings.getMobilId().toString();
    	String spzId = null;
    	if(car != null){
    		spzId = car.getSpzId();
    		car.getSpz();
    	}
    	// Flows without a cargo record still get one built from the NFC extras, so the tag fields
    	// below are read the same way for every flow.
    	if(carCargo == null){
    		carCargo = new CarCargo(action, cargoNfcTruck, cargoNfcTrailer, cargoNfcDriver, seriesUUID);
    	}
    	
    	String udalostId = null;
    	String udalostName = null;
    	if(udalost != null){
    		udalostId = Objects.toString(udalost.getId(), null);
    		udalostName = udalost.getName();
    	}
    	
    	Photo photo =	
    			PhotoBuilder.photo()
    				.withName(pictureFile.getName())
	    			.withPath(pictureFile.getAbsolutePath())
	    			.withPoznamka(poznamka)
	    			.withDimension(dimension)
	    			.withOrientation(orientation)
					.withUploadStatus(Uploaded.FALSE.getInt())
					.withModuleName(moduleName)
					.withUserId(userId)
					.withObjectId(objectId)
					.withMobilId(mobilId)
					.withSeriesUUID(seriesUUID)
					.withSeriesCreated(seriesCreated)
					.withSeriesCountSent(String.valueOf(seriesCountSent + 1))
					.withSeriesCountTotal(String.valueOf(seriesCountTotal))
					.withSeriesPhotoUUID(seriesPhotoUUID)
					.withSeriesPhotoUploaded(String.valueOf(seriesPhotoUploaded))
					.withSpzId(spzId)
					.withUdalostId(udalostId)
					.withUdalostName(udalostName)
					.withNfcTagText(nfcTagText)
					.withAction(action)
					.withNfcTagIdTruck(carCargo.getNfcTagIdTruck())
					.withNfcTagTextTruck(carCargo.getNfcTagTextTruck())
					.withNfcTagIdTrailer(carCargo.getNfcTagIdTrailer())
					.withNfcTagTextTrailer(carCargo.getNfcTagTextTrailer())
					.withNfcTagIdDriver(carCargo.getNfcTagIdDriver())
					.withNfcTagTextDriver(carCargo.getNfcTagTextDriver())
					.build();
    	
    	// The row is inserted with upload status false before any upload starts, so the upload
    	// callbacks can find it.
    	dbHandler.insertPhoto(photo);
    	
    	dbHandler.getPhotosCount();
    	dbHandler.getAllPhotos();
    	
    	// The upload runs only when the device is online, no other upload is running and the
    	// signal meets its threshold. Wi-Fi needs 50 (re-read here), 2G needs 100, and 3G or 4G
    	// need 50 from the last mobile level; other mobile types have no threshold. Example: 3G at
    	// 40 percent leaves the photo stored only.
    	boolean shouldUploadPhoto = true;
    	
    	String connectivity =  NetworkConnectivity.describeConnectionSpeed(context);
    	Log.d(CLASS_TAG, "connectivity: " + connectivity);
    	
    	int networkType = NetworkUtil.getNetworkType(context);
        
        if(!NetworkUtil.isOnline(context)) {
        	shouldUploadPhoto = false;
        }
        
        if(menuUploadingView.getActionView() != null) {
        	shouldUploadPhoto = false;
        }else{
        	if(networkType == NetworkUtil.TYPE_WIFI){
        		currentSignalStrength = WifiStrengthUtil.getSignalStrengthInPercentage(context);
        		
        		if(currentSignalStrength < WIFI_DATA_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT) {
            		shouldUploadPhoto = false;
        		}
        	}else{
        		if(networkType == NetworkUtil.TYPE_MOBILE){
        			String networkTypeName = MobileStrengthUtil.getNetworkTypeName(context);
        			String mobileNetworkTypeName = MobileStrengthUtil.getMobileNetworkTypeName(context);
        			Log.d(CLASS_TAG, "mobileNetworkTypeName: " + mobileNetworkTypeName + ", networkTypeName: " + networkTypeName);
    	        	if("2G".equals(mobileNetworkTypeName)) {
    	        		if(currentSignalStrength < MOBILE_DATA_2G_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT) {
    	        			shouldUploadPhoto = false;
		        		}
    	        	} else if("3G".equals(mobileNetworkTypeName) || "4G".equals(mobileNetworkTypeName)) {
		        		if(currentSignalStrength < MOBILE_DATA_3_4G_UPLOAD_PHOTO_SIGNAL_LEVEL_PERCENT) {
		        			shouldUploadPhoto = false;
		        		}
		        	}
        		}
        	}
        }
        
        Log.i(CLASS_TAG, "shouldUploadPhoto: " + shouldUploadPhoto + ", currentSignalStrength: " + currentSignalStrength + "%");
        
        // Without an upload, the photo is settled at once: a warning icon if nothing is uploading,
        // the one-time offline dialog, and the counter step.
        if(shouldUploadPhoto == false){
    		
        	if(menuUploadingView.getActionView() == null){
        		menuShowWarningIcon();
        	}
    		
    		showOnceDialogToSynchroLater();
        	
        	// manipulation graphic UI element counter - photo taken
    		controlCompleted();
        }else{
        	// The upload id is this photo's seriesPhotoUUID, and the form fields repeat the values
        	// stored in the database row.
        	UploadRequest request = new UploadRequest(this, this.seriesPhotoUUID, url);
        	request.addFileToUpload(pictureFile.getAbsolutePath(), "file", pictureFile.getName(), "application/octet-stream");
        	request.addParameter("poznamka", poznamka);
        	request.addParameter("dimensions", new StringBuilder().append(width).append("x").append(height).toString());
        	if(mLastOrientation != null){
        		request.addParameter("orientation", mLastOrientation.toString());
        	}
        	request.addParameter("controlSize", Boolean.TRUE.toString());
        	
        	request.addParameter("seriesUUID", seriesUUID);
        	request.addParameter("seriesCreated", String.valueOf(seriesCreated));
        	request.addParameter("seriesCountSent", String.valueOf(seriesCountSent + 1));
        	request.addParameter("seriesCountTotal", String.valueOf(seriesCountTotal));
        	request.addParameter("seriesPhotoUUID", this.seriesPhotoUUID);
        	request.addParameter("seriesPhotoUploaded", String.valueOf(this.seriesPhotoUploaded));
        	request.addParameter("seriesMediaType", String.valueOf(MEDIA_TYPE_IMAGE));
        	request.addParameter("module", moduleName);
        	
        	request.addParameter("userId", userId);
        	request.addParameter("mobilId", mobilId);
        	request.addParameter("objectId", objectId);
        	request.addParameter("spzId", spzId);
        	request.addParameter("udalostId", udalostId);
        	request.addParameter("udalostName", udalostName);
			request.addParameter("nfcTagText", nfcTagText);
			request.addParameter("action", action);
			request.addParameter("nfcTagIdTruck", photo.getNfcTagIdTruck());
			request.addParameter("nfcTagTextTruck", photo.getNfcTagTextTruck());
			request.addParameter("nfcTagIdTrailer", photo.getNfcTagIdTrailer());
			request.addParameter("nfcTagTextTrailer", photo.getNfcTagTextTrailer());
			request.addParameter("nfcTagIdDriver", photo.getNfcTagIdDriver());
			request.addParameter("nfcTagTextDriver", photo.getNfcTagTextDriver());
        	if(nfcTagText != null){
        		request.addParameter("nfcTagText", nfcTagText);
        	}
        	
        	request.setNotificationConfig(
            		R.drawable.ic_launcher,
            		getString(R.string.app_name),
            		getString(R.string.uploading),
            		getString(R.string.upload_success),
            		getString(R.string.upload_error),
            		false);
        	
        	try {
				// The busy flag is set before the upload starts, so a completion callback finds it
				// in place and clears it.
				menuUploadingView.setActionView(R.layout.action_bar_progress_bar);
				menuUploadingView.expandActionView();
        	
				UploadService.startUpload(request);
          
			} catch (Exception exc) {
				Toast.makeText(this, "Malformed upload request. " + exc.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				Log.e("AndroidUploadService", exc.getLocalizedMessage(), exc);
			}
        }
    }
    
    /**
     * Settles one photo by advancing seriesCountSent and the counter title, then warns if needed.
     * At the limit (6 of 6), a dialog appears whose OK opens the grid and disables the buttons.
     * With 6 stored but an upload still running, the buttons are disabled with a warning.
     * Otherwise send is re-enabled if a shot is on screen.
     */
    private void controlCompleted(){
    	int seriesCountDb = dbHandler.getPhotosCount(seriesUUID);
		seriesCountSent++;
		setTitle();
    	
    	Log.d(CLASS_TAG, "seriesCountDb: " + seriesCountDb + ", seriesCountSent: " + seriesCountSent);
    	
		if(seriesCountSent == seriesLimitMax){
			showAlertDialog(
					getString(R.string.warn_title), 
					getString(R.string.warn_photos_max_limit));
		}else{
			if(seriesCountDb == seriesLimitMax && menuUploadingView.getActionView() != null) {
				showAlertDialog(
						getString(R.string.warn_title), 
						getString(R.string.warn_photos_max_limit_one_still_uploading));
				Toast.makeText(context, getString(R.string.warn_photos_max_limit_one_still_uploading), Toast.LENGTH_LONG).show();
				disableCameraButtons();
			}else{
				
				if(takenImage.getVisibility() == View.VISIBLE){
					sendButton.setEnabled(true);
				}
			}
		}
    }
    
	/**
	 * Shows the stored-locally and connectivity message the first time a photo is not uploaded or
	 * fails; later calls do nothing.
	 */
	private void showOnceDialogToSynchroLater(){
		if(onceShowedErrorConnDialog != true){
			onceShowedErrorConnDialog = true;
			String msg = 
					getString(R.string.default_synchro_photos_stored_locally) + 
					"\n" + 
					getString(R.string.default_synchro_connectivity_error);
			
			showAlertDialog(getString(R.string.error_conn_common), msg);
		}
	}

    /** Create a file Uri for saving an image or video */
    private Uri getOutputMediaFileUri(int type){
          return Uri.fromFile(getOutputMediaFile(type));
    }

	/** Create a File for saving an image or video */
    private File getOutputMediaFile(int type){
        File mediaFile = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
		
        // This location works best if you want the created images to be shared between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                showErrorDialog(R.string.storage_not_available_message);
                Log.d(CLASS_TAG, "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", locale).format(new Date());
        
        if (type == MEDIA_TYPE_IMAGE){
            Log.i(CLASS_TAG, "Storing takenImage to " + mediaStorageDir.getPath());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
            
        } else if(type == MEDIA_TYPE_VIDEO) {
            Log.i(CLASS_TAG, "Storing video to " + mediaStorageDir.getPath());
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
        }

        return mediaFile;
    }
    
    /**
     * Keeps a single dialog on screen by dismissing the previous one. Once the series limit is
     * reached, the OK button also opens the grid and disables the buttons.
     */
    public void showAlertDialog(String title, String message) {
    	
    	if(alertDialog != null && alertDialog.isShowing()){
    		alertDialog.dismiss();
    	}
    	
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
    	alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		        
		        if(seriesCountSent == seriesLimitMax){
					showCameraSeriesImages();
					disableCameraButtons();
				}
		    }
		});
		
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }
	
	/**
	 * Runs on PreviewTask's background thread. It writes dataToSave to a cache file, re-encodes
	 * landscape shots, and reads the EXIF orientation. Because Bitmap.compress writes no EXIF,
	 * landscape shots read back as ORIENTATION_NORMAL. On an IO failure the result stays
	 * ORIENTATION_UNDEFINED. PreviewTask turns both into a rotation of 0.
	 */
	private int saveAndGetOrientation() {
		
		Log.i(CLASS_TAG, "saveAndGetOrientation, mLastOrientation: " + mLastOrientation + ", mOrientation: " + mOrientation);
		
		int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            // The fixed name means each review overwrites the previous cache copy.
            File file = new File(getCacheDir(), "tmp_foto");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(dataToSave);
            fos.close();
            
            if(mLastOrientation != null && (mLastOrientation.equals(OrientationCam.LANDSCAPE_NORMAL) || mLastOrientation.equals(OrientationCam.LANDSCAPE_INVERTED))) {
        		
        		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        		
        		Matrix matrix = new Matrix();
        		matrix.postRotate(0);
        		
        		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        		
        		FileOutputStream jpegOut = new FileOutputStream(file.getPath());

        		bmp.compress(Bitmap.CompressFormat.JPEG, 100, jpegOut);
        		jpegOut.flush();
        		jpegOut.close();
        		
        		Log.i(CLASS_TAG, "saveAndGetOrientation - LANDSCAPE");
        	}else{
        		Log.i(CLASS_TAG, "saveAndGetOrientation - PORTRAIT");
        	}

            
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.i(CLASS_TAG, "exifOrientation: " + exifOrientation + " -- mLastOrientation: " + mLastOrientation + ", mOrientation: " + mOrientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return exifOrientation;
    }
	
	/**
	 * Scales b to the given width, keeping its aspect ratio, and rotates portrait shots by degrees
	 * and landscape ones by 0. Example: 4160x3120 scaled to width 1080 gives a factor of about
	 * 0.26 and a height of 810; rotated by 90, the result is about 810x1080. Returns null for a
	 * null bitmap.
	 */
	public static Bitmap scaleToFitWidth(Bitmap b, int width, float degrees, OrientationCam lastOrientation)
    {
		Log.i(CLASS_TAG, "scaleToFitWidth: newWidth: " + width + ", degrees: " + degrees + ", lastOrientation: " + lastOrientation);
		
    	if (b == null) {
            return null;
        }
    	float factor = width / (float) b.getWidth();
         
        Matrix matrix = new Matrix();
        
        if(lastOrientation != null && (lastOrientation.equals(OrientationCam.LANDSCAPE_NORMAL) || lastOrientation.equals(OrientationCam.LANDSCAPE_INVERTED))) {
			matrix.postRotate(0);
    	}else{
    		matrix.postRotate(degrees);
    	}
        
        int newHeight = (int) (b.getHeight() * factor);
        float scaleWidth = ((float) width) / b.getWidth();
        float scaleHeight = ((float) newHeight) / b.getHeight();
        
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight, 0, 0);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),b.getHeight(), matrix, true);
        Log.i(CLASS_TAG, "Original bitmap: " + b.getWidth() + "x" + b.getHeight());
        Log.i(CLASS_TAG, "Scaled bitmap: " + resizedBitmap.getWidth() + "x" + resizedBitmap.getHeight());
       
        return resizedBitmap;
    }
	
	/**
	 * Shows the shot under review. onPreExecute snapshots the orientation, the background step
	 * reads the EXIF orientation, and onPostExecute turns it into degrees and sets the scaled
	 * image.
	 */
	private class PreviewTask extends AsyncTask<Void, Void, Void> {
		  
		ProgressDialog pdia;
		int result;
		
		@Override
		protected void onPreExecute() {
			 
			Log.d(CLASS_TAG, "PreviewTask - onPreExecute");
			 
			// savePhoto later uses this snapshot, so the orientation at review time decides
			// between landscape and portrait handling.
			mLastOrientation = mOrientation;
			
			Log.d(CLASS_TAG, "PreviewTask - onPreExecute, mLastOrientation: " + String.valueOf(mLastOrientation));
			
			pdia = new ProgressDialog(CameraActivity.this);
			pdia.setCancelable(false);
			pdia.setMessage("test");
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			result = saveAndGetOrientation();
			
			Log.d(CLASS_TAG, "PreviewTask - doInBackground, result: " + result);
			
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void res) {
			
			Log.d(CLASS_TAG, "PreviewTask - onPostExecute, result: " + result);
			
			Log.d(CLASS_TAG, "currentCameraId: " + currentCameraId);
			Log.d(CLASS_TAG, "mOrientation: " + String.valueOf(mOrientation));
			
			int rot = 0;
			
			// EXIF rotation maps to degrees directly for the back camera and mirrored for the
			// front one, where 90 becomes 270 and 270 becomes 90. 180 stays 180, and every other
			// value, including NORMAL and UNDEFINED, gives 0.
			switch (currentCameraId) {
	        case Camera.CameraInfo.CAMERA_FACING_BACK:
	        	switch (result) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rot = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rot = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rot = 270;
					break;
				default:
					rot = 0;
					break;
				}
	        	break;
	        case Camera.CameraInfo.CAMERA_FACING_FRONT:
	        	switch (result) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rot = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rot = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rot = 90;
					break;
				default:
					rot = 0;
					break;
				}
	        	break;
			}
			
			try {
				
				// A null dataToSave or a decode failure is caught below and leaves the image
				// empty; the dialog is dismissed either way.
				Bitmap bit = BitmapFactory.decodeByteArray(dataToSave, 0, dataToSave.length);
				
				int width;
				
				// The screen width is the target width for scaleToFitWidth, read through getSize
				// where the API level provides it.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					width = size.x;
					Log.e(CLASS_TAG, "screen width: " + width);
				} else {
					Display display = getWindowManager().getDefaultDisplay();
					width = display.getWidth();
				}
				
				Log.d(CLASS_TAG, "rot: " + rot);
				
				takenImage.setImageBitmap(scaleToFitWidth(bit, width, rot, mLastOrientation));
				// End stays disabled while a shot is under review.
				endButton.setEnabled(false);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			pdia.dismiss();
		}
	}
	
	/**
	 * Shows the settled count in red followed by "/6", for example "2/6". The update is posted to
	 * the UI thread, and a missing menu item only prints an exception.
	 */
	private void setTitle(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                	String sentCountText = String.valueOf(seriesCountSent);
                	
                	SpannableString styledMenuTitle = new SpannableString(sentCountText);
                	styledMenuTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, sentCountText.length(), 0);
                    
                	menuCountView.setTitle(TextUtils.concat(styledMenuTitle, "/" + seriesLimitMax));

                } catch (Exception e) {
        	        e.printStackTrace();
        	    }
            }
        });
    }
	
	/**
	 * Shows the level as a percentage, green above 50 and red at 50 or below; 0 hides the item.
	 * Example: 51 is green and 50 is red. The item is left alone before the menu exists.
	 */
	private void updateMenuItemSignal(final int currentSignalStrength){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                	Log.i(CLASS_TAG, "updateMenuItemSignal, currentSignalStrength: " + currentSignalStrength + "%");
                	
                	SpannableString s = new SpannableString((currentSignalStrength) + "%");
                	
                	if(currentSignalStrength > 50){
                		s.setSpan(new ForegroundColorSpan(Color.GREEN), 0, s.length(), 0);
                	}else{
                		s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
                	}
                	
                    if(menuSignalStrength != null) {
                    	if(currentSignalStrength == 0) {
                    		menuSignalStrength.setVisible(false);
                    	}else{
                    		menuSignalStrength.setTitle(s);
                    		menuSignalStrength.setVisible(true);
                    	}
                    }
                } catch (Exception e) {
        	        e.printStackTrace();
        	    }
            }
        });
    }
	
	/**
	 * Sends the vstup, vystup, vyjazd or navrat request to the server under a non-cancelable
	 * progress dialog and, on success, saves the pending photo.
	 */
	private class ApiRequestTask extends AsyncTask<Void, Void, String> {
   		
   		@Override
   		protected void onPreExecute() {
   			super.onPreExecute();
   			
   			Log.d(CLASS_TAG, "onPreExecute ApiRequestTask");
   			
   			progressDialog = new ProgressDialog(CameraActivity.this, ProgressDialog.THEME_HOLO_DARK);
   			progressDialog.setIcon(R.drawable.ic_launcher);
   			progressDialog.setTitle(getString(R.string.progress_title));
   			progressDialog.setMessage(getString(R.string.progress_data_sending));
   			progressDialog.setCancelable(false);// disable outside touch
   			progressDialog.show();
   		}
   		
   		@Override
   		protected String doInBackground(Void... args) {
   			
   			Log.d(CLASS_TAG, "doInBackground");
   			
   			// Creating service handler class instance
			ServiceHandler serviceHandler = null;
			String jsonStr = null;
			
			try {
					
				serviceHandler = new ServiceHandler(context);
				// The request object was built and filled in onClick before this task started.
				jsonStr = serviceHandler.call(requestManager, apiRequest);
			
			}catch (IOException e) {
				
				// An IO failure is broadcast with the mobile settings, message, cause and stack to
				// the action that onResume registered for GlobalExceptionReceiver. jsonStr stays
				// null, and onPostExecute still runs.
				Log.e(CLASS_TAG, e.getMessage());
				
				// IO exception happened!
				Intent i = new Intent();
				i.setAction("dis.global.exception.intent.action.EXP_SERVICE");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				
				i.putExtra("mobileSettings", requestManager.getAppManager().getMobileSettings());
				i.putExtra("exceptionMessage", e.getMessage());
				i.putExtra("exceptionCause", (e.getCause() != null ? e.getCause().toString() : ""));
				i.putExtra("exceptionStack", GlobalExceptionReceiver.getStackTraceArray(e));
				
				Throwable exception = new RuntimeException("Exception - " + "dis.global.exception.intent.action.EXP_SERVICE");
				Bundle b = new Bundle();
				b.putSerializable("exception", exception);
				i.putExtras(b);
				
				sendBroadcast(i);
			}
   			Log.i(CLASS_TAG, "Response> " + jsonStr);
   			
   			return jsonStr;
   		}
   		
   		@Override
   		protected void onPostExecute(String result) {
   			
   			Log.i(CLASS_TAG, "onPostExecute - result: " + result);
   			
   			super.onPostExecute(result);
   			
   			if (progressDialog.isShowing())
   				progressDialog.dismiss();
   			
   			// For vstup and vystup, an error response shows the status in a toast and a dialog
   			// with the car's spz, and no photo is saved. On success, the car row is updated, the
   			// truck icon turns green and the photo is saved only if a row was updated.
   			if(apiRequest instanceof ApiVratnicaUpdateVstupRequest) {
	   			if (ApiHelper.hasError(result)) {
	   				ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
	               
	   				Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
	               
	   				String msg = 
	           			car.getSpz()
	           				.concat(getString(R.string.default_ui_hyphen))
	           					.concat(getString(R.string.default_synchro_connectivity_error));
	           		
	   				showAlertDialog(getString(R.string.error_conn_common), msg);
	            }else{
	            	
	            	// Update API Request was success
	            	int updatedRows = dbHandler.updateVratnicaCar(settings, user, car, getIntent().getExtras(), seriesUUID);
	            	if(updatedRows != 0){
	            		menuCarView.setIcon(getResources().getDrawable( R.drawable.icm_truck_green));
	            		
	            		dbHandler.getVratnicaCarsCount();
	        			dbHandler.getAllVratnicaCars();
	            		
	            		savePhoto();
	            	}
	            }
	   		} else {
	   			if(apiRequest instanceof ApiVratnicaUpdateVystupRequest) {
		   			if (ApiHelper.hasError(result)) {
		   				ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
		               
		   				Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
		               
		   				String msg = 
	   						car.getSpz()
								.concat(getString(R.string.default_ui_hyphen))
									.concat(getString(R.string.default_synchro_connectivity_error));
		           		
		   				showAlertDialog(getString(R.string.error_conn_common), msg);
		            }else{
		            	// Update API Request was success
		            	int updatedRows = dbHandler.updateVratnicaCar(settings, user, car, getIntent().getExtras(), seriesUUID);
		            	if(updatedRows != 0){
		            		menuCarView.setIcon(getResources().getDrawable( R.drawable.icm_truck_green));
		            		
		            		dbHandler.getVratnicaCarsCount();
		        			dbHandler.getAllVratnicaCars();
		            		
		            		savePhoto();
		            	}
		            }
		   		}
	   		}
   			
   			// The two cargo request types follow the same pattern but mark the cargo record as
   			// uploaded before saving the photo.
   			if(apiRequest instanceof ApiCargoUpdateVyjazdRequest) {
	   			if (ApiHelper.hasError(result)) {
	   				ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
	               
	   				Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
	               
	   				String msg = getString(R.string.default_synchro_connectivity_error);
	   		
	   				showAlertDialog(getString(R.string.error_conn_common), msg);
	            }else{
	            	
	            	// Update API Request was success
	            	int updatedRows = dbHandler.updateCargoCarUploaded(apiRequest, Uploaded.TRUE.getInt());
	            	if(updatedRows != 0){
	            		menuCarView.setIcon(getResources().getDrawable( R.drawable.icm_truck_green));
	            		
	            		dbHandler.getCargoCarsCount();
	        			dbHandler.getAllCargoCars();
	            		
	            		savePhoto();
	            	}
	            }
	   		} else {
	   			if(apiRequest instanceof ApiCargoUpdateNavratRequest) {
		   			if (ApiHelper.hasError(result)) {
		   				ApiStatus status = requestManager.deserializeApiResponse(result, new Marshaller<ApiStatus>(new ApiStatus()));
		               
		   				Toast.makeText(context, "status: " + status.getStatus() + ", errorMsg: " + status.getErrorMsg(), Toast.LENGTH_SHORT).show();
		               
		   				String msg = getString(R.string.default_synchro_connectivity_error);
		           		
		   				showAlertDialog(getString(R.string.error_conn_common), msg);
		            }else{
		            	// Update API Request was success
		            	int updatedRows = dbHandler.updateCargoCarUploaded(apiRequest, Uploaded.TRUE.getInt());
		            	if(updatedRows != 0){
		            		menuCarView.setIcon(getResources().getDrawable( R.drawable.icm_truck_green));
		            		
		            		dbHandler.getVratnicaCarsCount();
		        			dbHandler.getAllCargoCars();
		            		
		            		savePhoto();
		            	}
		            }
	   		}
        }
			
   		}
   		
   	}
   	
	/**
	 * Keeps currentSignalStrength current: on Wi-Fi from the Wi-Fi level, and on mobile data from
	 * the telephony signal in percent. Other network types keep the previous value. Offline it
	 * shows 0, which hides the menu item.
	 */
	private class SignalPhoneStateListener extends PhoneStateListener {
		
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			
			int networkType = NetworkUtil.getNetworkType(context);
			
			if(networkType == NetworkUtil.TYPE_WIFI){
				currentSignalStrength = WifiStrengthUtil.getSignalStrengthInPercentage(context);
				Log.d(CLASS_TAG, "onSignalStrengthsChanged, WIFI, currentSignalStrength: " + currentSignalStrength);
			}else{
				if(networkType == NetworkUtil.TYPE_MOBILE){
			        currentSignalStrength = 
			        		MobileStrengthUtil.getSignalStrengthInPercent(tm, signalStrength);
			        Log.d(CLASS_TAG, "onSignalStrengthsChanged, MOBILE DATA, currentSignalStrength: " + currentSignalStrength);
			        
			        
			        // These telephony details are only logged.
			        int phoneType = tm.getPhoneType();
			        
			        int networkTypeCode = tm.getNetworkType();				        
			        String networkTypeName = MobileStrengthUtil.getNetworkTypeName(context);
			        String mobileNetworkTypeName = MobileStrengthUtil.getMobileNetworkTypeName(context);
			        String networkCountryIso = tm.getNetworkCountryIso();
			        
			        Log.i(CLASS_TAG, "onSignalStrengthsChanged, phoneType: " + phoneType + ", networkType["+networkTypeCode+"]: " + mobileNetworkTypeName + "(-> " + networkTypeName + "), networkCountryIso: " + networkCountryIso);
			        
			        //Carrier (operator) name
			        String operator = tm.getNetworkOperator();
			        String operatorName = tm.getNetworkOperatorName();
			        
			        Log.i(CLASS_TAG, "onSignalStrengthsChanged, operator:" + operator + ", operatorName: " + operatorName);
			        
			        //SIM network info
			        String simOperator = tm.getSimOperator();
			        String simOperatorName = tm.getSimOperatorName();
			        String simSerialNumber = tm.getSimSerialNumber();
			        String simCountryIso = tm.getSimCountryIso();
			        
				    Log.i(CLASS_TAG, "onSignalStrengthsChanged, simOperator: " + simOperator + ", simOperatorName: " + simOperatorName + ", simSerialNumber: " + simSerialNumber + ", simCountryIso: " + simCountryIso);
				}
			}

			if(NetworkUtil.isOnline(context)) {
				
				updateMenuItemSignal(currentSignalStrength);
				
			}else{
				
				updateMenuItemSignal(0);
				
			}
        	
        	super.onSignalStrengthsChanged(signalStrength);
		}

	}
	
}
