package com.evledex.asrsdk.bean.ast;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A transcript cut into sections, with each section's first and last play time mapped to its
 * index (whole text and filtered text).
 */
public class AstResultBean {
    private final List<SectionBean> sectionList;
    private final ConcurrentSkipListMap<Long, Integer> playPosWithItemPos;
    private final ConcurrentSkipListMap<Long, Integer> filterPlayPosWithItemPos;

    public AstResultBean(List<SectionBean> sectionList, ConcurrentSkipListMap<Long, Integer> playPosWithItemPos,
                         ConcurrentSkipListMap<Long, Integer> filterPlayPosWithItemPos) {
        this.sectionList = sectionList;
        this.playPosWithItemPos = playPosWithItemPos;
        this.filterPlayPosWithItemPos = filterPlayPosWithItemPos;
    }

    public List<SectionBean> getSectionList() {
        return sectionList;
    }

    public ConcurrentSkipListMap<Long, Integer> getPlayPosWithItemPos() {
        return playPosWithItemPos;
    }

    public ConcurrentSkipListMap<Long, Integer> getFilterPlayPosWithItemPos() {
        return filterPlayPosWithItemPos;
    }
}
