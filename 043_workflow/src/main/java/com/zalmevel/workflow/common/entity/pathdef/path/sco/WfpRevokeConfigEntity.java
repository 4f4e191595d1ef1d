/*
 * Holds the revoke and regain (restore) settings of one workflow and describes them to the elog
 * change log for the table wfp_revoke_config. The settings cover who may revoke or regain, whether
 * a remark is kept or required, whether revoked flows stay visible, and who is reminded and how.
 * Field initializers give the defaults, so a new instance already describes the default
 * configuration. As in the other config entities, each raw code string is marked ignore = true,
 * and a matching LogValue field with the same labelId holds the text that is logged. The LogValue
 * fields start null and are never filled in this class. The int switches use valuesKVPairs to turn
 * 0 or 1 into a label, workflowId is written to JSON as a string, and a fixed serialVersionUID
 * keeps the Java-serialized form stable.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.sco;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 撤销配置日志对象
 *
 */
@ApiModel("撤销设置")
@ElogTransform(tablename = "wfp_revoke_config",name = "撤销设置")
public class WfpRevokeConfigEntity extends BaseEntity implements Serializable {
    //序列化id
    private static final long serialVersionUID = 8696380490353515160L;
    /***流程撤销自定义设置 默认0*/
    @ElogTransform(name = "撤销功能自定义设置",labelId = 312896,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int openCustomSet = 0;
    //WFP_REVOKE_CONFIG的id没有设置
    /***工作流id*/
    @JsonSerialize(using= ToStringSerializer.class)
    @ElogTransform(name="工作流id",labelId = 72879,ignore = true)
    private long workflowId;
    /***流程是否有详细配置 0:没有 1:有*/
    @ElogTransform(name="工作流是否有详细设置",ignore = true)
    private int hasDetail;
    /***是否为应用设置*/
    @ElogTransform(name="是否为应用设置",labelId = 303230,ignore = true)
    private int isGlobal;
    /***撤销操作权限设置 默认1:任意节点向后,sco开头代表这是configId，而且是关联了表的 */
    @ElogTransform(name="撤销操作权限设置",labelId = 312897,ignore = true)
    private String revokeOperateTypes = "1";
    //记日志用
    /*** 撤销操作权限设置日志展示值*/
    @ElogTransform(name="撤销操作权限设置",labelId = 312897)
    private String revokeOperateTypesLogValue;
    /***撤销操作意见留痕 默认0:不需要*/
    @ElogTransform(name="撤销操作意见留痕",labelId = 312898,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int revokeRemarkType = 0;
    /***撤销操作意见必填 默认0:不需要*/
    @ElogTransform(name="撤销操作意见必填",labelId = 314548,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int revokeRemarkMust = 0;
    /***允许用户查看撤销的流程 默认1:是*/
    @ElogTransform(name="允许用户查看撤销的流程",labelId = 312899,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int viewRevokeFlow = 1;
    /***恢复操作权限设置  默认1:任意节点向后*/
    @ElogTransform(name="恢复操作权限设置",labelId = 312900,ignore = true)
    private String regainOperateTypes = "1";
    //记日志用
    /*** 恢复操作权限设置日志值*/
    @ElogTransform(name="恢复操作权限设置",labelId = 312900)
    private String regainOperateTypesLogValue;

    /***恢复操作意见留痕 默认0:不需要*/
    @ElogTransform(name="恢复操作意见留痕",labelId = 312901,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int regainRemarkType = 0;
    /***恢复操作意见必填 默认0:不需要*/
    @ElogTransform(name="恢复操作意见必填",labelId = 312902,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int regainRemarkMust = 0;
    /***开启提醒类型 0:不开通,1,2,3*/
    @ElogTransform(name="开启提醒",labelId = 303242,ignore = true)
    private String openRemind = "";
    /***开启提醒日志展示值*/
    @ElogTransform(name="开启提醒",labelId = 303242)
    private String openRemindLogValue;

    /***提醒方式 默认2*/
    @ElogTransform(name="提醒方式",labelId = 53764,ignore = true)
    private String remindTypes = "2";
    //记录日志用
    /***提醒方式值 展示用的*/
    @ElogTransform(name="提醒方式",labelId = 53764)
    private String remindTypesLogValue;
    /*** 提醒对象 默认0:可以进入节点并撤销、恢复操作的用户*/
    @ElogTransform(name="提醒对象",labelId = 53765,valuesKVPairs = "{\"0\":\"303251\",\"1\":\"303244\"}")
    private int remindUserType = 0;
    /*** 指定提醒人类型 0,1,2:节点人员(0:撤销前节点操作者；1：最新节点操作者；2：指定节点操作者)，3管理员，4流程创建者 */
    @ElogTransform(name="指定提醒人类型",labelId = 303243,ignore = true)
    private String assignRemindUserTypes;
    /*** 指定提醒人类型 展示用的*/
    @ElogTransform(name="指定提醒人类型",labelId = 303243)
    private String assignRemindUserTypesLogValue;
    /*** 提醒指定节点操作者外键*/
    @ElogTransform(name="提醒指定节点操作者外键",ignore = true)
    private Long remindAssignNodeFk;
    /**
     * The logged text for remindAssignNodeFk. The Fk field has no labelId and is ignored, so this
     * field is what appears in the log.
     */
    @ElogTransform(name="提醒指定节点操作者",labelId = 303282)
    private String remindAssignNodeLogValue;
    /*** 默认选中节点 0:撤销前节点*/
    @ElogTransform(name="默认选中节点",labelId = 205167,valuesKVPairs = "{\"0\":\"205171\",\"1\":\"205172\"}")
    private int remindDefaultNode = 0;
    /*** sdk模块标识*/
    @ElogTransform(name="sdk模块标识",labelId = 303256,ignore = true)
    private int sdkModule = 0;

    /**
     * Defaults to 0. This class marks it ignore = true; WfpRevokeCustomSetEntity logs the same
     * setting under the same labelId 312896 and table name.
     */
    public int getOpenCustomSet() {
        return openCustomSet;
    }

    public void setOpenCustomSet(int openCustomSet) {
        this.openCustomSet = openCustomSet;
    }

    /**
     * Serialized by Jackson as a JSON string through ToStringSerializer on the field.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Starts at 0 because it has no initializer, and it is ignored by elog.
     */
    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    /**
     * An int flag rather than a boolean, with default 0, and it is not logged.
     */
    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    /**
     * Default "1". The value is a String, not an int, and is ignored by elog;
     * revokeOperateTypesLogValue carries its logged form under labelId 312897.
     */
    public String getRevokeOperateTypes() {
        return revokeOperateTypes;
    }

    public void setRevokeOperateTypes(String revokeOperateTypes) {
        this.revokeOperateTypes = revokeOperateTypes;
    }

    /**
     * Null until a caller sets it. It is the only record of the revoke permission in the log,
     * because the raw field is ignored.
     */
    public String getRevokeOperateTypesLogValue() {
        return revokeOperateTypesLogValue;
    }

    public void setRevokeOperateTypesLogValue(String revokeOperateTypesLogValue) {
        this.revokeOperateTypesLogValue = revokeOperateTypesLogValue;
    }

    /**
     * Default 0. elog maps 0 and 1 through valuesKVPairs.
     */
    public int getRevokeRemarkType() {
        return revokeRemarkType;
    }

    public void setRevokeRemarkType(int revokeRemarkType) {
        this.revokeRemarkType = revokeRemarkType;
    }

    /**
     * Default 0. The same 0/1 label mapping as revokeRemarkType.
     */
    public int getRevokeRemarkMust() {
        return revokeRemarkMust;
    }

    public void setRevokeRemarkMust(int revokeRemarkMust) {
        this.revokeRemarkMust = revokeRemarkMust;
    }

    /**
     * Default 1, unlike the remark flags, which default to 0.
     */
    public int getViewRevokeFlow() {
        return viewRevokeFlow;
    }

    public void setViewRevokeFlow(int viewRevokeFlow) {
        this.viewRevokeFlow = viewRevokeFlow;
    }

    /**
     * Default "1", which mirrors revokeOperateTypes. It is ignored by elog in favour of
     * regainOperateTypesLogValue under labelId 312900.
     */
    public String getRegainOperateTypes() {
        return regainOperateTypes;
    }

    public void setRegainOperateTypes(String regainOperateTypes) {
        this.regainOperateTypes = regainOperateTypes;
    }

    /**
     * Null until set; it is what the log shows for the regain permission.
     */
    public String getRegainOperateTypesLogValue() {
        return regainOperateTypesLogValue;
    }

    public void setRegainOperateTypesLogValue(String regainOperateTypesLogValue) {
        this.regainOperateTypesLogValue = regainOperateTypesLogValue;
    }

    /**
     * Default 0, mapped to a label through valuesKVPairs.
     */
    public int getRegainRemarkType() {
        return regainRemarkType;
    }

    public void setRegainRemarkType(int regainRemarkType) {
        this.regainRemarkType = regainRemarkType;
    }

    /**
     * Default 0, with the same 0/1 mapping as regainRemarkType.
     */
    public int getRegainRemarkMust() {
        return regainRemarkMust;
    }

    public void setRegainRemarkMust(int regainRemarkMust) {
        this.regainRemarkMust = regainRemarkMust;
    }

    /**
     * Defaults to an empty String rather than null, so callers reading it before any set get a
     * non-null value. It is ignored by elog.
     */
    public String getOpenRemind() {
        return openRemind;
    }

    public void setOpenRemind(String openRemind) {
        this.openRemind = openRemind;
    }

    /**
     * The logged form of openRemind under labelId 303242; null until set.
     */
    public String getOpenRemindLogValue() {
        return openRemindLogValue;
    }

    public void setOpenRemindLogValue(String openRemindLogValue) {
        this.openRemindLogValue = openRemindLogValue;
    }

    /**
     * Default "2", stored as a String and ignored by elog; remindTypesLogValue is logged instead
     * under labelId 53764.
     */
    public String getRemindTypes() {
        return remindTypes;
    }

    public void setRemindTypes(String remindTypes) {
        this.remindTypes = remindTypes;
    }

    /**
     * Null until set. It is the only reminder-type text that reaches the log.
     */
    public String getRemindTypesLogValue() {
        return remindTypesLogValue;
    }

    public void setRemindTypesLogValue(String remindTypesLogValue) {
        this.remindTypesLogValue = remindTypesLogValue;
    }

    /**
     * Default 0. valuesKVPairs maps 0 and 1 to labels under labelId 53765.
     */
    public int getRemindUserType() {
        return remindUserType;
    }

    public void setRemindUserType(int remindUserType) {
        this.remindUserType = remindUserType;
    }

    /**
     * No initializer, so it is null by default, unlike openRemind and remindTypes. It is ignored
     * by elog.
     */
    public String getAssignRemindUserTypes() {
        return assignRemindUserTypes;
    }

    public void setAssignRemindUserTypes(String assignRemindUserTypes) {
        this.assignRemindUserTypes = assignRemindUserTypes;
    }

    /**
     * The logged form of assignRemindUserTypes under labelId 303243.
     */
    public String getAssignRemindUserTypesLogValue() {
        return assignRemindUserTypesLogValue;
    }

    public void setAssignRemindUserTypesLogValue(String assignRemindUserTypesLogValue) {
        this.assignRemindUserTypesLogValue = assignRemindUserTypesLogValue;
    }

    /**
     * This is the only boxed numeric in the class, so it can be null, which is distinct from 0.
     * Unboxing a null into a long would throw.
     */
    public Long getRemindAssignNodeFk() {
        return remindAssignNodeFk;
    }

    public void setRemindAssignNodeFk(Long remindAssignNodeFk) {
        this.remindAssignNodeFk = remindAssignNodeFk;
    }

    /**
     * Null until a caller sets it from the node referenced by remindAssignNodeFk.
     */
    public String getRemindAssignNodeLogValue() {
        return remindAssignNodeLogValue;
    }

    public void setRemindAssignNodeLogValue(String remindAssignNodeLogValue) {
        this.remindAssignNodeLogValue = remindAssignNodeLogValue;
    }

    /**
     * Default 0, mapped through valuesKVPairs under labelId 205167.
     */
    public int getRemindDefaultNode() {
        return remindDefaultNode;
    }

    public void setRemindDefaultNode(int remindDefaultNode) {
        this.remindDefaultNode = remindDefaultNode;
    }

    /**
     * Default 0 and ignored by elog, so a change to it is not logged.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
