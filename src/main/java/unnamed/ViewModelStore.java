/*
 * Keeps view models by string key and clears a model when another model replaces it under its key
 * or when the whole store is cleared.
 */
package unnamed;

import android.arch.lifecycle.LifecycleAccess;
import android.arch.lifecycle.ViewModel;

import java.util.HashMap;

public class ViewModelStore {

    public final HashMap<String, ViewModel> viewModels = new HashMap<>();

    public final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = viewModels.put(key, viewModel);
        // A model displaced by a new put under the same key is cleared.
        if (oldViewModel != null) {
            LifecycleAccess.clear(oldViewModel);
        }
    }

    public final ViewModel get(String key) {
        return viewModels.get(key);
    }

    /**
     *  Clears internal storage and notifies ViewModels that they are no longer used.
     */
    public final void clear() {
        for (ViewModel vm : viewModels.values()) {
            LifecycleAccess.clear(vm);
        }
        // The map is emptied only after every stored model has been cleared.
        viewModels.clear();
    }
}
