/*
 * Lists one range of questions of a single type, parsed from the space-separated strings passed in
 * the arguments, and binds them through QuestionAdapter and QuestionViewHolder; ExamResultFragment
 * reuses that holder. Question type 0 to 4 selects the true/false or three-choice buttons, the
 * picture and the answer table. A long press opens a menu that toggles the last-seen marker and
 * the favorites, both kept in PrefStore, or sends feedback, and then rebinds every row. The
 * fragment is registered on EventBus from onCreate to onDestroy, so a LightChangedEvent rebinds
 * the rows; the answer icon and the see-answer link depend on the "light" preference.
 */
package app.questionbase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.IntMaps;
import model.TextItem;

import prefs.PrefStore;

import billing.AppUtils;

import dialogs.AnswerDialog;
import dialogs.ImageDialog;

import com.raldetia.scooterexam.BaseActivity;
import com.raldetia.scooterexam.MainActivity;
import com.raldetia.scooterexam.R;

import event.LightChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionListFragment extends BaseFragment {

    /**
     * Any type outside 0 to 4 falls back to the rules true/false title.
     */
    public static String getRuleTitle(Context context, int questionType) {
        return context.getString(questionType == 0 ? R.string.exam_question_rules_true_false :
                questionType == 1 ? R.string.exam_question_rules_choice :
                        questionType == 2 ? R.string.exam_question_signs_true_false :
                                questionType == 3 ? R.string.exam_question_signs_choice :
                                        questionType == 4 ? R.string.exam_question_situation :
                                                R.string.exam_question_rules_true_false);
    }

    /**
     * position picks an entry of titles, whose "start ~ end" range selects which rules entries are
     * listed; type is the question type 0 to 4.
     */
    public static QuestionListFragment newInstance(int position, String[] rules, String[] titles, int type) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putStringArray("rules", rules);
        args.putStringArray("titles", titles);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up its views once; context is the item view's context and is later cast to
     * MainActivity when a dialog is dismissed.
     */
    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        ImageView lastSeenIcon;
        ImageView favoriteIcon;
        ImageView answerIcon;
        ImageView imageView;
        TextView titleText;
        TextView seeAnswerText;
        LinearLayout choiceLayout;
        Button choiceButton1;
        Button choiceButton2;
        Button choiceButton3;

        LinearLayout trueFalseLayout;
        Button trueButton;
        Button falseButton;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            lastSeenIcon = itemView.findViewById(R.id.iv_last_seen);
            favoriteIcon = itemView.findViewById(R.id.iv_favorite);
            answerIcon = itemView.findViewById(R.id.iv_answer);
            imageView = itemView.findViewById(R.id.iv_image);
            titleText = itemView.findViewById(R.id.txt_title);
            seeAnswerText = itemView.findViewById(R.id.txt_see_answer);
            choiceLayout = itemView.findViewById(R.id.choice_layout);
            choiceButton1 = itemView.findViewById(R.id.btn_choice_1);
            choiceButton2 = itemView.findViewById(R.id.btn_choice_2);
            choiceButton3 = itemView.findViewById(R.id.btn_choice_3);
            trueFalseLayout = itemView.findViewById(R.id.true_false_layout);
            trueButton = itemView.findViewById(R.id.btn_true_false_o);
            falseButton = itemView.findViewById(R.id.btn_true_false_x);
        }

        private void showImageDialog(TextItem question, int type, boolean exam, View view) {
            Dialog imageDialog = new ImageDialog(context, question, type, exam, "com.raldetia.scooterexam");
            imageDialog.setOnDismissListener(dialog -> onImageDialogDismissed(dialog));
            imageDialog.show();
        }

        /**
         * Both the image and the answer dialog end here; the cast requires the item view to live
         * in a MainActivity.
         */
        private void onImageDialogDismissed(DialogInterface dialog) {
            ((MainActivity) context).showNativeAdDialog(true);
        }

        /**
         * The full-width setting is applied after show().
         */
        private void showAnswerDialog(int type, TextItem item, String answer, int fontSize, View view) {
            String ruleTitle = getRuleTitle(context, type);
            Dialog answerDialog = new AnswerDialog(context, ruleTitle, item, type, "com.raldetia.scooterexam", answer, fontSize);
            answerDialog.setOnDismissListener(dialog -> onImageDialogDismissed(dialog));
            answerDialog.show();
            AppUtils.setDialogFullWidth(answerDialog);
        }

        /**
         * True/false types 0 and 2 use the o/x buttons; every other type uses the three numbered
         * buttons.
         */
        public void updateChoiceLayout(int questionType) {
            if (questionType == 0 || questionType == 2) {
                trueFalseLayout.setVisibility(View.VISIBLE);
                choiceLayout.setVisibility(View.GONE);
            } else {
                trueFalseLayout.setVisibility(View.GONE);
                choiceLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * These four setters change all five buttons together, including the ones in the hidden
         * layout.
         */
        public void setChoicesActivated(boolean activated) {
            choiceButton1.setActivated(activated);
            choiceButton2.setActivated(activated);
            choiceButton3.setActivated(activated);
            trueButton.setActivated(activated);
            falseButton.setActivated(activated);
        }

        public void setChoicesClickable(boolean clickable) {
            choiceButton1.setClickable(clickable);
            choiceButton2.setClickable(clickable);
            choiceButton3.setClickable(clickable);
            trueButton.setClickable(clickable);
            falseButton.setClickable(clickable);
        }

        public void setChoicesEnabled(boolean enabled) {
            choiceButton1.setEnabled(enabled);
            choiceButton2.setEnabled(enabled);
            choiceButton3.setEnabled(enabled);
            trueButton.setEnabled(enabled);
            falseButton.setEnabled(enabled);
        }

        public void setChoicesSelected(boolean selected) {
            choiceButton1.setSelected(selected);
            choiceButton2.setSelected(selected);
            choiceButton3.setSelected(selected);
            trueButton.setSelected(selected);
            falseButton.setSelected(selected);
        }

        /**
         * Answers are "1", "2", "3", "o" or "x". For example, "o" leaves every button enabled
         * except the true button; any other value leaves all five enabled.
         */
        public void disableChoice(String answer) {
            setChoicesEnabled(true);
            if (answer.equals("1")) {
                choiceButton1.setEnabled(false);
            } else if (answer.equals("2")) {
                choiceButton2.setEnabled(false);
            } else if (answer.equals("3")) {
                choiceButton3.setEnabled(false);
            } else if (answer.equals("o")) {
                trueButton.setEnabled(false);
            } else if (answer.equals("x")) {
                falseButton.setEnabled(false);
            }
        }

        /**
         * Any value other than "o", "x", "1" or "2", an empty string included, gets the number 3
         * icon. The icon shows only while the "light" preference is on.
         */
        public void setAnswerIcon(String answer) {
            int answerIconId = answer.equals("o") ? R.drawable.ic_ans_o :
                    answer.equals("x") ? R.drawable.ic_ans_x :
                            answer.equals("1") ? R.drawable.ic_ans_1 :
                                    answer.equals("2") ? R.drawable.ic_ans_2 :
                                            R.drawable.ic_ans_3;

            answerIcon.setImageResource(answerIconId);
            answerIcon.setVisibility(PrefStore.getBoolean("light") ? View.VISIBLE : View.GONE);
        }

        public void setFavoriteVisible(boolean visible) {
            favoriteIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bindImage(int questionType, TextItem question, boolean exam) {
            // Types 0 and 1 have no picture; type 4 uses situation images and 2 and 3 use sign
            // images, named by prefix plus the item's image name.
            if (questionType == 0 || questionType == 1) {
                imageView.setVisibility(View.GONE);
            } else {
                // The drawable is looked up by name, so type 4 with extra "abc" resolves
                // "ic_situation_abc"; a name with no matching drawable gives whatever id
                // getResourceId returns for it.
                String imagePrefix = questionType == 4 ? "ic_situation_" : "ic_sign_";
                imageView.setImageResource(AppUtils.getResourceId(context, "com.raldetia.scooterexam",
                        imagePrefix.concat(question.extra)));
                imageView.setVisibility(View.VISIBLE);
                // exam is passed through to ImageDialog unchanged.
                imageView.setOnClickListener(view -> showImageDialog(question, questionType, exam, view));
            }
        }

        /**
         * The marker shows only when both preferences are set (neither is -1) and match this row's
         * type and number.
         */
        public void setLastSeenVisible(int lastSeenType, int lastSeenNumber, int questionType, int questionIndex) {
            if (lastSeenType == -1 || lastSeenNumber == -1 || lastSeenType != questionType || lastSeenNumber != questionIndex) {
                lastSeenIcon.setVisibility(View.GONE);
            } else {
                lastSeenIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Only types 0 and 2 look up an answer, keyed by the item's title as a number; a title of
         * "37" reads rules.get(37). A missing or empty answer hides the link, and it is shown only
         * while "light" is on.
         */
        public void bindSeeAnswer(int questionType, TextItem item, SparseArray<String> rules, int fontSize) {
            if (questionType == 1 || questionType == 3 || questionType == 4) {
                seeAnswerText.setVisibility(View.GONE);
            } else {
                String answer = rules.get(Integer.parseInt(item.title));
                if (TextUtils.isEmpty(answer)) {
                    seeAnswerText.setVisibility(View.GONE);
                } else if (PrefStore.getBoolean("light")) {
                    seeAnswerText.setVisibility(View.VISIBLE);
                    seeAnswerText.setOnClickListener(view -> showAnswerDialog(questionType, item, answer, fontSize, view));
                } else {
                    seeAnswerText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A title starting with "(" keeps its (1) in place, so the text does not begin with a line
         * break; "Which? (1)A (2)B" becomes "5. Which? \n(1)A \n(2)B".
         */
        public void setTitle(int questionIndex, String question) {
            // Put each option on its own line
            if (!question.startsWith("(")) question = question.replace("(1)", "\n(1)");
            question = question.replace("(2)", "\n(2)");
            question = question.replace("(3)", "\n(3)");
            // Locale.US keeps the number in ASCII digits whatever the device locale.
            String title = String.format(Locale.US, "%d. %s", questionIndex, question);
            titleText.setText(title);
        }

        public void setTitleSize(int fontSize) {
            titleText.setTextSize(fontSize);
        }

        /**
         * Clears every selection first, so an empty answer leaves nothing selected. Otherwise the
         * matching button is enabled again before being selected, undoing a disableChoice on the
         * same button.
         */
        public void selectAnswer(String answer) {
            setChoicesSelected(false);

            if (answer.isEmpty()) return;

            if (answer.equals("1")) {
                choiceButton1.setEnabled(true);
                choiceButton1.setSelected(true);
            } else if (answer.equals("2")) {
                choiceButton2.setEnabled(true);
                choiceButton2.setSelected(true);
            } else if (answer.equals("3")) {
                choiceButton3.setEnabled(true);
                choiceButton3.setSelected(true);
            } else if (answer.equals("o")) {
                trueButton.setEnabled(true);
                trueButton.setSelected(true);
            } else if (answer.equals("x")) {
                falseButton.setEnabled(true);
                falseButton.setSelected(true);
            }
        }
    }

    /**
     * An inner class, since it reads questionType, trueFalseAnswers and string resources from the
     * enclosing fragment.
     */
    public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
        public List<TextItem> questions;
        private int fontSize;

        public QuestionAdapter(List<TextItem> questions) {
            this.questions = questions;

            // Read once from "font_size", default 17; a change shows only after a new adapter is
            // made.
            fontSize = PrefStore.getInt("font_size", 17);
        }

        /**
         * Each question type has its own favorites map inside IntMaps, keyed by question number;
         * types outside 0 to 4 share the type 0 map.
         */
        private HashMap<Integer, Integer> selectFavoriteMap(IntMaps intMap) {
            return questionType == 0 ? intMap.totals :
                    questionType == 1 ? intMap.counts :
                            questionType == 2 ? intMap.offsets :
                                    questionType == 3 ? intMap.indexes :
                                            questionType == 4 ? intMap.sizes :
                                                    intMap.totals;
        }

        /**
         * lastSeen and bookmarked are the states captured when the menu opened. Entry 0 toggles
         * the last-seen marker, entry 1 toggles the favorite, and any other entry sends feedback.
         */
        private void onMenuItemSelected(boolean lastSeen, int questionIndex, boolean bookmarked,
                                        HashMap<Integer, Integer> favoriteMap, IntMaps intMap, TextItem question, DialogInterface dialog, int which) {
            if (which == 0) {
                if (lastSeen) {
                    PrefStore.remove("last_seen_type");
                    PrefStore.remove("last_seen_number");
                } else {
                    PrefStore.putInt("last_seen_type", questionType);
                    PrefStore.putInt("last_seen_number", questionIndex);
                }
                // Every row is rebound, because the row that carried the old marker must hide it
                // too.
                notifyDataSetChanged();
            } else if (which == 1) {
                if (bookmarked) {
                    favoriteMap.remove(questionIndex);
                } else {
                    // Favorites are stored as keys; the value is always 0.
                    favoriteMap.put(questionIndex, 0);
                }

                // favoriteMap was taken from this same field, so this writes it back into the slot
                // for the current type before saving.
                if (questionType == 0) {
                    intMap.totals = favoriteMap;
                } else if (questionType == 1) {
                    intMap.counts = favoriteMap;
                } else if (questionType == 2) {
                    intMap.offsets = favoriteMap;
                } else if (questionType == 3) {
                    intMap.indexes = favoriteMap;
                } else if (questionType == 4) {
                    intMap.sizes = favoriteMap;
                } else {
                    intMap.totals = favoriteMap;
                }


                // The whole IntMaps object is saved, so all five maps are written together.
                PrefStore.putObject("favorite-doc", intMap);

                notifyDataSetChanged();
            } else {
                // The report names the question type by indexing history_titles with questionType.
                final String appName = getString(R.string.app_name);
                AppUtils.sendEmail(getActivity(), "feedback@mail.example", BaseActivity.formatReportTitle(appName, "1.5.0"),
                        BaseActivity.formatReport(appName, "1.5.0", getStringArrayById(R.array.history_titles)[questionType], question.title));
            }
        }

        /**
         * Reads the favorites again at long-press time, so the menu labels match the stored state
         * rather than the state when the row was bound. Returning false leaves the long click
         * unconsumed.
         */
        private boolean showItemMenu(int questionIndex, int lastSeenType, int lastSeenNumber, TextItem question, View view) {
            IntMaps intMap = PrefStore.getObject("favorite-doc", IntMaps.class);
            final HashMap<Integer, Integer> favoriteMap = selectFavoriteMap(intMap);
            final boolean bookmarked = favoriteMap.containsKey(questionIndex);
            final boolean lastSeen = questionType == lastSeenType && questionIndex == lastSeenNumber;
            String[] menuItems = new String[]{getString(lastSeen ? R.string.last_seen_remove : R.string.last_seen_save),
                    getString(bookmarked ? R.string.favorite_remove : R.string.favorite_save),
                    getString(R.string.question_feedback)};
            new AlertDialog.Builder(getActivity())
                    .setItems(menuItems, (dialog, which) -> onMenuItemSelected(lastSeen, questionIndex, bookmarked, favoriteMap, intMap, question, dialog, which))
                    .show();
            return false;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
            // When nothing is stored yet, this row uses an empty IntMaps and an empty one is also
            // stored, so the read in showItemMenu finds an object.
            IntMaps intMap = PrefStore.getObject("favorite-doc", IntMaps.class);
            if (intMap == null) {
                intMap = new IntMaps();
                PrefStore.putObject("favorite-doc", new IntMaps());
            }

            HashMap<Integer, Integer> favoriteMap = selectFavoriteMap(intMap);

            int lastSeenType = PrefStore.getInt("last_seen_type", -1);
            int lastSeenNumber = PrefStore.getInt("last_seen_number", -1);

            TextItem question = questions.get(position);
            // The title must be a whole number; it is both the question's number and its key in
            // the favorites and last-seen preferences.
            int questionIndex = Integer.parseInt(question.title);

            holder.itemView.setOnLongClickListener(view -> showItemMenu(questionIndex, lastSeenType, lastSeenNumber, question, view));

            holder.setLastSeenVisible(lastSeenType, lastSeenNumber, questionType, questionIndex);

            holder.setFavoriteVisible(favoriteMap.containsKey(questionIndex));

            // description holds the correct answer, shown as an icon when "light" is on.
            holder.setAnswerIcon(question.description);

            holder.setTitle(questionIndex, question.label);
            holder.setTitleSize(fontSize);

            holder.bindImage(questionType, question, false);

            // trueFalseAnswers is set only for types 0 and 2, the only types for which
            // bindSeeAnswer reads it.
            holder.bindSeeAnswer(questionType, question, trueFalseAnswers, fontSize);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_questionbase,
                            parent, false));
        }
    }

    /**
     * Index into titles that picks this page's range.
     */
    private int position;
    private String[] rules;
    private String[] titles;
    private int questionType;
    /**
     * Set in onCreateView for types 0 and 2 only; it stays null for other types.
     */
    private SparseArray<String> trueFalseAnswers;

    private RecyclerView recyclerView;

    private QuestionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        rules = getArguments().getStringArray("rules");
        titles = getArguments().getStringArray("titles");
        questionType = getArguments().getInt("type");

        // Paired with the unregister in onDestroy, so events arrive for the fragment's whole life,
        // including before onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionbase, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        if (questionType == 0) {
            trueFalseAnswers = getRuleTrueFalseAnswers();
        } else if (questionType == 2) {
            trueFalseAnswers = getSignTrueFalseAnswers();
        }

        // Titles hold a 1-based "start ~ end" range into the rules
        String[] indexStrings = titles[position].split(" ~ ");
        // For "21 ~ 40", startIndex is 20 and endIndex 40, so rules[20] to rules[39] give 20
        // items.
        int startIndex = Integer.parseInt(indexStrings[0]) - 1;
        int endIndex = Integer.parseInt(indexStrings[1]);

        List<TextItem> items = new ArrayList<>();
        String[] data;
        for (int index = startIndex; index < endIndex; index++) {
            // Each rules entry is split on single spaces, and the number of fields read depends on
            // the type.
            data = rules[index].split(" ");

            if (questionType == 0 || questionType == 1) {
                items.add(new TextItem(data[0], data[1], data[2]));
            } else if (questionType == 2 || questionType == 3) {
                items.add(new TextItem(data[0], data[1], data[2], data[3]));
            } else if (questionType == 4) {
                // Type 4 passes its first field twice; a type outside 0 to 4 adds no items,
                // leaving the list empty.
                items.add(new TextItem(data[0], data[1], data[0], data[2]));
            }
        }

        adapter = new QuestionAdapter(items);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The null check covers events that arrive after onCreate registers
     * but before onCreateView creates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LightChangedEvent event) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
