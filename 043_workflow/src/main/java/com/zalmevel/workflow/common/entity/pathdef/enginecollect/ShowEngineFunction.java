package com.zalmevel.workflow.common.entity.pathdef.enginecollect;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * 引擎功能点在某个模块下的启用情况（用于引擎汇总展示）
 */
@Data
public class ShowEngineFunction implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 模块名称 */
    private String moduleName;

    /** 模块（SdkModuleEnum 的名称） */
    private String module;

    private boolean enable;

    private WeappCompEntity weappComponent;
}
