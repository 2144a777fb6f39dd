package unnamed

import android.app.Dialog
import android.content.Context

/**
 * A first-use guide dialog of the home screen; while one shows, no popup is asked for.
 */
class PopupGuideDialog(context: Context) : Dialog(context)
