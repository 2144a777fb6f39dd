/*
 * Click handler that posts a BackEvent with type 1 on the default EventBus and then runs the host
 * activity's back handling.
 */
package ixbevio;

import android.view.View;

import com.evledex.asrsdk.ui.AstListActivity;

import unnamed.BackEvent;
import org.greenrobot.eventbus.EventBus;
public final class BackClickListener2 implements View.OnClickListener {
    private final AstListFragment2 fragment;

    public BackClickListener2(AstListFragment2  fragment) {
        this.fragment = fragment;
    }

    /**
     * A detached fragment or a host that is not an AstListActivity makes the cast or call fail
     * after the event has already been posted.
     */
    @Override
    public void onClick(View v) {
        BackEvent ev = new BackEvent();
        ev.type = 1;
        EventBus.getDefault().post(ev);
        ((AstListActivity)fragment.getActivity()).onBackPressed();
    }
}
