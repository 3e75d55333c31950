/*
 * Drives Player_Activity under Robolectric through the y_month key it receives, one behaviour per
 * test. The tests cover background art per key, play and pause with progress, looping, the lock
 * overlay, the zoom restarted on resume, release on leave, folder creation, the offline retry that
 * queues a download, banner visibility and the list toast. Each test opens the activity with
 * open(). Time moves only through idle(), because the progress updates and the retry delay run on
 * the paused main looper.
 */
package com.zensavan.lalaey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Player_ActivityTest {

    /**
     * Runs before every test, and the play-to-end and progress timings below depend on this 1000
     * ms length.
     */
    @Before
    public void knowTheTracks() {
        // A device decodes the raw tracks; here each is a one-second track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * setup() runs create, start, post-create, resume and visible. The controller is returned so
     * tests can later drive pause, resume, stop and destroy.
     */
    private static ActivityController<Player_Activity> open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player_Activity.class).putExtra("y_month", key);
        return Robolectric.buildActivity(Player_Activity.class, intent).setup();
    }

    /**
     * Compares drawables by the resource id they were created from, since each inflation yields a
     * new object.
     */
    private static int art(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs every main-looper task that falls due within millis, such as progress updates or a
     * delayed retry.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void trackPlaysAndPausesWithProgressAndShowsPlayAtItsEnd() {
        Player_Activity player = open("y_monthe4").get();
        // Key y_monthe4 is expected to show back_player6. The no-internet panel stays hidden under
        // Robolectric's default connected network.
        assertEquals(R.drawable.back_player6, shadowOf(player.back_img.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, player.findViewById(R.id.no_internet).getVisibility());

        player.play_btn.performClick();
        assertTrue(player.mp.isPlaying());
        assertEquals(R.drawable.pause, art(player.play_btn));
        idle(500);
        // After 500 ms of the 1000 ms track, the bar reads 500 / 1000 × 10000 = 5000.
        assertEquals(5000, ((android.widget.ProgressBar) player.findViewById(R.id.progressBar)).getProgress());

        player.play_btn.performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.play, art(player.play_btn));

        player.play_btn.performClick();
        // Resuming at 500 ms and advancing 600 ms passes the 1000 ms end, so completion stops
        // playback and restores the play icon.
        idle(600);
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.play, art(player.play_btn));
    }

    @Test
    public void unknownKeyLeavesTheButtonsDoingNothing() {
        // y_monthe9 is one past the last key MainActivity can send, so no background is set.
        Player_Activity player = open("y_monthe9").get();
        assertNull(player.back_img.getBackground());
        // performClick returns false when a view has no click listener, which shows none was
        // attached.
        assertFalse(player.play_btn.performClick());
        assertFalse(player.repeat.performClick());
    }

    @Test
    public void repeatTogglesLooping() {
        Player_Activity player = open("y_monthe").get();
        // Each tap flips looping and swaps the icon between repeat2 (on) and repeat (off).
        player.repeat.performClick();
        assertTrue(player.mp.isLooping());
        assertEquals(R.drawable.repeat2, art(player.repeat));
        player.repeat.performClick();
        assertFalse(player.mp.isLooping());
        assertEquals(R.drawable.repeat, art(player.repeat));
    }

    @Test
    public void lockHidesTheControlsAndUnlockRestoresThem() {
        Player_Activity player = open("y_monthe").get();
        // isShown also checks every ancestor, so these controls count as hidden even if only a
        // parent container was set GONE.
        View[] controls = {player.play_btn, player.repeat, player.title, player.findViewById(R.id.progressBar)};
        player.lock.performClick();
        assertEquals(View.VISIBLE, player.lock_screen.getVisibility());
        assertEquals(View.VISIBLE, player.unlock.getVisibility());
        assertEquals(View.GONE, player.lock.getVisibility());
        for (View control : controls) {
            assertFalse(control.isShown());
        }
        player.unlock.performClick();
        assertEquals(View.GONE, player.lock_screen.getVisibility());
        assertEquals(View.GONE, player.unlock.getVisibility());
        for (View control : controls) {
            assertTrue(control.isShown());
        }
    }

    @Test
    public void everyResumeStartsTheZoomAgain() {
        ActivityController<Player_Activity> controller = open("y_monthe");
        Animation first = controller.get().back_img.getAnimation();
        assertNotNull(first);
        // Pausing and resuming must leave a different Animation object on the background, showing
        // the zoom was started afresh.
        controller.pause().resume();
        assertNotSame(first, controller.get().back_img.getAnimation());
    }

    @Test
    public void leavingStopsPlaybackAndReleasesThePlayer() {
        ActivityController<Player_Activity> controller = open("y_monthe");
        Player_Activity player = controller.get();
        // As on a device, a released player throws when it is asked for its position.
        shadowOf(player.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.play_btn.performClick();
        // Tearing down while playing must end in the released END state, with the icon reset to
        // play.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mp).getState());
        assertEquals(R.drawable.play, art(player.play_btn));
        // Running the looper after destroy lets any queued callback fire; under EMULATE, one that
        // queried the released player would throw and fail the test.
        idle(200);
    }

    @Test
    public void openingMakesTheMusicFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Lalaei");
        // The test relies on the folder being absent until the activity is opened.
        assertFalse(folder.exists());
        open("y_monthe");
        assertTrue(folder.isDirectory());
    }

    @Test
    public void withoutConnectionOnATabletRetryDownloadsTheFirstLink() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi-only tablet has no mobile network at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With mobile info removed and Wi-Fi disconnected, no network reports a connection.
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Player_Activity player = open("y_monthe").get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lyt_no_connection).getVisibility());
        // The spinner stays hidden until retry is tapped.
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());

        player.findViewById(R.id.bt_retry).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress_bar).getVisibility());
        idle(999);
        // The retry finishes the activity exactly 1000 ms after the tap: at 999 ms it is still
        // open, and one more millisecond finishes it.
        assertFalse(player.isFinishing());
        idle(1);
        assertTrue(player.isFinishing());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE));
        // A single request is queued, for the first entry of R.array.links.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(Uri.parse(player.getResources().getStringArray(R.array.links)[0]), request.getUri());
        // The title and description must match these strings exactly.
        assertEquals("لالایی", request.getTitle());
        assertEquals("درحال دانلود فایل صوتی", request.getDescription());
        // The file lands in the folder that opening the activity created.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Lalaei/lalaei.mp3")),
                request.getDestination());
    }

    @Test
    public void onlyAFilledRequestShowsTheBanner() throws Exception {
        TapsellBannerView banner = open("y_monthe").get().findViewById(R.id.banner);
        // The banner holds its listener in a private field with no getter, so reflection reads the
        // listener the activity registered and fires its callbacks directly.
        Field listener = TapsellBannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        TapsellBannerViewEventListener events = (TapsellBannerViewEventListener) listener.get(banner);
        events.onError("zone");
        events.onNoNetwork();
        events.onNoAdAvailable();
        // Error, no-network and no-ad callbacks all leave the banner hidden.
        assertEquals(View.GONE, banner.getVisibility());
        events.onRequestFilled();
        // Only a filled request makes the banner visible.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void listButtonSaysItComesLater() {
        Player_Activity player = open("y_monthe").get();
        // Calling list directly with a null View checks only the toast it shows.
        player.list(null);
        assertEquals("این دکمه تو ورژن های بعدی فعال میشه.", ShadowToast.getTextOfLatestToast());
    }
}
