/*
 * Settings for a custom node layout component, extending WeappCompEntity with five boolean flags
 * and an int storage-scene code. All fields are primitives, so any flag left out of input reads
 * false and the scene reads 0.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("节点自定义布局参数")
public class WfNodeLayoutCustomEntity extends WeappCompEntity implements Serializable {

    @ApiModelProperty("隐藏节点列表和单节点设置面板显示布局管理")
    private boolean hideLayoutSetting;

    @ApiModelProperty("隐藏系统字段权限")
    private boolean hideSysFieldPermissonSetting;

    @ApiModelProperty("是否自定义显示布局设置组件")
    private boolean layoutCustom;

    /**
     * Per its description, true makes the front end wrap the component in a dialog instead of
     * rendering it directly.
     */
    @ApiModelProperty("是否需要弹窗，如果需要弹窗则我们包一层弹窗-> 内部调用CorsComponent加载组件")
    private boolean needDialog;

    /**
     * Per its description, true keeps the settings in the approval module's storage; false means
     * they are loaded from the owning module.
     */
    @ApiModelProperty("设置信息是否存在审批库,为true则设置存放在审批模块，否则数据存在对应模块中，加载时请求对应模块拿数据")
    private boolean saveInFlowDB;

    /**
     * A plain int code; this class does not convert it to WfKVStorageSceneEnum.
     */
    @ApiModelProperty("通用keyvalue存储场景对应枚举值")
    private int kvStorageScene;

    public boolean isHideLayoutSetting() {
        return hideLayoutSetting;
    }

    public void setHideLayoutSetting(boolean hideLayoutSetting) {
        this.hideLayoutSetting = hideLayoutSetting;
    }

    public boolean isLayoutCustom() {
        return layoutCustom;
    }

    public void setLayoutCustom(boolean layoutCustom) {
        this.layoutCustom = layoutCustom;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public boolean isSaveInFlowDB() {
        return saveInFlowDB;
    }

    public void setSaveInFlowDB(boolean saveInFlowDB) {
        this.saveInFlowDB = saveInFlowDB;
    }

    public int getKvStorageScene() {
        return kvStorageScene;
    }

    public void setKvStorageScene(int kvStorageScene) {
        this.kvStorageScene = kvStorageScene;
    }

    /**
     * Accessor pair for the field declared second; it is placed last but behaves like the other
     * flags.
     */
    public boolean isHideSysFieldPermissonSetting() {
        return hideSysFieldPermissonSetting;
    }

    public void setHideSysFieldPermissonSetting(boolean hideSysFieldPermissonSetting) {
        this.hideSysFieldPermissonSetting = hideSysFieldPermissonSetting;
    }
}
