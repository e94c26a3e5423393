package unnamed;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Thin class: Universal Image Loader's PauseOnScrollListener, pausing loads while the grid
 * scrolls or flings.
 */
public final class ImageScrollListener extends PauseOnScrollListener {
    public ImageScrollListener(ImageLoader imageLoader) {
        super(imageLoader.loader, true, true);
    }
}
