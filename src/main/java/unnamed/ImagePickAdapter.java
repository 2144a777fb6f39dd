/*
 * Backs an image-picking grid: an optional camera tile at position 0, then one thumbnail per
 * ImageFile in dataList. Tapping the camera tile creates a MediaStore row for a new DCIM file and
 * launches a capture app with request code 257. Tapping a checkbox, or the thumbnail when preview
 * is off, toggles selection within maxCount and keeps selectedCount, the item's selected flag and
 * the listener in step. With preview on, tapping the tile opens ImageBrowserActivity with request
 * code 258. The context is cast to Activity, and to ImagePickActivity for preview, so it must be
 * one.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vincent.filepicker.activity.ImageBrowserActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ImagePickAdapter extends BaseRecyclerAdapter<ImageFile, ImagePickAdapter.PickViewHolder> {
    /**
     * Set on each camera tap before the capture intent is sent; cameraImageUri is whatever the
     * MediaStore insert returned, possibly null.
     */
    public String cameraImagePath;
    public Uri cameraImageUri;
    public String folderPath;
    /**
     * Selection limit used by isMaxReached.
     */
    public int maxCount;
    public boolean previewEnabled;
    public boolean showCamera;
    /**
     * Not recomputed from dataList, so it matches the selected flags only through the toggles here
     * and setSelectedCount.
     */
    public int selectedCount = 0;

    @Override
    public int getItemCount() {
        // The camera tile takes one extra position, so with showCamera every data index is its
        // adapter position minus one.
        return this.showCamera ? this.dataList.size() + 1 : this.dataList.size();
    }

    /**
     * z is showCamera, z2 is previewEnabled, and i is maxCount; the list starts empty.
     */
    public ImagePickAdapter(Context context, boolean z, boolean z2, int i) {
        this(context, new ArrayList<ImageFile>(), z, z2, i);
    }

    public ImagePickAdapter(Context context, ArrayList<ImageFile> arrayList, boolean z, boolean z2, int i) {
        super(context, arrayList);
        this.showCamera = z;
        this.maxCount = i;
        this.previewEnabled = z2;
    }

    public boolean isMaxReached() {
        // Uses >= so selecting stops once maxCount items are chosen; with maxCount 0 the limit is
        // reached at once.
        return this.selectedCount >= this.maxCount;
    }

    @Override
    public void onBindViewHolder(final PickViewHolder pickViewHolder, int i) {
        // The camera tile shows only the camera icon; holders are recycled, so every view's
        // visibility is set on each bind.
        if (this.showCamera && i == 0) {
            pickViewHolder.cameraView.setVisibility(View.VISIBLE);
            pickViewHolder.thumbnailView.setVisibility(View.INVISIBLE);
            pickViewHolder.checkBox.setVisibility(View.INVISIBLE);
            pickViewHolder.shadowView.setVisibility(View.INVISIBLE);
            pickViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The file name comes from the current second, e.g. IMG_yyyyMMdd_HHmmss.jpg in
                    // public DCIM. Locale.ENGLISH keeps the digits ASCII.
                    String str = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/IMG_" + str + ".jpg");
                    ImagePickAdapter.this.cameraImagePath = file.getAbsolutePath();
                    ContentValues contentValues = new ContentValues(1);
                    // The _data column carries the file path, and the returned content Uri is
                    // passed as the output extra so the capture app writes into that row.
                    contentValues.put("_data", ImagePickAdapter.this.cameraImagePath);
                    ImagePickAdapter.this.cameraImageUri = ImagePickAdapter.this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra("output", ImagePickAdapter.this.cameraImageUri);
                    // If no app can handle the intent, the pending MediaStore row is deleted so no
                    // empty entry remains, and a toast explains why.
                    if (AndroidUtils.isIntentResolvable(ImagePickAdapter.this.context, intent)) {
                        ((Activity) ImagePickAdapter.this.context).startActivityForResult(intent, 257);
                    } else {
                        if (ImagePickAdapter.this.cameraImageUri != null) {
                            ImagePickAdapter.this.context.getContentResolver().delete(ImagePickAdapter.this.cameraImageUri, null, null);
                        }
                        ToastUtil2.getInstance(ImagePickAdapter.this.context).showText(ImagePickAdapter.this.context.getString(R.string.vw_no_photo_app));
                    }
                }
            });
            // Returning here keeps the camera tile from receiving the thumbnail and checkbox
            // listeners below.
            return;
        }
        pickViewHolder.cameraView.setVisibility(View.INVISIBLE);
        pickViewHolder.thumbnailView.setVisibility(View.VISIBLE);
        pickViewHolder.checkBox.setVisibility(View.VISIBLE);
        // Shifts past the camera tile, e.g. position 3 shows dataList index 2 when showCamera is
        // true.
        ImageFile imageFile = this.showCamera ? (ImageFile) this.dataList.get(i - 1) : (ImageFile) this.dataList.get(i);
        ImageLoader.with(this.context).load(imageFile.getPath()).apply(new QueryBuilder2().applyDefaults()).transition(DrawableOptionsBuilder.defaultBuilder()).into(pickViewHolder.thumbnailView);
        // The checkbox selection and the shadow both follow imageFile.isSelected().
        if (imageFile.isSelected()) {
            pickViewHolder.checkBox.setSelected(true);
            pickViewHolder.shadowView.setVisibility(View.VISIBLE);
        } else {
            pickViewHolder.checkBox.setSelected(false);
            pickViewHolder.shadowView.setVisibility(View.INVISIBLE);
        }
        // The checkbox's own selected state decides which way the toggle goes.
        pickViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only new selections are blocked at the limit; deselecting is always allowed.
                if (!view.isSelected() && ImagePickAdapter.this.isMaxReached()) {
                    ToastUtil2.getInstance(ImagePickAdapter.this.context).showTextResource(R.string.vw_up_to_max);
                    return;
                }
                // The position is read at click time, not the bind-time i, so the index stays
                // correct if items shifted after binding.
                int adapterPosition = ImagePickAdapter.this.showCamera ? pickViewHolder.getAdapterPosition() - 1 : pickViewHolder.getAdapterPosition();
                if (view.isSelected()) {
                    pickViewHolder.shadowView.setVisibility(View.INVISIBLE);
                    pickViewHolder.checkBox.setSelected(false);
                    ImagePickAdapter.this.selectedCount--;
                    ImagePickAdapter.this.dataList.get(adapterPosition).setSelected(false);
                } else {
                    pickViewHolder.shadowView.setVisibility(View.VISIBLE);
                    pickViewHolder.checkBox.setSelected(true);
                    ImagePickAdapter.this.selectedCount++;
                    ImagePickAdapter.this.dataList.get(adapterPosition).setSelected(true);
                }
                // The listener gets the state after the toggle, together with the item it applies
                // to.
                if (ImagePickAdapter.this.listener != null) {
                    ImagePickAdapter.this.listener.onSelectStateChanged(pickViewHolder.checkBox.isSelected(), ImagePickAdapter.this.dataList.get(adapterPosition));
                }
            }
        });
        // With preview on, tapping the tile opens the browser while the checkbox still toggles
        // selection.
        if (this.previewEnabled) {
            pickViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ImagePickAdapter.this.context, ImageBrowserActivity.class);
                    intent.putExtra("MaxNumber", ImagePickAdapter.this.maxCount);
                    // A null or empty folder path is sent as an empty string.
                    intent.putExtra("SelectFolderPath", TextUtils.isEmpty(ImagePickAdapter.this.folderPath) ? "" : ImagePickAdapter.this.folderPath);
                    // The start index is in dataList coordinates, so it is shifted past the camera
                    // tile the same way.
                    intent.putExtra("ImageBrowserInitIndex", ImagePickAdapter.this.showCamera ? pickViewHolder.getAdapterPosition() - 1 : pickViewHolder.getAdapterPosition());
                    intent.putParcelableArrayListExtra("ImageBrowserSelectedList", ((ImagePickActivity) ImagePickAdapter.this.context).y);
                    ((Activity) ImagePickAdapter.this.context).startActivityForResult(intent, 258);
                }
            });
        } else {
            // Clears any tile listener left on a recycled holder, such as the camera or preview
            // handler, so only the thumbnail reacts.
            pickViewHolder.itemView.setOnClickListener(null);
            pickViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the checkbox, but the state is read from checkBox because the
                    // clicked view here is the thumbnail.
                    if (!pickViewHolder.checkBox.isSelected() && ImagePickAdapter.this.isMaxReached()) {
                        ToastUtil2.getInstance(ImagePickAdapter.this.context).showTextResource(R.string.vw_up_to_max);
                        return;
                    }
                    int adapterPosition = ImagePickAdapter.this.showCamera ? pickViewHolder.getAdapterPosition() - 1 : pickViewHolder.getAdapterPosition();
                    if (pickViewHolder.checkBox.isSelected()) {
                        pickViewHolder.shadowView.setVisibility(View.INVISIBLE);
                        pickViewHolder.checkBox.setSelected(false);
                        ImagePickAdapter.this.selectedCount--;
                        ImagePickAdapter.this.dataList.get(adapterPosition).setSelected(false);
                    } else {
                        pickViewHolder.shadowView.setVisibility(View.VISIBLE);
                        pickViewHolder.checkBox.setSelected(true);
                        ImagePickAdapter.this.selectedCount++;
                        ImagePickAdapter.this.dataList.get(adapterPosition).setSelected(true);
                    }
                    if (ImagePickAdapter.this.listener != null) {
                        ImagePickAdapter.this.listener.onSelectStateChanged(pickViewHolder.checkBox.isSelected(), ImagePickAdapter.this.dataList.get(adapterPosition));
                    }
                }
            });
        }
    }

    @Override
    public PickViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching so RecyclerView can add it; the row height is then set from
        // the screen.
        View viewInflate = LayoutInflater.from(this.context).inflate(R.layout.vw_layout_item_image_pick, viewGroup, false);
        ViewGroup.LayoutParams layoutParams = viewInflate.getLayoutParams();
        if (layoutParams != null) {
            // Row height is a third of the display width, e.g. 1080 px gives 360 px, skipped if
            // the layout has no params.
            layoutParams.height = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 3;
        }
        return new PickViewHolder(viewInflate);
    }

    /**
     * Holds the camera icon, thumbnail, selection shadow and checkbox; each bind sets their
     * visibility because a holder can move between the camera tile and images.
     */
    public class PickViewHolder extends RecyclerView.ViewHolder {
        public ImageView cameraView;
        public ImageView checkBox;
        public View shadowView;
        public ImageView thumbnailView;

        public PickViewHolder(View view) {
            super(view);
            this.cameraView = (ImageView) view.findViewById(R.id.iv_camera);
            this.thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail);
            this.shadowView = view.findViewById(R.id.shadow);
            this.checkBox = (ImageView) view.findViewById(R.id.cbx);
        }
    }

    public void setSelectedCount(int i) {
        // Replaces the count outright, e.g. when starting with already-selected images.
        this.selectedCount = i;
    }

    public void setFolderPath(String str) {
        // Folder path forwarded to the image browser on preview.
        this.folderPath = str;
    }
}
