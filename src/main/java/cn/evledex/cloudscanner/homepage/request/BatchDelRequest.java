/*
 * Carries a batch-delete payload: an array of Long values in param plus a frontUpdateTime string,
 * both public fields and also exposed through plain accessors.
 */
package cn.evledex.cloudscanner.homepage.request;

public class BatchDelRequest {
    public String frontUpdateTime;
    public Long[] param;

    public String getFrontUpdateTime() {
        return this.frontUpdateTime;
    }

    public Long[] getParam() {
        return this.param;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setParam(Long[] param) {
        this.param = param;
    }
}
