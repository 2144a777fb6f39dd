/** Stand-in for XPopup's popup lifecycle callback (the code only names the type, in unnamed.PopupInfo). */
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
}
