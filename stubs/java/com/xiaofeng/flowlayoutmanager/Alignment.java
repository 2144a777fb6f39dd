/** Stand-in for FlowLayoutManager's Alignment (com.xiaofeng.flowlayoutmanager): side the rows start from. */
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, RIGHT
}
