package unnamed;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

// --------------------------------------------------------
// 页面改变事件监听
// --------------------------------------------------------
public class PageChangeAdapter implements OnPageChangeListener {
	public final PagePreviewAdapter.PageViewHolder owner;

	/**
	 * index is zero-based. The record keeps it unchanged (the page reopens there), while the label gets it one-based:
	 * index 0 shows page 1 of pdfView.getPageCount(). count is not used.
	 */
	@Override
	public void onPageChanged(int index, int count) {
		owner.record.setCurrentPage(index);
		PagePreviewAdapter.PageViewHolder.showPageIndex(this.owner, 1 + index, this.owner.pdfView.getPageCount());
	}

	public PageChangeAdapter(PagePreviewAdapter.PageViewHolder holder) {
		this.owner = holder;
	}
}
