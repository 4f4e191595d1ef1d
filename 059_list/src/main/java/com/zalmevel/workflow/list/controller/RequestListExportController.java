/*
 * REST endpoints for exporting the workflow request list, downloading the results and managing
 * export records, served under four path prefixes. Before each export the client calls
 * preExportFile, which takes a permit from the shared export semaphore and returns a new task id.
 * The client then sends that id in the body of exportFile, whose finally block returns the permit
 * once. The other endpoints check their parameters and pass them to the export service resolved
 * for the current user. The permitTaskIds set is shared across all requests and records which task
 * ids still hold a permit.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrExportFileInfoDTO;
import com.zalmevel.workflow.common.dto.report.export.WfrReportExportRecordDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.req.list.export.WflExportReq;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.vo.report.WfrReportExportRecordVO;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.services.export.RequestListExportService;
import com.zalmevel.workflow.list.services.impl.export.RequestListExportServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;
import com.zalmevel.workflow.list.util.WflConcurrentUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程列表模块导出相关接口
 */
@Api(value = "流程列表导出相关接口")
@RestController
@RequestMapping({"/api/workflow/list/export", "/api/app/workflow/list/export", "/api/{module}/workflow/list/export", "/api/{module}/{childmodule}/workflow/list/export"})
public class RequestListExportController {

    @Autowired
    private BaseCache baseCache;
    
    // Owns the export semaphore: preExportFile acquires a permit from it and exportFile releases
    // the permit.
    @Autowired
    private WflConcurrentUtil wflConcurrentUtil;

    /**
     * The export task ids that preExportFile handed out with a permit not yet released.
     */
    private final Set<String> permitTaskIds = ConcurrentHashMap.newKeySet();

    private static final Logger logger = LoggerFactory.getLogger(RequestListExportController.class);


    // Resolves the service for the user that OrgUtil.getCurrentUser4List returns for
    // subordinateId. On the two exportFile paths without that variable, subordinateId is null, and
    // OrgUtil alone decides which user applies.
    private RequestListExportService getRequestListExportService(Long subordinateId) {
        return (RequestListExportService) ServiceUtil.getService(
                RequestListExportServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    // Resolves the service for the current user; every endpoint except exportFile uses this
    // variant.
    private RequestListExportService getRequestListExportService() {
        return (RequestListExportService) ServiceUtil.getService(
                RequestListExportServiceImpl.class, OrgUtil.getCurrentUser());
    }
    
    @ApiOperation("文件导出 前置请求")
    @PostMapping("/preExportFile")
    public WeaResult<String> preExportFile() {
        // 获取导出许可，由 exportFile 结束时释放
        if (!wflConcurrentUtil.tryAcquire(WflConcurrentUtil.WflConcurrentEnum.SEMAPHORE_EXPORT_MONITOR)) {
            // When no permit is free, the request fails without issuing a task id, so nothing
            // enters permitTaskIds and no later release is tied to this call.
            return WeaResult.fail(SystemEnv.getHtmlLabelName(228471L, "当前系统存在较多导出任务，请稍后再进行导出！"));
        }
        // The generated id is returned as a string, so the full long value reaches the client
        // unchanged. It is kept with the permit, which exportFile releases for it.
        String exportTaskId = ObjectUtil.toString(IdGenerator.generate());
        // The id is added before it is returned. This ensures any exportFile call that presents it
        // can already find it in the set.
        permitTaskIds.add(exportTaskId);
        return WeaResult.success(exportTaskId);
    }

    @ApiOperation("文件导出请求")
    @PostMapping({"/exportFile",
                  "/exportFile/query/{conditionId}",
                  "/exportFile/{subordinateId}/query/{conditionId}"})
    public WeaResult<WflCommonRtnDTO<String>> exportFile(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                         @PathVariable(value = "conditionId", required = false) Long conditionId,
                                                         @RequestBody WflExportReq wflExportReq) {
        // The try block covers both building the parameters and running the export. Any exception
        // is logged and returned as a localized failure instead of propagating to the caller.
        try {
            // 封装查询参数
            RequestListParamVoEntity listParamVoEntity = wflExportReq.getRequestListParamVoEntity();
            // Builds the search parameters from conditionId, which is null on the plain
            // /exportFile path. The entity is then stored back on the request before the service
            // reads it.
            RequestListSearchParamsUtil.packageSearchParams(listParamVoEntity, conditionId);
            wflExportReq.setRequestListParamVoEntity(listParamVoEntity);

            return WeaResult.success(getRequestListExportService(subordinateId).exportFile(wflExportReq));
        } catch (Exception e) {
            logger.error(">>>> 导出功能异常：", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(178183L, "文件导出系统异常，请重试或联系管理员！"));
        } finally {
            // This release runs on success, on failure and after the catch returns, so the permit
            // taken in preExportFile for this export task id is handed back on every path, once.
            if (Objects.nonNull(wflExportReq.getExportTaskId()) && permitTaskIds.remove(wflExportReq.getExportTaskId())) {
                // An id that was never issued, was already used, or came from a failed
                // preExportFile finds no entry in the set. Such calls release nothing, so the
                // semaphore cannot gain permits beyond those taken.
                wflConcurrentUtil.release(WflConcurrentUtil.WflConcurrentEnum.SEMAPHORE_EXPORT_MONITOR);
            }
        }
    }

    @ApiOperation("获取文件链接和详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "exportId", value = "导出记录id")
    })
    @GetMapping("/download")
    public WeaResult<WfrExportFileInfoDTO> download(@RequestParam("exportId") Long exportId) {
        // The record id is normalised to a primitive long, and a result of 0 is rejected as a
        // parameter error. For example, exportId=0 fails here and the service is never called.
        long exportIdLong = WflCommonUtil.parseLong(exportId);
        if (exportIdLong == 0L) {
            return WeaResult.fail("parameter error, please check and try again");
        }

        // A null result from the service means no matching export record exists, which is reported
        // as a failure rather than an empty success.
        WfrExportFileInfoDTO fileData = getRequestListExportService().download(exportIdLong);
        if (Objects.isNull(fileData)) {
            return WeaResult.fail("the export record does not exist");
        }

        return WeaResult.success(fileData);
    }

    @ApiOperation("获取文件的历史导出记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "reportTypeId", value = "报表ID"),
            @ApiImplicitParam(name = "reportTypeDetailId", value = "报表具体表类型ID"),
            @ApiImplicitParam(name = "lastExportId", value = "最后一个导出记录id，用于滚动加载"),
            @ApiImplicitParam(name = "pageSize", value = "加载数量"),
            @ApiImplicitParam(name = "showExportProgress", value = "是否增加显示导出进度")
    })
    @GetMapping({"/history"})
    public WeaResult<WeaTable<WfrReportExportRecordVO>> history(@RequestParam("reportTypeId") Long reportTypeId,
                                                                @RequestParam("reportTypeDetailId") Integer reportTypeDetailId,
                                                                @RequestParam("lastExportId") Long lastExportId,
                                                                @RequestParam("pageSize") Integer pageSize,
                                                                @RequestParam(value = "showExportProgress", defaultValue = "0") Integer showExportProgress) {
        // Only a reportTypeId that parses to 0 is rejected. The other arguments are normalised
        // below: pageSize goes through parseInt with a fallback of 20, and only showExportProgress
        // equal to 1 turns progress display on, so a value of 2 counts as off.
        if (WflCommonUtil.parseInt(reportTypeId) == 0) {
            return WeaResult.fail("parameter error, please check and try again");
        }

        WeaTable<WfrReportExportRecordVO> wfrReportExportRecordVOs = getRequestListExportService().history(reportTypeId, reportTypeDetailId, WflCommonUtil.parseLong(lastExportId), WflCommonUtil.parseInt(pageSize, 20), showExportProgress == 1);
        return WeaResult.success(wfrReportExportRecordVOs);
    }

    @ApiOperation("批量移除或暂停导出文件（暂不提供恢复）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "exportIds", value = "英文逗号分隔的id")
    })
    @PostMapping("/removes")
    public WeaResult<Boolean> removes(@RequestParam("exportIds") String exportIds) {
        if (StringUtils.isEmpty(exportIds)) {
            return WeaResult.fail("parameter error, please check and try again");
        }

        // StringUtils.split skips empty tokens between separators, so "12,,34," yields the two
        // tokens "12" and "34".
        String[] exportIdArr = StringUtils.split(exportIds, ",");
        // Any token whose parsed value is 0 is dropped. For example, "0,5" becomes [5].
        List<Long> exportIdLongs = Arrays.stream(exportIdArr).map(exportId -> WflCommonUtil.parseLong(exportId)).filter(exportId -> exportId != 0L).collect(Collectors.toList());
        // If every token was dropped, the request fails before the service is called, so removes
        // never receives an empty list.
        if (exportIdLongs.isEmpty()) {
            return WeaResult.fail("parameter error, please check and try again");
        }

        Boolean removes = getRequestListExportService().removes(exportIdLongs);
        return WeaResult.success(removes);
    }


    @ApiOperation("刷新导出的状态")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "reportTypeId", value = "报表类型id")
    })
    @PostMapping({"/refreshExportStatus"})
    public WeaResult<Boolean> refreshExportStatus(@RequestParam("reportTypeId") Long reportTypeId,
                                                  @RequestParam(value = "reportTypeDetailId", defaultValue = "0") Integer reportTypeDetailId) {
        // Only null is rejected here, so unlike in history a reportTypeId of 0 passes through.
        // reportTypeDetailId defaults to 0 when absent.
        if (reportTypeId == null) {
            return WeaResult.fail("parameter error, please check and try again");
        }
        // The DTO carries only the report type ids into the status check. The current user is
        // passed separately, and the service's Boolean result is returned unchanged.
        WfrReportExportRecordDTO wfrReportExportRecordDTO = new WfrReportExportRecordDTO();
        wfrReportExportRecordDTO.setReportTypeIdToLong(reportTypeId);
        wfrReportExportRecordDTO.setReportTypeDetailId(reportTypeDetailId);
        return WeaResult.success(getRequestListExportService().checkExportProcess(OrgUtil.getCurrentUser(), wfrReportExportRecordDTO));
    }

}
