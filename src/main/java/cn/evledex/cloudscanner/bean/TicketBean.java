package cn.evledex.cloudscanner.bean;

import java.io.Serializable;

/**
 * Login ticket issued for the app credentials, with the user id it belongs to.
 */
public class TicketBean implements Serializable {
    private String ticket;
    private String userId;

    public String getTicket() {
        return ticket;
    }

    public String getUserId() {
        return userId;
    }
}
