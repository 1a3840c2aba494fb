package billing;

import model.SampleList;

import prefs.PrefStore;

/**
 * Repository for exam data
 */
public class ExamRepository {

    /**
     * Get exam history items
     */
    public static SampleList getExamHistory() {
        // Callers treat a null result as no saved exam history.
        return PrefStore.getObject("exam-history-doc", SampleList.class);
    }
}
