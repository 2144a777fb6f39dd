/*
 * When the crop dialog reports a selected position, builds a CROP_PHOTO ScannerDealDTO from the
 * preview activity's task entity and bitmap list, then starts SingleCropActivity with it under the
 * extra key "data".
 */
package unnamed;

import android.content.Intent;

import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.SingleCropActivity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;

public class CropActionHandler implements CropDialog.SelectListener {
    public final IdentityPreviewActivity activity;

    public CropActionHandler(IdentityPreviewActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onCropRequested(int position) {
        ScannerDealDTO dealDTO = new ScannerDealDTO(activity.entity.getType(), ScannerDealDTO.DealType.CROP_PHOTO);
        dealDTO.setPosition(position);
        dealDTO.setTask(activity.entity);
        // The position must be a valid index into activity.bitmaps, or get throws before any
        // activity starts.
        dealDTO.setBean(activity.bitmaps.get(position));
        dealDTO.setList(activity.bitmaps);
        Intent intent = new Intent(activity, SingleCropActivity.class);
        intent.putExtra("data", dealDTO);
        activity.startActivity(intent);
    }
}
