/*
 * Pairs a list of segment ids with a template id as one serializable value for producing XML data.
 */
package com.zalmevel.workflow.common.entity.chart;

import java.io.Serializable;
import java.util.List;

/***
 *说明: 生成xml数据vo
 */
public class SegmentXmlVo implements Serializable {

    /**
     * Stored by reference and may be null. The getter returns that same list, so changes through
     * it show here.
     */
    private List<Long> segmentIdList;
    private long templateId;

    public List<Long> getSegmentIdList() {
        return segmentIdList;
    }

    public void setSegmentIdList(List<Long> segmentIdList) {
        this.segmentIdList = segmentIdList;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
