/*
 * Holds the fields sent when saving one scanned file under a scan, as a mutable bean. The
 * constructor fills the fields that identify and place the file: scan id, terminal type, source,
 * type, rendering, sort number and front update time. Cut type, phone info, resolution, rotation
 * angle and the creator and updater names start null and are filled only through their setters.
 */
package cn.evledex.cloudscanner.homepage.request;

public class SaveScannerFileRequest {
    private String createBy;
    private String cutType;
    /**
     * Stored exactly as passed in; no time format is checked here.
     */
    private String frontUpdateTime;
    private String phoneInfo;
    private String rendering;
    private String resolution;
    private String rotationAngle;
    /**
     * A primitive long, so an unset scan id reads as 0 rather than null; the only constructor
     * always sets it.
     */
    private long scanId;
    /**
     * Kept as an int here, whereas ScannerReplaceRequest carries its sort number as a string.
     */
    private int sortNum;
    private String source;
    private String terminalType;
    private String type;
    private String updateBy;

    /**
     * The only constructor, so every instance starts with these seven values; none of the String
     * arguments is checked, so any may be null.
     */
    public SaveScannerFileRequest(long scanId, String terminalType, String source, String type, String rendering, int sortNum, String frontUpdateTime) {
        this.scanId = scanId;
        this.terminalType = terminalType;
        this.source = source;
        this.type = type;
        this.rendering = rendering;
        this.sortNum = sortNum;
        this.frontUpdateTime = frontUpdateTime;
    }

    public String getCreateBy() {
        return this.createBy;
    }

    public String getCutType() {
        return this.cutType;
    }

    public String getFrontUpdateTime() {
        return this.frontUpdateTime;
    }

    public String getPhoneInfo() {
        return this.phoneInfo;
    }

    public String getRendering() {
        return this.rendering;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getRotationAngle() {
        return this.rotationAngle;
    }

    public long getScanId() {
        return this.scanId;
    }

    public int getSortNum() {
        return this.sortNum;
    }

    public String getSource() {
        return this.source;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public String getType() {
        return this.type;
    }

    public String getUpdateBy() {
        return this.updateBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCutType(String cutType) {
        this.cutType = cutType;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setRendering(String rendering) {
        this.rendering = rendering;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRotationAngle(String rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setScanId(long scanId) {
        this.scanId = scanId;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
}
