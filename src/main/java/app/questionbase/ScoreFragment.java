package app.questionbase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import billing.AppUtils;

import com.raldetia.scooterexam.R;

/**
 * Shown over a submitted exam: its score, "exam again" (a result for ExamFragment, which starts a
 * new exam) and "done" (back to the reviewed exam).
 */
public class ScoreFragment extends BaseFragment {

    private int score;

    public static ScoreFragment newInstance(int score) {
        ScoreFragment fragment = new ScoreFragment();
        fragment.score = score;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score, container, false);
        TextView scoreText = view.findViewById(R.id.txt_score);
        // With a score of 2 the text reads "2 分".
        scoreText.setText(getString(R.string.score_text, AppUtils.formatDecimal(score)));
        // The Intent carries nothing. The result itself tells ExamFragment to start a new exam.
        view.findViewById(R.id.btn_exam_again).setOnClickListener(v -> finishWithResult(new Intent()));
        // Returns to the exam behind, now in review.
        view.findViewById(R.id.btn_done).setOnClickListener(v -> goBack());
        return view;
    }
}
