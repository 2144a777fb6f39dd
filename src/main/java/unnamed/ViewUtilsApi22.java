/*
 * Calls View's hidden setLeftTopRightBottom through reflection to set all four view bounds in one
 * call. The Method is looked up at most once per process and cached in static fields that every
 * instance shares. If the lookup fails, calls do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtilsApi22 extends ViewUtilsBase {

    public static Method setLeftTopRightBottomMethod;
    public static boolean methodLookupDone;

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        // The lookup runs before each call but does work only the first time.
        retrieveMethod();
        if (setLeftTopRightBottomMethod != null) {
            try {
                setLeftTopRightBottomMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                // Do nothing
            } catch (InvocationTargetException e) {
                // An exception thrown inside the view method is rethrown unchecked with the
                // original cause.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    @SuppressLint("PrivateApi")
    public final void retrieveMethod() {
        // methodLookupDone is set even after a failed lookup, so a missing method is searched for
        // only once and later calls skip the search.
        if (!methodLookupDone) {
            try {
                setLeftTopRightBottomMethod = View.class.getDeclaredMethod("setLeftTopRightBottom"
                        , int.class, int.class, int.class, int.class);
                // setAccessible is needed because the method is not public.
                setLeftTopRightBottomMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi22", "Failed to retrieve setLeftTopRightBottom method", e);
            }
            methodLookupDone = true;
        }
    }
}
