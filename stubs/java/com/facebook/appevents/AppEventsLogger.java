// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): AppEventsLogger.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

/**
 * Keeps and logs the app events it is given (one queue for all loggers, as the SDK has); sends
 * nothing.
 */
public class AppEventsLogger {

    private static final List<String> LOG = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        print("logEvent " + eventName + " " + text(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        print("logPurchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + text(parameters));
    }

    /** Every event it was handed, one a line, oldest first. */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static String text(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        if (b != null) {
            for (String key : new TreeSet<>(b.keySet())) {
                sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(b.get(key));
            }
        }
        return sb.append('}').toString();
    }

    private static void print(String line) {
        synchronized (LOG) {
            LOG.add(line);
        }
        System.out.println("[AppEventsLogger] " + line);
    }
}
