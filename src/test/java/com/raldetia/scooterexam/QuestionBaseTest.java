/*
 * Tests the question bank. Main-menu cell 1 shows a grid of question types, and each type cell
 * opens a list paged in ranges of five. Rows answer to long-click menus, the answer light, and
 * image and explanation dialogs. Helpers open a type cell, fetch rows and pick a long-click menu
 * item, with idle() after each action. Stored effects are checked through the PrefStore keys for
 * last seen, favourites and the interstitial ad counter.
 */
package com.raldetia.scooterexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.questionbase.QuestionFragments;
import app.questionbase.QuestionListFragment;
import dialogs.AnswerDialog;
import dialogs.ImageDialog;
import model.IntMaps;
import prefs.PrefStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuestionBaseTest extends AppTest {

    /**
     * cell is the adapter position in the type grid. Position 0 is "規則是非題", 1 is a choice type, 2
     * is "標誌是非題" and 5 is "必考題", as the tests below assert.
     */
    private void openType(int cell) {
        start();
        openMenu(1);
        RecyclerView cells = current().getView().findViewById(R.id.recycler_view);
        cells.findViewHolderForAdapterPosition(cell).itemView.performClick();
        idle();
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_title)).getText().toString();
    }

    /**
     * Picks the menu entry at index item from the dialog the long click opens. performItemClick
     * passes null as the view, so the dialog's item listener must not depend on that argument.
     */
    private static void chooseFromMenu(View row, int item) {
        row.performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void menuCellsOpenATypeWhosePagesListTheirRange() {
        start();
        openMenu(1);
        List<String> texts = texts(current().getView());
        // "尚無紀錄" appears while nothing has been seen yet. Each type cell shows its question count:
        // signs true/false has 10, which splits into the tabs "1 ~ 5" and "6 ~ 10".
        assertTrue(texts.containsAll(Arrays.asList("尚無紀錄", "規則是非題", "共16題", "標誌是非題", "共10題", "情境題", "共12題", "必考題", "共8題")));
        RecyclerView cells = current().getView().findViewById(R.id.recycler_view);
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(current() instanceof QuestionFragments);
        assertEquals("標誌是非題", ((Toolbar) current().getView().findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(texts(current().getView().findViewById(R.id.material_tabs)).containsAll(Arrays.asList("1 ~ 5", "6 ~ 10")));

        RecyclerView second = page(1);
        // The second tab holds five questions, starting at number 6.
        assertEquals(5, second.getAdapter().getItemCount());
        View first = row(second, 0);
        assertTrue(title(first).startsWith("6. "));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_image).getVisibility());

        // the image opens ImageDialog; closing it is a checked native-ad request
        first.findViewById(R.id.iv_image).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog);
        // The image dialog is titled with the question number padded to three digits: 6 becomes
        // "006".
        assertEquals("006", ((Toolbar) dialog.findViewById(R.id.toolbar)).getTitle().toString());
        dialog.dismiss();
        idle();
        // One close raises the stored counter from its default 0 to 1.
        assertEquals(1, PrefStore.getInt("interstitial_ad_count", 0));

        // leaving the set takes its pages with it
        activity.onBackPressed();
        idle();
        assertFalse(activityHolds(QuestionListFragment.class));
    }

    @Test
    public void choiceQuestionsPutEachOptionOnItsOwnLine() {
        openType(1);
        String title = title(row(page(0), 0));
        // Each option of a choice question starts on a new line as (1), (2), (3).
        assertTrue(title.startsWith("1. ") && title.contains("\n(1)") && title.contains("\n(2)") && title.contains("\n(3)"));
    }

    @Test
    public void lastSeenAndFavouriteAreStoredAndShown() {
        openType(0);
        RecyclerView list = page(0);
        // Menu entry 0 marks the row as last seen. Row position 1 is question 2, so type 0 and
        // number 2 are stored.
        chooseFromMenu(row(list, 1), 0);
        assertEquals(0, PrefStore.getInt("last_seen_type", -1));
        assertEquals(2, PrefStore.getInt("last_seen_number", -1));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_last_seen).getVisibility());

        // Menu entry 1 toggles the favourite: the first pick adds question 2 to totals of
        // favorite-doc, and the second removes it again.
        chooseFromMenu(row(list, 1), 1);
        assertTrue(PrefStore.getObject("favorite-doc", IntMaps.class).totals.containsKey(2));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_favorite).getVisibility());
        chooseFromMenu(row(list, 1), 1);
        assertTrue(PrefStore.getObject("favorite-doc", IntMaps.class).totals.isEmpty());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_favorite).getVisibility());

        activity.onBackPressed();
        idle();
        // Back on the bank screen, the last-seen text names the type and the number padded to
        // three digits.
        assertEquals("規則是非題 第002題", ((TextView) current().getView().findViewById(R.id.txt_last_seen_content)).getText().toString());
    }

    @Test
    public void lightShowsAnswerIconsAndTheSeeAnswerLink() {
        openType(0);
        RecyclerView list = page(0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_answer).getVisibility());
        current().getView().findViewById(R.id.iv_light).performClick();
        idle();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_answer).getVisibility());
        // question 2 has an explanation
        View seeAnswer = row(list, 1).findViewById(R.id.txt_see_answer);
        assertEquals(View.VISIBLE, seeAnswer.getVisibility());
        seeAnswer.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnswerDialog);
        assertEquals("轉彎車應讓行人及直行車先行。", ((TextView) dialog.findViewById(R.id.txt_see_answer)).getText().toString());
    }

    @Test
    public void killerScreenListsTheKillerBank() {
        // The must-know cell opens a single list rather than tabs, holding the 8 questions its
        // cell counts.
        openType(5);
        assertEquals("必考題", ((Toolbar) current().getView().findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = current().getView().findViewById(R.id.recycler_view);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(title(row(list, 0)).startsWith("1. 機車行駛時"));
    }
}
