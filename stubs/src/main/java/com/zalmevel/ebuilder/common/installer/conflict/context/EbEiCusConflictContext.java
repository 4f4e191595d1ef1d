// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.conflict.context;

import java.util.List;
import java.util.Map;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbEiConflictConfig;

import lombok.Data;

@Data
public class EbEiCusConflictContext {
    private String taskId;
    private Integer taskType;
    private String moduleName;
    private String targetImportId;
    private String realTenantKey;
    private Long realEmployeeId;
    private List<EbEiConflictConfig> conflictConfigList;
    private EbEiConflictConfig config;
    private Map<String, List<Map<String, Object>>> dataMap;
    private Map<String, List<Map<String, Object>>> targetDataMap;
    private Map<String, Map<String, Object>> parentsCurrTableData;
}
