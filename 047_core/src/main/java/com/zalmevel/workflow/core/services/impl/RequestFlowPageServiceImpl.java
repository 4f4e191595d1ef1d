package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.NodeExceptionHandleTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.RequestMsgSendLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.thread.ExecuteFunction;
import com.zalmevel.workflow.common.thread.ExecuteFunctionThread;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.comment.GetSignCommentConditionCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetSignConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeAllLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeLinkCmd;
import com.zalmevel.workflow.core.cmd.flow.GetNodeOperateCmd;
import com.zalmevel.workflow.core.cmd.flow.GetTargetNode4InterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.GetTargetNodeAllOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.InitFlowContextCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.NodeExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.OperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.SaveOperationLogCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyEmailIsPayCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyUserCreateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.create.GenerateAuthSignature4CreateRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetCommentConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetFormConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetFrameTabCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetGlobalConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetNodeConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetPathConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetPrintTemplateFormConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.GetWorkflowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.JudgeCommentTabShowCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.VerifyEncryptShareAuthCmd;
import com.zalmevel.workflow.core.cmd.flow.flowpage.VerifySecondAuthCmd;
import com.zalmevel.workflow.core.cmd.flow.formlogrange.GetFormLogNodeConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.GetInterventionCmd;
import com.zalmevel.workflow.core.cmd.flow.intervention.GetInterventionUsersCmd;
import com.zalmevel.workflow.core.cmd.flow.rejectapply.GetRejectApplyInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetAllCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestformlog.LoadRequestAllFormLogThreadCmd;
import com.zalmevel.workflow.core.cmd.flow.requestformlog.LoadRequestFormLogCmd;
import com.zalmevel.workflow.core.cmd.flow.requestformlog.LoadRequestFormLogThreadCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.GetUserCurrentCommentCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.GetViewLogNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestlog.LoadRequestLogListCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.GetRightMenuExtendConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.GetSignConfigsCmd;
import com.zalmevel.workflow.core.cmd.flow.signiput.NodeSignConfigOperateTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.urge.GetUrgeConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.view.BatchLoadRequestDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.CreateMattersGroupCmd;
import com.zalmevel.workflow.core.cmd.flow.view.FillParamAndVerifyAuthCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GenerateAuthSignatureCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GenerateRequestDefaultInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetAfterSubmitShowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetAllOperatorsCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetAsyncSubmitFailDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCustomLevelListCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetMarkFieldContextCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetMsgSendLogCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetNodeSignInputCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetRelateMatterCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetRequestAssignedCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetRequestStatusCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetRequestStatusCountCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetShareViewSignCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetTestFlowInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.JudgeFlowFreePathCmd;
import com.zalmevel.workflow.core.cmd.flow.view.JudgeMattersGroupIsExistCmd;
import com.zalmevel.workflow.core.cmd.flow.view.JudgeShowNodeSwitchCmd;
import com.zalmevel.workflow.core.cmd.flow.view.JudgeSubmitLoopUpNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadCreateRelatedDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadECodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadExtendComponentCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadExtendTabCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadFrameParamCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadMinorParamCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadPrintTemplateParamCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadPromptInfosCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadRequestCreateBaseDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadRequestDataCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadRequestFormInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadRequestRemindSetCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadSubmitConfirmCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadSysFieldCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadViewRequestGlobalConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.view.NeedFirstLoadMinorParamCmd;
import com.zalmevel.workflow.core.cmd.flow.view.ParseAllViewNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.view.ParseViewDataToMapCmd;
import com.zalmevel.workflow.core.cmd.flow.view.RequestViewExceptionHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.view.UpdateReqInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.view.ViewedAllTodoReqeustCmd;
import com.zalmevel.workflow.core.cmd.flow.watermark.GetWaterMarkDataCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.GetMailAndSmsInfoCmd;
import com.zalmevel.workflow.core.cmd.submitconfirm.RequestVerifySubmitConfirmCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestRightMenuService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.flow.etTransfer.EtRequestTransferMainUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.share.RequestSharedUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程页面相关接口实现类
 */
public class RequestFlowPageServiceImpl extends WeaService implements RequestFlowPageService {
    private static Logger logger = LoggerFactory.getLogger(RequestFlowPageService.class);

    @Autowired
    private RequestAuthUtil requestAuthUtil;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    RequestSendMsgService sendMsgService;
    @Autowired
    RequestSharedUtil requestSharedUtil;
    /**
     * Remote share service in the workflow_engine group, used only by addDefaultShare.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;
    /**
     * Remote monitor service. Its intervene permission widens access in getRequestStatus and
     * getRequestStatusCount.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    @Autowired
    private EtRequestTransferMainUtil etRequestTransferMainUtil;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;
    @Override
    public RequestUserAuthorityDataEntity fillParamAndVerifyAuth(RequestViewParamEntity requestViewParam) {
        return commandExecutor.execute(new FillParamAndVerifyAuthCmd(requestViewParam,user));
    }

    @Override
    public WeaResult<Map<String, Object>> loadFrameParam(RequestViewParamEntity requestViewParam) {

        //验证当前用户是否有流程查看权限
        RequestUserAuthorityDataEntity userAuth = this.fillParamAndVerifyAuth(requestViewParam);
        if (!userAuth.isCanView()) {
            return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
        }
        Map<String, Object> result = new HashMap<>();
        // Shared list: LoadFrameParamCmd receives it first, the tabs from LoadExtendTabCmd are
        // appended after, and GetFrameTabCmd sees the combined list.
        List<ExtendFrameTabEntity> extendTabs = new ArrayList<>();

        //-------------------------- 获取流程配置信息 --------------------------
        result.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new GetFormConfigCmd(requestViewParam, user, userAuth)));

        // 获取框架参数信息：流程配置信息+流程基本信息
        Map<String, Object> params = commandExecutor.execute(new LoadFrameParamCmd(requestViewParam, user, userAuth, extendTabs));
        result.put("params", params);

        //-------------------------- 获取扩展页签配置信息 --------------------------
        extendTabs.addAll((Collection<? extends ExtendFrameTabEntity>) commandExecutor.execute(new LoadExtendTabCmd(requestViewParam, params, user)));

        //-------------------------- 获取流程相关页签配置信息 --------------------------
        result.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new GetFrameTabCmd(requestViewParam, user, extendTabs)));

        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> loadFormInfo(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = new HashMap<>();

        //-------------------------- 获取流程配置信息 --------------------------
        result.put("formConfig", commandExecutor.execute(new GetFormConfigCmd(requestViewParam, user, null)));

        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> loadBaseParam(RequestViewParamEntity requestViewParam) {
        RequestViewResultDataEntity viewResult = null;
        try {
            // The create page is handled entirely by loadBaseParam4Create. An exception thrown
            // there still lands in the catch below, where viewResult is still null because the
            // helper only reassigns its own parameter.
            if (requestViewParam.isCreate()) {
                //流程创建页加载基础信息
                return loadBaseParam4Create(requestViewParam, viewResult);
            }
            //-------流程查看页加载基础信息-------
            // 获取协同审批锁参数Map
            Map<String,Object> paramMap = new HashMap<>();
            // The compete-sign call receives only the request id and the user's current node, with
            // the SAVE operate type, and it runs before any request data is loaded.
            paramMap.put("requestId", requestViewParam.getRequestId());
            paramMap.put("userCurrentNodeId", requestViewParam.getUserCurrentNodeId());
            ServiceUtil.getService(RequestCompeteSignServiceImpl.class, user).competeSign(null, paramMap, RequestOperateTypeEnum.SAVE, null);
            //加载流程相关基础信息
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestViewParam, user));
            // viewResult exists only from here on. A failure in the compete-sign call or in
            // loading common data reaches the exception handler with viewResult null.
            viewResult = RequestViewResultDataEntity.init(requestCommonEntity);

            //校验用户权限
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.
                    getService(RequestAuthenticationServiceImpl.class, user);
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(requestViewParam);
            viewResult.setUserAuthData(userAuth);
            viewResult.getCmdExecuteLogs().addAll(userAuth.getVerifyAuthLog());
            // The user's current node is copied only when viewing is allowed; it is set again
            // after the early return below.
            if(userAuth.isCanView()){
                viewResult.setUserCurrentNode(userAuth.getUserCurrentNode());
            }

            // A missing or non-positive workflow id is taken from the loaded request, so the
            // identity and second-authorization commands below get a real workflow id.
            if (requestViewParam.getWorkflowId() <= 0) {
                requestViewParam.setWorkflowId(requestCommonEntity.getWorkflowId());
            }

            // Identity verification runs only when viewing is allowed and the authority data asks
            // for it.
            if(userAuth.isCanView() &&  userAuth.isNeedVerifyIdentity()){
                //进行身份校验
                commandExecutor.execute(new VerifyEncryptShareAuthCmd(user, requestViewParam, userAuth));
            }
            //校验二次授权
            if(userAuth.isCanView()){
                commandExecutor.execute(new VerifySecondAuthCmd(user, requestViewParam, userAuth));
            }

            // Checked after the identity and second-authorization commands have run. A denied user
            // gets the parsed view data without node config, form data or signatures being loaded.
            if(!userAuth.isCanView()){
                return commandExecutor.execute(new ParseViewDataToMapCmd(viewResult,requestViewParam));
            }

            viewResult.setUserCurrentNode(userAuth.getUserCurrentNode());
            viewResult.setViewType(RequestViewTypeEnum.VIEW_RIGHT);

            //获取节点配置并存入上下文
            commandExecutor.execute(new GetNodeConfigCmd(viewResult.getUserCurrentNode(), requestViewParam.getRequestId(), user));

            //获取并解析流程相关表单数据信息
            viewResult = commandExecutor.execute(new LoadRequestFormInfoCmd(viewResult));
            //加载流程催办设置
            viewResult = commandExecutor.execute(new LoadRequestRemindSetCmd(viewResult));
            //加载流程全局配置
            viewResult = commandExecutor.execute(new LoadViewRequestGlobalConfigCmd(viewResult));

            //生成权限签名
            viewResult = commandExecutor.execute(new GenerateAuthSignatureCmd(viewResult));

            //获取另存为的流程基础信息
            viewResult = commandExecutor.execute(new GenerateRequestDefaultInfoCmd(requestViewParam, viewResult));

        } catch (Exception e) {
            // Exceptions other than RequestFlowException reach the handler as OTHER_EXCEPTION;
            // otherwise the flow exception's own type is passed on.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("loadBaseParam报错：requestid：{}  userId:{},tenantKey:{},exceptionType:{}", requestViewParam.getRequestId(), user.getUserId(), user.getTenantKey(), exceptionType, e);
            } else {
                logger.error("loadBaseParam报错：requestid:{}  userId:{},tenantKey:{}", requestViewParam.getRequestId(), user.getUserId(), user.getTenantKey(), e);
            }
            viewResult = commandExecutor.execute(new RequestViewExceptionHandleCmd(exceptionType, viewResult, user));
        }
        //解析结果数据
        return commandExecutor.execute(new ParseViewDataToMapCmd(viewResult,requestViewParam));
    }

    /**
     * Builds the create page data. The viewResult argument is replaced by the loaded base data, so
     * its incoming value is never read.
     */
    private WeaResult<Map<String,Object>> loadBaseParam4Create(RequestViewParamEntity requestViewParam, RequestViewResultDataEntity viewResult) {
        //加载流程基础信息
        viewResult = commandExecutor.execute(new LoadRequestCreateBaseDataCmd(requestViewParam, user));
        //用户创建权限校验
        commandExecutor.execute(new VerifyUserCreateAuthorityCmd(user, requestViewParam, viewResult.getWorkflowId(), TriggerSourceEnum.NORMAL));
        viewResult.setViewType(RequestViewTypeEnum.VIEW_RIGHT);
        //加载创建需要的相关数据，如下一节点等
        viewResult = commandExecutor.execute(new LoadCreateRelatedDataCmd(viewResult));

        //设置流程基础配置
        commandExecutor.execute(new GetNodeConfigCmd(viewResult.getUserCurrentNode(), 0L, user));

        //获取另存为的流程基础信息
        viewResult = commandExecutor.execute(new GenerateRequestDefaultInfoCmd(requestViewParam, viewResult));

        // The default share is added after the default info is generated. A failure inside
        // addDefaultShare is only logged and does not stop the page from loading.
        addDefaultShare(viewResult.getRequestId(),viewResult.getWorkflowId());

        // The create-specific signature is generated last, after the default info and the share.
        viewResult = commandExecutor.execute(new GenerateAuthSignature4CreateRequestCmd(viewResult));
        //解析结果数据
        return commandExecutor.execute(new ParseViewDataToMapCmd(viewResult,requestViewParam));
    }

    @Override
    public WeaResult<Map<String, Object>> loadMinorInfo(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = Collections.synchronizedMap(new HashMap<>());
        try {
            Map<String, Object> timeConsumingData = Collections.synchronizedMap(new LinkedHashMap<>());
            /***************************        主线程耗时监听开始        ***************************/
            WfcStopWatch mainThreadStopWatch = WfcStopWatch.initAndStart("fillParamAndVerifyAuth");
            //验证当前用户是否有流程查看权限
            RequestUserAuthorityDataEntity userAuth = this.fillParamAndVerifyAuth(requestViewParam);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
            }

            mainThreadStopWatch.startWatch("NeedFirstLoadMinorParamCmd");
            // 需要在异步任务之前加载的数据
            Map<String, Object> params = Collections.synchronizedMap(commandExecutor.execute(new NeedFirstLoadMinorParamCmd(requestViewParam, user, userAuth)));

            /***************************        异步任务操作开始        ***************************/
            mainThreadStopWatch.startWatch("add asyncTask");
            // Each task times itself with its own stop watch and stores the timing under a fixed
            // key in timeConsumingData. The three groups write to params, to result, or to both.
            List<ExecuteFunction> asyncTask = new ArrayList<>();
            asyncTask.add( () -> {
                WfcStopWatch asyncThreadStopWatch = WfcStopWatch.initAndStart("LoadMinorParamCmd");
                //-------------------------- 流程次要参数 --------------------------
                params.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new LoadMinorParamCmd(requestViewParam, user, userAuth)));
                asyncThreadStopWatch.stopWatch();
                timeConsumingData.put("loadMinorParamCmdGroupConsuming", JSON.toJSON(asyncThreadStopWatch.getTaskDetailInfo()));
            });
            asyncTask.add( () -> {
                WfcStopWatch asyncThreadStopWatch = WfcStopWatch.initAndStart("GetShareViewSignCmd");
                //获取分享场景下查看的签名信息
                params.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new GetShareViewSignCmd(userAuth, user, requestViewParam)));

                //-------------------------- 设置签字意见相关配置 --------------------------
                asyncThreadStopWatch.startWatch("NodeSignConfigOperateTypeCmd");
                //设置签字意见相关配置
                params.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new NodeSignConfigOperateTypeCmd(user,requestViewParam)));
                asyncThreadStopWatch.startWatch("JudgeFlowFreePathCmd");
                //-------------------------- 判断自由流程 --------------------------
                //判断自由流程判断
                params.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new JudgeFlowFreePathCmd(requestViewParam, userAuth)));

                //-------------------------- 流程提示信息获取 --------------------------
                asyncThreadStopWatch.startWatch("LoadPromptInfosCmd");
                result.put("promptInfos", commandExecutor.execute(new LoadPromptInfosCmd(requestViewParam, userAuth)));
                asyncThreadStopWatch.startWatch("GetMailAndSmsInfoCmd");
                //获取流程指定发送邮件短信默认信息
                params.put("mailAndSmsInfo", commandExecutor.execute(new GetMailAndSmsInfoCmd(requestViewParam, user)));
                asyncThreadStopWatch.stopWatch();
                timeConsumingData.put("loadSignGroupConsuming", JSON.toJSON(asyncThreadStopWatch.getTaskDetailInfo()));
            });
            asyncTask.add(() -> {
                WfcStopWatch asyncThreadStopWatch = WfcStopWatch.initAndStart("LoadSubmitConfirmCmd");
                //-------------------------- 提交验证逻辑 --------------------------
                //提交验证逻辑
                params.putAll((Map<? extends String, ? extends Object>) commandExecutor.execute(new LoadSubmitConfirmCmd(requestViewParam, userAuth)));


                asyncThreadStopWatch.startWatch("RequestVerifySubmitConfirmCmd");
                //获取部分校验数据，放到params中
                params.put("otherSubmitConfirm", commandExecutor.execute(new RequestVerifySubmitConfirmCmd(requestViewParam, user, userAuth)));

                asyncThreadStopWatch.startWatch("GetCustomLevelListCmd");
                // 用户自定义密级为下拉方式时初始化密级列表
                result.put("customLevelList", commandExecutor.execute(new GetCustomLevelListCmd(user)));
                asyncThreadStopWatch.startWatch("LoadSysFieldPermissionCmd");
                //获取系统字段权限
                result.putAll((Map<? extends String, ? extends Object>)commandExecutor.execute(new LoadSysFieldCmd(requestViewParam, userAuth, user, false)));

                asyncThreadStopWatch.startWatch("GetMarkFieldContextCmd");
                //-------------------------- 获取签字意见标准字段 --------------------------
                result.put("markFieldContextParams",commandExecutor.execute(new GetMarkFieldContextCmd(requestViewParam, user)));
                asyncThreadStopWatch.stopWatch();
                timeConsumingData.put("levelAndFieldGroupConsuming", JSON.toJSON(asyncThreadStopWatch.getTaskDetailInfo()));
            });
            // ------------------------------------- 异步任务准备结束 ----------------------------------

            mainThreadStopWatch.startWatch("execute isAsync");

            // 到底用异步还是同步加载的标识，1：表示异步；0：表示正常加载。默认为0
            String configValue = "0";
            // 查询全局配置，告知使用方到底是用异步加载还是正常加载
            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.LOAD_FLOW_PAGE_USE_THREAD);
            if (config != null) {
                configValue = config.getConfigValue();
            }
            boolean isThread = "1".equals(configValue);
            // Both the raw value and the derived flag go back to the caller, so the page can tell
            // which loading mode was used.
            result.put("configValue", configValue);
            result.put("isThread", isThread);

            mainThreadStopWatch.startWatch("execute asyncTask");
            // （正常加载、异步加载）
            if (isThread) {
                // 获取流程页面的线程池
                ExecutorService flowPageThreadPool = WfcThreadPoolUtil.getFlowPageThreadPool();
                // 计数器，在异步任务执行完成之前，主线程等待
                CountDownLatch countDownLatch = new CountDownLatch(asyncTask.size());

                for (ExecuteFunction executeFunction : asyncTask) {
                    flowPageThreadPool.submit(new ExecuteFunctionThread(executeFunction,countDownLatch));
                }

                try {
                    // An interrupt while waiting becomes a RuntimeException, which the outer catch
                    // turns into the "loadMinorInfo Error" failure.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Sequential mode runs the tasks in list order on the calling thread, so an
                // exception in one task stops the rest and reaches the outer catch.
                for (ExecuteFunction executeFunction : asyncTask) {
                    executeFunction.execute();
                }
            }
            mainThreadStopWatch.stopWatch();
            result.put("params", params);
            timeConsumingData.put("mainThreadTimeConsuming", JSON.toJSON(mainThreadStopWatch.getTaskDetailInfo()));
            result.put("timeConsumingData", timeConsumingData);
        } catch (Exception e) {
            logger.error("-----> loadMinorInfo 接口异常：requestId = {}", requestViewParam == null ? null : requestViewParam.getRequestId(), e);
            return WeaResult.fail("loadMinorInfo Error");
        }
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> loadPrintTemplateInfo(Map<String, Object> requestParam) {
        Map<String, Object> result = new HashMap<>();
        // workflowId is read once here for LoadPrintTemplateParamCmd; the other commands receive
        // the raw request map.
        long workflowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));

        // 打印模板的流程表单
        result.put("formConfig", commandExecutor.execute(new GetPrintTemplateFormConfigCmd(requestParam, user)));

        // 基础信息
        result.put("wfInfo", commandExecutor.execute(new GetWorkflowInfoCmd(requestParam, user)));
        // 判断是否开启保密管理
        result.put("isOpenClassified", wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey()));
        // 通用数据
        result.put("commonParam", commandExecutor.execute(new LoadPrintTemplateParamCmd(workflowId, user)));
        return WeaResult.success(result);
    }

    @Override
    public Map<String, Object> loadDevExtendInfo(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = new HashMap<>();

        //-------------------------- 获取流程扩展组件配置 --------------------------
        result.put("extendComponent", commandExecutor.execute(new LoadExtendComponentCmd(requestViewParam, requestViewParam.getOtherParam(), user)));

        //-------------------------- 获取eCode节点信息 --------------------------
        result.put("eCodeInfo", commandExecutor.execute(new LoadECodeInfoCmd(requestViewParam, user)));
        return result;
    }

    @Override
    public WeaResult<Map<String, Object>> loadPathConfig(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = new HashMap<>();
        //获取全局配置
        result.put("globalConfig",commandExecutor.execute(new GetGlobalConfigCmd(requestViewParam)));
        //获取路径配置信息
        result.put("pathConfig",commandExecutor.execute(new GetPathConfigCmd(requestViewParam)));
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> getRightMenu(RequestViewParamEntity viewParam) {
        RequestRightMenuService rightMenuService = (RequestRightMenuService) ServiceUtil.getService(RequestRightMenuServiceImpl.class, user);
        return rightMenuService.getRightMenu(viewParam);
    }

    @Override
    public WeaResult<Map<String, Object>> getRightMenuExtendConfig(Map<String, Object> params) {
        // Comma-separated ids. Entries that convert to 0 or below are dropped, so "12,0,-3,7"
        // yields [12, 7].
        String[] menuIdsArr = DataTransUtil.null2String(params.get("menuIds")).split(",");
        List<Long> menuIds = Arrays.asList(menuIdsArr).stream().map((String menuid) -> {
            return DataTransUtil.getLongValue(menuid);
        }).filter((Long menuid) -> {
            return menuid > 0;
        }).collect(Collectors.toList());
        Map<String, Object> result = commandExecutor.execute(new GetRightMenuExtendConfigCmd(menuIds, user));
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> getSignInput(Map<String, Object> params) {
        long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0);
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")), 0);
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")), 0);
        // Each id defaults to 0, and any id at 0 fails the call with the original params attached
        // as data.
        if(workflowId == 0 || userCurrentNodeId == 0 || requestId == 0){ //必要的参数缺失 直接返回
            WeaResult weaResult = WeaResult.fail(I18nUtil.getMsg(66129L, "参数错误", user));
            weaResult.setData(params);
            return weaResult;
        }
        //调用commond方法
        return commandExecutor.execute(new GetNodeSignInputCmd(new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),user));
    }

    @Override
    public WeaResult<Object> getRequestLogBaseInfo(Map<String, Object> requestParamData) {
        return commandExecutor.execute(new GetViewLogNodeCmd(requestParamData, user));
    }

    @Override
    public WeaResult<Object> getRequestLog(Map<String, Object> requestParamData) {
        return commandExecutor.execute(new LoadRequestLogListCmd(requestParamData, user));
    }

    @Override
    public Map<String, Object> getRequestStatus(Map<String, Object> requestParamData) {
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(requestParamData.get("requestId")), 0L);
        boolean intervenePermission = false;
        try {
            // A failed monitor-permission call is logged and treated as no intervene permission.
            intervenePermission = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
        } catch (Exception e) {
            logger.error("RequestFlowPageServiceImpl调用list接口异常---", e);
        }
        String authStr = DataTransUtil.null2String(requestParamData.get("authStr"));
        String authSignatureStr = DataTransUtil.null2String(requestParamData.get("authSignatureStr"));
        // The identity fields feed the authority check together with the auth strings and the
        // whole parameter map.
        long identityId = DataTransUtil.getLongValue(DataTransUtil.null2String(requestParamData.get("identityId")));
        int identityType = DataTransUtil.getIntValue(DataTransUtil.null2String(requestParamData.get("identityType")));
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setAuthStr(authStr);
        viewParam.setAuthSignatureStr(authSignatureStr);
        viewParam.setIdentityId(identityId);
        viewParam.setIdentityType(identityType);
        viewParam.setOtherParam(requestParamData);
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        // Access is refused only when the user can neither view the request nor intervene in it.
        // The refusal is a plain map holding only a "msg" entry.
        if(!userAuth.isCanView() && !intervenePermission){
            Map<String, Object> apiData = new HashMap<>();
            apiData.put("msg", I18nUtil.getMsg(103415L, "无权限", user));
            return apiData;
        }
        return commandExecutor.execute(new GetRequestStatusCmd(requestParamData, user));
    }

    @Override
    public Map<String, Object> getRequestStatusCount(Map<String, Object> requestParamData) {
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(requestParamData.get("requestId")), 0L);
        boolean intervenePermission = false;
        try {
            // Same rule as getRequestStatus: a failed remote call means no intervene permission.
            intervenePermission = wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
        } catch (Exception e) {
            logger.error("RequestFlowPageServiceImpl调用list接口异常---", e);
        }
        String authStr = DataTransUtil.null2String(requestParamData.get("authStr"));
        String authSignatureStr = DataTransUtil.null2String(requestParamData.get("authSignatureStr"));
        long identityId = DataTransUtil.getLongValue(DataTransUtil.null2String(requestParamData.get("identityId")));
        int identityType = DataTransUtil.getIntValue(DataTransUtil.null2String(requestParamData.get("identityType")));
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setAuthStr(authStr);
        viewParam.setAuthSignatureStr(authSignatureStr);
        viewParam.setIdentityId(identityId);
        viewParam.setIdentityType(identityType);
        viewParam.setOtherParam(requestParamData);
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        // Refused only when neither view nor intervene permission holds, with a map carrying only
        // "msg".
        if(!userAuth.isCanView() && !intervenePermission){
            Map<String, Object> apiData = new HashMap<>();
            apiData.put("msg", I18nUtil.getMsg(103415L, "无权限", user));
            return apiData;
        }
        return commandExecutor.execute(new GetRequestStatusCountCmd(requestParamData, user));
    }

    @Override
    public Map<String, Object> getIntervention(Map<String, Object> requestParamData) {
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        Map<String, Object> resultMap = new HashMap<>();
        List<RequestFormEntity> requestFormEntityList = new ArrayList<>();
        long requestId = DataTransUtil.getLongValue(requestParamData.get("requestId"));
        requestParamDataEntity.setSrc("intervention");
        // Only the first current node is used for computing exits. With no current node the id
        // stays 0.
        List<CurrentNodeEntity> currentNodeEntityList = commandExecutor.execute(new GetAllCurrentNodeCmd(requestId, user));
        long userCurrentNodeId = 0;
        if(currentNodeEntityList.size() == 0){
            logger.info("-----> 当前节点为空! requestId = {}", requestId);
        } else {
            userCurrentNodeId = currentNodeEntityList.get(0).getNodeId();
        }
        RequestRuntimeDataEntity runtimeData = null;
        RequestFlowTempDataEntity flowTempData = null;
        try {
            //加载流程基础数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, userCurrentNodeId, user));
            runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamDataEntity);
            // 没有当前节点时，下一步为空
            if(userCurrentNodeId != 0L) {
                // Turns off flow log recording in the runtime data for this computation.
                runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
                //初始化流程上下文
                commandExecutor.execute(new InitFlowContextCmd(runtimeData));
                //获取节点所有的出口
                flowTempData = commandExecutor.execute(new GetNodeAllLinkCmd(runtimeData, userCurrentNodeId));
                //获取节点真实出口
                flowTempData = commandExecutor.execute(new GetNodeLinkCmd(runtimeData, flowTempData));
                //获取节点操作者等相关信息
                flowTempData = commandExecutor.execute(new GetNodeOperateCmd(runtimeData, flowTempData));
                //过滤下一节点操作者
                flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
                // When no operator qualifies, only the NODE_DESIGNATED_PERSON handling filters
                // again. Every other handle type keeps the empty operator result.
                if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
                    NodeExceptionHandleTypeEnum exceptionHandleType = commandExecutor.execute(new NodeExceptionHandleCmd(runtimeData, flowTempData));
                    switch (exceptionHandleType) {
                        case NODE_DESIGNATED_PERSON:
                            flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
                            if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
                                //节点没有找到合适的操作者
                                throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. Whether data is returned depends only on
            // runtimeData having been created.
            logger.error("-----> 获取干预出口失败! requestId = {}", requestId, e);
        }
        // runtimeData is null only when loading the common data or building the runtime data
        // failed. In that case the map comes back without a "data" key.
        if(runtimeData != null){
            logger.info(requestId + "干预加载下一节点耗时情况:" + JSONObject.toJSONString(runtimeData.getRequestFlowLogs()));
            long t1 = System.currentTimeMillis();
            // 没有当前节点时，下一步为空
            if(userCurrentNodeId == 0L){
                runtimeData.setUserCurrentNode(null);
            }
            requestFormEntityList = commandExecutor.execute(new GetInterventionCmd(runtimeData, flowTempData, user, currentNodeEntityList));
            long t2 = System.currentTimeMillis();
            logger.info(requestId + "干预解析返回数据耗时:" + (t2-t1));
            resultMap.put("data", requestFormEntityList);
        }
        return resultMap;
    }

    @Override
    public Map<String, Object> getInterventionUsers(Map<String, Object> requestParamData) {
        Map<String, Object> resultMap = new HashMap<>();
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        long requestId = DataTransUtil.getLongValue(requestParamData.get("requestId"));
        long nodeId = DataTransUtil.getLongValue(requestParamData.get("nodeId"));
        requestParamDataEntity.setSrc("intervention");
        // Starts empty so that GetInterventionUsersCmd below always receives a value, even when
        // the computation fails early.
        RequestFlowTempDataEntity flowTempData = new RequestFlowTempDataEntity();
        try {
            //加载流程基础数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
            //初始化运行参数
            RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParamDataEntity);
            runtimeData.getFlowLogRuntimeData().setNeedRecord(false);
            //获取干预节点数据
            flowTempData = commandExecutor.execute(new GetTargetNode4InterventionCmd(flowTempData, requestCommonEntity, nodeId, user));
            //获取节点操作者数据
            flowTempData = commandExecutor.execute(new GetNodeOperateCmd(runtimeData, flowTempData));
            flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
            // Same rule as getIntervention: only NODE_DESIGNATED_PERSON filters the operators a
            // second time.
            if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
                NodeExceptionHandleTypeEnum exceptionHandleType = commandExecutor.execute(new NodeExceptionHandleCmd(runtimeData, flowTempData));
                switch (exceptionHandleType) {
                    case NODE_DESIGNATED_PERSON:
                        flowTempData = commandExecutor.execute(new OperatorFilterCmd(runtimeData, flowTempData, user));
                        if (!RequestFlowUtil.judgeNodeHasQualifiedOperators(flowTempData.getNodeFilteredOperates())) {
                            //节点没有找到合适的操作者
                            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
                        }
                        break;
                    default:
                        break;
                }
            }
            List<RequestFlowLogEntity> flowLogEntityList = runtimeData.getRequestFlowLogs();
            // flowLogs is present only when the whole computation succeeds; data is added in every
            // case.
            resultMap.put("flowLogs", flowLogEntityList);
        } catch (Exception e){
            logger.error("-----> 获取干预操作者失败! requestId = {}", requestId, e);
        }
        resultMap.put("data", commandExecutor.execute(new GetInterventionUsersCmd(flowTempData, user)));
        return resultMap;
    }

    /**
     * 我的待办流程：全部设置已阅
     */
    @Override
    public WeaResult<Object> viewedTodoAllRequest(Map<String, Object> requestParamData){
        return commandExecutor.execute(new ViewedAllTodoReqeustCmd(requestParamData, user));
    }
    @Override
    public WeaResult<Object> updateReqInfo(Map<String, Object> requestParamData){
        WeaResult<Object> result = commandExecutor.execute(new UpdateReqInfoCmd(requestParamData, user));
        // Runs after the update. A non-null result is submitted through the runtime service, and
        // the update's own result is returned either way.
        RequestParamDataEntity paramData = commandExecutor.execute(new JudgeSubmitLoopUpNodeCmd(requestParamData, user));
        if(paramData != null){
            RequestRuntimeService runtimeService = (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class,user);
            runtimeService.submitRequest(paramData);
        }
        return result;
    }

    @Override
    public WeaResult<Object> loadRejectApplyInfo(Map<String, Object> requestParamData) {
        RejectApplyEntity rejectApplyEntity = commandExecutor.execute(new GetRejectApplyInfoCmd(requestParamData, user));
        // Sign input data is attached only when reject apply info exists. A null entity is still
        // returned as success.
        if(rejectApplyEntity != null){
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(DataTransUtil.getLongValue(requestParamData.get("requestId")));
            viewParam.setUserCurrentNodeId(DataTransUtil.getLongValue(requestParamData.get("userCurrentNodeId")));
            rejectApplyEntity.setSignInputData(commandExecutor.execute(new GetUserCurrentCommentCmd(rejectApplyEntity, RequestLogTypeEnum.REJECT_APPLY, user)));
        }
        return WeaResult.success(rejectApplyEntity);
    }

    @Override
    public WeaResult<Object> ETDataTransfer(long requestId,WeaUser currentUser){
        // When the transfer util is not present, reports success with an empty string and does no
        // transfer.
        if(etRequestTransferMainUtil!=null) {
            boolean flag = etRequestTransferMainUtil.executeTransfer(user, requestId);
            return flag? WeaResult.success(flag):WeaResult.fail("");
        }
        return WeaResult.success("");
    }

    @Override
    public WeaResult<Object> ECDataTransfer(long requestId,WeaUser currentUser){
        // Same rule as ETDataTransfer, using the ec transfer.
        if(etRequestTransferMainUtil!=null) {
            boolean flag = etRequestTransferMainUtil.executeTransfer_ec(user, requestId);
            return flag? WeaResult.success(flag):WeaResult.fail("");
        }
        return WeaResult.success("");
    }

    /***
     * 获取目标节点操作者
     */
    @Override
    public Map<String, Object> getTargetNodeOperators(RequestBaseParamEntity requestBaseParam) {
        return commandExecutor.execute(new GetTargetNodeAllOperatorCmd(requestBaseParam, user));
    }

    /***
     * 新建关联事项的设置
     */
    @Override
    public CardDetailForm loadRelateMatter(Map<String, Object> requestParamData) {
        return commandExecutor.execute(new GetRelateMatterCmd(requestParamData, user));
    }

    /***
     * 获取节点操作者
     */
    @Override
    public Map<String, Object> getAllOperators(RequestBaseParamEntity requestBaseParam) {
        return commandExecutor.execute(new GetAllOperatorsCmd(requestBaseParam, user));
    }

    @Override
    public RequestBaseInfoEntity getRequestInfo(RequestViewParamEntity viewParam){
        RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.
                getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
        // Returns null rather than a failure when the user cannot view the request.
        if (!authData.isCanView()){
            return null;
        }
        return commandExecutor.execute(new LoadRequestDataCmd(viewParam.getRequestId(), user));
    }

    @Override
    public List<RequestBaseInfoEntity> batchGetRequestInfo(List<Long> requestIds) {
        return commandExecutor.execute(new BatchLoadRequestDataCmd(requestIds, user));
    }

    @Override
    public List<RequestBaseInfoEntity> batchGetRequestInfoByWfIds(List<Long> wfIds, Integer pageNo, Integer pageSize) {
        return null;
    }

    @Override
    public List<RequestMsgSendLogEntity> getMsgSendLog(Map<String, Object> requestParam){
        return commandExecutor.execute(new GetMsgSendLogCmd(user, requestParam));
    }

    @Override
    public WeaResult<Map<String, Object>> loadTestFlowInfo(RequestViewParamEntity viewParam) {
        // Authority here is checked by request id alone.
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam.getRequestId(), user);
        if (!userAuth.isCanView()) {
            return WeaResult.fail(I18nUtil.getMsg(103415L, "无权限", user));
        }
        Map<String, Object> result = commandExecutor.execute(new GetTestFlowInfoCmd(viewParam, user));
        return WeaResult.success(result);
    }

    @Override
    public WeaResult shareApply(Map<String, Object> requestParam) {
        boolean isSend = sendMsgService.sendShareApplyMsg(DataTransUtil.getLongValue(requestParam.get("requestId")),user);
        if(isSend){
            return WeaResult.success(I18nUtil.getMsg(180708L, "申请成功", user));
        }
        return WeaResult.fail(I18nUtil.getMsg(180782L, "申请失败", user));
    }

    @Override
    public WeaResult getEmailIsPay(Map<String, Object> requestParam) {
        return commandExecutor.execute(new VerifyEmailIsPayCmd(user));
    }

    @Override
    public WeaResult saveOperateLog(Map<String, Object> requestParam) {
        return commandExecutor.execute(new SaveOperationLogCmd(requestParam,user));
    }

    @Override
    public WeaResult getUserIsHaveSubordinate(Map<String, Object> requestParam) {
        List<WeaUser> users = OrgUtil.getDirectBelongUser(user.getUserId());
        // Success only when the user has at least one direct subordinate. A null or empty list
        // fails; both outcomes carry empty data.
        if(users!=null && users.size()>0) {
            return WeaResult.success("");
        }
        return WeaResult.fail("");
    }

    @Override
    public RequestOperationResultEntity verifyWithDrawRight(RequestParamDataEntity requestParamDataEntity, WeaUser user) {
        return null;
    }

    @Override
    public Map<String, Object> getIsHaveMattersGroup(Map<String, Object> requestParam){
        return commandExecutor.execute(new JudgeMattersGroupIsExistCmd(requestParam,user));
    }

    @Override
    public WeaResult<String> createMattersGroup(Map<String, Object> requestParam){
        return commandExecutor.execute(new CreateMattersGroupCmd(requestParam,user));
    }

    private void addDefaultShare(Long requestId,Long workflowId){
        // Best effort: any exception from the remote share call is logged at info level and
        // swallowed.
        try{
            wflRequestShareRest.addDefaultShare(requestId,workflowId,user.getUserId());
        }catch(Exception ex){
            logger.info("--->默认共享添加失败",ex);
        }
    }

    // 获取异步提交失败数据
    @Override
    public Map<String, Object> getAsyncSubmitFailData(Map<String, Object> requestParam) {
        return commandExecutor.execute(new GetAsyncSubmitFailDataCmd(user, requestParam));
    }

    /**
     * 加载评论相关设置：评论配置、评论页签显示、通知人员范围及转发权限
     */
    @Override
    public WfpCommentConfigDto loadCommentSetInfo(RequestViewParamEntity viewParam) {

        //流程页面：直接传递的时候没有workflowId ：获取请求信息
        if (DataTransUtil.getLongValue(Long.valueOf(viewParam.getRequestId())) > 0) {
            RequestBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetRequestInfoCmd(Long.valueOf(viewParam.getRequestId()), user.getTenantKey()));
            if (baseInfoEntity == null) {
                return new WfpCommentConfigDto();
            }
            viewParam.setWorkflowId(baseInfoEntity.getWorkflowId());
        }

        //-------------------------- 获取评论配置信息 --------------------------
        WfpCommentConfigDto wfpCommentConfigDto = commandExecutor.execute(new GetCommentConfigCmd(user, viewParam));

        // 获取用户权限
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);

        //是否显示评论页签
        wfpCommentConfigDto.setShowCommentTabs(commandExecutor.execute(new JudgeCommentTabShowCmd(userAuth, viewParam, user)));

        //设置通知人员范围
        wfpCommentConfigDto.setInformHrmRange(
                DataTransUtil.getIntValue(
                        DataTransUtil.null2String(
                                ((Map<?, ?>) Optional.ofNullable(
                                        ((Map<?, Map<String, Object>>) commandExecutor.execute(
                                                new GetSignConfigsCmd(String.valueOf(viewParam.getWorkflowId()), user)))
                                                .get(Long.valueOf(viewParam.getWorkflowId())))
                                        .orElse(new HashMap<>(0))).get("informHrmRange")
                        )
                        , 0));
        //验证是否有流程转发权限
        RequestForwardService forwardService = (RequestForwardService) ServiceUtil.getService(RequestForwardServiceImpl.class, user);
        wfpCommentConfigDto.setForwardRight(forwardService.verifyForwardRight(userAuth, user));
        return wfpCommentConfigDto;
    }

    @Override
    public WeaResult<Map<String, ResponseFormLogEntity>> loadFormLog(RequestFormLogEntity formLog) {
        //加载表单日志的控件唯一值
        List<String> componentKeys = formLog.getComponentKeys();
        Map<String, ResponseFormLogEntity> formLogMap = null;
        //验证当前用户是否有流程查看权限
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(formLog.getRequestId());
        viewParam.setUserCurrentNodeId(formLog.getUserCurrentNodeId());
        viewParam.setAuthStr(DataTransUtil.null2String(formLog.getAuthStr()));
        viewParam.setAuthSignatureStr(DataTransUtil.null2String(formLog.getAuthSignatureStr()));
        // A null otherParam becomes an empty map before authority is verified.
        viewParam.setOtherParam(Optional.ofNullable(formLog.getOtherParam()).orElse(new HashMap<>()));
        RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(viewParam, user);
        // Without view authority the call still succeeds, with null data rather than a failure.
        if(!userAuth.isCanView()){
            return WeaResult.success(formLogMap);
        }

        // Three paths by key count. None or null loads every form log to be shown, more than 10
        // uses the threaded loader, and 1 to 10 load in one pass. For example, 11 keys go to the
        // threaded loader and 10 do not.
        if (componentKeys == null || componentKeys.size() == 0) {
            //没有传控件唯一值 去获取所有需要展示的表单日志
            formLogMap = commandExecutor.execute(new LoadRequestAllFormLogThreadCmd(user, formLog, userAuth));
        } else if (componentKeys.size() > 10) {
            //传递的控件唯一值较多需要使用多线程获取
            formLogMap = commandExecutor.execute(new LoadRequestFormLogThreadCmd(user, formLog, userAuth));
        } else {
            //单次获取
            formLogMap = commandExecutor.execute(new LoadRequestFormLogCmd(user, formLog, userAuth));
        }
        return WeaResult.success(formLogMap);
     }

    @Override
    public Map<String, Object> loadAllViewNode(RequestViewParamEntity viewParam){
        Map<String, Object> apiData = new HashMap<>();
        //是否显示节点切换按钮
        boolean isShowNodeSwitch = commandExecutor.execute(new JudgeShowNodeSwitchCmd(viewParam, user));
        apiData.put("isShowNodeSwitch", isShowNodeSwitch);
        //流程查看权限验证
        RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.
                getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
        apiData.put("userAuth", userAuth);
        if(!userAuth.isCanView()){
            return apiData;
        }
        //解析所有可查看节点
        return commandExecutor.execute(new ParseAllViewNodeCmd(viewParam, userAuth, apiData));
    }

    @Override
    public WeaResult<Object> getNextNodeContent(RequestViewParamEntity viewParam) {
        return commandExecutor.execute(new GetAfterSubmitShowInfoCmd(viewParam, user));
    }

    @Override
    public WeaResult<Object> getSignCommentCondition(RequestViewParamEntity viewParam) {
        return commandExecutor.execute(new GetSignCommentConditionCmd(viewParam, user));
    }

    @Override
    public WeaResult<Map<String, Object>> loadSignInputInfo(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = new HashMap<>();
        try {
            //验证当前用户是否有流程查看权限
            RequestUserAuthorityDataEntity userAuth = this.fillParamAndVerifyAuth(requestViewParam);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
            }
            WfpSignInputConfigDto signInputConfig = commandExecutor.execute(new GetSignConfigCmd(user, requestViewParam.getWorkflowId(), requestViewParam.getUserCurrentNodeId(), requestViewParam.getRequestId()));
            result.put("signInputCfg", signInputConfig);
            // The current comment is loaded as SAVE type. Any failure returns a generic error
            // rather than partial data.
            result.put("signInputData", commandExecutor.execute(new GetUserCurrentCommentCmd(requestViewParam, RequestLogTypeEnum.SAVE, user)));
        } catch (Exception e) {
            logger.error("loadSignInputInfo--err", e);
            return WeaResult.fail("loadSignInputInfo Error");
        }
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Map<String, Object>> loadWaterMarkInfo(RequestViewParamEntity requestViewParam) {
        Map<String, Object> result = new HashMap<>();
        try {
            //验证当前用户是否有流程查看权限
            RequestUserAuthorityDataEntity userAuth = this.fillParamAndVerifyAuth(requestViewParam);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
            }
            // The watermark data is loaded only after view authority passes. Any failure returns a
            // generic error.
            result.put("waterMarkData", commandExecutor.execute(new GetWaterMarkDataCmd(requestViewParam.getRequestId(), requestViewParam.getWorkflowId(), user)));
        } catch (Exception e) {
            logger.error("loadWaterMarkInfo--err", e);
            return WeaResult.fail("loadWaterMarkInfo Error");
        }
        return WeaResult.success(result);
    }

    @Override
    public Map<String, Object> getFlowInfo(RequestViewParamEntity viewParam) {
        // The workflow id is looked up from the request only when the caller sent none or a
        // non-positive one.
        if (viewParam.getWorkflowId() <= 0){
            //获取请求数据信息
            RequestBaseInfoEntity baseInfoEntity = commandExecutor.execute(new GetRequestInfoCmd(
                    Long.valueOf(viewParam.getRequestId()), user.getTenantKey()));
            if (baseInfoEntity == null) {
                return new HashMap<>();
            }
            viewParam.setWorkflowId(baseInfoEntity.getWorkflowId());
        }
        //获取流程基础信息
        return commandExecutor.execute(new GetFlowInfoCmd(viewParam, user));
    }

    @Override
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long requestId, Long nodeId){
        return commandExecutor.execute(new GetFormLogNodeConfigCmd(requestId, nodeId, user));
    }

    @Override
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long requestId, Long nodeId, Integer isTest, Long testOperateUserId, Long testWorkflowId){
        return commandExecutor.execute(new GetFormLogNodeConfigCmd(requestId, nodeId, isTest, testOperateUserId, testWorkflowId, user));
    }

    @Override
    public RequestAssignedResultEntity getRequestAssignedLog(Long requestId, Long nodeId, Integer isMobile){
        return commandExecutor.execute(new GetRequestAssignedCmd(requestId, nodeId, user, isMobile));
    }


    @Override
    public boolean setReqSeclevelCache(long requestId, int seclevel) {
        // The key is the request id as a string, so 123 becomes "123". The expiry is 60 * 60 * 24
        // = 86400.
        return baseCache.set("WORKFLOW_CORE", "REQUEST_SEC_LEVEL", requestId + "", seclevel, 60 * 60 * 24);
    }


    @Override
    public WeaResult<Map<Long, Map<String, Object>>> getSignConfigs(String workflowIds) {
        try {
            // Throwable, not only Exception, is caught, so errors from the command also become a
            // failure result.
            return WeaResult.success(commandExecutor.execute(new GetSignConfigsCmd(workflowIds, user)));
        } catch (Throwable e) {
            logger.error("-----> 批量获取签字意见设置异常：", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }

    @Override
    public WeaResult getUrgeConfig(Long requestId) {
        try {
            // Throwable is caught here as well, so any error becomes a failure result instead of
            // propagating.
            return WeaResult.success(commandExecutor.execute(new GetUrgeConfigCmd(requestId, user)));
        } catch (Throwable e) {
            logger.error("-----> 获取催办相关设置异常：", e);
            return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", OrgUtil.getCurrentUser()));
        }
    }
}
