/*
 * Checks the first screen after start(): the toolbar title, the six menu labels in order, a pager
 * with three pages, a best-score label with 0, and a hidden progress wheel.
 */
package com.raldetia.scooterexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void appStartsToTheMainScreen() {
        start();
        View content = current().getView();
        assertEquals("機車駕照筆試題庫", ((Toolbar) content.findViewById(R.id.toolbar)).getTitle().toString());
        List<String> texts = texts(content.findViewById(R.id.recycler_view));
        assertEquals(Arrays.asList("模擬考試", "題庫", "我的收藏", "考試紀錄", "錯題紀錄", "設定"), texts);
        assertEquals(3, ((ViewPager) content.findViewById(R.id.view_pager)).getAdapter().getCount());
        // containsAll checks only that both texts are present, not that the 0 sits beside the
        // best-score label.
        assertTrue(texts(content).containsAll(Arrays.asList("最高分數", "0")));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());
    }
}
