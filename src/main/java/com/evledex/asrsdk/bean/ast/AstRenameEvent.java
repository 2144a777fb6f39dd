/*
 * Event holding the record's server id, its app file id and the new name, all set by the only
 * constructor.
 */
package com.evledex.asrsdk.bean.ast;


/**
 * Posted when a record was renamed.
 */
public class AstRenameEvent {
    private String id;
    private String appFileID;
    private String newName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    /**
     * Takes id, appFileID and newName in that order; all three are strings, so swapped arguments
     * still compile.
     */
    public AstRenameEvent(String id, String appFileID, String newName) {
        this.id = id;
        this.appFileID = appFileID;
        this.newName = newName;
    }
}
