/*
 * Holds helpers for reading request and node data, mostly static, which reach Spring-injected DAOs
 * and remote node and form services through a static instance. That instance is replaced by the
 * container-managed bean in the @PostConstruct method. Before that the static methods see a plain
 * object whose injected fields are null. The helpers list the nodes a request has passed through
 * with deleted nodes filtered out, build node entities through a caller-owned cache, check branch
 * rules and edit-field permission, read current nodes, and build a submit lock key.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.impl.NodeRelateServiceImpl;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 流程数据相关工具类
 */
@Component
public class RequestDataUtil {

    private static Logger logger =LoggerFactory.getLogger(RequestDataUtil.class);
    /**
     * Static holder for the bean that the static methods use; until init runs it is an instance
     * without injected dependencies.
     */
    private static RequestDataUtil requestDataUtil=new RequestDataUtil();

    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    RequestRuleUtil requestRuleUtil;
    @Autowired
    FlowExceptionLogDao flowExceptionLogDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @Autowired
    OperateSelectDao operateSelectDao;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;


    @PostConstruct
    public void init(){
        // Points the static holder at the Spring-managed bean, so static callers get the injected
        // DAOs and remote clients.
        requestDataUtil = this;
    }


    /**
     * 从操作记录表中获取所有曾经流转到的节点
     * @param requestId 请求id
     * @return 曾经流转到的节点id列表
     */
    public static List<Long> getRequestAllValidNode(long requestId,long workflowId, WeaUser user) {
        //获取工作流id
        if (workflowId <= 0) {
            // A workflowId of zero or less triggers this lookup; the request must exist, since its
            // base info is used directly.
            RequestBaseInfoEntity requestInfo = requestDataUtil.requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            workflowId = requestInfo.getWorkflowId();
        }
        //获取请求已流转过的所有节点，过滤被删除的过期节点
        List<Long> allOperateNode = Optional.ofNullable(
                requestDataUtil.operateDao.selectAllOperateNode(requestId, user.getTenantKey())
        ).orElse(new ArrayList<>());
        // Node ids come from the operation records, with null treated as an empty list, and are
        // then filtered by the node service, which takes the workflow and user id.
        return requestDataUtil.wfpNodeRest.filterDeletedNode(allOperateNode, requestId, workflowId, user.getUserId());
    }
    /**
     * Works like the three-argument version, but when needExceptionJumpNode is true it also adds
     * the nodes listed in the request's flow exception logs.
     */
    public static List<Long> getRequestAllValidNode(long requestId,long workflowId, WeaUser user,boolean needExceptionJumpNode) {
        //获取工作流id
        if (workflowId <= 0) {
            RequestBaseInfoEntity requestInfo = requestDataUtil.requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            workflowId = requestInfo.getWorkflowId();
        }
        //获取请求已流转过的所有节点，过滤被删除的过期节点
        List<Long> allOperateNode = Optional.ofNullable(
                requestDataUtil.operateDao.selectAllOperateNode(requestId, user.getTenantKey())
        ).orElse(new ArrayList<>());
        if (needExceptionJumpNode) {
            List<FlowExceptionLogEntity> flowException = requestDataUtil.flowExceptionLogDao.getFlowException(requestId, user.getTenantKey());
            if (!CollectionUtils.isEmpty(flowException)) {
                for (FlowExceptionLogEntity flowExceptionLogEntity : flowException) {
                    String passedNodeIds = flowExceptionLogEntity.getPassedNodeIds();
                    if (StringUtils.isEmpty(passedNodeIds)) {
                        continue;
                    }
                    // The passed node ids are stored comma-separated, e.g. "12,15" becomes [12,
                    // 15]; duplicates with the operated nodes are not removed here.
                    List<Long> nodeIds = Arrays.stream(passedNodeIds.split(",")).map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList());
                    allOperateNode.addAll(nodeIds);
                }
            }
        }
        List<Long> resultNodeIds = requestDataUtil.wfpNodeRest.filterDeletedNode(allOperateNode, requestId, workflowId, user.getUserId());
        return resultNodeIds;
    }


    /**
     * A non-null list, even an empty one, is returned as given, so callers can reuse a list they
     * have already computed; null triggers the full lookup.
     */
    public static List<Long> getRequestAllValidNode(long requestId,long workflowId, WeaUser user, List<Long> allOperateNode){
        if(allOperateNode != null){
            return allOperateNode;
        }
        return getRequestAllValidNode(requestId,workflowId,user);
    }


    /**
     * 获取节点基本信息
     * @param nodeInfoMap 节点信息map
     * @param nodeId 节点id
     * @param workflowId 工作流id
     * @return 节点信息
     */
    public static WfpNodeEntity findNodeBaseEntity(Map<Long, WfpNodeEntity> nodeInfoMap, long nodeId, long workflowId, long requestId, List<WfpNodeConfig> configs, WeaUser user) {
        // nodeInfoMap is a cache owned by the caller; it must be non-null and mutable, because
        // built entities are put into it.
        WfpNodeEntity nodeEntity = nodeInfoMap.get(nodeId);
        if (nodeEntity == null) {
            try {
                // A null config list is passed on as an empty list.
                configs = configs == null ? new ArrayList<>() : configs;
                nodeEntity = requestDataUtil.wfpNodeRest.buildNodeEntity(
                        new WfBaseParamEntity(workflowId, nodeId, requestId),
                        configs,
                        user
                );
                if(nodeEntity != null){
                    // Only non-null entities are cached, so a miss is rebuilt on a later call; an
                    // exception from the build is logged and gives null.
                    nodeInfoMap.put(nodeId, nodeEntity);
                    return nodeEntity;
                }
                return null;
            } catch (Exception e) {
                logger.error("err",e);
                return null;
            }
        }
        return nodeEntity;
    }


    /**
     * 校验分支流转规则
     * @param requestId 请求id
     * @param nodeLink 节点连接
     * @param sysContextMap 系统上下文
     * @return 是否通过，true：通过，false：不通过
     */
    public static boolean verifyRule(long requestId, WfpNodeLinkEntity nodeLink, Map<SystemContext, WfFieldValueEntity> sysContextMap, WeaUser user) {
        // A missing link or the default link passes without evaluating any condition.
        if (nodeLink == null) {
            return true;
        }
        if (nodeLink.getIsDefault() == 1) {
            return true;
        }
        long conditionKey = nodeLink.getConditionKey();
        // Otherwise the link's condition key is evaluated against the request and the system
        // context values.
        return requestDataUtil.requestRuleUtil.verifyRule(requestId, conditionKey, sysContextMap, user);
    }


    /**
     * 校验是否存在编辑权限
     * @param nextNode 下一个节点
     * @return 是否存在编辑权限，true：存在，false：不存在
     */
    public static boolean hasEditField(long requestId,long workflowId,WfpNodeEntity nextNode,WeaUser user) {
        try {

            // An added node is a free node that either has a parent node id above zero or no
            // source node id (zero or less).
            boolean isAddNode = NodeUtil.isFree(nextNode.getId()) && (nextNode.getBaseInfo().getParentNodeId()>0 || nextNode.getBaseInfo().getSourceNodeid()<=0);

            //如果是加签节点,且未开启editfiled
            if(isAddNode){
                // An added node must carry the modifiable flag 1, or it has no edit fields.
                boolean isModifiable = nextNode.getBaseInfo().getIsModifiable()==1;
                if(!isModifiable){
                    return false;
                }
            }

            // A workflow with no related form has no fields to edit.
            WfpRelateFormEntity relateForm = requestDataUtil.wfpRelateFormRest.getFirstRelateForm(workflowId, user);
            if (relateForm == null) {
                return false;
            }
            // For an added node, the permission is checked on its parent node instead of the node
            // itself.
            long targetNodeId =isAddNode ? nextNode.getBaseInfo().getParentNodeId() : nextNode.getId();
            PermissionCheckResEntity permissionCheckResEntity = ServiceUtil.getService(NodeRelateServiceImpl.class).nodeHasEditFieldsWithMsg(targetNodeId,requestId,user);
            // A null permission result counts as no edit permission.
            if(permissionCheckResEntity == null){
                permissionCheckResEntity = new PermissionCheckResEntity (false);
            }
            logger.info("{}校验编辑字段,{},{},{},{},{}",requestId,targetNodeId,permissionCheckResEntity.isData(),permissionCheckResEntity.getMsg(),user.getUserId(),user.getTenantKey());
            return permissionCheckResEntity.isData();
        } catch (Exception e) {
            //出现异常时按无编辑字段处理，返回false
            logger.error("err",e);
            return false;
        }
    }

    /**
     * 获取当前节点信息
     * @param requestId 请求id
     * @return 当前节点信息
     */
    public List<CurrentNodeEntity> getRequestCurrentNode(long requestId,WeaUser user) {
        // A null DAO result becomes an empty list.
        return Optional.ofNullable(
                currentNodeDao.findByRequestId(requestId, user.getTenantKey())
        ).orElse(new ArrayList<>());
    }
    /**
     * 从操作记录中获取当前节点id
     * @param requestId 请求id
     * @return 当前节点id列表
     */
    public List<Long> getRequestCurrentNodeByOperate(long requestId,WeaUser user) {
        // The DAO result is returned as is, without the empty-list default used by
        // getRequestCurrentNode.
        return operateSelectDao.findAllCurrentNode(requestId, user.getTenantKey());

    }


    /**
     * Builds a per-request, per-node lock key, e.g. request 100 and node 5 give
     * "weaver:wfc:flowCore:100:5".
     */
    public static String getSubmitLockKey(long requestId, long nodeId) {
        return new StringBuilder("weaver")
                .append(":")
                .append("wfc")
                .append(":")
                .append("flowCore:")
                .append(requestId)
                .append(":")
                .append(nodeId)
                .toString();
    }

}
