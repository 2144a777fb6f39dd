/*
 * Shows pictures as tiles in a RecyclerView, drawing a FileList whose fileUrl is "choose" as an
 * add icon instead. Tile height is a third of the list's width, pictures are decoded from their
 * file paths at reduced size while binding, and taps report the tile's current adapter position to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinamobile.qt.partybuidmeeting.entity.FileList;

import java.util.ArrayList;
import java.util.List;

/**
 * Square picture tiles of a forum post; the item whose fileUrl is "choose" is the add tile.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.TileHolder> {
    private static final String ADD_TILE = "choose";
    private final Context context;
    private final List<FileList> items = new ArrayList<>();
    private ItemListener.OnItemClickListener onItemClickListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    /** Copies the given items into the adapter's own list. */
    public void setItems(List<FileList> list) {
        // Copying before clear lets callers pass getItems() itself, which clear would otherwise
        // empty first.
        List<FileList> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    /** The adapter's own list (changes show after the next setItems or clear). */
    public List<FileList> getItems() {
        return items;
    }

    /** Number of pictures, not counting the add tile. */
    public int getDataCount() {
        // E.g. three pictures plus the add tile give 4 items and a count of 3.
        int count = 0;
        for (FileList item : items) {
            if (!ADD_TILE.equals(item.getFileUrl())) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemListener.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // E.g. a 1080 px wide list gives 360 px tall tiles; before the list is measured its width
        // is 0 and the height falls back to wrap content.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        FileList item = items.get(position);
        if (ADD_TILE.equals(item.getFileUrl())) {
            // The scale type is set in both branches because a recycled holder may have shown the
            // other kind of item.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes a quarter of the width and height on the main thread; a missing file gives a
            // null bitmap and an empty tile.
            options.inSampleSize = 4;
            holder.image.setImageBitmap(BitmapFactory.decodeFile(item.getFileUrl(), options));
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time so it follows later inserts and removals;
                    // it can be NO_POSITION while a change is pending.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        TileHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
