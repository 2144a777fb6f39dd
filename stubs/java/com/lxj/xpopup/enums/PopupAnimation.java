/** Stand-in for XPopup's PopupAnimation enum (the code only names the type). */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
}
