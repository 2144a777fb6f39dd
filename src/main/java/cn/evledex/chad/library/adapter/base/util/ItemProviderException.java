/*
 * Exception for item-provider errors; as a NullPointerException subclass it is unchecked, and any
 * handler for NullPointerException also catches it.
 */
package cn.evledex.chad.library.adapter.base.util;

public class ItemProviderException extends NullPointerException {
    public ItemProviderException(String msg) {
        super(msg);
    }
}
