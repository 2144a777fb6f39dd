package cn.evledex.cloudscanner.homepage.contract;

/**
 * SHARE and COPY_TEXT must keep this order so their ordinals stay 0 and 1, as noted below.
 */
public enum SingleWordPreviewContract$OperateType {

    /*** 操作类型  0：分享 1：复制文本*/
    SHARE,
    COPY_TEXT
}
