/*
 * Bare paging state: a page number and a hasNext flag, both public fields.
 */
package cn.evledex.cloudscanner.entities;

public class PageControl {
    public boolean hasNext;
    public int page;
}
