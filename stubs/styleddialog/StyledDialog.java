// Stand-in for the styled dialog library's builder: collects texts, colour, icon and callback, then shows a DialogView.
package styleddialog;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import dialogs.DialogItem;
import dialogs.DialogView;
import display.DialogHeaderType;

public class StyledDialog {
    public interface ButtonCallback {
        void onClick(DialogView dialog, DialogItem which);
    }

    public static class DialogBuilder {
        private final Context context;
        private int title, description, headerColor, icon, positiveText, negativeText;
        private DialogHeaderType style = DialogHeaderType.HEADER_WITH_ICON;
        private ButtonCallback onPositive;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(@StringRes int res) { title = res; return this; }

        public DialogBuilder setDescription(@StringRes int res) { description = res; return this; }

        public DialogBuilder setHeaderColor(@ColorRes int res) { headerColor = res; return this; }

        public DialogBuilder setIcon(@DrawableRes int res) { icon = res; return this; }

        public DialogBuilder setStyle(DialogHeaderType type) { style = type; return this; }

        public DialogBuilder setPositiveText(@StringRes int res) { positiveText = res; return this; }

        public DialogBuilder setNegativeText(@StringRes int res) { negativeText = res; return this; }

        public DialogBuilder onPositive(ButtonCallback callback) { onPositive = callback; return this; }

        public DialogView show() {
            DialogView dialog = new DialogView(context, style,
                    headerColor == 0 ? 0xFF607D8B : context.getColor(headerColor),
                    icon == 0 ? null : context.getDrawable(icon),
                    text(title), text(description), text(positiveText), text(negativeText), onPositive);
            dialog.show();
            return dialog;
        }

        private CharSequence text(int res) {
            return res == 0 ? null : context.getText(res);
        }
    }
}
