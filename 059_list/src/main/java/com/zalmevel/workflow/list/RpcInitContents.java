/*
 * Declares, as fields of one Spring component, a set of remote service interfaces, each marked
 * with the framework's @RpcReference annotation. Most of them name the workflow_engine group, two
 * name intcenter, and the rest carry no group attribute and so take whatever default the
 * annotation defines. The class's own runtime code is a single init hook that logs once after
 * Spring has built the bean.
 */
package com.zalmevel.workflow.list;

import com.zalmevel.common.baseserver.loginuser.RemoteBaseSocketService;
import com.zalmevel.common.batch.service.BatchExportDubboService;
import com.zalmevel.cusapp.service.RemoteEbMenuService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.intunifytodo.server.engine.api.rest.language.IntunifytodoLanguageRest;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.client.room.remote.RemoteRoomService;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.core.api.rest.todoc.WfcTodocRest;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTodoRemindConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpAddOperationRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBatchSubmitConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpForwardConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSysFieldPermissionRest;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name replaces the default Spring would derive from the simple class name, so
 * this component is registered and looked up as WfListRpcInitContents.
 */
@Component(value = "WfListRpcInitContents")
public class RpcInitContents {

    /**
     * Shared by every instance of the class; the only code that writes to it is init.
     */
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    /**
     * Private, so only this class can reach it; the protected and unmodified fields further down
     * are also visible to other classes in com.zalmevel.workflow.list, and the protected ones to
     * subclasses as well.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;
    //节点信息设置
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    //节点操作者设置
    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;
    /**
     * 选择定制级别
     */
    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;
    /**
     * 附加操作
     */
    @RpcReference(group = "workflow_engine")
    WfpAddOperationRest wfpAddOperationRest;
    /**
     * 获取路径信息
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Like most references here it names the workflow_engine group; the group string is a literal
     * on each field, so changing the group means editing every annotation separately.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    /**
     * 获取流程基础配置信息
     */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    /**
     * 操作者设置的信息
     */
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;
    /**
     * 获取流程对应的路径配置信息
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group= "workflow_engine")
    private WfpSysFieldPermissionRest wfpSysFieldPermissionRest;

    @RpcReference(group= "workflow_engine")
    private SubWfSetRest subWfSetRest;
    //条件设置
    @RpcReference(group = "workflow_engine")
    protected ConditionRest conditionRest;
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;
    /**
     * This reference has no group attribute, unlike the workflow-core references around it, so it
     * takes the annotation's default group instead of workflow_engine.
     */
    @RpcReference
    private WfcRequestOperateRest wfcRequestOperateRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfcRequestAuthRest wfcRequestAuthRest;

    @RpcReference(group = "workflow_engine")
    private WfpShareSetRest wfpShareSetRest;

    /**
     * Named remindConfigRest rather than after its type WfpTodoRemindConfigRest; search by type
     * when tracing where it is used.
     */
    @RpcReference(group = "workflow_engine")
    private WfpTodoRemindConfigRest remindConfigRest;


    /**
     * Another reference without a group attribute.
     */
    @RpcReference
    private RemoteAttendService remoteAttendService;

    /**
     * One of the two references bound to the intcenter group; the other is the
     * IntunifytodoLanguageRest field near the end.
     */
    @RpcReference(group = "intcenter")
    BatchOperateService batchOperateService;

    /*日志*/
    @RpcReference(group = "workflow_engine")
    private WfcRequestLogRest wfcRequestLogRest;

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    /**
     * The field name core4ListRest drops the Wf prefix of its type WfCore4ListRest.
     */
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest core4ListRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private WfcTodocRest wfcTodocRest;

    @RpcReference(group = "workflow_engine")
    private WfpWorkflowTodocRest wfpWorkflowTodocRest;

    @RpcReference(group = "workflow_engine")
    SubRequestRest subRequestRest;

    /**
     * Takes no group, although BatchOperateService from the same intunifytodo config package is
     * bound to intcenter.
     */
    @RpcReference
    private IntunifytodoServerConfig iutServiceCfg;

    @RpcReference(group = "workflow_engine")
    private WfcAgentRest wfcAgentRest;

    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;

    /**
     * 机器人综合设置
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;

    @RpcReference(group = "workflow_engine")
    private WfrRequestEffReportRest wfrRequestEffReportRest;

    /**
     * This and the next two references, from the teams and base-server packages, give no group.
     */
    @RpcReference
    private RemoteRoomService remoteRoomService;

    @RpcReference
    private RemoteBaseSocketService remoteBaseSocketService;

    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * Field names here and on the next reference do not match their types:
     * WfpBatchSubmitConfigRest is held as wfpBatchSubmitRest and WfpForwardConfigRest as
     * wfpBatchForwardRest.
     */
    @RpcReference(group = "workflow_engine")
    private WfpBatchSubmitConfigRest wfpBatchSubmitRest;

    @RpcReference(group = "workflow_engine")
    private WfpForwardConfigRest wfpBatchForwardRest;
    @RpcReference(group = "workflow_engine")
    private WfpSdkShowSetRest wfpSdkShowSetRest;
    @RpcReference(group = "workflow_engine")
    WfpChartInfoRest wfpChartInfoRest;
    /**
     * 多语言服务
     */
    @RpcReference(group = "intcenter")
    IntunifytodoLanguageRest intunifytodoLanguageRest;

    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;

    /**
     * Same type and group as wfrRequestEffReportRest declared above; the two are separate fields
     * under different names.
     */
    @RpcReference(group = "workflow_engine")
    private WfrRequestEffReportRest effReportRest;

    /**
     * This reference and the next both omit the group attribute.
     */
    @RpcReference
    private BatchExportDubboService batchExportDubboService;

    @RpcReference
    RemoteEbMenuService remoteEbMenuService;


    /**
     * Spring calls this once after the bean's dependencies have been injected; it does no setup
     * beyond logging.
     */
    @PostConstruct
    public void init() {

        // Info level, so the line appears once for each context that creates this component and
        // shows in normal startup logs.
        log.info("Workflow-List RpcInitContents init");
    }
}
