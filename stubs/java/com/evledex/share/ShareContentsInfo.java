/** Stand-in for the MOA share SDK's ShareContentsInfo: what the IM passes with a menu tap. */
package com.evledex.share;

public class ShareContentsInfo {
}
