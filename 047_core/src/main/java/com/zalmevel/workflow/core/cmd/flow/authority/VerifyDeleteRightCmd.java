/*
 * Decides whether the current user may delete each request listed in the parameter map, choosing a
 * check by the isMonitor flag and the deleteType code. An ordinary logical delete needs the node's
 * delete button enabled, then either monitor permission (only when no node was chosen) or a
 * pending operator row, with extra rules on start nodes. A monitor logical delete needs the
 * monitor delete permission. A complete delete needs the request at delete type 1 plus a
 * recycle-bin permission or a link to the request. Requests are checked in order, and the first
 * refusal ends the whole call with a fail result.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验当前请求是否有删除权限
 */
public class VerifyDeleteRightCmd extends AbstractCommand<WeaResult<Boolean>> {
    private static Logger logger = LoggerFactory.getLogger(VerifyDeleteRightCmd.class);
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    private AuthorityService authorityService;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    /**
     * Parameters from the caller; execute reads the keys requestIds, requestId, isMonitor,
     * deleteType and nodeId from it.
     */
    private Map<String, Object> requestParamData;
    WeaUser user;
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    public VerifyDeleteRightCmd(Map<String, Object> requestParamData, WeaUser user){
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        boolean deleteRight = false;
        try {
            boolean haveSetRight = true;
            long operateUserId = user.getUserId();
            // A comma-separated list in requestIds takes precedence; only when it is absent or
            // empty is the single requestId value used, so batch and single calls share one loop.
            String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
            if("".equals(requestIds)){
                requestIds = DataTransUtil.null2String(requestParamData.get("requestId"));
            }
            //增加监控权限删除及彻底删除校验
            boolean isMonitor = String.valueOf(requestParamData.get("isMonitor")).equals("true");
            // isMonitor above is true only for the exact string true, since a missing key becomes
            // the text null; deleteType is parsed with 0 passed as the fallback value.
            int deleteType = DataTransUtil.getIntValue(DataTransUtil.null2String(requestParamData.get("deleteType")),0);
            // For example requestIds of 101,102 gives two passes; an id whose deleteType matches
            // none of the branches below leaves deleteRight false without failing.
            String[] requestIdArr = requestIds.split(",");
            for (String str : requestIdArr) {
                // Reset for each request so one id's grant cannot carry over to the next.
                deleteRight = false;
                long reqId = DataTransUtil.getLongValue(str);
                //设置分表路由键
                RequestShardingTableUtil.addSharingKey(reqId);
                // The sharding key must be set before this lookup and the later DAO calls for the
                // same id so they route to the table holding that request; a missing request stops
                // the whole batch.
                RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(reqId, user.getTenantKey());
                if (requestBaseInfoEntity == null) {
                    return WeaResult.fail("流程异常!"+str);
                }
                long workflowId = requestBaseInfoEntity.getWorkflowId();
                // Ordinary logical delete: button check first, then monitor permission or pending
                // status, then start-node rules.
                if(!isMonitor && deleteType == RequestDeleteTypeEnum.LOGIC_DELETE.getCode()) {
                    // When nodeId is -1 the button check is skipped and the monitor permission
                    // path below is tried instead.
                    long nodeId = DataTransUtil.getLongValue(requestParamData.get("nodeId"));
                    //查看按钮开启是否含有权限.  -1是起始页传值，没有选择节点。
                    if(nodeId != -1){
                        WfpNodeMenuEntity wfpNodeMenuEntity = wfpLoadNodeConfigRest.getSingleNodeMenuConfig(new WfBaseParamEntity(workflowId,
                                nodeId, reqId), WfpMenuType.DELETE,user.getUserId());
                        if (wfpNodeMenuEntity != null) {
                            // Only a configured menu entry can turn the button off; with no entry
                            // haveSetRight keeps its earlier value.
                            haveSetRight = BoolTransUtil.toBool(wfpNodeMenuEntity.getUseable());
                        }
                    }
                    if (!haveSetRight) {
                        return WeaResult.fail(str+"未启用删除按钮!");
                    }
                    //是否有监控权限
                    boolean isHaveMonitorPermission = false;
                    if(nodeId == -1) {
                        try {
                            // A failing remote call is logged and treated as no monitor
                            // permission, so the request falls through to the operator checks.
                            isHaveMonitorPermission = wflRequestMonitorRest.hasMonitorPermission(DataTransUtil.getLongValue(str), user.getUserId(), RequestMonitorPermissionTypeEnum.DELETE);
                        }catch (Exception e){
                            logger.error("VerifyDeleteRightCmd调用list接口异常---",e);
                        }
                        if(isHaveMonitorPermission){
                            deleteRight = true;
                        }
                    }
                    //2.该用户是否是处于待办状态
                    //根据operateUserId 找出所有操作，按权重排序
                    boolean rejectCanDelete = true;
                    // Operator rows of this user on the request, ordered by weight; with none,
                    // deleteRight stays as the monitor check left it.
                    List<OperateEntity> operateList = operateDao.getUserAllOperateOrderByWeight(reqId, operateUserId,user.getTenantKey());
                    logger.error(reqId+"operateList:"+(operateList==null? "operateList is null"+JSONObject.toJSONString(user): operateList.size()+""));

                    String msg = DataTransUtil.null2String(operateList.size());
                    logger.error(msg);
                    logger.error("user:"+JSONObject.toJSONString(user));
                    logger.error("isHaveMonitorPermission:"+isHaveMonitorPermission);
                    if(operateList.size() > 0) {
                        if(!isHaveMonitorPermission) {
                            // Monitor permission skips all operator checks; otherwise only the
                            // first row of the weighted list decides.
                            OperateEntity operateEntity = operateList.get(0);
                            logger.error(reqId + "operateEntityNodeId:" + operateEntity.getNodeId());
                            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                            // When the row is marked OPERATED_BE_AGENT, the agent row linked to it
                            // is looked up; if that row still has submit right the status is
                            // treated as NODE_OPERATOR so the pending check below passes.
                            if (isRemark == OperateRemarkEnum.OPERATED_BE_AGENT) {//被代理人有代办事宜 已操作
                                OperateEntity agentOperate = operateDao.findAgentOperateByBeAgentCId(reqId, operateEntity.getId(), user.getTenantKey());
                                if (agentOperate != null && OperateRemarkEnum.isSubmitRight(agentOperate.getIsRemark())) {
                                    isRemark = OperateRemarkEnum.NODE_OPERATOR;
                                }
                            }

                            if (!OperateRemarkEnum.isSubmitRight(isRemark)) {
                                return WeaResult.fail(str + "不处于待办，无删除权限");
                            }
                            //表单报表数据删除，有未操作的操作者即有删除权限
                            if(ModuleUtil.getModule() == ModuleType.FORMDATAREPORT.getType()){
                                // In the form data report module this grant stands even if the
                                // node turns out not to be a start node.
                                deleteRight = true;
                            }
                            // The node type comes from the operator row and, if missing there, is
                            // loaded from the node definition service.
                            WfpNodeType wfpNodeType = operateEntity.getNodeType();
                            if (wfpNodeType == null) {
                                WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,
                                        operateEntity.getNodeId(), reqId), user);
                                wfpNodeType = wfpNodeEntity.getNodeType();
                            }
                            logger.error(reqId + "wfpNodeType:" + wfpNodeType.getType());
                            //3.如果是处于起草节点，根据rejectCanDelete 查看是否可以删除。
                            if (wfpNodeType == WfpNodeType.START) {
                                // Only start nodes can grant deleteRight here, and only when a
                                // delete config exists; other node types leave it unchanged and
                                // reach the refusal below.
                                WfpNodeDeleteEntity wfpNodeDeleteEntity = wfpLoadNodeConfigRest.getDeleteConfig(new WfBaseParamEntity(workflowId,
                                        operateEntity.getNodeId(), reqId), user.getUserId());
                                logger.error(reqId + "wfpNodeDeleteEntity:" + wfpNodeDeleteEntity);
                                if (wfpNodeDeleteEntity != null) {
                                    rejectCanDelete = BoolTransUtil.toBool(wfpNodeDeleteEntity.getRejectCanDelete());
                                    int count = requestLogDao.findCountByRequestId(reqId, user.getTenantKey());
                                    logger.error(reqId + "rejectCanDelete:" + rejectCanDelete + "count:" + count);
                                    // count is the number of log rows for the request; with
                                    // rejectCanDelete off, a count of 0 still allows delete while
                                    // any positive count such as 3 refuses.
                                    if (!rejectCanDelete && count > 0) {
                                        return WeaResult.fail(str + "未启用退回到创建节点可删除!");
                                    }
                                    deleteRight = true;
                                }
                            }
                        }
                    }

                    // Reached with false when, for example, the user has no operator rows and no
                    // monitor permission, or a pending row sits on a non-start node outside the
                    // form data report module.
                    if (!deleteRight) {
                        return WeaResult.fail(str + "无删除权限");
                    }
                } else if(isMonitor && deleteType == RequestDeleteTypeEnum.LOGIC_DELETE.getCode()){
                    //是否有监控权限
                    boolean isHaveMonitorPermission = false;
                    // Monitor logical delete: the permission is fetched first, but the
                    // deleted-state check below runs before it is used.
                    try {
                        isHaveMonitorPermission = wflRequestMonitorRest.hasMonitorPermission(DataTransUtil.getLongValue(str), user.getUserId(), RequestMonitorPermissionTypeEnum.DELETE);
                    }catch (Exception e){
                        logger.error("VerifyDeleteRightCmd调用list接口异常---",e);
                    }
                    // A delete type of 1 or anything from 2 up means the request is already
                    // deleted; the exception is caught by the outer handler and returned as fail.
                    if(requestBaseInfoEntity.getDeleteType() >= 2 || requestBaseInfoEntity.getDeleteType() == 1){
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED);
                    }
                    if(!isHaveMonitorPermission){
                        return WeaResult.fail(str+"无监控删除权限");
                    }
                    deleteRight = true;
                } else if(deleteType == RequestDeleteTypeEnum.COMPLETE_DELETE.getCode()){//彻底删除
                    // Complete delete: types 2 and above are rejected with an exception, and
                    // canDel below also requires the type to be exactly 1, so type 0 is refused
                    // with a fail result instead.
                    if(requestBaseInfoEntity.getDeleteType() >= 2){
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_DELETED);
                    }
                    boolean hasDelAuth = authorityService.checkPermissionSet("approve_recycle_bin","approve_recycle_del", user.getUserId());
                    // Besides the recycle-bin delete permission set, the user recorded on the
                    // request or its last operator may delete it.
                    boolean canDel = requestBaseInfoEntity.getDeleteType() == 1 && (hasDelAuth
                            || requestBaseInfoEntity.getUserId() == user.getUserId()
                            || requestBaseInfoEntity.getLastOperator() == user.getUserId());
                    if(!canDel){
                        return WeaResult.fail(str+"无监控删除权限");
                    }
                    deleteRight = true;
                } else if(deleteType == RequestDeleteTypeEnum.WORKFLOW_DELETE.getCode()){//流程删除
                    // Workflow deletion grants the right with no per-request check beyond the
                    // request existing.
                    deleteRight = true;
                }
            }
        } catch (Exception e) {
            logger.error("err",e);
            // The exception itself is put into the data field so callers can inspect it beside the
            // message.
            WeaResult wearesult = WeaResult.fail(e.getMessage());
            wearesult.setData(e);
            return wearesult;
        }
        return WeaResult.success(deleteRight);
    }

}
