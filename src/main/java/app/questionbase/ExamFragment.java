/*
 * Runs a timed 50-question practice exam and then switches the same screen into a review of the
 * submitted answers. Questions come either from a preset list or from random draws over five
 * string arrays, and they fill a main RecyclerView and a 10-column grid of question numbers inside
 * a bottom sheet. Both adapters read this fragment's shared state: the reviewing flag, the
 * question list and the marked-question set. A tap on a choice stores the answer on its item,
 * moves to the next question and refreshes that question's number. Submitting, by the user or when
 * the countdown ends, scores the exam, records wrong answers and history, and opens a score screen
 * on top.
 */
package app.questionbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.raldetia.scooterexam.BaseActivity;
import com.raldetia.scooterexam.MainActivity;
import com.raldetia.scooterexam.R;
import com.raldetia.scooterexam.widget.SmoothLinearLayoutManager;

import billing.AppUtils;
import billing.ExamRepository;
import model.IntMaps;
import model.SampleList;
import model.TextItem;
import model.TimedSample;
import prefs.PrefStore;
import ui.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExamFragment
        extends BaseFragment {

    /**
     * Called by each row's buttons with the row's adapter position and the id of the tapped
     * button; the adapter turns that id into the answer string it stores.
     */
    interface AnswerListener {
        void onChoiceSelected(int position, int choiceId);

        void onTrueFalseSelected(int position, int choiceId);
    }

    /**
     * Row view for one question: it forwards each tap to the listener and then shows only the
     * tapped button as selected.
     */
    static class ChoiceHolder
            extends QuestionListFragment.QuestionViewHolder {

        private final AnswerListener answerListener;

        public ChoiceHolder(View itemView, AnswerListener answerListener) {
            super(itemView);
            this.answerListener = answerListener;
            View.OnClickListener choiceListener = this::onChoiceClick;
            choiceButton1.setOnClickListener(choiceListener);
            choiceButton2.setOnClickListener(choiceListener);
            choiceButton3.setOnClickListener(choiceListener);
            View.OnClickListener trueFalseListener = this::onTrueFalseClick;
            trueButton.setOnClickListener(trueFalseListener);
            falseButton.setOnClickListener(trueFalseListener);
        }

        /**
         * The listener is told first, then every choice is cleared and only the tapped one is
         * re-selected, so a row never shows two chosen answers.
         */
        private void onChoiceClick(View view) {
            int id = view.getId();
            answerListener.onChoiceSelected(getAdapterPosition(), id);
            setChoicesSelected(false);
            if (id == R.id.btn_choice_1) {
                choiceButton1.setSelected(true);
            } else if (id == R.id.btn_choice_2) {
                choiceButton2.setSelected(true);
            } else if (id == R.id.btn_choice_3) {
                choiceButton3.setSelected(true);
            }
        }

        private void onTrueFalseClick(View view) {
            int id = view.getId();
            answerListener.onTrueFalseSelected(getAdapterPosition(), id);
            setChoicesSelected(false);
            if (id == R.id.btn_true_false_o) {
                trueButton.setSelected(true);
            } else if (id == R.id.btn_true_false_x) {
                falseButton.setSelected(true);
            }
        }

    }

    /**
     * Binds questions to rows and records answers; it also acts as the rows' AnswerListener, so
     * all answer handling runs through markAnswered.
     */
    public static class QuestionAdapter
            extends RecyclerView.Adapter<ChoiceHolder>
            implements AnswerListener {

        private ExamFragment fragment;
        private Context context;

        private int fontSize;
        /**
         * Public and mutated in place: submitExam and toggleErrorFilter clear and refill this
         * list, and NumberAdapter reads its size, so both lists always show the same items.
         */
        public List<TextItem> questions;

        /**
         * Only works in review mode; during the exam a long press does nothing. It returns false
         * in both cases, so the long click is not reported as consumed.
         */
        private boolean showFeedbackDialog(final int type, final TextItem item, View view) {
            if (!fragment.reviewing) {
                return false;
            }
            new AlertDialog.Builder(context)
                    .setItems(new String[]{context.getString(R.string.question_feedback)},
                            (dialog, which) -> {
                                if (which == 0) {
                                    String appName = context.getString(R.string.app_name);
                                    String version = "1.5.0";
                                    AppUtils.sendEmail(context, "feedback@app.example",
                                            BaseActivity.formatReportTitle(appName, version),
                                            BaseActivity.formatReport(appName, version,
                                                    context.getResources().getStringArray(R.array.history_titles)[type],
                                                    item.title));
                                }
                            }
                    )
                    .show();
            return false;
        }

        /**
         * Saves the answer on the item, scrolls to the next question unless this is the last one,
         * and repaints this question's number cell. A SparseBooleanArray holds each position once,
         * so answering question 5 twice still counts it one time in the marked total.
         */
        private void markAnswered(int position, String answer) {
            questions.get(position).tag = answer;
            int nextPosition = position + 1;
            if (nextPosition < getItemCount()) {
                fragment.recyclerView.smoothScrollToPosition(nextPosition);
            }
            fragment.numberAdapter.notifyItemChanged(position);
            fragment.markedQuestions.put(position, true);
            fragment.markedText.setText(context.getString(R.string.marked, fragment.markedQuestions.size()));
        }

        @Override
        public void onChoiceSelected(int position, int choiceId) {
            // The string stored here is compared with the item's description in submitExam, so it
            // must use the same form as the answer data ("1"–"3" for choices).
            String choice = "1";
            if (choiceId == R.id.btn_choice_1) {
                choice = "1";
            } else if (choiceId == R.id.btn_choice_2) {
                choice = "2";
            } else if (choiceId == R.id.btn_choice_3) {
                choice = "3";
            }
            markAnswered(position, choice);
        }

        @Override
        public void onTrueFalseSelected(int position, int choiceId) {
            // True/false answers are stored as "o" or "x", in the same form the true/false answer
            // data uses.
            String word = "o";
            if (choiceId == R.id.btn_true_false_o) {
                word = "o";
            } else if (choiceId == R.id.btn_true_false_x) {
                word = "x";
            }
            markAnswered(position, word);
        }

        public QuestionAdapter(ExamFragment fragment, List<TextItem> items) {
            this.fragment = fragment;
            this.context = fragment.getContext();
            this.questions = items;
            // Font size is read once per adapter; because setupExam creates a new adapter, a
            // changed setting takes effect at the next exam.
            fontSize = PrefStore.getInt("font_size", 17);
        }

        @NonNull
        @Override
        public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Passing this adapter as the listener links every row's taps back to markAnswered.
            return new ChoiceHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_questionbase, viewGroup, false), this);
        }

        @Override
        public void onBindViewHolder(@NonNull ChoiceHolder viewHolder, int position) {
            // Rows are recycled, so every visual state is set again on each bind: listener, icon,
            // title, image, layout and clickability.
            final TextItem item = questions.get(position);
            // The item's endIndex is used as its question type (0–4), which chooses the layout,
            // the image and, in review, the hint set.
            int type = item.endIndex;
            viewHolder.itemView.setOnLongClickListener(v -> showFeedbackDialog(type, item, v));
            viewHolder.answerIcon.setVisibility(View.GONE);
            viewHolder.setTitle(item.startIndex, item.label);
            viewHolder.setTitleSize(fontSize);
            viewHolder.bindImage(type, item, true);
            viewHolder.updateChoiceLayout(type);
            // In review, the choices are frozen, the correct answer from item.description is shown
            // as disabled, and hints are given only to types 0 and 2; the other types get null.
            if (fragment.reviewing) {
                viewHolder.setChoicesClickable(false);
                viewHolder.setChoicesActivated(false);
                viewHolder.disableChoice(item.description);
                SparseArray<String> hints = null;
                if (type == 0) {
                    hints = fragment.typeZeroAnswers;
                } else if (type == 2) {
                    hints = fragment.typeTwoAnswers;
                }
                viewHolder.bindSeeAnswer(type, item, hints, fontSize);
            } else {
                viewHolder.setChoicesClickable(true);
                viewHolder.setChoicesActivated(true);
                viewHolder.setChoicesEnabled(true);
            }
            // Restores the user's saved answer, so a row that scrolls back into view keeps its
            // selection.
            viewHolder.selectAnswer(item.tag);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

    }

    /**
     * Holds the single number label of one cell in the bottom-sheet grid.
     */
    private static class NumberHolder
            extends RecyclerView.ViewHolder {

        TextView numberLabel;

        public NumberHolder(View itemView) {
            super(itemView);
            numberLabel = itemView.findViewById(R.id.txt_number);
        }

    }

    /**
     * Fills the question-number grid from the question adapter's current list, so it must be
     * notified whenever that list changes.
     */
    private static class NumberAdapter
            extends RecyclerView.Adapter<NumberHolder> {

        private ExamFragment fragment;

        /**
         * During review a tap is ignored; during the exam it jumps to the question and collapses
         * the sheet so the question can be seen.
         */
        private void onItemClick(NumberHolder holder, View view) {
            if (fragment.reviewing) {
                return;
            }
            int position = holder.getAdapterPosition();
            fragment.recyclerView.smoothScrollToPosition(position);
            fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        @NonNull
        @Override
        public NumberHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new NumberHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_questionbase_number, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NumberHolder viewHolder, int position) {
            // Numbers run from 1 and follow the list position, so after filtering to errors the
            // grid shows 1..n of the filtered list, not the original question numbers.
            viewHolder.numberLabel.setText(String.valueOf(position + 1));
            // A cell is shown as selected once its question has a non-empty answer;
            // TextUtils.isEmpty also treats a null tag as unanswered.
            viewHolder.numberLabel.setSelected(!TextUtils.isEmpty(fragment.questionAdapter.questions.get(position).tag));
            viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));
        }

        @Override
        public int getItemCount() {
            return fragment.questionAdapter.questions.size();
        }

        private NumberAdapter(ExamFragment fragment) {
            this.fragment = fragment;
        }
    }

    private Toolbar toolbar;

    private LinearLayout warningLayout;

    private RecyclerView recyclerView;

    private RecyclerView bottomRecyclerView;

    private TextView scoreText;

    private TextView timerText;

    private TextView submitText;

    private TextView markedText;

    private LinearLayout submitLayout;

    private LinearLayout scoreLayout;

    private LinearLayout bottomSheetView;

    /**
     * Raw question strings, one array per type; each entry is split on single spaces into fields,
     * so fields cannot contain spaces.
     */
    private String[] typeOneQuestions;

    private String[] typeZeroQuestions;

    private String[] typeThreeQuestions;

    private String[] typeTwoQuestions;

    private String[] typeFourQuestions;

    /**
     * Hint texts shown in review for type-0 and type-2 questions; the rows receive the array
     * itself and look up their own entries.
     */
    private SparseArray<String> typeZeroAnswers;

    private SparseArray<String> typeTwoAnswers;

    private QuestionAdapter questionAdapter;
    private NumberAdapter numberAdapter;

    /**
     * Set only by newInstance; when non-null, createQuestions returns this list instead of drawing
     * a random exam.
     */
    private List<TextItem> presetQuestions;
    /**
     * Snapshots taken at submission, used to switch the review between every question and only the
     * wrong ones.
     */
    private List<TextItem> allQuestions = new ArrayList<>();
    private List<TextItem> errorQuestions = new ArrayList<>();

    private boolean fromHistory;
    private boolean timerRunning;
    /**
     * Switches the whole screen between answering and review: the adapters, the bottom sheet, back
     * handling and the feedback dialog all check it.
     */
    private boolean reviewing;
    private boolean onlyShowErrors;
    /**
     * Set only by the give-up button; submitExam still scores the exam but then skips saving its
     * statistics and history.
     */
    private boolean giveUp;

    private CountDownTimer timer;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Positions the user has answered; its size is the marked count shown on screen, and setupExam
     * clears it for each new exam.
     */
    private SparseBooleanArray markedQuestions = new SparseBooleanArray();

    private void onSubmitClick(View view) {
        showFinishDialog();
    }

    /**
     * Each correct answer is worth 2 points, so 50 questions give at most 100; for example 43
     * correct give 86.
     */
    private int calculateScore(int correctAnswers) {
        return correctAnswers * 2;
    }

    /**
     * Draws a random exam in fixed blocks: 10 type-4, 5 type-3, 8 type-2, then the interleaved
     * type-1 and type-0 blocks, 50 questions in total. questionIndex numbers them 1–50 in that
     * order, so type 4 holds 1–10, type 3 holds 11–15, type 2 holds 16–23, type 1 holds 24–35,
     * type 0 holds 36–46, type 1 holds 47–49 and type 0 holds 50.
     */
    private List<TextItem> createQuestions() {
        if (presetQuestions != null) {
            return presetQuestions;
        }
        List<TextItem> questions = new ArrayList<>();
        List<Integer> indexes;
        String[] extract;
        int questionIndex = 0;

        // The loops for types 4, 3 and 2 follow the size of the returned list, but the type-1 and
        // type-0 blocks index fixed counts, so those draws must return at least 15 and 12 indices.
        indexes = pickRandomIndices(10, typeFourQuestions.length);
        for (int i = 0; i < indexes.size(); ++i) {
            ++questionIndex;
            // Type-4 entries need three space-separated fields and reuse the first field twice;
            // types 3 and 2 need four fields.
            extract = typeFourQuestions[indexes.get(i)].split(" ");
            questions.add(new TextItem(questionIndex, 4, extract[0], extract[1], extract[0], extract[2]));
        }
        indexes.clear();

        indexes = pickRandomIndices(5, typeThreeQuestions.length);
        for (int i = 0; i < indexes.size(); ++i) {
            ++questionIndex;
            extract = typeThreeQuestions[indexes.get(i)].split(" ");
            questions.add(new TextItem(questionIndex, 3, extract[0], extract[1], extract[2], extract[3]));
        }
        indexes.clear();

        indexes = pickRandomIndices(8, typeTwoQuestions.length);
        for (int i = 0; i < indexes.size(); ++i) {
            ++questionIndex;
            extract = typeTwoQuestions[indexes.get(i)].split(" ");
            questions.add(new TextItem(questionIndex, 2, extract[0], extract[1], extract[2], extract[3]));
        }
        indexes.clear();

        // Type one and type zero questions are interleaved: 12 + 11 first, the remaining 3 + 1 at the end
        indexes = pickRandomIndices(15, typeOneQuestions.length);
        for (int i = 0; i < 12; ++i) {
            ++questionIndex;
            extract = typeOneQuestions[indexes.get(i)].split(" ");
            questions.add(new TextItem(questionIndex, 1, extract[0], extract[1], extract[2]));
        }

        List<Integer> typeZeroIndexes = pickRandomIndices(12, typeZeroQuestions.length);
        for (int i = 0; i < 11; ++i) {
            ++questionIndex;
            extract = typeZeroQuestions[typeZeroIndexes.get(i)].split(" ");
            questions.add(new TextItem(questionIndex, 0, extract[0], extract[1], extract[2]));
        }
        for (int i = 0; i < 3; ++i) {
            ++questionIndex;
            extract = typeOneQuestions[indexes.get(i + 12)].split(" ");
            questions.add(new TextItem(questionIndex, 1, extract[0], extract[1], extract[2]));
        }
        for (int i = 0; i < 1; ++i) {
            ++questionIndex;
            extract = typeZeroQuestions[typeZeroIndexes.get(i + 11)].split(" ");
            questions.add(new TextItem(questionIndex, 0, extract[0], extract[1], extract[2]));
        }

        return questions;
    }

    /**
     * Must run before the review is shown: it turns on review mode, swaps the bottom bar to the
     * score view and takes the snapshots that toggleErrorFilter uses later.
     */
    private int submitExam() {
        reviewing = true;
        warningLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);
        // Per-type wrong-answer statistics gathered across exams; when none are stored yet,
        // counting starts from an empty IntMaps.
        IntMaps intMaps = PrefStore.getObject("history-doc", IntMaps.class);
        if (intMaps == null) {
            intMaps = new IntMaps();
        }
        allQuestions.clear();
        allQuestions.addAll(questionAdapter.questions);
        errorQuestions.clear();
        int correctAnswers = 0;
        HashMap<Integer, Integer> typeCounts;
        for (int i = 0; i < questionAdapter.questions.size(); ++i) {
            TextItem item = questionAdapter.questions.get(i);
            // An answer counts as correct only on an exact string match with the description, so
            // an unanswered question also counts as wrong.
            if (item.description.equals(item.tag)) {
                ++correctAnswers;
                continue;
            }
            errorQuestions.add(item);
            int type = item.endIndex;
            // Each type has its own map in IntMaps; any type outside 0–4 is counted in the same
            // map as type 0.
            if (type == 0) {
                typeCounts = intMaps.totals;
            } else if (type == 1) {
                typeCounts = intMaps.counts;
            } else if (type == 2) {
                typeCounts = intMaps.offsets;
            } else if (type == 3) {
                typeCounts = intMaps.indexes;
            } else if (type == 4) {
                typeCounts = intMaps.sizes;
            } else {
                typeCounts = intMaps.totals;
            }
            // The item's title must parse as an integer, and it becomes the key for counting that
            // question's misses. For example, a second miss on title "12" changes its count from 1
            // to 2.
            int key = Integer.parseInt(item.title);
            typeCounts.put(key, typeCounts.containsKey(key) ? typeCounts.get(key) + 1 : 1);
        }
        // Rows are redrawn in review mode, which disables the choices and shows the answers.
        questionAdapter.notifyDataSetChanged();
        int score = calculateScore(correctAnswers);
        if (getContext() != null) {
            scoreText.setText(getContext().getString(R.string.score_text, AppUtils.formatDecimal(score)));
        }
        // A given-up exam is shown and scored but not saved: neither the wrong-answer counts nor
        // the history entry are written.
        if (!giveUp) {
            PrefStore.putObject("history-doc", intMaps);
            SampleList sampleList = ExamRepository.getExamHistory();
            if (sampleList == null) {
                sampleList = new SampleList();
            }
            sampleList.samples.add(new TimedSample(System.currentTimeMillis(), score, questionAdapter.questions));
            PrefStore.putObject("exam-history-doc", sampleList);
        }
        // The review opens with the filter the user saved, after the whole exam is stored.
        if (onlyShowErrors) {
            questionAdapter.questions.clear();
            questionAdapter.questions.addAll(errorQuestions);
            questionAdapter.notifyDataSetChanged();
            numberAdapter.notifyDataSetChanged();
        }
        return score;
    }

    /**
     * Reached from the submit button and from back during the exam, before the exam is finished.
     * The count relies on tag being non-null, because isEmpty is called on it directly.
     */
    private void showFinishDialog() {
        int unanswered = 0;
        for (int i = 0; i < questionAdapter.questions.size(); ++i) {
            if (questionAdapter.questions.get(i).tag.isEmpty()) {
                ++unanswered;
            }
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.test_finish)
                .setMessage(getString(R.string.test_finish_message, unanswered))
                .setIcon(R.drawable.ic_assignment)
                .setPositiveButton(R.string.done, this::onFinishConfirmed)
                .setNeutralButton(R.string.give_up, this::onGiveUpConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Shared by the timer's end and both dialog buttons. It clears timerRunning first, so a later
     * dialog confirmation no longer passes its timerRunning check. submitExam runs as the
     * argument, before the score screen opens.
     */
    private void showResults() {
        timerRunning = false;
        openChildFragment(this, ScoreFragment.newInstance(submitExam()));
        if (questionAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Runs at first creation and again after a RESULT_OK activity result. Each run makes new
     * adapters and resets review state, the marked set and the bottom bar for a fresh exam.
     */
    private void setupExam() {
        questionAdapter = new QuestionAdapter(this, createQuestions());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        // setupExam runs again for a new exam; the divider is added only once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setHasFixedSize(true);
        // After a new adapter is attached, every row is rebuilt from the new question list.
        recyclerView.setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        recyclerView.setAdapter(questionAdapter);
        // A timer is created only when none is marked as running; because submission clears the
        // flag, a second exam started through onActivityResult gets its own countdown.
        if (!timerRunning) {
            timerRunning = true;
            // 30 minute countdown, ticking every second
            timer = new CountDownTimer(1801000L, 1000) {
                @Override
                public void onFinish() {
                    showResults();
                }

                @Override
                public void onTick(long timeInMilli) {
                    // Whole seconds are split into minutes and seconds; for example 1 799 500 ms
                    // gives 1799 s, which shows as 29:59.
                    long timeInSec = timeInMilli / 1000;
                    long mins = timeInSec / 60;
                    long secs = timeInSec % 60;
                    timerText.setText(String.format(Locale.getDefault(), "%02d:%02d", mins, secs));
                }
            };
            timer.start();
        }
        // The saved filter is read here but only used at submission, so the exam itself always
        // shows every question.
        onlyShowErrors = PrefStore.getBoolean("is_only_show_error");
        reviewing = false;
        giveUp = false;
        markedQuestions.clear();
        warningLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
        markedText.setText(getString(R.string.marked, 0));
        numberAdapter = new NumberAdapter(this);
        bottomRecyclerView.setHasFixedSize(true);
        bottomRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));
        bottomRecyclerView.setAdapter(numberAdapter);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.main_exam);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * The timerRunning check makes a confirmation that comes after the timer has already submitted
     * the exam do nothing, so the exam is never submitted twice.
     */
    private void onFinishConfirmed(DialogInterface dialog, int which) {
        if (timerRunning) {
            timerRunning = false;
            timer.cancel();
            timer = null;
            showResults();
        }
    }

    private void onGiveUpConfirmed(DialogInterface dialog, int which) {
        if (timerRunning) {
            timerRunning = false;
            timer.cancel();
            timer = null;
            // giveUp must be set before showResults, because submitExam reads it to decide whether
            // to save.
            giveUp = true;
            showResults();
        }
    }

    private void onNavigationClick(View view) {
        handleBack();
    }

    /**
     * Turns the review filter on or off and saves the choice for later exams; it can only be
     * reached in review, where warningLayout is visible.
     */
    private void toggleErrorFilter(View view) {
        onlyShowErrors = !onlyShowErrors;
        PrefStore.putBoolean("is_only_show_error", onlyShowErrors);
        ToastFactory.makeToast(getContext(), getString(onlyShowErrors ? R.string.toast_show_error_questions : R.string.toast_show_all_questions), Toast.LENGTH_LONG, true).show();
        questionAdapter.questions.clear();
        // The lists are refilled from the snapshots taken in submitExam, so switching back and
        // forth never loses questions.
        questionAdapter.questions.addAll(onlyShowErrors ? errorQuestions : allQuestions);
        // A full refresh of both lists is needed because the list size changes between the
        // error-only and full sets.
        questionAdapter.notifyDataSetChanged();
        numberAdapter.notifyDataSetChanged();
    }

    /**
     * During review the sheet is kept collapsed; during the exam each tap opens or closes it.
     */
    private void toggleBottomSheet(View view) {
        if (reviewing) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Only the key-down of back is handled and consumed, which stops the default back from leaving
     * during the exam; every other key event is passed on.
     */
    private boolean onKeyBack(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return false;
    }

    /**
     * Back during the exam asks to submit instead of leaving. In review, an exam opened from
     * history returns to a cleared MainActivity; otherwise the main activity's dialog is shown and
     * the fragment goes back.
     */
    private void handleBack() {
        if (reviewing) {
            if (fromHistory) {
                AppUtils.startActivityClearTop(getActivity(), MainActivity.class);
            } else {
                getMainActivity().showNativeAdDialog(false);
                goBack();
            }
        } else {
            showFinishDialog();
        }
    }

    /**
     * Used to open a saved exam again: the given list is used instead of random draws, and leaving
     * the review goes to MainActivity.
     */
    public static ExamFragment newInstance(List<TextItem> questions) {
        ExamFragment fragment = new ExamFragment();
        fragment.presetQuestions = questions;
        fragment.fromHistory = true;
        return fragment;
    }

    /**
     * The question arrays must be loaded before setupExam, because createQuestions reads them. The
     * sheet listeners are attached last because they use both adapters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        typeZeroAnswers = getRuleTrueFalseAnswers();
        typeTwoAnswers = getSignTrueFalseAnswers();
        typeZeroQuestions = getRuleTrueFalseStrings();
        typeOneQuestions = getRuleChoiceStrings();
        typeTwoQuestions = getSignTrueFalseStrings();
        typeThreeQuestions = getSignChoiceStrings();
        typeFourQuestions = getSituationStrings();
        setupExam();
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // The callback collapses the sheet again whenever a drag changes its state in review, so
        // the number grid cannot be opened then.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (reviewing) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        ViewGroup.LayoutParams layoutParams = bottomSheetView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomSheetView.setLayoutParams(layoutParams);
        // Taps on the sheet, the warning bar and the submit text are sent to their handlers; the
        // warning bar is only visible in review.
        bottomSheetView.setOnClickListener(this::toggleBottomSheet);
        warningLayout.setOnClickListener(this::toggleErrorFilter);
        submitText.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onDestroyView() {
        // A countdown still running when the views go away is cancelled, so it never submits an
        // exam nobody sees; new views set up a new exam, which starts its own countdown.
        if (timer != null) {
            timer.cancel();
        }
        timerRunning = false;
        super.onDestroyView();
    }

    /**
     * Any RESULT_OK result starts a new exam in the same fragment; other result codes leave the
     * screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setupExam();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_exam, container, false);
        // The root view has to hold focus to receive key events, which is how back is caught
        // through onKeyBack.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        contentView.setOnKeyListener(this::onKeyBack);
        // The views are stored in fields here and set up in onActivityCreated, which runs after
        // this method.
        toolbar = contentView.findViewById(R.id.toolbar);
        warningLayout = contentView.findViewById(R.id.warning_layout);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        bottomRecyclerView = contentView.findViewById(R.id.bottom_recycler_view);
        scoreText = contentView.findViewById(R.id.txt_score);
        timerText = contentView.findViewById(R.id.txt_timer);
        submitText = contentView.findViewById(R.id.txt_submit);
        markedText = contentView.findViewById(R.id.txt_marked);
        submitLayout = contentView.findViewById(R.id.ll_submit);
        scoreLayout = contentView.findViewById(R.id.ll_score);
        bottomSheetView = contentView.findViewById(R.id.bottom_sheet);
        return contentView;
    }

}
