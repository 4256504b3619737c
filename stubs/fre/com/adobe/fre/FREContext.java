// Stand-in for the Adobe AIR runtime's API (com.adobe.fre). The runtime, here the host example,
// sets the entry activity and the listener that takes the status events.
package com.adobe.fre;

import android.app.Activity;
import android.content.res.Resources;

import java.util.Map;

public abstract class FREContext {

    /** Receives what dispatchStatusEventAsync hands to ActionScript. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    public static Activity sActivity;
    public static StatusEventListener sStatusEventListener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return sActivity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (sStatusEventListener != null) sStatusEventListener.onStatusEvent(code, level);
    }

    /** name is "type.name", as in "layout.main". */
    public int getResourceId(String name) throws IllegalArgumentException, Resources.NotFoundException, IllegalStateException {
        int dot = name.indexOf('.');
        if (dot < 0) throw new IllegalArgumentException(name);
        int id = sActivity.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot), sActivity.getPackageName());
        if (id == 0) throw new Resources.NotFoundException(name);
        return id;
    }
}
