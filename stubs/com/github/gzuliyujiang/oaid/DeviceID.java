/*
 * Stand-in for the device-id library com.github.gzuliyujiang.oaid (not served by any registry):
 * a device with no OAID provider. Not part of the shipped program.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    /** No OAID provider on this device. */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    /** What the library gives before any provider answered: an empty id. */
    public static String getOAID() {
        return "";
    }
}
