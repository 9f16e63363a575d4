package com.solletor.videoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solletor.videoplayer.R;

/**
 * The exit screen, left as the only activity after the album list; Start opens the list again and
 * Back leaves the app.
 */
public class BackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BackActivity.this, AlbumListActivity.class));
                // Finishing here leaves the new list as the only activity, since the list's own
                // Back clears the task before it opens this screen.
                finish();
            }
        });
    }
}
