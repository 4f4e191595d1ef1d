/*
 * Holds one workflow's default-share settings as a mutable, serializable bean with no behaviour
 * beyond constructors and accessors. Row bookkeeping (id, timestamps, creator, delete type, tenant
 * key) sits beside the sharing switch, the share-user key, a permission id, two option flags and
 * two lists of selected people or organisations. Swagger annotations describe fields for API docs,
 * Jackson annotations shape the JSON, and ElogTransform gives each annotated field a display name
 * and label id; callers fill it through a constructor or the setters, and nothing here checks the
 * values.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.shareconfig;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认共享人设置实体类
 */
@ApiModel("默认共享人设置实体类")
@ElogTransform(tablename = "wfp_share_config", name = "默认共享人设置")
public class WfpShareConfigEntity implements Serializable {

    /**
     * Jackson writes this long as a JSON string instead of a number, so JavaScript clients keep
     * full precision for ids above 2^53; workflowId, creator, shareUsers and permissionId are
     * written the same way.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    @ApiModelProperty("审批流id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty("创建时间")
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @ApiModelProperty("创建人")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;


    /**
     * Kept as an int flag; valuesKVPairs maps the values 0 and 1 to label ids, and any other value
     * has no entry in that map.
     */
    @ElogTransform(name = "是否允许流程共享", labelId = 72640, ignore = true, valuesKVPairs = "{\"0\":\"70196\",\"1\":\"70197\"}")
    @ApiModelProperty("是否允许流程共享")
    private int enabled;

    @ElogTransform(name = "默认共享人key", labelId = 72641, ignore = true)
    @ApiModelProperty("默认共享人key")
    @JsonSerialize(using = ToStringSerializer.class)
    private long shareUsers;

    public WfpShareConfigEntity() {
    }

    /**
     * The Long argument is unboxed into the primitive field, so passing null throws
     * NullPointerException; the two option flags keep their initial value of 1.
     */
    public WfpShareConfigEntity(Long workflowId, int enabled, long shareUsers) {
        this.workflowId = workflowId;
        this.enabled = enabled;
        this.shareUsers = shareUsers;
    }

    /**
     * The same unboxing rule applies, and the two booleans go through BoolTransUtil.toInt to fit
     * the int fields, replacing their initial value of 1.
     */
    public WfpShareConfigEntity(Long workflowId, int enabled, long shareUsers, boolean defSharerCanViewComment, boolean allowAddNoDefShare) {
        this.workflowId = workflowId;
        this.enabled = enabled;
        this.shareUsers = shareUsers;
        this.defSharerCanViewComment = BoolTransUtil.toInt(defSharerCanViewComment);
        this.allowAddNoDefShare = BoolTransUtil.toInt(allowAddNoDefShare);
    }

    /**
     * Leaves enabled and shareUsers at 0 and both option flags at 1; a null workflowId fails on
     * unboxing here too.
     */
    public WfpShareConfigEntity(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Starts as an empty list, and field initialisers run before every constructor body, so the
     * getter returns a non-null list unless the setter is given null. It carries none of the
     * annotations the other fields use.
     */
    private List<BrowserDataDto> shareMultiOrgData = new ArrayList<>();

    /**
     * 共享人字段权限id
     */
    @ElogTransform(name = "共享人字段权限id", labelId = 72642, ignore = true)
    @ApiModelProperty("共享人字段权限id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long permissionId;

    /**
     * Starts at 1, which only the five-argument constructor or the setter replaces; unlike the
     * fields above, its ElogTransform has no ignore flag, and the same holds for
     * allowAddNoDefShare and hrmList.
     */
    @ElogTransform(name = "是否默认共享人可查看流转意见", labelId = 100872, valuesKVPairs = "{\"0\":\"70196\",\"1\":\"70197\"}")
    @ApiModelProperty("默认共享人可查看流转意见")
    private int defSharerCanViewComment = 1;

    @ElogTransform(name = "允许添加非默认共享", labelId = 100873, valuesKVPairs = "{\"0\":\"70196\",\"1\":\"70197\"}")
    @ApiModelProperty("允许添加非默认共享")
    private int allowAddNoDefShare = 1;

    /**
     * Package-private with no initialiser, so getHrmList returns null until setHrmList is called;
     * check for null before iterating.
     */
    @ElogTransform(name = "默认共享人设置", labelId = 72897)
    @ApiModelProperty("默认共享人设置")
    List<String> hrmList;

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public List<BrowserDataDto> getShareMultiOrgData() {
        return shareMultiOrgData;
    }

    /**
     * Keeps the caller's list object, so later changes to that list show through the getter, and
     * passing null removes the empty-list default.
     */
    public void setShareMultiOrgData(List<BrowserDataDto> shareMultiOrgData) {
        this.shareMultiOrgData = shareMultiOrgData;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    /**
     * Takes a primitive long, unlike the constructors' Long parameter, so no unboxing failure can
     * occur here.
     */
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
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

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public long getShareUsers() {
        return shareUsers;
    }

    public void setShareUsers(long shareUsers) {
        this.shareUsers = shareUsers;
    }

    public int getDefSharerCanViewComment() {
        return defSharerCanViewComment;
    }

    public void setDefSharerCanViewComment(int defSharerCanViewComment) {
        this.defSharerCanViewComment = defSharerCanViewComment;
    }

    public int getAllowAddNoDefShare() {
        return allowAddNoDefShare;
    }

    public void setAllowAddNoDefShare(int allowAddNoDefShare) {
        this.allowAddNoDefShare = allowAddNoDefShare;
    }

    public List<String> getHrmList() {
        return hrmList;
    }

    public void setHrmList(List<String> hrmList) {
        this.hrmList = hrmList;
    }
}
