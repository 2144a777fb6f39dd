/*
 * Adapts TextWatcher to one callback that receives the text after each change as a String, or null
 * when the Editable is null.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher

class TextChangeListener(private val callback: ((String?) -> Unit)) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        callback(s?.toString())
    }
}
