/*
 * Builds the operate (right-click) menu for a workflow request page. It loads the menus configured
 * on a node, drops each one the current user may not use, applies the layout hide settings and
 * feedback filtering, then formats the rest for the page. For an existing request, getRightMenu
 * loads common request data and view authority first. It then splits the menus into three groups
 * that are checked in parallel on the flow-page pool, and the ids of rejected menus go into a
 * shared set that is applied only after all tasks finish. The create page uses a fixed whitelist
 * instead, and judgeBtnRight holds the per-type decision used both by the request page and by
 * getSpecifiedOperateMenuByMenuType, which rechecks chosen menu types for a user outside a page
 * load.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperatorRightEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.RequestRightMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.circulate.JudgeCirculateBackBtnRightCmd;
import com.zalmevel.workflow.core.cmd.circulate.JudgeCirculateRepBtnRightCmd;
import com.zalmevel.workflow.core.cmd.consulTurnTodo.JudgeConsulTurnTodoBtnRightCmd;
import com.zalmevel.workflow.core.cmd.customCreateFlow.JudgeCreateFlowBtnRightCmd;
import com.zalmevel.workflow.core.cmd.customCreateMsg.JudgeCreateMsgBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.addMinus.JudgeAddMinusRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRejectApplyCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifySuperviseRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyUserCreateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyWatchAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyWithDrawRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.consul.VerifyConsulBackRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.consul.VerifyConsulOverCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.consul.VerifyConsulReplyCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.consul.VerifyConsulRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.GetCreateNodeOperateMenuCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.GetGlobalMenuConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.GetNodeOperateBtnCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAddStepRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAgentBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAnnotationBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAppendRemarkBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeCCBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeCreateNodeAddStepRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeCustomBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeDelBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeDocCompareRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeDraftOpinionLogRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeFieldPermissionCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeFinishTodoBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeFormLogBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeImpExpDetailRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeMettersBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeModifyCommentCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeRecoverTodoBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeRejectBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeRequestImportBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeReservedOpinionsBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeRightBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeSubmitBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeSubmitToRejectNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeTriggerSubwfBtnCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.ParseToFlowPageRightMenuCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.RightFeedBackMenuFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadRequestDelMenuCmd;
import com.zalmevel.workflow.core.cmd.flow.view.LoadSuperviseMenuCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.JudgeFlowCancelBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.JudgeFlowOpenBtnRightCmd;
import com.zalmevel.workflow.core.cmd.flowSCO.JudgeFlowStopBtnRightCmd;
import com.zalmevel.workflow.core.cmd.forward.JudgeForwardBackBtnRightCmd;
import com.zalmevel.workflow.core.cmd.overtime.JudgeCirculateOvertimeBtnRightCmd;
import com.zalmevel.workflow.core.cmd.supervise.JudgeSuperviseBtnRightCmd;
import com.zalmevel.workflow.core.cmd.turntodo.JudgeTurnTodoBtnRightCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestCirculateService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.RequestRightMenuService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.services.impl.intervene.RequestInterveneServiceImpl;
import com.zalmevel.workflow.core.services.intervene.RequestInterveneService;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/*
 * <p>节点操作菜单参数初始化入口类</p>
 */
public class RequestRightMenuServiceImpl extends WeaService implements RequestRightMenuService {

    /**
     * One static logger serves both menu-building error paths; failures are logged with request
     * id, user id and tenant key, and non-flow exceptions also get their stack trace.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestRightMenuServiceImpl.class);

    /**
     * Remote path-definition service; only filterMenu(list) uses it, to fetch the per-module
     * layout settings that hide top menus and more menus.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Remote monitor service; loadRequestMonitorPermission queries it for one user's monitor
     * permissions on one request.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    /**
     * Remote parallel-shunt config service; getSpecifiedOperateMenuByMenuType uses it to attach a
     * missing shunt config to the request path in the fork-middle case.
     */
    @RpcReference(group = "workflow_engine")
    private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;
    // 外部表单打开时允许展示的菜单类型，配置为 all 时不过滤
    @Value("${weaver.workflow.externalForm.openCompMenuTypes:SUBMIT,AGREE,VERIFY,REJECT,FORWARD,FORWARD_BACK,TAKE_BACK,TURNTODO,ADD_OPERATOR,TAKE_BACK,ARICHIVE}")
    private String openCompMenuTypes;

    /**
     * Returns the operate menu for a request page, delegating to getCreatePageRightMenu when
     * viewParam marks a create page. The steps depend on each other in order: common data feeds
     * the view-authority check, whose current node selects the node menus, which are then
     * permission-filtered, adjusted for deleted or supervise views, hidden by layout config,
     * feedback-filtered and formatted. On success apiData holds userAuth, requestId, rightMenus,
     * nodeMenuConfig, globalMenuConfig, timing entries and any side data written by permission
     * checks, such as forceBackOperate. Any exception becomes a failed result that carries the
     * exception type's description.
     */
    @Override
    public WeaResult<Map<String, Object>> getRightMenu(RequestViewParamEntity viewParam) {
        if (viewParam.isCreate()) { // 创建页面
            return this.getCreatePageRightMenu(viewParam);
        }
        // 多个线程并发写入，需使用线程安全的容器
        Map<String, Object> apiData = Collections.synchronizedMap(new HashMap<>());
        // Logs the whole view parameter, serialized as JSON, at info level on every non-create
        // call.
        logger.info("~~jhy~getRightMenu~~~" + JSON.toJSONString(viewParam));
        // The stopwatch records named phases (selectBaseData, verifyAuth, selectNodeData,
        // nodeMenus, other); its detail is stored under timeConsuming on both the success and the
        // failure path.
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("selectBaseData");
        try {
            // 1. 获取流程基础数据
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(
                    new LoadRequestCommonDataCmd(viewParam.getRequestId(), viewParam.getUserSpecifiedNodeId(), this.user
                            , viewParam.getOtherParam()));
            // Stored on viewParam because filterMenu reads the common entity from viewParam for
            // its stop-flow check, instead of taking it as a separate argument.
            viewParam.setRequestCommonEntity(requestCommonEntity);

            // 2.获取流程用户权限
            stopWatch.startWatch("verifyAuth");
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
            RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(viewParam);
            // userAuth is stamped with request id, workflow id and user because several permission
            // commands, such as JudgeRejectBtnRightCmd, receive only userAuth.
            userAuth.setRequestId(requestCommonEntity.getRequestId());
            userAuth.setWorkflowId(requestCommonEntity.getWorkflowId());
            userAuth.setUser(this.user);
            apiData.put("userAuth", userAuth);
            apiData.put("requestId", requestCommonEntity.getRequestId());
            // A user without view authority gets a failed result with a localized message and no
            // menus; the entries already put into apiData are not returned.
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", this.user));
            }

            // 3. 获取流程操作按钮信息,并过滤掉权限不符合条件的按钮
            stopWatch.startWatch("selectNodeData");
            // The menus come from the node the authority check found for this user, which is
            // copied onto the common entity so that later checks reading either object see the
            // same node.
            requestCommonEntity.setUserCurrentNode(userAuth.getUserCurrentNode());
            Map<String, Object> nodeMenuInfoMap = commandExecutor.execute(new GetNodeOperateBtnCmd(new WfBaseParamEntity(requestCommonEntity.getWorkflowId(), requestCommonEntity.getUserCurrentNode().getId(), viewParam.getRequestId()), this.user));
            // The command returns a map, and only its nodeMenus entry is used here, through an
            // unchecked cast to a list of menu entities.
            List<WfpNodeMenuEntity> nodeMenus = (List<WfpNodeMenuEntity>) nodeMenuInfoMap.get("nodeMenus");
            // nodeMenuConfig is a copy taken before any filtering, so it keeps every configured
            // menu for the response and for RightFeedBackMenuFilterCmd, while nodeMenus is
            // narrowed in place from here on.
            List<WfpNodeMenuEntity> nodeMenuConfig = new ArrayList<>();
            nodeMenuConfig.addAll(nodeMenus);
            // Applies the external-form whitelist in place; it changes nothing unless otherParam
            // has isOpenComp equal to the string "true".
            filterOpenCompMenu(nodeMenus, viewParam);

            // This list stays empty and is handed to the slow and other groups; only the special
            // group loads real monitor permissions.
            List<RequestMonitorPermissionTypeEnum> monitorPermission = new ArrayList<>();
            stopWatch.startWatch("nodeMenus");
            // The module type is read on the request thread and captured by each task below, which
            // then sets it on its own pool thread.
            ModuleType moduleType = ModuleUtil.getModuleType();
            List<CompletableFuture> futures = new ArrayList<>();
            // Ids of menus that fail their check, added by all three tasks at once, hence a
            // synchronized set. Menus are removed by id after the join rather than from inside the
            // tasks.
            Set<Long> delMenuIds = Collections.synchronizedSet(new HashSet<>());
            // 暂停，作废，启用
            List<WfpNodeMenuEntity> specialNodeMenus = nodeMenus.stream().filter(item -> BoolTransUtil.toBool(item.getUseable())
                    && (item.getMenutype() == WfpMenuType.STOP || item.getMenutype() == WfpMenuType.CANCEL || item.getMenutype() == WfpMenuType.OPEN)).collect(Collectors.toList());
            // Task for usable STOP, CANCEL and OPEN menus. It loads monitor permission for just
            // these menus, checks each one against it and stores its timing as
            // timeConsuming-special.
            futures.add(CompletableFuture.runAsync(() -> {
                // Sets the captured module type in this pool thread's context before any check
                // runs on it.
                WfThreadLocalContext.setCurrentModuleType(moduleType);
                WfcStopWatch tempStopWatch = WfcStopWatch.initAndStart("loadMonitorPermission");
                List<RequestMonitorPermissionTypeEnum> permission = this.loadRequestMonitorPermission(specialNodeMenus, viewParam.getRequestId());
                filterMenu(specialNodeMenus, tempStopWatch, permission, userAuth, apiData, viewParam, delMenuIds, "special");
                apiData.put("timeConsuming-special", tempStopWatch.getTaskDetailInfo());
            }, WfcThreadPoolUtil.getFlowPageThreadPool()));

            // Everything not in the special group, including unusable STOP, CANCEL and OPEN menus.
            // For example, [SUBMIT usable, STOP usable, STOP unusable, TAKE_BACK usable] gives
            // special [STOP usable], slow [TAKE_BACK] and other [SUBMIT, STOP unusable], and
            // filterMenu then rejects the unusable STOP because its useable flag is false.
            List<WfpNodeMenuEntity> tempFilterNodeMenus = nodeMenus.stream().filter(item
                            -> !(BoolTransUtil.toBool(item.getUseable())
                            && (item.getMenutype() == WfpMenuType.STOP || item.getMenutype() == WfpMenuType.CANCEL || item.getMenutype() == WfpMenuType.OPEN)
                    )
            ).collect(Collectors.toList());

            // These menu types form the slow group, so that their checks run in a task of their
            // own alongside the remaining types.
            Set<WfpMenuType> slowNodeType = Arrays.asList(
                    WfpMenuType.IMPORT,
                    WfpMenuType.TAKE_BACK,
                    WfpMenuType.SUPERVISE,
                    WfpMenuType.CIRCULATE,
                    WfpMenuType.APPEAL
            ).stream().collect(Collectors.toSet());
            // slowNodeMenu and otherNodeMenus split tempFilterNodeMenus by membership in
            // slowNodeType, so every menu lands in exactly one of the three groups.
            List<WfpNodeMenuEntity> slowNodeMenu = tempFilterNodeMenus.stream().filter(item -> slowNodeType.contains(item.getMenutype())).collect(Collectors.toList());
            List<WfpNodeMenuEntity> otherNodeMenus = tempFilterNodeMenus.stream().filter(item -> !slowNodeType.contains(item.getMenutype())).collect(Collectors.toList());

            // Each group has its own stopwatch, created here on the request thread and then used
            // only inside its task; its detail is stored as timeConsuming-1 or timeConsuming-2.
            WfcStopWatch tempStopWatch1 = WfcStopWatch.initAndStart("btn-1-start");
            futures.add(CompletableFuture.runAsync(() -> {
                WfThreadLocalContext.setCurrentModuleType(moduleType);
                // The group label goes into every phase name, for example btn-1-<type title>-<menu
                // title>, so the timings of the three groups can be told apart.
                filterMenu(slowNodeMenu, tempStopWatch1, monitorPermission, userAuth, apiData, viewParam, delMenuIds, String.valueOf(1));
                apiData.put("timeConsuming-1", tempStopWatch1.getTaskDetailInfo());
            }, WfcThreadPoolUtil.getFlowPageThreadPool()));

            WfcStopWatch tempStopWatch2 = WfcStopWatch.initAndStart("btn-2-start");
            futures.add(CompletableFuture.runAsync(() -> {
                WfThreadLocalContext.setCurrentModuleType(moduleType);
                filterMenu(otherNodeMenus, tempStopWatch2, monitorPermission, userAuth, apiData, viewParam, delMenuIds, String.valueOf(2));
                apiData.put("timeConsuming-2", tempStopWatch2.getTaskDetailInfo());
            }, WfcThreadPoolUtil.getFlowPageThreadPool()));

            // Blocks until all three tasks finish. A failure inside a task surfaces here wrapped
            // in ExecutionException, which is not a RequestFlowException, so it is reported as
            // OTHER_EXCEPTION. judgeBtnRight already turns its own exceptions into false.
            CompletableFuture.allOf(futures.stream().toArray(CompletableFuture[]::new)).get();

            // Removal happens once, on the request thread after the join, against the full list;
            // every menu whose id is in delMenuIds is dropped.
            for (Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator(); it.hasNext(); ) {
                WfpNodeMenuEntity nodeMenu = it.next();
                if (delMenuIds.contains(nodeMenu.getId())) {
                    it.remove();
                }
            }

            // The remaining steps are timed under the single phase name other.
            stopWatch.startWatch("other");
            // 4. 已删除流程的菜单处理
            if (requestCommonEntity.isRequestDel()) {
                commandExecutor.execute(new LoadRequestDelMenuCmd(nodeMenus, this.user, requestCommonEntity));
            }
            // For a supervise view the list is replaced by the command's result rather than edited
            // in place.
            if (viewParam.getAuthType() == RequestViewAuthorityTypeEnum.SUPERVISE) {
                nodeMenus = commandExecutor.execute(new LoadSuperviseMenuCmd(nodeMenus, this.user, requestCommonEntity));
            }

            // 5. 根据配置过滤菜单
            filterMenu(nodeMenus);

            // 6. 获取右键反馈相关配置
            nodeMenus = commandExecutor.execute(new RightFeedBackMenuFilterCmd(nodeMenuConfig, nodeMenus, this.user));

            // 7. 格式化成前端展示菜单数据项
            List<RequestRightMenuEntity> flowPageRightMenus = commandExecutor.execute(new ParseToFlowPageRightMenuCmd(nodeMenus, this.user));
            // rightMenus is formatted from the filtered list, while nodeMenuConfig sends the
            // unfiltered copy taken before filtering.
            apiData.put("rightMenus", flowPageRightMenus);
            apiData.put("nodeMenuConfig", nodeMenuConfig);
            // The global menu config depends only on the mobile flag and the user, not on the
            // request.
            apiData.put("globalMenuConfig", commandExecutor.execute(new GetGlobalMenuConfigCmd(viewParam.isMobile(), this.user)));

        } catch (Exception e) {
            // Defaults to OTHER_EXCEPTION. A RequestFlowException supplies its own type and is
            // logged without a stack trace; any other exception is logged with one. Either way the
            // caller gets only the type's description.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("getRightMen requestid：{}  userId:{},tenantKey:{},exceptionType:{}", viewParam.getRequestId(), this.user.getUserId(), this.user.getTenantKey(), exceptionType);
            } else {
                logger.error("getRightMen requestid:{}  userId:{},tenantKey:{}", viewParam.getRequestId(), this.user.getUserId(), this.user.getTenantKey(), e);
            }
            apiData.put("timeConsuming", stopWatch.getTaskDetailInfo());
            return WeaResult.fail(exceptionType.getDesc());
        }
        apiData.put("timeConsuming", stopWatch.getTaskDetailInfo());
        return WeaResult.success(apiData);
    }

    /**
     * Checks each menu of one group and records the ids that fail in delMenuIds, without touching
     * the group list. A menu passes only if its useable flag is true, the stop-flow settings allow
     * its type to show, and judgeBtnRight returns true; when either of the first two fails,
     * judgeBtnRight is not called. The count argument labels this group's stopwatch phases.
     */
    private void filterMenu(List<WfpNodeMenuEntity> nodeMenus, WfcStopWatch stopWatch,
                            List<RequestMonitorPermissionTypeEnum> monitorPermission, RequestUserAuthorityDataEntity userAuth,
                            Map<String, Object> apiData, RequestViewParamEntity viewParam, Set<Long> delMenuIds, String count) {
        for (Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator(); it.hasNext(); ) {
            WfpNodeMenuEntity nodeMenu = it.next();
            WfpMenuType menuType = nodeMenu.getMenutype();
            stopWatch.startWatch("btn-" + count + "-" + menuType.getTitle() + "-" + nodeMenu.getTitle());
            boolean btnRight = false;
            // 根据停止流程的配置判断按钮是否可以展示
            if (BoolTransUtil.toBool(nodeMenu.getUseable()) && StopFlowUtil.stopCanShow(viewParam.getRequestCommonEntity().getRequestBaseInfo(), menuType)) {
                btnRight = this.judgeBtnRight(nodeMenu, userAuth, viewParam.getRequestCommonEntity(), monitorPermission, apiData, viewParam);
            }
            if (!btnRight) {
                delMenuIds.add(nodeMenu.getId());
            }
        }
    }

    /**
     * Removes, in place, every menu whose enum constant name is missing from the comma-separated
     * openCompMenuTypes setting. This happens only for an external-form open (otherParam
     * isOpenComp equal to "true") and only when the setting is non-null and not exactly "all".
     * Names are compared exactly, with no trimming, so a setting of "SUBMIT, AGREE" keeps SUBMIT
     * but not AGREE. With the default setting a PRINT menu is removed and a FORWARD menu is kept.
     */
    private void filterOpenCompMenu(List<WfpNodeMenuEntity> nodeMenus, RequestViewParamEntity viewParam) {
        Map<String, Object> otherParam = viewParam.getOtherParam();
        boolean isOpenComp = Objects.nonNull(otherParam) && "true".equals(DataTransUtil.null2String(otherParam.get("isOpenComp")));
        if (isOpenComp && Objects.nonNull(openCompMenuTypes) && !"all".equals(openCompMenuTypes)) {
            List<String> menus = Arrays.stream(openCompMenuTypes.split(",")).collect(Collectors.toList());
            for (Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator(); it.hasNext(); ) {
                WfpNodeMenuEntity nodeMenu = it.next();
                WfpMenuType menuType = nodeMenu.getMenutype();
                if (!menus.contains(menuType.name())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Builds the menu for a create page, where no request exists yet. Menus come from the create
     * node through GetCreateNodeOperateMenuCmd, keyed by the auth info and the workflow id. The
     * method runs sequentially on the calling thread with a plain HashMap. It makes no
     * view-authority check and does not call judgeBtnRight; a fixed switch decides each type.
     */
    @Override
    public WeaResult<Map<String, Object>> getCreatePageRightMenu(RequestViewParamEntity viewParam) {
        Map<String, Object> apiData = new HashMap<>();
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("calAuth");
        try {
            RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
            // The auth info is resolved from the auth string and its signature, and then passed
            // into the menu command rather than checked here.
            Map<String, String> authInfo = authService.getAuthInfo(viewParam.getAuthStr(), viewParam.getAuthSignatureStr());
            // 1. 获取创建节点操作按钮信息
            stopWatch.startWatch("selectNodeData");
            Map<String, Object> nodeMenuInfoMap = commandExecutor.execute(new GetCreateNodeOperateMenuCmd(authInfo, viewParam.getWorkflowId(), this.user));
            List<WfpNodeMenuEntity> nodeMenus = (List<WfpNodeMenuEntity>) nodeMenuInfoMap.get("nodeMenus");
            List<WfpNodeMenuEntity> nodeMenuConfig = new ArrayList<>();
            nodeMenuConfig.addAll(nodeMenus);
            filterOpenCompMenu(nodeMenus, viewParam);

            // 2. 权限判断
            stopWatch.startWatch("verifyRight");
            // Whitelist pass. Unusable menus are dropped first. SUBMIT, SAVE_DATA, SAVE_DRAFT,
            // FLOW_INFO and HELP always stay. ADD_STEP, REQUEST_IMPORT and FIELD_PERMISSION stay
            // only when their command approves, IMPORT_DETAIL stays except on mobile, and every
            // other type is removed. For example, a usable WATCH menu never appears on the create
            // page.
            for (Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator(); it.hasNext(); ) {
                WfpNodeMenuEntity nodeMenu = it.next();
                if (!BoolTransUtil.toBool(nodeMenu.getUseable())) {
                    it.remove();
                    continue;
                }
                switch (nodeMenu.getMenutype()) {
                    case SUBMIT:
                    case SAVE_DATA:
                    case SAVE_DRAFT:
                    case FLOW_INFO:
                    case HELP:
                        break;
                    case ADD_STEP:
                        boolean canAddStep = commandExecutor.execute(new JudgeCreateNodeAddStepRightCmd(nodeMenu, viewParam, this.user));
                        if (!canAddStep) {
                            it.remove();
                        }
                        break;
                    case REQUEST_IMPORT:
                        boolean canImport = commandExecutor.execute(new JudgeRequestImportBtnRightCmd(viewParam, WfpMenuType.REQUEST_IMPORT, this.user));
                        if (!canImport) {
                            it.remove();
                        }
                        break;
                    case IMPORT_DETAIL:
                        if (viewParam.isMobile()) { // 移动端不展示
                            it.remove();
                        }
                        break;
                    case FIELD_PERMISSION:
                        boolean showFieldPermission = commandExecutor.execute(new JudgeFieldPermissionCmd(viewParam, this.user));
                        if (!showFieldPermission) {
                            it.remove();
                        }
                        break;
                    default:
                        it.remove();
                        break;
                }
            }

            // 3. 获取右键反馈相关配置
            nodeMenus = commandExecutor.execute(new RightFeedBackMenuFilterCmd(nodeMenuConfig, nodeMenus, this.user));
            // 4. 根据配置过滤
            this.filterMenu(nodeMenus);

            // By this point feedback filtering has run before layout hiding, the reverse of the
            // order in getRightMenu.
            List<RequestRightMenuEntity> flowPageRightMenus = commandExecutor.execute(new ParseToFlowPageRightMenuCmd(nodeMenus, this.user));
            apiData.put("rightMenus", flowPageRightMenus);
            apiData.put("nodeMenuConfig", nodeMenuConfig);
            apiData.put("globalMenuConfig", commandExecutor.execute(new GetGlobalMenuConfigCmd(viewParam.isMobile(), this.user)));
            // Timing is stored inside the try on success and again in the catch on failure.
            apiData.put("timeConsuming", stopWatch.getTaskDetailInfo());

        } catch (Exception e) {
            // Same exception classification as getRightMenu: the flow exception's own type, or
            // OTHER_EXCEPTION with a stack-trace log.
            RequestFlowExceptionTypeEnum exceptionType = RequestFlowExceptionTypeEnum.OTHER_EXCEPTION;
            if (e instanceof RequestFlowException) {
                RequestFlowException flowException = (RequestFlowException) e;
                exceptionType = flowException.getExceptionType();
                logger.error("getRightMen requestid：{}  userId:{},tenantKey:{},exceptionType:{}", viewParam.getRequestId(), this.user.getUserId(), this.user.getTenantKey(), exceptionType);
            } else {
                logger.error("getRightMen requestid:{}  userId:{},tenantKey:{}", viewParam.getRequestId(), this.user.getUserId(), this.user.getTenantKey(), e);
            }
            apiData.put("timeConsuming", stopWatch.getTaskDetailInfo());
            return WeaResult.fail(exceptionType.getDesc());
        }
        return WeaResult.success(apiData);
    }

    /**
     * 获取节点的操作菜单
     *
     * @param baseParam 节点定位参数
     * @return 节点操作菜单，参数为空时返回空列表
     */
    @Override
    public List<WfpNodeMenuEntity> getNodeMenu(WfBaseParamEntity baseParam) {
        // Starts with an empty list, which is returned for null input and kept when the command
        // throws; that error is logged and swallowed. If the command's map has no nodeMenus entry,
        // the result is null, a case that getSpecifiedOperateMenuByMenuType checks for.
        List<WfpNodeMenuEntity> nodeMenus = new ArrayList<>();
        if (baseParam == null) {
            return nodeMenus;
        }
        try {
            Map<String, Object> nodeMenuInfoMap = commandExecutor.execute(new GetNodeOperateBtnCmd(baseParam, this.user));
            nodeMenus = (List<WfpNodeMenuEntity>) nodeMenuInfoMap.get("nodeMenus");
        } catch (Exception e) {
            logger.error("load node right menu error requestId:{}", baseParam.getRequestId(), e);
        }
        return nodeMenus;
    }

    /**
     * Decides whether one menu is shown, in three stages. For a cancelled or stopped request only
     * a fixed set of types reaches the type switch. For a deleted request the result is returned
     * directly for a few types and false for all others. Otherwise the type switch picks a check,
     * mostly by running a command. Any exception yields false, so a failing check hides only that
     * button. Some checks write side data into apiData (for example forceBackOperate), so callers
     * pass the map that should receive it.
     */
    @Override
    public boolean judgeBtnRight(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth,
                                 RequestCommonEntity requestCommonEntity, List<RequestMonitorPermissionTypeEnum> monitorPermission, Map<String, Object> apiData, RequestViewParamEntity viewParam) {
        try {
            WfpMenuType menuType = nodeMenu.getMenutype(); // 菜单类型
            RequestFlowStatusEnum flowStatus = requestCommonEntity.getRequestBaseInfo().getFlowStatus();
            // For example, with flowStatus STOP a SUBMIT menu returns false here, while a WATCH
            // menu breaks out of this switch and VerifyWatchAuthorityCmd decides in the main
            // switch.
            if (flowStatus == RequestFlowStatusEnum.CANCEL || flowStatus == RequestFlowStatusEnum.STOP) {
                // 已作废或已暂停
                switch (menuType) {
                    case FLOW_INFO:
                    case HELP:
                    case OPEN:
                    case CANCEL:
                    case STOP:
                    case COPY_URL:
                    case MESSAGE_SET:
                    case WATCH:
                    case IMPORT:
                    case SET_AS_TODO:
                    case FORM_LOG:
                        break;
                    default:
                        return false;
                }
            }

            // Deleted requests never reach the main switch. FLOW_INFO, HELP, COPY_URL, MESSAGE_SET
            // and FORM_LOG show whenever StopFlowUtil.isStop is false, the two matters types also
            // need JudgeMettersBtnRightCmd, and all others are hidden. A request that is both
            // deleted and cancelled must first pass the status whitelist above, so FLOW_INFO
            // reaches this point while SUBMIT has already been rejected.
            if (requestCommonEntity.isRequestDel()) { // 已删除
                switch (menuType) {
                    case FLOW_INFO:
                    case HELP:
                    case COPY_URL:
                    case MESSAGE_SET:
                    case FORM_LOG:
                        return !StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo());
                    case MATTERS_GROUP:
                    case MATTERS_FORWARD:
                        return !StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo()) ? commandExecutor.execute(new JudgeMettersBtnRightCmd(userAuth, nodeMenu, requestCommonEntity)) : false;
                    default:
                        return false;
                }
            }

            // Each type not named below falls to the default case, which is decided by
            // JudgeRightBtnRightCmd.
            switch (menuType) {
                case ADD_STEP:
                    return commandExecutor.execute(new JudgeAddStepRightCmd(userAuth, nodeMenu, requestCommonEntity, viewParam));
                case SUBMIT:
                case SAVE_DATA:
                case AGREE:
                case VERIFY:
                    // 判断提交,保存,同意,批准操作权限
                    return commandExecutor.execute(new JudgeSubmitBtnRightCmd(userAuth, menuType, requestCommonEntity, viewParam));
                // Informational menus are shown unconditionally once the status and deletion
                // checks above have passed.
                case FLOW_INFO:
                case HELP:
                case COPY_URL:
                case MESSAGE_SET:
                case PRINT:
                case PRINT_LOG:
                    return true;
                case IMPORT_DETAIL:
                    // 判断明细导入,导出操作权限
                    return commandExecutor.execute(new JudgeImpExpDetailRightCmd(userAuth, requestCommonEntity, viewParam));
                case FIELD_PERMISSION:
                    // 判断字段权限
                    return commandExecutor.execute(new JudgeFieldPermissionCmd(viewParam, userAuth, this.user));
                // OPEN, CANCEL and STOP receive the monitor permission list; in getRightMenu it is
                // loaded only for the special group, which holds exactly the usable menus of these
                // three types.
                case OPEN:
                    // 判断启用流程权限(含监控权限)
                    return commandExecutor.execute(new JudgeFlowOpenBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, monitorPermission));
                case CANCEL:
                    // 判断作废流程权限(含监控权限)
                    return commandExecutor.execute(new JudgeFlowCancelBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, monitorPermission));
                case STOP:
                    // 判断暂停流程权限(含监控权限)
                    return commandExecutor.execute(new JudgeFlowStopBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, monitorPermission));
                case WATCH:
                    // 判断关注流程权限
                    return commandExecutor.execute(new VerifyWatchAuthorityCmd(nodeMenu, this.user, requestCommonEntity));
                case IMPORT:
                    // 判断复制新建流程权限
                    return commandExecutor.execute(new VerifyUserCreateAuthorityCmd(this.user, viewParam,
                            requestCommonEntity.getWorkflowId(), TriggerSourceEnum.COPY_REQUEST));
                case FORM_LOG:
                    // 判断表单日志权限
                    return commandExecutor.execute(new JudgeFormLogBtnRightCmd(userAuth, this.user));
                case MATTERS_GROUP:
                case MATTERS_FORWARD:
                case ENCRYPT_FORWARD:
                    return commandExecutor.execute(new JudgeMettersBtnRightCmd(userAuth, nodeMenu, requestCommonEntity));
                case SUBMIT_REJECTNODE:
                    // 判断提交至退回节点权限
                    return commandExecutor.execute(new JudgeSubmitToRejectNodeCmd(userAuth, menuType, requestCommonEntity));
                case FINISH_TODO:
                    return commandExecutor.execute(new JudgeFinishTodoBtnRightCmd(userAuth, requestCommonEntity));
                case RECOVER_TODO:
                    return commandExecutor.execute(new JudgeRecoverTodoBtnRightCmd(userAuth, requestCommonEntity));
                case RESERVED_OPINIONS: // 保留意见按钮操作权限
                    return commandExecutor.execute(new JudgeReservedOpinionsBtnRightCmd(userAuth, requestCommonEntity));
                case AGENT: // 代理按钮操作权限
                    return commandExecutor.execute(new JudgeAgentBtnRightCmd(userAuth, requestCommonEntity));
                case REJECT: // 退回按钮操作权限
                    return commandExecutor.execute(new JudgeRejectBtnRightCmd(userAuth));
                case DELETE: // 删除按钮操作权限
                    return commandExecutor.execute(new JudgeDelBtnRightCmd(userAuth));
                case CC: // 抄送按钮操作权限
                    return commandExecutor.execute(new JudgeCCBtnRightCmd(userAuth));
                case POSTIL_FORWARD:
                case INSTRUCTION: // 批示
                    return commandExecutor.execute(new JudgeAnnotationBtnRightCmd(userAuth, nodeMenu, requestCommonEntity));
                // Force take-back is offered only when the user is not currently processing and
                // holds OPERATOR authority, and never on a look-up node. Otherwise the take-back
                // service verifies the right using the request, workflow and current-node ids from
                // the common entity, which getRightMenu set from userAuth's node. On success its
                // data goes into apiData under forceBackOperate, and the service's status is
                // returned.
                case TAKE_BACK:
                    // 仅操作者身份可强制退回
                    if (!userAuth.isProcessing() && userAuth.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR) {
                        if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) { // 传阅节点不能强制退回
                            return false;
                        } else {
                            RequestTakeBackParamEntity takeBackParam = new RequestTakeBackParamEntity();
                            takeBackParam.setRequestId(requestCommonEntity.getRequestId());
                            takeBackParam.setWorkflowId(requestCommonEntity.getWorkflowId());
                            takeBackParam.setUserCurrentNodeId(requestCommonEntity.getUserCurrentNode().getId());
                            takeBackParam.setRequestCommonEntity(requestCommonEntity);
                            RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class, this.user);
                            RequestOperationResultEntity operationResultEntity = takeBackService.verifyForceBackRight(takeBackParam);
                            if (operationResultEntity.isStatus()) {
                                apiData.put("forceBackOperate", operationResultEntity.getData());
                            }
                            return operationResultEntity.isStatus();
                        }
                    }
                    return false;
                // Withdraw is never offered on a look-up node; otherwise the status of the
                // VerifyWithDrawRightCmd result decides.
                case WITHDRAW: // 撤回按钮操作权限判断
                    if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) { // 传阅节点不能撤回
                        return false;
                    } else {
                        WeaResult<Object> withDrawResult = commandExecutor.execute(VerifyWithDrawRightCmd.init(userAuth, requestCommonEntity, this.user, true));
                        return withDrawResult.isStatus();
                    }
                // The reminder menu follows the status returned by the supervise-right
                // verification for this user and request.
                case REMIND: // 催办按钮操作权限
                    RequestOperationResultEntity resultRemind = commandExecutor.execute(VerifySuperviseRightCmd.init(userAuth, requestCommonEntity, this.user));
                    return resultRemind.isStatus();
                case APPEAL: // 申辩
                    return commandExecutor.execute(new VerifyRejectApplyCmd(requestCommonEntity, this.user, true)).isStatus();
                case TRIGGER_SUBWF:
                    return commandExecutor.execute(new JudgeTriggerSubwfBtnCmd(userAuth, nodeMenu, requestCommonEntity));
                case CUSTOM:
                    return commandExecutor.execute(new JudgeCustomBtnRightCmd(userAuth, nodeMenu));
                // Mandatory archiving is hidden while the user is processing. Otherwise the
                // archiving service verifies it with a parameter built from false and the request
                // id, and its status decides.
                case ARICHIVE: {
                    if (userAuth.isProcessing()) {
                        return false;
                    }
                    RequestMandatoryArchivingServiceImpl service = ServiceUtil.getService(RequestMandatoryArchivingServiceImpl.class, this.user);
                    RequestMandatoryArchivingParamEntity param = new RequestMandatoryArchivingParamEntity(false, userAuth.getRequestId());
                    return service.verifyMandatoryArchivingRight(userAuth, param, requestCommonEntity).isStatus();
                }
                // Overtime and exception intervention share validateIntervene and differ only in
                // the intervene type passed.
                case INTERVENE: // 超时介入
                    return this.validateIntervene(userAuth, requestCommonEntity, InterveneTypeEnum.OVERTIME_INTERVENE);
                case EXCEPTION_INTERVENE:  //异常介入
                    return this.validateIntervene(userAuth, requestCommonEntity, InterveneTypeEnum.EXCEPTION_INTERVENE);
                // The consultation cases each run their own verify command; REMARKADVICE_BACK
                // returns a result object whose status is used, while the others return a boolean
                // directly.
                case REMARKADVICE:
                    return commandExecutor.execute(new VerifyConsulRightCmd(userAuth, requestCommonEntity, true));
                case REPLY:
                    return commandExecutor.execute(new VerifyConsulReplyCmd(userAuth, requestCommonEntity));
                case REMARKADVICE_END:
                    return commandExecutor.execute(new VerifyConsulOverCmd(userAuth, requestCommonEntity));
                case REMARKADVICE_BACK:
                    return commandExecutor.execute(new VerifyConsulBackRightCmd(userAuth, requestCommonEntity, true)).isStatus();
                // Forward and circulate are decided by their own services, which receive apiData
                // and may add side data for the page.
                case FORWARD: // 转发
                    RequestForwardService forwardService = ServiceUtil.getService(RequestForwardServiceImpl.class, this.user);
                    return forwardService.judgeForwardBtnRight(nodeMenu, userAuth, requestCommonEntity, apiData);
                case FORWARD_BACK: // 转发撤回
                    return commandExecutor.execute(new JudgeForwardBackBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, apiData));
                case CIRCULATE: // 传阅
                    RequestCirculateService circulateService = ServiceUtil.getService(RequestCirculateServiceImpl.class, this.user);
                    return circulateService.judgeCirculateBtnRight(nodeMenu, userAuth, requestCommonEntity, apiData);
                case CIRCULATE_BACK: // 传阅退回
                    return commandExecutor.execute(new JudgeCirculateBackBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, apiData));
                case CIRCULATE_REC: // 传阅反馈
                    return commandExecutor.execute(new JudgeCirculateRepBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, apiData));
                case TURNTODO:
                    return commandExecutor.execute(new JudgeTurnTodoBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                case REMARKADVICE_TURNTODO:
                    return commandExecutor.execute(new JudgeConsulTurnTodoBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                case OVERTIME_SET: // 超时设置
                    return commandExecutor.execute(new JudgeCirculateOvertimeBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                case SUPERVISE: // 督办
                    return commandExecutor.execute(new JudgeSuperviseBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                case CREATE_FLOW: // 创建流程
                    return commandExecutor.execute(new JudgeCreateFlowBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                case CREATE_MSG: // 创建消息
                    return commandExecutor.execute(new JudgeCreateMsgBtnRightCmd(nodeMenu, userAuth, requestCommonEntity));
                // Add and minus operator menus show for any right other than NO_RIGHT, so a
                // partial right is enough.
                case MINUS_OPERATOR: // 减签
                    return commandExecutor.execute(new JudgeAddMinusRightCmd(userAuth, requestCommonEntity, WfpAddMinusOperatorBelongType.MINUS_OPERATOR)).getOperatorRightEnum() != OperatorRightEnum.NO_RIGHT;
                case ADD_OPERATOR: // 加签
                    return commandExecutor.execute(new JudgeAddMinusRightCmd(userAuth, requestCommonEntity, WfpAddMinusOperatorBelongType.ADD_OPERATOR)).getOperatorRightEnum() != OperatorRightEnum.NO_RIGHT;
                // EXPORT_DETAIL and DING depend only on the device: export is hidden on mobile,
                // and DING is shown only on mobile.
                case EXPORT_DETAIL: // 明细导出
                    if (viewParam.isMobile()) { // 移动端不展示
                        return false;
                    }
                    return true;
                case DOC_COMPARE: // 文档比对
                    return commandExecutor.execute(new JudgeDocCompareRightCmd(userAuth, requestCommonEntity, viewParam));
                case DING: // 仅移动端展示
                    return viewParam.isMobile();
                case APPEND_REMARK: // 附加说明
                    return commandExecutor.execute(new JudgeAppendRemarkBtnRightCmd(userAuth, requestCommonEntity, viewParam));
                case DRAFT_OPINION_LOG:  // 草稿痕迹信息
                    return commandExecutor.execute(new JudgeDraftOpinionLogRightCmd(userAuth, requestCommonEntity, viewParam));
                case MODIFY_COMMENT:
                    return commandExecutor.execute(new JudgeModifyCommentCmd(viewParam, userAuth, this.user));
                default:
                    return commandExecutor.execute(new JudgeRightBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, apiData));
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the user's monitor permissions for the request, but calls the remote monitor service
     * only when the list holds at least one usable STOP, CANCEL or OPEN menu; otherwise it returns
     * an empty list without a remote call. A remote failure is logged and a null response is
     * replaced, so the result is never null. For example, menus [SUBMIT, STOP unusable] return an
     * empty list with no remote call.
     */
    @Override
    public List<RequestMonitorPermissionTypeEnum> loadRequestMonitorPermission(List<WfpNodeMenuEntity> nodeMenus, long requestId) {
        List<RequestMonitorPermissionTypeEnum> monitorPermissions = new ArrayList<>();
        if (nodeMenus == null) {
            return monitorPermissions;
        }
        List<WfpNodeMenuEntity> tempNodeMenus = nodeMenus.stream().filter(item -> BoolTransUtil.toBool(item.getUseable())
                && (item.getMenutype() == WfpMenuType.STOP || item.getMenutype() == WfpMenuType.CANCEL || item.getMenutype() == WfpMenuType.OPEN)).collect(Collectors.toList());
        if (tempNodeMenus == null || tempNodeMenus.size() == 0) {
            return monitorPermissions;
        }
        // 流程监控
        try {
            monitorPermissions = this.wflRequestMonitorRest.findMonitorPermission(requestId, this.user.getUserId());
        } catch (Exception e) {
            logger.error("", e);
        }
        if (monitorPermissions == null) {
            monitorPermissions = new ArrayList<>();
        }
        return monitorPermissions;
    }

    /**
     * True when at least one menu of the given types survives getSpecifiedOperateMenuByMenuType; a
     * null result and an empty result both give false.
     */
    @Override
    public boolean judgeSpecifiedBtnRight(RequestUserAuthorityDataEntity userAuthData, List<WfpMenuType> menuTypes, RequestViewParamEntity viewParam) {
        List<WfpNodeMenuEntity> nodeMenus = this.getSpecifiedOperateMenuByMenuType(userAuthData, menuTypes, viewParam);
        return nodeMenus != null && nodeMenus.size() > 0;
    }

    /**
     * Rechecks only the menus of the given types on the user's current node, outside a page load.
     * It loads the node menus, keeps the matching types, loads common data through
     * RequestInfoService and monitor permission, then applies the same useable, stop-flow and
     * judgeBtnRight test as filterMenu, removing failures directly on the calling thread. It
     * returns null when the node has no menus or none of the requested types, but an empty list
     * when every matching menu fails. Side data from the checks goes into viewParam's otherParam
     * map.
     */
    @Override
    public List<WfpNodeMenuEntity> getSpecifiedOperateMenuByMenuType(RequestUserAuthorityDataEntity userAuthData, List<WfpMenuType> menuTypes, RequestViewParamEntity viewParam) {
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("loadNodeMenus");
        List<WfpNodeMenuEntity> nodeMenus = this.getNodeMenu(new WfBaseParamEntity(userAuthData.getWorkflowId(), userAuthData.getUserCurrentNodeId(), userAuthData.getRequestId()));
        if (nodeMenus == null || nodeMenus.size() == 0) {
            return null;
        }
        nodeMenus = nodeMenus.stream().filter(item -> menuTypes.contains(item.getMenutype())).collect(Collectors.toList());
        if (nodeMenus == null || nodeMenus.size() == 0) {
            return null;
        }
        stopWatch.startWatch("loadCommonData");
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, this.user);
        RequestCommonEntity requestCommonEntity = requestInfoService.loadRequestCommonData(userAuthData, new HashMap<>());
        // When the loaded common data has no current node, the user's node from the authority data
        // is used instead; only in that case can the fork-middle step below run.
        if (requestCommonEntity.getUserCurrentNode() == null && userAuthData != null) { // 流程当前节点为空时,使用当前用户所在节点
            requestCommonEntity.setUserCurrentNode(userAuthData.getUserCurrentNode());
            WfpPathEntity wfpPath = Optional.ofNullable(requestCommonEntity)
                    .map(RequestCommonEntity::getRequestBaseInfo)
                    .map(RequestBaseInfoEntity::getWfpPath)
                    .orElse(null);
            // Only for a FORK_MIDDLE node whose path has no shunt config yet, and only when
            // FINISH_TODO is among the requested types, the config is fetched by workflow id and
            // user id and set on the path, so it is in place before the checks run.
            if (requestCommonEntity.getUserCurrentNode() != null && requestCommonEntity.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE
                    && wfpPath != null && wfpPath.getWfpParallelShuntConfig() == null && menuTypes.contains(WfpMenuType.FINISH_TODO)) {
                WfpParallelShuntConfigEntity parallelShuntConfig = this.wfpParallelShuntConfigRest.getParallelShuntConfig(userAuthData.getWorkflowId(), this.user.getUserId());
                wfpPath.setWfpParallelShuntConfig(parallelShuntConfig);
            }
        }
        stopWatch.startWatch("loadMonitorPermission");
        // Loaded from the type-filtered list, so the remote monitor call happens only if a
        // requested type is a usable STOP, CANCEL or OPEN menu.
        List<RequestMonitorPermissionTypeEnum> monitorPermission = this.loadRequestMonitorPermission(nodeMenus, userAuthData.getRequestId());
        for (Iterator<WfpNodeMenuEntity> it = nodeMenus.iterator(); it.hasNext(); ) {
            WfpNodeMenuEntity nodeMenu = it.next();
            WfpMenuType menuType = nodeMenu.getMenutype();
            stopWatch.startWatch("btn-" + menuType.getTitle());
            boolean btnRight = false;
            // 根据停止流程的配置判断按钮是否可以展示
            if (BoolTransUtil.toBool(nodeMenu.getUseable()) && StopFlowUtil.stopCanShow(requestCommonEntity.getRequestBaseInfo(), menuType)) {
                btnRight = this.judgeBtnRight(nodeMenu, userAuthData, requestCommonEntity, monitorPermission, viewParam.getOtherParam(), viewParam);
            }
            if (!btnRight) {
                it.remove();
            }
        }
        // Logs the timing of every phase, including one per checked menu type, at info level
        // together with the request id.
        logger.info("=====judgeSpecifiedBtnRight reqeustId:{},taskInfo:{}", userAuthData.getRequestId(), JSON.toJSONString(stopWatch.getTaskDetailInfo()));
        return nodeMenus;
    }


    /**
     * 根据配置对菜单进行过滤
     *
     * @param nodeMenus 待过滤的菜单
     */
    private void filterMenu(List<WfpNodeMenuEntity> nodeMenus) {
        // Fetches the hide settings for the current module and removes each menu listed under the
        // top-menu card or the more-menu card; a listing in either one is enough. Both arrays are
        // matched against the menu type's getType() value, not the enum name that
        // filterOpenCompMenu uses.
        Map<FormCardEnum, String[]> hideCfg = this.wfpPathRest.getLayoutFormFilterCfg(ModuleUtil.getModuleType());
        String[] topMenuHide = hideCfg.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = hideCfg.get(FormCardEnum.NODESET_MOREMENU_SET);
        filter(nodeMenus, topMenuHide);
        filter(nodeMenus, moreMenuHide);
    }

    /**
     * A null array leaves the list unchanged. The loop walks a copy, so removing from menuList
     * cannot break the iteration, and each matching element of the copy causes one remove call on
     * menuList. For example, if hideItem holds the type value of PRINT and the list is [SUBMIT,
     * PRINT], only SUBMIT remains.
     */
    private void filter(List<WfpNodeMenuEntity> menuList, String[] hideItem) {
        if (hideItem != null) {
            List<String> hideItemList = Arrays.asList(hideItem);
            //这里需要复制，防止遍历时移除menuList中的对象而报错
            List<WfpNodeMenuEntity> newList = new ArrayList<>(menuList);
            for (WfpNodeMenuEntity menu : newList) {
                if (hideItemList.indexOf(menu.getMenutype().getType()) != -1) {
                    menuList.remove(menu);
                }
            }
        }
    }

    /**
     * Returns true only for the fourteen execution-type buttons listed: save, draft, submit,
     * custom, agree, archive, verify, submit to reject node, reject, take back, withdraw, add
     * step, copy URL and print. Any other type, null included, gives false. The list is rebuilt on
     * every call.
     */
    private boolean testHasButton(WfpMenuType wfpMenuType) {
        List<WfpMenuType> wfpMenuTypes = new ArrayList<>();
        //流程执行类按钮
        wfpMenuTypes.add(WfpMenuType.SAVE_DATA);
        wfpMenuTypes.add(WfpMenuType.SAVE_DRAFT);
        wfpMenuTypes.add(WfpMenuType.SUBMIT);
        wfpMenuTypes.add(WfpMenuType.CUSTOM);
        wfpMenuTypes.add(WfpMenuType.AGREE);
        wfpMenuTypes.add(WfpMenuType.ARICHIVE);
        wfpMenuTypes.add(WfpMenuType.VERIFY);
        wfpMenuTypes.add(WfpMenuType.SUBMIT_REJECTNODE);
        wfpMenuTypes.add(WfpMenuType.REJECT);
        wfpMenuTypes.add(WfpMenuType.TAKE_BACK);
        wfpMenuTypes.add(WfpMenuType.WITHDRAW);
        wfpMenuTypes.add(WfpMenuType.ADD_STEP);
        wfpMenuTypes.add(WfpMenuType.COPY_URL);
        wfpMenuTypes.add(WfpMenuType.PRINT);
        return wfpMenuTypes.contains(wfpMenuType);

    }

    /**
     * 校验介入是否可操作
     *
     * @param userAuth            用户权限
     * @param requestCommonEntity 流程基础数据
     * @param interveneType       介入类型
     * @return 是否有介入权限
     */
    private boolean validateIntervene(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity,
                                      InterveneTypeEnum interveneType) {
        // Intervention is never offered while the user is processing. Otherwise the request id,
        // workflow id and current node id come from the common entity, which must therefore have a
        // current node, and the intervene type is passed as its code; the service's status
        // decides.
        if (userAuth.isProcessing()) {
            return false;
        }
        RequestInterveneService service = ServiceUtil.getService(RequestInterveneServiceImpl.class, this.user);
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestId(requestCommonEntity.getRequestId());
        requestParamDataEntity.setWorkflowId(requestCommonEntity.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(requestCommonEntity.getUserCurrentNode().getId());
        requestParamDataEntity.setInterveneType(interveneType.getCode());
        return service.verifyInterveneRight(userAuth, requestParamDataEntity, requestCommonEntity).isStatus();
    }
}
