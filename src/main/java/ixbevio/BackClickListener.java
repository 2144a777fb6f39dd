/*
 * Click handler for the live-recording header: it posts a BackEvent on the default EventBus, then
 * calls back navigation on the host, which must be an AstListActivity for the cast to succeed.
 */
package ixbevio;

import android.view.View;

import com.evledex.asrsdk.ui.AstListActivity;

import unnamed.BackEvent;
import org.greenrobot.eventbus.EventBus;
public final class BackClickListener implements View.OnClickListener {
    private final AstListFragment fragment;

    BackClickListener(AstListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new BackEvent());
        ((AstListActivity) fragment.getActivity()).onBackPressed();
    }
}
