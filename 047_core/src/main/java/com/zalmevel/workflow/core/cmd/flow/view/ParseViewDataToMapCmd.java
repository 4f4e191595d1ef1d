/*
 * Turns an already computed request view result into the map that the request view page receives,
 * shaped by the caller's view options. execute first settles the view type, then always builds the
 * authorization block and a few page flags into the result's commonParam map. Only for full view
 * right, second-verify wait and encrypt-share wait does it load the wider common parameters, and
 * only full view right also adds request base info and bridge plugin data and returns success. The
 * private helpers all read the same instance state: requestViewResult, viewParam and the inherited
 * user and cmdExecuteLog. They mix local organisation lookups and DAOs with remote configuration
 * services, and several of them catch their own exceptions and fall back to a default.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.google.common.collect.Sets;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgePluginUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.view.RequestViewIdentityEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetFlowPageTitleCmd;
import com.zalmevel.workflow.core.cmd.freeFlow.set.CalcRejectFreePathPropIdsCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateDelLogDao;
import com.zalmevel.workflow.core.dao.flowlog.MinusOperatorLogDao;
import com.zalmevel.workflow.core.dao.freeFlow.SimpleAddStepLogDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpDefaultMarginConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpGlobalMenuConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;

/**
 * Command whose inputs come through the constructor and whose collaborators are injected by Spring
 * or by RPC reference. It builds a single response per instance, because the response data
 * accumulates in the shared commonParam map and the cmdExecuteLog entry.
 */
public class ParseViewDataToMapCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {
    private static Logger logger = LoggerFactory.getLogger(ParseViewDataToMapCmd.class);

    /**
     * Source of all view data. getViewType may write a resolved view type back into it, and its
     * commonParam map is filled in place.
     */
    private RequestViewResultDataEntity requestViewResult; // 原始数据
    /**
     * Remote node service, used only to load a node's base data when checking whether a flow
     * returns to a reject node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    CoOperateUtil coOperateUtil;
    /**
     * Caller's view options: test, mobile, print, identity, editFormData and the request id.
     * getAuthInfo and judgeReadonly check it for null, but loadCommonParam and
     * getActualIdentityUserId read it directly.
     */
    private RequestViewParamEntity viewParam;
    //开启批量预加载表单版本标记
    @Value("${weaver.workflow.openBatchPreloadFormSign:false}")
    private boolean openBatchPreloadFormSign;

    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpDefaultMarginConfigRest wfpDefaultMarginConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateMatterSetRest wfpRelateMatterSetRest;

    /**
     * Stage lookup for the status label. A call that times out after 1500 ms is not retried, and
     * getStageName then falls back to the plain status name.
     */
    @RpcReference(group = "workflow_engine", timeout = 1500, retries = 0)
    private WfpChartInfoRest wfpChartInfoRest;

    @RpcReference(group = "workflow_engine")
    private WfpGlobalMenuConfigRest wfpGlobalMenuConfigRest;
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private BridgePluginUtil bridgePluginUtil;
    @Autowired
    private OperateDao operateDao;

    @Autowired
    RequestCommonUtil commonUtil;
    @Autowired
    RequestConsulUtil requestConsulUtil;
    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    WfcRobotUtil wfcRobotUtil;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    SimpleAddStepLogDao simpleAddStepLogDao;
    @Autowired
    MinusOperatorLogDao minusOperatorLogDao;
    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    RequestCreateUtil requestCreateUtil;

    @Resource
    private OperateDelLogDao operateDelLogDao;

    /**
     * The user is taken from requestViewResult, so that argument must be non-null. The execute log
     * entry is named after this class and is stamped with an end time only on the full-right path.
     */
    public ParseViewDataToMapCmd(RequestViewResultDataEntity requestViewResult, RequestViewParamEntity viewParam) {
        this.requestViewResult = requestViewResult;
        this.viewParam = viewParam;
        this.user = requestViewResult.getUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // Top-level response: commonParam and cmdExeLogs always, plus requestInfo and any bridge
        // plugin keys for full view right.
        Map<String, Object> viewData = new HashMap<>();

        // 返回数据类型 无权限 全数据
        RequestViewTypeEnum viewType = this.getViewType();

        // This map belongs to requestViewResult and goes into viewData by reference, so entries
        // added after this point, including those from loadCommonParam, still appear in the
        // response.
        Map<String, Object> commonParam = requestViewResult.getCommonParam();
        commonParam.put("jarVersion", 6);
        viewData.put("commonParam", commonParam);

        // Built for every view type, because the page needs the no-right prompts as much as the
        // edit flags. getViewType has already written a non-null type back, which getAuthInfo
        // relies on.
        commonParam.put("authInfo", this.getAuthInfo());//所有类型都需要获取
        commonParam.put("openBatchPreloadFormSign", openBatchPreloadFormSign);
        // The stop check returns a boolean, which BoolTransUtil turns into an int flag for the
        // front end.
        commonParam.put("stopFlow", BoolTransUtil.toInt(StopFlowUtil.isStop(requestViewResult.getRequestBaseInfo())));
        WfpGlobalMenuExtEntity wfpGlobalMenuExtEntity = wfpGlobalMenuConfigRest.getGlobalMenuExtData(user);
        // When no global menu extension data exists, the right-click menu defaults to enabled (1).
        commonParam.put("enableRightMenu", wfpGlobalMenuExtEntity == null ? 1 : wfpGlobalMenuExtEntity.getEnableRightMenu());

        // This list comes from the result and must be non-null, because the full-right branch
        // appends this command's own log entry to it.
        List<CmdExecuteLogEntity> cmdExeLogs = requestViewResult.getCmdExecuteLogs();
        viewData.put("cmdExeLogs", cmdExeLogs);
        // 根据不同类型给出不同数据
        switch (viewType) {
            // Order matters here: loadCommonParam must run before getBridgePluginInfo, which reads
            // isCreate, workflowId and requestId back out of commonParam. The plugin map is merged
            // at the top level, so its keys share one namespace with commonParam, cmdExeLogs and
            // requestInfo.
            case VIEW_RIGHT://有权限直接全部查看
                this.loadCommonParam(commonParam);
                viewData.put("requestInfo", this.getBaseInfo());
                viewData.putAll(getBridgePluginInfo(commonParam));
                cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
                cmdExeLogs.add(cmdExecuteLog);
                return WeaResult.success(viewData);
            // The common parameters are loaded so the verification screen keeps the request
            // context, but there is no requestInfo. The method then falls through to the
            // non-success return below.
            case SECOND_VERIFY_WAIT://二次验证等待
                this.loadCommonParam(commonParam);
                commonParam.put("needSecondVerify", true);
                break;
            // Relies on user auth data being present for this view type, because the serial id is
            // read from it without a null check.
            case ENCRYPT_SHARE_WAIT://密级验证等待
                this.loadCommonParam(commonParam);
                commonParam.put("needVerifyEncryptShare", true);
                commonParam.put("encryptShareSerialId", requestViewResult.getUserAuthData().getSerialId());
                break;
            // Every other view type, such as no right, deleted or not existing, returns only the
            // auth block and flags gathered above.
            default:
                break;
        }
        // Every path except full view right ends here. The result is marked as failed but carries
        // the SUCCESS code, an empty message and the partial data, so the caller can still render
        // prompts.
        return WeaResult.fail(WeaResultCodeEnum.SUCCESS.getCode(), "", viewData);
    }

    /**
     * 得到权限相关信息.
     *
     * @return 权限相关信息
     */
    private Map<String, Object> getAuthInfo() {
        // 查看类型
        RequestViewTypeEnum viewType = requestViewResult.getViewType();
        // Builds the authorization block. It holds the raw auth type and any sub-auth type,
        // whether the user can view, the view type as enum and as code, the prompt texts, the
        // read-only flag, whether a monitor may edit form data, and the deletion flag. The view
        // type is read straight from the result, which is why getViewType must have run first.
        Map<String, Object> authInfo = new HashMap<>();

        // 权限状态
        if (requestViewResult.getUserAuthData() != null) {
            // The enum values themselves are stored, not codes. subAuthType is added only when a
            // sub authorization exists.
            authInfo.put("authType", requestViewResult.getUserAuthData().getAuthType());

            RequestUserAuthorityDataEntity subAuth = requestViewResult.getUserAuthData().getSubAuth();
            if (subAuth != null) {
                authInfo.put("subAuthType", subAuth.getAuthType());
            }
        }

        // Only VIEW_RIGHT grants viewing. verifyRight carries the whole enum so the front end can
        // tell which verification is pending.
        authInfo.put("canView", viewType == RequestViewTypeEnum.VIEW_RIGHT);

        // 即将或已验证权限 默认有权限返回 若没有则后续返回对应类型
        authInfo.put("verifyRight", viewType);

        // 设置无权限查看理由
        authInfo.put("noRightTip", viewType.getDesc());

        // Computed once and reused below, so the monitor edit flag and isReadOnly can never
        // disagree.
        boolean readOnly = judgeReadonly();
        authInfo.put("isReadOnly", readOnly);

        //权限信息有监控,则监控人有权限编辑表单数据,且不为只读状态的时,才为true
        RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
        // All conditions must hold. For example, a monitor opening the page with editFormData set,
        // whose edit permission check in judgeReadonly fails, gets readOnly true and therefore
        // false here.
        boolean monitorEditFormData = (userAuth != null && userAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR && viewParam != null && BoolTransUtil.toBool(viewParam.getEditFormData()) && !readOnly);
        authInfo.put("monitorEditFormData", monitorEditFormData);

        RequestFlowExceptionTypeEnum exceptionTypeEnum = requestViewResult.getExceptionType();
        // An exception type replaces the generic tip from the view type, but only when the user
        // lacks full view right.
        if (viewType != RequestViewTypeEnum.VIEW_RIGHT && exceptionTypeEnum != null) {
            authInfo.put("noRightTip", exceptionTypeEnum.getDesc());
            authInfo.put("exceptionType", exceptionTypeEnum);
        }

        authInfo.put("isDelete", requestViewResult.isRequestDel());
        // The code is added next to the enum in verifyRight, for consumers that compare codes.
        authInfo.put("viewType", viewType.getCode());
        //设置无权限提示及异常类型
        this.setNodeNoPermissionInfo(authInfo);
        return authInfo;
    }

    /**
     * Builds requestInfo, called only on the full-right path. It requires request base info and
     * its path definition to be present. Stored names are replaced by live organisation data where
     * found, and the status label may be replaced by a chart stage name.
     */
    private Map<String, Object> getBaseInfo() {
        Map<String, Object> baseInfo = new HashMap<>();

        RequestBaseInfoEntity requestBaseInfo = requestViewResult.getRequestBaseInfo();

        baseInfo.put("requestId", DataTransUtil.null2String(requestBaseInfo.getRequestId()));
        baseInfo.put("workflowId", DataTransUtil.null2String(requestBaseInfo.getWorkflowId()));
        baseInfo.put("workflowName", requestBaseInfo.getWfpPath().getWorkflowName());
        baseInfo.put("workflowType", requestBaseInfo.getWfpPath().getWorkflowType() + "");
        // The type name comes from a remote call. A null or empty name falls back to a localized
        // label whose default text means "other".
        String workflowTypeName = DataTransUtil.null2String(wfpTypeSetRest.getTypeName(requestBaseInfo.getWfpPath().getWorkflowType(), user.getUserId()));
        baseInfo.put("workflowTypeName", "".equals(workflowTypeName) ? SystemEnv.getHtmlLabelName(55634L, "其它") : workflowTypeName);
        baseInfo.put("workflowDesc", requestBaseInfo.getWfpPath().getBaseInfo().getWorkflowDesc());
        baseInfo.put("requestName", requestBaseInfo.getRequestName());
        // The mark is shown only when it is non-empty after null2String, so both null and "" hide
        // it.
        baseInfo.put("showMark", !"".equals(DataTransUtil.null2String(requestBaseInfo.getRequestMark())));
        baseInfo.put("requestMark", requestBaseInfo.getRequestMark());
        baseInfo.put("requestNameHtml", requestBaseInfo.getRequestNameHtml());
        baseInfo.put("requestLevel", DataTransUtil.null2String(requestBaseInfo.getRequestLevel()));

        // A new request gets its validity computed from the tenant and the level just resolved. An
        // existing request keeps its stored validity.
        int secLevel = wfcClassifiedUtil.getRequestSecLevel(requestBaseInfo, user);
        baseInfo.put("secLevel", secLevel);
        if (requestViewResult.isCreate()) {
            baseInfo.put("secValidity", wfcClassifiedUtil.getCreateRequestSecLeveValidity(user.getTenantKey(), secLevel));
        } else {
            baseInfo.put("secValidity", requestBaseInfo.getSecValidity());
        }

        baseInfo.put("creator", DataTransUtil.null2String(requestBaseInfo.getUserId()));
        // The names stored on the request are only defaults. Each one is overwritten when the
        // organisation lookup by id finds a record, so a renamed department shows its current
        // name.
        String creatorName = requestBaseInfo.getCreatorLastName(), creatorDeptName = requestBaseInfo.getCreatorDeptName(), creatorSubComName
                = requestBaseInfo.getCreatorSubComName();
        //根据创建人id获取创建人名称等信息
        WeaUser creatorUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(requestBaseInfo.getUserId()), user.getTenantKey());
        if (creatorUser != null) {
            creatorName = creatorUser.getUserName();
        }
        WeaDepartMent departMent = OrgUtil.getDepartMent(requestBaseInfo.getCreatorDept());
        if (departMent != null) {
            creatorDeptName = departMent.getDepartMentName();
        }
        WeaSubCompany subCompany = OrgConfig.getSubCompService().getSubCompById(requestBaseInfo.getCreatorSubCom());
        if (subCompany != null) {
            creatorSubComName = subCompany.getSubCompanyName();
        }

        baseInfo.put("creatorName", creatorName);
        baseInfo.put("creatorDept", DataTransUtil.null2String(requestBaseInfo.getCreatorDept()));
        baseInfo.put("creatorDeptName", creatorDeptName);
        baseInfo.put("creatorSubCom", DataTransUtil.null2String(requestBaseInfo.getCreatorSubCom()));
        baseInfo.put("creatorSubComName", creatorSubComName);
        baseInfo.put("creatorDatetime", DateTimeUtil.format(requestBaseInfo.getCreateDateTime()));

        baseInfo.put("flowStatus", requestBaseInfo.getFlowStatus());

        // A request being created has no stored limit yet, so a default is derived from the
        // workflow and the create time. Otherwise the stored limit is used, and DateTimeUtil
        // formats either one.
        LocalDateTime defaultLimitTime = null;
        if (requestViewResult.isCreate()) {
            defaultLimitTime = requestCreateUtil.getDefaultLimitTime(requestBaseInfo.getWorkflowId(), requestBaseInfo.getCreateDateTime(), user);
        } else {
            defaultLimitTime = requestBaseInfo.getLimitTime();
        }
        baseInfo.put("limitTime", DateTimeUtil.format(defaultLimitTime));
        String creatorJob = "";
        String creatorJobName = "";
        // A stored job id of 0 or less means none was recorded. The first of the creator's current
        // jobs is used instead, and only when the creator has a job id. For example, stored 0 and
        // jobs [A, B] give A; no jobs leave both values empty.
        if (requestBaseInfo.getCreatorJob() <= 0) {
            if (creatorUser != null && creatorUser.getJobId() != null) {
                List<WeaJob> jobs = OrgUtil.getUserJob(creatorUser.getUserId());
                if (jobs != null && jobs.size() > 0) {
                    creatorJob = DataTransUtil.null2String(jobs.get(0).getJobId());
                    creatorJobName = DataTransUtil.null2String(jobs.get(0).getJobName());
                }
            }
        } else {
            creatorJob = requestBaseInfo.getCreatorJob() + "";
            creatorJobName = requestBaseInfo.getCreatorJobName();
        }
        baseInfo.put("creatorJob", creatorJob);
        baseInfo.put("creatorJobName", creatorJobName);
        // Rank entries appear only when the creator has a job level. Its name stays empty when the
        // level record is not found.
        if (creatorUser != null && creatorUser.getJobLevel() != null) {
            Long jobLevel = creatorUser.getJobLevel();
            baseInfo.put("creatorRank", DataTransUtil.null2String(jobLevel));
            String creatorRankName = "";
            WeaJobLevel jobLevelObj = OrgUtil.getJobLevel(jobLevel);
            if (jobLevelObj != null) {
                creatorRankName = jobLevelObj.getJobLevelName();
            }
            baseInfo.put("creatorRankName", creatorRankName);
        }

        // The request's first current node is preferred. Only an empty list falls back to the
        // user's current node, and the list itself must be non-null.
        List<WfpNodeEntity> reqCurrentNodes = requestViewResult.getReqCurrentNodes();
        WfpNodeEntity reqCurrentNode = null;
        if (reqCurrentNodes.size() == 0) {
            reqCurrentNode = requestViewResult.getUserCurrentNode();
        } else {
            reqCurrentNode = reqCurrentNodes.get(0);
        }
        if (reqCurrentNode != null) {
            baseInfo.put("currentNodeName", reqCurrentNode.getNodeName());
        }

        // Draft and pending states read "to be submitted". Approval and reject read "in approval"
        // unless the current node is the start node; a request rejected back to start reads "to be
        // submitted". Archived states read "ended", and stop and cancel are built from two labels.
        if (requestBaseInfo.getFlowStatus() != null) {
            String statusName = "";
            switch (requestBaseInfo.getFlowStatus()) {
                case DRAFT:
                case PENDING_APPROVE:
                    statusName = SystemEnv.getHtmlLabelName(57951L, user.getLanguageId(), user.getTenantKey(), "待提交");
                    break;
                case APPROVAL:
                case REJECT:
                    if (reqCurrentNode == null || reqCurrentNode.getNodeType() != WfpNodeType.START) {
                        statusName = SystemEnv.getHtmlLabelName(14333L, user.getLanguageId(), user.getTenantKey(), "审批中");
                    } else {
                        statusName = SystemEnv.getHtmlLabelName(57951L, user.getLanguageId(), user.getTenantKey(), "待提交");
                    }
                    break;
                case NORMAL_ARCHIVE:
                case MANDATORY_ARCHIVE:
                    statusName = SystemEnv.getHtmlLabelName(57686L, user.getLanguageId(), user.getTenantKey(), "已结束");
                    break;
                case STOP:
                    statusName = SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), "流程") + SystemEnv.getHtmlLabelName(65315L, user.getLanguageId(), user.getTenantKey(), "暂停");
                    break;
                case CANCEL:
                    statusName = SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), "流程") + SystemEnv.getHtmlLabelName(59804L, user.getLanguageId(), user.getTenantKey(), "撤销");
                    break;
                default:
                    break;
            }
            // Cancelled and stopped requests keep their composed label. Any other status,
            // including an empty label from the default branch, is replaced by the node's chart
            // stage name when one exists.
            if (requestBaseInfo.getFlowStatus() != RequestFlowStatusEnum.CANCEL && requestBaseInfo.getFlowStatus() != RequestFlowStatusEnum.STOP) {
                statusName = this.getStageName(statusName);
            }
            baseInfo.put("statusName", statusName);
        }
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        // isFinish and finishDatetime are added only for the two archive statuses. For all other
        // statuses the keys are left out rather than set to false.
        if (flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE || flowStatus == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
            baseInfo.put("isFinish", true);
            baseInfo.put("finishDatetime", DateTimeUtil.format(requestBaseInfo.getFinishDateTime()));
        }
        return baseInfo;
    }

    /**
     * Returns an empty map when the path has no bridge service configured, so nothing is merged
     * into the response.
     */
    private Map<String, Object> getBridgePluginInfo(Map<String, Object> commonParam) {
        String bridgeService = requestViewResult.getRequestBaseInfo().getWfpPath().getBaseInfo().getBridgeService();
        if (bridgeService == null || "".equals(bridgeService)) {
            return new HashMap<>();
        }
        Map<String, Object> compProps = new HashMap<>();
        // These values are read from commonParam, which is why execute calls loadCommonParam
        // first.
        compProps.put("isCreate", commonParam.get("isCreate"));
        compProps.put("workflowId", commonParam.get("workflowId"));
        compProps.put("requestId", commonParam.get("requestId"));

        WfpRelateFormEntity relateFormEntity = wfpRelateFormRest.getFirstRelateForm(requestViewResult.getWorkflowId(), user);
        // isRelateCard is 0 only when a first related form exists and is a native form. A missing
        // form or any other kind gives 1, and relateCardType is then "" or the relation's code.
        compProps.put("isRelateCard", relateFormEntity != null && relateFormEntity.isWeaForm() ? 0 : 1);
        compProps.put("relateCardType", relateFormEntity == null ? "" : relateFormEntity.getRelateType().getCode());
        Map<String, Object> result = new HashMap<>();
        // appendPluginInfo fills result for the flow page scene with the component properties
        // gathered above.
        bridgePluginUtil.appendPluginInfo(result, BridgeServiceEnum.getBridge(bridgeService), ExtendPluginScene.FLOW_PAGE, compProps, user);
        return result;
    }

    /**
     * 加载工作流通用信息
     */
    private void loadCommonParam(Map<String, Object> commonParam) {
        // Fills commonParam with request and workflow ids, creation and draft flags, identity,
        // permission and agent data, the current node, layout margin, sign input right and title
        // data. It runs for full view right and for both verification-wait types, and some entries
        // set earlier may be overwritten later in this method.
        RequestBaseInfoEntity requestBaseInfo = requestViewResult.getRequestBaseInfo();
        requestBaseInfo.getWfpPath();

        Map<String, Object> defaultTitle = requestViewResult.getDefaultTitle();
        String requestId = DataTransUtil.null2String(requestBaseInfo.getRequestId());
        String workflowId = DataTransUtil.null2String(requestBaseInfo.getWorkflowId());
        // The workflow id string is parsed back to a long for the remote calls. Ids are stored as
        // strings, with null turned into "" by null2String.
        long workflowIdLong = DataTransUtil.getLongValue(workflowId);
        // 流程保存信息
        commonParam.put("requestId", requestId);
        // The system field call below passes 1 for mobile, 2 for print and 0 otherwise, so a
        // request that is both mobile and print counts as mobile. The result is negated, so
        // hideSysFieldArea is true when the field area is not enabled.
        commonParam.put("workflowId", workflowId);
        // 流程创建人信息
        commonParam.put("creator", DataTransUtil.null2String(requestBaseInfo.getUserId()));
        // 表单信息
        commonParam.put("formDataId", requestViewResult.getFormDataId());
        //流程标识
        commonParam.put("isCreate", requestViewResult.isCreate());
        //测试模式标识
        commonParam.put("isTest", viewParam.isTest());
        //发起来源标识
        commonParam.put("dataSrc", requestBaseInfo.getDataSrc());
        //草稿或新建标识
        commonParam.put("isDraft", requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.DRAFT || requestViewResult.isCreate());
        //实际用户身份
        commonParam.put("actualIdentityUserId", String.valueOf(this.getActualIdentityUserId()));
        // 是否隐藏系统字段区域
        commonParam.put("hideSysFieldArea", !wfpApplySetRest.isEnableShowSysField(viewParam.isMobile() ? 1 : (viewParam.isPrint() ? 2 : 0), workflowIdLong, user.getUserId()));

        // The relate matter settings must be returned non-null. A print view uses the web print
        // display setting, and any other view uses the general allow setting.
        WfpRelateMatterSetEntity wfpRelateMatterSetEntity = wfpRelateMatterSetRest.getRelateMatterSetInfo(DataTransUtil.getLongValue(workflowId),user.getUserId());
        commonParam.put("allowRelatedMatter",(viewParam.isPrint() ? wfpRelateMatterSetEntity.getWebPrintShow() : wfpRelateMatterSetEntity.getAllowRelatedMatter()));
        /* ---------------流程操作权限信息--------------- */
        WfpNodeEntity userCurrentNode = requestViewResult.getUserCurrentNode();
        // Node id, type, attribute and resubmit entries are added only when the user has a current
        // node. Otherwise the keys are absent.
        if (userCurrentNode != null) {
            // 当前节点信息
            commonParam.put("userCurrentNodeId", DataTransUtil.null2String(userCurrentNode.getId()));
            commonParam.put("userCurrentNodeType", userCurrentNode.getNodeType().getType());
            commonParam.put("userCurrentNodeAttr", userCurrentNode.getNodeAttr().getCode());
            // 当前用户是否可以重新提交
            commonParam.put("isResubmit", commonUtil.isResubmit(requestBaseInfo, user, userCurrentNode.getNodeType(), requestViewResult.isCreate()));
        }

        // Defaults taken from the view options. A flow operator with a current operation overrides
        // both values further down.
        commonParam.put("identityType", viewParam.getIdentityType());
        commonParam.put("identityId", String.valueOf(viewParam.getIdentityId()));
        // True only when the user's current node is a vote node.
        commonParam.put("voteSubmit",
                userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.VOTE
        );
        // isTodo starts from the view's create flag and is replaced by the remark-based to-do
        // right whenever auth data exists.
        RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
        // 获取权限信息
        boolean isTodo = viewParam.isCreate();
        if (userAuth != null) {

            // 安全信息
            commonParam.put("authStr", userAuth.getAuthStr());
            commonParam.put("authSignatureStr", userAuth.getAuthSignatureStr());
            // 权限类型
            commonParam.put("authType", userAuth.getAuthType());

            // 代理信息
            commonParam.put("isAgent", userAuth.isAgent());
            // beAgentId is always the id as a string. The principal's name is added only for an
            // agent with a positive principal id whose user record is found.
            commonParam.put("beAgentId", userAuth.getBeAgentUserId() + "");
            if (userAuth.isAgent() && userAuth.getBeAgentUserId() > 0) {
                WeaUser beAgentUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(userAuth.getBeAgentUserId()), user.getTenantKey());
                if (beAgentUser != null) {
                    commonParam.put("beAgentUserName", beAgentUser.getUserName());
                }
            }
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            // The remark code, or "" when no remark is set.
            commonParam.put("isRemark", (isRemark != null) ? isRemark.getCode() : "");

            OperateEntity currentOperate = userAuth.getCurrentOperate();
            // A flow operator acting through a recorded operation is shown as a part-time-job
            // identity using that operation's user id, replacing the values taken from viewParam.
            if (userAuth.isFlowOperator() && currentOperate != null) {
                commonParam.put("identityType", WfcIdentityTypeEnum.PARTTIME_JOB.getCode());
                commonParam.put("identityId", String.valueOf(currentOperate.getUserId()));
            }

            isTodo = OperateRemarkEnum.isToDoRight(isRemark);
        }
        // Written after the auth block so it reflects the remark-based value when auth data
        // exists.
        commonParam.put("isTodo", isTodo);

        // The full user object is placed in the map, not just an id.
        commonParam.put("currentUser", user);

        //获取校验时返回的提交到节点ID
        commonParam.put("submitToNodeId",DataTransUtil.null2String(requestViewResult.getSubmitToNodeId()));

        //以下部分为前端逻辑需要把默认标题赋值到公共数据
        commonParam.put("isCanEditRequestName", defaultTitle != null ? defaultTitle.get("isCanEditTitle") : false);
        // -1 (a number) when there is no current node. Otherwise it is the free-node extend id as
        // a string, so consumers must accept both types.
        commonParam.put("fixedNodeId", userCurrentNode == null ? -1 : DataTransUtil.null2String(
                commonUtil.getExtendId4FreeNode(userCurrentNode.getBaseInfo(),
                        requestBaseInfo.getRequestId(), user)));
        // This may be null, an empty list, or a list of identities, as decided by
        // getUserAllIdentity.
        commonParam.put("userAllIdentity", getUserAllIdentity());
        commonParam.put("margin", this.getDefaultMarginStr());
        commonParam.put("defaultShowSignInputRight", judgeShowSignInputRight());
        // The title command's result is merged last, so any key it shares with an entry above
        // overwrites that entry.
        commonParam.putAll(CommandExecutorUtil.execute(
                new GetFlowPageTitleCmd(requestBaseInfo, requestViewResult.isCreate(), user)));
    }

    /**
     * 是否自由节点且流程将转发到驳回点
     * <p>
     * 符合条件则可以直接提交到驳回点 且必须前端指定提交到节点ID
     * 此提交到节点ID必须是一个自由节点 和驳回模式是否为驳回到指定节点一致
     *
     * @return
     */
    private boolean getIsFreeAndSubmitToNode() {
        // Returns true when the user has a current node, a last flow record toward a reject target
        // is found for it, and isFlowToRejectNode accepts that record. In every other case it
        // returns false.
        RequestBaseInfoEntity requestBaseInfo = requestViewResult.getRequestBaseInfo();
        WfpNodeEntity userCurrentNode = requestViewResult.getUserCurrentNode();
        if (userCurrentNode != null) {
            List<Long> submitToRejectNodeIds = new ArrayList<>();
            RequestFlowInfoEntity targetNodeLastFlowInfo
                    = requestRejectUtil.loadRejectIds(requestBaseInfo.getRequestId(), userCurrentNode,
                    userCurrentNode.getId(), user, submitToRejectNodeIds, false);
            if (targetNodeLastFlowInfo != null) {
                if (this.isFlowToRejectNode(targetNodeLastFlowInfo, userCurrentNode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 流程是否要提交到驳回节点的条件
     * <p>
     * 符合条件则可以直接提交到驳回点 且必须前端指定提交到节点ID
     * 此提交到节点ID必须是一个自由节点 和驳回模式是否为驳回到指定节点一致
     *
     * @return
     */
    private boolean isFlowToRejectNode(RequestFlowInfoEntity targetNodeLastFlowInfo, WfpNodeEntity userCurrentNode) {
        // A target that is not a free node is accepted at once. A free node whose base data cannot
        // be loaded is accepted too.
        if (!NodeUtil.isFree(targetNodeLastFlowInfo.getNodeId())) {
            return true;
        }
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(targetNodeLastFlowInfo.getNodeId(), user.getUserId());

        if (nodeBaseEntity == null) {
            return true;
        }

        // 获取流程基本信息
        RequestBaseInfoEntity requestBaseInfo = requestViewResult.getRequestBaseInfo();

        // The free-path property ids computed now are joined with commas and must match the stored
        // reject range string exactly, including order. For example, ids [5, 7] give "5,7", and a
        // stored "7,5" makes the result false. A null list and a null stored value both become ""
        // and match.
        List<Long> freeNodePropIds = CommandExecutorUtil
                .execute(new CalcRejectFreePathPropIdsCmd(requestBaseInfo.getRequestId(), targetNodeLastFlowInfo.getNodeId(),
                        userCurrentNode.getId(), user));
        String rejectRangeNodeIds = DataTransUtil.null2String(StringUtils.join(freeNodePropIds, ","));
        if (!rejectRangeNodeIds.equals(DataTransUtil.null2String(targetNodeLastFlowInfo.getRejectRangeNodeIds()))) {
            return false;
        }

        return true;
    }

    /**
     * 获取默认边距设置
     *
     * @return
     */
    private String getDefaultMarginStr() {
        // 获取默认边距配置
        WfpDefaultMarginConfigEntity entity = wfpDefaultMarginConfigRest.getDefaultMarginConfigData(user.getUserId());
        // Empty when there is no config or its type is 0. Otherwise the sides are written in CSS
        // shorthand order top, right, bottom, left, so 10, 20, 10, 20 gives "10px 20px 10px 20px".
        return null != entity && entity.getmType() != 0 ? entity.getmTop() + "px " + entity.getmRight() + "px " + entity.getmBottom() + "px " + entity.getmLeft() + "px" : "";
    }

    /**
     * 设置无权限查看时相关信息.
     *
     * @param authInfo Map<String, Object>
     */
    private void setNodeNoPermissionInfo(Map<String, Object> authInfo) {
        //返回的信息
        RequestViewTypeEnum viewType = requestViewResult.getViewType();
        // Both prompts start empty and the access button starts hidden. View types without a case
        // below leave them that way.
        String mainPrompt = "";
        String detailPrompt = "";
        boolean showRequestForAccessBtn = false;
        //返回的交互类型
        switch (viewType) {
            case NO_VIEW_RIGHT:
                // 无权限查看
                mainPrompt = SystemEnv.getHtmlLabelName(61447L, user.getLanguageId(), user.getTenantKey(), "对不起！您没有读取权限");
                detailPrompt = SystemEnv.getHtmlLabelName(70612L, user.getLanguageId(), user.getTenantKey(), "您不具有对当前对象的访问权限，如果想继续查看，您可以通过下面的按钮向该事项的发起人 申请权限");
                // A missing list from the DAO is treated as empty. Only the first entry decides: 0
                // selects the "forcibly taken back" prompt, 1 selects the "another person won the
                // competitive signing" prompt, and any other value, including -1 for no entries,
                // keeps the generic no-right prompt.
                List<Integer> dataSources = Optional.ofNullable(operateDelLogDao.findDelOperateByRequest(
                        viewParam.getRequestId(), user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>());
                int dataSource = dataSources.size() > 0 ? dataSources.get(0) : -1;
                if (dataSource == 0) {
                    mainPrompt = SystemEnv.getHtmlLabelName(233647L, user.getLanguageId(), user.getTenantKey(), "当前流程已被强制收回，您已失去查看权限");
                }
                if (dataSource == 1) {
                    mainPrompt = SystemEnv.getHtmlLabelName(236811L, user.getLanguageId(), user.getTenantKey(), "此流程由其余人竞签成功，您已失去查看权限");
                }
                // The request-access button is offered for no view right unless a reduced-approval
                // log exists. In that case both prompts are cleared and the structured prompt from
                // isMinusOperator is shown instead.
                showRequestForAccessBtn = true;
                Map<String, Object> minusOperator = isMinusOperator();
                if (!CollectionUtils.isEmpty(minusOperator)) {
                    mainPrompt = "";
                    detailPrompt = "";
                    authInfo.put("addMinOperatorPrompt", minusOperator);
                    showRequestForAccessBtn = false;
                }
                break;
            case REQUEST_DELETED://流程已被删除
                mainPrompt = SystemEnv.getHtmlLabelName(71453L, user.getLanguageId(), user.getTenantKey(), "对不起，您访问的数据已被删除");
                break;
            case NO_CREATE_RIGHT://无发起权限
                mainPrompt = SystemEnv.getHtmlLabelName(70606L, user.getLanguageId(), user.getTenantKey(), "无发起权限");
                break;
            case WF_NOT_ACTIVE://流程已停用
                mainPrompt = SystemEnv.getHtmlLabelName(70609L, user.getLanguageId(), user.getTenantKey(), "该审批流是停用状态，不能发起审批");
                break;
            case WFP_LOAD_DATA_EXCEPTION://流程加载路径数据异常
                mainPrompt = SystemEnv.getHtmlLabelName(73214L, user.getLanguageId(), user.getTenantKey(), "该审批流相关数据加载异常");
                break;
            case WF_DONT_EXISTS://流程不存在
            case REQUEST_DONT_EXISTS://请求不存在
                mainPrompt = SystemEnv.getHtmlLabelName(71739L, user.getLanguageId(), user.getTenantKey(), "对不起，您访问的数据不存在");
                detailPrompt = SystemEnv.getHtmlLabelName(70610L, user.getLanguageId(), user.getTenantKey(), "您访问的数据可能已经被其他用户删除了");
                break;
            case DOES_NOT_MEET_CLASSIFICATION://流程密级不满足
                mainPrompt = SystemEnv.getHtmlLabelName(97603L, user.getLanguageId(), user.getTenantKey(), "对不起，您的人员密级不足以查看该内容");
                break;
            case WF_IS_CANCEL:
            case WF_IS_STOP://流程已撤销或暂停
                // Starts with the pause label and swaps it for the cancel label for WF_IS_CANCEL.
                // The list fills the {0} placeholder of the shared message.
                List<String> list = new ArrayList<String>();
                list.add(SystemEnv.getHtmlLabelName(WfpMenuType.STOP.getLabelId(), "暂停"));
                if (viewType == RequestViewTypeEnum.WF_IS_CANCEL) {
                    list.clear();
                    list.add(SystemEnv.getHtmlLabelName(WfpMenuType.CANCEL.getLabelId(), "撤销"));
                }
                mainPrompt = SystemEnv.getHtmlLabelName(101796L, user.getLanguageId(), user.getTenantKey(), "对不起，该审批已被{0}，无法查看", list);
                break;
            case ONLY_PC_CREATE://流程只能在PC端发起
                mainPrompt = SystemEnv.getHtmlLabelName(161283L, user.getLanguageId(), user.getTenantKey(), "该流程只能在PC端发起");
                break;
            case ONLY_MOBILE_CREATE://流程只能在移动端发起
                mainPrompt = SystemEnv.getHtmlLabelName(161284L, user.getLanguageId(), user.getTenantKey(), "该流程只能在移动端发起");
                break;
            default:
                break;
        }
        // All three keys are always written, so the front end can read them without checking
        // whether they exist.
        authInfo.put("mainPrompt", mainPrompt);
        authInfo.put("detailPrompt", detailPrompt);
        authInfo.put("showRequestForAccessBtn", showRequestForAccessBtn);
    }

    /**
     * 判断是否只读
     *
     * @return 是否只读
     */
    private boolean judgeReadonly() {
        // Starts as read-only, and the checks run in priority order: new request is editable;
        // deleted request is read-only; supervise right is read-only; monitor edit on a non-end
        // node depends on a robot node or a remote permission; a form-edit right is editable; and
        // the node rules decide the rest. Any exception returns whatever value was reached,
        // normally true.
        boolean isReadOnly = true;
        try {
            RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
            if (requestViewResult.isCreate()) {//新建流程
                isReadOnly = false;
                return isReadOnly;
            }
            if (requestViewResult.isRequestDel()) {//删除流程
                isReadOnly = true;
                return isReadOnly;
            }
            if (userAuth != null && userAuth.getAuthType() == RequestViewAuthorityTypeEnum.SUPERVISE) {//督办权限
                isReadOnly = true;
                return isReadOnly;
            }
            // Applies only to monitor rights with editFormData enabled, and only while the current
            // node exists and is not an end node.
            if (userAuth != null && userAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR
                    && viewParam != null && BoolTransUtil.toBool(viewParam.getEditFormData()) && userAuth.getUserCurrentNode() != null
                    && userAuth.getUserCurrentNode().getNodeType() != WfpNodeType.END) {//监控可编辑权限
                // Robot nodes stay read-only even for monitors. Otherwise the remote monitor
                // permission decides, and isReadOnly is its negation.
                if (userAuth.getUserCurrentNode() != null && RobotUtil.isRobotNode(userAuth.getUserCurrentNode().getNodeType())) {
                    isReadOnly = true;
                } else {
                    boolean monitorRight = wflRequestMonitorRest.hasRequestMonitorEditFormDataPermission(userAuth.getRequestId(), user.getUserId());
                    isReadOnly = !monitorRight;
                }
                return isReadOnly;
            }
            // An explicit form-edit right wins over all the node-level rules below.
            if (userAuth != null && userAuth.isCanEditForm()) {//可编辑表单
                isReadOnly = false;
                return isReadOnly;
            }
            //是否为节点协作人
            if (userAuth != null && userAuth.getUserCurrentNode() != null) {
                // A co-operator may modify only when the co-operation utility allows it for its
                // operation. A submit right does not count when the remark is NODE_CO_OPERATOR, so
                // node co-operators are judged by the co-operation rule alone.
                boolean coOperatorCanModify = OperateRemarkEnum.isCoOperator(userAuth.getIsRemark()) && coOperateUtil.isCanModify(userAuth.getCurrentOperate(), user);

                boolean isSubmitNodeOperator = OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark()) && userAuth.getIsRemark() != OperateRemarkEnum.NODE_CO_OPERATOR;

                // The consultation check is asked only when the user neither submits nor may
                // modify as a co-operator. If it reports read-only, the method returns the initial
                // true value.
                if (!isSubmitNodeOperator && !coOperatorCanModify &&
                        requestConsulUtil.isReadOnly(
                                userAuth.getIsRemark(),
                                userAuth.getRequestId(),
                                userAuth.getWorkflowId(),
                                userAuth.getUserCurrentNode().getId(), user)) {
                    return isReadOnly;
                }
                WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
                boolean isFreeNode = NodeUtil.isFreeNode(userCurrentNode.getBaseInfo());
                // Records the free-node decision and the base info id in the execute log data for
                // tracing.
                cmdExecuteLog.setExeCmdData("judgeReadonly-isFreeNode",isFreeNode);
                if(userCurrentNode.getBaseInfo() != null){
                    cmdExecuteLog.setExeCmdData("userCurrentNode-baseInfo",userCurrentNode.getBaseInfo().getId());
                }
                // A free node is read-only when its base info marks it as not modifiable (0) or
                // when it is a look-up node. The node form relation is not consulted for free
                // nodes.
                if (isFreeNode) {
                    isReadOnly = userCurrentNode.getBaseInfo().getIsModifiable() == 0 || userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP;
                    return isReadOnly;
                }

                // Ids below -1 are treated as copied nodes. A copied start node is always
                // editable; any other copy checks its source node. For example, id -5 with source
                // 12 calls getAllowModify(12, -5, user).
                long sourceNodeId = userCurrentNode.getId();
                // 复制节点时的逻辑
                if (userCurrentNode.getId() < -1) {
                    WfpNodeType nodeType = userCurrentNode.getBaseInfo().getNodeType();
                    if (WfpNodeType.START.equals(nodeType)) {
                        return false;
                    }
                    sourceNodeId = userCurrentNode.getBaseInfo().getSourceNodeid();
                }
                logger.info("wfc getAllowModify params:nodeId:" + sourceNodeId + ",currentNodeid:" + userCurrentNode.getId());
                isReadOnly = !nodeFormRelateRest.getAllowModify(sourceNodeId, userCurrentNode.getId(), user.getUserId());
            }
            return isReadOnly;
        } catch (Exception e) {
            // A failure is logged, and the value reached so far is returned instead of propagating
            // the error.
            logger.error("err", e);
            return isReadOnly;
        }
    }

    /**
     * 获取查看类型
     *
     * @return
     */
    private RequestViewTypeEnum getViewType() {
        // A type already set on the result is kept as is. A missing type defaults to
        // NO_VIEW_RIGHT, unless the auth data denies viewing and carries its own type, and the
        // outcome is written back so that later reads of the result see it.
        RequestViewTypeEnum viewType = requestViewResult.getViewType();
        // 默认为无查看权限
        if (viewType == null) {
            viewType = RequestViewTypeEnum.NO_VIEW_RIGHT;

            RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
            if (userAuth != null) {
                // 权限校验不通过且带有查看类型时 以权限校验情况为准
                if (!userAuth.isCanView() && userAuth.getViewType() != null) {
                    viewType = userAuth.getViewType();
                }
            }

            requestViewResult.setViewType(viewType);
        }

        return viewType;
    }

    /**
     * 实际身份用户.
     *
     * @return long
     */
    private long getActualIdentityUserId() {
        // Falls back to the logged-in user unless an identity type and a positive identity id are
        // both given. For example, an identity id of 0 returns the user's own id.
        if (viewParam.getIdentityType() == null || viewParam.getIdentityId() == null || viewParam.getIdentityId() <= 0) {
            return user.getUserId();
        } else {
            return viewParam.getIdentityId();
        }
    }

    /**
     * 获取当前人员所有身份
     * <p>
     * 取当前节点待办操作者信息
     *
     * @return
     */
    private List<RequestViewIdentityEntity> getUserAllIdentity() {
        // Lists the user's to-do identities at the current node. A new request by a non-master
        // user returns just the user's own identity. Missing auth data, a missing current
        // operation or no to-do operations return null. A single master identity returns an empty
        // list, and any exception returns null.
        try {
            List<RequestViewIdentityEntity> allViewIdentitys = new ArrayList<>();
            WfpNodeEntity userCurrentNode = requestViewResult.getUserCurrentNode();
            RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
            if (requestViewResult.isCreate() && !RequestOperateUtil.isMasterUserId(user.getUserId())) {
                allViewIdentitys.add(getIdentity(user.getUserId()));
                return allViewIdentitys;
            }
            if (userAuth == null || userAuth.getCurrentOperate() == null) {
                return null;
            }
            OperateEntity currentOperate = requestViewResult.getUserAuthData().getCurrentOperate();
            if (RequestOperateUtil.isMasterUserId(currentOperate)) {
            }
            // Looked up by the request id from viewParam, the current node and the user's main
            // user id, so it covers all identities under one main account.
            List<OperateEntity> userAllOperates
                    = operateDao.findUserAllTodoIdentityByNode(
                    viewParam.getRequestId(),
                    userCurrentNode.getId(), user.getTenantKey(),
                    user.getMainUserId());

            if (userAllOperates == null || userAllOperates.size() < 1) {
                return null;
            }

            boolean hadMasterUser = false;
            // distinct keeps the first-seen order, so the identity order follows the order of the
            // DAO rows.
            List<Long> userAllIdentityIds = userAllOperates.stream().map(OperateEntity::getUserId).distinct()
                    .collect(Collectors.toList());
            for (Long userIdentityId : userAllIdentityIds) {
                if (userIdentityId == null) {
                    continue;
                }
                if (RequestOperateUtil.isMasterUserId(userIdentityId)) {
                    hadMasterUser = true;
                }
                allViewIdentitys.add(getIdentity(userIdentityId));
            }
            //只一个身份，且是主身份,身份列表置为空
            if (hadMasterUser && allViewIdentitys.size() == 1) {
                allViewIdentitys.clear();
            }
            return allViewIdentitys;
        } catch (Exception e) {
            logger.error("load user all identity error requestId:{}", viewParam.getRequestId(), e);
            return null;

        }
    }

    /**
     * Department and job are filled only when the organisation lookups find them. The current flag
     * marks the identity whose id equals the logged-in user's id.
     */
    private RequestViewIdentityEntity getIdentity(Long userIdentityId) {
        RequestViewIdentityEntity viewIdentity = new RequestViewIdentityEntity();
        viewIdentity.setUserId(userIdentityId);
        WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(userIdentityId);
        if (weaDepartMent != null) {
            viewIdentity.setDeptId(weaDepartMent.getDepartMentId());
            viewIdentity.setDeptName(weaDepartMent.getDepartMentName());
        }
        WeaJob tempJob = OrgUtil.getUserWeaJob(userIdentityId);
        if (tempJob != null) {
            viewIdentity.setJobId(tempJob.getJobId());
            viewIdentity.setJobName(tempJob.getJobName());
        }

        viewIdentity.setCurrent(userIdentityId.equals(user.getUserId()));
        return viewIdentity;
    }

    /**
     * 判断意见输入框是否有权限
     *
     * @return 意见输入框权限
     */
    private boolean judgeShowSignInputRight() {
        // A new request always allows opinions. For existing requests, no auth data, a deleted
        // request, a look-up node or a missing remark all deny it.
        if (requestViewResult.isCreate()) {
            return true;
        }
        RequestUserAuthorityDataEntity userAuth = requestViewResult.getUserAuthData();
        if (userAuth == null) {
            return false;
        }
        if (requestViewResult.getRequestBaseInfo() != null && requestViewResult.getRequestBaseInfo().getDeleteType() > 0) {
            return false;
        }
        WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
        if (userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.LOOK_UP) {
            return false;
        }
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        if (isRemark == null) {
            return false;
        }
        // In a stopped flow only an annotation right still allows input. Otherwise a submit right,
        // or a remark code that grants remark submission, allows it.
        if (StopFlowUtil.isStop(requestViewResult.getRequestBaseInfo()) && !OperateRemarkEnum.isAnnotatedRight(isRemark)) {
            return false;
        }
        return OperateRemarkEnum.isSubmitRight(isRemark) || OperateRemarkEnum.isRemarkSubmitRight(isRemark.getCode());
    }


    /**
     * 减审提示信息
     *
     * @return
     */
    private Map<String, Object> isMinusOperator() {
        // Returns an empty map when no reduced-approval log exists or when any step throws. The
        // caller treats a non-empty map as the signal to replace the prompts.
        Map<String, Object> addMinOperatorPrompt = new HashMap<>();
        try {
            long requestId = requestViewResult.getRequestId();
            WeaUser weaUser = requestViewResult.getUser();
            // Uses the result's user, which is the same object the constructor assigned to
            // this.user.
            WfcMinusOperatorLogEntity minusApprovalLog = minusOperatorLogDao.getMinusApprovalLog(requestId, weaUser.getUserId(), weaUser.getTenantKey());
            if (minusApprovalLog != null) {
                addMinOperatorPrompt.put("beforeTip",SystemEnv.getHtmlLabelName(140594L,user.getLanguageId(),"对不起，您已被操作者"));

                WeaUser minusOperator = OrgUtil.transI18SingleUser(OrgUtil.getUser(minusApprovalLog.getMinusOperator()), user.getTenantKey());
                // The tip is split into text before and after the user's name, so the front end
                // can render the user id and name between the two parts.
                addMinOperatorPrompt.put("userId",String.valueOf(minusOperator.getUserId()));
                addMinOperatorPrompt.put("userName", minusOperator.getUserName());

                addMinOperatorPrompt.put("afterTip",SystemEnv.getHtmlLabelName(140595L,user.getLanguageId(),"减审，无法操作"));
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return addMinOperatorPrompt;
    }


    /**
     * 获取流程阶段的名称
     * @param statusName
     * @return
     */
    private String getStageName(String statusName) {
        // Chooses the node the same way getBaseInfo does and asks the chart service for that
        // node's stage, using a single-entry map from its workflow id to a one-element node set.
        // Without a node, without a stage name, or on any error, the given status name is
        // returned.
        long startTime = System.currentTimeMillis();
        try {
            WfpNodeEntity reqCurrentNode = requestViewResult.getReqCurrentNodes().isEmpty() ? requestViewResult.getUserCurrentNode() : requestViewResult.getReqCurrentNodes().get(0);
            if (reqCurrentNode == null) {
                return statusName;
            }
            long id = reqCurrentNode.getId();
            ChartNodeStageSearchDto chartNodeStageSearchDto = new ChartNodeStageSearchDto();
            Map<Long, Set<Long>> workflow2NodeSetMap = new HashMap<>();
            Set<Long> nodeIdSet = Sets.newHashSet(id);
            workflow2NodeSetMap.put(reqCurrentNode.getWorkflowId(),nodeIdSet);
            chartNodeStageSearchDto.setWorkflow2NodeSetMap(workflow2NodeSetMap);
            chartNodeStageSearchDto.setUserId(user.getUserId());
            Map<Long, String> chartNodeStage = wfpChartInfoRest.getChartNodeStage(chartNodeStageSearchDto);
            String stageName = chartNodeStage.get(id);
            // A stage name that is null or empty keeps the status name.
            if (!StringUtils.isNotEmpty(stageName)) {
                return statusName;
            } else {
                return stageName;
            }
        } catch (Exception e) {
            logger.error("获取流程阶段异常",e);
            return statusName;
        } finally {
            // Runs on every exit, including early returns and exceptions. Only lookups slower than
            // 500 ms are logged, which is below the 1500 ms RPC timeout.
            long time = System.currentTimeMillis() - startTime;
            if (time > 500) {
                logger.info("获取流程阶段名称时间大于500ms:{}",time);
            }
        }

    }

}
