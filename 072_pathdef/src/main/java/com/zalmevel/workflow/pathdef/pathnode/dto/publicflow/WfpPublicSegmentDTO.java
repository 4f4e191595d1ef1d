/*
 * Holds one shared path's id, names and enabled flag as a mutable bean with a debugging toString.
 */
package com.zalmevel.workflow.pathdef.pathnode.dto.publicflow;

import java.util.Map;

/**
 * 公共路径设计-公共路径信息
 */
public class WfpPublicSegmentDTO {

    /**
     * A primitive long, so an unsaved instance reads 0 and JSON gets a number, not a string.
     */
    private long id;

    private String segmentName;

    private Map<String, Object> segmentNameMultiLang;

    private String segmentDesc;

    /**
     * Reads false until setEnable(true) is called.
     */
    private boolean enable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Object> getSegmentNameMultiLang() {
        return segmentNameMultiLang;
    }

    public void setSegmentNameMultiLang(Map<String, Object> segmentNameMultiLang) {
        this.segmentNameMultiLang = segmentNameMultiLang;
    }

    public String getSegmentDesc() {
        return segmentDesc;
    }

    public void setSegmentDesc(String segmentDesc) {
        this.segmentDesc = segmentDesc;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "WfpPublicSegmentDTO{" +
                "id=" + id +
                ", segmentName='" + segmentName + '\'' +
                ", segmentNameMultiLang=" + segmentNameMultiLang +
                ", segmentDesc='" + segmentDesc + '\'' +
                ", enable=" + enable +
                '}';
    }
}
