package kk.tube.floatingplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kk.tube.floatingplayer.service.KK_FlotingPlyer_ChatHeadService;

/**
 * Registered by the floating player: screen off pauses it.
 */
public class ScreenReceiver extends BroadcastReceiver {

    // Kept here, as the context handed to onReceive need not be the service that registered it.
    private final KK_FlotingPlyer_ChatHeadService service;

    public ScreenReceiver(KK_FlotingPlyer_ChatHeadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.setPlayWhenReady(false);
        }
    }
}
