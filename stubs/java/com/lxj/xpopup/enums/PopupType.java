/** Stand-in for XPopup's PopupType enum (the code only names the type). */
package com.lxj.xpopup.enums;

public enum PopupType {
}
