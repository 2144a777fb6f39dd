package com.bumptech.glide.load.engine.bitmap_recycle;

/**
 * Stand-in shim (same package as Glide 4.9): a public name for the package-private
 * ArrayAdapterInterface, implemented by the in-tree copy unnamed.ByteArrayAdapter.
 */
public interface ArrayAdapterAccess<T> extends ArrayAdapterInterface<T> {
}
