/*
 * Runs one list export as a background task and records its outcome on the export record. It asks
 * WflExportDataManager for an exporter matching the request's file type and runs export(). It then
 * writes ASYNC_FILE_DOING on success, or FAILURE otherwise, with the update time. Any exception is
 * logged and stored as a localized failure message instead of propagating. Elapsed time is logged
 * at the end.
 */
package com.zalmevel.workflow.list.runnable.export;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.report.ExportStatusEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;
import com.zalmevel.workflow.list.manager.export.WflExportDataManager;
import com.zalmevel.workflow.list.manager.export.WflFileExporter;

import java.time.LocalDateTime;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WflExportLogicRunnable extends LocalRunnable {

    /** 列表导出请求实体类 */
    private WflExportReq wflExportReq;
    private WfrReportExportRecordDTO exportRecordDTO;
    private WeaUser weaUser;
    private WflReportExportRecordDao wflReportExportRecordDao;

    private WflExportDataManager wflExportDataManager;

    private static final Logger logger = LoggerFactory.getLogger(com.zalmevel.workflow.list.runnable.export.WflExportLogicRunnable.class);

    public WflExportLogicRunnable(WflExportReq wflExportReq, WfrReportExportRecordDTO exportRecordDTO,
                                  WeaUser weaUser, WflReportExportRecordDao wflReportExportRecordDao,
                                  WflExportDataManager wflExportDataManager) {
        this.wflExportReq = wflExportReq;
        this.exportRecordDTO = exportRecordDTO;
        this.weaUser = weaUser;
        this.wflReportExportRecordDao = wflReportExportRecordDao;
        this.wflExportDataManager = wflExportDataManager;
    }

    @Override
    public void execute() throws Exception {
        long startTime = System.currentTimeMillis();

        // The update entity carries only the record id, tenant key and the fields set below, so
        // other record fields are sent as unset.
        WfrReportExportRecordEntity updateEntity = new WfrReportExportRecordEntity();
        updateEntity.setId(exportRecordDTO.getId());
        updateEntity.setTenantKey(weaUser.getTenantKey());

        boolean exportSuccFlag = false;
        try {
            // 获取文件导出工具类
            Optional<WflFileExporter> exporterObject = wflExportDataManager.getExporterObject(wflExportReq.getFileType(), wflExportReq, exportRecordDTO, weaUser);
            // Without an exporter, the record is marked failed right here and the method returns.
            // That path skips the shared update and the timing log below.
            if (!exporterObject.isPresent()) {
                logger.error("list exporter object instance error.");
                updateEntity.setExportStatus(ExportStatusEnum.FAILURE.getStatusCode());
                updateEntity.setUpdateTime(LocalDateTime.now());
                wflReportExportRecordDao.updateReportExportRecord(updateEntity);
                return;
            }
            WflFileExporter wflFileExporter = exporterObject.get();
            WflCommonRtnDTO commonRtnDTO = wflFileExporter.export();
            // Success maps to ASYNC_FILE_DOING rather than a finished status; a false succFlag
            // maps to FAILURE.
            updateEntity.setExportStatus(commonRtnDTO.getSuccFlag() ? ExportStatusEnum.ASYNC_FILE_DOING.getStatusCode() : ExportStatusEnum.FAILURE.getStatusCode());
            updateEntity.setUpdateTime(LocalDateTime.now());
            exportSuccFlag = commonRtnDTO.getSuccFlag();
        } catch (Exception e) {
            logger.error("List Export Has Error!!!", e);
            updateEntity.setFailMsg(StrUtil.subPre(SystemEnv.getHtmlLabelName(64957L, "系统异常"), 160));
            updateEntity.setExportStatus(ExportStatusEnum.FAILURE.getStatusCode());
            updateEntity.setUpdateTime(LocalDateTime.now());
        }

        // 更新导出记录表
        wflReportExportRecordDao.updateReportExportRecord(updateEntity);

        long endTime = System.currentTimeMillis();

        // Logs the record id, the success flag and the elapsed milliseconds.
        logger.info("列表导出处理任务ID：{}, 导出结果：{}, 所耗费时间为：{}", exportRecordDTO.getId(), exportSuccFlag, endTime - startTime);
    }
}
