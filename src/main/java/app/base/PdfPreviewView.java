/*
 * Page preview built on the barteksc PDFView and shown inside a list item. After each zoom it
 * tells the status listener, which must be a PreviewRecyclerView, whether the view is zooming,
 * through its canMove flag. When detached it draws the owning item view into a bitmap and shows
 * that as the item's cover image. It then recycles the holder's PDF view and clears the reference
 * before PDFView finishes its own detach. The detach listener must be a ListenerWrapper whose
 * delegate is the page holder; both listener interfaces are empty and serve only as types.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import unnamed.ListenerWrapper;
import unnamed.PagePreviewAdapter;

public class PdfPreviewView extends PDFView {

    public OnDetachedListener detachedListener;
    public OnStatusChangeListener statusListener;

    public PdfPreviewView(Context context, AttributeSet attrs) {
        super(context, null);
    }

    /**
     * 缩放状态变化
     */
    @Override
    public void zoomTo(float zoom) {
        super.zoomTo(zoom);
        Log.v(getClass().getName(), "zoomTo:" + zoom);

        // Read after super.zoomTo, so canMove reflects the new zoom.
        if (statusListener != null) {
            ((PreviewRecyclerView) statusListener).canMove = isZooming();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        Log.v(getClass().getName(), "onDetachedFromWindow:" + this);
        if (detachedListener != null) {
            PagePreviewAdapter.PageViewHolder delegate = ((ListenerWrapper) detachedListener).delegate;
            Log.v("DocPreview", "stopShowDocx:" + (delegate.record == null ? "null" : delegate.record.getPdfLocalPath()));

            // 截取当前页面作为封面，再释放PDF
            View v = delegate.itemView;
            Bitmap b = null;

            try {
                // RGB_565 has no alpha, so the background or plain white is painted first; a
                // zero-sized item makes createBitmap throw, leaving b null and the cover image
                // cleared.
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                Canvas c = new Canvas(b);
                // Re-applies the item's current bounds before it is drawn into the bitmap.
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                Drawable bg = v.getBackground();
                if (bg != null) {
                    bg.draw(c);
                } else {
                    c.drawColor(Color.WHITE);
                }
                v.draw(c);
            } catch (Exception e) {
                e.printStackTrace();
                b = null;
            }

            delegate.coverImage.setImageBitmap(b);
            delegate.coverImage.setVisibility(View.VISIBLE);

            // The PDF is released only after the snapshot, so the cover shows the last rendered
            // page.
            if (delegate.pdfView != null) {
                delegate.pdfView.recycle();
                delegate.pdfView = null;
            }
        }
        // Called last so the snapshot is taken before PDFView tears itself down.
        super.onDetachedFromWindow();
    }

    public void setDetachedListener(OnDetachedListener detachedListener) {
        this.detachedListener = detachedListener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener changeListener) {
        statusListener = changeListener;
    }

    public interface OnDetachedListener {

    }

    public interface OnStatusChangeListener {
    }

}
