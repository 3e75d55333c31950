/*
 * Starts the app the way the launcher does, using the package's launch intent, and checks that the
 * track list has nine rows. It then taps the first and last rows and checks the key each started
 * intent carries. Finally it opens Player_Activity with the last intent and checks the background
 * chosen for that key.
 */
package com.zensavan.lalaey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app from the manifest's launcher, as Android does, and opens the first and last tracks. */
    @Test
    public void launcherOpensPlayerWithPickedTrackKey() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zensavan.lalaey");
        // The activity class comes from the manifest's launch intent rather than being named in
        // the test, so the test also proves which class the manifest declares as the launcher.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // setContentView put the ListView as the only child of the content frame, so child 0 is
        // the list.
        ListView tracks = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(9, tracks.getCount());

        tracks.performItemClick(null, 0, 0);
        assertEquals("y_monthe", shadowOf(main).getNextStartedActivity().getStringExtra("y_month"));
        // getNextStartedActivity pops started intents in order, so the call below returns this
        // second tap's intent.
        tracks.performItemClick(null, 8, 8);
        Intent picked = shadowOf(main).getNextStartedActivity();
        assertEquals(Player_Activity.class.getName(), picked.getComponent().getClassName());
        assertEquals("y_monthe8", picked.getStringExtra("y_month"));

        // Without a provider, ShadowMediaPlayer knows no duration for a source, so each source
        // gets 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Player_Activity player = Robolectric.buildActivity(Player_Activity.class, picked).setup().get();
        assertEquals(R.drawable.back_player9, shadowOf(player.back_img.getBackground()).getCreatedFromResId());
    }
}
