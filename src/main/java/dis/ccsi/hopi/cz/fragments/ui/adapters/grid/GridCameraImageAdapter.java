/*
 * Shows Photo records as grid cells. Each cell loads the photo's file from disk into its image
 * view through the shared Universal Image Loader singleton, and its background turns green or red
 * by upload status. The constructor must finish before any getView call, because it logs each
 * photo, takes the DatabaseHandler singleton and initializes the loader that getView uses. The
 * list is held by reference, so getCount, getItem and getView read whatever it holds at call time,
 * and item ids are simply positions.
 */
package dis.ccsi.hopi.cz.fragments.ui.adapters.grid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.handler.DatabaseHandler;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.util.List;

public class GridCameraImageAdapter extends BaseAdapter {
    private static final String CLASS_TAG = GridCameraImageAdapter.class.getSimpleName();

    private List<Photo> photos;
    private Context context;

    private DatabaseHandler dbHandler;

    // Universal image loader configuration
    private ImageLoaderConfiguration imgLoaderConfig;
    private ImageLoader imageLoader;

    public <T> GridCameraImageAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.dbHandler = DatabaseHandler.getInstance(context);
        this.photos = photos;

        for (Photo photo : this.photos) {
            Log.d(CLASS_TAG, "Photo: " + photo);
        }

        // Initialize Universal Image Loader
        imgLoaderConfig = new ImageLoaderConfiguration.Builder(this.context).build();
        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader keeps the configuration of its first init call. If another
        // adapter already initialized the singleton, this call leaves that earlier configuration
        // in force.
        imageLoader.init(imgLoaderConfig);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid = null;

        // A recycled cell is reused as it is. Every field below is set again for the new position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            grid =  inflater.inflate(R.layout.grid_camera_item, null);
        } else {
            grid = convertView;
        }

        Photo photo = photos.get(position);

        // Get the image view to be set onto grid
        ImageView imgView = (ImageView) grid.findViewById(R.id.grid_camera_item_image);
        // Create image wrapper
        ImageAware imageAware = new ImageViewAware(imgView, false);

        imageLoader.displayImage("file://" + photo.getPath(), imageAware);

        // Upload status is kept as an int code and compared with the enum's int values, TRUE for
        // green and FALSE for red.
        if (photo.getUploadStatus() == Uploaded.TRUE.getInt()) {
            grid.setBackgroundColor(context.getResources().getColor(R.color.green_500));
        } else if (photo.getUploadStatus() == Uploaded.FALSE.getInt()) {
            grid.setBackgroundColor(context.getResources().getColor(R.color.red_500));
        }

        // Tagging the cell with its Photo lets code holding only the view get back to the record.
        grid.setTag(photo);

        return grid;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
