// Replacement of library Toasty (not served): the five toast kinds the app shows, through Android's Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Every kind shows a plain Android toast here; Toasty draws its own styled layout.
 */
public class Toasty {
    public static Toast normal(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message);
    }

    private static Toast make(Context context, CharSequence message) {
        return Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT);
    }
}
