/*
 * Stores the playing queue in one SQLite table, where the autoincrement _id gives the order of
 * saving. One shared instance is built on the application context. Saving inserts a row and writes
 * the new row id back into the item. Each lookup runs a query, turns rows into FeedItems with read
 * and closes the cursor before calling back. Callbacks run synchronously on the caller's thread,
 * once per call: onSuccess with data, or onDataNotAvailable when no row matched.
 */
package kk.tube.floatingplayer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import kk.tube.floatingplayer.model.youtube.video.FeedItem;
import kk.tube.floatingplayer.model.youtube.video.Snippet;

/**
 * {@link FeedDb} in SQLite.
 */
public class FeedDbSource extends SQLiteOpenHelper implements FeedDb {

    private static final String DATABASE_NAME = "feed.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "feed_item";
    /**
     * read depends on this order: index 0 is _id, 1 is youtube_id and 2 is title.
     */
    private static final String[] COLUMNS = {"_id", "youtube_id", "title"};

    private static FeedDbSource instance;

    public static synchronized FeedDbSource getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to whichever
            // Activity first asked for it.
            instance = new FeedDbSource(context.getApplicationContext());
        }
        return instance;
    }

    private FeedDbSource(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, youtube_id TEXT NOT NULL, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public long saveVideoFeedItem(FeedItem feedItem) {
        ContentValues values = new ContentValues();
        values.put("youtube_id", feedItem.getYoutubeId());
        values.put("title", feedItem.getSnippet().getTitle());
        // insert gives the new row id, or -1 on an error, and that value becomes both the item's
        // local id and the return value.
        feedItem.setLocalId(getWritableDatabase().insert(TABLE, null, values));
        return feedItem.getLocalId();
    }

    @Override
    public void getVideoFeedItem(long id, CallbackLoadData<FeedItem> callback) {
        deliverFirst(getReadableDatabase().query(TABLE, COLUMNS, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null), callback);
    }

    @Override
    public void getNextVideoFeedItem(long id, CallbackLoadData<FeedItem> callback) {
        // Takes the smallest _id above the given one. With rows 1, 3 and 5 and id 3, ordering by
        // _id and limiting to one row gives row 5. With id 5 nothing matches, so
        // onDataNotAvailable is called.
        deliverFirst(getReadableDatabase().query(TABLE, COLUMNS, "_id > ?",
                new String[]{String.valueOf(id)}, null, null, "_id", "1"), callback);
    }

    @Override
    public void getVideoFeedItems(CallbackLoadData<List<FeedItem>> callback) {
        List<FeedItem> feedItems = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                feedItems.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        if (feedItems.isEmpty()) {
            callback.onDataNotAvailable();
        } else {
            callback.onSuccess(feedItems);
        }
    }

    private static void deliverFirst(Cursor cursor, CallbackLoadData<FeedItem> callback) {
        FeedItem feedItem = null;
        // The finally closes the cursor even if read throws, and the callback only runs after the
        // cursor is closed.
        try {
            if (cursor.moveToFirst()) {
                feedItem = read(cursor);
            }
        } finally {
            cursor.close();
        }
        if (feedItem == null) {
            callback.onDataNotAvailable();
        } else {
            callback.onSuccess(feedItem);
        }
    }

    private static FeedItem read(Cursor cursor) {
        FeedItem feedItem = new FeedItem(cursor.getString(1), new Snippet(cursor.getString(2)));
        feedItem.setLocalId(cursor.getLong(0));
        return feedItem;
    }
}
