/*
 * Implements xb.a_2 by forwarding every call unchanged to the single f_2 kept in field a. The only
 * extra work is in h, which passes a message naming the session to b_2.f().m when a.g fails, and
 * in g, which wraps what a.h returns in a k_2. The static factory i builds the usual f_2: a d_2
 * over the context, a JniNativeApi and an i_2 rooted at a directory under the app's files dir. The
 * constructor instead accepts any f_2.
 */
package com.google.firebase.crashlytics.ndk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import nc.d_2;
import nc.f_2;
import nc.i_2;
import nc.k_2;

import xb.b_2;
import xb.c_2;

public class a_2 implements xb.a_2 {

    /**
     * Directory name, with a leading dot, that i joins onto Context.getFilesDir() to get the
     * directory handed to i_2.
     */
    public static final String b = ".com.google.firebase.crashlytics-ndk";

    public final f_2 a;

    public a_2(@NonNull f_2 nativeApi) {
        this.a = nativeApi;
    }

    public static a_2 i(@NonNull Context context) {
        File ndkFilesDir = new File(context.getFilesDir(), b);
        f_2 nativeApi = new d_2(
                context,
                new JniNativeApi(context),
                new i_2(ndkFilesDir)
        );
        return new a_2(nativeApi);
    }

    @Override
    public boolean h(String sessionId) {
        boolean success = a.g(sessionId);
        // The same boolean is returned either way, so the caller still sees the failure after the
        // message is sent.
        if(!success){
            b_2.f().m("Failed to initialize Crashlytics NDK for session " + sessionId);
        }
        return success;
    }

    @Override
    public boolean a(@NonNull String sessionId) {
        return a.a(sessionId);
    }

    @Override
    public void b(@NonNull String sessionId, int signal, @NonNull String version,
                  int faultAddr, long timestamp, long uid, boolean armMode,
                  int captureTime, @NonNull String identifier, @NonNull String cpu) {
        a.b(sessionId, signal, version, faultAddr, timestamp, uid, armMode, captureTime, identifier, cpu);
    }

    @Override
    public void c(@NonNull String filePath, @NonNull String version, long addr) {
        a.c(filePath, version, addr);
    }

    @Override
    public boolean d(@NonNull String sessionId) {
        return a.d(sessionId);
    }

    @Override
    public void e(@NonNull String variant, @NonNull String model, @NonNull String cpu,
                  @NonNull String device, @NonNull String board, int ram, @NonNull String time) {
        a.e(variant, model, cpu, device, board, ram, time);
    }

    @Override
    public void f(@NonNull String identifier, @NonNull String versionCode,
                  @NonNull String versionName, boolean arch) {
        a.f(identifier, versionCode, versionName, arch);
    }

    @NonNull
    @Override
    public c_2 g(@NonNull String nativeReportPath) {
        return new k_2(a.h(nativeReportPath));
    }
}
