package unnamed;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

/**
 * The link in the empty-list hint of the home screen: starts a document scan, like the
 * take-photo button.
 */
public class LinkClickSpan extends ClickableSpan {
    public final CloudScannerMainActivity activity;

    public LinkClickSpan(CloudScannerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.scanType = 1;
        activity.openDocumentScanner();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#007FFF"));
        ds.setUnderlineText(false);
    }
}
