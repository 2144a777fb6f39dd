/** Stand-in for XPopup's PopupPosition enum (the code only names the type). */
package com.lxj.xpopup.enums;

public enum PopupPosition {
}
