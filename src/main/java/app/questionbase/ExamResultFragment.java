/*
 * Shows one past exam read-only, taken from ExamRepository's history list after it is put newest
 * first, and its score. onCreateView must run first to find the views; onActivityCreated then
 * binds the chosen sample's items to ExamResultAdapter, which reuses
 * QuestionListFragment.QuestionViewHolder with every choice locked. A retake button blanks each
 * item's recorded answer and opens ExamFragment with those items, while the bottom sheet is held
 * collapsed.
 */
package app.questionbase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.SampleList;
import model.TextItem;
import model.TimedSample;

import prefs.PrefStore;

import billing.AppUtils;
import billing.ExamRepository;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.raldetia.scooterexam.BaseActivity;
import com.raldetia.scooterexam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamResultFragment extends BaseFragment {

    private Toolbar toolbar;
    private TextView examAgainView;
    private RecyclerView recyclerView;
    private TextView scoreText;
    private LinearLayout submitLayout;
    private LinearLayout scoreLayout;
    private LinearLayout bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;

    private int examIndex;

    /**
     * The index counts into the history after it is reversed, so 0 is the newest exam.
     */
    public static ExamResultFragment newInstance(int examIndex) {
        ExamResultFragment fragment = new ExamResultFragment();
        Bundle args = new Bundle();
        args.putInt("examIndex", examIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.main_exam_history);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    private void onNavigationClick(View view) {
        goBack();
    }

    /**
     * addAll copies only references, so blanking tag here also blanks the answers on the TextItem
     * objects in history.items. An empty tag is what selectAnswer treats as no answer.
     */
    private void resetExam(TimedSample history, DialogInterface dialog, int which) {
        List<TextItem> clearedItems = new ArrayList<>();
        clearedItems.addAll(history.items);
        for (TextItem clearedItem : clearedItems) {
            clearedItem.tag = "";
        }
        openFragment(ExamFragment.newInstance(clearedItems));
    }

    /**
     * The negative button has no listener, so Cancel only closes the dialog.
     */
    private void showRetakeDialog(TimedSample history, View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.exam_again)
                .setMessage(R.string.exam_again_message)
                .setIcon(R.drawable.ic_edit)
                .setPositiveButton(R.string.exam_again, (dialog, which) -> resetExam(history, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();

        SampleList sampleList = ExamRepository.getExamHistory();
        // Reverses the repository's list in place, so newest sample comes first and examIndex
        // counts from the newest; if getExamHistory returns a shared list, each call flips it
        // again.
        Collections.reverse(sampleList.samples);
        // Throws if examIndex is outside the list; examIndex is kept in the arguments, so a
        // recreated fragment reads the same one.
        examIndex = getArguments().getInt("examIndex");
        TimedSample history = sampleList.samples.get(examIndex);

        // Both answer tables are passed in; the adapter picks one per item by question type.
        ExamResultAdapter adapter = new ExamResultAdapter(getContext(), history.items,
                getRuleTrueFalseAnswers(), getSignTrueFalseAnswers());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        // The same layout as the exam screen is used, so the submit bar is hidden and the score
        // bar shown to switch it into result mode.
        examAgainView.setVisibility(View.VISIBLE);
        examAgainView.setOnClickListener(v -> showRetakeDialog(history, v));

        submitLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);

        // The score comes from the sample's weight, formatted by AppUtils before going into the
        // score_text string.
        String score = AppUtils.formatDecimal(history.weight);
        scoreText.setText(getString(R.string.score_text, score));

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Any state change puts the sheet back to collapsed
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; all binding waits for onActivityCreated, which runs later and
        // reads these fields.
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        examAgainView = view.findViewById(R.id.txt_exam_again);
        recyclerView = view.findViewById(R.id.recycler_view);
        scoreText = view.findViewById(R.id.txt_score);
        submitLayout = view.findViewById(R.id.ll_submit);
        scoreLayout = view.findViewById(R.id.ll_score);
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        return view;
    }

    /**
     * Binds a fixed list of answered items; it keeps the list it is given rather than copying it.
     */
    public static class ExamResultAdapter extends RecyclerView.Adapter<QuestionListFragment.QuestionViewHolder> {
        private final Context context;
        private final List<TextItem> items;
        private final SparseArray<String> trueFalseAnswers;
        private final SparseArray<String> signTrueFalseAnswers;
        /**
         * Read once per adapter from the "font_size" preference, default 17; a changed preference
         * shows only in a new adapter.
         */
        private final int fontSize;

        public ExamResultAdapter(Context context, List<TextItem> items,
                                 SparseArray<String> trueFalseAnswers, SparseArray<String> signTrueFalseAnswers) {
            this.context = context;
            this.items = items;
            this.trueFalseAnswers = trueFalseAnswers;
            this.signTrueFalseAnswers = signTrueFalseAnswers;

            fontSize = PrefStore.getInt("font_size", 17);
        }

        /**
         * The menu has one entry, so which == 0 is the only case acted on. The report names the
         * question type by indexing history_titles with questionType, which must be inside that
         * array.
         */
        private void onFeedbackSelected(int questionType, TextItem question, DialogInterface dialog, int which) {
            if (which == 0) {
                final String appName = context.getString(R.string.app_name);
                AppUtils.sendEmail(context, "feedback@mail.example", BaseActivity.formatReportTitle(appName, "1.5.0"),
                        BaseActivity.formatReport(appName, "1.5.0",
                                context.getResources().getStringArray(R.array.history_titles)[questionType], question.title));
            }
        }

        /**
         * Returning false leaves the long click unconsumed.
         */
        private boolean showFeedbackMenu(int questionType, TextItem question, View view) {
            String[] menuItems = new String[]{context.getString(R.string.question_feedback)};
            new AlertDialog.Builder(context)
                    .setItems(menuItems, (dialog, which) -> onFeedbackSelected(questionType, question, dialog, which))
                    .show();
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionListFragment.QuestionViewHolder holder, int position) {
            TextItem question = items.get(position);
            // The item's type is kept in endIndex and its number in startIndex; 0 and 2 are
            // true/false, 1 and 3 three-choice, 4 situation questions.
            int questionType = question.endIndex;

            holder.itemView.setOnLongClickListener(view -> showFeedbackMenu(questionType, question, view));
            // The answer icon is always hidden in results.
            holder.answerIcon.setVisibility(View.GONE);

            holder.setTitle(question.startIndex, question.label);
            holder.setTitleSize(fontSize);

            holder.bindImage(questionType, question, true);

            holder.updateChoiceLayout(questionType);

            holder.setChoicesSelected(false);
            holder.setChoicesEnabled(false);
            holder.setChoicesClickable(false);

            // Order matters: disableChoice first enables every button again, overriding the line
            // above, then disables the one matching description. selectAnswer then re-enables and
            // selects the button for tag. For example, with description "2" and tag "1", button 2
            // stays disabled and button 1 is selected; if tag were also "2", button 2 would end
            // enabled and selected.
            holder.disableChoice(question.description);
            holder.selectAnswer(question.tag);
            // Types 1, 3 and 4 get null, which bindSeeAnswer does not read for those types.
            holder.bindSeeAnswer(questionType, question, questionType == 0 ? trueFalseAnswers :
                    questionType == 2 ? signTrueFalseAnswers : null, fontSize);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public QuestionListFragment.QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionListFragment.QuestionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_questionbase,
                            parent, false));
        }
    }
}
