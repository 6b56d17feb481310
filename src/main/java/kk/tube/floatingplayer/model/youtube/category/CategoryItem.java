/*
 * A category or genre with its id and a title. The title sits in a Snippet, so adapters read it
 * the same way as a video's title.
 */
package kk.tube.floatingplayer.model.youtube.category;

import kk.tube.floatingplayer.model.youtube.video.Snippet;

public class CategoryItem {

    private String id;
    private Snippet snippet;

    public CategoryItem(String id, String title) {
        this.id = id;
        this.snippet = new Snippet(title);
    }

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
