/*
 * Binds each path into a square cell with a corner mark that shows the tick number or "○". toggle
 * adds or removes a path in selected, whose order gives the numbers, then rebinds everything and
 * runs onSelectChanged. When the limit blocks a tick, an ExceedCountListens is made from the
 * static class on first need and told instead.
 */
package cn.evledex.imageselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures to pick from; a tap ticks or unticks a picture (numbered in choice order). A
 * tick past the limit is refused and reported to the ExceedCountListens of the configured class.
 */
public class ImageAdapter2 extends RecyclerView.Adapter<ImageAdapter2.Holder> {
    /**
     * Static, so one setting serves every adapter. It must name a class with a public no-argument
     * constructor, because newInstance builds it.
     */
    public static Class<? extends ExceedCountListens> exceedCountListensClass;

    /**
     * Told when the user tries to pick more than the limit.
     */
    public abstract static class ExceedCountListens {
        public abstract void exceedCount(Context context, int maxSelectCount);
    }

    public final Context context;
    public final List<String> images;
    /**
     * Ordered by tap; the position in this list plus one is the number shown on a cell.
     */
    public final ArrayList<String> selected = new ArrayList<>();
    public final int maxSelectCount;
    public final boolean isSingle;
    public Runnable onSelectChanged;
    /**
     * Made at most once per adapter and reused, so later changes to exceedCountListensClass do not
     * reach this adapter.
     */
    private ExceedCountListens exceedListener;

    public ImageAdapter2(Context context, List<String> images, int maxSelectCount, boolean isSingle) {
        this.context = context;
        this.images = images;
        this.maxSelectCount = maxSelectCount;
        this.isSingle = isSingle;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // A quarter of the grid width makes cells square in the four-column grid: a 1080-pixel
        // grid gives 270. Before the grid is measured its width is 0, so the cell wraps its
        // content.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setPadding(2, 2, 2, 2);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mark = new TextView(context);
        mark.setTextColor(Color.WHITE);
        mark.setGravity(Gravity.CENTER);
        mark.setMinWidth(48);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new Holder(cell, image, mark);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = images.get(position);
        Glide.with(context).load(path).into(holder.image);
        // indexOf compares paths, so duplicate paths in images share one tick.
        int order = selected.indexOf(path);
        // Unselected cells show "○"; the second pick shows "2".
        holder.mark.setText(order < 0 ? "○" : String.valueOf(order + 1));
        holder.mark.setBackgroundColor(order < 0 ? 0x66000000 : 0xFF007FFF);
        holder.itemView.setOnClickListener(v -> toggle(path));
    }

    public void toggle(String path) {
        // Removing shifts later picks down: with [a, b, c] ticked, unticking b makes c show 2.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (isSingle) {
            // In single mode a new tick replaces the old one, and the limit is not checked.
            selected.clear();
            selected.add(path);
        } else if (selected.size() >= maxSelectCount) {
            notifyExceed();
            // Returns without rebinding or calling onSelectChanged, because nothing changed.
            return;
        } else {
            selected.add(path);
        }
        // Every cell is rebound because one removal can renumber all later ticks.
        notifyDataSetChanged();
        if (onSelectChanged != null) {
            onSelectChanged.run();
        }
    }

    private void notifyExceed() {
        try {
            // A failed instantiation is printed and skipped, so the user gets no notice.
            if (exceedListener == null && exceedCountListensClass != null) {
                exceedListener = exceedCountListensClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exceedListener != null) {
            exceedListener.exceedCount(context, maxSelectCount);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView mark;

        public Holder(FrameLayout cell, ImageView image, TextView mark) {
            super(cell);
            this.image = image;
            this.mark = mark;
        }
    }
}
