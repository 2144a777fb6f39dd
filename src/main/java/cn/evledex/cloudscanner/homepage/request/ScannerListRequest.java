/*
 * Describes one paged list query: page number and size as strings, plus a nested Param of filters
 * for an update-time range, delete flag, name and type.
 */
package cn.evledex.cloudscanner.homepage.request;

public class ScannerListRequest {
    /**
     * Held as a string rather than a number, so no parsing or range check happens here.
     */
    private String pageNum;
    private String pageSize;
    /**
     * Null until setParam is called; getParam returns it as stored, so callers must handle a
     * missing filter block.
     */
    private Param param;


    /**
     * Static nested class, so a Param can be built without an enclosing request and attached later
     * through setParam.
     */
    public static class Param {
        private String beginUpdateTime;
        private String delFlag;
        private String endUpdateTime;
        private String name;
        private String type;


        public String getBeginUpdateTime() {
            return this.beginUpdateTime;
        }

        public String getDelFlag() {
            return this.delFlag;
        }

        public String getEndUpdateTime() {
            return this.endUpdateTime;
        }

        public String getType() {
            return this.type;
        }

        public void setBeginUpdateTime(String beginUpdateTime) {
            this.beginUpdateTime = beginUpdateTime;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public void setEndUpdateTime(String endUpdateTime) {
            this.endUpdateTime = endUpdateTime;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public String getPageNum() {
        return this.pageNum;
    }

    public String getPageSize() {
        return this.pageSize;
    }

    public Param getParam() {
        return this.param;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setParam(Param param) {
        this.param = param;
    }
}
