package app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BasePresenter2;

/**
 * Base of the scanner's fragments, like {@link BaseActivity2} for activities: keeps the saved
 * state, reads the arguments, makes the presenter, inflates the layout and lets the subclass bind
 * its views and load its data.
 *
 * @param <P> the presenter type
 */
public abstract class BaseFragment<P extends BasePresenter2> extends Fragment {
    /** The state saved before the activity was recreated, or null on a first start. */
    public Bundle savedState;
    public P presenter;
    /** The host, set once the fragment is attached. */
    public Context context;
    public BaseActivity activity;

    /** The layout of the fragment; subclasses give this or {@link #getLayoutRes()}. */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    public void initArguments() {
        loadArguments();
    }

    public void loadArguments() {
    }

    /** Subclasses override this to supply their presenter. */
    public BasePresenter2 createPresenter() {
        return null;
    }

    public void initViews(View view) {
    }

    public void initData() {
    }

    /** Looks up a view of the fragment's layout. */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (BaseActivity) getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        initArguments();
        presenter = (P) createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
