package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Vitamio's VideoView (the native renderer cannot run here): a plain view that
 * draws no video. setVideoPath opens the stream URL off the main thread; when it answers, it reads
 * the body and reports buffering (info 701, the percent read, info 702), then prepared; it reports
 * an error when the stream cannot be opened or read.
 */
public class VideoView extends View {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnInfoListener onInfoListener;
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
        onBufferingUpdateListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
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
                    if (code >= 200 && code < 400) {
                        load(path, connection);
                        return;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                }
                final int status = code;
                report(path, () -> {
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, 1, status);
                    }
                });
            }
        }).start();
    }

    // Reads the stream's body as a player buffers it: info 701 (buffering starts), the percent read
    // after each read, against the length that the server sent, info 702 (buffering ends), prepared.
    private void load(String path, HttpURLConnection connection) throws IOException {
        int length = connection.getContentLength();
        InputStream in = connection.getInputStream();
        info(path, 701);
        byte[] buffer = new byte[4096];
        int read = 0;
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            read += n;
            // A length that the server did not send counts as all read.
            final int percent = (int) (100L * read / Math.max(length, read));
            report(path, () -> {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(player, percent);
                }
            });
        }
        connection.disconnect();
        info(path, 702);
        report(path, () -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        });
    }

    private void info(String path, final int what) {
        report(path, () -> {
            if (onInfoListener != null) {
                onInfoListener.onInfo(player, what, 0);
            }
        });
    }

    // Runs a report on the main thread; a path replaced or stopped in the meantime reports nothing.
    private void report(final String path, final Runnable report) {
        handler.post(() -> {
            if (path.equals(VideoView.this.path)) {
                report.run();
            }
        });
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
