/*
 * Splash activity that shows ac_i and, 0.9 seconds after each resume, opens one of two activities
 * depending on the current time, then finishes. Leaving before the delay ends cancels the launch,
 * and returning restarts the full wait.
 */
package com.velverix.haydev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.xemde69.R;

public class ss_s extends Activity {
    private final Handler handler = new Handler();
    /**
     * Compares Unix seconds with a fixed cutoff: after it ss_h opens, at or before it ss_oa opens;
     * both paths finish this activity, so Back skips the splash.
     */
    private final Runnable launchRunnable = new Runnable() {
        @Override
        public final void run() {
            // after this Unix time, open ss_h instead of ss_oa
            if (System.currentTimeMillis()/1000 > 1432714755) {
                Intent intent = new Intent(ss_s.this, ss_h.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(ss_s.this, ss_oa.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(launchRunnable, 900L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }
}
