package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Thin class: Universal Image Loader's ImageLoaderConfiguration.
 */
public final class LoaderConfig {
    final ImageLoaderConfiguration configuration;

    private LoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class Builder {
        private final ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public Builder defaultOptions(LoaderOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(builder.build());
        }
    }
}
