/*
 * Drives the exam screen the way a user would, on top of AppTest. It opens the exam from menu cell
 * 0, answers rows by tapping their buttons, and submits or gives up through dialogs. Results are
 * read back from the views, from ExamRepository and from PrefStore. Helpers scroll a row into
 * place before touching it, because only laid-out rows have view holders. Other tests seed saved
 * scores before start to check the score pages, and the last ones rotate the activity to check
 * what is kept.
 */
package com.raldetia.scooterexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.questionbase.ExamFragment;
import app.questionbase.ScoreFragment;
import billing.ExamRepository;
import model.IntMaps;
import model.SampleList;
import model.TextItem;
import model.TimedSample;
import prefs.PrefStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExamTest extends AppTest {

    /**
     * Set by openExam; list, questions, row and submit all read from it, so openExam must run
     * first.
     */
    private ExamFragment exam;

    private ExamFragment openExam() {
        start();
        openMenu(0);
        exam = (ExamFragment) current();
        return exam;
    }

    private RecyclerView list() {
        return exam.getView().findViewById(R.id.recycler_view);
    }

    private List<TextItem> questions() {
        return ((ExamFragment.QuestionAdapter) list().getAdapter()).questions;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view and the looper idled first.
        list().scrollToPosition(position);
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the answer button of the question at the position. */
    private void answer(int position, String answer) {
        // o and x map to the true/false buttons, 1 and 2 to their choice buttons, and any other
        // answer to choice 3.
        int id = answer.equals("o") ? R.id.btn_true_false_o : answer.equals("x") ? R.id.btn_true_false_x
                : answer.equals("1") ? R.id.btn_choice_1 : answer.equals("2") ? R.id.btn_choice_2 : R.id.btn_choice_3;
        row(position).findViewById(id).performClick();
        idle();
    }

    private static String wrong(String answer) {
        // The result differs from the answer for each of o, x, 1, 2 and 3: o and x swap, 1 becomes
        // 2, and anything else becomes 1.
        return answer.equals("o") ? "x" : answer.equals("x") ? "o" : answer.equals("1") ? "2" : "1";
    }

    private AlertDialog submit() {
        exam.getView().findViewById(R.id.txt_submit).performClick();
        idle();
        // Returns the confirm dialog that tapping submit opened, without confirming it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private static int missCount(IntMaps maps) {
        int sum = 0;
        // Adds up the values of all five maps; the first test expects 49 after one correct answer
        // out of 50.
        for (HashMap<Integer, Integer> map : Arrays.asList(maps.totals, maps.counts, maps.offsets, maps.indexes, maps.sizes)) {
            for (int count : map.values()) sum += count;
        }
        return sum;
    }

    @Test
    public void examIsAnsweredSubmittedScoredAndSaved() {
        openExam();
        List<TextItem> questions = questions();
        assertEquals(50, questions.size());
        int[] counts = new int[5];
        for (int i = 0; i < 50; i++) {
            // Questions are numbered 1 to 50 by startIndex in list order; the endIndex values are
            // counted per value below.
            assertEquals(i + 1, questions.get(i).startIndex);
            counts[questions.get(i).endIndex]++;
        }
        assertTrue(Arrays.equals(new int[]{12, 15, 8, 5, 10}, counts));
        assertEquals(4, questions.get(0).endIndex);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_image).getVisibility());
        // The timer starts at 30:00, and the pattern allows it to have ticked down as far as
        // 29:50.
        assertTrue(text(R.id.txt_timer).matches("30:0.|29:5."));
        assertEquals(50, ((RecyclerView) exam.getView().findViewById(R.id.bottom_recycler_view)).getAdapter().getItemCount());

        String right = questions.get(0).description;
        answer(0, right);
        answer(1, wrong(questions.get(1).description));
        assertEquals(right, questions.get(0).tag);
        // Question 0 has type 4, and this mapping covers only the choice buttons.
        int rightId = right.equals("1") ? R.id.btn_choice_1 : right.equals("2") ? R.id.btn_choice_2 : R.id.btn_choice_3;
        assertTrue(row(0).findViewById(rightId).isSelected());
        assertEquals("已作答 2 題", text(R.id.txt_marked));
        RecyclerView numbers = exam.getView().findViewById(R.id.bottom_recycler_view);
        assertTrue(numbers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_number).isSelected());
        // Cell 0 is marked as answered; cell 2, never answered, is not.
        assertFalse(numbers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_number).isSelected());

        AlertDialog dialog = submit();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof ScoreFragment);
        // One right answer gives a score of 2.
        assertEquals("2 分", text(R.id.txt_score));

        SampleList history = ExamRepository.getExamHistory();
        assertEquals(1, history.samples.size());
        // The saved exam keeps its score as the weight, along with all 50 questions.
        assertEquals(2f, history.samples.get(0).weight, 0f);
        assertEquals(50, history.samples.get(0).items.size());
        // The one correct answer leaves 49 counted in history-doc.
        assertEquals(49, missCount(PrefStore.getObject("history-doc", IntMaps.class)));

        // done: back to the review, answers locked, the correct one disabled, the user's selected
        current().getView().findViewById(R.id.btn_done).performClick();
        idle();
        assertTrue(current() == exam);
        // Row 1 was answered wrong, so its correct button is the one checked.
        View reviewed = row(1);
        String correct = questions.get(1).description;
        int correctId = correct.equals("o") ? R.id.btn_true_false_o : correct.equals("x") ? R.id.btn_true_false_x
                : correct.equals("1") ? R.id.btn_choice_1 : correct.equals("2") ? R.id.btn_choice_2 : R.id.btn_choice_3;
        assertFalse(reviewed.findViewById(correctId).isEnabled());
        assertFalse(reviewed.findViewById(correctId).isClickable());

        // a long press offers feedback, which sends the report by mail
        reviewed.performLongClick();
        idle();
        // Choosing the first list item starts the mail intent, which is read back from the shadow
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        // back in review returns to the main screen
        exam.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(current() instanceof app.questionbase.ContentFragment);
    }

    @Test
    public void giveUpShowsTheScoreAndSavesNothingThenExamAgainStartsANewExam() {
        openExam();
        List<TextItem> first = new ArrayList<>(questions());
        answer(0, questions().get(0).description);
        // back during an exam opens the finish dialog
        exam.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button gives up: the score is shown, but neither ExamRepository's history
        // nor history-doc is written.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("2 分", text(R.id.txt_score));
        assertNull(ExamRepository.getExamHistory());
        assertNull(PrefStore.getObject("history-doc", IntMaps.class));

        current().getView().findViewById(R.id.btn_exam_again).performClick();
        idle();
        // Exam again reuses the same ExamFragment with a fresh set of 50 questions, new objects
        // with empty tags, and the submit bar shown again.
        assertTrue(current() == exam);
        assertEquals(50, questions().size());
        assertNotSame(first.get(0), questions().get(0));
        assertEquals("", questions().get(0).tag);
        assertEquals(View.VISIBLE, exam.getView().findViewById(R.id.ll_submit).getVisibility());
    }

    @Test
    public void warningBarSwitchesBetweenWrongAndAllQuestions() {
        openExam();
        answer(0, questions().get(0).description);
        submit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        current().getView().findViewById(R.id.btn_done).performClick();
        idle();
        View warning = exam.getView().findViewById(R.id.warning_layout);
        RecyclerView numbers = exam.getView().findViewById(R.id.bottom_recycler_view);
        // The first tap filters to the 49 questions not answered right, so number cell 49 no
        // longer exists; the second tap restores all 50.
        warning.performClick();
        idle();
        assertEquals(49, questions().size());
        assertNull(numbers.findViewHolderForAdapterPosition(49));
        assertEquals("只顯示錯題", ShadowToast.getTextOfLatestToast());
        warning.performClick();
        idle();
        assertEquals(50, questions().size());
        assertEquals("顯示全部題目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scorePagesShowHighestAverageAndLowestSavedScore() {
        SampleList saved = new SampleList();
        // Three saved exams with scores 80, 96 and 60 and no items, stored under the exam history
        // key before the app starts.
        for (int score : new int[]{80, 96, 60}) saved.samples.add(new TimedSample(0, score, new ArrayList<>()));
        PrefStore.putObject("exam-history-doc", saved);
        start();
        ViewPager pager = current().getView().findViewById(R.id.view_pager);
        List<String> pages = new ArrayList<>();
        // Selecting each page makes the pager create it, so all three are attached when their
        // texts are collected.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            idle();
        }
        for (int i = 0; i < pager.getChildCount(); i++) pages.addAll(texts(pager.getChildAt(i)));
        // The average of 80, 96 and 60 is 236 / 3 = 78.666..., shown as 78.67.
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList("96", "最高分數", "78.67", "平均分數", "60", "最低分數")));
    }

    @Test
    public void scorePagesKeepTheirTypeWhenRestoredFromTheBackStack() {
        start();
        openMenu(1);
        // After the rotation, two back presses must land on a screen that still shows the three
        // score labels.
        recreate();
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(texts(current().getView()).containsAll(Arrays.asList("最高分數", "平均分數", "最低分數")));
    }

    @Test
    public void anExamLeftByRotationSavesNothingWhenItsTimeRunsOut() {
        openExam();
        recreate();
        // Idling 31 minutes runs past the 30-minute timer of the exam left behind by the rotation,
        // and no history is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertNull(ExamRepository.getExamHistory());
    }
}
