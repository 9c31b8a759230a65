/*
 * Installs multidex as the base context attaches, then initializes the messaging service with this
 * application at creation.
 */
package com.galsavan.leap.keyboard;

import android.content.Context;

import com.notifications.firebase.services.MessagingService;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationClass extends androidx.multidex.MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        Intrinsics.checkParameterIsNotNull(base, "base");
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it follows super.attachBaseContext.
        androidx.multidex.MultiDex.install(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        MessagingService.Companion.initialize(this);
    }
}
