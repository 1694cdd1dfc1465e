package com.zaldevo.card.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts on the application context, so any screen can call it statically.
 */
public class Toaster {

    private static Context sContext;

    /**
     * Called once by the application before any toast is shown.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void toast(String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(sContext.getString(resId));
    }
}
