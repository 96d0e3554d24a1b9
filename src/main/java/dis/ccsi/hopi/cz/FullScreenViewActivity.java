/*
 * Shows the photos passed in the launching Intent as a swipeable full-screen gallery that opens at
 * the tapped position, and slides a details panel on each page in and out. onCreate reads the
 * photo, list and position extras, hands them to FullScreenImageAdapter and moves the ViewPager to
 * that position. A tap on a page's info button reaches onClick, which picks that page's panel and
 * starts one of two shared animations. onAnimationEnd hides the panel after the slide-up, using
 * the panel saved in detailsLayout. Leaving by the back key or by any menu item returns RESULT_OK
 * to the caller.
 */
package dis.ccsi.hopi.cz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import dis.ccsi.hopi.cz.history.adapters.FullScreenImageAdapter;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;

import java.util.ArrayList;

/**
 * Activity display image in full screen
 **/
public class FullScreenViewActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {

    private String CLASS_TAG = FullScreenViewActivity.class.getSimpleName();
    /**
     * Intent extra keys the caller must use: TAG_PHOTO and TAG_PHOTOS carry Parcelable Photo data,
     * and TAG_PHOTO_POSITION holds the start page index, which falls back to 0 when absent.
     */
    public static final String TAG_PHOTO = "photo";
    public static final String TAG_PHOTOS = "photos";
    public static final String TAG_PHOTO_POSITION = "position";
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    private Context context;
    // xml elem
    private Button btnInfo;
    private MenuItem menuSettings;
    private Animation animationSlideDown, animationSlideUp;
    // the details panel of the page whose info button was tapped last
    private LinearLayout detailsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");
        // The saved bundle is only logged; no state is restored from it, so the adapter is always
        // rebuilt from the Intent extras.
        if (savedInstanceState != null) {
            Log.d(CLASS_TAG, "onCreate, savedInstanceState" + savedInstanceState);
        }
        // get an extra - section number
        int intExtra = getIntent().getExtras().getInt(ARG_SECTION_NUMBER);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        this.context = this;
        // view init elem
        getActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.pager);

        Intent i = getIntent();
        // position of pressed photo
        int position = i.getIntExtra(TAG_PHOTO_POSITION, 0);
        Photo photo = i.getParcelableExtra(TAG_PHOTO);
        ArrayList<Photo> photos = i.getParcelableArrayListExtra(TAG_PHOTOS);


        // The adapter gets the start position and the list, and it builds the pages that hold the
        // info buttons and detail panels handled in onClick.
        adapter = new FullScreenImageAdapter(this, position, photo, photos);
        viewPager.setAdapter(adapter);
        // buttons init
        btnInfo = ((Button) viewPager.findViewById(R.id.btn_img_full_info));
        // animation
        animationSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        animationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // One listener serves both animations, so onAnimationEnd tells them apart by object
        // identity.
        animationSlideDown.setAnimationListener(this);
        animationSlideUp.setAnimationListener(this);

        // This runs after setAdapter, because the pager has no pages to select until it has an
        // adapter.
        viewPager.setCurrentItem(position);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(CLASS_TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.history_fullscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.d(CLASS_TAG, "onOptionsItemSelected id: " + id);
        // Every menu item, including the up arrow enabled in onCreate, closes the activity through
        // onBackPressed, so the caller gets the same result either way.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back pressed method
     */
    @Override
    public void onBackPressed() {
        Log.i(CLASS_TAG, "onBackPressed");
        Intent resultIntent = new Intent();
        // The caller receives ARG_SECTION_NUMBER set to the fixed value 86 with RESULT_OK.
        // setResult comes before finish, so the result is in place when the activity closes.
        resultIntent.putExtra(ARG_SECTION_NUMBER, 86);
        setResult(RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(CLASS_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Log.d(CLASS_TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d(CLASS_TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(CLASS_TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d(CLASS_TAG, "onStart");
        super.onStart();
    }


    @Override
    public void onClick(View v) {
        Log.d(CLASS_TAG, "onClick");
        switch (v.getId()) {
            case R.id.btn_img_full_info:
                Log.d(CLASS_TAG, "onClick id btn_img_full_info");
                // The panel of the tapped button's own page; the pager also holds neighbouring pages.
                LinearLayout linearLayout = (LinearLayout) ((View) v.getParent()).findViewById(R.id.fullscreen_img_more_details);
                detailsLayout = linearLayout;
                // When the panel is GONE it is made VISIBLE at once so that the slide-down can be
                // seen. When it is showing, only the slide-up starts; the panel stays visible
                // until onAnimationEnd sets it to GONE.
                if (linearLayout.getVisibility() == View.GONE) {
                    linearLayout.startAnimation(animationSlideDown);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.startAnimation(animationSlideUp);
                }
                break;
            default:
                Log.d(CLASS_TAG, "onClick id: " + v.getId());
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationStart: " + animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationEnd: " + animation);
        // Only the slide-up needs work at its end. The slide-down already made the panel visible
        // when it started.
        if (animationSlideUp == animation) {
            detailsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.d(CLASS_TAG, "onAnimationRepeat");
    }
}
