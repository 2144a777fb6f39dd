package com.evledex.asrsdk.bean;

/**
 * Body of the popup-info request of the ASR screens; the same request as the scanner's.
 */
public class PopupInfoRequest extends cn.evledex.cloudscanner.entities.popupevent.PopupInfoRequest {
}
