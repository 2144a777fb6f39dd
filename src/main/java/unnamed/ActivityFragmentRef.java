/*
 * Holds weak references to a host Activity and an optional Fragment, so holding this object does
 * not keep either one from being garbage collected. The getters return null once a referent has
 * been collected, and createChooser builds a TypeChooser bound to this holder.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 保存宿主Activity和Fragment的弱引用
 */
public final class ActivityFragmentRef {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    /**
     * 静态创建方法
     *
     * @return the ActivityFragmentRef with hosting Activity reference
     */
    public static ActivityFragmentRef of(Activity activity) {
        return new ActivityFragmentRef(activity);
    }

    public ActivityFragmentRef(Activity activity) {
        // The fragment reference wraps null here, so getFragment returns null.
        this(activity, null);
    }

    public ActivityFragmentRef(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public Activity getActivity() {
        return this.activityRef.get();
    }

    public Fragment getFragment() {
        return this.fragmentRef != null ? this.fragmentRef.get() : null;
    }

    /**
     * 创建选择器
     *
     * @return 新建的选择器
     */
    public TypeChooser createChooser() {
        return new TypeChooser(this, "choose_type_browser");
    }

}
