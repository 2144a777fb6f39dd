package unnamed;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

// --------------------------------------------------------
// 页面改变事件监听
// --------------------------------------------------------
public class PageChangeAdapter implements OnPageChangeListener {
	public final PdfPageAdapter.PageViewHolder owner;

	/**
	 * index is zero-based. The indicator gets it unchanged, while the label gets it one-based:
	 * index 0 shows page 1 of pdfView.getPageCount(). count is not used.
	 */
	@Override
	public void onPageChanged(int index, int count) {
		owner.pageIndicator.setCurrentPage(index);
		((PdfPageAdapter.PageViewHolder) null).showPageIndex(this.owner, 1 + index, this.owner.pdfView.getPageCount());
	}

	public PageChangeAdapter(PdfPageAdapter.PageViewHolder holder) {
		this.owner = holder;
	}
}
