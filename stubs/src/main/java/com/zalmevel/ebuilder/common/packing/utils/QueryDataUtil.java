// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.utils;

import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.packing.dto.EbuilderPackingContext;

import java.util.List;
import java.util.Map;

/** Reads the rows of a configured table for packing. */
public interface QueryDataUtil {

    List<Map<String, Object>> executeQueryDataSql(EbuilderPackingContext packingContext, ExportConfig config, String whereContext);
}
