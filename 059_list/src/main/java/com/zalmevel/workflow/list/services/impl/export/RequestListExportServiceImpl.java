/*
 * Serves request-list export: starting an export, fetching download file info, paging export
 * history, removing records and checking unfinished exports. Each method builds one command from
 * its arguments, adding the service's current user except in the no-argument check. It then
 * returns what commandExecutor yields.
 */
package com.zalmevel.workflow.list.services.impl.export;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrExportFileInfoDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.vo.report.WfrReportExportRecordVO;
import com.zalmevel.workflow.list.cmd.export.WflExportFileLogicCmd;
import com.zalmevel.workflow.list.cmd.export.WflReportExportDownloadCmd;
import com.zalmevel.workflow.list.cmd.export.WflReportExportHistoryCmd;
import com.zalmevel.workflow.list.cmd.export.WflReportExportProgressCmd;
import com.zalmevel.workflow.list.cmd.export.WflReportExportRemovesCmd;
import com.zalmevel.workflow.list.services.export.RequestListExportService;

import java.util.List;

public class RequestListExportServiceImpl extends WeaService implements RequestListExportService {

    /**
     * 描述  请求列表上导出
     *
     * @param wflExportReq
     * @return WflCommonRtnDTO<String>
     */
    @Override
    public WflCommonRtnDTO<String> exportFile(WflExportReq wflExportReq) {
        // The export runs under this.user, and the result is wrapped in the common return DTO with
        // a String payload.
        return commandExecutor.execute(new WflExportFileLogicCmd(wflExportReq, this.user));
    }

    /**
     * 描述 获取下载文件信息
     *
     * @param exportId
     * @return WfrExportFileInfoDTO
     */
    @Override
    public WfrExportFileInfoDTO download(long exportId) {
        return commandExecutor.execute(new WflReportExportDownloadCmd(exportId,this.user));
    }

    /**
     * 描述  查询导出文件的历史记录
     * @param lastExportId
     * @param pageSize
     * @param showExportProgress
     * @return WeaTable<WfrReportExportRecordVO>
     */
    @Override
    public WeaTable<WfrReportExportRecordVO> history(Long reportTypeId, int reportTypeDetailId, long lastExportId, int pageSize, boolean showExportProgress) {
        // Arguments are passed in the declared order, except that the current user goes in before
        // showExportProgress. reportTypeId is a boxed Long and may reach the command as null.
        return commandExecutor.execute(new WflReportExportHistoryCmd(reportTypeId,reportTypeDetailId,lastExportId,pageSize,this.user,showExportProgress));
    }

    /**
     * 描述 批量删除导出记录
     *
     * @param exportIds
     * @return boolean
     */
    @Override
    public Boolean removes(List<Long> exportIds) {
        // The id list is handed over as given, together with the current user.
        return commandExecutor.execute(new WflReportExportRemovesCmd(exportIds,user));
    }

    /**
     * 描述 检查导出记录中未结束的导出信息
     *
     * @return Boolean
     */
    @Override
    @Deprecated
    public Boolean checkExportProcess() {
        // This deprecated variant builds the command with no user or record, unlike the overload
        // below.
        return commandExecutor.execute(new WflReportExportProgressCmd());
    }

    /**
     * 描述  检查导出记录中未结束的导出信息
     *
     * @param user
     * @param wfrReportExportRecordDTO
     * @return
     */
    @Override
    @Deprecated
    public Boolean checkExportProcess(WeaUser user, WfrReportExportRecordDTO wfrReportExportRecordDTO) {
        // The caller supplies the user here, and the parameter shadows the inherited user field
        // inside this method.
        return commandExecutor.execute(new WflReportExportProgressCmd(user,wfrReportExportRecordDTO));
    }
}
