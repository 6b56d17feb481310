/* Stand-in for the five-stars rating dialog: counts calls and, once due, asks for a 1-5 star rating. */
package angtrim.com.fivestarslibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog {

    private static final String PREFS_NAME = "five_stars_dialog";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_DONE = "done";
    private static final String KEY_DECLINED = "declined";

    private final Context context;
    private final String rateUrl;
    private final SharedPreferences prefs;
    private String rateText;
    private String title;
    private boolean forceMode;
    private int upperBound = 4;
    private NegativeReviewListener negativeReviewListener;

    public FiveStarsDialog(Context context, String rateUrl) {
        this.context = context;
        this.rateUrl = rateUrl;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** When true, every rating opens the store and the listener is never called. */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /** Ratings up to and including this many stars go to the negative review listener. */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    /** Counts this call; shows the dialog once the count reaches n, unless rated or declined. */
    public void showAfter(int n) {
        int count = prefs.getInt(KEY_SHOW_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_SHOW_COUNT, count).commit();
        if (count >= n && !prefs.getBoolean(KEY_DONE, false) && !prefs.getBoolean(KEY_DECLINED, false)) {
            show();
        }
    }

    private void show() {
        // The message, then the stars (wrapped, as a wider bar would draw more stars).
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(rateText);
        layout.addView(message);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each button also closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("OK", (dialog, which) -> onRated((int) ratingBar.getRating()))
                .setNegativeButton("Never", (dialog, which) -> prefs.edit().putBoolean(KEY_DECLINED, true).commit())
                .setNeutralButton("Not now", null)
                .show();
    }

    private void onRated(int stars) {
        prefs.edit().putBoolean(KEY_DONE, true).commit();
        if (!forceMode && stars <= upperBound) {
            if (negativeReviewListener != null) {
                negativeReviewListener.onNegativeReview(stars);
            }
        } else {
            openStore();
        }
    }

    private void openStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl)));
        } catch (ActivityNotFoundException e) {
            // No app can open the store link; nothing else to do.
        }
    }
}
