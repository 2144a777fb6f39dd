package cn.evledex.cloudscanner.homepage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the server's task list: the records and the paging (current page, page count).
 */
public class ScannerListResultEntity {
    private List<Records> records = new ArrayList<>();
    private int total;
    private int size;
    private int current;
    private int pages;

    public List<Records> getRecords() {
        return records == null ? new ArrayList<>() : records;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }
}
