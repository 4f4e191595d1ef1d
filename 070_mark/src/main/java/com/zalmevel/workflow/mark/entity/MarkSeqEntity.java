/*
 * Mutable bean for one row of wfp_markseq. For one mark definition it holds its sequence info
 * text, three int counters (sequenceId, startSequenceId and testStartSequenceId), a reset date
 * kept as a String, new sequence info text with its description, and the shared audit columns.
 * Only getters and setters exist; nothing here advances a counter or parses resetDate. Only id is
 * serialized as a JSON string.
 */
package com.zalmevel.workflow.mark.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * The class annotation has its own label id; among the field annotations, testStartSequenceId and
 * resetDate set ignore = true while the other annotated fields do not.
 */
@ElogTransform(tablename = "wfp_markseq", name = "编号流水规则表", labelId = 70421)
public class MarkSeqEntity implements Serializable {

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
     * 单独流水信息
     */
    @ElogTransform(name = "单独流水信息", labelId = 70424)
    private String seqAloneInfo;

    /**
     * 当前流水号
     */
    @ElogTransform(name = "当前流水号", labelId = 58957)
    private int sequenceId;

    /**
     * 下一流水号
     */
    @ElogTransform(name = "下一流水号", labelId = 72725)
    private int startSequenceId;

    /**
     * 测试流程下一流水号
     */
    @ElogTransform(name = "测试流程下一流水号", labelId = 72725, ignore = true)
    private int testStartSequenceId;

    /**
     * 重置时间
     */
    @ElogTransform(name = "重置时间", labelId = 70425, ignore = true)
    private String resetDate;

    /**
     * 新的单独流水信息
     */
    @ElogTransform(name = "单独流水信息", labelId = 70424)
    private String newSeqAloneInfo;

    /**
     * 新的单独流水信息说明
     */
    @ElogTransform(name = "单独流水信息说明", labelId = 70424)
    private String newSeqAloneInfoDesc;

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

    public String getSeqAloneInfo() {
        return seqAloneInfo;
    }

    public void setSeqAloneInfo(String seqAloneInfo) {
        this.seqAloneInfo = seqAloneInfo;
    }

    /**
     * The counters are ints, so each tops out at 2147483647 and reads 0 on a new instance; the
     * entity never adds to them or checks them against each other.
     */
    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * Separate from sequenceId: setting one never changes the other.
     */
    public int getStartSequenceId() {
        return startSequenceId;
    }

    public void setStartSequenceId(int startSequenceId) {
        this.startSequenceId = startSequenceId;
    }

    /**
     * resetDate is a plain String, so any text is accepted and the entity neither parses it nor
     * compares it with createTime or updateTime.
     */
    public String getResetDate() {
        return resetDate;
    }

    public void setResetDate(String resetDate) {
        this.resetDate = resetDate;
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
     * A third independent counter, paired with startSequenceId but stored apart, and its log
     * annotation sets ignore = true.
     */
    public int getTestStartSequenceId() {
        return testStartSequenceId;
    }

    public void setTestStartSequenceId(int testStartSequenceId) {
        this.testStartSequenceId = testStartSequenceId;
    }

    /**
     * newSeqAloneInfo does not replace seqAloneInfo: both Strings are kept and set through their
     * own setters.
     */
    public String getNewSeqAloneInfo() {
        return newSeqAloneInfo;
    }

    public void setNewSeqAloneInfo(String newSeqAloneInfo) {
        this.newSeqAloneInfo = newSeqAloneInfo;
    }

    /**
     * Independent String; nothing here keeps it consistent with newSeqAloneInfo.
     */
    public String getNewSeqAloneInfoDesc() {
        return newSeqAloneInfoDesc;
    }

    public void setNewSeqAloneInfoDesc(String newSeqAloneInfoDesc) {
        this.newSeqAloneInfoDesc = newSeqAloneInfoDesc;
    }
}
