package ixbevio

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import unnamed.AstRecordItem
import unnamed.MainPresenter
import unnamed.NewFlagChangedEvent

/**
 * Base of the ASR home screen: the record list screen base with the home presenter, a loading
 * indicator shown until the screen has its data, and the storage request code of its records.
 */
abstract class BaseMvpActivity : BaseAstListActivity<MainPresenter>() {
    /** 0 the home screen's look, 1 a plain list. */
    var layoutStyle = 1

    /** Request code of the storage permission asked for before a record opens. */
    val storageRequestCode = 103

    lateinit var loadingView: View

    val rootLayout: ViewGroup get() = rootView

    val tvRecentTitle: TextView get() = titleView

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        loadingView = FrameLayout(this).apply {
            addView(ProgressBar(this@BaseMvpActivity),
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        rootLayout.addView(loadingView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    companion object {
        /** The record of the list the event is about, by id or else by appFileID. */
        @JvmStatic
        fun findNewFlagItem(adapter: AstRecordItem, event: NewFlagChangedEvent): ConvertRecordEntity? {
            return adapter.data.firstOrNull { !event.id.isNullOrEmpty() && event.id == it.id }
                ?: adapter.data.firstOrNull { !event.appFileID.isNullOrEmpty() && event.appFileID == it.appFileID }
        }

        @JvmStatic
        fun findRecordItem(adapter: AstRecordItem, id: String?, appFileId: String?) =
            BaseAstListActivity.findRecordItem(adapter, id, appFileId)
    }
}
