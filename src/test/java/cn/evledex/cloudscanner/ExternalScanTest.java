package cn.evledex.cloudscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity;
import cn.evledex.cloudscanner.homepage.ShareMoaPDFActivity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ViewIds2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A host app's scan (5G signing, MOA IM): the camera opens for an external task and the made files reach the host's callback. */
@RunWith(RobolectricTestRunner.class)
public class ExternalScanTest {

    @Test
    public void externalScanOpensTheCameraAndIsReported() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudScannerInit.setInitialized(false);
        CloudScannerInit.gotoTakePictureBy5GSign(host, paths -> { });
        assertEquals("云扫描SDK未初始化", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        LocalServer server = ScannerLogin.signIn();
        List<String> events = server.list("scanner.events");
        events.clear();
        CloudScannerInit.FileResultCallBack callback = paths -> { };
        CloudScannerInit.gotoTakePictureBy5GSign(host, callback);
        Intent camera = shadowOf(host).getNextStartedActivity();
        assertEquals(ScannerDocumentActivity.class.getName(), camera.getComponent().getClassName());
        ScannerDealDTO data = (ScannerDealDTO) camera.getSerializableExtra("data");
        assertTrue(data.isExternal());
        assertEquals(ScannerDealDTO.OpenSource.FIVE_G_AUTO_SIGN, data.getOpenSource());
        assertEquals(ScannerDealDTO.DealType.NEW_TASK, data.getDealType());
        assertEquals(callback, CloudScannerInit.resultFileCallBack);
        ScannerDocumentActivity screen = Robolectric.buildActivity(ScannerDocumentActivity.class, camera).setup().get();
        assertEquals(View.GONE, screen.tabLayout.getVisibility());

        CloudScannerInit.gotoTakePictureByMOA(host);
        assertEquals(ScannerDealDTO.OpenSource.MOA_IM,
                ((ScannerDealDTO) shadowOf(host).getNextStartedActivity().getSerializableExtra("data")).getOpenSource());
        assertNull(CloudScannerInit.resultFileCallBack);
        ScannerLogin.await(() -> events.toString().contains("CMMO_CS_SDK_5G_OPEN") && events.toString().contains("CMMO_CS_SDK_IM_OPEN"));
        assertTrue(events.toString(), events.toString().contains("CMMO_CS_SDK_5G_OPEN") && events.toString().contains("CMMO_CS_SDK_IM_OPEN"));
    }

    /** The finished PDF screen (as restored with its task and PDF) hands the PDF to the 5G host and one page's image to the IM. */
    @Test
    public void sendHandsTheFilesToTheHost() throws Exception {
        LocalServer server = ScannerLogin.signIn();
        List<String> received = new ArrayList<>();
        CloudScannerInit.resultFileCallBack = received::addAll;
        CloudScannerInit.moaResultCallBack = received::addAll;
        BitmapBean page = new BitmapBean();
        page.setEnhancePath("/scan/enhance/1.jpg");
        PdfRecordEntity pdf = new PdfRecordEntity();
        pdf.setPdf_local_path("/scan/合同.pdf");
        pdf.setPdf_show_name("合同");
        ScannerResultEntity task = new ScannerResultEntity();
        task.setName("合同");
        Bundle state = new Bundle();
        state.putSerializable("bitmapBeans", new ArrayList<>(Arrays.asList(page, page)));
        state.putSerializable("mScannerTask", task);
        state.putSerializable("entity", pdf);

        send(ScannerDealDTO.OpenSource.FIVE_G_AUTO_SIGN, state);
        state.putSerializable("bitmapBeans", new ArrayList<>(Arrays.asList(page)));
        send(ScannerDealDTO.OpenSource.MOA_IM, state);
        assertEquals("[/scan/合同.pdf, /scan/enhance/1.jpg]", received.toString());
        List<String> events = server.list("scanner.events");
        ScannerLogin.await(() -> events.toString().contains("CMMO_CS_SDK_IM_SHARE"));
        assertTrue(events.toString(), events.toString().contains("CMMO_CS_SDK_5G_SHARE"));
    }

    private static void send(ScannerDealDTO.OpenSource source, Bundle state) {
        Intent intent = new Intent().putExtra("openSource", source);
        ShareMoaPDFActivity screen = Robolectric.buildActivity(ShareMoaPDFActivity.class, intent)
                .create(state).start().postCreate(state).resume().visible().get();
        screen.findViewById(ViewIds2.tvSend).performClick();
    }
}
