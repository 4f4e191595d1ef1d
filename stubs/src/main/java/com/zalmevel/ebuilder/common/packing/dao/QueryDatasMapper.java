// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.dao;

import com.zalmevel.ebuilder.common.packing.common.bean.ExportConfig;

import java.util.List;

/** Reads the export configuration (tables to pack) of a service and import/export type. */
public interface QueryDatasMapper {

    List<ExportConfig> getExportConfigList(String serviceName, String ietype);
}
