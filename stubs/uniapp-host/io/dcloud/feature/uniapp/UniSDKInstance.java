package io.dcloud.feature.uniapp;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the uni-app runtime's page instance (the runtime is not served): holds the page's
 * Activity and the listener that receives the events its components fire.
 */
public class UniSDKInstance {
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Activity activity;
    private final EventListener listener;

    public UniSDKInstance(Activity activity, EventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Activity getContext() {
        return activity;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        listener.onEvent(type, params);
    }
}
