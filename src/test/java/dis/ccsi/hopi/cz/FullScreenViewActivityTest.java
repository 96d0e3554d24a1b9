/*
 * Checks the full-screen photo viewer started with two photos and position 1: each page shows its
 * photo's note, orientation, dimension and an upload-status colour, the image loads, and the info
 * button opens that page's own details panel. photo() writes a real file for each Photo, page()
 * finds a pager page by the date-time text it shows, and text() reads a TextView on a page. The
 * test also uses reflection to check that the shared ImageLoader's default display options honour
 * EXIF orientation.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import dis.ccsi.hopi.cz.sqlite.builders.PhotoBuilder;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;

@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

    /**
     * Writes three bytes to a cache file so the Photo's path names an existing, non-empty file.
     * The taken time goes in as seriesPhotoUploaded, which is the value page() matches against the
     * page's date-time text.
     */
    private static Photo photo(String name, String taken, String note, int uploaded) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return PhotoBuilder.photo().withName(name).withPath(file.getAbsolutePath()).withPoznamka(note)
                .withSeriesPhotoUploaded(taken).withOrientation("PORTRAIT").withDimension("1280x960")
                .withUploadStatus(uploaded).build();
    }

    /** The pager's page showing the photo taken at the given time. */
    private static View page(ViewPager pager, String taken) {
        // Searches only the pages the pager has already created and returns null if none matches.
        // Matching on text rather than index is needed because ViewPager children are not ordered
        // by item position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.fullscreen_img_date_time)).getText().toString().equals(taken)) {
                return page;
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesThroughPhotosWithTheirDetails() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo("IMG_1.jpg", "2024-05-20 08:00:00", "Predný pohľad", 1));
        photos.add(photo("IMG_2.jpg", "2024-05-20 08:01:00", "Náves", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putParcelableArrayListExtra(FullScreenViewActivity.TAG_PHOTOS, photos)
                .putExtra(FullScreenViewActivity.TAG_PHOTO, photos.get(1))
                .putExtra(FullScreenViewActivity.TAG_PHOTO_POSITION, 1);
        // setup() runs the activity through create, start and resume, so the pager has its pages
        // before the assertions.
        FullScreenViewActivity activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

        // The position extra of 1 selects the second photo.
        assertEquals(1, pager.getCurrentItem());
        View second = page(pager, "2024-05-20 08:01:00");
        assertEquals("Náves", text(second, R.id.fullscreen_img_poznamka));
        assertEquals("PORTRAIT", text(second, R.id.fullscreen_img_size));
        assertEquals("1280x960", text(second, R.id.fullscreen_img_dimension));
        // An upload status of 0 gives a red background on the sync indicator.
        assertEquals(Color.RED, ((ColorDrawable) second.findViewById(R.id.fullscreen_img_synchro_status).getBackground()).getColor());
        // The image is loaded asynchronously, so the test waits for a drawable before asserting on
        // it.
        StandIn.await(() -> ((ImageView) second.findViewById(R.id.img_full_display)).getDrawable() != null);
        assertNotNull(((ImageView) second.findViewById(R.id.img_full_display)).getDrawable());
        // the shared loader, set up by the app before, now turns photos by their EXIF orientation
        Field configuration = ImageLoader.class.getDeclaredField("configuration");
        Field options = ImageLoaderConfiguration.class.getDeclaredField("defaultDisplayImageOptions");
        configuration.setAccessible(true);
        options.setAccessible(true);
        assertTrue(((DisplayImageOptions) options.get(configuration.get(ImageLoader.getInstance()))).isConsiderExifParams());

        // The info button opens the details.
        View details = second.findViewById(R.id.fullscreen_img_more_details);
        assertEquals(View.GONE, details.getVisibility());
        second.findViewById(R.id.btn_img_full_info).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());

        // Switching to item 0 brings the first photo's page into view.
        pager.setCurrentItem(0);
        View first = page(pager, "2024-05-20 08:00:00");
        assertEquals("Predný pohľad", text(first, R.id.fullscreen_img_poznamka));
        // An upload status of 1 gives green.
        assertEquals(Color.GREEN, ((ColorDrawable) first.findViewById(R.id.fullscreen_img_synchro_status).getBackground()).getColor());
        // The screen's own handler opens the tapped page's panel, not the neighbour's.
        activity.onClick(first.findViewById(R.id.btn_img_full_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.fullscreen_img_more_details).getVisibility());
    }
}
