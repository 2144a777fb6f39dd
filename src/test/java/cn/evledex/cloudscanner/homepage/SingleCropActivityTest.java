package cn.evledex.cloudscanner.homepage;

import android.content.Intent;

import app.base.SinglePreviewFragment;

import cn.evledex.cloudscanner.ScannerLogin;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Crop and enhance of one page from the single-page preview: both screens start the engine; the crop screen works on a copy and leaves unedited; the filter picked is handed back. */
@RunWith(RobolectricTestRunner.class)
public class SingleCropActivityTest {

    @Test
    public void cropAndEnhanceOfAPage() throws Exception {
        SinglePreviewActivity preview = SinglePreviewActivityTest.open("1735000000001");
        SinglePreviewFragment page = (SinglePreviewFragment) preview.fragments.get(0);
        page.lastClickTime = 0;
        page.operationBar.getChildAt(1).performClick();
        Intent crop = shadowOf(preview).getNextStartedActivity();
        assertEquals(SingleCropActivity.class.getName(), crop.getComponent().getClassName());

        SingleCropActivity cropScreen = Robolectric.buildActivity(SingleCropActivity.class, crop).setup().get();
        ScannerLogin.await(() -> cropScreen.initialized);
        ScannerDealDTO data = cropScreen.dealDto;
        assertEquals(ScannerDealDTO.DealType.CROP_PHOTO, data.getDealType());
        assertTrue(data.getBean().getOriginPath(), data.getBean().getOriginPath().endsWith("1735000000001/crop_temp/origin/1735000000001b.jpg"));
        // Nothing edited: back leaves without asking.
        cropScreen.onBackPressed();
        assertTrue(cropScreen.isFinishing());

        // The enhance screen as the trimmed crop starts it.
        SingleEnhanceActivity enhance = Robolectric.buildActivity(SingleEnhanceActivity.class,
                new Intent(cropScreen, SingleEnhanceActivity.class).putExtra("data", data)).setup().get();
        ScannerLogin.await(() -> enhance.enhancing);
        assertEquals(17, enhance.dealDto.getBean().getEnhance());
        enhance.findViewById(ViewIds2.filter_grey).performClick();
        enhance.onBackPressed();
        ScannerDealDTO back = (ScannerDealDTO) shadowOf(enhance).getResultIntent().getSerializableExtra("data");
        assertEquals(10, back.getBean().getEnhance());
    }
}
