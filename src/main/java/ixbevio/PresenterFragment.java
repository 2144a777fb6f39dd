/*
 * Fragment base holding an optional presenter that lives as long as the fragment's view. It is
 * created before the base class inflates the view and detached before the base class unregisters
 * in onDestroyView. The progress helpers forward to the TipView only when it exists, since it is
 * created later, in onActivityCreated.
 */
package ixbevio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BasePresenter;

public abstract class PresenterFragment<P extends BasePresenter> extends BaseFragment {
    public P presenter;

    /**
     * Null by default; subclasses override this, and a null presenter is skipped on detach.
     */
    public P createPresenter() {
        return null;
    }

    public final void showProgress(String message) {
        if (helper != null) {
            helper.show(message);
        }
    }

    public final void hideProgress() {
        if (helper != null) {
            helper.hide();
        }
    }

    public void cancelLoading() {
        if (helper != null) {
            helper.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }
}
