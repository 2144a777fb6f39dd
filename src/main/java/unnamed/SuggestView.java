package unnamed;

import java.util.HashMap;

/**
 * Hot-word screen driven by {@link SuggestPresenter}.
 */
public interface SuggestView extends PresenterView {
    /** The words were submitted; the screen turns to its status page. */
    void showSubmitting();

    void showSubmitError(String msg);

    /** Words the server already holds (word to true). */
    void setHotWords(HashMap<String, Boolean> words);

    void cancelLoading();
}
