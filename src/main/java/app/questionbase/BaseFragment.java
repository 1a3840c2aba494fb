/*
 * Base fragment giving screens shared helpers: picking unique random indices, reading question
 * string arrays already held by the host MainActivity, and moving through the back stack of the
 * activity's fragment manager. openFragment replaces the content frame, while openChildFragment
 * hides the caller and makes it the target, so that finishWithResult can hand results back with
 * request code 9999 before popping. Every navigation helper does nothing when the fragment is
 * detached or the activity is finishing.
 */
package app.questionbase;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.ArrayRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raldetia.scooterexam.MainActivity;
import com.raldetia.scooterexam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BaseFragment extends Fragment {

    /**
     * Generate a list of unique random numbers.This can be used for picking unique items
     * from a list
     *
     * @param outputSize specify the size
     * @param maxNumber  maximum number to include in selection
     */
    public List<Integer> pickRandomIndices(int outputSize, int maxNumber) {
        // Draws random values reduced modulo maxNumber and keeps only unseen ones until outputSize
        // distinct values are collected; for example (3, 10) yields three different numbers below
        // 10. outputSize must not exceed maxNumber or the loop never ends, and a maxNumber of zero
        // throws on the modulo.
        Random random = new Random();
        Map<Integer, Integer> values = new HashMap<>();
        while (values.size() < outputSize) {
            int value = Math.abs(random.nextInt()) % maxNumber;
            if (values.containsKey(value)) {
                continue;
            }
            values.put(value, value);
        }
        // The order follows HashMap key iteration, not the order in which values were drawn.
        return new ArrayList<>(values.keySet());
    }


    /**
     * These getters read arrays the host MainActivity has already loaded, and each needs the
     * fragment to be attached to a MainActivity.
     */
    public String[] getRuleChoiceStrings() {
        return getMainActivity().ruleChoice;
    }

    public String[] getRuleTrueFalseStrings() {
        return getMainActivity().ruleTrueFalse;
    }

    public SparseArray<String> getRuleTrueFalseAnswers() {
        return getMainActivity().ruleTrueFalseAnswers;
    }

    public SparseArray<String> getSignTrueFalseAnswers() {
        return getMainActivity().signTrueFalseAnswers;
    }

    public String[] getSignTrueFalseStrings() {
        return getMainActivity().signTrueFalse;
    }

    public String[] getSignChoiceStrings() {
        return getMainActivity().signChoice;
    }

    public String[] getSituationStrings() {
        return getMainActivity().situations;
    }

    public String[] getKillerStrings() {
        return getMainActivity().killers;
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException under any other host and returns null when detached, which the
        // getters above then dereference.
        return (MainActivity) getActivity();
    }


    /**
     * Get strings array by resource
     *
     * @param arrayId array resource id
     */
    public String[] getStringArrayById(@ArrayRes int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    public void goBack() {
        FragmentActivity activity = getActivity();
        // Popping is skipped when the fragment is detached or the activity is finishing, so the
        // fragment manager of a dying activity is never called.
        if (activity != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Finish fragment and return results to parent
     *
     * @param results intent containing results to be passed back to parent
     */
    public void finishWithResult(Intent results) {
        // 9999 matches the request code that openChildFragment sets; a null results intent skips
        // delivery but the fragment is still popped.
        if (getTargetFragment() != null && results != null) {
            getTargetFragment().onActivityResult(9999, Activity.RESULT_OK, results);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void openFragment(Fragment nextFragment) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Replacing and adding to the back stack lets goBack return to the previous screen;
            // commitAllowingStateLoss keeps the commit from throwing after state has been saved.
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.content_frame, nextFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    public void openChildFragment(Fragment currentFragment, Fragment newChildFragment) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The target lets the child's finishWithResult reach this fragment, and hiding rather
            // than replacing keeps its view alive beneath the child.
            newChildFragment.setTargetFragment(currentFragment, 9999);
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .hide(currentFragment)
                    .add(R.id.content_frame, newChildFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }
}
