package unnamed;

import android.widget.ImageView;

/**
 * Thin class: the app's image loader, handing on to Universal Image Loader.
 */
public final class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(LoaderConfig config) {
        loader.init(config.configuration);
    }

    public void display(String url, ImageView view) {
        loader.displayImage(url, view);
    }
}
