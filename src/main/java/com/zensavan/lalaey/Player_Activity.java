/*
 * Plays one of nine bundled audio tracks, chosen by the "y_month" string extra, over a slowly
 * zooming background image, with play/pause, a loop toggle, a progress bar and a lock overlay that
 * hides the controls. onCreate first finds the views and reads the extra, then loads the matching
 * track into the shared MediaPlayer field and wires the buttons to it, so that order must hold.
 * While the track plays, a Handler repeatedly posts a runnable that copies the playback position
 * to the bar. With no mobile or Wi-Fi connection, a retry panel appears; retrying downloads the
 * first configured link through the system download manager and then closes the activity.
 */
package com.zensavan.lalaey;

import android.app.DownloadManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensavan.lalaey.utils.MusicUtils;

import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;

import java.io.File;
import java.io.IOException;

public class Player_Activity extends AppCompatActivity {

    ConstraintLayout lock_screen;
    ImageView lock, unlock;
    Animation animZoomIn, top, fadeout;
    private ProgressBar song_progressbar;
    /**
     * Created while the activity is constructed on the main thread, so every posted runnable,
     * including the progress updater, runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * This first player is released and replaced in initComponent and again in initClicksOffline,
     * so listeners must be attached only after the final replacement.
     */
    MediaPlayer mp = new MediaPlayer();
    private MusicUtils utils;
    ImageView back_img, play_btn,repeat,title;
    String[] links;
    String y_month;
    /**
     * Tracks the loop state for the repeat button; true means looping is off.
     */
    boolean repeatOff = true;
    int downloadId;
    String path;
    private LinearLayout no_internet;
    private ProgressBar progress_bar;
    private LinearLayout lyt_no_connection;
    private Button bt_retry;

    /**
     * Reschedules itself every 100 ms, about ten updates a second, only while playing; after a
     * pause the chain stops and the next play tap posts it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            updateTimerAndSeekbar();
            // keep updating the progress while playback continues
            if (mp.isPlaying()) {
                mHandler.postDelayed(this, 100);
            }
        }
    };
    ImageView stars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_);
        // initComponent must run before initClicksOffline, because that method reads y_month and
        // the views set here.
        initComponent();
        createFolder();
        initClicksOffline();
        addview();
        // The offline panel only overlays the screen; the bundled track stays loaded and playable.
        if (!isInternetConnection()) {
            noInternet();
        }
        // The overlay starts hidden; the lock and unlock buttons below swap it in and out together
        // with the playback controls.
        lock_screen.setVisibility(View.GONE);
        // Locking shows the overlay and hides play, repeat, title and the bar, leaving only unlock
        // visible; the bar uses INVISIBLE so its space stays reserved.
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock_screen.setVisibility(View.VISIBLE);
                lock.setVisibility(View.GONE);
                unlock.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.GONE);
                repeat.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                song_progressbar.setVisibility(View.INVISIBLE);
            }
        });
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock_screen.setVisibility(View.GONE);
                lock.setVisibility(View.VISIBLE);
                unlock.setVisibility(View.GONE);
                play_btn.setVisibility(View.VISIBLE);
                repeat.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                song_progressbar.setVisibility(View.VISIBLE);
            }
        });

    }
    /**
     * Each string selects a background and a raw track, for example "y_monthe4" gives back_player6
     * and hudy_5. The tests are separate ifs, but the values differ, so at most one branch runs.
     * If none matches, mp stays the unprepared player from initComponent and the buttons get no
     * listeners. y_month must be non-null, since equals is called on it.
     */
    public void initClicksOffline() {
        if (y_month.equals("y_monthe")) {
            back_img.setBackgroundResource(R.drawable.back_player);
            // The previous player is released before a new one is created from the raw resource,
            // so the old instance's native resources are freed; buttonPlayerAction then binds the
            // listeners to the new instance.
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_1);
            buttonPlayerAction();
        }
        if (y_month.equals("y_monthe1")) {
            back_img.setBackgroundResource(R.drawable.back_player2);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_2);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe2")) {
            back_img.setBackgroundResource(R.drawable.back_player3);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_3);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe3")) {
            back_img.setBackgroundResource(R.drawable.back_player4);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_4);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe4")) {
            back_img.setBackgroundResource(R.drawable.back_player6);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_5);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe5")) {
            back_img.setBackgroundResource(R.drawable.back_player5);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_6);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe6")) {
            back_img.setBackgroundResource(R.drawable.back_player7);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_7);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe7")) {
            back_img.setBackgroundResource(R.drawable.back_player8);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_8);
            buttonPlayerAction();

        }
        if (y_month.equals("y_monthe8")) {
            back_img.setBackgroundResource(R.drawable.back_player9);
            mp.release();
            mp = MediaPlayer.create(this, R.raw.hudy_9);
            buttonPlayerAction();

        }
    }

    @Override
    protected void onResume() {
        // Starting the animation on every resume restarts the background zoom whenever the
        // activity returns to the front.
        startAnimation();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only if it is still running; the player is released either way.
        if (mp.isPlaying()){
            mp.stop();
            play_btn.setImageResource(R.drawable.play);

        }
        // The updater is removed before release so that no pending run calls isPlaying on a
        // released player, which would throw IllegalStateException.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mp.release();
    }

    public void startAnimation() {
        animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        animZoomIn.setRepeatCount(Animation.INFINITE);
        // Except for repeat, each callback loads a fresh infinite zoom animation and starts it on
        // back_img. The new animation has no listener, so these callbacks fire only for the first
        // one. Every repeat of that first animation shows a toast.
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animZoomIn = AnimationUtils.loadAnimation(Player_Activity.this, R.anim.zoom_in);
                animZoomIn.setRepeatCount(Animation.INFINITE);
                back_img.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animZoomIn = AnimationUtils.loadAnimation(Player_Activity.this, R.anim.zoom_in);
                animZoomIn.setRepeatCount(Animation.INFINITE);
                back_img.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Toast.makeText(Player_Activity.this, "repeat", Toast.LENGTH_SHORT).show();
            }
        });
        back_img.startAnimation(animZoomIn);
    }

    /**
     * createFolder runs again here so that path is set and the folder exists before it is used as
     * the destination.
     */
    public void downloadFile() {
        createFolder();
        DownloadManager mgr = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        // Always downloads the first entry of the links array to lalaei.mp3 in the Lalaei folder
        // that createFolder leaves in path.
        Uri downloadUri = Uri.parse(links[0]);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle("لالایی");
        request.setDescription("درحال دانلود فایل صوتی");
        request.setDestinationUri(Uri.fromFile(new File(path, "lalaei.mp3")));
        mgr.enqueue(request);
        // The activity closes right after enqueueing; the download continues in the system
        // service, and nothing here observes its completion.
        finish();
    }

    /**
     * Binds the play, repeat and completion handlers to whatever player mp holds at the time of
     * the call. The click handlers read mp when they run, but the completion listener belongs to
     * this instance only.
     */
    private void buttonPlayerAction() {
        play_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check for already playing

                if (mp.isPlaying()) {
                    mp.pause();
                    // Changing button image to play button
                    play_btn.setImageResource(R.drawable.play);
                } else {
                    // Resume song
                    mp.start();
                    // Changing button image to pause button
                    play_btn.setImageResource(R.drawable.pause);
                    // Posting the updater on each play tap restarts the progress chain that stops
                    // on its own once playback pauses or ends.
                    mHandler.post(mUpdateTimeTask);
                }
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // repeatOff starts true, so the first tap turns looping on.
                if (repeatOff) {
                    repeatOff = false;
                    mp.setLooping(true);
                    repeat.setImageResource(R.drawable.repeat2);
                } else {
                    mp.setLooping(false);
                    repeat.setImageResource(R.drawable.repeat);
                    repeatOff = true;
                }
            }
        });
        // Any completion shows play again; a looping track never completes.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                play_btn.setImageResource(R.drawable.play);
            }
        });
    }

    private void updateTimerAndSeekbar() {
        long totalDuration = mp.getDuration();
        long currentDuration = mp.getCurrentPosition();
        // The helper's value is cast to int and applied to a bar whose maximum initComponent sets
        // to 10000.
        int progress = (int) (utils.getProgressSeekBar(currentDuration, totalDuration));
        song_progressbar.setProgress(progress);

    }

    public void createFolder() {
        // The path ends with a slash and sits directly under the external storage root.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Lalaei" + "/";
        File file = new File(path);
        // The folder is made only when nothing exists at the path; mkdir creates just the last
        // directory level.
        if (!file.exists()) {
            try {
                file.mkdir();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi count; any other connected network type returns false, and a type
        // the device lacks gives null here and counts as not connected.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * no_internet must already be found by initComponent; the other panel views are found here on
     * first use.
     */
    private void noInternet() {
        progress_bar = findViewById(R.id.progress_bar);
        lyt_no_connection = findViewById(R.id.lyt_no_connection);
        bt_retry = findViewById(R.id.bt_retry);

        // The spinner starts hidden and the no-connection layout visible, so the user first sees
        // the retry button.
        no_internet.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        lyt_no_connection.setVisibility(View.VISIBLE);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap schedules its own delayed download, so repeated taps within the delay
                // can enqueue more than one request.
                progress_bar.setVisibility(View.VISIBLE);
                lyt_no_connection.setVisibility(View.GONE);
                // The spinner shows for 1000 ms before the download starts, and downloadFile then
                // closes the activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_bar.setVisibility(View.GONE);
                        lyt_no_connection.setVisibility(View.GONE);
                        // createFolder runs again inside downloadFile, so calling it here only
                        // sets the same path once more.
                        createFolder();
                        downloadFile();
                    }
                }, 1000);
            }
        });
    }

    private void initComponent() {
        song_progressbar = findViewById(R.id.progressBar);
        back_img = findViewById(R.id.unlock_bt);
        // The bar starts empty with a range of 0 to 10000, the scale that updateTimerAndSeekbar
        // writes into.
        song_progressbar.setProgress(0);
        play_btn = findViewById(R.id.play_btn);
        song_progressbar.setMax(10000);
        links = getResources().getStringArray(R.array.links);
        lock = findViewById(R.id.lock_bt);
        unlock = findViewById(R.id.imageView15);
        lock_screen = findViewById(R.id.lock_layout);
        no_internet = findViewById(R.id.no_internet);
        repeat = findViewById(R.id.imageView9);
        title = findViewById(R.id.imageView8);
        // The extra is read once here; initClicksOffline uses it to choose the track.
        y_month = getIntent().getStringExtra("y_month");
        // Releases the player made by the field initializer before replacing it, so only one
        // native player is held at a time.
        mp.release();
        mp = new MediaPlayer();
        utils = new MusicUtils();

    }
    public void addview() {
        // The banner is revealed only when a request is filled; errors, no network and no ad leave
        // it as it is, with no retry.
        final TapsellBannerView banner = findViewById(R.id.banner);

        banner.loadAd(
                this,
                "YOUR_TAPSELL_ZONE_ID",
                TapsellBannerType.BANNER_320x50
        );

        banner.setEventListener(new TapsellBannerViewEventListener() {
            @Override
            public void onError(String zoneId) {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onNoAdAvailable() {
            }

            @Override
            public void onRequestFilled() {
                banner.showBannerView();
            }

            @Override
            public void onHideBannerView() {

            }
        });
    }
    /**
     * It takes a single View, the shape Android uses for click handlers named in a layout, and it
     * only shows a toast.
     */
    public void list(View view) {

        Toast.makeText(this, "این دکمه تو ورژن های بعدی فعال میشه.", Toast.LENGTH_SHORT).show();
    }
}
