package unnamed;

import java.util.List;

/**
 * Presenter for a PresenterView; subclasses supply item list handling.
 */
public abstract class ViewPresenter extends BasePresenter<PresenterView> {
    public ViewPresenter(PresenterView view) {
        super(view);
    }

    public abstract void setItems(List<String> key);

    public abstract int findPosition(String key);

    /** State of one word: 0 valid, 1 empty, 2 already known, 3 too short. */
    public abstract int checkWord(String word);

    public abstract void submitWords(List<String> words);
}
