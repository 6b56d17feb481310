/*
 * The categories an answer lists, returned as stored without copying.
 */
package kk.tube.floatingplayer.model.youtube.category;

import java.util.List;

public class CategoryResp {

    private List<CategoryItem> items;

    public List<CategoryItem> getItems() {
        return items;
    }
}
