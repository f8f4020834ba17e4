/*
 * Stand-in for the device-id library com.github.gzuliyujiang.oaid (not served by any registry):
 * a device with no OAID provider. Not part of the shipped program.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    /** The library hooks into the application here; with no provider there is nothing to hook. */
    public static void register(Application application) {
    }
}
