/*
 * Builds the home screen: a pager of three score charts (highest, average and lowest over the
 * stored exam history) with a dot indicator, a three-column grid of six menu entries, and an
 * upgrade link. onCreateView only looks up the views. onActivityCreated then wires the score
 * pager, the toolbar title and the upgrade click, so it needs those views to exist. onResume
 * rebuilds the menu each time, with one MenuClickListener per grid position, and refreshes the
 * upgrade link once billing is ready. Menu clicks open other fragments through openFragment, or
 * show settings dialogs that write the night-mode preference or open the font size dialog.
 */
package app.questionbase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import animation.ChartAnimation;

import charts.SeriesItem;

import com.hookedonplay.decoviewlib.DecoView;
import com.raldetia.scooterexam.MainActivity;
import com.raldetia.scooterexam.R;
import com.raldetia.scooterexam.widget.SpanningGridLayoutManager;
import com.raldetia.scooterexam.widget.WrapContentHeightViewPager;
import com.rd.PageIndicatorView;

import dialogs.FontSizeDialog;

import model.SampleList;

import prefs.PrefStore;

import billing.AppUtils;
import billing.ExamRepository;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends BaseFragment {

    private Toolbar toolbar;
    private WrapContentHeightViewPager viewPager;
    private PageIndicatorView pageIndicator;
    private RecyclerView recyclerView;
    private TextView upgradeText;
    private ScorePagerAdapter scorePagerAdapter;

    /**
     * Attaches a ScorePagerAdapter built on the child fragment manager, so this fragment owns the
     * score pages rather than the activity. An offscreen limit of 3 with only three pages keeps
     * every page alive. The page listener only copies the selected position into the dot
     * indicator, so the dots and the pager stay in step.
     */
    private void setupScorePager() {
        scorePagerAdapter = new ScorePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(scorePagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Hands off to the host activity's VIP dialog through getMainActivity.
     */
    private void onUpgradeClicked(View view) {
        getMainActivity().showVipDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setup score pager indicator
        setupScorePager();

        // setup toolbar
        setToolbarTitle(R.string.app_name);

        upgradeText.setOnClickListener(view -> onUpgradeClicked(view));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.page_indicator_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        upgradeText = view.findViewById(R.id.txt_upgrade_vip);
        return view;
    }

    /**
     * Runs on every resume, so the menu adapter is replaced each time the screen comes back. The
     * loop creates six listeners to match the six MenuItem entries that MenuAdapter builds,
     * because onBindViewHolder looks up a listener by the same position. The upgrade link is
     * changed only once billing is ready: it is hidden when VIP is purchased and shown otherwise.
     * Until then it keeps its current visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        // setup menu
        List<View.OnClickListener> listeners = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            listeners.add(new MenuClickListener(i));
        }
        setupMenu(listeners);

        if (getMainActivity().isBillingReady())
            setUpgradeVisibility(getMainActivity().isVipPurchased() ? View.GONE : View.VISIBLE);
    }

    /**
     * Lays the grid out in three spans with a fixed size. It turns off change animations through a
     * cast to SimpleItemAnimator, which assumes the default item animator is still installed.
     * Nested scrolling is disabled so the grid does not take part in nested scrolling with its
     * parent.
     */
    public void setupMenu(List<View.OnClickListener> listeners) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new SpanningGridLayoutManager(getActivity(), 3));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new MenuAdapter(getActivity(), listeners));
    }

    public void setToolbarTitle(@StringRes int res) {
        toolbar.setTitle(res);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Returns without effect if called before onCreateView has set upgradeText.
     */
    public void setUpgradeVisibility(int visibility){
        if (upgradeText == null)
            return;
        upgradeText.setVisibility(visibility);
    }

    /**
     * Resource ids for one grid cell: the title string, the icon drawable and the circle drawable
     * drawn behind the icon.
     */
    public static class MenuItem {
        @StringRes
        int titleRes;

        @DrawableRes
        int iconRes;

        @DrawableRes
        int circleRes;

        public MenuItem(int titleRes, int iconRes, int circleRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.circleRes = circleRes;
        }
    }

    /**
     * Items are fixed at construction from three parallel arrays, so entry i of titles, icons and
     * circles makes one cell. The arrays must stay the same length, because the loop runs over
     * titles.length and indexes the other two arrays. The listener list is indexed by the same
     * position, so it needs at least as many entries as there are items.
     */
    public static class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;
        private final List<MenuItem> menuItems;
        private final List<View.OnClickListener> clickListeners;

        public MenuAdapter(Context context, List<View.OnClickListener> clickListeners) {
            this.context = context;
            this.clickListeners = clickListeners;
            inflater = LayoutInflater.from(context);
            menuItems = new ArrayList<>();

            int[] titles = new int[]{
                    R.string.main_exam,
                    R.string.main_questionbase,
                    R.string.main_favorite,
                    R.string.main_exam_history,
                    R.string.main_error_history,
                    R.string.main_setting,
            };
            int[] icons = new int[]{
                    R.drawable.ic_edit_white,
                    R.drawable.ic_questionbase_white,
                    R.drawable.ic_favorite_white,
                    R.drawable.ic_assignment_white,
                    R.drawable.ic_warning_white,
                    R.drawable.ic_settings_white
            };
            int[] circles = new int[]{
                    R.drawable.circle_main_exam,
                    R.drawable.circle_main_questionbase,
                    R.drawable.circle_main_favorite,
                    R.drawable.circle_main_exam_history,
                    R.drawable.circle_main_error_history,
                    R.drawable.circle_main_setting
            };

            for (int i = 0; i < titles.length; ++i) {
                menuItems.add(new MenuItem(titles[i], icons[i], circles[i]));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            // Populate menu item data.
            MenuItem menuItem = menuItems.get(position);
            holder.bindTitle(menuItem.titleRes);
            holder.bindIcons(menuItem.iconRes, menuItem.circleRes);
            // Position i gets listeners[i]; the MenuClickListener built with index i then decides
            // what opens.
            holder.itemView.setOnClickListener(clickListeners.get(position));
        }

        @Override
        @NonNull
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuViewHolder(inflater.inflate(R.layout.item_main_grid, parent, false));
        }

        @Override
        public int getItemCount() {
            return menuItems == null ? 0 : menuItems.size();
        }
    }

    /**
     * Looks up the title text and the icon once per inflated cell. bindIcons sets the icon as the
     * image and the circle as the background of the same ImageView.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_title);
            iconView = itemView.findViewById(R.id.iv_title);
        }

        public void bindIcons(@DrawableRes int res, @DrawableRes int circle) {
            iconView.setImageResource(res);
            iconView.setBackgroundResource(circle);
        }

        public void bindTitle(@StringRes int res) {
            titleText.setText(res);
        }
    }

    /**
     * Inner rather than static so it can call openFragment and getActivity on the enclosing
     * fragment. The index follows menu order: 0 opens ExamFragment, 1 QuestionBaseMenuFragment, 2
     * and 4 open FavoriteHistoryFragment in mode 0 and 1, 3 ExamHistoryFragment, and 5 shows the
     * settings list. Indices above 5 do nothing.
     */
    public class MenuClickListener implements View.OnClickListener {
        int index;

        public MenuClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                openFragment(new ExamFragment());
            } else if (index == 1) {
                openFragment(new QuestionBaseMenuFragment());
            } else if (index == 2) {
                openFragment(FavoriteHistoryFragment.newInstance(0));
            } else if (index == 3) {
                openFragment(new ExamHistoryFragment());
            } else if (index == 4) {
                openFragment(FavoriteHistoryFragment.newInstance(1));
            } else if (index == 5) {
                new AlertDialog.Builder(getActivity())
                        .setItems(R.array.settings, (dialog, which) -> onSettingSelected(dialog, which))
                        .show();
            }
        }

        /**
         * Item 0 of the settings array opens the font size dialog, and its width is applied after
         * show(). Any other item opens the theme list. currentItem turns the stored night mode
         * back into a list index; with nothing stored, the default of 1 gives index 0.
         */
        private void onSettingSelected(DialogInterface dialog, int which) {
            if (which == 0) {
                Dialog fontSizeDialog = new FontSizeDialog(getActivity());
                fontSizeDialog.show();
                AppUtils.setDialogWidthPercent(getActivity(), fontSizeDialog);
            } else {
                int currentItem = PrefStore.getInt("night_mode", 1) - 1;
                new AlertDialog.Builder(getActivity())
                        .setItems(R.array.themes, (themeDialog, themeIndex) -> onThemeSelected(currentItem, themeDialog, themeIndex)).show();
            }
        }

        /**
         * Picking the entry that is already active changes nothing. Example: choosing entry 1
         * stores 2 and passes 2 to setDefaultNightMode. MainActivity is then started again through
         * AppUtils.
         */
        private void onThemeSelected(int currentItem, DialogInterface dialog, int which) {
            if (currentItem != which) {
                // The stored night mode is the item index plus one.
                int nightMode = which + 1;
                PrefStore.putInt("night_mode", nightMode);
                AppCompatDelegate.setDefaultNightMode(nightMode);
                // Dismiss the dialog and start a new activity.
                dialog.dismiss();
                AppUtils.startActivityClearTop(getActivity(), MainActivity.class);
            }
        }
    }

    /**
     * One page of the score pager. Its type (0, 1 or 2) selects the highest, average or lowest
     * score, which updateScore computes and puts on a ring chart. The views are found in
     * onCreateView and used in onActivityCreated, so updateScore relies on onCreateView having run
     * first.
     */
    public static class ScoreFragment extends Fragment {

        private DecoView decoView;
        private TextView scoreText;
        private TextView typeText;

        /**
         * Read from the arguments that newInstance sets, so a recreated instance keeps its type.
         */
        private int scoreType;

        private static ScoreFragment newInstance(int type) {
            ScoreFragment fragment = new ScoreFragment();
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            scoreType = getArguments().getInt("type");

            updateScore(scoreType);

            // The switch has no default, so a type outside 0 to 2 leaves typeText with its layout
            // text.
            switch (scoreType) {
                case 0:
                    typeText.setText(R.string.highest_score);
                    break;
                case 1:
                    typeText.setText(R.string.average_score);
                    break;
                case 2:
                    typeText.setText(R.string.lowest_score);
                    break;
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_main_score, container, false);
            decoView = view.findViewById(R.id.deco_view);
            scoreText = view.findViewById(R.id.score_text);
            typeText = view.findViewById(R.id.type_text);
            return view;
        }

        private void updateScore(int type) {
            SampleList history = ExamRepository.getExamHistory();
            // Lowest starts at 100 and highest at 0, so the first sample always replaces the start
            // value. This assumes the weight lies in 0 to 100, the chart's range. Example: 80, 95,
            // 60 gives highest 95, average 78.33, lowest 60.
            float score = type == 2 ? 100 : 0;
            // With no history or an empty sample list, the score is forced to 0 for every type.
            // This includes lowest, which would otherwise show its start value of 100.
            if (history != null && history.samples.size() > 0) {
                float sum = 0;
                for (int k = 0; k < history.samples.size(); k++) {
                    sum += history.samples.get(k).weight;
                    if (type == 0 && history.samples.get(k).weight > score)
                        score = history.samples.get(k).weight;
                    else if (type == 2 && history.samples.get(k).weight < score)
                        score = history.samples.get(k).weight;
                }
                if (type == 1) score = sum / history.samples.size();
            } else {
                score = 0;
            }
            scoreText.setText(AppUtils.formatDecimal(score));

            // The grey track series spans the full 0 to 100 range and is visible at once. The
            // coloured score series starts at 0 and hidden. The ChartAnimation event built from
            // the score and that series' index, lasting 800 ms, drives the coloured ring. Example:
            // an average of 78.33 on the 0 to 100 range covers about 78 percent of it.
            SeriesItem trackSeries = new SeriesItem.Builder(ContextCompat.getColor(getContext(), R.color.light_grey))
                    .setRange(0f, 100f, 100f)
                    .setInitialVisibility(true)
                    .setLineWidth(32f)
                    .build();
            decoView.addSeries(trackSeries);

            SeriesItem scoreSeries = new SeriesItem.Builder(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .setRange(0f, 100f, 0f)
                    .setInitialVisibility(false)
                    .setLineWidth(32f)
                    .build();

            int seriesIndex = decoView.addSeries(scoreSeries);

            decoView.addEvent(new ChartAnimation.ChartAnimationBuilder(score).setIndex(seriesIndex).setDuration(800L).build());
        }

    }

    /**
     * Caches one ScoreFragment per position in a SparseArray, so repeated getItem calls for the
     * same position return the same instance. getCount fixes the pager at three pages, matching
     * the three types ScoreFragment labels.
     */
    private class ScorePagerAdapter extends FragmentPagerAdapter {

        private final SparseArray<Fragment> fragments = new SparseArray<>();

        public ScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments.get(position) != null) {
                return fragments.get(position);
            } else {
                // index 0: highest score
                // index 1: average
                // index 2: lowest score
                ScoreFragment fragment = ScoreFragment.newInstance(position);
                fragments.put(position, fragment);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
