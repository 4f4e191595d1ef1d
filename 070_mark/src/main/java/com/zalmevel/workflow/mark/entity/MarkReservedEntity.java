/*
 * Mutable bean for one row of the table wfp_markreserved named in its class log annotation. It
 * holds a reserved sequence value with its mark string and description, links to a mark definition
 * and sequence rule, selection, department and date fields, a used flag, two source-type fields,
 * request details and the shared audit columns. Only getters and setters exist, so nothing is
 * validated or derived, and a new instance holds 0 or null everywhere. Only id carries
 * ToStringSerializer; the other longs, such as markDefId, reservedId and requestCreator, go out as
 * JSON numbers.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.LocalDateTime;

/**
 * Most field annotations here set ignore = true; the entries without it are id, markDefId,
 * markSeqId, reservedId, reservedDesc and reservedMark, and the audit columns have no annotation
 * at all.
 */
@ElogTransform(tablename = "wfp_markreserved", name = "预留编号表", labelId = 70386)
public class MarkReservedEntity implements Serializable {

    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163)
    private long id;

    /**
     * 编号定义id
     */
    @ElogTransform(name = "编号定义id", labelId = 70423)
    private long markDefId;

    /**
     * 流水规则id
     */
    @ElogTransform(name = "流水规则id", labelId = 70433)
    private long markSeqId;

    /**
     * 预留流水号
     */
    @ElogTransform(name = "预留流水号", labelId = 91080)
    private long reservedId;

    /**
     * 预留说明
     */
    @ElogTransform(name = "预留说明", labelId = 70435)
    private String reservedDesc;

    /**
     * 预留编号
     */
    @ElogTransform(name = "预留编号", labelId = 58824)
    private String reservedMark;

    /**
     * 预留编号选择框
     */
    @ElogTransform(name = "预留编号选择框", labelId = 93979, ignore = true)
    private long selectReserveId;

    /**
     * 预留编号部门
     */
    @ElogTransform(name = "预留编号部门", labelId = 93980, ignore = true)
    private long depReserveId;

    /**
     * 预留编号日期
     */
    @ElogTransform(name = "预留编号日期", labelId = 93981, ignore = true)
    private Timestamp reserveDate;

    /**
     * 是否已被使用
     */
    @ElogTransform(name = "是否已被使用", labelId = 70437, valuesKVPairs ="{\"0\":\"56887\",\"1\":\"107\"}", ignore = true)
    private int used;

    /**
     * 预留编号来源
     */
    @ElogTransform(name = "预留编号来源", labelId = 93981, ignore = true)
    private int reservedType;

    /**
     *  写入日志的预留编号来源
     */
    @ElogTransform(name = "预留编号来源", labelId = 93981, ignore = true)
    private int reservedTypeLog;

    /**
     * 流程id
     */
    @ElogTransform(name = "流程id", labelId = 93981, ignore = true)
    private String requestId;

    /**
     * 关联流程名称
     */
    @ElogTransform(name = "关联流程名称", labelId = 93981, ignore = true)
    private String requestName;

    /**
     * 流程发起人id
     */
    @ElogTransform(name = "流程发起人id", labelId = 93981, ignore = true)
    private long requestCreator;

    /**
     * create_time
     */
    private LocalDateTime createTime;

    /**
     * update_time
     */
    private LocalDateTime updateTime;

    /**
     * creator
     */
    private long creator;

    /**
     * delete_type
     */
    private int deleteType;

    /**
     * tenant_key
     */
    private String tenantKey;


    /**
     * Written to JSON as a string through the field's ToStringSerializer, so large ids keep every
     * digit in JavaScript clients.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMarkDefId() {
        return markDefId;
    }

    public void setMarkDefId(long markDefId) {
        this.markDefId = markDefId;
    }

    public long getMarkSeqId() {
        return markSeqId;
    }

    public void setMarkSeqId(long markSeqId) {
        this.markSeqId = markSeqId;
    }

    public long getReservedId() {
        return reservedId;
    }

    public void setReservedId(long reservedId) {
        this.reservedId = reservedId;
    }

    public String getReservedDesc() {
        return reservedDesc;
    }

    public void setReservedDesc(String reservedDesc) {
        this.reservedDesc = reservedDesc;
    }

    public String getReservedMark() {
        return reservedMark;
    }

    public void setReservedMark(String reservedMark) {
        this.reservedMark = reservedMark;
    }

    /**
     * The log annotation attaches a values map with entries for "0" and "1" only; the setter
     * itself accepts any int.
     */
    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    /**
     * selectReserveId and depReserveId are primitive longs, so an unset value reads 0 and is
     * written as a JSON number.
     */
    public long getSelectReserveId() {
        return selectReserveId;
    }

    public void setSelectReserveId(long selectReserveId) {
        this.selectReserveId = selectReserveId;
    }

    public long getDepReserveId() {
        return depReserveId;
    }

    public void setDepReserveId(long depReserveId) {
        this.depReserveId = depReserveId;
    }

    /**
     * reserveDate is a java.sql.Timestamp, not a LocalDateTime like createTime and updateTime, so
     * copying between them needs a conversion; the getter hands back the stored mutable object
     * itself.
     */
    public Timestamp getReserveDate() {
        return reserveDate;
    }

    public void setReserveDate(Timestamp reserveDate) {
        this.reserveDate = reserveDate;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * reservedType and reservedTypeLog are separate ints with the same log name and label id;
     * setting one leaves the other unchanged.
     */
    public int getReservedType() {
        return reservedType;
    }

    public void setReservedType(int reservedType) {
        this.reservedType = reservedType;
    }

    public int getReservedTypeLog() {
        return reservedTypeLog;
    }

    public void setReservedTypeLog(int reservedTypeLog) {
        this.reservedTypeLog = reservedTypeLog;
    }

    /**
     * requestId is a String here while MarkRecordEntity keeps its request id as a long, so values
     * moving between the two need conversion and may be null on this side.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * requestCreator and creator are distinct longs; both default to 0 and neither is serialized
     * as a string.
     */
    public long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(long requestCreator) {
        this.requestCreator = requestCreator;
    }
}
