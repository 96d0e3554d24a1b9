/*
 * Shows a list of photos as swipeable full-screen pages, one page per Photo. Each page loads its
 * image from a local file path through the Universal Image Loader and fills in detail views from
 * the same Photo: note, upload date, sync status colour, orientation and dimension. The
 * constructor resets the shared ImageLoader singleton and initialises it with EXIF-aware defaults,
 * so it must run before the ViewPager asks for any page. The inflated page root is both the view
 * added to the pager and the key object handed back, and destroyItem and isViewFromObject depend
 * on that. The adapter is also the click listener for every page's info button, which opens a
 * hidden detail panel on its own page.
 */
package dis.ccsi.hopi.cz.history.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dis.ccsi.hopi.cz.FullScreenViewActivity;
import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.history.TouchImageView;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter implements OnClickListener {

	private String CLASS_TAG = FullScreenImageAdapter.class.getSimpleName();
	private Activity activity;
	private ArrayList<Photo> photos;
	private Photo photo;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration imgLoaderConfig;
	/**
	 * Honouring EXIF parameters lets the loader apply the orientation recorded in the file. The
	 * constructor installs these options as the loader's defaults, so displayImage calls without
	 * explicit options use them.
	 */
	private DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
																			.considerExifParams(true)
																			.build();;
	private int position;
	private Button btnInfo;
	private View viewLayout;
	private LinearLayout infoLayout;

	public FullScreenImageAdapter(FullScreenViewActivity activity, int position, Photo photo, ArrayList<Photo> photos) {
		Log.d(CLASS_TAG, "constructor");
		this.activity = activity;
		this.position = position;
		this.photo = photo;
		this.photos = photos;
		// ImageLoader is a process-wide singleton. Destroying an already initialised instance lets
		// the init below apply this adapter's configuration instead of keeping an earlier one.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		this.imgLoaderConfig = new ImageLoaderConfiguration.Builder(this.activity.getApplicationContext())
		.defaultDisplayImageOptions(this.imgLoaderOptions)
		.build();
		this.imageLoader = ImageLoader.getInstance();		
		this.imageLoader.init(this.imgLoaderConfig);
		
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d(CLASS_TAG, "isViewFromObject");
		// The object is the page root returned by instantiateItem, so comparing references
		// identifies the page. The cast expects that root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Log.d(CLASS_TAG, "instantiateItem");
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewLayout = this.inflater.inflate(R.layout.layout_fullscreen_image, container,
				false);
		final TouchImageView imgDisplay = (TouchImageView) this.viewLayout.findViewById(R.id.img_full_display);
		// The ViewPager passes positions from 0 to getCount() - 1, so this lookup stays in range
		// as long as the photos list is not changed while pages exist.
		final Photo instantiatedPhoto = this.photos.get(position);
		final String path = instantiatedPhoto.getPath(); 
		// The false argument keeps the wrapper from using the view's measured size when the image
		// is sized.
		ImageAware imageAware = new ImageViewAware(imgDisplay, false);
		this.imageLoader.displayImage("file://" + path, imageAware);
		Log.d(CLASS_TAG, "position: " + position);
		Log.d(CLASS_TAG, "photo: " + instantiatedPhoto);
		Log.d(CLASS_TAG, "path: " + path);
		
		// detail layout
		// poznamka
		TextView poznamkaTextView = (TextView) this.viewLayout.findViewById(R.id.fullscreen_img_poznamka);
		// A null note collapses the text view with GONE, so it takes no space. An empty string
		// still shows a visible, empty view.
		if(instantiatedPhoto.getPoznamka() != null) {
			poznamkaTextView.setText(instantiatedPhoto.getPoznamka());
			poznamkaTextView.setVisibility(View.VISIBLE);
		}	else {
			poznamkaTextView.setVisibility(View.GONE);
		}

		// date time
		TextView dateTextView = (TextView) this.viewLayout.findViewById(R.id.fullscreen_img_date_time);
		dateTextView.setText(instantiatedPhoto.getSeriesPhotoUploaded());

		// synchro status
		View synchroStatusView = this.viewLayout.findViewById(R.id.fullscreen_img_synchro_status);
		// The indicator is green only when the status equals Uploaded.TRUE's int. Any other value,
		// including statuses not listed here, turns it red.
		if(instantiatedPhoto.getUploadStatus() == Uploaded.TRUE.getInt()) {
			synchroStatusView.setBackgroundColor(Color.GREEN);
		}	else {
			synchroStatusView.setBackgroundColor(Color.RED);
		}

		// orientacia
		TextView imgSizeTextView = (TextView) this.viewLayout.findViewById(R.id.fullscreen_img_size);
		imgSizeTextView.setText(instantiatedPhoto.getOrientation());

		// rozmer
		TextView dimensionTextView = (TextView) this.viewLayout.findViewById(R.id.fullscreen_img_dimension);
		dimensionTextView.setText(instantiatedPhoto.getDimension());
		
		// The field is overwritten by every instantiated page.
		this.btnInfo = (Button) this.viewLayout.findViewById(R.id.btn_img_full_info);
		// the button keeps its own page, viewLayout holds only the last instantiated one
		this.btnInfo.setTag(this.viewLayout);
		this.btnInfo.setOnClickListener(this);
		
		((ViewPager) container).addView(this.viewLayout);

		// Returning the root makes it the key object that isViewFromObject and destroyItem
		// receive.
		return this.viewLayout;
	}

	/**
	 * This removes the page root that instantiateItem added, with the same RelativeLayout
	 * assumption about its type.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	@Override
	public void onClick(View v) {
		Log.d(CLASS_TAG, "onClick");
		// Only the info buttons register this listener here. Any other id is only logged.
		switch (v.getId()) {
		case R.id.btn_img_full_info:
			Log.d(CLASS_TAG, "onClick id btn_img_full_info");
			View pageLayout = (View) v.getTag();
			LinearLayout infoLayout = (LinearLayout) pageLayout.findViewById(R.id.fullscreen_img_more_details);
			// The panel is only ever opened. A second click leaves it visible, and it goes back to
			// its layout state only when the page is re-inflated.
			if(infoLayout.getVisibility() == View.GONE) {
				infoLayout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			Log.d(CLASS_TAG, "onClick id: " + v.getId());
			break;
		}
		
	}

}
