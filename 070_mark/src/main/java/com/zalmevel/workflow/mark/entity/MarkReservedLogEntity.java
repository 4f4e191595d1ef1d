/*
 * Mutable bean for one row of wfp_markreservedlog, with the same reserved-mark columns as
 * MarkReservedEntity minus its selection, department and date fields. Besides plain getters and
 * setters it has an empty constructor and a fourteen-argument one that fills every field except
 * id, createTime and updateTime. Nothing is validated or derived, and only id is written to JSON
 * as a string.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Annotations follow MarkReservedEntity: the fields without ignore = true are id, markDefId,
 * markSeqId, reservedId, reservedDesc and reservedMark.
 */
@ElogTransform(tablename = "wfp_markreservedlog", name = "预留编号记录表", labelId = 70386)
public class MarkReservedLogEntity implements Serializable {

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
     * Declaring the other constructor removes Java's implicit default one, so this empty
     * constructor keeps new MarkReservedLogEntity() and reflection-based mapping possible; it
     * leaves every field at 0 or null.
     */
    public MarkReservedLogEntity() { }

    /**
     * Copies its arguments into the same-named fields. Neighbouring parameters share types
     * (markDefId, markSeqId and reservedId are long; used, reservedType and reservedTypeLog are
     * int; requestCreator and creator are long), so swapped arguments still compile. id,
     * createTime and updateTime are not parameters and stay 0, null and null.
     */
    public MarkReservedLogEntity(long markDefId, long markSeqId,long reservedId, String reservedDesc,
                                 String reservedMark, int used, int reservedType, int reservedTypeLog,
                                 String requestId, String requestName, long requestCreator, long creator, int deleteType, String tenantKey)
    {
        // Arguments are stored exactly as passed, one assignment per parameter in parameter order;
        // null Strings are kept as null.
        this.markDefId = markDefId;
        this.markSeqId = markSeqId;
        this. reservedId =  reservedId;
        this.reservedDesc = reservedDesc;
        this.reservedMark = reservedMark;
        this.used = used;
        this.reservedType = reservedType;
        this.reservedTypeLog = reservedTypeLog;
        this.requestId = requestId;
        this.requestName = requestName;
        this.requestCreator = requestCreator;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
    }

    /**
     * After the fourteen-argument constructor this returns 0 until setId is called, since id is
     * not a parameter.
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

    public int getUsed() {
        return used;
    }

    /**
     * As in MarkReservedEntity, the log annotation lists values for "0" and "1" only; this setter
     * accepts any int.
     */
    public void setUsed(int used) {
        this.used = used;
    }

    /**
     * Neither constructor sets createTime or updateTime, so both stay null until their setters
     * run.
     */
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

    public int getReservedType() {
        return reservedType;
    }

    public void setReservedType(int reservedType) {
        this.reservedType = reservedType;
    }

    /**
     * Independent of reservedType despite the shared log name and label id; the constructor takes
     * the two as adjacent ints, reservedType first.
     */
    public int getReservedTypeLog() {
        return reservedTypeLog;
    }

    public void setReservedTypeLog(int reservedTypeLog) {
        this.reservedTypeLog = reservedTypeLog;
    }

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
     * Defaults to 0 with the empty constructor and is written to JSON as a number, as are the
     * other longs except id.
     */
    public long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(long requestCreator) {
        this.requestCreator = requestCreator;
    }
}
