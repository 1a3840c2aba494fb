/*
 * Lists saved exam results newest first and lets the user open one, delete one, or delete all.
 * onCreateView binds the views, then onActivityCreated loads the SampleList from ExamRepository,
 * reverses it for display and attaches HistoryAdapter. Because the adapter shows the list
 * reversed, each row handler reloads the stored list and reverses it, so that an adapter position
 * points at the same sample. Deletions write the changed list back to PrefStore under
 * "exam-history-doc" and refresh the screen through updateHistory.
 */
package app.questionbase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.AppUtils;
import billing.ExamRepository;

import model.SampleList;
import model.TimedSample;

import prefs.PrefStore;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.raldetia.scooterexam.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExamHistoryFragment extends BaseFragment {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private LinearLayout deleteLayout;
    /**
     * Null until onActivityCreated finds at least one sample.
     */
    private HistoryAdapter adapter;


    /**
     * Update history items in the adapter
     */
    private void updateHistory(List<TimedSample> items) {
        // Replaces the adapter's list outright and redraws every row. The empty view shows for a
        // null or empty list, and INVISIBLE rather than GONE keeps the placeholder's space.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(items == null || items.size() < 1 ? View.VISIBLE : View.INVISIBLE);
    }


    private void setupToolbar() {
        toolbar.setTitle(R.string.main_exam_history);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        goBack();
    }

    private void clearHistory(DialogInterface dialog, int which) {

        //
        // Clear history items and update
        //
        SampleList samples = ExamRepository.getExamHistory();
        // With no stored history there is nothing to clear.
        if (samples == null) {
            return;
        }
        // Empties the loaded list and saves it, so the stored document stays present but holds no
        // samples.
        samples.samples.clear();
        PrefStore.putObject("exam-history-doc", samples);
        updateHistory(samples.samples);
    }

    /**
     * Show dialog to confirm deletion of all items
     */
    private void confirmClearHistory(View view) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_all_message)
                .setIcon(R.drawable.ic_action_trash)
                .setPositiveButton(R.string.delete, this::clearHistory)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        SampleList samples = ExamRepository.getExamHistory();
        if (samples == null || samples.samples.size() < 1) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Stored order is reversed so that the last saved sample shows at the top, and adapter
        // position 0 is the last stored sample.
        Collections.reverse(samples.samples);
        noDataLayout.setVisibility(View.INVISIBLE);
        adapter = new HistoryAdapter(getContext(), samples.samples);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Delete-all is wired only when history exists; with no history the method returns before
        // reaching this line.
        deleteLayout.setOnClickListener(this::confirmClearHistory);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_history, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        noDataLayout = rootView.findViewById(R.id.no_data_layout);
        deleteLayout = rootView.findViewById(R.id.delete_layout);
        return rootView;
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        private Context context;
        private List<TimedSample> items;

        public HistoryAdapter(Context context, List<TimedSample> items) {
            this.context = context;
            this.items = items;
        }

        private void onRowClick(HistoryViewHolder viewHolder, View view) {

            //
            // Open the result of the selected exam
            //
            SampleList samples = ExamRepository.getExamHistory();
            // Reversing again makes the index match the displayed row. getAdapterPosition is read
            // at click time, so it reflects removals made since binding.
            Collections.reverse(samples.samples);
            int position = viewHolder.getAdapterPosition();
            TimedSample sample = samples.samples.get(position);
            // A sample without items cannot be opened in detail, so a toast appears instead.
            if (sample.items == null) {
                AppUtils.showOldHistoryToast(context);
                return;
            }
            // ExamResultFragment receives the displayed, reversed position.
            ExamResultFragment fragment = ExamResultFragment.newInstance(position);
            openFragment(fragment);
        }

        /**
         * Delete a history item
         */
        private void deleteItem(HistoryViewHolder viewHolder, DialogInterface dialog, int which) {
            SampleList samples = ExamRepository.getExamHistory();
            // The list is reversed into display order to remove the tapped row, back to stored
            // order before saving, then again for display. Example: stored [A,B,C] shows as
            // [C,B,A]; long-pressing row 0 removes C, saves [A,B] and shows [B,A].
            Collections.reverse(samples.samples);
            samples.samples.remove(viewHolder.getAdapterPosition());
            Collections.reverse(samples.samples);
            PrefStore.putObject("exam-history-doc", samples);
            Collections.reverse(samples.samples);
            updateHistory(samples.samples);
        }

        /**
         * Show dialog to confirm deletion of an item
         */
        private boolean confirmDeleteItem(HistoryViewHolder viewHolder, View view) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.delete_item_message)
                    .setIcon(R.drawable.ic_action_trash)
                    .setPositiveButton(R.string.delete, (dialog, which) -> deleteItem(viewHolder, dialog, which))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // Returning true consumes the long click, so the row's click listener does not also
            // fire.
            return true;
        }


        /**
         * Format exam date
         */
        private String formatDate(float timestamp) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // DateFormat accepts a Number and reads it as milliseconds since the epoch, formatted
            // as year-month-day in the default locale.
            return sdf.format(timestamp);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder viewHolder, int index) {
            TimedSample sample = items.get(index);
            viewHolder.dateText.setText(formatDate(sample.timestamp));
            // Weights of 85 and above are colored green and lower ones red: 85 is green, 84.5 is
            // red.
            int colorResourceId = sample.weight >= 85 ? R.color.green : R.color.red;
            int color = ContextCompat.getColor(context, colorResourceId);
            viewHolder.progressBar.setProgress(sample.weight);
            viewHolder.progressBar.setProgressColor(color);
            // Trims a trailing ".0", so 90.0 shows as "90" while 87.5 stays "87.5".
            viewHolder.scoreText.setText(String.valueOf(sample.weight).replaceAll("\\.0$", ""));
            viewHolder.scoreText.setTextColor(color);
            // Listeners are set again on each bind because holders are recycled across rows.
            viewHolder.itemView.setOnClickListener((v) -> onRowClick(viewHolder, v));
            viewHolder.itemView.setOnLongClickListener((v) -> confirmDeleteItem(viewHolder, v));
        }

        @Override
        @NonNull
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View rowView = inflater.inflate(R.layout.item_exam_history, viewGroup, false);
            return new HistoryViewHolder(rowView);
        }
    }

    /**
     * Holds the three row views, looked up once per inflated row.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        RoundCornerProgressBar progressBar;
        TextView scoreText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.exam_history_row_date);
            progressBar = itemView.findViewById(R.id.exam_history_row_progress);
            scoreText = itemView.findViewById(R.id.exam_history_row_score);
        }
    }
}
