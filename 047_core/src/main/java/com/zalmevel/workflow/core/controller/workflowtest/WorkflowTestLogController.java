/*
 * Handles HTTP calls for workflow test logs: saving a log entry, listing entries and downloading
 * several by id, each through a WorkflowTestLogService obtained for the current user. The save
 * endpoint unpacks the body into typed values and stamps timestamps before delegating, while the
 * list endpoint forwards the body unchanged. Download converts the posted string ids to longs
 * first.
 */
package com.zalmevel.workflow.core.controller.workflowtest;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.WorkflowTestLogService;
import com.zalmevel.workflow.core.services.impl.WorkflowTestLogServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/workflow/core/wftestlog", "/api/{module}/workflow/core/wftestlog", "/api/{module}/{childmodule}/workflow/core/wftestlog"})
@WeaPermission(publicPermission = true)
public class WorkflowTestLogController {

    @PostMapping("/saveWorkflowTestLogInfo")
    public WeaResult<Boolean> saveWorkflowTestLogInfo(@RequestBody Map<String, Object> params) {
        // The key is "Id" with a capital I, unlike requestId and workflowId, so clients must send
        // that exact spelling.
        Long Id =  DataTransUtil.getLongValue(params.get("Id"));
        Long RequestId =  DataTransUtil.getLongValue(params.get("requestId"));
        Long WorkflowId =  DataTransUtil.getLongValue(params.get("workflowId"));
        Long creator =  DataTransUtil.getLongValue(params.get("creator"));
        String logContent = DataTransUtil.null2String(params.get("logContent"));
        int isCreate = DataTransUtil.getIntValue(params.get("isCreate"));

        // With isCreate=1 both timestamps are the same instant; with any other value, such as 0,
        // createTime stays null and only updateTime is set, and isCreate is also passed on so the
        // service can tell the two cases apart.
        LocalDateTime createTime = null;
        LocalDateTime updateTime =  DateTimeUtil.getCurrentDate();
        if(isCreate ==1){
            createTime=  DateTimeUtil.getCurrentDate();
            updateTime = createTime;
        }
        return WeaResult.success(getService().saveOrUpdateWorkflowTestLogInfo(Id, RequestId, WorkflowId, logContent,createTime,updateTime,creator,isCreate));
    }

    @PostMapping("/getWorkflowTestLogList")
    public WeaResult<WeaTable<Map<String, Object>>> getWorkflowTestList(@RequestBody Map<String, Object> params) {
        // The body is forwarded unchanged, so paging and filter keys are whatever the service
        // reads.
        return WeaResult.success(getService().getWorkflowTestLogList(params));
    }

    @PostMapping("/batchDownloadWfTestLog")
    public WeaResult<Map<String, Object>> BatchDownloadTestLog(@RequestBody Map<String, Object>param){
        // The unchecked cast does not verify element types; each element is read as a String in
        // the loop, so a numeric JSON array fails there with a ClassCastException.
        List<String> logIds = (List<String>) param.get("logIds");
        List<Long> ids=new ArrayList<>();
        // Each id is parsed with Long.valueOf, so one non-numeric entry throws
        // NumberFormatException and nothing is downloaded, and a missing logIds key makes the loop
        // throw NullPointerException.
        for (String logid :logIds) {
            ids.add(Long.valueOf(logid));
        }
        return WeaResult.success(getService().doBatchDownLoadTestLog(ids));
    }

    public WorkflowTestLogService getService() {
        // Bound to OrgUtil.getCurrentUser() on each call, so saves and downloads run as the user
        // current at that moment.
        return (WorkflowTestLogService) ServiceUtil.getService(WorkflowTestLogServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
