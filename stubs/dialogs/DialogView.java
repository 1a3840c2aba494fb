// Stand-in for the styled dialog library's dialog: coloured header (icon or title), description and two buttons.
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import display.DialogHeaderType;
import styleddialog.StyledDialog;

public class DialogView extends Dialog {
    public DialogView(Context context, DialogHeaderType style, int headerColor, Drawable icon, CharSequence title,
                      CharSequence description, CharSequence positiveText, CharSequence negativeText,
                      StyledDialog.ButtonCallback onPositive) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(headerColor);
        header.setPadding(pad, pad, pad, pad);
        root.addView(header);
        boolean withIcon = style != DialogHeaderType.HEADER_WITH_TITLE;
        if (withIcon && icon != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(icon);
            header.addView(image);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setPadding(pad, withIcon ? pad : 0, pad, 0);
        if (withIcon) {
            root.addView(titleView);
        } else {
            titleView.setTextColor(Color.WHITE);
            header.addView(titleView);
        }
        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setPadding(pad, pad, pad, pad);
        root.addView(descriptionView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        if (negativeText != null) {
            Button negative = new Button(context);
            negative.setText(negativeText);
            negative.setOnClickListener(v -> dismiss());
            buttons.addView(negative);
        }
        if (positiveText != null) {
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setOnClickListener(v -> {
                if (onPositive != null) {
                    onPositive.onClick(this, DialogItem.POSITIVE);
                }
                dismiss();
            });
            buttons.addView(positive);
        }
        setContentView(root);
    }
}
