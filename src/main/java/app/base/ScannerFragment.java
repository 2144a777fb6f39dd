/*
 * Support fragment that joins its host ScannerDocumentActivity's touch listener list while it
 * exists and reports every dispatched touch as handled. It adds itself in onCreate and removes
 * itself in onDestroy, so the list does not keep destroyed fragments.
 */
package app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;

public class ScannerFragment extends Fragment implements ScannerDocumentActivity.TouchListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            ((ScannerDocumentActivity) getActivity()).touchListeners.add(this);
        }
    }

    @Override
    public void onDestroy() {
        // This mirrors the add in onCreate. If no activity is attached, nothing is removed.
        super.onDestroy();
        if (getActivity() != null) {
            ((ScannerDocumentActivity) getActivity()).touchListeners.remove(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        return onCreateView;
    }

    @Override
    public boolean onDispatchTouch(MotionEvent ev) {
        // Returning true tells the activity that every touch passed here was handled.
        return true;
    }
}
