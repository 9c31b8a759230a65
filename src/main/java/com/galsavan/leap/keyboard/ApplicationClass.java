package com.galsavan.leap.keyboard;

import android.content.Context;

import com.notifications.firebase.services.MessagingService;

import g.s.c.h_2;

public final class ApplicationClass extends c.o.b_2 {
    @Override
    protected void attachBaseContext(Context base) {
        h_2.c(base, "base");
        super.attachBaseContext(base);
        c.o.a.k(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Runs once per process, after the base Application setup in super.onCreate has finished.
        MessagingService.Companion.initialize(this);
    }
}
