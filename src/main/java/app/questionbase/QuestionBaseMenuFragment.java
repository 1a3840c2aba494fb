/*
 * Shows the question-base menu: a toolbar with a back arrow, a line naming the last viewed
 * question, and a two-column grid of six question types. onCreateView finds the views and stores
 * them in fields. onActivityCreated then configures them, so those fields must already be set
 * before setup runs. TypeAdapter builds its six cells from parallel resource arrays and, on a tap,
 * opens the question screen that matches the cell.
 */
package app.questionbase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldetia.scooterexam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prefs.PrefStore;

public class QuestionBaseMenuFragment extends BaseFragment {

	/**
	 * Assigned in onCreateView and null until then.
	 */
	private Toolbar toolbar;
	private TextView lastSeenText;
	private RecyclerView recyclerView;

	//
	// Views/setup
	//
	private void setupRecyclerView() {
		// The adapter's list is fixed at six items after construction, so the size never changes.
		recyclerView.setHasFixedSize(true);
		// Vertical scrolling is turned off on the layout manager, and nested scrolling below, so
		// the grid does not scroll on its own; six cells in two columns make three rows.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setAdapter(new TypeAdapter(getActivity()));
	}

	private void setupToolbar() {
		toolbar.setTitle(R.string.main_questionbase);
		toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
		toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
		toolbar.setNavigationOnClickListener(this::onNavigationClick);
	}

	//
	// Click listeners
	//
	private void onNavigationClick(View v) {
		goBack();
	}

	//
	// Lifecycle
	//
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here because onCreateView has already assigned the view fields that these
		// methods use.
		setupToolbar();
		setupRecyclerView();

		// Fetch the last seen question type and number.
		int lastSeenType = PrefStore.getInt("last_seen_type", -1);
		int lastSeenNumber = PrefStore.getInt("last_seen_number", -1);

		// -1 is the default for a missing key. Both values must be stored to show the last seen
		// text; otherwise the fallback string is shown.
		if (lastSeenType != -1 && lastSeenNumber != -1) {
			// %03d pads the number to three digits, so question 7 is shown as 007 after the type's
			// title.
			String lastSeen = String.format(Locale.getDefault(), "%s 第%03d題",
					QuestionListFragment.getRuleTitle(getActivity(), lastSeenType),
					lastSeenNumber);
			lastSeenText.setText(lastSeen);
		} else {
			lastSeenText.setText(R.string.last_seen_no);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_questionbase_menu, container, false);

		// These lookups fill the fields that onActivityCreated configures later.
		toolbar =  view.findViewById(R.id.toolbar);
		lastSeenText =  view.findViewById(R.id.txt_last_seen_content);
		recyclerView =  view.findViewById(R.id.recycler_view);
		return view;
	}

	//
	// Grid of question types in the question base menu.
	//
	public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {
		private final Context context;
		/**
		 * Built once in the constructor and never changed afterwards.
		 */
		private final List<TypeItem> items;

		public TypeAdapter(Context context) {
			this.context = context;
			this.items = new ArrayList<>();

			// The three arrays are parallel: index i of each describes the same cell, and each
			// must hold at least six entries for the loop below.
			int[] titlesResIds = new int[]{
					R.string.exam_question_rules_true_false,
					R.string.exam_question_rules_choice,
					R.string.exam_question_signs_true_false,
					R.string.exam_question_signs_choice,
					R.string.exam_question_situation,
					R.string.exam_question_killer
			};
			int[] contentResIds = new int[]{
					R.string.exam_question_rules_true_false_count,
					R.string.exam_question_rules_choice_count,
					R.string.exam_question_signs_true_false_count,
					R.string.exam_question_signs_choice_count,
					R.string.exam_question_situation_count,
					R.string.exam_question_killer_count
			};
			// Only the sixth cell uses the accent background.
			int[] backgroundResIds = new int[]{
					R.drawable.questionbase_type_background,
					R.drawable.questionbase_type_background,
					R.drawable.questionbase_type_background,
					R.drawable.questionbase_type_background,
					R.drawable.questionbase_type_background,
					R.drawable.questionbase_type_background_accent
			};
			// The count of 6 is written out here, so adding a type means extending all three
			// arrays and this bound together.
			for (int i = 0; i < 6; i++) {
				this.items.add(new TypeItem(
						titlesResIds[i],
						contentResIds[i],
						backgroundResIds[i]
				));
			}
		}

		@Override
		public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
			TypeItem item = items.get(position);
			holder.titleText.setText(context.getString(item.titleRes));
			holder.contentText.setText(context.getString(item.contentRes));
			holder.itemView.setBackgroundResource(item.backgroundRes);
			// The listener reads the holder's adapter position at click time, not the position it
			// was bound with, so a reused holder still maps to the cell it currently shows.
			holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
		}

		private void onItemClick(TypeViewHolder holder, View view) {
			BaseFragment fragment;
			// Positions 0 to 4 pass their own index to QuestionFragments.newInstance; any other
			// position, such as the sixth cell, goes to FragmentFactory.create.
			switch(holder.getAdapterPosition()) {
				case 0:
					fragment = QuestionFragments.newInstance(0);
					break;
				case 1:
					fragment = QuestionFragments.newInstance(1);
					break;
				case 2:
					fragment = QuestionFragments.newInstance(2);
					break;
				case 3:
					fragment = QuestionFragments.newInstance(3);
					break;
				case 4:
					fragment = QuestionFragments.newInstance(4);
					break;
				default:
					fragment = FragmentFactory.create();
					break;
			}
			// When no fragment is produced, the tap does nothing.
			if (fragment != null) openFragment(fragment);
		}

		@NonNull
		@Override
		public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			View view = LayoutInflater.from(context).inflate(R.layout.item_questionbase_type, parent, false);
			return new TypeViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}
	}

	//
	// Title, count text and background of each question type.
	//
	private static class TypeItem {
		/**
		 * Resource ids are stored here and resolved to text and drawables only at bind time.
		 */
		@StringRes int titleRes;
		@StringRes int contentRes;
		@DrawableRes int backgroundRes;

		public TypeItem(int titleRes, int contentRes, int backgroundRes) {
			this.titleRes = titleRes;
			this.contentRes = contentRes;
			this.backgroundRes = backgroundRes;
		}
	}

	public static class TypeViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Looked up once from the inflated item layout and reused on every bind.
		 */
		private TextView titleText, contentText;

		public TypeViewHolder(View itemView) {
			super(itemView);
			titleText = itemView.findViewById(R.id.txt_title);
			contentText = itemView.findViewById(R.id.txt_content);
		}
	}
}
