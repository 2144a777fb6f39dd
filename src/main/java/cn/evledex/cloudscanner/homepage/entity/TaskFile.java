/*
 * Holds one task file's fields: cut type, id, rendering, resolution, rotation angle, owning scan
 * id, size, source, type and update info. Several field names keep underscores, and their getters
 * and setters keep them too, such as getCut_type. Numeric fields are primitives that default to 0,
 * and string fields default to null. Each accessor is a plain get or set with no checks.
 */
package cn.evledex.cloudscanner.homepage.entity;

public class TaskFile {
    /**
     * The underscore name is used as it stands in the accessor names below.
     */
    private String cut_type;
    /**
     * Primitive long, unlike the boxed Long id in Records, so it reads 0 when absent.
     */
    private long id;
    private String rendering;
    private String resolution;
    /**
     * Kept as a string, not a number, so callers must parse it before using it as an angle.
     */
    private String rotation_angle;
    /**
     * Camel case here, unlike the underscore fields around it.
     */
    private int scanId;
    /**
     * long, so values above the int range fit.
     */
    private long size;
    private String source;
    private int type;
    /**
     * A string here, whereas Records and ScannerTaskResultEntity keep updateBy as an int.
     */
    private String update_by;
    private String update_time;

    public String getCut_type() {
        return cut_type;
    }

    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRendering() {
        return rendering;
    }

    public void setRendering(String rendering) {
        this.rendering = rendering;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRotation_angle() {
        return rotation_angle;
    }

    public void setRotation_angle(String rotation_angle) {
        this.rotation_angle = rotation_angle;
    }

    public int getScanId() {
        return scanId;
    }

    public void setScanId(int scanId) {
        this.scanId = scanId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
