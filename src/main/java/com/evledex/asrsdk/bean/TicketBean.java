package com.evledex.asrsdk.bean;

/**
 * Ticket issued by the SDK authentication; the same reply as the scanner's.
 */
public class TicketBean extends cn.evledex.cloudscanner.bean.TicketBean {
}
