/*
 * Support code for view transitions. A snapshot is made by building one matrix that maps the
 * view's coordinates into the scene root's, using it to find where the view appears, and then
 * reusing it, shifted and scaled, to draw the view into a bitmap shown by an ImageView laid out at
 * that spot. Static API-level flags decide whether a detached view is drawn through the scene
 * root's overlay and whether drawing goes through a Picture. Animators can be merged so that they
 * play together, and matrices can be interpolated value by value.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionUtils3 {
   public static final boolean SUPPORTS_KITKAT;
   public static final boolean SUPPORTS_JELLY_BEAN_MR2;
   public static final boolean SUPPORTS_P = Build.VERSION.SDK_INT >= 28;

   public static View createSnapshot(ViewGroup sceneRoot, View view, View viewInHierarchy) {
      Matrix matrix = new Matrix();
      // The matrix starts as the negated scroll of viewInHierarchy, then maps from the view's
      // global coordinates into the scene root's local ones, giving a view-to-scene-root
      // transform.
      matrix.setTranslate(-((float)viewInHierarchy.getScrollX()), -((float)viewInHierarchy.getScrollY()));
      view.transformMatrixToGlobal(matrix);
      sceneRoot.transformMatrixToLocal(matrix);
      RectF bounds = new RectF(0.0F, 0.0F, (float)view.getWidth(), (float)view.getHeight());
      matrix.mapRect(bounds);
      int left = Math.round(bounds.left);
      int top = Math.round(bounds.top);
      int right = Math.round(bounds.right);
      int bottom = Math.round(bounds.bottom);
      ImageView snapshot = new ImageView(view.getContext());
      snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // The bitmap can be null when the bounds are empty or the scene root cannot be used; the
      // ImageView is then left without an image but still laid out.
      Bitmap bitmap = drawViewToBitmap(view, matrix, bounds, sceneRoot);
      if (bitmap != null) {
         snapshot.setImageBitmap(bitmap);
      }

      // This value is MeasureSpec.EXACTLY, so the snapshot is measured at exactly the rounded
      // width and height of the mapped bounds.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, 1073741824);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, 1073741824);
      snapshot.measure(widthSpec, heightSpec);
      snapshot.layout(left, top, right, bottom);
      return snapshot;
   }

   public static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds, ViewGroup sceneRoot) {
      boolean addedToOverlay = false;
      boolean copyViewToOverlay = false;
      ViewGroup parent = null;
      int index = 0;
      if (SUPPORTS_KITKAT) {
         // A view not attached to a window is moved into the scene root's overlay for drawing; if
         // the scene root is null or itself detached, there is nowhere to draw it and null is
         // returned.
         addedToOverlay = !view.isAttachedToWindow();
         copyViewToOverlay = sceneRoot == null || !sceneRoot.isAttachedToWindow();
      }

      if (SUPPORTS_JELLY_BEAN_MR2 && addedToOverlay) {
         if (copyViewToOverlay) {
            return null;
         }

         parent = (ViewGroup)view.getParent();
         // Parent and index are remembered so that, after drawing, the view goes back to the same
         // position among its siblings.
         index = parent.indexOfChild(view);
         sceneRoot.getOverlay().add(view);
      }

      int bitmapWidth = Math.round(bounds.width());
      int bitmapHeight = Math.round(bounds.height());
      Bitmap bitmap = null;
      if (bitmapWidth > 0 && bitmapHeight > 0) {
         // This caps the bitmap at 1,048,576 pixels; for example, 2048x1024 bounds give a scale of
         // 0.5 and a 1024x512 bitmap, while smaller bounds keep a scale of 1.
         float scale = Math.min(1.0F, 1048576.0F / (float)(bitmapWidth * bitmapHeight));
         bitmapWidth = Math.round((float)bitmapWidth * scale);
         bitmapHeight = Math.round((float)bitmapHeight * scale);
         // The translate is applied before the scale, so the top-left of the bounds lands at the
         // bitmap origin before everything is shrunk. This changes the caller's matrix.
         matrix.postTranslate(-bounds.left, -bounds.top);
         matrix.postScale(scale, scale);
         // From API 28 on, the view is recorded into a Picture that is turned into a bitmap;
         // earlier levels draw directly into an ARGB_8888 bitmap.
         if (SUPPORTS_P) {
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
            canvas.concat(matrix);
            view.draw(canvas);
            picture.endRecording();
            bitmap = Bitmap.createBitmap(picture);
         } else {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(matrix);
            view.draw(canvas);
         }
      }

      if (SUPPORTS_JELLY_BEAN_MR2 && addedToOverlay) {
         // This undoes the overlay move, putting the view back under its original parent at its
         // original index.
         sceneRoot.getOverlay().remove(view);
         parent.addView(view, index);
      }

      return bitmap;
   }

   public static Animator mergeAnimators(Animator animator1, Animator animator2) {
      // When either animator is null the other is returned as is, which gives null when both are
      // null; only two non-null animators are wrapped in a set that starts them together.
      if (animator1 == null) {
         return animator2;
      } else if (animator2 == null) {
         return animator1;
      } else {
         AnimatorSet animatorSet = new AnimatorSet();
         animatorSet.playTogether(new Animator[]{animator1, animator2});
         return animatorSet;
      }
   }

   static {
      // Computed once when the class loads: KitKat means API 19 or higher and Jelly Bean MR2 means
      // API 18 or higher.
      SUPPORTS_KITKAT = Build.VERSION.SDK_INT >= 19;
      SUPPORTS_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= 18;
   }

   /**
    * Interpolates each of the nine matrix values linearly; for example, a fraction of 0.25 between
    * 0 and 8 gives 2. The arrays and the returned Matrix are reused on every call, so a caller
    * must copy the result before the next evaluate.
    */
   public static class MatrixEvaluator implements TypeEvaluator<Matrix> {
      public final float[] startValues = new float[9];
      public final float[] endValues = new float[9];
      public final Matrix result = new Matrix();

      @Override
      public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
         startValue.getValues(startValues);
         endValue.getValues(endValues);

         for(int i = 0; i < 9; ++i) {
            float diff = endValues[i] - startValues[i];
            // The result is written back into endValues in place, which works because each slot is
            // read before it is overwritten.
            this.endValues[i] = this.startValues[i] + fraction * diff;
         }

         this.result.setValues(this.endValues);
         return this.result;
      }
   }
}
