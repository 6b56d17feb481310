/*
 * The only part of a video or category this app reads: its title.
 */
package kk.tube.floatingplayer.model.youtube.video;

public class Snippet {

    private String title;

    public Snippet(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
