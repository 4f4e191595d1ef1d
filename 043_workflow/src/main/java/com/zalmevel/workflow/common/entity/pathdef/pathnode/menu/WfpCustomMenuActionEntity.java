/*
 * Holds one configured action of a custom menu. It carries its own ids, audit fields and tenant
 * key, an action type, a sort order, and one optional settings object for each kind of action. The
 * kinds are flowing to a chosen node, flowing to the next node, rejecting, extra operations,
 * chosen flows, intervention, consultation, forwarding, carbon copy and circulation. The class
 * only stores values: nothing here checks that the filled settings object matches actionType, so
 * readers decide which field applies. No serialVersionUID is declared, so Java derives one from
 * the class layout, and adding or removing fields changes it.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 自定义菜单动作表
 */
@ApiModel("自定义菜单执行动作表")
@ElogTransform(tablename = "wfp_custommenu_action",name="自定义菜单执行动作表",labelId = 70373)
public class WfpCustomMenuActionEntity implements Serializable {



    /**
     * Jackson writes this id as a JSON string instead of a number, so 64-bit ids above 2^53 reach
     * JavaScript clients without rounding. As a primitive long it cannot be null, so an unset id
     * reads as 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name="主键",labelId = 11163)
    private long id;

    /**
     * Also written as a string for the same precision reason; a missing menu id shows up as 0, not
     * null.
     */
    @ApiModelProperty(value = "菜单id")
    @ElogTransform(name="菜单id",labelId = 70374)
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuId;

    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name="创建时间",labelId = 66132)
    private LocalDateTime createTime;

    @ApiModelProperty(value = "修改时间")
    @ElogTransform(name="修改时间",labelId = 16741)
    private LocalDateTime updateTime;

    /**
     * Unlike id and menuId, creator has no string serializer, so Jackson writes it as a plain JSON
     * number.
     */
    @ApiModelProperty(value = "创建人")
    @ElogTransform(name="创建人",labelId = 56187)
    private long creator;

    /**
     * Set to 0 explicitly; the setter accepts any int, since no other values or checks are defined
     * in this class.
     */
    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name="删除类型",labelId = 70106)
    private int deleteType = 0;

    @ApiModelProperty(value = "租户key")
    @ElogTransform(name="租户key",labelId = 70107)
    private String tenantKey;

    /**
     * The ElogTransform value pairs give a label only for the FLOW constant; any other
     * WfpMenuActionType value has no pair in this annotation. The field is null until set.
     */
    @ApiModelProperty(value = "动作类型")
    @ElogTransform(name="动作类型",labelId = 70375,valuesKVPairs = "{\"FLOW\":\"58120\"}")
    private WfpMenuActionType actionType;

    /**
     * Position among a menu's actions; nothing in this class sorts by it, so ordering is left to
     * the code that reads the actions.
     */
    @ApiModelProperty(value = "排序")
    @ElogTransform(name="排序",labelId = 58002)
    private int orderid;

    /**
     * Every settings field from here on is null until its setter runs. Several can be filled at
     * once, because no setter clears the others.
     */
    @ApiModelProperty(value = "流转至指定节点设置")
    @ElogTransform(name="流转至指定节点设置",labelId = 240307)
    private WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity;


    @ApiModelProperty(value = "流转至下一节点设置")
    @ElogTransform(name="流转至下一节点设置",labelId = 246478)
    private WfpCustomMenuToNextEntity wfpCustomMenuToNext;


    @ApiModelProperty(value = "退回设置")
    @ElogTransform(name="退回设置",labelId = 58127)
    private WfpCustomMenuRejectEntity customMenuReject;


    @ApiModelProperty(value = "附加操作设置")
    @ElogTransform(name="附加操作设置",labelId = 213179)
    private WfpCustomMenuAddActionEntity customMenuAddAction;


    /**
     * The only multi-valued setting: a list of chosen-flow settings, kept exactly as given, so it
     * may be null, empty or shared with the caller.
     */
    @ApiModelProperty(value = "指定流转设置")
    @ElogTransform(name="指定流转设置",labelId = 87872)
    private List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities;


    @ApiModelProperty(value = "干预设置")
    @ElogTransform(name="干预设置",labelId = 158158)
    private WfpCustomMenuInterventionEntity customMenuInterventionEntity;


    @ApiModelProperty(value = "意见征询设置")
    @ElogTransform(name="意见征询设置",labelId = 85764)
    private WfpCustomMenuConsulEntity customMenuConsulEntity;


    @ApiModelProperty(value = "转发设置")
    @ElogTransform(name="转发设置",labelId = 83921)
    private WfpCustomMenuForwardEntity customMenuForwardEntity;


    @ApiModelProperty(value = "抄送设置")
    @ElogTransform(name="抄送设置",labelId = 19714)
    private WfpCustomMenuCCEntity customMenuCCEntity;

    @ApiModelProperty(value = "传阅设置")
    @ElogTransform(name="传阅设置",labelId = 85563)
    private WfpCustomMenuCirculateEntity customMenuCirculateEntity;


    /**
     * Unlike the fields above, it has no ElogTransform annotation. It is an int flag with no range
     * enforced here and is 0 unless set.
     */
    @ApiModelProperty(value = "是否开启并行分流")
    private int parallelShunt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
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

    public WfpMenuActionType getActionType() {
        return actionType;
    }

    public void setActionType(WfpMenuActionType actionType) {
        this.actionType = actionType;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public WfpCustomMenuSubmitEntity getWfpCustomMenuSubmitEntity() {
        return wfpCustomMenuSubmitEntity;
    }

    public void setWfpCustomMenuSubmitEntity(WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity) {
        this.wfpCustomMenuSubmitEntity = wfpCustomMenuSubmitEntity;
    }

    public WfpCustomMenuToNextEntity getWfpCustomMenuToNext() {
        return wfpCustomMenuToNext;
    }

    public void setWfpCustomMenuToNext(WfpCustomMenuToNextEntity wfpCustomMenuToNext) {
        this.wfpCustomMenuToNext = wfpCustomMenuToNext;
    }

    public WfpCustomMenuRejectEntity getCustomMenuReject() {
        return customMenuReject;
    }

    public void setCustomMenuReject(WfpCustomMenuRejectEntity customMenuReject) {
        this.customMenuReject = customMenuReject;
    }

    public WfpCustomMenuAddActionEntity getCustomMenuAddAction() {
        return customMenuAddAction;
    }

    public void setCustomMenuAddAction(WfpCustomMenuAddActionEntity customMenuAddAction) {
        this.customMenuAddAction = customMenuAddAction;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this entity's
     * settings.
     */
    public List<WfpCustomMenuSelectFLowEntity> getCustomMenuSelectFLowEntities() {
        return customMenuSelectFLowEntities;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up through the getter.
     */
    public void setCustomMenuSelectFLowEntities(List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities) {
        this.customMenuSelectFLowEntities = customMenuSelectFLowEntities;
    }

    public WfpCustomMenuInterventionEntity getCustomMenuInterventionEntity() {
        return customMenuInterventionEntity;
    }

    public void setCustomMenuInterventionEntity(WfpCustomMenuInterventionEntity customMenuInterventionEntity) {
        this.customMenuInterventionEntity = customMenuInterventionEntity;
    }

    public WfpCustomMenuConsulEntity getCustomMenuConsulEntity() {
        return customMenuConsulEntity;
    }

    public void setCustomMenuConsulEntity(WfpCustomMenuConsulEntity customMenuConsulEntity) {
        this.customMenuConsulEntity = customMenuConsulEntity;
    }

    public WfpCustomMenuForwardEntity getCustomMenuForwardEntity() {
        return customMenuForwardEntity;
    }

    public void setCustomMenuForwardEntity(WfpCustomMenuForwardEntity customMenuForwardEntity) {
        this.customMenuForwardEntity = customMenuForwardEntity;
    }

    public WfpCustomMenuCCEntity getCustomMenuCCEntity() {
        return customMenuCCEntity;
    }

    public void setCustomMenuCCEntity(WfpCustomMenuCCEntity customMenuCCEntity) {
        this.customMenuCCEntity = customMenuCCEntity;
    }

    public WfpCustomMenuCirculateEntity getCustomMenuCirculateEntity() {
        return customMenuCirculateEntity;
    }

    public void setCustomMenuCirculateEntity(WfpCustomMenuCirculateEntity customMenuCirculateEntity) {
        this.customMenuCirculateEntity = customMenuCirculateEntity;
    }

    public int getParallelShunt() {
        return parallelShunt;
    }

    public void setParallelShunt(int parallelShunt) {
        this.parallelShunt = parallelShunt;
    }
}
