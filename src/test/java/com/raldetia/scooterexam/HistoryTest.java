/*
 * Tests for the favourites, error-history and exam-history screens. Each test seeds a document in
 * PrefStore before start() and opens a main-menu cell. It then works the rows, buttons and
 * confirmation dialogs and checks both the screen and what was written back through PrefStore or
 * ExamRepository. Favourites and error history share listsStoredQuestionsByType, so one IntMaps
 * seed must list the same way under both keys. idle() follows every click before anything is
 * asserted.
 */
package com.raldetia.scooterexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.questionbase.ExamFragment;
import app.questionbase.ExamResultFragment;
import app.questionbase.FragmentFactory;
import billing.ExamRepository;
import model.IntMaps;
import model.SampleList;
import model.TextItem;
import model.TimedSample;
import prefs.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends AppTest {

    /**
     * Reads the txt_title text of the row bound at that adapter position.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this throws
     * for rows off screen.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Seed with question numbers 3 and 1 in totals and 2 in offsets. The tests expect totals on
     * the first tab and offsets on the third. Inserting 3 before 1 lets them check that rows still
     * come out ascending: "1. " then "3. ".
     */
    private static IntMaps stored() {
        IntMaps maps = new IntMaps();
        maps.totals.put(3, 0);
        maps.totals.put(1, 0);
        maps.offsets.put(2, 0);
        return maps;
    }

    /**
     * key is the PrefStore document to seed and cell is the main-menu position of the screen. The
     * seed is stored before start(), so it is already present when the screen is first built.
     */
    private void listsStoredQuestionsByType(String key, int cell) {
        PrefStore.putObject(key, stored());
        start();
        openMenu(cell);
        assertEquals(Arrays.asList("規則是非題", "規則選擇題", "標誌是非題", "標誌選擇題", "情境題"),
                texts(current().getView().findViewById(R.id.material_tabs)));
        RecyclerView rules = page(0);
        // Two totals keys give two rows on the first tab, and the single offsets key gives one row
        // on the third.
        assertEquals(2, rules.getAdapter().getItemCount());
        assertTrue(title(rules, 0).startsWith("1. "));
        assertTrue(title(rules, 1).startsWith("3. "));
        RecyclerView signs = page(2);
        assertEquals(1, signs.getAdapter().getItemCount());
        // Sign questions carry an image, so iv_image must be visible on that row.
        assertEquals(View.VISIBLE, signs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void favouritesListStoredQuestionsAndDeleteClearsTheCurrentTabOnly() {
        listsStoredQuestionsByType("favorite-doc", 2);
        RecyclerView rules = page(0);
        // Answer icons stay hidden until the light button is toggled.
        assertEquals(View.GONE, rules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_answer).getVisibility());
        current().getView().findViewById(R.id.iv_light).performClick();
        idle();
        assertEquals(View.VISIBLE, rules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_answer).getVisibility());

        // Delete asks for confirmation, and the positive button of the latest dialog confirms it.
        current().getView().findViewById(R.id.delete_layout).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting while the first tab is current empties totals only. The offsets entry survives,
        // so the third tab still lists one question and the first lists none.
        IntMaps maps = PrefStore.getObject("favorite-doc", IntMaps.class);
        assertTrue(maps.totals.isEmpty());
        assertEquals(1, maps.offsets.size());
        assertEquals(0, page(0).getAdapter().getItemCount());
        assertEquals(1, page(2).getAdapter().getItemCount());

        // leaving the screen takes its pages with it
        activity.onBackPressed();
        idle();
        assertFalse(activityHolds(FragmentFactory.class));
    }

    @Test
    public void errorHistoryListsStoredQuestions() {
        // Same seed and checks as favourites, under the error-history key and menu cell 4.
        listsStoredQuestionsByType("history-doc", 4);
    }

    /**
     * One stored exam at the given time and score, with a single item tagged "x". The result
     * screen later shows that tag as the selected x button, and a retake must reset it to an empty
     * tag.
     */
    private static TimedSample sample(long time, int score) {
        List<TextItem> items = new ArrayList<>();
        TextItem item = new TextItem(1, 0, "1", "o", "機車行駛時，駕駛人及乘客均應戴安全帽。");
        item.tag = "x";
        items.add(item);
        return new TimedSample(time, score, items);
    }

    /**
     * Stores three exams with rising times and scores 90, 60 and 96, then opens menu cell 3.
     * Newest first, the list reads 96, 60, 90.
     */
    private RecyclerView openHistory() {
        SampleList saved = new SampleList();
        saved.samples.addAll(Arrays.asList(sample(1000000000000L, 90), sample(1100000000000L, 60), sample(1200000000000L, 96)));
        PrefStore.putObject("exam-history-doc", saved);
        start();
        openMenu(3);
        return current().getView().findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void examHistoryShowsNewestFirstAndOpensAnExam() {
        RecyclerView list = openHistory();
        List<String> first = texts(row(list, 0));
        // Row 0 is the latest exam, score 96; if the check fails, the message shows the row texts.
        assertTrue(first.toString(), first.contains("96"));
        // The second text of row 1 is its score, 60, from the middle exam.
        assertEquals(Arrays.asList("60"), texts(row(list, 1)).subList(1, 2));
        TextView score = row(list, 1).findViewById(R.id.exam_history_row_score);
        assertEquals(ContextCompat.getColor(activity, R.color.red), score.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.green),
                ((TextView) row(list, 0).findViewById(R.id.exam_history_row_score)).getCurrentTextColor());

        // Opening row 1 must show that exam's result, not the newest one.
        row(list, 1).performClick();
        idle();
        assertTrue(current() instanceof ExamResultFragment);
        assertEquals("60 分", ((TextView) current().getView().findViewById(R.id.txt_score)).getText().toString());
        View question = ((RecyclerView) current().getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        // The stored answer is shown selected and the o choice is disabled.
        assertTrue(question.findViewById(R.id.btn_true_false_x).isSelected());
        assertFalse(question.findViewById(R.id.btn_true_false_o).isEnabled());

        current().getView().findViewById(R.id.txt_exam_again).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof ExamFragment);
        List<TextItem> again = ((ExamFragment.QuestionAdapter) ((RecyclerView) current().getView().findViewById(R.id.recycler_view)).getAdapter()).questions;
        // The retake reuses the same single question with its tag cleared to "", so the earlier
        // answer is not carried over.
        assertEquals(1, again.size());
        assertEquals("", again.get(0).tag);

        // restored from the back stack after a rotation, the result is still the chosen exam
        recreate();
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof ExamResultFragment);
        assertEquals("60 分", ((TextView) current().getView().findViewById(R.id.txt_score)).getText().toString());
    }

    @Test
    public void examHistoryDeletesOneExamOrAll() {
        RecyclerView list = openHistory();
        // A long click on row 0 asks to delete that single exam.
        row(list, 0).performLongClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<TimedSample> left = ExamRepository.getExamHistory().samples;
        // Row 0 was the newest exam (96), which was stored last. Deleting it leaves 90 and 60 in
        // stored order, and weight holds each score as a float.
        assertEquals(Arrays.asList(90f, 60f), Arrays.asList(left.get(0).weight, left.get(1).weight));
        // The open list drops the row without being reopened.
        assertEquals(2, list.getAdapter().getItemCount());

        // delete_layout removes every exam, and with none left the no-data layout is shown.
        current().getView().findViewById(R.id.delete_layout).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ExamRepository.getExamHistory().samples.isEmpty());
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.no_data_layout).getVisibility());
    }
}
