/*
 * Stand-in for the device: the README's start command. It starts the stand-in server on loopback,
 * points the app at it, opens the launcher activity under Robolectric as a device would, follows
 * it to the next screen and prints what that screen shows. -Dstart.activity=CLASS (relative to
 * kk.tube.floatingplayer, e.g. offline.Funny_MainActivity) opens that screen instead.
 */
package kk.tube.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.net.NetworkUtil;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_SplashActivity;
import kk.tube.stub.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty(NetworkUtil.SERVER_PROPERTY, server.baseUrl());
        SoLoader.setInTestMode();
        ShadowSettings.setCanDrawOverlays(true);
        System.out.println("Stand-in server: " + server.baseUrl());

        Intent next;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Activity splash = Robolectric.buildActivity(KK_FLotingPlyer_SplashActivity.class).setup().get();
            System.out.println("Launcher: " + splash.getClass().getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        } else {
            next = new Intent().setClassName(RuntimeEnvironment.getApplication(), "kk.tube.floatingplayer." + name);
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");

        TabLayout tabs = screen.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            View custom = tab.getCustomView();
            System.out.println("Tab " + i + ": " + (custom != null ? ((TextView) custom.findViewById(R.id.tabtext)).getText() : tab.getText()));
        }

        long end = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < end && (list == null || list.getChildCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(screen.getWindow().getDecorView());
            Thread.sleep(50);
        }
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView title = item.findViewById(R.id.title);
            TextView album = item.findViewById(R.id.album_id);
            System.out.println("  " + (title != null ? title.getText() : "album " + album.getText()));
        }
        server.stop();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
