/*
 * Holds the inputs of a new-flow query, a user id plus comma-separated id, type and form filters
 * and a fuzzy name filter, with int switches for hiding filtered entries, merge display and
 * including PTJob data. Fields are stored and returned unchanged, and toString prints them all for
 * logging.
 */
package com.zalmevel.workflow.common.dto.listapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

/**
 * 新建流程信息
 */
public class NewFlowApiInfoDTO {

    /**
     * Jackson writes this int as a JSON string, for example 42 becomes "42", so clients receive
     * text rather than a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int wfpCode;

    /**
     * Written as a string such as "9007199254740993", a long keeps every digit, whereas a client
     * parsing JSON numbers as doubles would round values above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userid;

    /**
     * 可传流程id字符串，多个以逗号间隔
     */
    private String workflowids;
    /**
     * 可传流程类别字符串，多个以逗号间隔
     */
    private String workflowtypes;
    /**
     * 可传表单id字符串，多个以逗号间隔
     */
    private String formids;
    /**
     * 可传流程名称，支持模糊
     */
    private String workflowNameFilter;
    /**
     * 是否隐藏已筛选条件的，默认不隐藏<br>
     * 0不隐藏，1隐藏
     */
    private int filterHide;

    /**
     * 是否需要整合流程，0不需要，1需要
     */
    private int mergeShow;
    /**
     * 是否包含兼职(PTJob)数据，0不需要，1需要
     */
    private int inCludePTJob;

    public int getWfpCode() {
        return wfpCode;
    }

    public void setWfpCode(int wfpCode) {
        this.wfpCode = wfpCode;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getWorkflowids() {
        return workflowids;
    }

    public void setWorkflowids(String workflowids) {
        this.workflowids = workflowids;
    }

    public String getWorkflowtypes() {
        return workflowtypes;
    }

    public void setWorkflowtypes(String workflowtypes) {
        this.workflowtypes = workflowtypes;
    }

    public String getFormids() {
        return formids;
    }

    public void setFormids(String formids) {
        this.formids = formids;
    }

    public String getWorkflowNameFilter() {
        return workflowNameFilter;
    }

    public void setWorkflowNameFilter(String workflowNameFilter) {
        this.workflowNameFilter = workflowNameFilter;
    }

    public int getFilterHide() {
        return filterHide;
    }

    /**
     * Stored as given; nothing here limits the value to the documented 0 or 1.
     */
    public void setFilterHide(int filterHide) {
        this.filterHide = filterHide;
    }

    /**
     * Prints every field in declaration order, including the two whose accessors come after it;
     * string fields are wrapped in quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "NewFlowApiInfoDTO{" +
                "wfpCode=" + wfpCode +
                ", userid=" + userid +
                ", workflowids='" + workflowids + '\'' +
                ", workflowtypes='" + workflowtypes + '\'' +
                ", formids='" + formids + '\'' +
                ", workflowNameFilter='" + workflowNameFilter + '\'' +
                ", filterHide=" + filterHide +
                ", mergeShow=" + mergeShow +
                ", inCludePTJob=" + inCludePTJob +
                '}';
    }

    /**
     * mergeShow and inCludePTJob are ints that stay 0, the documented "not needed" value, when the
     * JSON omits them.
     */
    public int getMergeShow() {
        return mergeShow;
    }

    public void setMergeShow(int mergeShow) {
        this.mergeShow = mergeShow;
    }

    public int getInCludePTJob() {
        return inCludePTJob;
    }

    public void setInCludePTJob(int inCludePTJob) {
        this.inCludePTJob = inCludePTJob;
    }
}
