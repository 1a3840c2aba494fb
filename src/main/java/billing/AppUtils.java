/*
 * Static helpers for looking up drawables by name, launching activities, formatting numbers,
 * sizing dialogs, showing a toast, and composing an email through a mailto intent.
 */
package billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.raldetia.scooterexam.R;

import java.text.DecimalFormat;

public class AppUtils {

    public static int getResourceId(Context context, String packageName, String name) {
        // Returns 0 when no drawable with that name exists in the package.
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    public static void startActivityClearTop(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP finishes activities
        // above an existing instance of cls.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static String formatDecimal(float decimal) {
        // Keeps at most two fraction digits and drops trailing zeros: 3.456 gives "3.46", and 2.0
        // gives "2".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(decimal);
    }

    public static void setDialogFullWidth(Dialog dialog) {
        // set view width to the full screen width
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying first keeps the window's other attributes, so only the size changes.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public static void setDialogWidthPercent(Activity activity, Dialog dialog) {
        //
        // Set dialog width to 90% of the screen
        //
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        // For example, a screen 1080 px wide yields 972 px; height keeps the copied value.
        params.width = (int) (width * 0.90);
        window.setAttributes(params);
    }

    public static void showOldHistoryToast(Context context) {
        Toast.makeText(context, R.string.old_exam_history_message, Toast.LENGTH_SHORT).show();
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // SENDTO with a mailto URI limits handlers to email apps. Subject and body are encoded, so
        // spaces and ampersands survive.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        try {
            intent.setData(Uri.parse("mailto:" + to
                    + "?subject=" + Uri.encode(subject)
                    + "&body=" + Uri.encode(body)));
            // Failures such as having no matching app are swallowed, so the call then does
            // nothing.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
