/*
 * Base fragment whose view is inflated from getLayoutId() and passed to setupViews, then to
 * bindEvents. onCreateView registers the fragment with EventBusHelp, and onDestroyView unregisters
 * it, so registration follows the view's lifetime. onActivityCreated creates the TipView and then
 * calls initData, so initData always runs after the view hooks.
 */
package ixbevio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.evledex.cloudscanner.utils.EventBusHelp;
import unnamed.PermissionChecker2;
import unnamed.PermissionHelper;
import unnamed.TipView;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "Fragment";

    public TipView helper = null;

    public Context context;

    public abstract int getLayoutId();

    public void setupViews(View v) {
    }

    public void bindEvents(View v) {
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper = new TipView(getActivity());
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, getClass().getSimpleName() + ":----onCreate----");
        // Holds the hosting activity; it is null before onCreate runs.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(getLayoutId(), null);
        setupViews(view);
        bindEvents(view);
        // Each view creation registers once and onDestroyView unregisters once, keeping the pair
        // balanced across view recreation.
        EventBusHelp.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelp.unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionChecker2.handleResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Same flow as the activity version, keyed by the fragment's class name hashCode and using the
     * host activity's package for the settings page.
     */
    public final void checkPermissionDenied(final Fragment fragment, List<String> permissions) {
        if (PermissionChecker2.isAlwaysDeniedInFragment(fragment, permissions)) {
            if (PermissionHelper.isPermissionFlagSet(fragment.getClass().getName().hashCode())) {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(intent, 107);
            }
            PermissionHelper.clearPermissionFlag(fragment.getClass().getName().hashCode());
        }
    }

}
