// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.handle.util;

import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Id mapping helpers of the installer. */
public final class EbInstallUpdateUtils {

    private EbInstallUpdateUtils() {
    }

    /**
     * Maps each row's primary key ("id") as exported to the key of the same record here: the package's records
     * give exported id -> source id, the current records give source id -> local id. Rows without a match are left out.
     */
    public static Map<Object, Object> getCurrIePkValueMap(List<Map<String, Object>> data, ExportConfig config,
                                                          List<IdMappingRecordDTO> importRecords, List<IdMappingRecordDTO> currRecords) {
        Map<Object, Object> result = new HashMap<>();
        if (data == null || importRecords == null || currRecords == null) {
            return result;
        }
        Map<String, String> exportedToSource = new HashMap<>();
        for (IdMappingRecordDTO record : importRecords) {
            exportedToSource.put(String.valueOf(record.getImportId()), String.valueOf(record.getSourceId()));
        }
        Map<String, Object> sourceToLocal = new HashMap<>();
        for (IdMappingRecordDTO record : currRecords) {
            sourceToLocal.put(String.valueOf(record.getSourceId()), record.getImportId());
        }
        for (Map<String, Object> row : data) {
            Object pk = row.get("id");
            if (pk == null) {
                continue;
            }
            String source = exportedToSource.get(String.valueOf(pk));
            Object local = source == null ? null : sourceToLocal.get(source);
            if (Objects.nonNull(local)) {
                result.put(pk, local);
            }
        }
        return result;
    }
}
