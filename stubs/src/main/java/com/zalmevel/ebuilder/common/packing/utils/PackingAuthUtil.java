// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.utils;

import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.packing.common.enums.AuthTypeEnum;
import com.zalmevel.ebuilder.common.packing.dto.ToResolveDataDto;

import java.util.List;
import java.util.Map;

/** Records the organisation data (people, departments ...) that a packed row refers to. */
public interface PackingAuthUtil {

    void addOrgRelatedData(Map<String, List<Map<String, Object>>> dataMap, Map<String, Object> row, String publishkitGroupKey,
                           Map<String, String> authParam, List<ToResolveDataDto> serverAuths, ExportConfig config,
                           AuthTypeEnum authType, String fieldName, String groupName, String value, String dataId);
}
