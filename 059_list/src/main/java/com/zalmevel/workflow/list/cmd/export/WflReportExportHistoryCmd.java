/*
 * Builds one page of the user's export history for a list type and detail, shaped for a table
 * component. A report type id of 0 skips the query and returns no rows, only the columns.
 * Otherwise the DAO is queried with the user, tenant, module, lastExportId and pageSize, and each
 * record becomes a row with a localized status, the name joined to its type, a readable size and a
 * formatted time. When showExportProgress is set, each row also gets a percentage, taken as 100 on
 * success or read from the cache while the export is running.
 */
package com.zalmevel.workflow.list.cmd.export;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.io.unit.DataSizeUtil;

import com.google.common.collect.ImmutableList;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.report.ExportStatusEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.report.export.WfrReportExportRecordEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.vo.report.WfrReportExportRecordVO;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.export.WflReportExportRecordDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 公共列表导出结果轮询
 *
 */
public class WflReportExportHistoryCmd extends AbstractCommand<WeaTable<WfrReportExportRecordVO>> {

    @Autowired
    private WflReportExportRecordDao wflReportExportRecordDao;

    @Autowired
    private BaseCache baseCache;

    /**
     * Must not be null, since the check against 0 unboxes it; 0 yields an empty table.
     */
    private Long reportTypeId;
    private int reportTypeDetailId;
    private long lastExportId;
    private int pageSize;

    /**
     * Controls whether progress is computed and also narrows the other column widths.
     */
    private boolean showExportProgress;

    public WflReportExportHistoryCmd(Long reportTypeId, int reportTypeDetailId, long lastExportId, int pageSize, WeaUser weaUser, boolean showExportProgress) {
        this.reportTypeId = reportTypeId;
        this.reportTypeDetailId = reportTypeDetailId;
        this.lastExportId = lastExportId;
        this.pageSize = pageSize;
        this.user = weaUser;
        this.showExportProgress = showExportProgress;
    }

    @Override
    public WeaTable<WfrReportExportRecordVO> execute(CommandContext commandContext) {
        WeaTable<WfrReportExportRecordVO> weaTable = new WeaTable<>();
        // Returns before touching the DAO, so no query runs for type 0.
        if (reportTypeId == 0) {
            weaTable.setData(ImmutableList.of());
            weaTable.setColumns(getTableColumn());
            weaTable.setPageSize(pageSize);
            return weaTable;
        }

        List<WfrReportExportRecordVO> wfrReportExportRecordVOS = getDisplayData();// 得到需要展示的数据，除了操作列
        // With pageSize 10, 10 rows give hasMore true and 7 give false; a full page that happens
        // to be the last still reports more.
        weaTable.setHasMore(Objects.nonNull(wfrReportExportRecordVOS) && wfrReportExportRecordVOS.size() == pageSize);
        weaTable.setDisplayData(wfrReportExportRecordVOS);
        weaTable.setColumns(getTableColumn());
        weaTable.setPageSize(pageSize);
        return weaTable;
    }
    /**
     * Expects the code to map to a known status, because the label is read from the result without
     * a null check.
     */
    private String getExportStatusStr(Integer exportStatus){
        ExportStatusEnum exportStatusEnum = ExportStatusEnum.getExportStatusEnum(WflCommonUtil.parseInt(exportStatus));
        return SystemEnv.getHtmlLabelName(exportStatusEnum.getLabelId(), exportStatusEnum.getStatusDesc());
    }

    /**
     * 获取表格列定义
     * @return
     */
    private List<WeaTableColumn> getTableColumn(){
        List<WeaTableColumn> columns = new ArrayList<>();
        columns.add(new WeaTableColumn("id", "id", Boolean.TRUE));
        columns.add(new WeaTableColumn("failMsg", "failMsg", Boolean.TRUE));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(110268L, "文件名称"), "fileName",showExportProgress?"35%":"40%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56180L, "导出状态"), "exportStatus",Boolean.TRUE));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56180L, "导出状态"), "exportStatusName",showExportProgress?"15%":"20%"));
        // Widths add to 100%: 35+15+15+15+20 with progress, or 40+20+20+20 with the progress
        // column's last flag set.
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(114527L, "导出进度"), "exportProgress",showExportProgress?"15%":"20%",null,!showExportProgress));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(110269L, "文件大小"), "fileSize",showExportProgress?"15%":"20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(66132L, "创建时间"), "createTime","20%"));
        return columns;
    }


    /**
     * 根据条件获取要展示的列表数据
     * @return
     */
    private List<WfrReportExportRecordVO> getDisplayData(){
        List<WfrReportExportRecordEntity> wfrReportExportRecordEntities = wflReportExportRecordDao.selectReportExportRecordsByUser(user.getUserId(), reportTypeId, reportTypeDetailId, lastExportId, pageSize, user.getTenantKey(), ModuleUtil.getModule());
        List<WfrReportExportRecordVO> rtnVOList = new ArrayList<>();
        wfrReportExportRecordEntities.stream().forEach(source -> {
            WfrReportExportRecordVO recordVO = new WfrReportExportRecordVO();
            recordVO.setId(WflCommonUtil.emptyIfNull(source.getId()));
            recordVO.setExportStatus(source.getExportStatus());
            recordVO.setExportStatusName(getExportStatusStr(source.getExportStatus()));
            // A name "report" with type "xlsx" is shown as "report.xlsx".
            recordVO.setFileName(source.getFileName() + "." + source.getFileType());
            // Hutool turns the stored byte count into a readable size string.
            recordVO.setFileSize(DataSizeUtil.format(source.getFileSize()));
            recordVO.setCreateTime(LocalDateTimeUtil.format(source.getCreateTime(), DatePattern.NORM_DATETIME_FORMATTER));
            recordVO.setFailMsg(source.getFailMsg());
            // 处理进度条
            if(showExportProgress){
                Integer exportProgress = 0;

                // Finished exports show 100 without a cache lookup, while failed or other statuses
                // stay at 0.
                if (source.getExportStatus().intValue() == ExportStatusEnum.SUCCESS.getStatusCode()) {
                    exportProgress = 100;
                }else if (source.getExportStatus().intValue() == ExportStatusEnum.ASYNC_FILE_DOING.getStatusCode()&& StringUtils.isNotEmpty(source.getTmpId())) {
                    // The first key is the module name followed by "_exportListData", and the
                    // second is "batch_export_rate" plus the task id.
                    String oneCacheKey = new StringBuilder().append(ModuleUtil.getModuleName()).append("_").append("exportListData").toString();
                    String twoCacheKey = "batch_export_rate"+source.getTmpId();
                    Object redisObj = baseCache.get(oneCacheKey,twoCacheKey);
                    if(redisObj!=null){
                        // A cached rate of 42 is shown as "42%"; a missing entry leaves the value
                        // at 0.
                        exportProgress = WflCommonUtil.parseInt(redisObj);
                    }
                }
                recordVO.setExportProgress(exportProgress+"%");
            }
            rtnVOList.add(recordVO);
        });
        return rtnVOList;
    }
}
