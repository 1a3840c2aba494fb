/*
 * Shows one question category as swipeable tabbed pages. newInstance stores the type in the
 * arguments; onActivityCreated reads it, picks the toolbar title and builds QuestionPagerAdapter.
 * The adapter takes page titles from a string-array resource and question strings from the host
 * activity, creating one QuestionListFragment per title. The light toggle is stored under "light"
 * in PrefStore and announced with a LightChangedEvent on the default EventBus.
 */
package app.questionbase;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import event.LightChangedEvent;

import prefs.PrefStore;

import com.raldetia.scooterexam.R;

import io.karim.MaterialTabs;

/**
 * A fragment that handles displaying questions in a view pager
 */
public class QuestionFragments extends BaseFragment {

    private Toolbar toolbar;
    private ImageView lightIcon;
    private MaterialTabs tabs;
    private ViewPager viewPager;

    /**
     * Category 0 to 4, read from the arguments in onActivityCreated.
     */
    private int questionType;

    private void setupToolbar() {
        int titleStringId;
        switch (questionType) {
            // Unknown types fall through to case 0, matching the adapter's switch so that the
            // title and the pages agree.
            default:
            case 0:
                titleStringId = R.string.exam_question_rules_true_false;
                break;
            case 1:
                titleStringId = R.string.exam_question_rules_choice;
                break;
            case 2:
                titleStringId = R.string.exam_question_signs_true_false;
                break;
            case 3:
                titleStringId = R.string.exam_question_signs_choice;
                break;
            case 4:
                titleStringId = R.string.exam_question_situation;
                break;
        }
        toolbar.setTitle(titleStringId);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View v) {
        goBack();
    }

    /**
     * Toggle light icon
     */
    private void toggleLight(View view) {
        // Flips the stored value, then updates the icon, storage and bus in that order, so the
        // icon matches what subscribers are told.
        boolean isLightActive = !PrefStore.getBoolean("light");
        int lightResourceId = isLightActive ? R.drawable.ic_action_bulb : R.drawable.ic_action_bulb_off;
        lightIcon.setImageResource(lightResourceId);
        PrefStore.putBoolean("light", isLightActive);
        EventBus.getDefault().post(new LightChangedEvent(isLightActive));
    }


    /**
     * Create a fragment for the given question type
     */
    public static QuestionFragments newInstance(int questionType) {
        QuestionFragments questionFragments = new QuestionFragments();
        // Kept in arguments, so an instance recreated by the system keeps its type.
        Bundle args = new Bundle();
        args.putInt("type", questionType);
        questionFragments.setArguments(args);
        return questionFragments;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set, so the fragment has to come from newInstance; a missing bundle
        // throws here.
        questionType = getArguments().getInt("type");
        setupToolbar();
        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        QuestionPagerAdapter pagerAdapter = new QuestionPagerAdapter(this, getChildFragmentManager(), questionType);
        viewPager.setAdapter(pagerAdapter);
        // The tabs read their pages from the pager, so the adapter must be set first.
        tabs.setViewPager(viewPager);
        // Converts 4 dp to pixels, for example 8 px at density 2.
        int pageMarginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        // Restores the icon from the stored flag without posting an event.
        boolean isLightActive = PrefStore.getBoolean("light");
        int lightResourceId = isLightActive ? R.drawable.ic_action_bulb : R.drawable.ic_action_bulb_off;
        lightIcon.setImageResource(lightResourceId);
        lightIcon.setOnClickListener(this::toggleLight);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionbase_view_pager, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        lightIcon = view.findViewById(R.id.iv_light);
        tabs = view.findViewById(R.id.material_tabs);
        viewPager = view.findViewById(R.id.view_pager);
        return view;
    }

    /**
     * A state adapter, so pages scrolled away are destroyed with their state saved rather than
     * kept in memory.
     */
    private static class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        private int type;
        private String[] titles;
        private String[] questions;

        public QuestionPagerAdapter(QuestionFragments fragment, FragmentManager fm, int type) {
            super(fm);
            this.type = type;
            int arrayResourceId;
            switch (type) {
                // The default again falls through to case 0, so an unknown type shows rule
                // true/false pages.
                default:
                case 0:
                    arrayResourceId = R.array.rule_true_false;
                    questions = fragment.getRuleTrueFalseStrings();
                    break;
                case 1:
                    arrayResourceId = R.array.rule_choice;
                    questions = fragment.getRuleChoiceStrings();
                    break;
                case 2:
                    arrayResourceId = R.array.sign_true_false;
                    questions = fragment.getSignTrueFalseStrings();
                    break;
                case 3:
                    arrayResourceId = R.array.sign_choice;
                    questions = fragment.getSignChoiceStrings();
                    break;
                case 4:
                    arrayResourceId = R.array.situation;
                    questions = fragment.getSituationStrings();
                    break;
            }
            // The page count comes from this titles array, not from questions.
            titles = fragment.getStringArrayById(arrayResourceId);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Every page receives the full questions and titles arrays along with its position.
            return QuestionListFragment.newInstance(position, questions, titles, type);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
