/*
 * Shows stored favorite or error-history entries in tabs; the mode argument from newInstance
 * chooses which. onActivityCreated reads the mode and loads an IntMaps object from PrefStore under
 * a mode-specific key. It turns each of its five maps into a TextItem list ordered by key, using a
 * matching string array. HistoryPagerAdapter hands list i to tab i. The delete action clears the
 * map and list of the visible tab, saves the IntMaps back and refreshes the pager, while a light
 * toggle stores a flag and posts it on the EventBus.
 */
package app.questionbase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import event.LightChangedEvent;

import model.IntMaps;
import model.TextItem;

import prefs.PrefStore;

import com.raldetia.scooterexam.R;

import io.karim.MaterialTabs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FavoriteHistoryFragment extends BaseFragment {

    /**
     * 0 means favorites; any other value means error history. It is read from the arguments Bundle
     * that newInstance sets, so a framework-recreated instance keeps it.
     */
    private int mode;

    private Toolbar toolbar;
    private ImageView lightIcon;
    private MaterialTabs tabs;
    private ViewPager viewPager;
    private LinearLayout deleteLayout;

    private List<TextItem> firstItems;
    private List<TextItem> secondItems;
    private List<TextItem> thirdItems;
    private List<TextItem> fourthItems;
    private List<TextItem> fifthItems;

    /**
     * The title follows the mode, and the back arrow calls goBack through onNavigationClick.
     */
    private void setupToolbar() {
        //noinspection ConstantConditions
        int titleRes = isFavorite() ? R.string.main_favorite : R.string.main_error_history;
        toolbar.setTitle(titleRes);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private boolean isFavorite() {
        return mode == 0;
    }

    private void onNavigationClick(View view) {
        goBack();
    }

    /**
     * Flips the stored "light" flag and updates the icon to match. The preference is written
     * before the LightChangedEvent is posted, so a subscriber that reads PrefStore sees the new
     * value.
     */
    private void onLightClicked(View view) {
        // toggle light
        boolean lightState = !PrefStore.getBoolean("light");
        lightIcon.setImageResource(lightState ? R.drawable.ic_action_bulb : R.drawable.ic_action_bulb_off);
        PrefStore.putBoolean("light", lightState);

        // broadcast the new light state via event bus
        EventBus.getDefault().post(new LightChangedEvent(lightState));
    }

    /**
     * The visible tab decides what is cleared. Tab i pairs a map with a list exactly as
     * onActivityCreated built them (0 totals and firstItems through 4 sizes and fifthItems), so
     * the stored data and the shown list stay in step. If nothing is stored under the key, nothing
     * is cleared. After saving, notifyDataSetChanged combined with getItemPosition returning
     * POSITION_NONE makes the pager rebuild its pages from the emptied list.
     */
    private void onDeleteConfirmed(final DialogInterface dialog, final int which) {
        String key = isFavorite() ? "favorite-doc" : "history-doc";
        IntMaps intMaps = PrefStore.getObject(key, IntMaps.class);
        if (intMaps == null)
            return;
        switch (viewPager.getCurrentItem()) {
            case 0:
                intMaps.totals.clear();
                firstItems.clear();
                break;
            case 1:
                intMaps.counts.clear();
                secondItems.clear();
                break;
            case 2:
                intMaps.offsets.clear();
                thirdItems.clear();
                break;
            case 3:
                intMaps.indexes.clear();
                fourthItems.clear();
                break;
            case 4:
                intMaps.sizes.clear();
                fifthItems.clear();
                break;
        }
        PrefStore.putObject(key, intMaps);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    private void showDeleteDialog(View view){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_all_message)
                .setIcon(R.drawable.ic_action_trash)
                .setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * ContentFragment passes 0 for favorites and 1 for error history.
     */
    public static FavoriteHistoryFragment newInstance(int mode) {
        FavoriteHistoryFragment fragment = new FavoriteHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mode = getArguments().getInt("mode");

        // setup toolbar
        setupToolbar();

        // init view pager
        viewPager.setAdapter(new HistoryPagerAdapter(getChildFragmentManager()));
        tabs.setViewPager(viewPager);
        // Converts a 4 dp page margin to pixels for the screen density; at a density of 2.0 this
        // gives 8 px.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        // This is the same key that onDeleteConfirmed uses, so both read and write one stored
        // object.
        String key = isFavorite() ? "favorite-doc" : "history-doc";
        IntMaps intMaps = PrefStore.getObject(key, IntMaps.class);

        // init lists data
        firstItems = new ArrayList<>();
        secondItems = new ArrayList<>();
        thirdItems = new ArrayList<>();
        fourthItems = new ArrayList<>();
        fifthItems = new ArrayList<>();

        String[] ruleTrueFalse = getRuleTrueFalseStrings();
        String[] ruleChoice = getRuleChoiceStrings();
        String[] signTrueFalse = getSignTrueFalseStrings();
        String[] signChoice = getSignChoiceStrings();
        String[] situations = getSituationStrings();

        // Each map's keys are one-based positions in its string array, so key k reads element k-1;
        // the map values are not used. Copying into a TreeMap lists the items in ascending key
        // order: keys {7, 2, 5} give elements 1, 4 and 6. Each entry is split on single spaces,
        // and its fields go to TextItem with the tab index as the first argument. Situation
        // entries reuse field 0 as their fourth argument.
        if (intMaps != null) {
            for (Map.Entry<Integer, Integer> entry : new TreeMap<>(intMaps.totals).entrySet()) {
                String[] info = ruleTrueFalse[entry.getKey() - 1].split(" ");
                firstItems.add(new TextItem(0, info[0], info[1], info[2]));
            }
            for (Map.Entry<Integer, Integer> entry : new TreeMap<>(intMaps.counts).entrySet()) {
                String[] info = ruleChoice[entry.getKey() - 1].split(" ");
                secondItems.add(new TextItem(1, info[0], info[1], info[2]));
            }
            for (Map.Entry<Integer, Integer> entry : new TreeMap<>(intMaps.offsets).entrySet()) {
                String[] info = signTrueFalse[entry.getKey() - 1].split(" ");
                thirdItems.add(new TextItem(2, info[0], info[1], info[2], info[3]));
            }
            for (Map.Entry<Integer, Integer> entry : new TreeMap<>(intMaps.indexes).entrySet()) {
                String[] info = signChoice[entry.getKey() - 1].split(" ");
                fourthItems.add(new TextItem(3, info[0], info[1], info[2], info[3]));
            }
            for (Map.Entry<Integer, Integer> entry : new TreeMap<>(intMaps.sizes).entrySet()) {
                String[] info = situations[entry.getKey() - 1].split(" ");
                fifthItems.add(new TextItem(4, info[0], info[1], info[0], info[2]));
            }
        }

        // light icon
        boolean lightState = PrefStore.getBoolean("light");
        lightIcon.setImageResource(lightState ? R.drawable.ic_action_bulb : R.drawable.ic_action_bulb_off);
        lightIcon.setOnClickListener(view -> onLightClicked(view));

        // delete
        deleteLayout.setOnClickListener(view -> showDeleteDialog(view));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_view_pager, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        lightIcon = view.findViewById(R.id.iv_light);
        tabs = view.findViewById(R.id.material_tabs);
        viewPager = view.findViewById(R.id.view_pager);
        deleteLayout = view.findViewById(R.id.delete_layout);
        return view;
    }

    /**
     * The tab count and titles come from the history_titles array. getItem knows only five lists
     * and falls back to the first one for any other position. Each getItem call builds a fresh
     * fragment from the current list. getItemPosition returns POSITION_NONE, so
     * notifyDataSetChanged rebuilds every page.
     */
    private class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        public HistoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            titles = getStringArrayById(R.array.history_titles);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            List<TextItem> items;
            switch (position) {
                case 0:
                    items = firstItems;
                    break;
                case 1:
                    items = secondItems;
                    break;
                case 2:
                    items = thirdItems;
                    break;
                case 3:
                    items = fourthItems;
                    break;
                case 4:
                    items = fifthItems;
                    break;
                default:
                    items = firstItems;
            }
            return FragmentFactory.newInstance(mode, items);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
