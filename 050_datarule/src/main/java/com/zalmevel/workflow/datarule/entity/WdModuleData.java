package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The calling module's data that a business rule runs for: data id and name, module name, its
 * form ids and extra values (for example sync, dataRuleId, dataRuleConfigId).
 */
@Data
public class WdModuleData implements Serializable {
    /** 数据id (for workflow the request id) */
    private String dataId;
    /** 数据名称 */
    private String dataName;
    /** 数据模块 */
    private String dataModule;
    /** 表单id集合 */
    private List<Long> formIds;
    /** 扩展信息 */
    private Map<String, Object> extendMap;
}
