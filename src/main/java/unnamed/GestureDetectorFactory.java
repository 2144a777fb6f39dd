/*
 * Chooses a gesture touch handler by the running Android API level and attaches the given listener
 * to it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
   public static GestureTouchHandler create(Context context, GestureListener listener) {
      Object handler;
      // Below API 5 the basic handler is used, from 5 through 7 the compat one, and from 8 on the
      // modern one; for example, API 7 gets the compat handler.
      if (Build.VERSION.SDK_INT < 5) {
         handler = new BasicGestureTouchHandler(context);
      } else if (Build.VERSION.SDK_INT < 8) {
         handler = new CompatGestureTouchHandler(context);
      } else {
         handler = new ModernGestureTouchHandler(context);
      }

      ((GestureTouchHandler)handler).setOnGestureListener(listener);
      return (GestureTouchHandler)handler;
   }
}
