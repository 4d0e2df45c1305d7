package com.google.android.gms.internal.gtm;

import android.content.Context;

import tag.TagManagerHolder;

/**
 * Stand-in for the Google Analytics / Tag Manager service core of Play services (its internal
 * singleton). Keeps the settings the app gives it; nothing is sent anywhere.
 */
public final class zzbv {
    private static zzbv instance;

    public final Context context;
    public final Settings settings = new Settings();
    private TagManagerHolder manager;

    private zzbv(Context context) {
        this.context = context;
    }

    // The singleton for the application.
    public static synchronized zzbv zzg(Context context) {
        if (instance == null) {
            instance = new zzbv(context.getApplicationContext());
        }
        return instance;
    }

    // The analytics entry object bound to this service.
    public synchronized TagManagerHolder zzc() {
        if (manager == null) {
            manager = new TagManagerHolder(this);
            TagManagerHolder.registry.add(manager);
        }
        return manager;
    }

    public Settings zzf() {
        return settings;
    }

    // Dispatch settings: zzl sets the local dispatch period in seconds.
    public static final class Settings {
        public int dispatchPeriodSeconds;

        public void zzl(int seconds) {
            dispatchPeriodSeconds = seconds;
        }
    }
}
