package com.fenrelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Utils {

    private static Context context;

    /** Given the game's activity before any text asset is read. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** A text asset's content without surrounding blanks; "" when it cannot be read. */
    public static String getTxt(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the callback later on the main thread, also when called from it. */
    public static void runOnMain(Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
    }
}
