/*
 * Builds gallery grid cells from Photo records. Each cell shows the photo file loaded by Universal
 * Image Loader, the date and time parts of the photo's upload timestamp text, and a green or red
 * status strip. Before any cell is drawn, the constructor rebuilds the shared loader singleton
 * with display options that follow EXIF orientation. getView reuses recycled cells and tags each
 * one with its Photo, and item ids are positions.
 */
package dis.ccsi.hopi.cz.fragments.ui.adapters.grid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import dis.ccsi.hopi.cz.R;
import dis.ccsi.hopi.cz.sqlite.dto.Photo;
import dis.ccsi.hopi.cz.sqlite.status.Uploaded;

import java.util.List;

public class GridViewImageAdapter extends BaseAdapter {
    private static final String CLASS_TAG = GridViewImageAdapter.class.getSimpleName();

    private List<Photo> photos;
    private Context context;

    // Universal image loading config
    private DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .build();

    // Universal image loader configuration
    private ImageLoaderConfiguration imgLoaderConfig;
    private ImageLoader imageLoader;

    public <T> GridViewImageAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;

        for (Photo photo : this.photos) {
            Log.d(CLASS_TAG, "Photo: " + photo);
        }

        // Initialize Universal Image Loader
        imgLoaderConfig = new ImageLoaderConfiguration.Builder(this.context).defaultDisplayImageOptions(imgLoaderOptions).build();

        // init on a loader that is already set up keeps the old configuration. Destroying it first
        // makes the EXIF-aware options apply, and it replaces whatever configuration another
        // adapter gave the shared singleton.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(imgLoaderConfig);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid;

        // Inflation happens only for a fresh cell. A recycled cell keeps its layout and gets every
        // field rewritten below.
        if (convertView == null) {
            grid = new View(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            grid =  inflater.inflate(R.layout.grid_item, null);
        } else {
            grid = convertView;
        }

        Photo photo = photos.get(position);

        // Get the image view to be set onto grid
        ImageView imgView = (ImageView) grid.findViewById(R.id.grid_item_image);
        // Create image wrapper
        ImageAware imageAware = new ImageViewAware(imgView, false);

        imageLoader.displayImage("file://" + photo.getPath(), imageAware);


        // Setup date taken
        TextView textView = (TextView) grid.findViewById(R.id.grid_item_label_date);
        // The timestamp text must contain a space. For a value "A B", "A" is shown here as the
        // date.
        textView.setText(photo.getSeriesPhotoUploaded().split(" ")[0]);
        // Setup time taken
        textView = (TextView) grid.findViewById(R.id.grid_item_label_time);
        // Index 1 is the part after the first space, "B" in "A B". A value without a space throws
        // ArrayIndexOutOfBoundsException here.
        textView.setText(photo.getSeriesPhotoUploaded().split(" ")[1]);
        // Setup synchronization status
        View synchroStatus = grid.findViewById(R.id.grid_item_synchro_status);

        // Only the TRUE code gives green. FALSE and any other status value give red, so the strip
        // is always repainted on a recycled cell.
        if (photo.getUploadStatus() == Uploaded.TRUE.getInt()) {
            synchroStatus.setBackgroundColor(Color.GREEN);
        } else {
            synchroStatus.setBackgroundColor(Color.RED);
        }

        // The cell's tag carries its Photo for code that receives only the view.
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

    /**
     * Keeps the position it was created for and logs that position when constructed and on each
     * click.
     */
    class OnImageClickListener implements View.OnClickListener {

        int position;

        // constructor
        public OnImageClickListener(int position){
            Log.d(CLASS_TAG, "position: " + position);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(CLASS_TAG, "position: " + position);
        }

    }
}
