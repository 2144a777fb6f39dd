package cn.evledex.cloudscanner.homepage.contract;

/**
 * Contract of the Word preview screens.
 */
public interface SingleWordPreviewContract {

    /**
     * SHARE and COPY_TEXT must keep this order so their ordinals stay 0 and 1, as noted below.
     */
    enum OperateType {

        /*** 操作类型  0：分享 1：复制文本*/
        SHARE,
        COPY_TEXT
    }
}
