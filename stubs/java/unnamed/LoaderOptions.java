package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Thin class: Universal Image Loader's DisplayImageOptions.
 */
public final class LoaderOptions {
    final DisplayImageOptions options;

    private LoaderOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class Builder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public Builder enableMemoryCache() {
            builder.cacheInMemory(true);
            return this;
        }

        public Builder enableDiskCache() {
            builder.cacheOnDisk(true);
            return this;
        }

        // Images are turned as their EXIF data says.
        public Builder enableExtraOptions() {
            builder.considerExifParams(true);
            return this;
        }

        public LoaderOptions build() {
            return new LoaderOptions(builder.build());
        }
    }
}
