/*
 * Contract for request-list export: start an export, download a file by task id, page a user's
 * export history within a tenant, delete records by id, and check export progress, either without
 * arguments or for a given user and export record.
 */
package com.zalmevel.workflow.list.services.export;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrExportFileInfoDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.vo.report.WfrReportExportRecordVO;

import java.util.List;

public interface RequestListExportService {
    WflCommonRtnDTO<String> exportFile(WflExportReq exportReq);

    WfrExportFileInfoDTO download(long taskId);

    WeaTable<WfrReportExportRecordVO> history(Long userId, int pageNo, long tenantKey, int pageSize, boolean putInCache);

    Boolean removes(List<Long> ids);

    Boolean checkExportProcess();

    Boolean checkExportProcess(WeaUser user, WfrReportExportRecordDTO data);
}
