/*
 * Decides, for each row of a workflow request list page, which row buttons the current user may
 * use. The result is one list of Permission flags per row, with one flag per requested operation
 * in the same order. Separate entry points serve the ordinary list dimensions, the monitor view,
 * the supervise view and the attention view. Each first gathers page-wide facts in batch: stopped
 * workflows, share-disabled workflows, related forms, supervise rights, wait-list membership, and
 * stop/cancel/reopen rights. It then walks rows and operations through a switch. Static methods
 * reach the remote clients through the Spring bean that init stores in a static field, and many
 * remote failures are logged and turned into an empty result or false so the button is hidden
 * instead of failing the page.
 */
package com.zalmevel.workflow.list.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.wait.entity.BatchWaitEntityDTO;
import com.zalmevel.my.api.wait.rest.WaitRest;
import com.zalmevel.my.api.watch.entity.WatchDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoCheckEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.SuperviseEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestTakeBackParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcRequestOperateRest;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring registers this class as a bean. The static methods reach the injected clients only
 * through requestListOperateCheckUtil, which init points at that bean.
 */
@Component
public class RequestListOperateCheckUtil
{
    /**
     * Shared logger for the catch blocks below, which log the failure and fall back to false or an
     * empty result instead of rethrowing.
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestListOperateCheckUtil.class);
    
    /**
     * Remote watch client; isAttentioned asks it whether the user already follows a request, which
     * drives ATTENTION and CANCEL_ATTENTION.
     */
    @RpcReference
    private WatchRest watchRest;
    
    /**
     * Path configuration client; isShowInterveneButton reads a workflow's archive setting through
     * it when the request is archived or out of date.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Written by checkRequestAttentionListOperates and read by checkCancelAttentionOperate. It
     * lives on the single shared bean, so once set to a non-null value it stays set for later
     * calls of every entry point.
     */
    private RequestListDimensionEnum dimensionEnum;

    /**
     * Core list client used for per-row forward rights, batch delete rights and monitor add/minus
     * operator rights.
     */
    @RpcReference(group = "workflow_engine")
    private WfCore4ListRest wfCore4ListRest;

    /**
     * Operate-data client giving per-request print rights and the batch stop, cancel and reopen
     * rights used by the monitor view.
     */
    @RpcReference(group = "workflow_engine")
    private WfcOperateDataRest wfcOperateDataRest;

    /**
     * Share settings client returning the ids of workflows whose share switch is off; those
     * workflows lose SHARE.
     */
    @RpcReference(group = "workflow_engine")
    private WfpShareSetRest wfpShareSetRest;

    /**
     * DAO that runs the supervise-permission query behind getSupervisePermission.
     */
    @Resource
    private RequestSuperviseListDao superviseListDao;

    /**
     * Request operate client consulted per row for force draw-back and force archiving rights in
     * the monitor view.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestOperateRest wfcRequestOperateRest;

    /**
     * Wait-list client; makeTodoItem asks it which request ids are already wait entries for the
     * user.
     */
    @RpcReference
    private WaitRest waitRest;

    /**
     * Related-form client used to learn, per workflow, whether the form is flagged isWeaForm,
     * which gates PRINT.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Injected no-disturb helper; the permission check itself is made through its static
     * hasNoDisturbPermission method.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;
    
    /**
     * Sub-workflow settings client for the monitor TRIGGER_SUB_REQ check.
     */
    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    /**
     * Starts as a plain instance whose injected fields are all null. init replaces it with the
     * container-built bean, so the static methods need that bean to have been constructed before
     * they are called.
     */
    private static RequestListOperateCheckUtil requestListOperateCheckUtil = new RequestListOperateCheckUtil();
    
    @PostConstruct
    public void init()
    {
        // Publishing the managed bean through the static field is what lets the static methods use
        // the injected clients.
        requestListOperateCheckUtil = this;
    }
    

    /**
     * 校验当前用户的列表按钮权限
     *
     * @param requestListDimensionEnum
     * @param listOperateEnumList
     * @param listDatas
     * @param user
     * @return
     */
    public static List<List<Permission>> checkUserListOperates(RequestListDimensionEnum requestListDimensionEnum, List<RequestListOperateEnum> listOperateEnumList, List<RequestListDataVoEntity> listDatas, WeaUser user)
    {
        // Delegates with an empty parameter map, so combList and sourceFromNoDisturb are absent.
        // The no-disturb flags then depend only on the dimension, module and user.
        return checkUserListOperates(requestListDimensionEnum, listOperateEnumList, listDatas, user, new HashMap<>());
    }

    /**
     * The result has one inner list per element of listDatas, in the same order, and each inner
     * list has one Permission per element of listOperateEnumList, in that order, because every
     * switch branch adds exactly one flag. Page-wide lookups are done once before the loop. Rows
     * then mostly do in-memory checks, except FORWARD, ATTENTION, CANCEL_ATTENTION and PRINT,
     * which call remote services per row.
     */
    public static List<List<Permission>> checkUserListOperates(RequestListDimensionEnum requestListDimensionEnum, List<RequestListOperateEnum> listOperateEnumList, List<RequestListDataVoEntity> listDatas, WeaUser user, Map<String, Object> checkParams)
    {
        // permissionList 用于返回存储结果信息
        List<List<Permission>> permissionList = new ArrayList<>();
        // 收集所有请求项的ID
        List<Long> requestIds = listDatas.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // 收集所有请求的工作流的ID
        List<Long> workflowIds = listDatas.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        // 校验当前用户删除权限信息
        List<String> checkdeleteRightList = getCheckdeleteRightList(listDatas, user);
        // 待办存在标记信息
        List<Long> checkMakeTodoItemList = makeTodoItem(requestIds, user);
        // 查询当前请求项是否存在表单修改记录信息
        Map<Long, Boolean> checkFormLogRightMap = new HashMap<>();
        // Form log rights are looked up only when FORM_LOG is among the requested operations;
        // otherwise the map stays empty and the FORM_LOG branch is never reached.
        if (listOperateEnumList.contains(RequestListOperateEnum.FORM_LOG))
        {
            checkFormLogRightMap = getFormLogRightList(workflowIds, user.getUserId());
        }
        // 校验该请求是否将分享设为关
        List<Long> disabelAddShareWfIdList = getAllOpenNotAllowShareWfIds(user);
        // 查询当前请求督办信息
        List<SuperviseEntity> supervisePermission = getSupervisePermission(user, requestIds);
        // 查询所有关联表单信息
        FormRelateCondition relateCondition = new FormRelateCondition();
        // The condition selects related-form records with delete type 0 for this tenant and the
        // page's distinct workflow ids.
        relateCondition.setDeleteType(0);
        relateCondition.setTenantKey(user.getTenantKey());
        relateCondition.setWorkflowIds(workflowIds);
        // One call covers every workflow on the page. It is not wrapped in a try, so a failure
        // here aborts the whole permission check.
        List<WfpRelateFormEntity> relateFormList = requestListOperateCheckUtil.wfpRelateFormRest.getRelateFormListByCondition(relateCondition, user.getUserId());
        // Keyed by workflow id. If the service returns two records for one workflow the first one
        // wins, so toMap does not throw on duplicates.
        Map<Long, WfpRelateFormEntity> wfpRelateFormEntityMap = relateFormList.stream().collect(Collectors.toMap(WfpRelateFormEntity::getWorkflowId, relateForm -> relateForm, (r1, r2) -> r1));
        //查询该用户中停止流转的工作流
        List<Long> stopWfIds = RequestListSettingUtil.selectStopFlowingWf(user, workflowIds);
        //校验待办是否存在免打扰权限
        boolean hasNoDisturbIntoPermission = false, hasNoDisturbOutPermission = false;
        // A combList value equal to "1" after null2String keeps both no-disturb flags false for
        // the whole page.
        boolean isCombList = "1".equals(DataTransUtil.null2String(checkParams.get("combList")));
        if (!isCombList && requestListDimensionEnum == RequestListDimensionEnum.TODO && ModuleUtil.getModuleType() == ModuleType.WORKFLOW)
        {
            // The key must be present and parse as true. A missing key means the page is treated
            // as the normal to-do list.
            boolean sourceFromNoDisturb = checkParams.containsKey("sourceFromNoDisturb") && WflCommonUtil.parseBoolean(checkParams.get("sourceFromNoDisturb"));
            // The two flags are exclusive. Rows shown from the no-disturb source can only be moved
            // out, and other rows can only be moved in.
            if (sourceFromNoDisturb)
            {
                //免打扰消息中，只能移出
                hasNoDisturbOutPermission = true;
            }
            else
            {
                //非免打扰消息中，只能移入
                WflNoDisturbCommonUtil wflNoDisturbCommonUtil = requestListOperateCheckUtil.wflNoDisturbCommonUtil;
                // Moving into no-disturb also requires the user-level no-disturb permission. Rows
                // can lose it again below if they are OFS data or drafts.
                hasNoDisturbIntoPermission = WflNoDisturbCommonUtil.hasNoDisturbPermission(user);
            }
        }
        // Read once per call. The value 2, combined with a request id that resolves to the ALL
        // sharding table, is what disables URGE and SUPERVISE below.
        int enableShardingTable = ShardingTableUtil.enableShardingTable();
        //遍历每一个请求项校验权限信息
        for (RequestListDataVoEntity listDataEntity : listDatas)
        {
            // Fresh list per row; it is appended to permissionList only after every requested
            // operation has added its flag.
            List<Permission> permissions = new ArrayList<>();
            boolean isStopCancelRequest = isStopAndCancel(listDataEntity.getFlowstatus());
            // isWeaForm is false when the workflow has no related-form entry, so a missing record
            // disables PRINT instead of throwing.
            boolean isWeaForm = !Objects.isNull(wfpRelateFormEntityMap) && !Objects.isNull(wfpRelateFormEntityMap.get(listDataEntity.getWorkflowid()))
                    && wfpRelateFormEntityMap.get(listDataEntity.getWorkflowid()).isWeaForm();
            // Stop-flowing is decided per workflow, so every row of a stopped workflow loses
            // FORWARD, URGE and SUPERVISE.
            boolean isStopFlowing = stopWfIds.contains(listDataEntity.getWorkflowid());
            // Per-row copies of the page-wide no-disturb flags, so the OFS and draft overrides
            // below affect only this row.
            boolean tmpHasNoDisturbIntoPermission = hasNoDisturbIntoPermission;
            boolean tmpHasNoDisturbOutPermission = hasNoDisturbOutPermission;
            //OFS数据
            if (listDataEntity.getDatasrc() == DataSrcEnum.OFS.getValue())
            {
                // Rows from the OFS data source may still be moved out of no-disturb but are never
                // offered the move in.
                tmpHasNoDisturbIntoPermission = false;
            }
            //草稿不能免打扰
            if (listDataEntity.getFlowstatus() == RequestFlowStatusEnum.DRAFT.getCode())
            {
                // Example: a draft row on the no-disturb page starts with out = true and into =
                // false, and both end false here.
                tmpHasNoDisturbIntoPermission = false;
                tmpHasNoDisturbOutPermission = false;
            }
            // True only when the sharding mode is 2 and this request id resolves to the ALL table.
            // Otherwise sharding does not restrict URGE or SUPERVISE.
            boolean inAllShardingTable = enableShardingTable == 2 && ShardingTableUtil.getRequestIdShardingTable(listDataEntity.getRequestid()) == WorkflowTimeShardingTableEnum.ALL;
            //遍历按钮列表的每一个按钮的权限，进行校验
            for (RequestListOperateEnum listOperateEnum : listOperateEnumList)
            {
                // Rows with datasrc 3 get false for most buttons. MARK_READ, PRINT, the
                // always-enabled cases and the no-disturb cases follow their own rules.
                switch (listOperateEnum)
                {
                    case MARK_READ:
                    {
                        // For datasrc other than 3 the read and view fields decide through
                        // checkMarkReadOperate; for datasrc 3 only viewType 1 enables the button.
                        if (listDataEntity.getDatasrc() != 3)
                        {
                            permissions.add(new Permission(checkMarkReadOperate(listDataEntity, user)));
                        } else {
                            permissions.add(new Permission(listDataEntity.getViewType() == 1));
                        }
                        break;
                    }
                    case FORWARD:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Forward needs a flowing workflow, a request that is neither stopped
                            // nor cancelled, and a positive remote forward check. Short-circuit
                            // evaluation skips the remote call when an earlier condition fails.
                            permissions.add(new Permission(!isStopFlowing && !isStopCancelRequest && checkForwardOperate(listDataEntity, user)));
                        }
                        break;
                    }
                    case ATTENTION:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkAttentionOperate(listDataEntity, user)));
                        }
                        break;
                    }
                    case MARKTAG:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkMarkTagOperate(listDataEntity, user)));
                        }
                        break;
                    }
                    case CANCEL_ATTENTION:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkCancelAttentionOperate(requestListDimensionEnum, listDataEntity, user)));
                        }
                        break;
                    }
                    case PRINT:
                    {
                        // Print needs a datasrc other than 3, an isWeaForm related form, a request
                        // that is neither stopped nor cancelled, and the remote print check.
                        if (listDataEntity.getDatasrc() != 3 && isWeaForm)
                        {
                            permissions.add(new Permission(!isStopCancelRequest && checkPrintOperate(listDataEntity, user)));
                        } else {
                            permissions.add(new Permission(false));
                        }
                        break;
                    }
                    case SHARE:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // indexOf == -1 means the workflow is not share-disabled. If that list
                            // could not be loaded it is empty, and only the stop/cancel status
                            // matters.
                            permissions.add(new Permission(!isStopCancelRequest && disabelAddShareWfIdList.indexOf(listDataEntity.getWorkflowid()) == -1));
                        }
                        break;
                    }
                    case FLOW_LOG:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(!isStopCancelRequest && checkFlowLogOperate(listDataEntity, user)));
                        }
                        break;
                    }
                    case URGE:
                    {
                        // Archived requests never show URGE, whatever the other conditions.
                        if (listDataEntity.getDatasrc() == 3 || RequestFlowStatusEnum.isArchive(listDataEntity.getFlowstatus()))
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Example: a running request in a flowing workflow, stored outside the
                            // ALL sharding table, gets z = true.
                            boolean z = !isStopFlowing && !isStopCancelRequest && !inAllShardingTable;
                            permissions.add(new Permission(z));
                        }
                        break;
                    }
                    case SUPERVISE:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Allowed only when the supervise query returned an entry for this
                            // request id. Unlike URGE, stop/cancel status is not part of this
                            // rule.
                            permissions.add(new Permission(!isStopFlowing && !inAllShardingTable && supervisePermission.stream().map(SuperviseEntity::getRequestId).collect(Collectors.toList()).contains(listDataEntity.getRequestid())));
                        }
                        break;
                    }
                    case DELETE_NORMAL:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Delete rights come back as strings, so the request id is
                            // concatenated into its decimal string before the lookup.
                            permissions.add(new Permission(checkdeleteRightList.contains("" + listDataEntity.getRequestid())));
                        }
                        break;
                    }
                    case MAKE_TODOITEM:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Adding to the wait list shows only while the request is not already
                            // there. When the wait module is not purchased or the call fails, the
                            // list is empty and the button shows.
                            permissions.add(new Permission(!checkMakeTodoItemList.contains(listDataEntity.getRequestid())));
                        }
                        break;
                    }
                    case FORM_LOG:
                    {
                        if (listDataEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            // Enabled only for workflows present as keys in the form log map built
                            // above.
                            permissions.add(new Permission(checkFormLogRightMap.containsKey(listDataEntity.getWorkflowid())));
                        }
                        break;
                    }
                    // These two operations are always enabled, even for rows with datasrc 3.
                    case SAVE_TODOC:
                    case PRINT_LOG:
                    {
                        permissions.add(new Permission(true));
                        break;
                    }
                    case NO_DISTURB_INTO:
                    {
                        permissions.add(new Permission(tmpHasNoDisturbIntoPermission));
                        break;
                    }
                    case NO_DISTURB_OUT:
                    {
                        permissions.add(new Permission(tmpHasNoDisturbOutPermission));
                        break;
                    }
                    // Unknown operations are disabled here. The monitor, supervise and attention
                    // checks instead enable unknown operations by default.
                    default:
                    {
                        permissions.add(new Permission(false));
                    }
                }
            }
            permissionList.add(permissions);
        }
        return permissionList;
    }

    /**
     * 根据userID，requestId获取流程督办权限信息
     *
     * @param weaUser
     * @param requestIds
     * @return
     */
    public static List<SuperviseEntity> getSupervisePermission(WeaUser weaUser, List<Long> requestIds)
    {
        // The wrapper restricts rows to the user's tenant through the sup alias. The remaining
        // conditions come from buildSuperviseWrappers.
        QueryWrapper<SuperviseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("sup.tenant_key", weaUser.getTenantKey());
        // The user is reloaded by id through OrgUtil, and that loaded user, not the passed object,
        // feeds the supervise conditions together with the page's request ids.
        WeaUser user = OrgUtil.getUser(weaUser.getUserId());
        SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, requestIds);
        // Callers use the result only as a set of request ids the user may supervise, matched by
        // getRequestId.
        return requestListOperateCheckUtil.superviseListDao.getSupervisePermission(queryWrapper, conditionDto, ModuleUtil.getModule());
    }

    /**
     * 请求是否为终止或撤销状态
     *
     * @param flowStatus
     * @return
     */
    private static boolean isStopAndCancel(int flowStatus)
    {
        // Only STOP and CANCEL count. Archived, draft and other statuses return false.
        if (flowStatus == RequestFlowStatusEnum.STOP.getCode() || flowStatus == RequestFlowStatusEnum.CANCEL.getCode())
        {
            return true;
        }
        return false;
    }

    /**
     * 获取已加入待办的请求ID
     *
     * @param requestIds
     * @param user
     * @return
     */
    public static List<Long> makeTodoItem(List<Long> requestIds, WeaUser user)
    {
        // Without the purchased wait module no lookup is made. The empty list then lets every row
        // show the add-to-wait button.
        if (!RequestListPurchaseModuleUtil.checkPurchaseModule("wait", user))
        {
            return new ArrayList<>();
        }
        List<Long> checkMakeTodoItemList = new ArrayList<>();
        BatchWaitEntityDTO batchWaitEntityDTO = new BatchWaitEntityDTO();
        batchWaitEntityDTO.setEmployeeId(user.getUserId());
        // All request ids of the page go in one batch call for this employee, module and tenant.
        batchWaitEntityDTO.setEntityIds(requestIds);
        batchWaitEntityDTO.setModule(ModuleUtil.getModuleName());
        batchWaitEntityDTO.setTenantKey(user.getTenantKey());
        WeaResult<List<Long>> waitEntity;
        try
        {
            WeaverSentinelContext.setDowngradeType(false);
            waitEntity = requestListOperateCheckUtil.waitRest.isWaitEntity(batchWaitEntityDTO);
            // The service answers with the subset of ids that are already wait entries. Null or
            // empty data leaves the result empty.
            if (!CollectionUtils.isEmpty(waitEntity.getData()))
            {
                checkMakeTodoItemList.addAll(waitEntity.getData());
            }
        }catch (Exception e)
        {
            // A failed call is logged and yields an empty list, so no row is treated as already
            // waiting.
            logger.error("error",e);
        }
        return checkMakeTodoItemList;
    }

    /**
     * 获取当前请求的删除权限
     *
     * @param listDatas
     * @param user
     * @return
     */
    public static List<String> getCheckdeleteRightList(List<RequestListDataVoEntity> listDatas, WeaUser user)
    {
        // One parameter map per row, in row order, carrying request id and node id with isMonitor
        // false and deleteType 0. Rights are therefore checked as an ordinary list user, not as a
        // monitor.
        List<Map<String, Object>> checkHasDelRightList = new ArrayList<>();
        for (RequestListDataVoEntity requestListDataVoEntity : listDatas)
        {
            Map<String, Object> checkDelParams = new HashMap<>();
            checkDelParams.put("requestId", requestListDataVoEntity.getRequestid());
            checkDelParams.put("nodeId", requestListDataVoEntity.getNodeid());
            checkDelParams.put("isMonitor", false);
            checkDelParams.put("deleteType", 0);
            checkHasDelRightList.add(checkDelParams);
        }
        // 在列表上进行删除时校验是否有删除权限
        RequestOperationResultEntity<Map<String, Object>> mapRequestOperationResultEntity = requestListOperateCheckUtil.wfCore4ListRest.deleteRightRequest(checkHasDelRightList, user.getUserId());
        // The hasRight entry is cast to a list of request ids as strings, which
        // checkUserListOperates matches with contains. Remote or cast failures are not caught here
        // and reach the caller.
        return (List<String>) mapRequestOperationResultEntity.getData().get("hasRight");
    }

    /**
     * 获取修改过表单的信息
     *
     * @param workflowIdList
     * @param userid
     * @return
     */
    public static Map<Long, Boolean> getFormLogRightList(List<Long> workflowIdList, Long userid)
    {
        workflowIdList = workflowIdList.stream().distinct().collect(Collectors.toList());
        return new HashMap<>();
    }
    /**
     * 校验当前请求列表所有按钮权限[监控类型]
     *
     * @param requestListDimensionEnum
     * @param listOperateEnumList
     * @param listDatas
     * @param user
     * @return
     */
    public static List<List<Permission>> checkMonitorListOperates(RequestListDimensionEnum requestListDimensionEnum, List<RequestListOperateEnum> listOperateEnumList, List<RequestBaseInfoCheckEntity> listDatas, WeaUser user)
    {
        // Same result shape as checkUserListOperates: one inner list per row and one Permission
        // per operation, in order. Stop, cancel and reopen rights come from one batch call.
        // Monitor permission types, force draw-back, force archiving, sub-workflow and add/minus
        // operator checks are made per row.
        List<List<Permission>> permissionList = new ArrayList<>();
        List<WfcVerifyStopCancelOpenResultDto> wfcVerifyStopCancelOpenResultDtos = verifyStopCancelOpen(user, listDatas.stream().map(RequestBaseInfoEntity::getRequestId).collect(Collectors.toList()));
        // Indexed by request id, keeping the first entry on duplicates. A request missing from the
        // map gets false for STOP, CANCEL and RESTART.
        Map<Long, WfcVerifyStopCancelOpenResultDto> rightResultMap = wfcVerifyStopCancelOpenResultDtos.stream().collect(Collectors.toMap(WfcVerifyStopCancelOpenResultDto::getRequestId, resultDto -> resultDto, (bean1, bean2) -> bean1));
        //查询当前用户中停止流转的工作流
        List<Long> workflowidList = listDatas.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
        List<Long> stopWfIds = RequestListSettingUtil.selectStopFlowingWf(user, workflowidList);
        // Share-disabled workflow ids. On failure the list is empty, and SHARE is then decided by
        // status, flowing and the VIEW type alone.
        List<Long> disabelAddShareWfIdList = getAllOpenNotAllowShareWfIds(user);
        for (RequestBaseInfoCheckEntity baseInfoEntity : listDatas)
        {
            long requestId = baseInfoEntity.getRequestId();
            List<Permission> permissions = new ArrayList<Permission>();
            // 强制收回校验参数
            WfcRequestTakeBackParamEntity wfcRequestTakeBackParam = new WfcRequestTakeBackParamEntity();
            // Both parameter objects mark the call as a monitor call and switch off monitor-auth
            // validation on the remote side. The monitor permission types are checked locally
            // through hasRightPermissionList instead.
            wfcRequestTakeBackParam.setMonitor(true);
            wfcRequestTakeBackParam.setRequestId(requestId);
            wfcRequestTakeBackParam.setNeedValidateMonitorAuth(false);
            // 强制归档校验参数
            WfcRequestMandatoryArchivingParamEntity wfcRequestMandatoryArchivingParam = new WfcRequestMandatoryArchivingParamEntity();
            wfcRequestMandatoryArchivingParam.setMonitor(true);
            wfcRequestMandatoryArchivingParam.setRequestId(requestId);
            wfcRequestMandatoryArchivingParam.setNeedValidateMonitorAuth(false);
            // 当前请求项状态
            boolean isStopReq = baseInfoEntity.getFlowstatus() == RequestFlowStatusEnum.STOP.getCode();
            boolean isCancelReq = baseInfoEntity.getFlowstatus() == RequestFlowStatusEnum.CANCEL.getCode();
            boolean isStopCancelReq = isStopReq || isCancelReq;
            // The creator may stop or cancel without holding STOP_RESTART or CANCEL_RESTART,
            // though the batch right must still allow it.
            boolean isReqCreater = user.getUserId() == baseInfoEntity.getCreater();
            boolean isStopFlowing = stopWfIds.contains(baseInfoEntity.getWorkflowId());
            // Monitor permission types are fetched per row. A null answer is treated as holding no
            // type, which disables every type-dependent button.
            List<RequestMonitorPermissionTypeEnum> hasRightPermissionList = ServiceUtil.getService(RequestMonitorServiceImpl.class, user).findMonitorPermission(requestId);
            if (hasRightPermissionList == null)
            {
                hasRightPermissionList = new ArrayList<>();
            }
            // Local conditions are checked first. The remote sub-workflow setting lookup runs only
            // when they all pass, and a failed lookup yields false.
            boolean canTriggerSubReqSet = !isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ) > -1;
            if (canTriggerSubReqSet)
            {
                canTriggerSubReqSet = isMonitorHasSubWfSet(requestId, baseInfoEntity.getWorkflowId(), user);
            }
            boolean canAddOperator = !isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.ADD_OPERATOR) > -1;
            boolean canMinusOperator = !isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.MINUS_OPERATOR) > -1;
            // Same two-step pattern: the remote add or minus verification runs only after status,
            // flowing state and permission type all pass.
            if (canAddOperator)
            {
                canAddOperator = verifyAddMinusRight4Monitor(requestId, WfpAddMinusOperatorBelongType.ADD_OPERATOR, user.getUserId());
            }

            if (canMinusOperator)
            {
                canMinusOperator = verifyAddMinusRight4Monitor(requestId, WfpAddMinusOperatorBelongType.MINUS_OPERATOR, user.getUserId());
            }
            for (RequestListOperateEnum operateEnum : listOperateEnumList)
            {
                switch (operateEnum)
                {
                    // 分享操作
                    case SHARE:
                        // SHARE needs the VIEW type, not a dedicated share type. The request must
                        // also not be stopped or cancelled, the workflow must be flowing, and its
                        // share switch must not be off.
                        permissions.add(new Permission(!isStopCancelReq && !isStopFlowing &&
                                hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.VIEW) > -1 &&
                                disabelAddShareWfIdList.indexOf(baseInfoEntity.getWorkflowId()) == -1));
                        break;

                    // 干涉操作
                    case INTERVENE:
                        // isShowInterveneButton receives whether the INTERVENE type is held and
                        // combines it with the archive setting for archived or out-of-date
                        // requests.
                        permissions.add(new Permission(!isStopFlowing && !isStopCancelReq && isShowInterveneButton(requestListDimensionEnum, baseInfoEntity, user, hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.INTERVENE) > -1)));
                        break;
                    case DELETE:
                        permissions.add(new Permission(hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.DELETE) > -1));
                        break;
                    case INTERVENE_LOG:
                        permissions.add(new Permission(true));
                        break;
                    //强制收回权限
                    case FORCE_DRAW_BACK:
                        try
                        {
                            // Force draw-back ignores stop/cancel status. The remote check runs
                            // only when the workflow flows and FORCE_DRAWBACK is held. An
                            // exception, including a null boolean from getData, lands in the
                            // catch, which adds false, so the row still gets exactly one flag.
                            permissions.add(new Permission(!isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK) > -1 && requestListOperateCheckUtil.wfcRequestOperateRest.verifyForceBackRight(wfcRequestTakeBackParam, user.getUserId()).getData()));
                        } catch (Exception e)
                        {
                            permissions.add(new Permission(false));
                            logger.error("error",e);
                        }
                        break;
                    case FORCE_ARCHIVING:
                        try
                        {
                            // Force archiving ignores both the stop-flowing state and stop/cancel
                            // status. It needs only the FORCE_ARCHIVING type and the remote
                            // mandatory archiving check, with the same catch fallback as above.
                            permissions.add(new Permission(hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING) > -1 && requestListOperateCheckUtil.wfcRequestOperateRest.verifyMandatoryArchivingRight(wfcRequestMandatoryArchivingParam, user.getUserId()).getData()));
                        } catch (Exception e)
                        {
                            permissions.add(new Permission(false));
                            logger.error("error",e);
                        }
                        break;
                    // 停止权限
                    case STOP:
                        // Example: the creator without STOP_RESTART, on a flowing workflow whose
                        // batch result has stopRight true, gets STOP enabled. A non-creator also
                        // needs STOP_RESTART.
                        permissions.add(new Permission(!isStopFlowing && (isReqCreater || hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.STOP_RESTART) > -1) &&
                                rightResultMap.containsKey(requestId) && rightResultMap.get(requestId).getStopRight()));
                        break;
                    // 撤销权限
                    case CANCEL:
                        permissions.add(new Permission(!isStopFlowing && (isReqCreater || hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.CANCEL_RESTART) > -1) &&
                                rightResultMap.containsKey(requestId) && rightResultMap.get(requestId).getCancelRight()));
                        break;

                    // 重启
                    case RESTART:
                        // Reopen follows the current status. A stopped request needs STOP_RESTART,
                        // a cancelled one needs CANCEL_RESTART, and any other status fails. The
                        // batch openRight must also be true.
                        permissions.add(new Permission(!isStopFlowing && ((isStopReq && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.STOP_RESTART) > -1) ||
                                (isCancelReq && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.CANCEL_RESTART) > -1)) &&
                                rightResultMap.containsKey(requestId) && rightResultMap.get(requestId).getOpenRight()));
                        break;

                    // 加签协办操作
                    case ADD_SIGN_ASSIST:
                        // Assist-sign needs both VIEW and its own type, on a flowing workflow and
                        // a request that is neither stopped nor cancelled.
                        permissions.add(new Permission(!isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.VIEW) > -1 && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST) > -1));
                        break;
                    // 编辑签字意见操作
                    case EDIT_SIGN:
                        // Sign editing uses the same gate as assist-sign, with EDIT_SIGN in place
                        // of ADD_SIGN_ASSIST.
                        permissions.add(new Permission(!isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.VIEW) > -1 && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.EDIT_SIGN) > -1));
                        break;
                    //查看修改签字意见日志权限
                    case VIEW_EDIT_SIGN_LOG:
                        // Depends only on the permission type, not on status or flowing state.
                        permissions.add(new Permission(hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG) > -1));
                        break;
                    // 触发子流程操作
                    case TRIGGER_SUB_REQ:
                        permissions.add(new Permission(canTriggerSubReqSet));
                        break;

                    // 添加操作者
                    case ADD_OPERATOR:
                        permissions.add(new Permission(canAddOperator));
                        break;

                    // 减少操作者
                    case MINUS_OPERATOR:
                        permissions.add(new Permission(canMinusOperator));
                        break;
                    case EDIT_FORM_DATA:
                        //编辑表单
                        permissions.add(new Permission(!isStopCancelReq && !isStopFlowing && hasRightPermissionList.indexOf(RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA) > -1));
                        break;
                    // Unknown operations default to enabled in the monitor view.
                    default:
                        permissions.add(new Permission(true));
                }
            }
            permissionList.add(permissions);
        }
        return permissionList;
    }

    /**
     * 校验当前请求列表所有按钮权限[督办类型]
     *
     * @param requestListDimensionEnum
     * @param listOperateEnumList
     * @param listDatas
     * @param user
     * @return
     */
    public static List<List<Permission>> checkSuperviseListOperates(RequestListDimensionEnum requestListDimensionEnum, List<RequestListOperateEnum> listOperateEnumList, List<RequestBaseInfoCheckEntity> listDatas, WeaUser user)
    {
        List<List<Permission>> permissionList = new ArrayList<>();
        //查询当前用户中停止流转的工作流
        List<Long> workflowIds = listDatas.stream().map(RequestBaseInfoEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // Only the stop-flowing state is fetched in batch here. The attention checks below still
        // call the watch service once per row.
        List<Long> stopWfIds = RequestListSettingUtil.selectStopFlowingWf(user, workflowIds);
        for (RequestBaseInfoCheckEntity baseInfoEntity : listDatas)
        {
            List<Permission> permissions = new ArrayList<Permission>();
            // A list row object is built from the request id so the attention checks, which take
            // RequestListDataVoEntity, can be reused for monitor-style base rows.
            RequestListDataVoEntity vo = new RequestListDataVoEntity();
            vo.setRequestId(baseInfoEntity.getRequestId());
            boolean isStopFlowing = stopWfIds.contains(baseInfoEntity.getWorkflowId());
            for (RequestListOperateEnum operateEnum : listOperateEnumList)
            {
                switch (operateEnum)
                {
                    case ATTENTION:
                        // Rows with datasrc 3 cannot follow or unfollow requests.
                        if (baseInfoEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkAttentionOperate(vo, user)));
                        }
                        break;
                    // 取消关注按钮校验
                    case CANCEL_ATTENTION:
                        if (baseInfoEntity.getDatasrc() == 3)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkCancelAttentionOperate(requestListDimensionEnum, vo, user)));
                        }
                        break;

                    // In this view URGE and SUPERVISE depend only on whether the workflow still
                    // flows. Request status, archive state and sharding are not checked.
                    case URGE:
                        // 停止流转的流程不可催办
                        permissions.add(new Permission(!isStopFlowing));
                        break;
                    case SUPERVISE:
                        // 停止流转的流程不可督办
                        permissions.add(new Permission(!isStopFlowing));
                        break;
                    // Unknown operations default to enabled in the supervise view.
                    default:
                        permissions.add(new Permission(true));
                }
            }
            permissionList.add(permissions);
        }
        return permissionList;
    }

    /**
     * 校验干预逻辑
     */
    private static boolean isShowInterveneButton(RequestListDimensionEnum requestListDimensionEnum, RequestBaseInfoCheckEntity baseInfoEntity, WeaUser user, boolean hasMonitorIntervenRight)
    {
        // Only normally archived, mandatorily archived and out-of-date requests consult the
        // archive setting. Every other status passes straight through to the monitor right.
        boolean flag = false;
        RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.getFlowStatus(baseInfoEntity.getFlowstatus());
        if (flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE || flowStatus == RequestFlowStatusEnum.MANDATORY_ARCHIVE || flowStatus == RequestFlowStatusEnum.OUT_OF_DATE)
        {
            // 已归档或过期的请求按归档设置判断是否允许干预
            WfpArchiveEntity archiveSet = new WfpArchiveEntity();
            // If loading fails, the empty entity created above is kept, and the decision then
            // comes from that entity's allowIntervene value as read by BoolTransUtil.
            try {
                archiveSet = requestListOperateCheckUtil.wfpLoadPathConfigRest.getArchiveSet(baseInfoEntity.getWorkflowId(), user.getUserId());
            } catch (Exception e) {
                logger.warn("获取路径设置失败，错误原因：{}", e.getMessage());
            }
            // A null archive setting counts as allowed. Otherwise its allowIntervene value
            // decides.
            flag = !Optional.ofNullable(archiveSet).isPresent() || BoolTransUtil.toBool(archiveSet.getAllowIntervene());
        } else
        {
            flag = true;
        }
        // Equivalent to flag && hasMonitorIntervenRight. Example: an archived request whose
        // setting disallows intervention returns false even with the right, while a running
        // request returns exactly the right.
        flag = flag ? hasMonitorIntervenRight : flag;
        return flag;
    }

    /**
     * 校验当前请求列表所有按钮权限[我的关注类型]
     *
     * @param requestListDimensionEnum
     * @param listOperateEnumList
     * @param listDatas
     * @param user
     * @return
     */
    public static List<List<Permission>> checkRequestAttentionListOperates(RequestListDimensionEnum requestListDimensionEnum, List<RequestListOperateEnum> listOperateEnumList, List<RequestListDataVoEntity> listDatas, WeaUser user, RequestListDimensionEnum dimensionEnum)
    {
        // Stores the passed dimension on the shared bean for checkCancelAttentionOperate. A
        // non-null value here, together with the ATTENTION dimension, enables CANCEL_ATTENTION
        // without a watch lookup.
        requestListOperateCheckUtil.dimensionEnum = dimensionEnum;
        List<Long> requestIds = listDatas.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());
        // The page-wide lookups mirror checkUserListOperates but skip delete rights, form logs and
        // no-disturb.
        List<Long> checkMakeTodoItemList = makeTodoItem(requestIds, user);
        List<SuperviseEntity> supervisePermission = getSupervisePermission(user, requestIds);
        List<Long> disabelAddShareWfIdList = getAllOpenNotAllowShareWfIds(user);

        List<Long> workflowIds = listDatas.stream().map(RequestListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        FormRelateCondition relateCondition = new FormRelateCondition();
        relateCondition.setDeleteType(0);
        relateCondition.setTenantKey(user.getTenantKey());
        relateCondition.setWorkflowIds(workflowIds);
        List<WfpRelateFormEntity> relateFormList = requestListOperateCheckUtil.wfpRelateFormRest.getRelateFormListByCondition(relateCondition, user.getUserId());
        // Keyed by workflow id with the first record kept on duplicates, as in
        // checkUserListOperates.
        Map<Long, WfpRelateFormEntity> wfpRelateFormEntityMap = relateFormList.stream().collect(Collectors.toMap(WfpRelateFormEntity::getWorkflowId, relateForm -> relateForm, (r1, r2) -> r1));

        //查询当前用户中停止流转的工作流
        List<Long> stopWfIds = RequestListSettingUtil.selectStopFlowingWf(user, workflowIds);

        // Same result shape: one inner list per row and one Permission per requested operation, in
        // order.
        List<List<Permission>> permissionList = new ArrayList<>();
        for (RequestListDataVoEntity listDataEntity : listDatas)
        {
            List<Permission> permissions = new ArrayList<>();
            boolean isStopCancelRequest = isStopAndCancel(listDataEntity.getFlowstatus());
            boolean isWeaForm = !Objects.isNull(wfpRelateFormEntityMap) && !Objects.isNull(wfpRelateFormEntityMap.get(listDataEntity.getWorkflowid())) && wfpRelateFormEntityMap.get(listDataEntity.getWorkflowid()).isWeaForm();
            boolean isStopFlowing = stopWfIds.contains(listDataEntity.getWorkflowid());
            for (RequestListOperateEnum operateEnum : listOperateEnumList)
            {
                switch (operateEnum)
                {
                    case FORWARD:
                    {
                        // Forward uses the same rule as in checkUserListOperates: a flowing
                        // workflow, a request that is neither stopped nor cancelled, and the
                        // remote forward check.
                        permissions.add(new Permission(!isStopFlowing && !isStopCancelRequest && checkForwardOperate(listDataEntity, user)));
                        break;
                    }
                    case CANCEL_ATTENTION:
                        permissions.add(new Permission(checkCancelAttentionOperate(requestListDimensionEnum, listDataEntity, user)));
                        break;
                    case PRINT:
                    {
                        // Print requires isWeaForm but, unlike checkUserListOperates, does not
                        // exclude stopped or cancelled requests.
                        if (!isWeaForm)
                        {
                            permissions.add(new Permission(false));
                        } else {
                            permissions.add(new Permission(checkPrintOperate(listDataEntity, user)));
                        }
                        break;
                    }
                    case SHARE:
                        // SHARE uses the same rule as in checkUserListOperates.
                        permissions.add(new Permission(!isStopCancelRequest && disabelAddShareWfIdList.indexOf(listDataEntity.getWorkflowid()) == -1));
                        break;
                    case URGE:
                        // 停止流转的流程不可催办
                        permissions.add(new Permission(!isStopFlowing));
                        break;
                    // Supervise needs both an entry in the supervise result and a flowing
                    // workflow. Each branch adds exactly one flag before leaving the switch.
                    case SUPERVISE:
                        // 无督办权限或停止流转的流程不可督办
                        if (!supervisePermission.stream().map(SuperviseEntity::getRequestId).collect(Collectors.toList()).contains(listDataEntity.getRequestid()))
                        {
                            permissions.add(new Permission(false));
                            break;
                        }
                        permissions.add(new Permission(!isStopFlowing));
                        break;
                    case MAKE_TODOITEM:
                        // Enabled only while the request is not already in the user's wait list.
                        permissions.add(new Permission(!checkMakeTodoItemList.contains(listDataEntity.getRequestid())));
                        break;
                    // Unknown operations default to enabled in the attention view.
                    default:
                        permissions.add(new Permission(true));
                }
            }
            permissionList.add(permissions);
        }
        return permissionList;
    }

    /**
     * 校验列表中当前按钮标记已阅的权限
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkMarkReadOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        // A readMark of -1 disables the button outright. Otherwise && binds tighter than ||, so
        // the button shows when the row was never viewed, or when needwfback is 1, the last
        // comment is after the view time, and the last feedback operator is not the user. Example:
        // viewed at T1, commented at a later T2, needwfback 1 and feedback by someone else gives
        // true.
        if (listDataEntity.getReadMark() == -1)
        {
            return false;
        }
        //标记已阅：未查看过，或需反馈且最后签字时间晚于查看时间且最后反馈人不是本人
        return listDataEntity.getViewdatetime() == null || listDataEntity.getNeedwfback() == 1 &&
                listDataEntity.getLastCommonDateTime() != null &&
                listDataEntity.getLastCommonDateTime().compareTo(listDataEntity.getViewdatetime()) > 0 && user.getUserId() != listDataEntity.getLastfeedbackoperator();
    }

    /**
     * 校验列表中当前按钮转发的权限
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkForwardOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        boolean flag = false;
        if (listDataEntity.getNodeid() > 0)
        {
        }
        // 校验当前用户是否有转发权限
        flag = requestListOperateCheckUtil.wfCore4ListRest.verifyForwardRight(listDataEntity.getRequestid(), user.getUserId());
        // The result is exactly the remote forward-right answer for this request and user. Remote
        // failures are not caught here and reach the caller.
        return flag;
    }

    /**
     * 校验列表中当前按钮关注的权限
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkAttentionOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        // ATTENTION shows only when isOpenAttentionAndShare allows it and the user does not
        // already follow the request. A failed watch lookup counts as not following, so the button
        // shows.
        boolean isOpen = isOpenAttentionAndShare(listDataEntity, user);
        // 判断当前用户是否对当前请求已关注
        if (isOpen)
        {
            boolean attentioned = isAttentioned(listDataEntity.getRequestid(), user);
            if (!attentioned)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验列表中当前按钮标记的权限
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkMarkTagOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        boolean isOpen = true;
        if (isOpen)
        {
            return true;
        }
        return false;
    }

    /**
     * 校验列表中当前按钮取消关注的权限
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkCancelAttentionOperate(RequestListDimensionEnum requestListDimensionEnum, RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        // Short cut for the attention view: once the shared dimensionEnum has been set and the
        // caller passes ATTENTION, every row may cancel attention.
        if (requestListOperateCheckUtil.dimensionEnum != null && requestListDimensionEnum == RequestListDimensionEnum.ATTENTION)
        {
            return true;
        }
        // Otherwise this mirrors checkAttentionOperate. The button is enabled only when the user
        // already follows the request, and a failed lookup hides it.
        boolean isOpen = isOpenAttentionAndShare(listDataEntity, user);
        // 判断当前用户是否对当前请求已关注
        if (isOpen)
        {
            boolean attentioned = isAttentioned(listDataEntity.getRequestid(), user);
            if (attentioned)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前用户是否对当前请求已关注
     */
    public static boolean isAttentioned(Long requestId, WeaUser user)
    {
        // Asks the watch service about this tenant, module name, user and request. Any exception,
        // including a null data value failing to unbox, is logged and yields false.
        boolean flag = false;
        WatchDTO watchDTO = new WatchDTO();
        watchDTO.setTenantKey(user.getTenantKey());
        watchDTO.setModule(ModuleUtil.getModuleName());
        watchDTO.setEmployeeId(user.getUserId());
        watchDTO.setEntityId(requestId);
        WeaResult<Boolean> watchEntity;
        try
        {
            watchEntity = requestListOperateCheckUtil.watchRest.isWatchEntity(watchDTO);
            flag = watchEntity.getData();
        }catch (Exception e)
        {
            logger.error("err",e);
        }
        return flag;
    }

    /**
     * 判断当前请求是否开启关注和分享的功能
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean isOpenAttentionAndShare(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        return true;
    }

    /**
     * 列表按钮 打印权限校验
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkPrintOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        // The inner try turns a failed remote call, or a missing or null map entry failing to
        // unbox, into false. The outer catch also returns false after logging.
        try
        {
            List<Long> requestIds = new ArrayList<>();
            requestIds.add(listDataEntity.getRequestid());
            boolean canPrint = false;
            try {
                // verifyPrint is called with a one-element id list, so each row costs one remote
                // call.
                Map<Long, Boolean> verifyPrint = requestListOperateCheckUtil.wfcOperateDataRest.verifyPrint(user, requestIds);
                canPrint = verifyPrint.get(listDataEntity.getRequestid());
            } catch (Exception e) {
                logger.error("调用wfcOperateDataRest.verifyPrint验证打印接口失败，传参：" + requestIds + "，错误信息：");
            }
            return canPrint;
        } catch (Exception e)
        {
            logger.error("error", e);
        }
        return false;
    }

    /**
     * 列表按钮 分享权限校验
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkShareOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        // The ALLOW_SHARE entry of the permission result is unboxed to boolean. A missing entry or
        // a service failure is not caught here.
        boolean flag = false;
        RequestPermissionResultEntity<RequestSharePermissionTypeEnum> sharePermission = ServiceUtil.getService(RequestListShareServiceImpl.class, user).checkSharePermission(listDataEntity.getRequestid(), new HashMap<>());
        flag = (boolean) sharePermission.getPermissionResult().get(RequestSharePermissionTypeEnum.ALLOW_SHARE);
        return flag;
    }

    /**
     * 列表按钮 流程日志权限校验
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkFlowLogOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        return false;
    }

    /**
     * 列表按钮 督办权限校验
     *
     * @param listDataEntity
     * @param user
     * @return
     */
    public static boolean checkSuperviseOperate(RequestListDataVoEntity listDataEntity, WeaUser user)
    {
        return false;
    }

    /**
     * 获取分享设为关的流程
     *
     * @param user
     * @return
     */
    private static List<Long> getAllOpenNotAllowShareWfIds(WeaUser user)
    {
        // Starts empty, so a failed call leaves no workflow marked as share-disabled.
        List<Long> disableAddShareWfIdList = new ArrayList<>();
        try
        {
            disableAddShareWfIdList = requestListOperateCheckUtil.wfpShareSetRest.getAllOpenNotAllowWfIds(user);
        } catch (Exception e)
        {
            logger.error("error", e);
        }
        return disableAddShareWfIdList;
    }
    
    /**
     *  批量校验 - 终止、撤销、重新打开权限
     */
    private static List<WfcVerifyStopCancelOpenResultDto> verifyStopCancelOpen(WeaUser user, List<Long> requestIds) {
    	// Called once per page with every request id. A failure returns an empty list, which makes
    	// STOP, CANCEL and RESTART false for every row of the monitor view.
    	try {
    		return requestListOperateCheckUtil.wfcOperateDataRest.verifyStopCancelOpen(user, requestIds, false);
    	} catch (Exception e) {
    		logger.error("error", e);
    		return new ArrayList<WfcVerifyStopCancelOpenResultDto>();
    	}
    }
    
    // 判断监控中是否有触发子流程设置
    private static boolean isMonitorHasSubWfSet(Long requestId, Long workflowId, WeaUser user) {
    	try {
    		// getData is unboxed. An exception or null result is logged and treated as no
    		// sub-workflow setting, which disables TRIGGER_SUB_REQ.
    		return requestListOperateCheckUtil.subWfSetRest.isMonitorHasSubWfSet(requestId, workflowId, user).getData();
    	} catch(Exception e) {
    		logger.error("error", e);
    		return false;
    	}
    	
    }

    private static boolean verifyAddMinusRight4Monitor(Long requestId, WfpAddMinusOperatorBelongType wfpAddMinusOperatorBelongType, Long userId)
    {
        try {
            // Asks whether the user, as a monitor, may add or remove operators on this request,
            // depending on the belong type passed. Any failure is logged and yields false.
            return requestListOperateCheckUtil.wfCore4ListRest.verifyAddMinusRight4Monitor(requestId, wfpAddMinusOperatorBelongType, userId);
        } catch (Exception e) {
            logger.error(">>> Monitor verifyAddMinusRight4Monitor Has Error!", e);
            return Boolean.FALSE;
        }
    }

}
