/*
 * Reports the progress of a batch chart export. It looks up the subtasks filed under the given
 * parent taskId and reads each one's progress string through BpmChartUtil, adding one detail entry
 * per subtask. It then derives an overall totalStatus from those entries. Callers poll it
 * repeatedly: a subtask at "99.99" is rewritten to "success" during one poll, and only a later
 * poll can return "success" and the zip file id. A "501" on any subtask makes the whole result
 * "fail".
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportTaskBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 获取导出进度状态
 */
public class GetExportBpmChartStatusCmd extends AbstractCommand<Map<String, Object>> {

    //方法实现类
    @Autowired
    BpmChartUtil bpmChartUtil;

    /**
     * Stores the request map and user in the inherited fields; execute reads taskId from params
     * and the label language and tenant from user.
     */
    public GetExportBpmChartStatusCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * @param commandContext 上下文
     * @return 导出进度结果
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String taskId = DataTransUtil.null2String(params.get("taskId"));
        // 查询该taskId下多个文件的导出任务的流程图taskId
        List<BpmChartExportTaskBo> exportTaskEntity = bpmChartUtil.getExportTaskEntity(taskId);
        // With no subtasks the caller gets an empty map, with no details and no totalStatus key.
        if (CollectionUtils.isEmpty(exportTaskEntity)) {
            return new HashMap<>();
        }
        List<Map<String, Object>> details = new ArrayList<>();
        String zipFileId = "";
        boolean isFail = false; // 任意一个任务流程图导出出错，即失败
        // process and zipFileId are overwritten on every pass, so zipFileId follows the last
        // subtask in the list; totalStatus follows the first unfinished subtask, or is "success"
        // when all are done.
        String process = "0";
        String unfinished = null;
        for (BpmChartExportTaskBo bpmChartExportTaskBo : exportTaskEntity) {
            // 获取任务进度
            String taskProcess = bpmChartUtil.getTaskProcess(bpmChartExportTaskBo.getTaskId());
            Map<String, Object> tempResult = new HashMap<>();
            // "501" is the progress code for a failed subtask. The entry still goes through the
            // steps below, so it also gets a status and a process.
            if ("501".equals(taskProcess)) {
                tempResult.put("success", false);
                tempResult.put("msg", SystemEnv.getHtmlLabelName(241126L, user.getLanguageId(), user.getTenantKey(), "流程图导出失败"));
                isFail = true;
            }
            // A missing or empty progress is reported as "0" rather than null.
            process = StringUtils.isEmpty(taskProcess) ? "0" : taskProcess;
            if (unfinished == null && !"success".equals(process)) unfinished = process;
            // Every value other than "success", including "501" and "99.99", shows as "packing".
            tempResult.put("status", "success".equals(process) ? "success" : "packing");
            tempResult.put("taskId", bpmChartExportTaskBo.getTaskId());
            tempResult.put("process", process);
            tempResult.put("fileName", bpmChartExportTaskBo.getFileName());
            details.add(tempResult);
            zipFileId = bpmChartUtil.getChartXmlInfo(bpmChartExportTaskBo.getTaskId());
            // The entry above still shows "99.99", so totalStatus cannot be "success" on this same
            // call.
            if ("99.99".equals(process)) {
                // 全部导出完成后置为 "success"，下一次将获取当前 zipFileId ，直接进入下载;
                bpmChartUtil.setTaskProcess(bpmChartExportTaskBo.getTaskId(), "success");
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("details", details);
        if (isFail) {
            result.put("totalStatus", "fail");
        } else if (unfinished == null && "success".equals(process)) {
            // This branch is reached only when every subtask read "success". The id comes from the
            // last subtask in the list.
            result.put("zipFileId", zipFileId);
            result.put("totalStatus", "success");
        } else {
            // For example, progresses "success" then "90" give unfinished = "90", so totalStatus
            // is "90".
            result.put("totalStatus", unfinished != null ? unfinished : process);
        }
        return result;
    }
}
