/*
 * Serves the "select next flow" step of a workflow request. It builds the page of next nodes the
 * user can pick, with their operators, and serves further table pages. It also validates a
 * submitted selection and lists, adds and deletes saved destination entries. Most public methods
 * first check the user's view right, then build one SelectFlowRunningDataEntity and pass it
 * through a fixed series of commands that read and fill it. Reassignment data is stored under key
 * "base" when enabled. Apart from getNodeInfoByNodeId and getReceiverRangInfoMap, exceptions are
 * caught, logged and returned as a failure result.
 */
package com.zalmevel.workflow.core.services.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.CalSelectFlowNodeRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetCanSelectNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetCommonConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetDisplayTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetFirstPageNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetFormAutoSelectNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowFormCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectFlowTableCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetSelectNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetTableNextPageNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.GetTableNextPageResultCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.LoadSelectFlowConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.RequestSelectNextFlowReceiverRangeCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.SelectFlowOperatorFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.SelectNodeInfoByIdCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.VerifySelectNextFlowAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.AddDestinationCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.AddDestinationDataHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.DeleteDestinationCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.DestinationListDataHandleCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.GetDestinationListDataCmd;
import com.zalmevel.workflow.core.cmd.flow.selectflow.destination.GetDestinationSearchAdCmd;
import com.zalmevel.workflow.core.entity.flow.selectflow.CalReceiverRangParamsEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.services.RequestSelectNextFlowService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Relies on the inherited user and commandExecutor, which are used here but never declared. Each
 * call builds its own running data, so the class keeps no per-request state in fields.
 */
public class RequestSelectNextFlowServiceImpl extends WeaService implements RequestSelectNextFlowService {

    private static Logger logger = LoggerFactory.getLogger(RequestSelectNextFlowServiceImpl.class);

    /**
     * Used only by the two verifyAuth overloads; every permission check in this class goes through
     * it.
     */
    @Autowired
    private RequestAuthUtil requestAuthUtil;

    /**
     * Builds the whole first view in a fixed order: authority, config, candidate nodes, display
     * type, the nodes to show, operators, reassignment data, operator filtering, table or form
     * result, common config, custom hook. Each command depends on what the earlier ones put on
     * runningData, so reordering the calls changes what later commands see.
     */
    @Override
    public WeaResult<Object> getSelectFlowFrontAssembly(RequestSelectFlowParamDataEntity requestParam) {
        try {
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(requestParam, user);
            // A user without view rights gets a failure result here, and no config, node or
            // operator data is loaded.
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            //  运行时数据
            SelectFlowRunningDataEntity runningData = new SelectFlowRunningDataEntity(requestParam,userAuth,user);
            //  加载流转配置
            commandExecutor.execute(new LoadSelectFlowConfigCmd(runningData));
            //  获得可选节点
            commandExecutor.execute(new GetCanSelectNodeCmd(runningData));
            //  获得页面显示类型
            DisplayTypeEnum displayType = commandExecutor.execute(new GetDisplayTypeCmd(runningData));
            // The display type is put on the running data before the switch, so it travels with
            // the shared object that every later command receives.
            runningData.setDisplayType(displayType);
            //  按显示类型获得节点
            switch (displayType) {
                //  列表形式
                case EDIT_TABLE:
                    //  获得第一页的节点
                    commandExecutor.execute(new GetFirstPageNodeCmd(runningData));
                    // Table mode loads only the first page of nodes; later pages come from
                    // getMoreTableData.
                    break;
                //  其他形式
                default:
                    //  获得所有可以选择的节点
                    commandExecutor.execute(new GetFormAutoSelectNodeCmd(runningData));
                    break;
            }
            //  获得操作者信息
            commandExecutor.execute(new GetSelectNodeOperatorCmd(runningData));

            // The value -1 survives only when the whole parameter map is null. When the map
            // exists, the result is whatever DataTransUtil.getLongValue gives for the "identityId"
            // entry, even if that entry is absent.
            Long identityId = -1L;
            if (requestParam.getAllRequestParams() != null) {
                Map<String, Object> allRequestParams = requestParam.getAllRequestParams();
                identityId = DataTransUtil.getLongValue(allRequestParams.get("identityId"));
            }
            // Fetches the reassignment settings for the user's current node in the ASSIGN_FLOW
            // scene, passing the identity id found above.
            RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestParam.getRequestId(), requestParam.getWorkflowId(), requestParam.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.ASSIGN_FLOW, identityId));
            //  如果开启重分配，则存储一份重分配数据，用于操作者数据过滤
            if (receiverRangInfo.getIsOpen()) {
                // The map is taken from runningData and changed in place, so the "base" entry is
                // visible to every later command that gets runningData.
                Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = runningData.getReceiverRangInfoMap();
                receiverRangInfoMap.put("base",receiverRangInfo);
            }

            //  计算重分配数据
            List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
            // One map is shared by all loop iterations. Per its type it is keyed by a Long, and
            // each command call may add to what earlier iterations stored.
            Map<Long,List<OperatorConfirmEntity>> operatorInfoMap = new HashMap<>();
            // Runs over every candidate node, not only the nodes on the displayed page.
            for (WfpNodeBaseEntity canSelectNode : canSelectNodes) {
                commandExecutor.execute(new RequestSelectNextFlowReceiverRangeCmd(runningData,operatorInfoMap,canSelectNode.getId()));
            }

            //  操作者前端对象初始化（并过滤）
            commandExecutor.execute(new SelectFlowOperatorFilterCmd(runningData));

            WeaResult<Object> result;
            // Repeats the first switch, so table mode produces table data and any other type
            // produces form data.
            switch (displayType) {
                //  列表形式
                case EDIT_TABLE:
                    //  获得表格数据
                    result= commandExecutor.execute(new GetSelectFlowTableCmd(runningData));
                    break;
                //  其他形式
                default:
                    //  获得表单数据
                    result= commandExecutor.execute(new GetSelectFlowFormCmd(runningData));
                    break;
            }
            // Common settings are added to the result built just above, which is why this call
            // must follow the switch.
            commandExecutor.execute(new GetCommonConfigCmd(runningData,result));

            //  自定义钩子：选择下一流程数据包
            String moduleName = ModuleUtil.getModuleName();
            // The hook is looked up by the current module name plus the select-next-flow package
            // event type.
            RegHookEventActuator regHookEventActuator = new RegHookEventActuator(moduleName,WfRegHookEventType.SELECT_NEXT_FLOW_PACKAGE_INFO.getEventType());
            try {
                // runningData and result are passed as a two-element list in that order. Because
                // the same result object is returned below, any change a hook makes to it reaches
                // the caller.
                regHookEventActuator.execute(Lists.newArrayList(runningData,result));
            } catch (Exception e) {
                logger.info("{}" + "custom-AFTER_SELECT_NEXT_FLOW_PACKAGE_INFO-err" ,requestParam.getRequestId(),e);
                return RequestExceptionUtil.getExceptionInfo(e);
            }

            return result;

        } catch (Exception e) {
            // Any exception from the steps above ends here, is logged together with the request
            // parameters, and becomes a failure result.
            logger.error("err",e);
            logger.error("getSubmitShowNodes:{}",requestParam);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }

    /**
     * Spring BeanUtils copies the properties whose names and types match onto the view parameter.
     * The user's current node is then always set as the specified node, whatever its value.
     */
    private RequestUserAuthorityDataEntity verifyAuth(RequestSelectFlowParamDataEntity requestParam, WeaUser user) {
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        BeanUtils.copyProperties(requestParam,requestViewParamEntity);
        requestViewParamEntity.setUserSpecifiedNodeId(requestParam.getUserCurrentNodeId());
        return requestAuthUtil.verifyRequest(requestViewParamEntity, user);
    }

    /**
     * Builds the check from bare ids. The node id is set only when it is positive or
     * NodeUtil.isFree accepts it. For example, 0 that is not free is left unset, and the check
     * runs without a specified node.
     */
    private RequestUserAuthorityDataEntity verifyAuth(long requestId,long userCurrentNodeId, WeaUser user) {
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(requestId);
        //  传入节点id（自由节点则直接使用）
        if (userCurrentNodeId > 0 || NodeUtil.isFree(userCurrentNodeId)) {
            requestViewParamEntity.setUserSpecifiedNodeId(userCurrentNodeId);
        }
        return requestAuthUtil.verifyRequest(requestViewParamEntity, user);
    }

    /**
     * 获得表格下一页数据
     * @param requestParam
     * @return
     */
    @Override
    public WeaResult<Object> getMoreTableData(RequestSelectFlowParamDataEntity requestParam) {
        // Unlike the first view, the identity id is read here before the authority check; the
        // default of -1 works the same way.
        try {
            Long identityId = -1L;
            if (requestParam.getAllRequestParams() != null) {
                Map<String, Object> allRequestParams = requestParam.getAllRequestParams();
                identityId = DataTransUtil.getLongValue(allRequestParams.get("identityId"));
            }
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(requestParam, user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            //  运行时数据
            SelectFlowRunningDataEntity runningData = new SelectFlowRunningDataEntity(requestParam,userAuth,user);
            //  加载流转配置
            commandExecutor.execute(new LoadSelectFlowConfigCmd(runningData));
            //  获得可选节点
            commandExecutor.execute(new GetCanSelectNodeCmd(runningData));
            //  获得下一页面的节点id
            commandExecutor.execute(new GetTableNextPageNodeCmd(runningData));
            //  获得操作者信息
            commandExecutor.execute(new GetSelectNodeOperatorCmd(runningData));

            RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestParam.getRequestId(), requestParam.getWorkflowId(), requestParam.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.ASSIGN_FLOW, identityId));
            //  如果开启重分配，则存储一份重分配数据，用于操作者数据过滤
            if (receiverRangInfo.getIsOpen()) {
                Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = runningData.getReceiverRangInfoMap();
                receiverRangInfoMap.put("base",receiverRangInfo);
            }

            //  计算重分配数据
            List<WfpNodeBaseEntity> flowPageData = runningData.getAotoSelectNodes();
            Map<Long,List<OperatorConfirmEntity>> operatorInfoMap = new HashMap<>();
            for (WfpNodeBaseEntity nodeBaseEntity : flowPageData) {
                commandExecutor.execute(new RequestSelectNextFlowReceiverRangeCmd(runningData,operatorInfoMap,nodeBaseEntity.getId()));
            }

            //  操作者前端对象初始化（并过滤）
            commandExecutor.execute(new SelectFlowOperatorFilterCmd(runningData));

            //  获得表格数据
            return commandExecutor.execute(new GetTableNextPageResultCmd(runningData));

        } catch (Exception e) {
            logger.error("err",e);
            logger.error("getSubmitShowNodes:{}",requestParam);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }

    /**
     * 校验选择下一流程的提交参数
     * @param requestParam
     * @return
     */
    @Override
    public WeaResult<Object> validateSubmitParams(RequestParamDataEntity requestParam) {
        try {
            //  校验参数非空
            if (requestParam.getSelectFlowParam() == null || requestParam.getSelectFlowParam().getSelectNextFlowData() == null) {
                return WeaResult.fail(I18nUtil.getMsg(66129,"参数错误",user));
            }

            //  加载运行时数据
            RequestCommonEntity requestCommonEntity = CommandExecutorUtil.execute(new LoadRequestCommonDataCmd(requestParam.getRequestId(), requestParam.getUserCurrentNodeId(), user));
            RequestRuntimeDataEntity runtimeData = RequestRuntimeDataEntity.init(requestCommonEntity, requestParam);
            runtimeData.setOperateType(RequestOperateTypeEnum.SUBMIT);
            //  校验参数合法性
            RequestSelectFlowParamEntity selectFlowParam = requestParam.getSelectFlowParam();
            if (selectFlowParam.getSelectNextFlowData() != null) {
                for (RequestSelectFlowDataEntity selectFlowDataEntity : selectFlowParam.getSelectNextFlowData()) {
                    // The current entry is stored on the runtime data before its check runs. Each
                    // iteration overwrites it, so after the loop the last entry is still set when
                    // authority is verified.
                    runtimeData.setTempSelectFlowDataEntity(selectFlowDataEntity);
                    // 在合并的情况下不校验，节点权限和节点操作者合法性
                    if (!selectFlowParam.isToMerge() && selectFlowDataEntity.isModifyOperator()) {
                        // The command's return value is not read, so a failed node or operator
                        // check can only stop validation by throwing.
                        commandExecutor.execute(new GetSelectFlowNodeInfoCmd(runtimeData,selectFlowDataEntity));
                    }
                }
            }
            //  校验权限
            commandExecutor.execute(new VerifySelectNextFlowAuthorityCmd(runtimeData,RequestFlowTypeEnum.SELECT_NEXT_FLOW));
        } catch (Exception e) {
            logger.error("err",e);
            logger.error("getSubmitShowNodes:{}",requestParam);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
        // Reached only when nothing above threw; every failed check arrives through the catch
        // block instead.
        return WeaResult.success(I18nUtil.getMsg(61939,"校验成功",user));
    }

    /**
     * Checks view rights from the request and node ids in the map, then returns the search form
     * built by the command, wrapped in a success result.
     */
    @Override
    public WeaResult<Object> destinationSearchAd(Map<String, Object> params) {
        try {
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(DataTransUtil.getLongValue(params.get("requestId")),DataTransUtil.getLongValue(params.get("userCurrentNodeId")), user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            return WeaResult.success(commandExecutor.execute(new GetDestinationSearchAdCmd(params, user)));
        } catch (Exception e) {
            logger.error("err",e);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }

    @Override
    public WeaResult<Object> destinationListData(Map<String, Object> queryParam) {
        try {
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(DataTransUtil.getLongValue(queryParam.get("requestId")),DataTransUtil.getLongValue(queryParam.get("userCurrentNodeId")), user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            //  获得列表数据
            WeaTable<SelectFlowDestinationEntity> result = commandExecutor.execute(new GetDestinationListDataCmd(userAuth,queryParam, user));
            if (CollectionUtils.isEmpty(result.getData())) {
                // An empty page is returned as it is, so no flow config is loaded for it.
                return WeaResult.success(result);
            }



            // The parameter entity is built from the authority result, not from queryParam, so
            // request, workflow and node ids come from the permission check.
            SelectFlowRunningDataEntity runningData = new SelectFlowRunningDataEntity(getRequestSelectFlowParamDataEntity(queryParam,userAuth),userAuth,user);
            //  加载流转配置
            commandExecutor.execute(new LoadSelectFlowConfigCmd(runningData));
            //  获得可选节点
            commandExecutor.execute(new GetCanSelectNodeCmd(runningData));

            //  重分配数据
            RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(userAuth.getRequestId(), userAuth.getWorkflowId(),userAuth.getUserCurrentNodeId(), user, ReceiverRangeSceneEnum.ASSIGN_FLOW));
            //  如果开启重分配，则存储一份重分配数据，用于操作者数据过滤
            if (receiverRangInfo.getIsOpen()) {
                Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = runningData.getReceiverRangInfoMap();
                receiverRangInfoMap.put("base",receiverRangInfo);
            }

            //  计算重分配数据
            List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();
            Map<Long,List<OperatorConfirmEntity>> operatorInfoMap = new HashMap<>();
            for (WfpNodeBaseEntity canSelectNode : canSelectNodes) {
                commandExecutor.execute(new RequestSelectNextFlowReceiverRangeCmd(runningData,operatorInfoMap,canSelectNode.getId()));
            }
            //  对于列表数据，需要数据处理器
            commandExecutor.execute(new DestinationListDataHandleCmd(result.getData(),userAuth,runningData,queryParam, user));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("err",e);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }



    @Override
    public WeaResult<Object> deleteDestination(SelectFlowDestinationEntity destinationEntity) {
        try {
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(destinationEntity.getRequestId(),destinationEntity.getUserCurrentNodeId(), user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            //  删除
            return WeaResult.success(commandExecutor.execute(new DeleteDestinationCmd(destinationEntity,userAuth, user)));
        } catch (Exception e) {
            logger.error("err",e);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }

    @Override
    public WeaResult<Object> addDestination(SelectFlowDestinationEntity destinationEntity) {
        try {
            //  权限校验
            RequestUserAuthorityDataEntity userAuth = verifyAuth(destinationEntity.getRequestId(),destinationEntity.getUserCurrentNodeId(), user);
            if (!userAuth.isCanView()) {
                return WeaResult.fail(I18nUtil.getMsg(180707,"暂无权限",user));
            }
            //  数据处理
            destinationEntity = commandExecutor.execute(new AddDestinationDataHandleCmd(userAuth,destinationEntity, user));
            //  新增
            return WeaResult.success(commandExecutor.execute(new AddDestinationCmd(userAuth,destinationEntity, user)));
        } catch (Exception e) {
            logger.error("err",e);
            // Unlike the other methods, a failure here returns the exception message as it is, not
            // RequestExceptionUtil's exception information.
            return WeaResult.fail(e.getMessage());
        }
    }

    /**
     * Runs no authority check and has no try block, so any exception from the command reaches the
     * caller.
     */
    @Override
    public WeaResult<Object> getNodeInfoByNodeId(SelectFlowDestinationEntity destinationEntity) {
        Map<String, Object> data = commandExecutor.execute(new SelectNodeInfoByIdCmd(destinationEntity, user));
        return WeaResult.success(data);
    }

    /**
     * Never returns null. Both selection scenes get per-node results merged in, possibly none. Any
     * other scene yields a single "base" entry when reassignment is open, or an empty map when it
     * is closed.
     */
    @Override
    public Map<String,RequestReceiverRangInfoEntity> getReceiverRangInfoMap(CalReceiverRangParamsEntity params){
        Map<String,RequestReceiverRangInfoEntity> receiverRangInfoMap = new HashMap<>();
        //  选择下一流程场景下的重分配计算
        if (params.getRangeSceneEnum() == ReceiverRangeSceneEnum.ASSIGN_FLOW || params.getRangeSceneEnum() == ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE) {
            Map<String, RequestReceiverRangInfoEntity> nodeRangeInfo = commandExecutor.execute(new CalSelectFlowNodeRangeInfoCmd(params, user));
            // A null or empty per-node result leaves the map empty instead of failing.
            if (nodeRangeInfo != null && !nodeRangeInfo.isEmpty()) {
                receiverRangInfoMap.putAll(nodeRangeInfo);
            }
        } else {
            //  基础的重分配功能
            RequestReceiverRangInfoEntity commonRangeInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(params.getRequestId(), params.getWorkflowId(), params.getUserCurrentNodeId(), user, params.getRangeSceneEnum()));
            //  开启状态，则存储在key为base的数据
            if (commonRangeInfo.getIsOpen()) {
                receiverRangInfoMap.put("base",commonRangeInfo);
            }
        }
        return receiverRangInfoMap;
    }

    /**
     * Copies request, workflow and current node ids from the authority result. queryParam is not
     * read, and no other field of the new entity is set.
     */
    private RequestSelectFlowParamDataEntity getRequestSelectFlowParamDataEntity(Map<String, Object> queryParam,RequestUserAuthorityDataEntity userAuth) {
        RequestSelectFlowParamDataEntity requestSelectFlowParam = new RequestSelectFlowParamDataEntity();
        requestSelectFlowParam.setRequestId(userAuth.getRequestId());
        requestSelectFlowParam.setWorkflowId(userAuth.getWorkflowId());
        requestSelectFlowParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        requestSelectFlowParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        return requestSelectFlowParam;
    }
}
