/*
 * Shows the track names from R.array.tracks in a full-screen list built in code. A tap starts
 * Player_Activity with a y_month extra whose value comes from the tapped row's position.
 */
package com.zensavan.lalaey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** Launcher: lists the nine tracks and opens Player_Activity with the picked track's key. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView tracks = new ListView(this);
        tracks.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.tracks)));
        tracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first track's key is y_monthe, the others y_monthe1 … y_monthe8.
                Intent intent = new Intent(MainActivity.this, Player_Activity.class);
                // The position is the row's index in R.array.tracks, so position 8 sends y_monthe8
                // and position 0 sends the bare key.
                intent.putExtra("y_month", "y_monthe" + (position == 0 ? "" : position));
                startActivity(intent);
            }
        });
        // The list itself becomes the content view, with no layout file behind it.
        setContentView(tracks);
    }
}
