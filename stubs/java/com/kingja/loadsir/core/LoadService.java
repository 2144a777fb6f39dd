/** Stand-in for LoadSir's LoadService (com.kingja.loadsir): shows the wrapped view or one state view over it. */
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View content;
    private final List<Callback> callbacks;
    private final Callback.OnReloadListener listener;
    private final Map<Class<?>, View> stateViews = new HashMap<>();

    LoadService(Object target, List<Callback> callbacks, Callback.OnReloadListener listener) {
        this.callbacks = callbacks;
        this.listener = listener;
        content = target instanceof Activity
                ? ((ViewGroup) ((Activity) target).findViewById(android.R.id.content)).getChildAt(0) : (View) target;
        loadLayout = new FrameLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(content, new FrameLayout.LayoutParams(-1, -1));
    }

    public void showSuccess() {
        for (View v : stateViews.values()) {
            v.setVisibility(View.GONE);
        }
        content.setVisibility(View.VISIBLE);
    }

    /**
     * LoadSir throws IllegalArgumentException for a type not added to the builder; this stub shows
     * the wrapped view instead.
     */
    public void showCallback(Class<? extends Callback> type) {
        View shown = stateViews.get(type);
        if (shown == null) {
            for (Callback callback : callbacks) {
                if (callback.getClass() == type) {
                    shown = LayoutInflater.from(loadLayout.getContext()).inflate(callback.onCreateView(), loadLayout, false);
                    callback.onViewCreate(loadLayout.getContext(), shown);
                    final View view = shown;
                    // The click always reaches the reload listener here; LoadSir first lets the
                    // callback's onReloadEvent consume it.
                    shown.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onReload(view);
                        }
                    });
                    loadLayout.addView(shown);
                    stateViews.put(type, shown);
                }
            }
        }
        for (View v : stateViews.values()) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
        content.setVisibility(shown == null ? View.VISIBLE : View.INVISIBLE);
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }
}
