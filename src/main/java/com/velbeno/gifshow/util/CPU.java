/*
 * Exposes three native routines from a library loaded at class initialization, plus a class-locked
 * wrapper for the clock call.
 */
package com.velbeno.gifshow.util;

import android.content.Context;

public abstract class CPU {

    // Serialized access to the native clock routine
    public static synchronized String readClock(final Context main, final byte[] magic,
                                                   final int length) {
        // The length argument becomes the native start parameter.
        return getClock(main, magic, length);
    }

    public static native String getClock(Context main, byte[] magic, int start);

    public static native int getCheckRes(Context context, int bit);

    public static native String getMagic(Context context, int version);

    static {
        // Runs once when the class initializes, so the native methods can bind before first use.
        System.loadLibrary("core");
    }
}
