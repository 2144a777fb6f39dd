/*
 * Holds the fields sent when replacing an existing scanned file: the same scan-file description as
 * a save, plus the record id being replaced and a file string. The constructor sets id, scan id,
 * terminal type, source, type, rendering, sort number and front update time. File, cut type, phone
 * info, resolution, rotation angle and creator stay null until their setters run.
 */
package cn.evledex.cloudscanner.homepage.request;

public class ScannerReplaceRequest {
    private String createBy;
    private String cutType;
    /**
     * Not set by the constructor; it is filled only through setFile, so a freshly built request
     * has no file.
     */
    private String file;
    private String frontUpdateTime;
    /**
     * A boxed Long, like scanId, so either can be null when null is passed to the constructor or
     * setter.
     */
    private Long id;
    private String phoneInfo;
    private String rendering;
    private String resolution;
    private String rotationAngle;
    private Long scanId;
    /**
     * A string here, unlike the int sort number of SaveScannerFileRequest, so a numeric sort
     * number must be turned into text before it is passed in.
     */
    private String sortNum;
    private String source;
    private String terminalType;
    private String type;

    /**
     * The only constructor. Its argument order (id, scanId, terminal type, source, type,
     * rendering, sortNum, frontUpdateTime) differs from the field order, and mixing up the
     * adjacent String arguments still compiles.
     */
    public ScannerReplaceRequest(Long id, Long scanId, String terminalType, String source, String type, String rendering, String sortNum, String frontUpdateTime) {
        this.id = id;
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

    public String getFile() {
        return this.file;
    }

    public String getFrontUpdateTime() {
        return this.frontUpdateTime;
    }

    public Long getId() {
        return this.id;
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

    public Long getScanId() {
        return this.scanId;
    }

    public String getSortNum() {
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

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCutType(String cutType) {
        this.cutType = cutType;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setScanId(Long scanId) {
        this.scanId = scanId;
    }

    public void setSortNum(String sortNum) {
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
}
