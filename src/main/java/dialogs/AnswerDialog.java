/*
 * Dialog that shows the correct answer to one exam question: a toolbar with the exam name and a
 * zero-padded question number, an answer icon, the question label and the answer text at the given
 * size, and an optional scaled image. onCreate inflates the layout and finds the views before
 * calling the setters, so those setters hit null views if called before the dialog is created.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import billing.AppUtils;

import com.raldetia.scooterexam.R;

import java.util.Locale;

import model.TextItem;

public class AnswerDialog extends Dialog {

    private Context context;

    private String examName;
    private String packageName;
    private TextItem question;
    private int questionType;
    private String answerText;
    private int textSize;

    private ImageView answerImage;
    private RelativeLayout questionImageLayout;
    private ImageView image;
    private TextView titleView;
    private TextView seeAnswerView;

    public AnswerDialog(@NonNull Context context, String examName, TextItem question, int questionType, String packageName, String answerText, int textSize) {
        super(context);

        this.context = context;
        this.examName = examName;
        this.question = question;
        this.questionType = questionType;
        this.packageName = packageName;
        this.answerText = answerText;
        this.textSize = textSize;
    }

    /**
     * Maps the answer code to an icon: "o", "x", "1" and "2" each have their own drawable, and any
     * other string, such as "3", falls to ic_ans_3. A null answer throws NullPointerException at
     * equals.
     */
    public void setAnswerImage(String answer) {
        int resId;
        if (answer.equals("o")) {
            resId = R.drawable.ic_ans_o;
        } else if (answer.equals("x")) {
            resId = R.drawable.ic_ans_x;
        } else if (answer.equals("1")) {
            resId = R.drawable.ic_ans_1;
        } else if (answer.equals("2")) {
            resId = R.drawable.ic_ans_2;
        } else {
            resId = R.drawable.ic_ans_3;
        }

        answerImage.setImageResource(resId);
    }

    public void setAnswerText(String answer) {
        seeAnswerView.setText(answer);
        seeAnswerView.setTextSize(textSize);
    }

    /**
     * Types 0 and 1 hide the image area. Every other type builds a drawable name from a prefix
     * plus item.extra and looks it up by name in packageName.
     */
    public void showImage(int type, TextItem item) {
        if (type == 0 || type == 1) { // these types have no image
            questionImageLayout.setVisibility(View.GONE);
        } else {
            questionImageLayout.setVisibility(View.VISIBLE);

            // Type 4 uses situation pictures and all other image types use sign pictures; for
            // example, type 4 with extra "12" gives ic_situation_12.
            String prefix = type == 4 ? "ic_situation_" : "ic_sign_";

            int imageId = AppUtils.getResourceId(context, packageName, prefix.concat(item.extra));
            image.setBackgroundResource(imageId);

            // Scale follows the questionType field, which onCreate also passes as type: situation
            // images grow 1.3 times, sign images 2.5 times.
            if (questionType == 4) {
                image.setScaleX(1.3f);
                image.setScaleY(1.3f);
            } else {
                image.setScaleX(2.5f);
                image.setScaleY(2.5f);
            }

        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setTextSize(textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_correct_answer);

        answerImage = findViewById(R.id.iv_answer);
        questionImageLayout = findViewById(R.id.question_image_layout);
        image = findViewById(R.id.iv_image);
        titleView = findViewById(R.id.txt_title);
        seeAnswerView = findViewById(R.id.txt_see_answer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The question title must parse as an integer or parseInt throws NumberFormatException;
        // for example, exam "A" with title "7" shows "A 007".
        toolbar.setTitle(String.format(Locale.getDefault(), "%s %03d", examName, Integer.parseInt(question.title)));
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));

        //set answer image
        setAnswerImage(question.description);
        //set title and see answer
        setTitleText(question.label);
        setAnswerText(answerText);
        //set image
        showImage(questionType, question);
    }
}
