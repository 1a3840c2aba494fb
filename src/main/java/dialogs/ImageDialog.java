/*
 * Dialog that shows one question's picture enlarged, with a three-digit number in the toolbar. The
 * picture is looked up by name in packageName from a type-dependent prefix plus the question's
 * extra field, then scaled for display.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import billing.AppUtils;

import com.raldetia.scooterexam.R;

import java.util.Locale;

import model.TextItem;

public class ImageDialog extends Dialog {

    private Context context;
    private TextItem question;
    private int type;
    private boolean useIndex;
    private String packageName;

    public ImageDialog(Context context, TextItem question, int type, boolean useIndex, String packageName) {
        super(context);

        this.context = context;
        this.question = question;
        this.type = type;
        this.useIndex = useIndex;
        this.packageName = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_iamge);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // With useIndex set, startIndex is used; otherwise the title, which must parse as an
        // integer. For example, 5 shows as 005, while 1234 keeps all four digits.
        int number = useIndex ? question.startIndex : Integer.parseInt(question.title);
        // show global index, otherwise, show exact question number
        toolbar.setTitle(String.format(Locale.getDefault(), "%03d", number));
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));

        ImageView imageView = findViewById(R.id.image_view);

        String prefix = type == 4 ? "ic_situation_" : "ic_sign_";
        int resId = AppUtils.getResourceId(context, packageName, prefix + question.extra);
        imageView.setBackgroundResource(resId);

        // Situation pictures (type 4) grow 1.3 times and all other types 3.5 times, larger than
        // the 2.5 that AnswerDialog uses for signs.
        if (type == 4) {
            imageView.setScaleX(1.3f);
            imageView.setScaleY(1.3f);
        } else {
            imageView.setScaleX(3.5f);
            imageView.setScaleY(3.5f);
        }
    }
}
