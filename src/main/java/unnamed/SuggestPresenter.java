/*
 * The constructor requests the server's hot words and passes them to setItems, which keeps a local
 * copy for findPosition and checkWord. submitWords sends new words and, on success, adds them to
 * that copy so they then count as known.
 */
package unnamed;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.UploadHotWordRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hot words: loads the words the server already holds and submits new ones.
 */
public final class SuggestPresenter extends ViewPresenter {
    private final List<String> knownWords = new ArrayList<>();

    public SuggestPresenter(SuggestView view) {
        super(view);
        request(ApiService.get().getAllHotWords(), this::setItems, null);
    }

    @Override
    public void setItems(List<String> words) {
        // Cleared first so a reload replaces the old list; a null result leaves it empty, and the
        // view gets an empty map.
        knownWords.clear();
        HashMap<String, Boolean> states = new HashMap<>();
        if (words != null) {
            knownWords.addAll(words);
            for (String word : words) {
                states.put(word, true);
            }
        }
        if (view != null) {
            ((SuggestView) view).setHotWords(states);
        }
    }

    @Override
    public int findPosition(String word) {
        return knownWords.indexOf(word);
    }

    @Override
    public int checkWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return 1;
        }
        if (findPosition(word) >= 0) {
            return 2;
        }
        // Codes match SuggestWordItem.state, and emptiness is checked before being known: an
        // unknown "ab" gives 0, while a one-character word gives 3.
        return word.length() < 2 ? 3 : 0;
    }

    @Override
    public void submitWords(List<String> words) {
        request(ApiService.get().submitHotWord(new UploadHotWordRequest(words)), result -> {
            knownWords.addAll(words);
            if (view != null) {
                ((SuggestView) view).showSubmitting();
            }
        }, msg -> {
            if (view != null) {
                ((SuggestView) view).cancelLoading();
                ((SuggestView) view).showSubmitError(msg);
            }
        });
    }
}
