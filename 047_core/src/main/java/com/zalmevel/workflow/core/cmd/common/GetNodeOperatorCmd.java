/*
 * Builds the list of people who have handled one workflow request, grouped by node, for display.
 * execute looks up the request's workflow, fetches node definitions over RPC and loads operate
 * records filtered by the requested type. It then bulk-loads the matching users, avatars and
 * departments and joins them into one operator entry per record. Records are grouped by node id in
 * first-seen order, and each group is deduplicated and sorted by user id. Unless loadMore is set,
 * each group is cut to ten entries with a flag saying more exist, and the acting user's tenant key
 * scopes every lookup.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.signinput.NodeGroupOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.signinput.NodeOperatorEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeOperatorCmd extends AbstractCommand<RequestOperationResultEntity> {
    /**
     * Node definitions for the workflow come through this RPC client and are later keyed by node
     * id to supply node names.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    /**
     * Carries the request id, the operate type filter, the node id and the loadMore flag read by
     * execute.
     */
    RequestViewNodeOperatorEntity requestViewParam;
    /**
     * The user is kept in the inherited field; its tenant key scopes the DAO and HRM lookups, and
     * its user id is passed to the node query.
     */
    public GetNodeOperatorCmd(RequestViewNodeOperatorEntity requestViewParam, WeaUser user){
        this.requestViewParam = requestViewParam;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        //返回结果
        RequestOperationResultEntity<List> data = new RequestOperationResultEntity<>();
        //流程ID
        long requestId = requestViewParam.getRequestId();
        //查询流程所属workflowid
        RequestBaseInfoEntity byRequestId = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
        //工作流ID
        long workflowId = byRequestId.getWorkflowId();
        //处理类型
        String type = requestViewParam.getType();
        //节点id
        long moreNodeId = requestViewParam.getNodeId();
        // Only with loadMore is the requested node id forwarded to the DAO; otherwise -1 is passed
        // in its place.
        boolean loadMore = requestViewParam.isLoadMore();
        if (!loadMore){
            //不需要加载全部时节点ID设置成-1
            moreNodeId = -1l;
        }
        //获取节点信息 包含节点名称 节点ID
        List<WfpNodeBaseEntity> nodeBaseListInfo = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
        // The merge function keeps the first definition when two share an id, so Collectors.toMap
        // does not throw IllegalStateException on duplicate keys.
        Map<Long,WfpNodeBaseEntity>  nodeBaseMap = nodeBaseListInfo.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, Function.identity(), (t1, t2) -> t1));

        //已处理的
        List<OperateEntity> allOperatedByRequestId = operateDao.findAllOperatedByRequestIdAndType(requestId , type,user.getTenantKey(),moreNodeId);
        //获取操作人userId
        List<Long> userIds = allOperatedByRequestId.stream().map(OperateEntity::getUserId).collect(Collectors.toList());
        //批量获取userEntity对象
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        //批量获取人员头像
        List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, userIds, user.getTenantKey());
        // Avatars are keyed by the string form of the user id, which is why the lookup below
        // converts the operator's user id with null2String.
        Map<String, HrmAvatarInfos> avcterMap = format.stream().collect(Collectors.toMap(BrowserDataDto::getId, BrowserDataDto::getAvatar, (t1, t2) -> t1));
        //使用流构造人员和userEntity的map
        Map<Long, WeaUser> userMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, Function.identity(), (t1, t2) -> t1));
        //构造请求 根据部门id获取部门对象
        List<Long> deptIds = userList.stream().map(WeaUser::getDepartMentId).collect(Collectors.toList());

        List<Long> jobIds = userList.stream().map(WeaUser::getJobId).collect(Collectors.toList());
        // Departments are fetched in one batch for all users, so each operator's department name
        // is resolved from a map instead of by separate calls.
        List<WeaDepartMent> departMentListByIds = OrgConfig.getDepService().getDepartMentListByIds(deptIds);
        Map<Long, WeaDepartMent> departMapByIds = departMentListByIds.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, Function.identity(), (t1, t2) -> t1));
        // LinkedHashMap keeps the groups in the order their node first appears among the operate
        // records; keys are node ids as strings.
        Map<String, NodeGroupOperatorEntity> entityMap = new LinkedHashMap<>();
        //通过节点ID分组
        for (OperateEntity operateEntity : allOperatedByRequestId) {
            long nodeId = operateEntity.getNodeId();
            NodeGroupOperatorEntity nodeGroupOperatorEntity = entityMap.get(DataTransUtil.null2String(nodeId));
            // The first record for a node creates its group and stores the node name when the
            // definition is known; a node missing from the RPC result gets a group without a name.
            if (nodeGroupOperatorEntity == null){
                nodeGroupOperatorEntity = new NodeGroupOperatorEntity();
                //查看下map
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseMap.get(nodeId);
                if (wfpNodeBaseEntity != null){
                    nodeGroupOperatorEntity.setNodeName(wfpNodeBaseEntity.getNodeName());
                }
                nodeGroupOperatorEntity.setNodeId(DataTransUtil.null2String(nodeId));
                entityMap.put(DataTransUtil.null2String(nodeId),nodeGroupOperatorEntity);
            }
            // The operator list is created lazily on the first record of each node.
            List<NodeOperatorEntity> operators = nodeGroupOperatorEntity.getOperators();
            if (operators == null){
                operators = new ArrayList<>();
                nodeGroupOperatorEntity.setOperators(operators);
            }
            // Every operate record becomes one operator entry here, so a user who acted several
            // times on a node appears more than once until the dedup step below.
            NodeOperatorEntity operator = new NodeOperatorEntity();
            operator.setUserid(operateEntity.getUserId());
            operator.setType("resource");
            operator.set_entityType("user");
            HrmAvatarInfos hrmAvatarInfos = avcterMap.get(DataTransUtil.null2String(operateEntity.getUserId()));
            operator.setAvatar(hrmAvatarInfos);
            operator.setId(operateEntity.getUserId());
            WeaUser weaUser = userMap.get(operateEntity.getUserId());
            // If the org lookup did not return this user, name, department and job stay unset, but
            // the id and avatar are still filled.
            if (weaUser != null){
                operator.setName(weaUser.getUserName());
                // The department id is set even when no department object was found, leaving only
                // the department name empty.
                if (departMapByIds.get(weaUser.getDepartMentId()) != null){
                    operator.setDeptName(departMapByIds.get(weaUser.getDepartMentId()).getDepartMentName());
                }
                operator.setDeptId(weaUser.getDepartMentId());
                operator.setJobId(weaUser.getJobId());
            }
            operator.setNodeId(DataTransUtil.null2String(nodeId));

            WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseMap.get(nodeId);
            if (wfpNodeBaseEntity != null){
                operator.setNodeName(wfpNodeBaseEntity.getNodeName());
            }

            operators.add(operator);
        }
        // The second pass builds the returned groups from the grouped operators, applying dedup
        // and the ten-entry cap.
        List<NodeGroupOperatorEntity> entities = new  ArrayList<>();
        Iterator<Map.Entry<String, NodeGroupOperatorEntity>> iterator = entityMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, NodeGroupOperatorEntity> next = iterator.next();
            NodeGroupOperatorEntity entity = new NodeGroupOperatorEntity();
            List<NodeOperatorEntity> operators = next.getValue().getOperators();
            //去重
            TreeSet<NodeOperatorEntity> set = new TreeSet<NodeOperatorEntity>(Comparator.comparing(NodeOperatorEntity::getUserid));
            set.addAll(operators);
            int size = set.size();
            entity.setNodeId(DataTransUtil.null2String(next.getKey()));
            // The string key is converted back to a long so the node name can be read from the
            // definition map.
            WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseMap.get(DataTransUtil.getLongValue(next.getKey()));
            if (wfpNodeBaseEntity != null){
                entity.setNodeName(wfpNodeBaseEntity.getNodeName());
            }
            //需要加载全部则直接设置
            if (loadMore){
                entity.setOperators(new ArrayList<>(set));
                entity.setCount(size);
                entity.setMore(false);
                entities.add(entity);
                continue;
            }
            //每组的操作人数大于每组展示的人数则截取每组显示的人数 赋值
            if (size > 10){
                List<NodeOperatorEntity> nodeOperatorEntities = new ArrayList<>(set).subList(0, 10);
                entity.setOperators(nodeOperatorEntities);
                entity.setCount(size);
                entity.setMore(true);
                entities.add(entity);
            }else {
                entity.setOperators(new ArrayList<>(set));
                entity.setCount(size);
                entity.setMore(false);
                entities.add(entity);
            }
        }
        //赋值
        data.setStatus(true);
        data.setData(entities);
        return data;
    }

}
