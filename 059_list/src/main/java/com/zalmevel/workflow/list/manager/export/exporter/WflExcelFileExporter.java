/*
 * Builds an Excel export of workflow list rows and hands it to the batch export service. The
 * constructor resolves the list's data source, and export() then runs fixed steps: it checks the
 * row count, loads rows into listDataLists, and builds and sends a one-sheet batch message.
 * checkCanBeExported must run before batchLoadListData, because it sets listDataSize, and rows
 * must be loaded before getExcelSheets reads them. Progress is written through setBatchExportRate
 * as random values in rising bands: 1–5, 5–10, per-page values from 10 upward, then 60–70.
 */
package com.zalmevel.workflow.list.manager.export.exporter;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;

import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.batch.entity.BatchFile;
import com.zalmevel.common.batch.entity.ExcelSheet;
import com.zalmevel.common.batch.sender.BatchExportSender;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.constant.WflExportListTypeEnum;
import com.zalmevel.workflow.list.manager.export.WflExportBasicData;
import com.zalmevel.workflow.list.manager.export.WflExportDataManager;
import com.zalmevel.workflow.list.manager.export.WflFileExporter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * excel file exporter
 */
public class WflExcelFileExporter implements WflFileExporter {

    /**
     * excel导出
     */
    private BatchExportSender batchExportSender;

    /**
     * 报表导出请求实体类
     */
    private WflExportReq wflExportReq;

    /**
     * Supplies tmpBizId (used as bizId and in log lines), plus the record id and file name placed
     * in the outgoing message.
     */
    private WfrReportExportRecordDTO exportRecordDTO;
    private WeaUser weaUser;

    /**
     * Used twice: the constructor resolves the data source through it, and every progress update
     * goes through it.
     */
    private WflExportDataManager wflExportDataManager;

    /**
     * 获取数据详情
     */
    private WflExportBasicData wflExportBasicData;

    /**
     * 列表数据总数
     */
    private long listDataSize;

    /**
     * 列表数据
     */
    private List<Map<String, Object>> listDataLists = new ArrayList<Map<String, Object>>();

    private static final Logger logger = LoggerFactory.getLogger(WflExcelFileExporter.class);

    /**
     * Requires a non-null request whose listTypeId parses to a non-zero value and whose
     * listTypeDetailId is non-null; anything else throws IllegalArgumentException.
     */
    public WflExcelFileExporter(WflExportReq wflExportReq,
                                    WfrReportExportRecordDTO exportRecordDTO, WeaUser weaUser,
                                    BatchExportSender batchExportSender,
                                    WflExportDataManager wflExportDataManager) {
        this.wflExportReq = wflExportReq;
        this.exportRecordDTO = exportRecordDTO;
        this.weaUser = weaUser;
        this.batchExportSender = batchExportSender;
        this.wflExportDataManager = wflExportDataManager;
        if(!Objects.isNull(wflExportReq) && WflCommonUtil.parseInt(wflExportReq.getListTypeId()) != 0 && wflExportReq.getListTypeDetailId() != null){
            WflExportListTypeEnum listTypeEnum = WflExportListTypeEnum.getWflExportListTypeEnum(wflExportReq.getListTypeId(),wflExportReq.getListTypeDetailId());
            Optional<WflExportBasicData> targetObject = Optional.empty();
            try{
                targetObject = wflExportDataManager.getTargetObject(wflExportReq, weaUser, listTypeEnum);
            } catch (Exception e) {
                // The error is only logged, so a failing lookup leaves targetObject empty and ends
                // in the same "not exist" exception as a missing source.
                logger.error( "error",e);;
            }
            if(!targetObject.isPresent()) {
                throw new IllegalArgumentException("list data service not exist");
            }
            wflExportBasicData = targetObject.get();
        } else {
            throw new IllegalArgumentException("list data service not exist");
        }
    }

    /**
     * 执行导出操作
     */
    @Override
    public WflCommonRtnDTO export() throws Exception {
        // Any failure is logged by message and rethrown unchanged, so the caller decides how to
        // record it.
        try {
            // 设置初始进度
            wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(1, 5));

            // 检查报表数据是否可以导出
            checkCanBeExported();

            // 设置进度
            wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(5, 10));

            // 加载列表数据
            batchLoadListData();

            // 发送导出消息
            execExport();

            // 设置进度
            wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(60, 70));
        } catch (Exception e) {
            logger.error("list export file check error {}.",e.getMessage());
            throw e;
        }

        // Reached only when every step completed; failures propagate as exceptions rather than
        // returning a false result.
        return WflCommonRtnDTO.success(true);
    }

    /**
     * 检查列表数据是否满足导出条件
     */
    private void checkCanBeExported() {
        // Stores the total for batchLoadListData. The limit is inclusive: 100000 rows pass, 100001
        // are rejected.
        listDataSize = wflExportBasicData.getListDataSize();
        if (listDataSize > 100000L) {
            throw new IllegalArgumentException("list data exporter max line limit");
        }
    }

    /**
     * 分页加载列表数据
     */
    private void batchLoadListData() {
        // With no rows, nothing is fetched, and getExcelSheets later produces a sheet with headers
        // only.
        if (listDataSize == 0) {return;}

        int initPage = 1;
        long maxPage = 1L;
        int pageSize = 1000;

        // 计算每次分页获取的进度
        double pageProgressVal = 0D;

        // Full export fetches 1000-row pages up to size/1000 + 1; 2500 rows gives 3 pages. An
        // exact multiple such as 2000 also gives 3, and the empty third page ends the loop. Each
        // page's share is 50/maxPage, so 3 pages give about 16.67.
        if (!WflCommonUtil.parseBoolean(wflExportReq.isPageExportModel())) {
            maxPage = listDataSize / pageSize + 1;
            pageProgressVal =  NumberUtil.div(50, maxPage);

            // Page i reports a value between 10 + share·i and 10 + share·(i+1); with 3 pages, page
            // 1 reports between about 26.7 and 43.3.
            for (int i = 1; i <= maxPage; i++) {
                Optional<List> reportDataRowOpt = wflExportBasicData.getListDataRow(i, pageSize, false, 0L);
                // 累加分页数据
                if (!reportDataRowOpt.isPresent() || reportDataRowOpt.get().isEmpty()) {
                    // An absent or empty page stops loading, but rows already collected stay, and
                    // export() still goes on to send them.
                    return;
                }else {
                    listDataLists.addAll(reportDataRowOpt.get());
                    logger.info("List Export Task ID: {}, Current Page: {}, Current Size: {}, Export Result Size: {}", exportRecordDTO.getTmpBizId(), i, pageSize, reportDataRowOpt.get().size());
                }

                // 计算出分页获取到数据之后的进度（最大值为50）
                wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(10 + pageProgressVal * i, 10 + pageProgressVal * (i + 1)));
            }
        } else {
            // Page export mode exports only the caller's current page, using the caller's own page
            // size.
            Long current = wflExportReq.getRequestListParamVoEntity().getCurrent();
            Long pageSizeParam = wflExportReq.getRequestListParamVoEntity().getPageSize();
            // Missing or non-positive paging values load nothing, which leaves the sheet with
            // headers only.
            if (current == null || pageSizeParam == null || current <= 0 || pageSizeParam <= 0) {
                return;
            }
            // When the caller's page size is a multiple of 1000, its page maps onto internal
            // pages. For example, current=3 and pageSize=2000 give initPage=4 and maxPage=6, so
            // pages 5 and 6 (rows 4001–6000) are fetched with a share of 50/2 = 25.
            if (pageSizeParam % pageSize == 0) {
                initPage = (int) ((current - 1) * (pageSizeParam / pageSize));
                maxPage = (current * (pageSizeParam / pageSize));
                pageProgressVal =  NumberUtil.div(50, (maxPage - initPage));
                // Progress is offset by initPage, so in the example above the first fetched page
                // reports between 35 and 60.
                for (int i = initPage + 1; i <= maxPage; i++) {
                    Optional<List> reportDataRowOpt = wflExportBasicData.getListDataRow(i, pageSize, false, 0L);
                    // 累加分页数据
                    if (!reportDataRowOpt.isPresent() || reportDataRowOpt.get().isEmpty()) {
                        return;
                    } else {
                        listDataLists.addAll(reportDataRowOpt.get());
                        logger.info("List Export Task ID: {}, Current Page: {}, Current Size: {}, Export Result Size: {}", exportRecordDTO.getTmpBizId(), i, pageSize, reportDataRowOpt.get().size());
                    }

                    // 计算出分页获取到数据之后的进度（最大值为50）
                    wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(10 + pageProgressVal * (i - initPage), 10 + pageProgressVal * (i + 1 - initPage)));
                }
            } else {
                // Otherwise the caller's page is fetched in one call at its own size. An absent
                // result adds no rows and logs a size of -1, and progress jumps to a random value
                // between 11 and 60.
                Optional<List> reportDataRowOpt = wflExportBasicData.getListDataRow(WflCommonUtil.parseInt(current), WflCommonUtil.parseInt(pageSizeParam), false, 0L);
                if (reportDataRowOpt.isPresent()) {
                    listDataLists.addAll(reportDataRowOpt.get());
                }
                logger.info("List Export Task ID: {}, Current Page: {}, Current Size: {}, Export Result Size: {}", exportRecordDTO.getTmpBizId(), current, pageSizeParam, reportDataRowOpt.isPresent() ? reportDataRowOpt.get().size():-1);
                // 计算出分页获取到数据之后的进度
                wflExportDataManager.setBatchExportRate(wflExportReq.getExportTaskId(), RandomUtil.randomDouble(11, 60));
            }

        }
    }

    /**
     * 获取表格列属性
     */
    public List<WeaTableColumnEntity> getExcelTableColumn() {
        // Returns every column the data source declares; hidden ones are removed later in
        // getExcelSheets.
        return wflExportBasicData.getExcelTableColumn();
    }

    /**
     * excel导出执行逻辑
     */
    public void execExport() {
        // Reads listDataLists through getExcelSheets, so it must run after batchLoadListData to
        // include any rows.
        BatchDocumentMessage batchDocumentMessage  = new BatchDocumentMessage();
        batchDocumentMessage.setUserId(weaUser.getUserId());
        batchDocumentMessage.setTenantKey(weaUser.getTenantKey());
        batchDocumentMessage.setOpreator(weaUser.getUserName());
        batchDocumentMessage.setBizId(exportRecordDTO.getTmpBizId());
        batchDocumentMessage.setExportRecordId(ObjectUtil.toString(exportRecordDTO.getId()));
        batchDocumentMessage.setHandlerName("ebatchList");
        batchDocumentMessage.setServiceName("weaver-workflow-list-service");
        batchDocumentMessage.setModule(ModuleUtil.getModuleName());
        batchDocumentMessage.setFunction("exportListData");
        batchDocumentMessage.setDataType("ListExportDataType");
        // Each call generates a fresh batch task id.
        batchDocumentMessage.setBatchTaskId(IdGenerator.generate());
        batchDocumentMessage.setEteamsId(TenantRpcContext.getEteamsId());
        // Total and index of 1 mark the whole file as a single message.
        batchDocumentMessage.setTotal(1);
        batchDocumentMessage.setIndex(1);
        //导出excel中的rateFlag传值为false,渲染具有的是map类型的,用来生成workbook工作簿
        batchDocumentMessage.setRateFlag(false);

        // 渲染数据
        BatchFile batchFile = new BatchFile();
        // The sheets carry their header and row data inline in the message.
        batchFile.setHandlerFileMethod(HandlerFileMethod.HANDLER_EXCEL_WITH_DATA);
        batchFile.setTemplateId(1L);
        List<ExcelSheet> excelSheets = getExcelSheets();
        batchFile.setFileType(FileType.EXCEL);
        batchFile.setExcelSheets(excelSheets);
        batchFile.setName(exportRecordDTO.getFileName());
        batchDocumentMessage.setBatchFile(batchFile);
        //发送MQ消息
        batchExportSender.sendShardBatchExport(batchDocumentMessage);
    }

    /**
     * 获取excel的sheet内容
     */
    public List<ExcelSheet> getExcelSheets() {
        // Wraps everything in one sheet, whose headers are key/name maps and whose rows are maps
        // keyed by column key.
        List<ExcelSheet> excelSheetList = new ArrayList<>();
        ExcelSheet excelSheet = new ExcelSheet();
        List<Map> headerList = new ArrayList<>();
        List<WeaTableColumnEntity> columns = getExcelTableColumn();
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        // Hidden columns are dropped and the rest sorted ascending by listOrder; this order sets
        // the sheet's column order.
        columns = columns.stream().filter(e -> !e.isListHide()).sorted(Comparator.comparingInt(WeaTableColumnEntity::getListOrder)).collect(Collectors.toList());
        // Each header maps "key" to the column's dataIndex and "name" to its title.
        for (WeaTableColumnEntity column : columns){
            Map<String, Object> columnMabObj = new HashMap<String, Object>();
            columnMabObj.put("key", column.getDataIndex());
            columnMabObj.put("name", column.getTitle());
            headerList.add(columnMabObj);
        }

        // Each row is reduced to the visible column keys only, and any other fields are dropped.
        // Values that hutool's isNotEmpty rejects, such as null or an empty string, become "".
        for (Map<String, Object> monitorData : listDataLists) {
            Map<String, Object> columnDataObj = new HashMap<>();
            for (Map<String, Object> columnObj : headerList) {
                columnDataObj.put(ObjectUtil.toString(columnObj.get("key")), ObjectUtil.isNotEmpty(monitorData.get(columnObj.get("key")))?monitorData.get(columnObj.get("key")):"");
            }
            dataList.add(columnDataObj);
        }

        excelSheet.setHeader(headerList);
        excelSheet.setData(dataList);
        // The single sheet is always named "sheet1".
        excelSheet.setName("sheet1");
        excelSheetList.add(excelSheet);
        return excelSheetList;
    }
}
