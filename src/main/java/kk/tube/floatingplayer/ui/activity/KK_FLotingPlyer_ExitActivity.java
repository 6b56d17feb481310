/*
 * exitApplication starts this activity in a new task with the app's task cleared, no animation and
 * no entry in recents. onCreate then finishes it at once, so no screen of the app stays in the
 * back stack.
 */
package kk.tube.floatingplayer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Closes the app: it clears the app's task and then finishes itself, leaving nothing behind.
 */
public class KK_FLotingPlyer_ExitActivity extends Activity {

    public static void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, KK_FLotingPlyer_ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishAndRemoveTask only exists from Lollipop on; older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
