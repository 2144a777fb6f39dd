/** Stand-in for LoadSir (com.kingja.loadsir): builds LoadServices that wrap a view with state views. */
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private final List<Callback> callbacks;

    private LoadSir(List<Callback> callbacks) {
        this.callbacks = callbacks;
    }

    public LoadService register(Object target) {
        return register(target, null);
    }

    /** target: a View that has a parent, or an Activity (its content view is wrapped). */
    public LoadService register(Object target, Callback.OnReloadListener listener) {
        return new LoadService(target, callbacks, listener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public LoadSir build() {
            return new LoadSir(callbacks);
        }
    }
}
