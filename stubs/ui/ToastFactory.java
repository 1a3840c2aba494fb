// Stand-in for the app's toast helper library: a plain Toast (the icon flag is ignored).
package ui;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    public static Toast makeToast(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}
