package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Vitamio's VideoView (the native renderer cannot run here): a plain view that
 * draws no video. setVideoPath opens the stream URL off the main thread and reports prepared
 * when it answers, or an error when it cannot be opened.
 */
public class VideoView extends View {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private String path;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    }

    public void setVideoPath(final String path) {
        player.stop();
        this.path = path;
        new Thread(new Runnable() {
            public void run() {
                int code;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    code = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                final int status = code;
                handler.post(new Runnable() {
                    public void run() {
                        // A path replaced or stopped in the meantime reports nothing.
                        if (!path.equals(VideoView.this.path)) {
                            return;
                        }
                        if (status >= 200 && status < 400) {
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(player);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(player, 1, status);
                        }
                    }
                });
            }
        }).start();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    // Reopens the current stream, as after the activity comes back.
    public void resume() {
        if (path != null && !player.isPlaying()) {
            setVideoPath(path);
        }
    }

    public void stopPlayback() {
        player.stop();
        path = null;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }
}
