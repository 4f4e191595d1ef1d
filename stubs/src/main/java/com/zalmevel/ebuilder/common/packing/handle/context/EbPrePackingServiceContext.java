// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.handle.context;

import java.util.List;
import java.util.Map;
import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;

import lombok.Data;

@Data
public class EbPrePackingServiceContext {
    private Long taskId;
    private String ietype;
    private String tenantKey;
    private Long employeeId;
    private String exportId;
    private String serviceName;
    private List<ExportConfig> exportConfigs;
    private List<String> commonTableList;
    private List<String> commonTableExportId;
}
