// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.handle.context;

import java.util.List;
import java.util.Map;
import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;

import lombok.Data;

@Data
public class EbPostTableInstallerServiceContext {
    private Long taskId;
    private String ietype;
    private String tenantKey;
    private Long employeeId;
    private String newExportId;
    private String oldExportId;
    private Map<String, List<Map<String, Object>>> dataMap;
    private List<ExportConfig> exportConfigs;
    private Map<Object, Object> transferMap;
    private EbuilderInstallerContext installerContext;
    private String tableName;
    private List<Map<String, Object>> records;
}
