/*
 * Holds one row of the wfp_custommenu_extend table, the extra settings of a custom button: the
 * menu id, a business key and free-form business data, flags for the opinion popup, required
 * opinion and required signature on PC and mobile, an opinion type with a String companion and a
 * lock flag, plus the button's list of action records. Audit fields and the mobile signature flag
 * are marked ignore in their ElogTransform annotations, while both timestamps carry Jackson
 * annotations that read and write them as yyyy-MM-dd HH:mm:ss text. Every accessor just stores or
 * returns the field, so callers must fill and check values themselves.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 自定义菜单-拓展表
 * </p>
 *
 */
@ApiModel(value = "自定义按钮")
@ElogTransform(tablename = "wfp_custommenu_extend", name = "自定义按钮", labelId = 58119)
public class WfpCustomMenuExtendEntity implements Serializable {

    // 主键
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ApiModelProperty(value = "修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人
     */
    @ApiModelProperty(value = "创建人")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 删除类型
     */
    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType = 0;

    /**
     * 租户key
     */
    @ApiModelProperty(value = "租户key")
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    /**
     * 菜单id
     */
    @ApiModelProperty(value = "菜单id")
    @ElogTransform(name = "菜单id", labelId = 70374)
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuId;

    /**
     * 业务key
     */
    @ApiModelProperty(value = "业务key")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "业务key", labelId = 0, ignore = true)
    private long businessKey;

    /**
     * 业务数据
     */
    @ApiModelProperty(value = "业务数据")
    private Map<String, Object> businessData;

    /**
     * 是否在弹出窗口中填写意见
     */
    @ApiModelProperty(value = "弹出窗口填写意见")
    @ElogTransform(name = "弹出窗口填写意见", labelId = 252591, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int displaySigninput;

    /**
     * 意见是否必填
     */
    @ApiModelProperty(value = "意见必填")
    @ElogTransform(name = "意见必填", labelId = 73339, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int mustInput;

    /**
     * PC端操作必须使用签批或签名
     */
    @ApiModelProperty(value = "操作时必须使用签批或签名")
    @ElogTransform(name = "操作时必须使用签批或签名", labelId = 178861, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int mustSignature;

    /**
     * 移动端操作必须使用签批或签名
     */
    @ElogTransform(name = "操作时必须使用签批或签名", labelId = 178861, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int mustSignatureMobile;

    /**
     * 意见类型
     */
    @ElogTransform(name = "意见类型", labelId = 177771)
    private int operationType;

    /**
     * 意见类型(日志用)
     */
    @ElogTransform(name = "意见类型", labelId = 177771, ignore = true)
    private String operationTypeLogValue;

    /**
     * 是否封存
     */
    @ElogTransform(name = "是否封存", labelId = 70111,ignore = true, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int operationTypeIsLock;

    /***
     * 自定义按钮动作
     */
    private List<WfpCustomMenuActionEntity> customMenuActionEntityList;



    /**
     * Jackson writes the id as a string; because the field is a primitive long, an entity that was
     * never given an id reports 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sent and accepted as text in the pattern yyyy-MM-dd HH:mm:ss, so fractional seconds are not
     * written and input in another form fails to parse.
     */
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * Uses the same yyyy-MM-dd HH:mm:ss pattern as the creation time, so a value set with
     * nanoseconds loses them on a JSON round trip.
     */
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

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    /**
     * Serialized as a string like menuId; its ElogTransform annotation has labelId 0 and ignore =
     * true.
     */
    public long getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(long businessKey) {
        this.businessKey = businessKey;
    }

    /**
     * Returns the map itself, not a copy, so changes by the caller show up in this entity; the
     * field has no Jackson or ElogTransform annotation and is null until set.
     */
    public Map<String, Object> getBusinessData() {
        return businessData;
    }

    public void setBusinessData(Map<String, Object> businessData) {
        this.businessData = businessData;
    }

    /**
     * 0 and 1 are the only keys in the valuesKVPairs of this flag, as for mustInput, mustSignature
     * and mustSignatureMobile; the setters accept any int.
     */
    public int getDisplaySigninput() {
        return displaySigninput;
    }

    public void setDisplaySigninput(int displaySigninput) {
        this.displaySigninput = displaySigninput;
    }

    public int getMustInput() {
        return mustInput;
    }

    public void setMustInput(int mustInput) {
        this.mustInput = mustInput;
    }

    public int getMustSignature() {
        return mustSignature;
    }

    public void setMustSignature(int mustSignature) {
        this.mustSignature = mustSignature;
    }

    /**
     * The PC and mobile signature flags share one name and label id in their annotations; only
     * this mobile one is marked ignore.
     */
    public int getMustSignatureMobile() {
        return mustSignatureMobile;
    }

    /**
     * A String field, operationTypeLogValue, uses the same name and label id in its annotation and
     * is the one marked ignore; nothing in this class keeps the two in step, so set both when
     * changing either.
     */
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setMustSignatureMobile(int mustSignatureMobile) {
        this.mustSignatureMobile = mustSignatureMobile;
    }

    /**
     * Returns the list as stored, so callers share it with the entity; it is null until
     * setCustomMenuActionEntityList is called.
     */
    public List<WfpCustomMenuActionEntity> getCustomMenuActionEntityList() {
        return customMenuActionEntityList;
    }

    public String getOperationTypeLogValue() {
        return operationTypeLogValue;
    }

    public void setOperationTypeLogValue(String operationTypeLogValue) {
        this.operationTypeLogValue = operationTypeLogValue;
    }

    /**
     * Its annotation maps only 0 and 1 and is marked ignore; the setter accepts any int.
     */
    public int getOperationTypeIsLock() {
        return operationTypeIsLock;
    }

    public void setOperationTypeIsLock(int operationTypeIsLock) {
        this.operationTypeIsLock = operationTypeIsLock;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list appear in this
     * entity too.
     */
    public void setCustomMenuActionEntityList(List<WfpCustomMenuActionEntity> customMenuActionEntityList) {
        this.customMenuActionEntityList = customMenuActionEntityList;
    }
}
