// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.handle.context;

import java.util.List;
import java.util.Map;
import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.packing.dto.ToResolveDataDto;
import com.zalmevel.common.ei.bean.IeLinkIdDTO;

import lombok.Data;

@Data
public class EbPostPackingServiceContext {
    private Long taskId;
    private String ietype;
    private String tenantKey;
    private Long employeeId;
    private String exportId;
    private String serviceName;
    private List<ExportConfig> exportConfigs;
    private String publishkitGroupKey;
    private Map<String, List<Map<String, Object>>> dataMap;
    private Map<String, String> authParam;
    private List<ToResolveDataDto> serverAuths;
    private List<IeLinkIdDTO> customLinkIds;
}
