/*
 * Collects client references to many remote services into one Spring bean, each held in a field
 * marked with @RpcReference, whose attributes set a service group and, on some fields, a timeout
 * and retry count. No method here calls any of these services, and the class shares no state
 * beyond the fields themselves. Its only behaviour is an init hook that writes one log line once
 * Spring has built the bean. WfrCustomReportRest and WfrCalculateReportRest each appear twice,
 * once with plain settings and once with timeout 5000 and one retry, so each pair differs only in
 * those call options.
 */
package com.zalmevel.workflow.pathdef;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.common.baseserver.loginuser.RemoteBaseSocketService;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.hrm.remote.HrmDepartmentCodeRemoteService;
import com.zalmevel.datasecurity.remote.DSSensitiveWordBSRemotingService;
import com.zalmevel.doc.client.compare.remote.DocCompareConfigClientService;
import com.zalmevel.doc.client.compare.remote.DocCompareSourceSettingsClientService;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.rest.EsbConnectorRest;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.rest.receiveUnit.OdocReceiveUnitRemoteService;
import com.zalmevel.signcenter.api.rest.SignActionRest;
import com.zalmevel.signcenter.api.rest.dataprotect.DataProtectRest;
import com.zalmevel.sms.api.rest.SmsApiCostRest;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.attend.remote.RemoteAttend4WorkflowService;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.datarule.core.remote.DataRuleCommonService;
import com.zalmevel.teams.domain.datarule.RemoteDataRuleService;
import com.zalmevel.teams.domain.department.RemoteDepartmentService;
import com.zalmevel.teams.formreport.remote.RemoteFormReportService;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowLogService;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;
import com.zalmevel.workflow.core.api.rest.init.WfcTenantInitRest;
import com.zalmevel.workflow.core.api.rest.job.WfcPlanJobRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.core.api.rest.smartprocess.WfcSmartCountRest;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListRest;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListUpdateRest;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestRecycleListRest;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.list.api.rest.sysmenu.WflRequestSysMenuRest;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCalculateReportRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCustomReportRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The explicit bean name means Spring registers this component as WfPathDefRpcInitContents rather
 * than the default name derived from the class, rpcInitContents.
 */
@Component("WfPathDefRpcInitContents")
public class RpcInitContents {

    /**
     * The logger is static and not final; in this class only init writes to it.
     */
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);


    /**
     * The group attribute names the provider group the reference is bound to. Here that is
     * workflow_engine, which 24 of the 47 references share.
     */
    @RpcReference(group = "workflow_engine")
    WfcDataRuleExecuteLogRest wfcDataRuleExecuteLogRest;

    /**
     * This field and the three other workflow_engine references marked with a numbered annotation
     * are package-private, so other classes in the same package can read them directly.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    /**
     * Unlike the workflow-core references around it, this one sets no group, so it gets whatever
     * default the RPC framework applies.
     */
    @RpcReference
    private WfcGetRequestDataRest wfcGetRequestDataRest;

    /**
     * This is a reference to a workflow-core operate-data service, declared package-private like
     * the flow-log and list references further down.
     */
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;

    /**
     * Form, context, node-form and request-base-data references from the workflow-core API are
     * grouped here, each bound to workflow_engine without timeout or retry settings.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @RpcReference(group = "workflow_engine")
    private WfcContextRest wfcContextRest;

    @RpcReference(group = "workflow_engine")
    private WfcNodeFormRest wfcNodeFormRest;

    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;


    //流程流转信息取数
    @RpcReference(group = "workflow_engine")
    RemoteFlowLogService remoteFlowLogService;

    //回收站
    @RpcReference(group = "workflow_engine")
    WflRequestRecycleListRest wflRequestRecycleListRest;

    //流程监控
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    //流程列表更新
    @RpcReference(group = "workflow_engine")
    WflRequestListUpdateRest wflRequestListUpdateRest;

    // 经办表计算
    @RpcReference(group = "workflow_engine")
    WfrCalculateReportRest wfrCalculateReportRest;

    // 自定义统计表
    @RpcReference(group = "workflow_engine")
    private WfrCustomReportRest wfrCustomReportRest;


    /** -------------RPC接口-考勤引用--------------------*/
    @RpcReference
    RemoteAttend4WorkflowService remoteAttend4WorkflowService;

    /**
     * This is a private workflow_engine reference to the request-sharing service from the list
     * API's right package, the package that also holds the monitor reference above.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestShareRest wflRequestShareRest;

    // 待办提醒设置相关
    @RpcReference(group = "workflow_engine")
    WflRequestTodoRemindRest wflRequestTodoRemindRest;

    // 计划任务
    @RpcReference(group = "workflow_engine")
    WfcPlanJobRest wfcPlanJobRest;


    //历史待办
    @RpcReference(group = "workflow_engine")
    WfcRequestLogRest wfcRequestLogRest;


    // 流程树列表获取
    @RpcReference(group = "workflow", retries = 1, timeout = 5000)
    WflRequestSysMenuRest wflRequestSysMenuRest;
    /**-------------RPC接口-文件--------------------*/
    @RpcReference
    private FileClientService fileClientService;



    /** -------------RPC接口-租户----------------------*/
    @RpcReference
    private RemoteTenantService remoteTenantService;

    /**
     * This reference sets no group and is package-private. The tenant reference above it is
     * private.
     */
    @RpcReference
    RemoteDepartmentService remoteDepartmentService;

    /**
     * This reference to a login-user base service uses the default group and options.
     */
    @RpcReference
    private RemoteBaseSocketService remoteBaseSocketService;

    //RPC接口 短信服务查看短信发送记录
    @RpcReference
    private SmsApiCostRest smsApiCostRest;



    //父表设计器
    @RpcReference
    private RemoteFormReportService remoteFormReportService;



    /** --------------------------data-rule-------------------------------*/
    @RpcReference
    private RemoteDataRuleService remoteDataRuleService;

    /**
     * This is the only reference bound to the datarule group. The RemoteDataRuleService field just
     * above it sets no group.
     */
    @RpcReference(group = "datarule")
    DataRuleCommonService dataRuleCommonService;

    /**
     * DataProtectRest comes from the signcenter API package but, unlike SignActionRest below, sets
     * no timeout or retries.
     */
    @RpcReference
    private DataProtectRest dataProtectRest;

    /** --------------------------上下文------------------------------- */
    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    /**
     * This document client reference sets no group or options.
     */
    @RpcReference
    private DocClientService docClientService;

    /**
     * The receive-unit service reference and the ESB action-flow reference below it are
     * package-private and use default settings.
     */
    @RpcReference
    OdocReceiveUnitRemoteService odocReceiveUnitRemoteService;

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * 签章中心
     */
    @RpcReference(timeout = 5000, retries = 1)
    private SignActionRest signActionRest;


    /**
     * RPC接口-建模统计表
     */
    @RpcReference(group = "workflow_engine", timeout = 5000, retries = 1)
    private WfrCustomReportRest wfrCustomReportRestPathFrame;

    /**
     * RPC接口-统计表
     */
    @RpcReference(group = "workflow_engine", timeout = 5000, retries = 1)
    private WfrCalculateReportRest wfrCalculateReportRestGetMenu;


    /**
     * At 2000 this is the shortest explicit timeout in the class. The other explicit timeouts are
     * 3000 for the two doc-compare references and 5000 for four others, and each of these
     * explicit-timeout references also sets retries to 1.
     */
    @RpcReference(group = "workflow_engine", timeout = 2000, retries = 1)
    WfcTenantInitRest wfcTenantInitRest;

    /**
     * This is a workflow_engine reference to the external-config service from the workflow-core
     * form API.
     */
    @RpcReference(group = "workflow_engine")
    WfExternalConfigRest wfExternalConfigRest;

    /**
     * The form-layout reference uses workflow_engine and sets no timeout or retries.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * This is the only reference bound to the hrm group.
     */
    @RpcReference(group = "hrm")
    private HrmDepartmentCodeRemoteService hrmDepartmentCodeRemoteService;
    /**------------文档对比来源设置-------------*/
    @RpcReference(retries = 1, timeout = 3000)
    private DocCompareSourceSettingsClientService docCompareSourceSettingsClientService;

    /**------------RPC---流程列表表单字段--------------*/
    @RpcReference(group = "workflow_engine")
    private WflRequestListRest wflRequestListRest;

    /**------------文档对比配置设置-------------*/
    @RpcReference(retries = 1, timeout = 3000)
    DocCompareConfigClientService docCompareConfigClientService;

    /**------------RPC---授权责任引擎--------------*/
    @RpcReference(group = "authresp_engine")
    WAuthRespTableSetRest wAuthRespTableSetRest;

    /**-------------RPC接口-ESB【连接器】--------------------*/
    @RpcReference
    private EsbConnectorRest connectorRest;

    /**---------工作流智能看板-------*/
    @RpcReference(group = "workflow_engine")
    private WfcSmartCountRest wfcSmartCountRest;
    /***---------敏感词-------***/
    @RpcReference
    DSSensitiveWordBSRemotingService dsSensitiveWordBSRemotingService;

    @PostConstruct
    public void init() {
        // The hook only writes this log line. It reads and checks none of the reference fields.
        log.info("RpcInitContents init");
    }
}
