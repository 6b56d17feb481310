/*
 * Plays one video from an address in a VideoView with standard playback controls, using the id
 * extra as the screen title.
 */
package kk.tube.floatingplayer.offline;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import kk.tube.floatingplayer.R;

public class Funny_PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funny_activity_player);

        setTitle(getIntent().getCharSequenceExtra("id"));
        // String.valueOf turns a missing url extra into the text "null" rather than null.
        String url = String.valueOf(getIntent().getCharSequenceExtra("url"));

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the controller's bar over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        // start may be called before the video is prepared; VideoView begins playback once
        // preparation finishes.
        videoView.start();
    }
}
