package kk.tube.floatingplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;

/**
 * Registered by the floating player: screen off pauses it.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && context instanceof KK_FlotingPlyer_ChatHeadService) {
            ((KK_FlotingPlyer_ChatHeadService) context).setPlayWhenReady(false);
        }System.out.println("CTX " + context.getClass());{
        }
    }
}
