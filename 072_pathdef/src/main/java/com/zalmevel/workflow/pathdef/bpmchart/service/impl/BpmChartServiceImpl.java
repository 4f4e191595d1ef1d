/*
 * Imports and exports workflow path charts as BPMN XML files by running command objects on a
 * background pool and reporting progress through task ids kept by BpmChartUtil. An import reads
 * the uploaded file, then deletes, regenerates and charts the path's nodes and links inside one
 * manually managed transaction. An export starts one job per workflow: it loads the chart, creates
 * the BPMN definitions root, adds business and chart data, and writes the file. Callers get a
 * batch task id at once and poll the two status methods, which read back the progress values and
 * task lists these jobs record.
 */
package com.zalmevel.workflow.pathdef.bpmchart.service.impl;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.StopWatch;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.BuildBizDataCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.BuildChartDataCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.DeleteNodeAndLinkCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.GenerateChartCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.GenerateNodeAndLinkCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.GeneratePathCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.GetExportBpmChartStatusCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.GetImportBpmChartStatusCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.ReadFile2DataCmd;
import com.zalmevel.workflow.pathdef.bpmchart.cmd.WriteData2FileCmd;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmPrefixConst;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportBo;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportTaskBo;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;
import com.zalmevel.workflow.pathdef.bpmchart.service.BpmChartService;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.GetChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Command objects run through the inherited commandExecutor, and the inherited user is used both
 * for permission checks and inside background jobs.
 */
public class BpmChartServiceImpl extends WeaService implements BpmChartService {
    private static final Logger log = LoggerFactory.getLogger(BpmChartServiceImpl.class);
    /**
     * Used only by the import job, which opens and commits its own transaction from this
     * definition instead of relying on declarative boundaries.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    WorkflowPathUtil workflowPathUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    BpmChartUtil bpmChartUtil;

    @Override
    public Map<String, Object> importBpmChart(Map<String, Object> params) {
        // This id is given to the import job, and the job records failure progress under it.
        String taskId = String.valueOf(IdGenerator.generate());
        BpmChartExportTaskBo bpmChartExportTaskBo = new BpmChartExportTaskBo();
        bpmChartExportTaskBo.setTaskId(taskId);
        // The single task entry is built before the job starts so the returned batch id can list
        // the workflow and file name while the import runs.
        bpmChartExportTaskBo.setWorkflowId(Convert.toLong(params.get("workflowId")));
        bpmChartExportTaskBo.setFileName(DataTransUtil.null2String(params.get("fileName")));
        // The import commands read the task id from this shared map, so it must be set before the
        // runnable is created.
        params.put("taskId", taskId);
        List<BpmChartExportTaskBo> bpmChartExportTaskBos = Lists.newArrayList(bpmChartExportTaskBo);

        // bpmSend 同步执行导入并直接返回参数
        if ("bpmSend".equals(Convert.toStr(params.get("operateType"), ""))) {
            // Running the job on the caller's thread lets the filled-in params (costTime,
            // workflowId) be returned directly. Import errors are caught and logged inside the
            // runnable, so this caller still gets params back.
            importRunnable(params, taskId).run();
            return params;
        } else {
            WfpThreadPoolUtil.getBpmTaskThreadPool().execute(importRunnable(params, taskId));
        }

        // The batch id returned here is separate from the job's taskId, so status queries go
        // through the task list stored under it.
        String newTaskId = String.valueOf(IdGenerator.generate());
        bpmChartUtil.setExportTaskEntity(newTaskId, bpmChartExportTaskBos);
        Map<String, Object> result = new HashMap<>();
        result.put("taskId", newTaskId);
        return result;
    }

    /**
     * Public so the synchronous path and the thread pool can run the same job. The params map is
     * read and written by the job, so a caller must not reuse it while an asynchronous import is
     * still running.
     */
    public Runnable importRunnable(Map<String, Object> params, String taskId) {
        return () -> {
            TransactionStatus transactionStatus = null;
            try {
                // Parsing the file happens before the transaction opens, so a parse failure holds
                // no connection and leaves nothing to roll back.
                BpmChartImportBo bpmChartImportBo = commandExecutor.execute(new ReadFile2DataCmd(params, user));

                params.put("bpmChartImportBo", bpmChartImportBo);
                bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "10");
                // Everything from here to the commit shares one transaction. If node generation
                // fails, the earlier delete is rolled back and the old chart stays intact.
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                commandExecutor.execute(new DeleteNodeAndLinkCmd(bpmChartImportBo));

                // Each start must be closed by a stop before the next named interval starts,
                // because the stopwatch times one task at a time.
                bpmChartImportBo.getStopWatch().start("生成路径");
                commandExecutor.execute(new GeneratePathCmd(bpmChartImportBo));
                bpmChartImportBo.getStopWatch().stop();

                commandExecutor.execute(new GenerateNodeAndLinkCmd(bpmChartImportBo));

                bpmChartImportBo.getStopWatch().start("生成流程图");
                commandExecutor.execute(new GenerateChartCmd(bpmChartImportBo));
                bpmChartImportBo.getStopWatch().stop();
                // Success is flagged and progress moves to 99.99 only after the commit, so a
                // status poll never reports success for data that could still be rolled back.
                dataSourceTransactionManager.commit(transactionStatus);
                bpmChartImportBo.setSuccess(true);

                params.put("costTime", bpmChartImportBo.getLogList());
                // Returns the id of the saved path through params. For a bpmSend call, this lets
                // the caller learn the workflow it created or overwrote.
                params.put("workflowId", bpmChartImportBo.getWfpBaseInfoEntity().getId() + "");
                bpmChartUtil.setTaskProcess(bpmChartImportBo.getTaskId(), "99.99");
            } catch (Throwable e) {
                // transactionStatus is still null when the file read fails. The isCompleted check
                // skips rollback when the failure comes after the commit.
                if (transactionStatus != null && !transactionStatus.isCompleted()) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
                log.error("bpm导入报错", e);
                bpmChartUtil.setTaskProcess(taskId, "501");
            }
        };
    }

    @Override
    public Map<String, Object> exportBpmChart(Map<String, Object> params) {
        List<Long> workflowIds = Convert.toList(Long.class, params.get("workflowIds"));
        Map<String, Object> result = new HashMap<>();
        // Null or an empty list ends the request with an info message, and no task id is created.
        if (CollectionUtils.isEmpty(workflowIds)) {
            result.put("info", "params is invalid");
            return result;
        }
        // 查询是否有浏览权限
        for (Long workflowId : workflowIds) {
            if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user)) {
                result.put("info", "workflowId:" + workflowId + " is no view permission");
                return result;
            }
        }
        List<BpmChartExportTaskBo> taskList = new ArrayList<>();
        for (Long workflowId : workflowIds) {
            String taskId = String.valueOf(IdGenerator.generate());
            // The file name is looked up on the caller's thread. If the lookup throws, the request
            // fails, but jobs already queued for earlier ids keep running.
            String fileName = getFileName(workflowId);
            BpmChartExportTaskBo bpmChartExportTaskBo = new BpmChartExportTaskBo();
            bpmChartExportTaskBo.setTaskId(taskId);
            bpmChartExportTaskBo.setWorkflowId(workflowId);
            bpmChartExportTaskBo.setFileName(fileName);
            taskList.add(bpmChartExportTaskBo);
            // The lambda captures workflowId, taskId and fileName from this iteration, so each job
            // reports progress under its own id: 10, 50, 70, 80, or 501 on failure.
            WfpThreadPoolUtil.getBpmTaskThreadPool().execute(() -> {
                try {
                    Map<String, Object> params1 = new HashMap<>();
                    params1.put("workflowId", workflowId);
                    params1.put("taskId", taskId);
                    BpmChartExportBo bpmChartExportBo = getBpmChartExportBo(params1, user);
                    bpmChartExportBo.setFileName(fileName);
                    bpmChartUtil.setTaskProcess(taskId, "10");
                    bpmChartExportBo.getStopWatch().start("获取流程图对象");
                    // Must run before setDoc, which reads the workflow id for the root element
                    // from the chart entity loaded here.
                    setFlowChartEntity(bpmChartExportBo);
                    bpmChartExportBo.getStopWatch().stop();
                    bpmChartUtil.setTaskProcess(taskId, "50");
                    bpmChartExportBo.getStopWatch().start("设置文档对象");
                    setDoc(bpmChartExportBo);
                    bpmChartExportBo.getStopWatch().stop();
                    bpmChartExportBo.getStopWatch().start("设置业务数据");
                    // Both build commands depend on the document root created by setDoc being in
                    // place.
                    commandExecutor.execute(new BuildBizDataCmd(bpmChartExportBo));
                    bpmChartExportBo.getStopWatch().stop();
                    bpmChartUtil.setTaskProcess(taskId, "70");
                    bpmChartExportBo.getStopWatch().start("构建流程图数据");
                    commandExecutor.execute(new BuildChartDataCmd(bpmChartExportBo));
                    bpmChartExportBo.getStopWatch().stop();
                    bpmChartUtil.setTaskProcess(taskId, "80");
                    bpmChartExportBo.getStopWatch().start("xml转文档");
                    commandExecutor.execute(new WriteData2FileCmd(bpmChartExportBo, params1));
                    bpmChartExportBo.getStopWatch().stop();
                    // params1 is local to this job, so the timing summary stays with the job and
                    // is never returned to the caller.
                    params1.put("costTime", bpmChartExportBo.getStopWatch().prettyPrint());
                } catch (Exception e) {
                    log.error("流程图导出失败workflowId" + workflowId, e);
                    bpmChartUtil.setTaskProcess(taskId, "501");
                }
            });
        }

        // Registered after every job is queued. A fast job can therefore update its own progress
        // before the batch appears under this id.
        String taskId = String.valueOf(IdGenerator.generate());
        bpmChartUtil.setExportTaskEntity(taskId, taskList);
        result.put("taskId", taskId);
        return result;
    }

    @Override
    public Map<String, Object> getImportBpmChartStatus(Map<String, Object> params) {
        return commandExecutor.execute(new GetImportBpmChartStatusCmd(params, user));
    }

    @Override
    public Map<String, Object> getExportBpmChartStatus(Map<String, Object> params) {
        return commandExecutor.execute(new GetExportBpmChartStatusCmd(params, user));
    }

    /**
     * Builds a new stopwatch for each export so that concurrent jobs never share timing state.
     */
    private BpmChartExportBo getBpmChartExportBo(Map<String, Object> params, WeaUser user) {
        BpmChartExportBo bpmChartExportBo = new BpmChartExportBo();
        bpmChartExportBo.setUser(user);
        bpmChartExportBo.setWorkflowId(Convert.toLong(params.get("workflowId")));
        bpmChartExportBo.setStopWatch(new StopWatch());
        bpmChartExportBo.setTaskId(DataTransUtil.null2String(params.get("taskId")));
        return bpmChartExportBo;
    }

    /**
     * Creates the BPMN definitions root, qualified by the bpm2 prefix. Its id is the definitions
     * prefix followed by the workflow id, and the xsi, bpmn2, bpmndi, dc and di namespaces are
     * declared as plain attributes for the later commands to use.
     */
    private void setDoc(BpmChartExportBo bpmChartExportBo) {
        Document doc = DocumentHelper.createDocument();
        //加入命名空间
        Namespace namespace = new Namespace(BpmPrefixConst.bpm2_prefix, "http://www.omg.org/spec/BPMN/20100524/MODEL");
        QName qName = new QName(BpmTagEnum.definitions.name(), namespace);
        Element definitionsElement = doc.addElement(qName);
        definitionsElement.addAttribute(BpmTagEnum.id.name(), BpmPrefixConst.definitions_id_prefix + bpmChartExportBo.getFlowChartEntity().getWorkflowId());
        definitionsElement.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        definitionsElement.addAttribute("xmlns:bpmn2", "http://www.omg.org/spec/BPMN/20100524/MODEL");
        definitionsElement.addAttribute("xmlns:bpmndi", "http://www.omg.org/spec/BPMN/20100524/DI");
        definitionsElement.addAttribute("xmlns:dc", "http://www.omg.org/spec/DD/20100524/DC");
        definitionsElement.addAttribute("xmlns:di", "http://www.omg.org/spec/DD/20100524/DI");
        definitionsElement.addAttribute("targetNamespace", "https://workflow.example/");
        bpmChartExportBo.setDoc(doc);
    }

    /**
     * Loads the chart read-only through GetChartDataCmd, the command the chart module uses.
     */
    private void setFlowChartEntity(BpmChartExportBo bpmChartExportBo) {
        FlowChartEntity flowChartEntity = commandExecutor.execute(new GetChartDataCmd(bpmChartExportBo.getWorkflowId(), true, ShowType.READ_ONLY, 0, user));
        bpmChartExportBo.setFlowChartEntity(flowChartEntity);
    }

    /**
     * Builds "name(type).xml". For example, workflow "Leave" with type "HR" gives "Leave(HR).xml".
     * A type id of 0 or less uses the localized fallback label.
     */
    private String getFileName(long workflowId) {
        WfpBaseInfoEntity wfpBaseInfoEntity = ServiceUtil.getService(BaseSetServiceImpl.class, user).getBaseInfo(workflowId);
        String workflowName = wfpBaseInfoEntity.getWorkflowName();
        String typeName = "";
        if (wfpBaseInfoEntity.getWorkflowType() > 0) {
            typeName = ServiceUtil.getService(TypeSetServiceImpl.class, user).getWfpTypeInfo(wfpBaseInfoEntity.getWorkflowType()).getTypeName();
        } else {
            typeName = SystemEnv.getHtmlLabelName(55634, "其它");
        }
        return workflowName + "(" + typeName + ")" + ".xml";
    }

}
