/*
 * Holds one row of the wfp_modify_comment table: for a single workflow, which node operators may
 * modify opinions, which nodes may be modified, and which range of opinions is open to change.
 * Each of these three choices pairs an int select flag with a stored value. For each choice, a
 * non-persisted LogName string carries the text that the operation log shows under the same label.
 * The static init factory fills the inherited base fields from a user and applies defaults, and
 * callers overwrite the settings afterwards.
 */
package com.zalmevel.workflow.pathdef.path.entity.modifycomment;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;

/**
 * MyBatis-Plus maps the class to the table, and the class-level ElogTransform names the same table
 * and label for change logging.
 */
@TableName("wfp_modify_comment")
@ElogTransform(tablename = "wfp_modify_comment", name = "修改意见设置表",labelId = 244901)
public class WfpModifyCommentSetEntity extends BaseEntity implements Serializable {

    /** 流程id */
    @TableField(value = "workflowid")
    @ElogTransform(name = "流程id",labelId = 70103,ignore = true)
    private long workflowId;

    /** 可修改意见的节点操作者选框 */
    @ElogTransform(name = "可修改意见的节点操作者选框",labelId = 240036,valuesKVPairs = "{\"0\":\"56325\",\"1\":\"56348\"}")
    private int canModifyNodeSelect;
    /** 可修改意见的节点操作者 */
    @ElogTransform(name = "可修改意见的节点操作者",labelId = 239439,ignore = true)
    private long canModifyNodeMulti;
    /**
     * This field has no column (exist = false) and shares labelId 239439 with canModifyNodeMulti,
     * which is marked ignore. The logged text for this label therefore comes only from here, and
     * it stays null unless someone sets it.
     */
    @TableField(exist = false)
    @ElogTransform(name = "可修改意见的节点操作者",labelId = 239439)
    private String canModifyNodeMultiLogName;

    /** 允许被修改的节点选框 */
    @ElogTransform(name = "允许被修改的节点选框",labelId = 240037,valuesKVPairs = "{\"0\":\"56325\",\"1\":\"56348\"}")
    private int beModifyNodeSelect;
    /** 允许被修改的节点 */
    @ElogTransform(name = "允许被修改的节点",labelId = 239440,ignore = true)
    private long beModifyNodeMulti;
    /**
     * This field is not persisted and shares labelId 239440 with the ignored beModifyNodeMulti, so
     * it supplies the logged text for the allowed-to-be-modified nodes.
     */
    @TableField(exist = false)
    @ElogTransform(name = "允许被修改的节点",labelId = 239440)
    private String beModifyNodeMultiLogName;

    /** 操作者可修改的意见范围选框 */
    @ElogTransform(name = "操作者可修改的意见范围选框",labelId = 240038,valuesKVPairs = "{\"0\":\"212\",\"1\":\"56327\"}")
    private int rangeAll;
    /** 操作者可修改的意见范围 */
    @ElogTransform(name = "操作者可修改的意见范围",labelId = 239441,ignore = true)
    private String rangeOptions;
    /**
     * This field is not persisted and shares labelId 239441 with the ignored rangeOptions. Note
     * that rangeOptions is a String, while the two node values above are long.
     */
    @TableField(exist = false)
    @ElogTransform(name = "操作者可修改的意见范围",labelId = 239441)
    private String rangeOptionsLogName;

    /** 指定部门 */
    @ElogTransform(name = "指定部门",labelId = 65259,ignore = true)
    private long assignDepartment;
    /**
     * The department and sub-company ids are both marked ignore and have no LogName companion, so
     * no readable text for them reaches the log.
     */
    @ElogTransform(name = "指定分部",labelId = 65260,ignore = true)
    /** 指定分部 */
    private long assignSubCompany;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * The valuesKVPairs on this field list only the keys 0 and 1, so those are the values the log
     * can translate; init stores 1.
     */
    public int getCanModifyNodeSelect() {
        return canModifyNodeSelect;
    }

    public void setCanModifyNodeSelect(int canModifyNodeSelect) {
        this.canModifyNodeSelect = canModifyNodeSelect;
    }

    public long getCanModifyNodeMulti() {
        return canModifyNodeMulti;
    }

    public void setCanModifyNodeMulti(long canModifyNodeMulti) {
        this.canModifyNodeMulti = canModifyNodeMulti;
    }

    public int getBeModifyNodeSelect() {
        return beModifyNodeSelect;
    }

    public void setBeModifyNodeSelect(int beModifyNodeSelect) {
        this.beModifyNodeSelect = beModifyNodeSelect;
    }

    public long getBeModifyNodeMulti() {
        return beModifyNodeMulti;
    }

    public void setBeModifyNodeMulti(long beModifyNodeMulti) {
        this.beModifyNodeMulti = beModifyNodeMulti;
    }

    public int getRangeAll() {
        return rangeAll;
    }

    public void setRangeAll(int rangeAll) {
        this.rangeAll = rangeAll;
    }

    public String getRangeOptions() {
        return rangeOptions;
    }

    public void setRangeOptions(String rangeOptions) {
        this.rangeOptions = rangeOptions;
    }

    public long getAssignDepartment() {
        return assignDepartment;
    }

    public void setAssignDepartment(long assignDepartment) {
        this.assignDepartment = assignDepartment;
    }

    public long getAssignSubCompany() {
        return assignSubCompany;
    }

    public void setAssignSubCompany(long assignSubCompany) {
        this.assignSubCompany = assignSubCompany;
    }

    public String getCanModifyNodeMultiLogName() {
        return canModifyNodeMultiLogName;
    }

    public void setCanModifyNodeMultiLogName(String canModifyNodeMultiLogName) {
        this.canModifyNodeMultiLogName = canModifyNodeMultiLogName;
    }

    public String getBeModifyNodeMultiLogName() {
        return beModifyNodeMultiLogName;
    }

    public void setBeModifyNodeMultiLogName(String beModifyNodeMultiLogName) {
        this.beModifyNodeMultiLogName = beModifyNodeMultiLogName;
    }

    public String getRangeOptionsLogName() {
        return rangeOptionsLogName;
    }

    public void setRangeOptionsLogName(String rangeOptionsLogName) {
        this.rangeOptionsLogName = rangeOptionsLogName;
    }

    /**
     * Builds a new, unsaved entity owned by the given user. The user must not be null, because its
     * id and tenant key are read straight away.
     */
    public static WfpModifyCommentSetEntity init(WeaUser user) {
        WfpModifyCommentSetEntity entity = new WfpModifyCommentSetEntity();
        // The id is generated here, before insertion, rather than being left to the database.
        entity.setId(IdGenerator.generate());
        entity.setCreator(user.getUserId());
        entity.setTenantKey(user.getTenantKey());
        entity.setDeleteType(0);
        // The two timestamps come from separate calls, so createTime and updateTime can differ if
        // the clock moves between them.
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());

        // Defaults: each select flag is 1 and rangeAll is 1, while the node, department and
        // sub-company values are 0.
        entity.setCanModifyNodeSelect(1);
        entity.setCanModifyNodeMulti(0);
        entity.setBeModifyNodeSelect(1);
        entity.setBeModifyNodeMulti(0);
        entity.setRangeAll(1);
        // rangeOptions starts as an empty string rather than null.
        entity.setRangeOptions("");
        entity.setAssignDepartment(0);
        entity.setAssignSubCompany(0);

        return entity;
    }
}
