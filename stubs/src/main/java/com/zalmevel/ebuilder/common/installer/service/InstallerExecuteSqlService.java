// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.service;

import com.zalmevel.ebuilder.common.installer.common.bean.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;

import java.util.List;
import java.util.Map;

/** Runs the installer's reads and writes on a configured table. */
public interface InstallerExecuteSqlService {

    List<Map<String, Object>> executeQueryDataSql(EbuilderInstallerContext installerContext, ExportConfig config, String whereContext);

    void executeDeleteSql(EbuilderInstallerContext installerContext, ExportConfig config, String tablePrefix, List<Map<String, Object>> datas);

    void executeUpdateSql(EbuilderInstallerContext installerContext, ExportConfig config, String tablePrefix,
                          List<Map<String, Object>> recordList, List<Map<String, Object>> originRecordList);
}
