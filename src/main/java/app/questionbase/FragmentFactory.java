/*
 * Shows a list of questions in a RecyclerView with dividers, one row per TextItem. newInstance
 * takes the list from the caller. create instead marks the fragment killer, and onCreateView then
 * swaps in the killer layout, sets up its toolbar and builds the items from getKillerStrings. The
 * fragment stays registered on the EventBus from onCreate to onDestroy, so a LightChangedEvent
 * rebinds every row on the main thread. The inner adapter binds the rows, reading the font size
 * and both hint tables once, when onCreateView creates it.
 */
package app.questionbase;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldetia.scooterexam.R;

import event.LightChangedEvent;

import model.TextItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of questions: one tab page of FavoriteHistoryFragment (mode 0 favorites, 1 error
 * history), or, from create(), the killer-questions screen with its own toolbar.
 */
public class FragmentFactory extends BaseFragment {

    private int mode;
    private boolean killer;
    /**
     * The rows in adapter order. newInstance stores the caller's list object itself, so changes to
     * that list show on the next rebind.
     */
    private List<TextItem> items;
    private QuestionAdapter adapter;

    public static FragmentFactory newInstance(int mode, List<TextItem> items) {
        FragmentFactory fragment = new FragmentFactory();
        fragment.mode = mode;
        fragment.items = items;
        return fragment;
    }

    public static FragmentFactory create() {
        FragmentFactory fragment = new FragmentFactory();
        fragment.killer = true;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before onCreateView builds the adapter, so an event
        // can arrive while the adapter is still null; onLightChanged guards against that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(killer ? R.layout.fragment_killer : R.layout.fragment_questionbase, container, false);
        if (killer) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.exam_question_killer);
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
            toolbar.setNavigationOnClickListener(v -> goBack());
            // Killer lines are "number answer text"; a true/false answer makes a rules true/false
            // question, any other a rules choice question.
            items = new ArrayList<>();
            for (String line : getKillerStrings()) {
                String[] data = line.split(" ");
                // Example: "12 o ..." gives type 0 and "12 2 ..." gives type 1. The comparison is
                // exact, so an upper-case O counts as a choice.
                int type = data[1].equals("o") || data[1].equals("x") ? 0 : 1;
                items.add(new TextItem(type, data[0], data[1], data[2]));
            }
        }
        adapter = new QuestionAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; without it the bus would keep delivering
        // events to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLightChanged(LightChangedEvent event) {
        // Rebinds every row; the null check covers events that arrive before onCreateView has run.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class QuestionAdapter extends RecyclerView.Adapter<QuestionListFragment.QuestionViewHolder> {

        /**
         * Read once per adapter, so a font size saved later takes effect only when a new adapter
         * is made; 17 is used when none is saved. PrefStore.build must have run before this.
         */
        private final int fontSize = PrefStore.getInt("font_size", 17);
        private final SparseArray<String> ruleHints = getRuleTrueFalseAnswers();
        private final SparseArray<String> signHints = getSignTrueFalseAnswers();

        @NonNull
        @Override
        public QuestionListFragment.QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionListFragment.QuestionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_questionbase, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionListFragment.QuestionViewHolder holder, int position) {
            TextItem question = items.get(position);
            int questionType = question.endIndex;
            holder.setLastSeenVisible(-1, -1, questionType, 0);
            holder.setFavoriteVisible(!killer && mode == 0);
            holder.setAnswerIcon(question.description);
            // The title must parse as a decimal integer, or a NumberFormatException is thrown;
            // killer items take it from the first token of the line.
            holder.setTitle(Integer.parseInt(question.title), question.label);
            holder.setTitleSize(fontSize);
            holder.bindImage(questionType, question, false);
            // Type 0 gets the rule hints and type 2 the sign hints. Every other type, including
            // the type 1 rows built for killer questions, gets null.
            holder.bindSeeAnswer(questionType, question, questionType == 0 ? ruleHints :
                    questionType == 2 ? signHints : null, fontSize);
        }

        @Override
        public int getItemCount() {
            // A list that was never set gives an empty screen rather than a NullPointerException.
            return items == null ? 0 : items.size();
        }
    }
}
