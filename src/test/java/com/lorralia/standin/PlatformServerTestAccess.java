package com.lorralia.standin;

import java.util.Map;

/** Lets tests set what the platform server stand-in answers (init popup, paid orders). */
public final class PlatformServerTestAccess {

    private PlatformServerTestAccess() {
    }

    public static void setKefuPopup(Map<String, String> popup) {
        PlatformServer.kefuPopup = popup;
    }

    public static void setOrdersPaid(boolean paid) {
        PlatformServer.ordersPaid = paid;
    }
}
