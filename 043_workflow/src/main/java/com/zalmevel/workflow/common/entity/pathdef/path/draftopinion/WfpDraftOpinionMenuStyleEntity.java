/*
 * Holds one button-style record for the draft-opinion menu and builds the default set of these
 * records from WfpDraftOpinionMenuStyleEnum. menuStyleEntityList goes through the enum constants
 * and copies each one's id, colours, key and order number into a new entity. It gets each display
 * name through SystemEnv. The rest is plain state behind getters and setters, with no validation.
 * ElogTransform gives the table name wfp_draft_opinion_menu_set.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

@ElogTransform(tablename = "wfp_draft_opinion_menu_set", name = "拟签意见菜单设置", labelId = 0)
public class WfpDraftOpinionMenuStyleEntity implements Serializable {

    /**
     * id and creator are written to JSON as strings by ToStringSerializer, and so is menuInfoId.
     * The six fields from id to tenantKey all have ignore = true on ElogTransform.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * Unlike the other ids, workflowid is a boxed Long, so it stays null until set.
     * menuStyleEntityList never sets it.
     */
    @ApiModelProperty("工作流id")
    @ElogTransform(name = "工作流id", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowid;

    /**
     * isGlobal and menuInfoId have an empty ElogTransform name, label id 0 and ignore = true.
     */
    @ApiModelProperty("是否应用设置")
    @ElogTransform(name = "", labelId = 0, ignore = true)
    private int isGlobal;

    @ApiModelProperty("对应menuinfo枚举id")
    @ElogTransform(name = "", labelId = 0, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuInfoId;

    @ApiModelProperty("按钮自定义名称")
    @ElogTransform(name = "按钮自定义名称", labelId = 64912)
    private String menuName;

    @ApiModelProperty("按钮颜色")
    @ElogTransform(name = "按钮颜色", labelId = 179042)
    private String menuColor;

    @ApiModelProperty("按钮字体颜色")
    @ElogTransform(name = "按钮字体颜色", labelId = 179043)
    private String menuFontColor;

    @ApiModelProperty("按钮边框颜色")
    @ElogTransform(name = "按钮边框颜色", labelId = 179044)
    private String menuBorderColor;

    /**
     * The value is copied from the enum constant. The list from menuStyleEntityList follows enum
     * declaration order, not this number, so sorting by this field gives a different order
     * wherever the two disagree.
     */
    @ApiModelProperty("按钮排序码")
    @ElogTransform(name = "按钮排序码", labelId = 179045)
    private int menuOrderNum;

    @ApiModelProperty("按钮key")
    @ElogTransform(name = "按钮key", labelId = 0, ignore = true)
    private String menuKey;

    @ApiModelProperty("所属模块")
    @ElogTransform(name = "所属模块", labelId = 0, ignore = true)
    private int sdkModule;

    /**
     * Builds a new ArrayList on every call, with one entity per enum constant in the order
     * values() returns them, which is declaration order. An enum with three constants gives three
     * entities. id, the timestamps, creator, tenantKey, deleteType, isGlobal and sdkModule stay at
     * 0 or null, and workflowid stays null.
     */
    public static List<WfpDraftOpinionMenuStyleEntity> menuStyleEntityList() {
        List<WfpDraftOpinionMenuStyleEntity> menuList = new ArrayList<>();
        for (WfpDraftOpinionMenuStyleEnum menuStyleEnum : WfpDraftOpinionMenuStyleEnum.values()) {
            WfpDraftOpinionMenuStyleEntity entity = new WfpDraftOpinionMenuStyleEntity();
            entity.setMenuInfoId(menuStyleEnum.getId());
            // The enum's label id and its menu name are both passed to SystemEnv.getHtmlLabelName.
            // The entity stores whatever string that call returns, so the stored name can differ
            // from the enum's menuName.
            entity.setMenuName(
                    SystemEnv.getHtmlLabelName(menuStyleEnum.getLabelId(), menuStyleEnum.getMenuName()));
            entity.setMenuColor(menuStyleEnum.getMenuColor());
            entity.setMenuFontColor(menuStyleEnum.getMenuFontColor());
            entity.setMenuBorderColor(menuStyleEnum.getMenuBorderColor());
            entity.setMenuKey(menuStyleEnum.getMenuKey());
            entity.setMenuOrderNum(menuStyleEnum.getMenuOrderNum());
            menuList.add(entity);
        }
        return menuList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * May return null, because menuStyleEntityList never sets the field and a new instance starts
     * with null. Assigning the result to a long then throws NullPointerException.
     */
    public Long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(Long workflowid) {
        this.workflowid = workflowid;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public long getMenuInfoId() {
        return menuInfoId;
    }

    public void setMenuInfoId(long menuInfoId) {
        this.menuInfoId = menuInfoId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(String menuColor) {
        this.menuColor = menuColor;
    }

    public String getMenuFontColor() {
        return menuFontColor;
    }

    public void setMenuFontColor(String menuFontColor) {
        this.menuFontColor = menuFontColor;
    }

    public String getMenuBorderColor() {
        return menuBorderColor;
    }

    public void setMenuBorderColor(String menuBorderColor) {
        this.menuBorderColor = menuBorderColor;
    }

    public int getMenuOrderNum() {
        return menuOrderNum;
    }

    public void setMenuOrderNum(int menuOrderNum) {
        this.menuOrderNum = menuOrderNum;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    /**
     * Stores any int. Entities built by menuStyleEntityList keep sdkModule at 0 until this setter
     * is called.
     */
    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }
}
