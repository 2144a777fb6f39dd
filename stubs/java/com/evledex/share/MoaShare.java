/** Stand-in for the MOA share SDK's MoaShare: the entry point the host's IM offers to this SDK. */
package com.evledex.share;

import android.content.Context;

import java.util.ArrayList;

public class MoaShare {
    private static final MoaShare INSTANCE = new MoaShare();
    private final SdkToMoa sdkToMoa = new SdkToMoa();

    public static MoaShare getInstance() {
        return INSTANCE;
    }

    public SdkToMoa getSdkToMoa() {
        return sdkToMoa;
    }

    /** A menu entry registered in the IM's share panel was tapped. */
    public interface MoaClicker {
        void onClick(int shareType, ShareContentsInfo info, Context ctx);
    }

    /** Receives the files chosen for the IM. */
    public interface ResultCallBack {
        void onResult(ArrayList<String> paths);
    }
}
