/*
 * Plays live channel streams in a Vitamio VideoView above a sticky-header grid of channels grouped
 * by category, with search, server switching and a banner ad. At startup the list comes from the
 * cached payload (loadCachedVideos, which then refreshes quietly) or from a network download
 * (fetchVideoList). Both decode the payload with PayloadDecoder, flatten its "data" categories
 * into Contact items and build the grid and search adapters. Picking a channel from the grid, the
 * search box or the server dialog sets currentUrl, serversJson and serverIndex, then calls
 * playCurrentUrl; on a playback error, onError moves to the next server. Drags on the video
 * surface change volume and brightness, a Handler hides the overlays 3 s later, and
 * toggleFullscreen and onConfigurationChanged share surfaceLayoutParams to resize the video area.
 */
package com.velverix.haydev;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.xemde69.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import unnamed.ApiClient;
import unnamed.NetworkUtils;
import unnamed.NotifyPrefs;
import unnamed.PayloadDecoder;
import unnamed.ResponseHandler;
import unnamed.SectionedListAdapter;

/**
 * Activity that owns the player, the channel grid and the ad row; it receives its own player
 * callbacks (prepared, error, info, buffering) through the four listener interfaces registered on
 * videoView in onCreate.
 */
public class ss_h extends ss_n implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

	/**
	 * Created by loadCachedVideos or by fetchVideoList(true); fetchVideoList(false) only swaps its
	 * list, so it must exist before a quiet refresh.
	 */
	private VideoGridAdapter gridAdapter;
	private VideoView videoView;
	/**
	 * JSON array of the current channel's servers, each object holding "s" (stream URL) and "t"
	 * (stream type); onError re-parses it to pick the next server. It stays empty until a channel
	 * is picked.
	 */
	private String serversJson = "";
	private BatteryReceiver batteryReceiver;
	/**
	 * Rebuilt on each channel pick from serversJson in the same order, so index i here,
	 * serverNames[i] ("Server: i+1") and serverIndex all point at the same server.
	 */
	private ArrayList<TextPair> servers;
	private CharSequence[] serverNames;
	/**
	 * Every message hides the volume/brightness overlay and the info panel; callers post what 0
	 * with a 3000 ms delay and cancel it with removeMessages(0), so a pending hide cannot fire
	 * during a new gesture.
	 */
	private Handler overlayHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			findViewById(R.id.operation_volume_brightness).setVisibility(View.GONE);
			findViewById(R.id.ll_info).setVisibility(View.GONE);
		}
	};
	private TextView timerView;
	/**
	 * Last "level" extra from the battery broadcast, shown after the clock with a percent sign; 0
	 * until the first broadcast.
	 */
	private int batteryLevel;
	/**
	 * Volume captured at the start of a drag; -1 means no drag is in progress, and ACTION_UP or
	 * the play button resets it so the next drag takes a fresh baseline.
	 */
	private int savedVolume = -1;
	/**
	 * Same role as savedVolume for window brightness, on a 0.01..1 scale, with -1 as the idle
	 * value.
	 */
	private float brightness = -1;
	/**
	 * Index into servers and serversJson of the server now playing; it is set to 0 for each new
	 * channel and advanced by onError.
	 */
	private int serverIndex = 0;
	private RelativeLayout surfaceLayout;
	private LinearLayout.LayoutParams surfaceLayoutParams;
	/**
	 * Flat list of every channel across all categories, in category order; grid positions index
	 * straight into it.
	 */
	private ArrayList<Contact> videoItems;
	/**
	 * URL being played, rewritten by playCurrentUrl for token and page types; the page-scraping
	 * thread compares against it to tell whether the user moved on.
	 */
	private String currentUrl;
	/**
	 * Set by the first back press in portrait; a second press while it is set exits. onResume
	 * clears it.
	 */
	private boolean backPressedOnce = false;
	/**
	 * True only when onBufferingUpdate paused playback itself, so that method restarts its own
	 * pause but never a pause made by the user.
	 */
	private boolean pausedForBuffering = false;
	private StartAppAd startAppAd = new StartAppAd(this);
	private AdView adView;
	private Banner banner;
	/**
	 * Chooses the AdView (true) or the StartApp banner (false); the code that shows the ad again
	 * relies on it to know which of adView and banner was created.
	 */
	private boolean useAdMob = false;
	private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The StartApp IDs come from the "LIBNOTIFY" preferences, falling back to the given
		// default strings when the keys are absent.
		StartAppSDK.init(this, getApplicationContext()
				.getSharedPreferences("LIBNOTIFY", 0).getString("lib_sa_usid",
						"YOUR_STARTAPP_DEV_ID"), getApplicationContext()
				.getSharedPreferences("LIBNOTIFY", 0).getString("lib_sa_appid",
						"YOUR_STARTAPP_APP_ID"), true);
		setContentView(R.layout.ac_h);

		if (!getPackageName().equals("com.xemde69")) {
			finish();
		}

		// When the Vitamio check fails, onCreate stops here, before any view, receiver or listener
		// is set up, which is why onDestroy null-checks videoView and batteryReceiver.
		if (!LibsChecker.checkVitamioLibs(this))
			return;

		timerView = (TextView) findViewById(R.id.timer);

		surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface);
		// The cast assumes the surface's parent is a LinearLayout; these params are kept and
		// changed by toggleFullscreen and onConfigurationChanged to resize the video area.
		surfaceLayoutParams = (LinearLayout.LayoutParams) surfaceLayout
				.getLayoutParams();
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setKeepScreenOn(true);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnInfoListener(this);

		findViewById(R.id.zoom).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleFullscreen();
			}
		});

		final GestureDetector gestureDetector = new GestureDetector(this,
				new GestureHandler());
		// Battery changes are a sticky broadcast, so the receiver gets the current level right
		// after registering; it is unregistered in onDestroy.
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// Every touch on the surface first refreshes the clock and battery text and shows the info
		// panel, then offers the event to the gesture detector.
		findViewById(R.id.layout_surface).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

						if (timerView != null) {
							timerView.setText(new StringBuilder(formatClock())
									.append(" - ").append(batteryLevel)
									.append("%").toString());
						}

						findViewById(R.id.ll_info).setVisibility(
								View.VISIBLE);
						if (gestureDetector.onTouchEvent(event))
							return true;

						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						default:
							break;
						// Lifting the finger ends a drag: the baselines are reset and, if video is
						// playing, the overlays are scheduled to hide after 3 s.
						case MotionEvent.ACTION_UP:
							savedVolume = -1;
							brightness = -1f;
							overlayHandler.removeMessages(0);

							if (videoView.isPlaying()) {
								overlayHandler.sendEmptyMessageDelayed(0, 3000);
							}
							break;
						}
						// Returning true for every action, ACTION_DOWN included, keeps the rest of
						// the gesture coming to this listener.
						return true;
					}
				});

		// Any value other than "1" selects the StartApp banner; a missing key counts as "1".
		if (getApplicationContext().getSharedPreferences("LIBNOTIFY", 0)
				.getString("tv_g2_v1_ads", "1").equals("1")) {
			useAdMob = true;
		} else {
			useAdMob = false;
		}

		// Final so the server dialog and grid listeners below can show the close button again
		// after it was hidden.
		final ImageButton closeButton;

		if (useAdMob) {
			adView = new AdView(this);
			adView.setAdUnitId(NotifyPrefs.getAdsNotify(getApplicationContext()));
			adView.setAdSize(AdSize.BANNER);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			((RelativeLayout) findViewById(R.id.ll_ads)).addView(adView, params);
			// The close button is built now but placed only after an ad loads, on the video
			// surface under the ad row at the right.
			final ImageButton adCloseButton = new ImageButton(getApplicationContext());
			adCloseButton.setLayoutParams(new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			// The close button hides itself and the ad with INVISIBLE. Picking a channel or
			// server makes both visible again.
			adCloseButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					adCloseButton.setVisibility(4);
					adView.setVisibility(4);
				}
			});

			adCloseButton.setBackgroundColor(Color.TRANSPARENT);
			adCloseButton.setPadding(0, 7, 20, 0);
			adCloseButton.setImageResource(R.drawable.b_ha);
			adView.setAdListener(new AdListener() {
				@Override
				public final void onAdLoaded() {
					super.onAdLoaded();
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					// The close button goes below the ad row.
					params1.addRule(RelativeLayout.BELOW, R.id.ll_ads);
					try {
						// getParent() keeps the button from being added twice when the AdView
						// loads another ad.
						if (adCloseButton.getParent() == null) {
							((RelativeLayout) findViewById(R.id.layout_surface))
									.addView(adCloseButton, params1);
						}
					} catch (Exception e) {
						((RelativeLayout) findViewById(R.id.layout_surface))
								.addView(adCloseButton, params1);
					}
				}
			});

			adView.loadAd(new AdRequest.Builder().build());
			closeButton = adCloseButton;
		} else {
			// Same layout as the AdView branch, with a StartApp Banner in the ad row.
			banner = new Banner(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			((RelativeLayout) findViewById(R.id.ll_ads)).addView(banner, params);
			final ImageButton adCloseButton = new ImageButton(getApplicationContext());
			adCloseButton.setLayoutParams(new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			adCloseButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					adCloseButton.setVisibility(4);
					banner.setVisibility(4);
				}
			});

			adCloseButton.setBackgroundColor(Color.TRANSPARENT);
			adCloseButton.setPadding(0, 7, 20, 0);
			adCloseButton.setImageResource(R.drawable.b_ha);
			// In this branch the close button is placed when the StartApp native ad request
			// succeeds; a failed request leaves the button off the screen.
			startAppNativeAd.loadAd(new AdEventListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					params1.addRule(RelativeLayout.BELOW, R.id.ll_ads);
					try {
						if (adCloseButton.getParent() == null) {
							((RelativeLayout) findViewById(R.id.layout_surface))
									.addView(adCloseButton, params1);
						}
					} catch (Exception e) {
						((RelativeLayout) findViewById(R.id.layout_surface))
								.addView(adCloseButton, params1);
					}
				}

				@Override
				public void onFailedToReceiveAd(Ad ad) {
				}
			});
			closeButton = adCloseButton;
		}

		findViewById(R.id.server).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog lists serverNames with the current serverIndex checked; serverNames
				// and servers are filled only once a channel has been picked.
				final AlertDialog serverDialog = new AlertDialog.Builder(
						ss_h.this).setSingleChoiceItems(
						serverNames, serverIndex,
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int serverIndex) {
								videoView.pause();
								// The click's index parameter shadows the field, hence the
								// qualified assignment.
								ss_h.this.serverIndex = serverIndex;
								((Button) findViewById(R.id.server))
										.setText("Server "
												+ (ss_h.this.serverIndex + 1));
								findViewById(R.id.ll_info)
										.setVisibility(View.VISIBLE);
								findViewById(R.id.TextView01)
										.setVisibility(4);
								progressBar.setVisibility(0);
								TextPair server = servers
										.get(serverIndex);
								// The server's raw URL is set first because playCurrentUrl may
								// rewrite currentUrl with a token or a scraped URL.
								currentUrl = server.getFirst();
								playCurrentUrl(server.getSecond());
								// Only one of adView and banner exists, depending on useAdMob; the
								// catch swallows any failure so the dialog still closes.
								try {
									closeButton.setVisibility(0);
									if (useAdMob) {
										adView.setVisibility(0);
									} else {
										banner.setVisibility(0);
									}
								} catch (Exception e) {
								}
								dialog.dismiss();
							}
						}).create();
				serverDialog.setCanceledOnTouchOutside(true);
				serverDialog.show();
			}
		});

		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (videoView.isPlaying())
					videoView.pause();
				else
					videoView.start();
				// Clearing pausedForBuffering makes a user pause stay even if the buffer later
				// passes 15%; the drag baselines are reset as after a touch.
				pausedForBuffering = false;
				savedVolume = -1;
				brightness = -1.0F;
				overlayHandler.removeMessages(0);

				// isPlaying is read again after the toggle, so the overlay hide is queued only
				// when playback is running afterwards.
				if (videoView.isPlaying())
					overlayHandler.sendEmptyMessageDelayed(0, 3000L);
			}
		});

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					public final void onClick(View view) {
						// Without network the retry button stays visible with a toast; otherwise
						// it hides and loads from the cache if one exists, else from the network
						// with progress.
						if (!NetworkUtils
								.isNetworkAvailable(ss_h.this)) {
							Toast.makeText(getApplicationContext(),
									"Vui lòng kiểm tra kết nối mạng",
									Toast.LENGTH_LONG).show();
							findViewById(R.id.progress_bar).setVisibility(8);
							findViewById(R.id.button1).setVisibility(View.VISIBLE);
							return;
						}
						view.findViewById(R.id.button1).setVisibility(8);
						if (NotifyPrefs.getContent(ss_h.this).equals(""))
							fetchVideoList(true);
						else
							loadCachedVideos();
					}
				});

		((StickyGridHeadersGridView) findViewById(R.id.gridView1))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// position indexes videoItems directly, so the adapter behind the grid must be
					// built from that same list.
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						try {
							Contact item = videoItems.get(position);
							videoView.pause();
							((Button) findViewById(R.id.server)).setText("Server 1");
							findViewById(R.id.ll_info)
									.setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.TextView02)).setText(
									item.getName());
							closeButton.setVisibility(0);
							if (useAdMob) {
								adView.setVisibility(0);
							} else {
								banner.setVisibility(0);
							}
							serverIndex = 0;
							progressBar.setVisibility(0);
							findViewById(R.id.TextView01).setVisibility(8);
							currentUrl = item.getUrl();
							serversJson = item.getServers();
							// Playback starts before the server list is parsed; if parsing fails,
							// the catch only hides the progress bar.
							playCurrentUrl(item.getType());
							JSONArray serverArray = new JSONArray(serversJson);
							serverNames = new CharSequence[serverArray.length()];
							servers = new ArrayList<TextPair>(
									serverArray.length());
							for (int i = 0; i < serverArray.length(); i++) {
								JSONObject serverObject = serverArray
										.getJSONObject(i);
								// Dialog labels read "Server: n" while the button reads "Server
								// n", with n one-based.
								serverNames[i] = ("Server: " + (i + 1));
								servers.add(new TextPair(serverObject
										.getString("s"), "Server " + (i + 1),
										serverObject.getString("t")));
							}
						} catch (Exception e) {
							System.out.println("Err grid click: "
									+ e.toString());
							progressBar.setVisibility(4);
						}
					}
				});

		// The initial load follows the retry button: the cached list when one exists (then
		// refreshed quietly), else a network fetch with progress; without network, the retry
		// button is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (NotifyPrefs.getContent(this).equals(""))
				fetchVideoList(true);
			else {
				loadCachedVideos();
			}
		} else {
			Toast.makeText(this, "Vui lòng kiểm tra kết nối mạng",
					Toast.LENGTH_LONG).show();
			findViewById(R.id.progress_bar).setVisibility(8);
			findViewById(R.id.button1).setVisibility(View.VISIBLE);
		}
	}

	// Starts playback of currentUrl according to the server's stream type
	public final void playCurrentUrl(String channelType) {
		// A new stream must not be restarted by onBufferingUpdate because of a buffering pause
		// left over from the previous one.
		pausedForBuffering = false;
		try {
			// A non-numeric type throws and lands in the outer catch, which hides the progress bar
			// and shows the error text; types other than 0 and 2 play the URL unchanged.
			int type = Integer.parseInt(channelType);
			switch (type) {
			case 0:
				// Type 0 appends the token from "lib_token" (with a built-in default) and the
				// device's ANDROID_ID as did, so URL u becomes u?token=<token>&did=<id>; because
				// "?" is appended, the stored URL must not carry a query string of its own.
				currentUrl = (new StringBuilder(String.valueOf(currentUrl)))
						.append("?token=")
						.append(this
								.getApplicationContext()
								.getSharedPreferences("LIBNOTIFY", 0)
								.getString(
										"lib_token",
										"c333VydmVyX3RpbWU9MTQwMjYxNzIyNCZoYXNoX3ZhbHVlPTg0ZTQ3YzVlNmY0ZDhiMTkzODIyMTY3M2ZkYTFmZjIyJnZhbGlkX21pbnV0ZXM9MTQ0MA"))
						.append("&did=")
						.append(Settings.Secure.getString(getContentResolver(),
								"android_id")).toString();
				videoView.setVideoPath(currentUrl);
				break;
			case 1:
				videoView.setVideoPath(currentUrl);
				break;
			default:
				videoView.setVideoPath(currentUrl);
				break;
			case 2:
				String[] tokens;
				try {
					// Type 2 URLs have the form page|pattern, where pattern is a Base64-encoded
					// regular expression. A missing "|" makes tokens[1] throw, which reaches the
					// outer catch and shows the error text.
					tokens = currentUrl.split("\\|");
					currentUrl = tokens[0];
					final String page = currentUrl;
					final String pattern = new String(Base64.decode(tokens[1], Base64.DEFAULT), "UTF-8");
					// The page is fetched off the UI thread because Jsoup blocks on the network
					// request; results return through runOnUiThread because the VideoView must be
					// touched on the UI thread.
					new Thread(new Runnable() {
						public void run() {
							// Fetches webpage from given url
							Document doc;
							try {
								// The fetch times out after 10 s; a timeout or any other
								// IOException falls back to playing the page URL itself.
								doc = Jsoup.connect(page)
										.timeout(10 * 1000).get();

								// Takes the last match of the pattern in the
								// page as the new URL
								Pattern p = Pattern.compile(pattern);
								// The regex runs over Jsoup's re-serialized HTML of the parsed
								// document, not the raw response bytes, so the pattern must match
								// that form.
								Matcher matcher = p.matcher(doc.toString());
								// Each match overwrites url, so the last match wins. With
								// no match, the page URL itself is played.
								String url = page;
								while (matcher.find()) {
									url = matcher.group();
								}
								final String found = url;

								// Attempts to play, unless another channel was picked meanwhile
								runOnUiThread(new Runnable() {
									public void run() {
										// page equals currentUrl only while no other channel or
										// server has been picked since the thread started.
										if (page.equals(currentUrl)) {
											currentUrl = found;
											videoView.setVideoPath(currentUrl);
										}
									}
								});
							} catch (IOException e) {
								e.printStackTrace();
								// On a fetch error the page URL is played as it is, but only if it
								// is still current.
								runOnUiThread(new Runnable() {
									public void run() {
										if (page.equals(currentUrl))
											videoView.setVideoPath(currentUrl);
									}
								});
							}
						}
					}).start();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If the pattern bytes cannot be decoded as UTF-8, the page URL is played
					// directly without scraping.
					videoView.setVideoPath(currentUrl);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above, including a bad type or a malformed type-2 URL, ends the loading
			// state and shows the error text.
			progressBar.setVisibility(8);
			findViewById(R.id.TextView01).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		// The video pauses only when its view is on screen, and onResume resumes it under the same
		// condition.
		if ((videoView != null) && (videoView.isShown())) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each release is null-checked because onCreate may have returned early after the Vitamio
		// check, and adView exists only in the AdView branch.
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Clearing the flag means both back presses must happen within one visit to the screen.
		backPressedOnce = false;
		if ((videoView != null) && (videoView.isShown())) {
			videoView.resume();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about: {
			// Feedback mail, preferably through the Gmail compose screen
			Intent intent = new Intent();
			// Targets the Gmail compose activity by class name; the subject reads "<app name>
			// <version>: [<model>: <release>] <date time>".
			intent.setClassName("com.google.android.gm",
					"com.google.android.gm.ComposeActivityGmail");
			try {
				intent.putExtra("android.intent.extra.SUBJECT",
						new StringBuilder(String.valueOf(getString(R.string.app_name)))
								.append(" ")
								.append(getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName)
								.append(": [").append(Build.MODEL).append(": ")
								.append(Build.VERSION.RELEASE).append("] ")
								.append(DateFormat.getDateTimeInstance().format(
										Calendar.getInstance().getTime()))
								.toString());
			} catch (PackageManager.NameNotFoundException e) {
				// If the package info lookup fails, the mail goes out without a subject.
				e.printStackTrace();
			}
			intent.putExtra("android.intent.extra.EMAIL",
					new String[] { "feedback@app.example" });
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Without that activity, a plain-text SEND handler whose package ends in ".gm" or
				// whose class name contains "gmail" is used; later matches overwrite earlier ones,
				// so the last one in the query result wins.
				Intent sendIntent = new Intent("android.intent.action.SEND");
				sendIntent.setType("text/plain");
				Iterator<ResolveInfo> iterator = getPackageManager()
						.queryIntentActivities(sendIntent, 0).iterator();
				ResolveInfo gmailInfo = null;
				while (iterator.hasNext()) {
					ResolveInfo info = iterator.next();
					if (info.activityInfo.packageName.endsWith(".gm")
							|| info.activityInfo.name.toLowerCase().contains("gmail")) {
						gmailInfo = info;
					}
				}
				if (gmailInfo != null) {
					sendIntent.setClassName(gmailInfo.activityInfo.packageName,
							gmailInfo.activityInfo.name);
					try {
						sendIntent.putExtra("android.intent.extra.SUBJECT",
								new StringBuilder(String.valueOf(getString(R.string.app_name)))
										.append(" ")
										.append(getPackageManager().getPackageInfo(
												getPackageName(), 0).versionName)
										.append(": [").append(Build.MODEL).append(": ")
										.append(Build.VERSION.RELEASE).append("] ")
										.append(DateFormat.getDateTimeInstance().format(
												Calendar.getInstance().getTime()))
										.toString());
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					sendIntent.putExtra("android.intent.extra.EMAIL",
							new String[] { "feedback@app.example" });
				}
				// With no match, the implicit SEND intent is started as it is, without subject or
				// address.
				startActivity(sendIntent);
			}
			return true;
		}
		case R.id.lc_tv: {
			// Opens WebViewActivity with the URL from NotifyPrefs.getTvUrl.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", NotifyPrefs.getTvUrl(getApplicationContext()));
			startActivity(intent);
			return true;
		}
		case R.id.lc_bd: {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The "tv_g2_v1_bd" URL is saved by fetchVideoList from the feed's "bd" field; before
			// the first successful fetch it is empty.
			intent.putExtra("url", getApplicationContext()
					.getSharedPreferences("LIBNOTIFY", 0)
					.getString("tv_g2_v1_bd", ""));
			startActivity(intent);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Clock text for the overlay: "hh:mm", or "00:mm" in the first hour
	private static String formatClock() {
		// Uses local time from the deprecated Date getters; both branches give zero-padded 24-hour
		// "HH:mm", so 9:05 becomes "09:05" and 0:07 becomes "00:07".
		Date date = new Date();
		int hours = date.getHours();
		int minutes = date.getMinutes();
		if (hours > 0) {
			return String.format("%02d:%02d", hours, minutes);
		}
		return String.format("00:%s", minutes > 9 ? Integer.valueOf(minutes)
				: "0" + minutes);
	}

	private final class BatteryReceiver extends BroadcastReceiver {
		private BatteryReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only battery-change broadcasts update the level, and the text, for example "21:30 -
			// 87%", matches what the touch listener writes.
			if (intent.getAction().equals(
					"android.intent.action.BATTERY_CHANGED")) {
				// A missing "level" extra yields 0.
				batteryLevel = intent.getIntExtra("level", 0);
				if (timerView != null)
					timerView.setText(new StringBuilder(formatClock())
							.append(" - ").append(batteryLevel)
							.append("%").toString());
			}
		}
	}

	/**
	 * Fed by the detector in the surface touch listener; double taps and drags are the only
	 * gestures handled.
	 */
	private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
		private GestureHandler() {
		}

		@Override
		public final boolean onDoubleTap(MotionEvent event) {
			// A double tap toggles fullscreen the same way as the zoom button.
			toggleFullscreen();
			return super.onDoubleTap(event);
		}

		// Right half of the screen changes volume, left half brightness
		@Override
		public final boolean onScroll(MotionEvent startEvent,
				MotionEvent currentEvent, float distanceX, float distanceY) {
			// The side is chosen by the x where the drag started, and vertical travel is measured
			// in raw screen y, so moving up gives a positive delta.
			float x = startEvent.getX();
			float y = startEvent.getRawY();
			int rawY = (int) currentEvent.getRawY();
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Cancels a pending overlay hide so the overlay stays up while dragging; ACTION_UP
			// schedules it again.
			overlayHandler.removeMessages(0, null);
			// delta is the vertical travel as a fraction of display height: starting at y 800 and
			// reaching 550 on a display 1000 px tall gives 0.25.
			float delta = (y - rawY) / height;
			if (x > width / 2) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				TextView overlayText = (TextView) findViewById(R.id.operation_volume_brightness);
				if (savedVolume == -1) {
					// The baseline is read once per drag, so each scroll step applies the total
					// travel to the starting volume instead of compounding.
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (savedVolume < 0) {
						savedVolume = 0;
					}
					overlayText.setVisibility(0);
				}
				// Volume change is twice the drag fraction of the full range, added to the volume
				// captured at gesture start and clamped to 0..max. For example, max 15, start 5
				// and delta 0.25 give 15 * 0.25 * 2 = 7.5, truncated to 7, so volume is 12. Flag 0
				// shows no system volume UI.
				int volume = (int) (maxVolume * delta * 2.0F) + savedVolume;
				if (volume > maxVolume) {
					volume = maxVolume;
				} else if (volume < 0) {
					volume = 0;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				overlayText.setText("Âm lượng: " + volume);
			}

			else if (x < width / 2.0) {
				TextView overlayText = (TextView) findViewById(R.id.operation_volume_brightness);
				if (brightness < 0.0F) {
					// A window brightness of zero or below, such as the default "no override"
					// value, starts the drag from 0.5.
					brightness = getWindow().getAttributes().screenBrightness;
					if (brightness <= 0.0F) {
						brightness = 0.5F;
					}
					if (brightness < 0.01F) {
						brightness = 0.01F;
					}
					overlayText.setVisibility(0);
				}
				WindowManager.LayoutParams attributes = getWindow()
						.getAttributes();
				// Brightness moves one-to-one with delta, then clamps to 0.01..1: baseline 0.5 and
				// delta 0.25 give 0.75, shown as "75%".
				attributes.screenBrightness = (brightness + delta);

				if (attributes.screenBrightness > 1.0F) {
					attributes.screenBrightness = 1.0F;
				}

				else if (attributes.screenBrightness < 0.01F) {
					attributes.screenBrightness = 0.01F;
				}
				getWindow().setAttributes(attributes);
				overlayText.setText("Độ sáng: "
						+ (int) (attributes.screenBrightness * 100.0F)
						+ "%");
			}

			return super.onScroll(startEvent, currentEvent,
					distanceX, distanceY);
		}
	}

	/**
	 * View holder stored in each grid cell's tag so getView skips findViewById on recycled cells.
	 */
	private static final class ThumbHolder {
		private ImageView thumbView;

		private ThumbHolder() {
		}
	}

	/**
	 * Adapter for the sticky-header grid; it keeps the list it is given, not a copy, and uses the
	 * position as the item id.
	 */
	public final class VideoGridAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {
		ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater;
		private ArrayList<Contact> items;

		public VideoGridAdapter(Context context, ArrayList<Contact> items) {
			this.inflater = ((LayoutInflater) context
					.getSystemService("layout_inflater"));
			this.items = items;
		}

		/**
		 * Swaps the list without notifying the grid; callers follow with notifyDataSetChanged, as
		 * fetchVideoList does.
		 */
		public final void setItems(ArrayList<Contact> items) {
			this.items = items;
		}

		@Override
		public final boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		// ThumbHolder is responsible for grid view image display
		@Override
		public final View getView(int position, View v,
				ViewGroup parent) {
			ThumbHolder holder;
			// New cells inflate el_c and store their holder in the tag; recycled cells reuse the
			// holder.
			if (v == null) {
				holder = new ThumbHolder();
				v = this.inflater.inflate(R.layout.el_c, null);
				holder.thumbView = ((ImageView) v.findViewById(R.id.thumb));
				v.setTag(holder);
			} else {
				holder = (ThumbHolder) v.getTag();
			}
			// The thumbnail loads asynchronously from the item's image URL; a recycled view gets a
			// new request for its new position.
			imageLoader.displayImage(this.items.get(position).getImage(),
					holder.thumbView);
			return v;
		}

		@Override
		public final long getHeaderId(int position) {
			// The header id is the category id parsed as a long, so a non-numeric id throws here.
			// Consecutive items with equal ids share one header, which fits the
			// category-by-category order of videoItems.
			return Long.parseLong(this.items.get(position).getParentId());
		}

		// HeaderHolder is responsible for grid view header display (category).
		@Override
		public final View getHeaderView(int position,
				View v, ViewGroup parent) {
			HeaderHolder holder;
			if (v == null) {
				// Header views inflate el_h against the parent without attaching to it, and text1
				// shows the category name.
				v = this.inflater.inflate(R.layout.el_h, parent, false);
				holder = new HeaderHolder();
				holder.titleView = ((TextView) v
						.findViewById(android.R.id.text1));
				v.setTag(holder);
			} else {
				holder = (HeaderHolder) v.getTag();
			}
			holder.titleView.setText(this.items.get(position)
					.getParentName());
			return v;
		}
	}

	/**
	 * Header counterpart of ThumbHolder.
	 */
	private static final class HeaderHolder {
		public TextView titleView;

		private HeaderHolder() {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog id 44 goes through the one-argument callback; all other ids through the
		// two-argument one.
		switch (id) {
		case 44:
			return super.onCreateDialog(id);
		default:
			return super.onCreateDialog(id, args);
		}
	}

	// Automatically moves onto the next server when current server errors.
	// Fetches servers from JSON object
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Servers are tried in order: with three servers, a failure on index 0 moves to "Server 2"
		// (index 1), and a failure on index 2 shows the error text and stops.
		progressBar.setVisibility(8);
		try {
			// serversJson is re-parsed on each error; before any channel is picked it is empty,
			// the parse throws, and only the progress bar is hidden.
			JSONArray serverArray = new JSONArray(serversJson);
			if (serverArray.length() - 1 == serverIndex) {
				findViewById(R.id.TextView01).setVisibility(0);
			} else {
				serverIndex += 1;
				((Button) findViewById(R.id.server)).setText("Server "
						+ (serverIndex + 1));
				currentUrl = serverArray.getJSONObject(serverIndex).getString(
						"s");
				progressBar.setVisibility(0);
				// The "t" of the next server decides how playCurrentUrl treats its "s".
				playCurrentUrl(serverArray.getJSONObject(serverIndex)
						.getString("t"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true reports the error to the player as handled.
		return true;
	}

	// Handles VITAMIO buffering
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		// 701 and 702 are the buffering start and end info codes; the buffering text shows while
		// the player stalls and hides again afterwards.
		switch (what) {
		default:
			break;
		case 701:
			findViewById(R.id.textView2).setVisibility(0);
			break;
		case 702:
			findViewById(R.id.textView2).setVisibility(4);
			break;
		}
		return true;
	}

	// Display buffer percentage. Updated with sent percentage
	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		// Above 15% a player paused here for buffering starts again; a user's pause stays. At 15%
		// or below, playback is paused while the buffer fills.
		if (percent > 15) {
			((TextView) findViewById(R.id.textView2))
					.setText(new StringBuilder(String.valueOf(percent))
							.append("%").toString());
			// With the player paused here at 10%, a later update of 40% shows "40%" and restarts
			// it.
			if (pausedForBuffering && !this.videoView.isPlaying()) {
				pausedForBuffering = false;
				player.start();
			}
		} else {
			((TextView) findViewById(R.id.textView2)).setText("Đang tải: "
					+ percent + "%");
			// Only a playing stream is paused, and only then is the flag set.
			if (this.videoView.isPlaying()) {
				player.pause();
				pausedForBuffering = true;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Playback starts as soon as the stream is ready; the spinner is hidden and the overlays
		// fade after 3 s.
		player.start();
		progressBar.setVisibility(8);

		overlayHandler.removeMessages(0);
		overlayHandler.sendEmptyMessageDelayed(0, 3000);
	}

	// In landscape returns to portrait; otherwise a second press exits
	@Override
	public void onBackPressed() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Requesting portrait leaves the activity open; the fullscreen flag is cleared by the
			// portrait branch of onConfigurationChanged when that callback runs.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (backPressedOnce) {
				// The StartApp ad is told of the back press before the activity closes.
				startAppAd.onBackPressed();
				super.onBackPressed();
			} else {
				backPressedOnce = true;
				Toast.makeText(this, "Nhấn lần nữa để thoát ứng dụng.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Resizes the Video Layout to match Landscape/Portrait
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.videoView != null) {
			// Reapplies the video layout so the picture fits the surface's new size.
			this.videoView.setVideoLayout(2, 0.0F);
		}
		// In landscape the surface is full width with wrapped height.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.info_parent).setVisibility(8);
			surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			surfaceLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(R.id.info_parent).setVisibility(0);
			this.surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			// The portrait height is R.integer.video_height_code in dp: 200 dp on a screen with
			// density 2.0 gives 400 px.
			this.surfaceLayoutParams.height = ((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							getResources().getInteger(R.integer.video_height_code),
							getResources().getDisplayMetrics()));
			this.surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
		}
	}

	// Shows the cached channel list, then refreshes it from the server
	public final void loadCachedVideos() {
		try {
			// The cached payload is decoded and parsed like a network response; any failure on the
			// way, from decoding to a channel with an empty "arr", falls to the catch, which
			// fetches from the network with progress instead.
			PayloadDecoder decoder = new PayloadDecoder();
			String serializedValue = new String(decoder.decode(NotifyPrefs
					.getContent(this.getApplicationContext()))).trim();

			JSONObject root = new JSONObject(serializedValue);
			// Requests a session token from the feed's "reg" URL before the list is built.
			fetchSessionToken(root.getString("reg"));
			JSONArray categories = root.getJSONArray("data");
			// Each category's "list" is flattened into videoItems; a channel's default URL and
			// type come from its first server in "arr", and the whole "arr" is kept as JSON for
			// server switching.
			this.videoItems = new ArrayList<Contact>(categories.length());
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.getJSONObject(i);
				JSONArray channels = category.getJSONArray("list");
				for (int j = 0; j < channels.length(); j++) {
					JSONObject channel = channels.getJSONObject(j);
					JSONArray servers = channel.getJSONArray("arr");
					this.videoItems.add(new Contact(channel.getString("id"),
							channel.getString("name"), channel
									.getString("des"), channel
									.getString("img"), servers.toString(),
							servers.getJSONObject(0).getString("s"), servers
									.getJSONObject(0).getString("t"),
							category.getString("id"), category
									.getString("name")));
				}
			}
			final StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView1);
			gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));
			this.gridAdapter = new VideoGridAdapter(getApplicationContext(),
					this.videoItems);
			gridView.setAdapter(this.gridAdapter);
			final AutoCompleteTextView searchView = (AutoCompleteTextView) findViewById(R.id.clearableEditText1);
			SectionedListAdapter searchAdapter = new SectionedListAdapter(
					getApplicationContext(), new ArrayList<Contact>(
							this.videoItems));
			// Suggestions appear after two typed characters; the search adapter gets its own copy
			// of the list.
			searchView.setThreshold(2);
			searchView.setAdapter(searchAdapter);
			searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					searchView.setText("");
					// Without network, picking a suggestion only clears the search text.
					if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					} else {
						serverIndex = 0;
						videoView.pause();
						findViewById(R.id.ll_info)
								.setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.server))
								.setText("Server " + (serverIndex + 1));
						Contact selectedItem = (Contact) adapterView
								.getItemAtPosition(position);
						((TextView) findViewById(R.id.TextView02))
								.setText(selectedItem.getName());
						progressBar.setVisibility(0);
						findViewById(R.id.TextView01)
								.setVisibility(8);
						currentUrl = selectedItem.getUrl();
						serversJson = selectedItem.getServers();
						// Playback begins before the server list is parsed, in the same order as
						// the grid click.
						playCurrentUrl(selectedItem.getType());
						((InputMethodManager) getApplicationContext()
								.getSystemService("input_method"))
								.toggleSoftInput(1, 0);
						try {
							JSONArray serverArray = new JSONArray(
									serversJson);
							serverNames = new CharSequence[serverArray
									.length()];
							servers = new ArrayList<TextPair>(
									serverArray.length());
							for (int i = 0; i < serverArray.length(); i++) {
								JSONObject serverObject = serverArray
										.getJSONObject(i);
								serverNames[i] = ("Server: " + (i + 1));
								servers.add(new TextPair(
										serverObject
												.getString("s"),
										"Server " + (i + 1),
										serverObject
												.getString("t")));
							}
						} catch (Exception e) {
							progressBar.setVisibility(4);
						}
					}
				}
			});
			searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public final boolean onEditorAction(TextView textView,
						int actionId, KeyEvent event) {
					// Returning true consumes every editor action, so the keyboard's action key
					// does nothing here.
					return true;
				}
			});
			progressBar.setVisibility(8);
			// The quiet refresh runs only after the grid adapter exists, because
			// fetchVideoList(false) updates gridAdapter in place.
			fetchVideoList(false);
		} catch (Exception e) {
			e.printStackTrace();
			fetchVideoList(true);
		}
	}

	// Requests the given URL and stores the X-TOKEN header of the response
	public final void fetchSessionToken(String url) {
		try {

			// Sends the ANDROID_ID as X-DID and a null If-None-Match header; thrown or reported
			// failures are ignored.
			ApiClient.get(url,
					new Header[] {
							new BasicHeader("X-DID", Settings.Secure.getString(
									getContentResolver(), "android_id")),
							new BasicHeader("If-None-Match", null) },
					new ResponseHandler() {
						public final void onSuccess(int status, Header[] headers,
								String content) {
							// Headers are scanned from last to first, and the first X-TOKEN found
							// this way is stored before returning: for [A, X-TOKEN, B] the loop
							// checks B, then stores the X-TOKEN value. The name match is
							// case-sensitive.
							int i = headers.length - 1;
							while (i >= 0) {
								if (headers[i].getName().equals("X-TOKEN")) {
									try {
										String accessToken = headers[i]
												.getValue();
										NotifyPrefs.setToken(
												getApplicationContext(),
												accessToken);
									} catch (Exception e) {
									}
								} else {
									i--;
									continue;
								}
								return;
							}
						}

						public final void onFailure(Throwable e, String content) {
						}

					});
		} catch (Exception e) {
		}
	}

	public final void toggleFullscreen() {
		try {
			// Any requested orientation other than landscape, including unspecified, switches to
			// fullscreen landscape.
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				findViewById(R.id.info_parent).setVisibility(8);
				this.surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				this.surfaceLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				this.surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
			} else {
				// From landscape, the fullscreen flag is cleared and the surface returns to the
				// fixed portrait height in dp.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				findViewById(R.id.info_parent).setVisibility(0);
				this.surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				this.surfaceLayoutParams.height = ((int) TypedValue
						.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								getResources().getInteger(
										R.integer.video_height_code),
								getResources().getDisplayMetrics()));
				this.surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
			}
			// On a TV the layout is also set here from the newly requested orientation.
			if (((UiModeManager) this.getSystemService(UI_MODE_SERVICE))
					.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				if (this.videoView != null) {
					this.videoView.setVideoLayout(2, 0.0F);
				}
				if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					findViewById(R.id.info_parent).setVisibility(8);
					surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
					surfaceLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					findViewById(R.id.info_parent).setVisibility(0);
					this.surfaceLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
					this.surfaceLayoutParams.height = ((int) TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									getResources()
											.getInteger(R.integer.video_height_code),
									getResources().getDisplayMetrics()));
					this.surfaceLayout.setLayoutParams(this.surfaceLayoutParams);
				}
			}
		} catch (Exception e) {
		}
	}

	// Downloads the channel list; isLoading shows progress and builds the grid
	public final void fetchVideoList(final boolean isLoading) {
		// With isLoading false, the refresh after a cached load, no spinner or retry button is
		// shown and the existing adapter is updated.
		ApiClient.get(AppSetup.feedUrl, new ResponseHandler() {
			public final void onStart() {
				if (isLoading) {
					findViewById(R.id.progress_bar).setVisibility(0);
				}
				super.onStart();
			}

			public final void onSuccess(int statusCode,
					Header[] headers, String content) {
				findViewById(R.id.progress_bar).setVisibility(8);
				super.onSuccess(statusCode, headers, content);
				try {
					PayloadDecoder decoder = new PayloadDecoder();
					// The response body is an encoded payload, decoded to JSON text before
					// parsing.
					String serializedValue = new String(decoder.decode(content))
							.trim();

					JSONObject root = new JSONObject(serializedValue);
					try {
						// The token fetch and the "tv" and "bd" URLs sit in their own try, so a
						// feed that lacks them still updates the list.
						fetchSessionToken(root.getString("reg"));
						// commit writes each value to disk before returning, so the menu entries
						// read the new URLs.
						getApplicationContext()
								.getSharedPreferences("LIBNOTIFY", 0)
								.edit()
								.putString("tv_g2_v1_tv",
										root.getString("tv"))
								.commit();
						getApplicationContext()
								.getSharedPreferences("LIBNOTIFY", 0)
								.edit()
								.putString("tv_g2_v1_bd",
										root.getString("bd"))
								.commit();

					} catch (Exception e) {
					}
					// The list is rebuilt only when the raw response differs from the cached
					// content, so an unchanged feed leaves the grid untouched.
					if (!NotifyPrefs.getContent(getApplicationContext()).equals(
							content)) {
						JSONArray categories = root
								.getJSONArray("data");
						videoItems = new ArrayList<Contact>(
								categories.length());
						for (int i = 0; i < categories.length(); i++) {
							JSONObject category = categories
									.getJSONObject(i);
							JSONArray channels = category.getJSONArray("list");
							for (int j = 0; j < channels.length(); j++) {
								JSONObject channel = channels.getJSONObject(j);
								JSONArray servers = channel
										.getJSONArray("arr");
								videoItems.add(new Contact(channel
										.getString("id"), channel
										.getString("name"), channel
										.getString("des"), channel
										.getString("img"), servers.toString(),
										servers.getJSONObject(0).getString("s"),
										servers.getJSONObject(0).getString("t"),
										category.getString("id"), category
												.getString("name")));
							}
						}

						// The first load creates the grid adapter; a refresh reuses the one
						// loadCachedVideos built and notifies it.
						if (isLoading) {
							final StickyGridHeadersGridView gridView = (StickyGridHeadersGridView) findViewById(R.id.gridView1);
							gridView.setOnScrollListener(new PauseOnScrollListener(
									ImageLoader.getInstance(), true, true));
							gridAdapter = new VideoGridAdapter(
									getApplicationContext(), videoItems);
							gridView.setAdapter(gridAdapter);
						} else {
							gridAdapter.setItems(videoItems);
							gridAdapter.notifyDataSetChanged();
						}
						final AutoCompleteTextView searchView = (AutoCompleteTextView) findViewById(R.id.clearableEditText1);
						SectionedListAdapter searchAdapter = new SectionedListAdapter(
								getApplicationContext(), new ArrayList<Contact>(
										videoItems));
						searchView.setThreshold(2);
						searchView.setAdapter(searchAdapter);
						searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapterView,
									View view,
									int position,
									long id) {
								searchView.setText("");
								if (!NetworkUtils
										.isNetworkAvailable(getApplicationContext()))
									return;
								serverIndex = 0;
								videoView.pause();
								findViewById(R.id.ll_info)
										.setVisibility(View.VISIBLE);
								((Button) findViewById(R.id.server))
										.setText("Server "
												+ (serverIndex + 1));
								Contact selectedItem = (Contact) adapterView.getItemAtPosition(position);
								((TextView) findViewById(R.id.TextView02)).setText(selectedItem.getName());
								progressBar.setVisibility(0);
								findViewById(R.id.TextView01).setVisibility(8);
								currentUrl = selectedItem.getUrl();
								serversJson = selectedItem.getServers();
								playCurrentUrl(selectedItem.getType());
								((InputMethodManager) getApplicationContext().getSystemService("input_method")).toggleSoftInput(1, 0);
								try {
									JSONArray serverArray = new JSONArray(
											serversJson);
									serverNames = new CharSequence[serverArray
											.length()];
									servers = new ArrayList<TextPair>(
											serverArray.length());
									for (int i = 0; i < serverArray
											.length(); i++) {
										JSONObject serverObject = serverArray
												.getJSONObject(i);
										serverNames[i] = ("Server: " + (i + 1));
										servers.add(new TextPair(
												serverObject
														.getString("s"),
												"Server " + (i + 1),
												serverObject
														.getString("t")));
									}
								} catch (Exception e) {
								}
							}
						});
						searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
								return true;
							}
						});
						// The raw, still-encoded response is cached under "lib_content" only after
						// the list has been built from it without error.
						SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LIBNOTIFY", 0).edit();
						editor.putString("lib_content", content);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure shows the retry button only on a loading fetch; a failed
					// refresh keeps the cached list on screen.
					if (isLoading)
						findViewById(R.id.button1).setVisibility(0);
				}
			}

			// A network failure hides the spinner, and only a loading fetch offers the retry
			// button.
			public final void onFailure(Throwable t, String content) {
				findViewById(R.id.progress_bar).setVisibility(8);
				if (isLoading)
					findViewById(R.id.button1).setVisibility(0);
				super.onFailure(t, content);
			}
		});
	}

}
