package com.zalmevel.workflow.common.entity.ofs.sdk;

import lombok.Data;

import java.io.Serializable;

/**
 * 聚合初始化可选的sdk模块
 */
@Data
public class RequestSDKInitModuleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 模块id; -1 marks the blocked time window
     */
    private int moduleId;
    /**
     * 模块 (entity type)
     */
    private String module;
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * ebuilder 应用的业务id
     */
    private String ebBusinessId;
    /**
     * 当前是否处于限制初始化的时段
     */
    private boolean inLimitTime;
}
