/*
 * Describes one share target: a share type code, the id of the shared object, an optional
 * security-level range, a front-end target type, a target level, a station business id, checkbox
 * values and a list of permission type codes. Both constructors take the range bounds as int, so
 * they are autoboxed and are never null there. The no-arg constructor leaves both bounds null.
 * @ApiModel only documents the type for Swagger.
 */
package com.zalmevel.workflow.common.entity.right;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "流程共享目标实体")
public class RequestShareTargetEntity implements Serializable {

    private static final long serialVersionUID = 7617221133328315205L;

    //共享类别
    private int shareType;
    //共享对象
    private long shareObjId;
    //安全等级开始
    private Integer minSeclevel;
    //安全等级结束
    private Integer maxSeclevel;
    //共享前端类型
    private int shareTragetType;
    //目标对象的等级
    private Integer targetLevel;
    //岗位业务主键
    private String targetStationBsId;
    //共享 checkBox
    private List<Integer> shareCheckBoxList;

    //权限类型列表
    private List<Integer> permissionTypeList;

    public RequestShareTargetEntity() {
    }

    /**
     * Example: (1, 42L, 10, 20, list) gives shareType 1, shareObjId 42, minSeclevel 10 and
     * maxSeclevel 20, and stores the list reference as passed; nothing checks that the minimum is
     * not above the maximum.
     */
    public RequestShareTargetEntity(int shareType, long shareObjId, int minSeclevel, int maxSeclevel, List<Integer> permissionTypeList) {
        this.shareType = shareType;
        this.shareObjId = shareObjId;
        this.minSeclevel = minSeclevel;
        this.maxSeclevel = maxSeclevel;
        this.permissionTypeList = permissionTypeList;
    }

    /**
     * Works like the five-argument form but leaves permissionTypeList null.
     */
    public RequestShareTargetEntity(int shareType, long shareObjId, int minSeclevel, int maxSeclevel) {
        this.shareType = shareType;
        this.shareObjId = shareObjId;
        this.minSeclevel = minSeclevel;
        this.maxSeclevel = maxSeclevel;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public long getShareObjId() {
        return shareObjId;
    }

    public void setShareObjId(long shareObjId) {
        this.shareObjId = shareObjId;
    }

    public Integer getMinSeclevel() {
        return minSeclevel;
    }

    public Integer getMaxSeclevel() {
        return maxSeclevel;
    }

    public List<Integer> getPermissionTypeList() {
        return permissionTypeList;
    }

    public void setPermissionTypeList(List<Integer> permissionTypeList) {
        this.permissionTypeList = permissionTypeList;
    }

    public void setMinSeclevel(Integer minSeclevel) {
        this.minSeclevel = minSeclevel;
    }

    public void setMaxSeclevel(Integer maxSeclevel) {
        this.maxSeclevel = maxSeclevel;
    }

    public int getShareTragetType() {
        return shareTragetType;
    }

    public void setShareTragetType(int shareTragetType) {
        this.shareTragetType = shareTragetType;
    }

    public String getTargetStationBsId() {
        return targetStationBsId;
    }

    public void setTargetStationBsId(String targetStationBsId) {
        this.targetStationBsId = targetStationBsId;
    }

    public List<Integer> getShareCheckBoxList() {
        return shareCheckBoxList;
    }

    public void setShareCheckBoxList(List<Integer> shareCheckBoxList) {
        this.shareCheckBoxList = shareCheckBoxList;
    }

    public Integer getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(Integer targetLevel) {
        this.targetLevel = targetLevel;
    }

    /**
     * Prints seven fields; targetLevel and shareCheckBoxList do not appear in the text.
     */
    @Override
    public String toString() {
        return "RequestShareTargetEntity{" +
                "shareType=" + shareType +
                ", shareObjId=" + shareObjId +
                ", minSeclevel=" + minSeclevel +
                ", maxSeclevel=" + maxSeclevel +
                ", shareTragetType=" + shareTragetType +
                ", targetStationBsId=" + targetStationBsId +
                ", permissionTypeList=" + permissionTypeList +
                '}';
    }
}
