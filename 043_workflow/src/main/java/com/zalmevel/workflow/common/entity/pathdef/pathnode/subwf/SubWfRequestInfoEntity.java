/*
 * Holds one request's details: its id, name, serial number and level; its creator as an object
 * plus department and sub-company ids; its creation moment; the submitter of the sub-request with
 * department and sub-company; a "now" moment; and start and finish times in milliseconds. Each
 * field is read and written only through its own plain getter and setter, so no value is checked
 * against or derived from another. Unset long and int fields read as 0 and unset object fields
 * read as null, so a real 0 cannot be told apart from a value that was never set.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.api.openapi.CreatorOpenApiEntity;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

public class SubWfRequestInfoEntity implements Serializable {

    /**
     * A fixed serialVersionUID makes Java serialization compare this value instead of one computed
     * from the fields, so adding or removing fields does not by itself make older serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = -1;

    /**
     * Held by reference: setCreator stores the object it is given, so later changes the caller
     * makes to that object show through getCreator.
     */
    private CreatorOpenApiEntity creator;

    /**
     * Department and sub-company ids are primitive longs, so a record without one reports 0 rather
     * than null.
     */
    private long creatorDepartment;

    private long creatorSubCompany;

    /**
     * Date, time and date-time are three separate fields with separate setters, and nothing here
     * builds one from the others. A caller that sets only createDateTime leaves createDate and
     * createTime null.
     */
    private LocalDate createDate;

    private LocalTime createTime;

    private LocalDateTime createDateTime;

    private long requestId;

    private String name;

    private String serNum;

    private int level;

    // 提交人
    private long subReqCreator;

    // 提交部门
    private long subReqCreatorDepartment;

    // 提交分部
    private long subReqCreatorSubCompany;

    /**
     * nowData, nowTime and nowDateTime work like the create fields: they are independent, and each
     * stays null until it is set.
     */
    private LocalDate nowData;

    private LocalTime nowTime;

    private LocalDateTime nowDateTime;

    // 创建时间（毫秒）
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestTime;

    // 完成时间（毫秒）
    @JsonSerialize(using = ToStringSerializer.class)
    private long finishTime;

    /**
     * Returns the raw millisecond count; only the JSON form is text, because ToStringSerializer
     * writes the long as a string, so 12345 becomes "12345". This keeps every digit for readers
     * that parse JSON numbers as doubles and would round values above 2^53.
     */
    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    /**
     * No check ties finishTime to requestTime, so a value smaller than requestTime, or 0, is
     * stored as given.
     */
    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public CreatorOpenApiEntity getCreator() {
        return this.creator;
    }

    public void setCreator(CreatorOpenApiEntity creator) {
        this.creator = creator;
    }

    public long getCreatorDepartment() {
        return this.creatorDepartment;
    }

    public void setCreatorDepartment(long creatorDepartment) {
        this.creatorDepartment = creatorDepartment;
    }

    public long getCreatorSubCompany() {
        return this.creatorSubCompany;
    }

    public void setCreatorSubCompany(long creatorSubCompany) {
        this.creatorSubCompany = creatorSubCompany;
    }

    public LocalDate getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(LocalDate createDate) {
        this.createDate = createDate;
    }

    public LocalTime getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(LocalTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getCreateDateTime() {
        return this.createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public long getRequestId() {
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerNum() {
        return this.serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public long getSubReqCreator() {
        return this.subReqCreator;
    }

    public void setSubReqCreator(long subReqCreator) {
        this.subReqCreator = subReqCreator;
    }

    public long getSubReqCreatorDepartment() {
        return this.subReqCreatorDepartment;
    }

    public void setSubReqCreatorDepartment(long subReqCreatorDepartment) {
        this.subReqCreatorDepartment = subReqCreatorDepartment;
    }

    public long getSubReqCreatorSubCompany() {
        return this.subReqCreatorSubCompany;
    }

    public void setSubReqCreatorSubCompany(long subReqCreatorSubCompany) {
        this.subReqCreatorSubCompany = subReqCreatorSubCompany;
    }

    public LocalDate getNowData() {
        return this.nowData;
    }

    public void setNowData(LocalDate nowData) {
        this.nowData = nowData;
    }

    public LocalTime getNowTime() {
        return this.nowTime;
    }

    public void setNowTime(LocalTime nowTime) {
        this.nowTime = nowTime;
    }

    public LocalDateTime getNowDateTime() {
        return this.nowDateTime;
    }

    public void setNowDateTime(LocalDateTime nowDateTime) {
        this.nowDateTime = nowDateTime;
    }

}
