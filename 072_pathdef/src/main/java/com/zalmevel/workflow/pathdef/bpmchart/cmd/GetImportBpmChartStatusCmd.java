/*
 * Reports the progress of a batch chart import, one detail entry per subtask under a parent
 * taskId. It uses the same progress codes as the export status: "501" means failed, "99.99" is
 * flipped to "success" for the next poll, and "success" means done. Unlike the export status, it
 * first requires taskId to parse as a non-negative number. It returns no file id, and each detail
 * carries the parent taskId.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import cn.hutool.core.convert.Convert;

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

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 获取导入状态
 */
public class GetImportBpmChartStatusCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * Gives access to the subtask list and to the progress values stored for each subtask taskId.
     */
    @Autowired
    BpmChartUtil bpmChartUtil;

    /**
     * Keeps the request map and user for execute; user supplies the language and tenant for the
     * failure label.
     */
    public GetImportBpmChartStatusCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * 获取导入进度
     * @param commandContext 上下文
     * @return 进度结果
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String taskId = DataTransUtil.null2String(params.get("taskId"));
        // taskId校验
        if (Convert.toLong(taskId, -1L) < 0) {
            // A taskId that is blank, non-numeric or negative converts to a value below zero, and
            // the caller gets an empty map.
            return new HashMap<>();
        }
        // taskId下 多个流程图导入任务的 二级taskId
        List<BpmChartExportTaskBo> exportTaskEntity = bpmChartUtil.getExportTaskEntity(taskId);
        List<Map<String, Object>> details = new ArrayList<>();
        // process starts empty: with no subtasks the loop never runs and totalStatus is "".
        // Otherwise totalStatus follows the first unfinished subtask, or is "success" when all are done.
        String process = "";
        String unfinished = null;
        boolean isFail = false; // 任意一个任务流程图导入出错，即失败
        for (BpmChartExportTaskBo bpmChartExportTaskBo : exportTaskEntity) {
            String taskProcess = bpmChartUtil.getTaskProcess(bpmChartExportTaskBo.getTaskId());
            Map<String, Object> tempResult = new HashMap<>();
            // A failed subtask gets success=false and a localized message, but it still counts
            // toward unfinished below.
            if ("501".equals(taskProcess)) {
                tempResult.put("success", false);
                tempResult.put("msg", SystemEnv.getHtmlLabelName(241127L, user.getLanguageId(), user.getTenantKey(), "流程图导入失败"));
                isFail = true;
            }
            // An empty progress becomes "0", so an import that has not started reads as zero.
            process = StringUtils.isEmpty(taskProcess) ? "0" : taskProcess;
            if (unfinished == null && !"success".equals(process)) unfinished = process;
            tempResult.put("status", "success".equals(process) ? "success" : "packing");
            // Each entry carries the parent taskId, not the subtask's own id.
            tempResult.put("taskId", taskId);
            tempResult.put("process", process);
            tempResult.put("fileName", bpmChartExportTaskBo.getFileName());
            details.add(tempResult);
            // 导入完成后置为 "success"
            if ("99.99".equals(process)) bpmChartUtil.setTaskProcess(bpmChartExportTaskBo.getTaskId(), "success");
        }
        Map<String, Object> result = new HashMap<>();
        result.put("details", details);
        // 只要有一个导入失败，全部状态都标记为失败。
        if (isFail) {
            // A failure overrides everything else, even when other subtasks are finished.
            result.put("totalStatus", "fail");
        } else if (unfinished == null && "success".equals(process)) {
            // Requires every subtask to read "success". A subtask at "99.99" in this poll keeps
            // the total at "99.99" until the next one.
            result.put("totalStatus", "success");
        } else {
            // For example, progresses "0" then "success" give totalStatus "0", the first
            // unfinished value.
            result.put("totalStatus", unfinished != null ? unfinished : process);
        }
        return result;
    }
}
