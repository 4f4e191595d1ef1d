/*
 * Passes three settings together as one argument, two flags and a system field set DTO, and does
 * no work of its own.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;

import java.io.Serializable;

/**
 * @ClassName SystemContextConfigParam
 * @Description 系统字段模型配置参数model
 */
public class SystemContextConfigParam implements Serializable {

    /**
     * 创建流程时
     */
    private boolean isCreate;
    /**
     * 创建表单时日期时间格式字段是否读取同日期时间格式表单字段配置
     */
    private boolean createDateTimeReadConfigFormat;

    /**
     * 系统字段模型
     */
    private WfpApplyFieldSetRpcDTO sysFieldSet;

    public boolean isCreate() {
        return isCreate;
    }

    /**
     * Named setCreate to pair with isCreate, so bean tools see a boolean property called create
     * rather than isCreate.
     */
    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isCreateDateTimeReadConfigFormat() {
        return createDateTimeReadConfigFormat;
    }

    public void setCreateDateTimeReadConfigFormat(boolean createDateTimeReadConfigFormat) {
        this.createDateTimeReadConfigFormat = createDateTimeReadConfigFormat;
    }

    /**
     * Null until set; nothing here supplies a default model.
     */
    public WfpApplyFieldSetRpcDTO getSysFieldSet() {
        return sysFieldSet;
    }

    public void setSysFieldSet(WfpApplyFieldSetRpcDTO sysFieldSet) {
        this.sysFieldSet = sysFieldSet;
    }
}
