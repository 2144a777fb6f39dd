/*
 * RecyclerView adapter that shows one page per item, either as an image or as a rendered PDF. Each
 * PageItem holds the page's BitmapBean and two WordRecordEntity records, original and enhanced.
 * mode picks which record and which failure flag apply. onBindViewHolder loads the enhanced image
 * through Glide, then shows the image, shows the failure layout, or builds a PdfPreviewView for
 * the record's PDF inside the content layout. pages must be set before binding. The host must be a
 * PreviewRecyclerView, which is captured on attach and given to each holder as the PDF status
 * listener.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.PdfPreviewView;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;

import java.io.File;
import java.util.List;

// 页面预览适配器
public class PagePreviewAdapter extends RecyclerView.Adapter {

    /**
     * Per-page model. mode 0 uses originalRecord and originalFailed, and any other value uses the
     * enhanced pair.
     */
    public static class PageItem {
        public BitmapBean bitmapBean;
        public WordRecordEntity originalRecord;
        public WordRecordEntity enhancedRecord;
        //0:原图模式,1:增强模式
        public int mode;
        public boolean originalFailed;
        public boolean enhancedFailed;
    }

    public Context context;
    public PreviewRecyclerView recyclerView;
    /**
     * Not set in this class. getItemCount treats null as empty, but onBindViewHolder reads it
     * directly.
     */
    public List<PageItem> pages;

    public PagePreviewAdapter(Context c) {
        this.context = c;
    }

    /**
     * The holder keeps the bound item and record, so rebinding the same page with the same record
     * can keep its existing PDF view. pdfView is created lazily during bind.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverImage;
        public final ImageView enhanceImage;
        public PdfPreviewView pdfView;
        public final ConstraintLayout ocrFailLayout;
        public final FrameLayout contentLayout;
        public PageItem item;
        public WordRecordEntity record;
        public PreviewRecyclerView previewRecycler;
        public TextView pageText;
        public AlphaAnimation pageFadeAnimation;

        /**
         * Shows "page/count" and then fades it out after a 2000 ms delay over 400 ms. The
         * animation is made once per holder and restarted on each call, and clearAnimation first
         * stops any pending fade. Does nothing when the holder has no PDF view.
         */
        public static void showPageIndex(PageViewHolder holder, int pageIndex, int pageCount) {
            if (holder.pdfView != null) {
                holder.pageText.clearAnimation();
                holder.pageText.setText(String.valueOf(pageIndex) + "/" + String.valueOf(pageCount));
                holder.pageText.setVisibility(View.VISIBLE);
                if (holder.pageFadeAnimation == null) {
                    holder.pageFadeAnimation = new AlphaAnimation(1, 0);
                    holder.pageFadeAnimation.setDuration(400);
                    holder.pageFadeAnimation.setStartOffset(2000);
                    holder.pageFadeAnimation.setAnimationListener(new PageIndexAnimationListener(holder));
                }
                holder.pageText.startAnimation(holder.pageFadeAnimation);
            }

        }

        /**
         * recycler is the adapter's PreviewRecyclerView, which is null if the adapter has not been
         * attached yet.
         */
        public PageViewHolder(View itemView, PreviewRecyclerView recycler) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.cover_image);
            this.enhanceImage = itemView.findViewById(R.id.enhance_image);
            this.ocrFailLayout = itemView.findViewById(R.id.ocr_fail);
            this.contentLayout = itemView.findViewById(R.id.content_layout);
            this.previewRecycler = recycler;
            this.pageText = itemView.findViewById(R.id.tv_page_text);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int i) {
        final PageViewHolder holder = (PageViewHolder) vh;
        Log.v("PagePreview", "onBindViewHolder:" + i);
        PageItem item = pages.get(i);
        // A different item clears the cover image so the previous page's bitmap does not stay on
        // screen.
        if (holder.item != item) {
            holder.coverImage.setImageBitmap(null);
            holder.item = item;
        }
        WordRecordEntity record;
        if (holder.item.mode == 0) {
            record = holder.item.originalRecord;
        } else {
            record = holder.item.enhancedRecord;
        }
        // When the record changes, through a different item or a mode switch, the old PDF view is
        // recycled. The isRecycled check further down then builds a new one.
        if (record != holder.record) {
            holder.record = record;
            if (holder.pdfView != null) {
                holder.pdfView.recycle();
            }
        }

        BitmapBean bitmapBean = holder.item.bitmapBean;
        // The enhanced image is shown only when its path is non-empty and the file exists. The
        // transform is given the file length, and the result goes to a DrawableTarget holding the
        // holder.
        if (!TextUtils.isEmpty(bitmapBean.getEnhancePath()) && new File(bitmapBean.getEnhancePath()).exists()) {
            // 当有增强图片显示增强图片
            File file = new File(bitmapBean.getEnhancePath());
            Glide.with(holder.enhanceImage).load(file)
                    .transform(new ImageTransform(1, file.length()))
                    .into(new DrawableTarget(holder));
        } else {
            // 没有则显示默认图片
            Glide.with(holder.enhanceImage).load(DrawableResourceIds.cls_ic_single_page_default)
                    .into(holder.enhanceImage);
        }
        Log.v("PagePreview", "showPDF:" + (holder.record == null ? "null" : holder.record.getPdfLocalPath()));
        boolean ocrFailed;
        if (holder.item.mode == 0) {
            ocrFailed = holder.item.originalFailed;
        } else {
            ocrFailed = holder.item.enhancedFailed;
        }
        // Cases are checked in this order. A failure flag shows the failure layout. No record or
        // no PDF path shows the image. A word total of 0 shows the failure layout. An existing PDF
        // file builds the viewer, and a missing file shows the failure layout.
        if (!ocrFailed) {
            if (holder.record == null || TextUtils.isEmpty(holder.record.getPdfLocalPath())) {
                holder.enhanceImage.setVisibility(View.VISIBLE);
                holder.ocrFailLayout.setVisibility(View.GONE);
            } else {
                if (holder.record.getWordTotal() != 0) {
                    File pdfFile = new File(holder.record.getPdfLocalPath());
                    if (pdfFile.exists() && pdfFile.isFile()) {
                        // When a PDF view already exists and isRecycled() returns false, the bind ends here
                        // and leaves every view as it was.
                        if (holder.pdfView != null && !holder.pdfView.isRecycled()) {
                            return;
                        }
                        // From here the viewer is rebuilt: the content layout is emptied so only
                        // the new PDF view remains in it.
                        holder.ocrFailLayout.setVisibility(View.GONE);
                        holder.enhanceImage.setVisibility(View.GONE);
                        holder.contentLayout.setVisibility(View.VISIBLE);
                        holder.contentLayout.removeAllViews();

                        // The content layout's own params object is changed to match parent and
                        // then reused for the PDF view.
                        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                        holder.pdfView = new PdfPreviewView(holder.itemView.getContext(), null);
                        holder.pdfView.setLayoutParams(layoutParams);
                        holder.contentLayout.addView(holder.pdfView);
                        holder.pdfView.setOnStatusChangeListener(holder.previewRecycler);
                        // The PDF scrolls vertically and opens at the record's saved current page.
                        // Page changes go to a PageChangeAdapter holding the holder.
                        holder.pdfView.fromFile(pdfFile)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(holder.record.getCurrentPage())
                                .onPageChange(new PageChangeAdapter(holder))
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true)
                                .spacing(10)
                                .load();
                        holder.pdfView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.cls_color_activity_bg));
                        holder.pdfView.setDetachedListener(new ListenerWrapper(holder));

                        // A Handler on the current thread's looper runs PdfShowRunnable after 300
                        // ms. The return skips the hide steps at the end, which leaves the content
                        // layout visible.
                        new android.os.Handler().postDelayed(new PdfShowRunnable(holder), 300);
                        return;
                    } else {
                        // The path is missing or not a regular file: the failure layout is shown
                        // and every other view is hidden.
                        holder.enhanceImage.setVisibility(View.GONE);
                        holder.ocrFailLayout.setVisibility(View.VISIBLE);
                        holder.contentLayout.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                    }
                } else {
                    holder.enhanceImage.setVisibility(View.GONE);
                    holder.ocrFailLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.enhanceImage.setVisibility(View.GONE);
            holder.ocrFailLayout.setVisibility(View.VISIBLE);
        }
        // Every branch that neither builds nor keeps a PDF view ends here, hiding the cover image
        // and the content layout.
        holder.coverImage.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The item view is inflated with the parent so it gets proper layout params, but it is not
        // attached, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cls_item_docx, viewGroup, false);
        return new PageViewHolder(view, recyclerView);
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast throws ClassCastException if the adapter is attached to a plain RecyclerView.
        this.recyclerView = (PreviewRecyclerView) recyclerView;
    }
}
