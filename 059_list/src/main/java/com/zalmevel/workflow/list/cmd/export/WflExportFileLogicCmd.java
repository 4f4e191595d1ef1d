/*
 * Runs one list export from start to finish. It checks the request and user, sets the file type to
 * xlsx if none is given, and marks the list query as an export. It names the file after the list
 * type's label plus a timestamp, unless the caller supplied a name. It then seeds progress data
 * under the export task id and asks the data manager for an exporter matching the file type. Next
 * it writes a batch record and a list export record that share one generated id, and returns
 * whatever the exporter's export() produces. If no exporter comes back, or any step throws, the
 * progress data is closed as failed and a result with its success flag false is returned.
 */
package com.zalmevel.workflow.list.cmd.export;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.report.ExportStatusEnum;
import com.zalmevel.workflow.common.constant.report.WfrExportType;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.constant.WflExportListTypeEnum;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;
import com.zalmevel.workflow.list.manager.export.WflExportDataManager;
import com.zalmevel.workflow.list.manager.export.WflFileExporter;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 公共列表文件导出逻辑
 *
 */
public class WflExportFileLogicCmd extends AbstractCommand<WflCommonRtnDTO> {



    /**
     * Writes the list export record that the download and history commands later read back.
     */
    @Autowired
    private WflReportExportRecordDao wflReportExportRecordDao;

    /**
     * Holds the progress data and batch export records for a task, and supplies the file exporter
     * for a file type.
     */
    @Autowired
    private WflExportDataManager wflExportDataManager;
    /**
     * 列表导出请求参数
     */
    private WflExportReq wflExportReq;

    /**
     * Requesting user, whose id, tenant key and language id go into the labels and records built
     * below.
     */
    private WeaUser weaUser;

    /**
     * 初始化参数
     *
     * @param wflExportReq
     * @param weaUser
     */
    public WflExportFileLogicCmd(WflExportReq wflExportReq, WeaUser weaUser) {
        // The request is kept by reference, and execute later changes it by setting the file type
        // and the export flag.
        this.wflExportReq = wflExportReq;
        this.weaUser = weaUser;
    }

    @Override
    public WflCommonRtnDTO execute(CommandContext commandContext) throws RuntimeException {
        // Runs first and throws before any progress data or record exists, so bad input leaves no
        // failure progress behind.
        verifyReqParams();

        // A null or empty file type becomes "xlsx", the lowercased enum name. That value selects
        // the exporter, is stored as the record's file type, and the history table later appends
        // it as the extension.
        if (StringUtils.isEmpty(wflExportReq.getFileType())) {
            wflExportReq.setFileType(StringUtils.lowerCase(WfrExportType.XLSX.name()));
        }

        // The export flag is set only when the list parameters are present; without them the flag
        // is simply skipped.
        if(!Objects.isNull(wflExportReq.getRequestListParamVoEntity())){
            wflExportReq.getRequestListParamVoEntity().setExportModel(true);
        }

        // verifyReqParams has already rejected a null result for this same pair, so the getters
        // below are called without a check.
        WflExportListTypeEnum wflExportListTypeEnum = WflExportListTypeEnum.getWflExportListTypeEnum(wflExportReq.getListTypeId(),
                wflExportReq.getListTypeDetailId());

        // The pattern yields 17 digits (4 for the year, 2 each for month, day, hour, minute and
        // second, 3 for milliseconds), appended directly to the localized label.
        String fileNameExport = SystemEnv.getHtmlLabelName(wflExportListTypeEnum.getLableId(), weaUser.getLanguageId(),
                wflExportListTypeEnum.getDesc()) + LocalDateTimeUtil.format(LocalDateTime.now(), "yyyyMMddHHmmssSSS");

        // A caller-supplied name is used as is, with no timestamp added.
        String fileName = StringUtils.isNotEmpty(wflExportReq.getFileName()) ? wflExportReq.getFileName() : fileNameExport;

        // 文件导出记录
        WfrReportExportRecordDTO exportRecordDTO = new WfrReportExportRecordDTO();
        exportRecordDTO.setFileName(fileName);
        // The export task id is the key for every progress read and write on this task.
        exportRecordDTO.setTmpBizId(wflExportReq.getExportTaskId());
        // One generated id is shared by the batch record and the list record, so a failure update
        // can reach the batch record by the same id.
        exportRecordDTO.setId(IdGenerator.generate());

        // 初始化导出进度数据
        wflExportDataManager.initExportProgressData(exportRecordDTO.getTmpBizId(), exportRecordDTO.getFileName());

        WflCommonRtnDTO rtnDTO = new WflCommonRtnDTO();
        // Stays false unless the exporter's own result replaces this object.
        rtnDTO.setSuccFlag(Boolean.FALSE);

        try {
            Optional<WflFileExporter> exporterObject = wflExportDataManager.getExporterObject(wflExportReq.getFileType(), wflExportReq,
                    exportRecordDTO, weaUser);

            // On this branch no record is inserted and the caller gets fixed English text, while
            // the progress data gets the localized message.
            if (!exporterObject.isPresent()) {
                logger.error("list exporter object instance error.");
                rtnDTO.setMessage("List Exporter Object Instance Error.");

                setFailureProcessData(wflExportReq.getExportTaskId(), SystemEnv.getHtmlLabelName(178183L, "文件导出系统异常，请重试或联系管理员！"));

                return rtnDTO;
            }

            // 新增记录
            wflExportDataManager.insertBatchExportRecord(exportRecordDTO.getId(), exportRecordDTO.getTmpBizId(), weaUser, fileName);
            // the list's own record, which the export history, download and removal read; in the status WflExportLogicRunnable
            // gives a sent export, as the batch export service makes the file, which refreshExportStatus then takes
            WfrReportExportRecordEntity recordEntity = new WfrReportExportRecordEntity();
            recordEntity.setId(exportRecordDTO.getId());
            recordEntity.setTmpId(exportRecordDTO.getTmpBizId());
            recordEntity.setFileName(fileName);
            recordEntity.setFileType(wflExportReq.getFileType());
            // Zero file id and size mark a file not yet produced; the download command returns
            // null while the file id is 0.
            recordEntity.setFileId(0L);
            recordEntity.setFileSize(0L);
            recordEntity.setExportStatus(ExportStatusEnum.ASYNC_FILE_DOING.getStatusCode());
            recordEntity.setCreator(weaUser.getUserId());
            recordEntity.setModuleType(ModuleUtil.getModule());
            // The unboxing is safe because verifyReqParams has rejected a null list type id.
            recordEntity.setReportTypeId(wflExportReq.getListTypeId().longValue());
            recordEntity.setReportTypeDetailId(wflExportReq.getListTypeDetailId());
            recordEntity.setTenantKey(weaUser.getTenantKey());
            wflReportExportRecordDao.insertReportExportRecord(recordEntity);

            WflFileExporter wflFileExporter = exporterObject.get();
            // The exporter was built with the request, record DTO and user, so it needs no further
            // arguments here.
            rtnDTO = wflFileExporter.export();

            return rtnDTO;

        } catch (Exception e) {
            // Catches failures from the exporter lookup, both inserts and the export itself.
            logger.error("List Export Has Error!!!", e);
            rtnDTO.setMessage(SystemEnv.getHtmlLabelName(178183L, "文件导出系统异常，请重试或联系管理员！"));

            // The same localized message goes to the progress data, the returned result and the
            // batch record update below.
            setFailureProcessData(wflExportReq.getExportTaskId(), SystemEnv.getHtmlLabelName(178183L, "文件导出系统异常，请重试或联系管理员！"));

            // 更新记录
            wflExportDataManager.updateBatchExportRecord(exportRecordDTO.getId(), exportRecordDTO.getTmpBizId(), "", false,
                    SystemEnv.getHtmlLabelName(178183L, "文件导出系统异常，请重试或联系管理员！"), 0L, weaUser);
        }

        // Reached only after the catch block, with the success flag still false.
        return rtnDTO;
    }


    /**
     * 校验请求参数
     */
    private void verifyReqParams() {
        // Export task id, list type id and list type detail id are all needed later as keys or
        // record values.
        if (Objects.isNull(wflExportReq)
                || Objects.isNull(wflExportReq.getExportTaskId())
                || Objects.isNull(wflExportReq.getListTypeId())
                || Objects.isNull(wflExportReq.getListTypeDetailId())) {
            throw new RuntimeException("check params error.");
        }

        // The user id becomes the record's creator, and the tenant key scopes it for download and
        // history lookups.
        if (Objects.isNull(weaUser)
                || Objects.isNull(weaUser.getUserId())
                || StringUtils.isEmpty(weaUser.getTenantKey())) {
            throw new RuntimeException("check user status error.");
        }

        WflExportListTypeEnum wflExportListTypeEnum = WflExportListTypeEnum.getWflExportListTypeEnum(wflExportReq.getListTypeId(),
                wflExportReq.getListTypeDetailId());
        // A null result means the type and detail pair has no known export type.
        if (Objects.isNull(wflExportListTypeEnum)) {
            throw new RuntimeException("check export type error.");
        }
    }

    /**
     * 处理进度数据
     *
     * @param batchTaskId
     * @param errMsg
     */
    private void setFailureProcessData(String batchTaskId, String errMsg) {
        // Expects a non-null map that accepts new entries; execute seeds this task's progress data
        // before any path reaches here.
        Map<String, Object> batchDataMap = wflExportDataManager.getBatchExportNum(batchTaskId);
        // Rate 100 with status false records the task as ended without a file, carrying an empty
        // file id and the message.
        batchDataMap.put("rate", 100);
        batchDataMap.put("fileId", "");
        batchDataMap.put("status", false);
        batchDataMap.put("msg", errMsg);

        // The rate is also stored on its own, apart from the map.
        wflExportDataManager.setBatchExportRate(batchTaskId, 100.0);
        wflExportDataManager.setBatchExportNum(batchTaskId, batchDataMap);
    }

    private static Logger logger = LoggerFactory.getLogger(WflExportFileLogicCmd.class);
}
