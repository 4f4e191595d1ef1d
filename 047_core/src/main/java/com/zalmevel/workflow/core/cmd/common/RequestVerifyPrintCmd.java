/*
 * Decides, for each request id in a batch, whether the given user may print it, by first finding
 * the workflow node each request is reached through and then asking the node service whether that
 * node has its print menu enabled. Node lookup runs in three stages, each handling only the ids
 * the stage before left: the user's own operator rows, then view-sign share rights from the list
 * service, then a per-request authority check. Every stage fills the same node-to-requests map and
 * node id list, and the last step turns the per-node answers into the per-request result.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 验证请求列表中的请求打印权限
 */
public class RequestVerifyPrintCmd extends AbstractCommand<Map<Long,Boolean>> {
    private static Logger logger= LoggerFactory.getLogger(RequestVerifyPrintCmd.class);

    /**
     * 批量验证请求的Ids
     */
    private List<Long> requestIds;

    @Autowired
    OperateDao operateDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    @Autowired
    RequestAuthUtil requestAuthUtil;

    @Autowired
    CurrentNodeDao currentNodeBaseDao;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    /**
     * Keeps the caller's list itself, and execute removes ids from it as they are resolved, so the
     * list must allow removal and the caller sees it shrink.
     */
    public RequestVerifyPrintCmd(WeaUser user,List<Long> requestIds) {
        this.user=user;
        this.requestIds = requestIds;
    }

    @Override
    public Map<Long,Boolean> execute(CommandContext commandContext) {
        // Every input id starts as false, so an id that fails every stage, or whose node is
        // missing from the print-menu answer, is returned as not printable.
        Map<Long,Boolean> result=new HashMap<>();
        List<Long> nodeIds=new ArrayList<>();
        // Maps a node id to the requests resolved at that node; nodeIds is the list sent to the
        // node service and may hold the same node more than once.
        Map<Long,List<Long>> map=new HashMap<>();
        List<Long> verifyIds=new ArrayList<>();
        for (Long requestId : requestIds) {
            result.put(requestId,false);
        }

        //查询所有的操作者,权重低的会排在后面
        long l = System.currentTimeMillis();
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        // getNodeIdByOperator relies on the rows of one request coming next to each other, with
        // the row to use first.
        List<OperateEntity> operateEntities = operateDao.getUserAllOperateOrderByWeightAndRequestIds(requestIds, user.getUserId(), user.getTenantKey());
        long l2 = System.currentTimeMillis();
        requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.OPERATE_BY_WEIGHT, requestIds, operateEntities, user);
        //获取当前节点
        getNodeIdByOperator(operateEntities, verifyIds, map, nodeIds, requestIds);
        l = System.currentTimeMillis();
        l2 = System.currentTimeMillis();

        //需要验证共享
        if (requestIds.size() > 0) {
            // Only ids with no operator row reach this point, since getNodeIdByOperator removed
            // the others.
            List<Long> requestIdShare = new ArrayList<>();
            List<Long> needQueryCurrenNode=new ArrayList<>();
            Map<Long, RequestCheckShareRightRstDto> longBooleanMap=new HashMap<>();
            // If the share call throws, the map stays empty, no id is taken by sharing, and all
            // remaining ids fall through to the per-request check below.
            try {
                //批量获取请求的共享签字权限
                longBooleanMap = wflRequestShareRest.batchVerifySharePermission(requestIds, RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid(), user.getUserId());
            }catch (Exception e){
                logger.error("RequestDataServiceImpl调用list接口异常---",e);
            }
             for (Long requestId : longBooleanMap.keySet()) {
                 RequestCheckShareRightRstDto dto=Optional.ofNullable(longBooleanMap.get(requestId)).orElse(new RequestCheckShareRightRstDto());
                 boolean hasRight=dto.isHasRight();
                if(hasRight){
                    //拥有共享   会排除掉已经操作过的
                    requestIdShare.add(requestId);
                    // A node id of 0 means the share result names no node, so the request's
                    // current node is looked up in one batch query below instead.
                    if(dto.getNodeId()==0){
                        //添加到查询当前节点的集合
                        needQueryCurrenNode.add(requestId);
                        continue;
                    }
                    long nodeId=dto.getNodeId();
                    nodeIds.add(nodeId);
                    if(map.containsKey(nodeId)){
                        List<Long> list=map.get(nodeId);
                        list.add(requestId);
                        map.put(nodeId,list);
                    }else{
                        List<Long> req=new ArrayList<>();
                        req.add(requestId);
                        map.put(nodeId,req);
                    }
                }
            }
            //有共享且无节点ID--->获取当前节点
            if(needQueryCurrenNode.size()>0){
                // Each returned row carries a nodeid and a requestid column, and the request is
                // grouped under every node row returned for it.
                List<Map> nodeids = currentNodeBaseDao.findBatchNodeIdByRequestId(needQueryCurrenNode, user.getTenantKey());
                for (Map nodeidInfo : nodeids) {
                    long nodeid= DataTransUtil.getLongValue(nodeidInfo.get("nodeid"));
                    long requestid= DataTransUtil.getLongValue(nodeidInfo.get("requestid"));
                    nodeIds.add(nodeid);
                    if(map.containsKey(nodeid)){
                        List<Long> list=map.get(nodeid);
                        list.add(requestid);
                        map.put(nodeid,list);
                    }else{
                        List<Long> req=new ArrayList<>();
                        req.add(requestid);
                        map.put(nodeid,req);
                    }
                }
            }
            // Ids with a share right leave the list here whether or not a node was found for them,
            // so they skip the per-request check.
            requestIds.removeAll(requestIdShare);
        }
        l = System.currentTimeMillis();
        l2 = System.currentTimeMillis();

        //计算剩余的请求的涉及的节点
        if(requestIds.size() > 0) {
            // Each leftover id costs one authority check; only ids the user can view get a node,
            // the others stay false.
            requestIds.forEach(requestId -> {
                RequestShardingTableUtil.addSharingKey(requestId);
                System.currentTimeMillis();
                RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(requestId, user);
                System.currentTimeMillis();
                logger.info("单个权限耗时requestid=={}",requestId);
                boolean verify = requestUserAuthorityDataEntity.isCanView();
                logger.info("单个权限耗时verify=={}",verify);
                if (verify) {
                    long userCurrentNodeId = requestUserAuthorityDataEntity.getUserCurrentNodeId();
                    if (map.containsKey(userCurrentNodeId)) {
                        List<Long> list = map.get(userCurrentNodeId);
                        list.add(requestId);
                        map.put(userCurrentNodeId, list);
                    } else {
                        List<Long> req = new ArrayList<>();
                        req.add(requestId);
                        map.put(userCurrentNodeId, req);
                    }
                    nodeIds.add(userCurrentNodeId);
                }else {
                    result.put(requestId,false);
                }
            });
        }

        //校验节点是否有打印菜单权限
        l2 = System.currentTimeMillis();
        // Sends all collected node ids in one call and gets back a print-menu flag per node.
        Map<Long, Boolean> nodeMenuIsEnable = wfpNodeRest.getNodeMenuIsEnable(WfpMenuType.PRINT, nodeIds, user.getUserId());
        l2 = System.currentTimeMillis();
        // Writes each node's flag onto every request grouped under it; if one request sits under
        // several nodes, the node visited last in this HashMap's order decides it. Example: ids
        // 11, 12, 13 with an operator row for 11 at node 5, a share for 12 with node 0 whose
        // current node is 7, and 13 viewable at node 5 give map {5:[11,13], 7:[12]}; if only node
        // 5 allows print, the result is {11:true, 12:false, 13:true}.
        for (Long nodeId :nodeMenuIsEnable.keySet()) {
            if (nodeMenuIsEnable.get(nodeId)) {
                List<Long> list=map.get(nodeId);
                // A node in the answer that no request was grouped under has nothing to update.
                if(list==null){
                    continue;
                }
                for (Long requestId :list) {
                    result.put(requestId,true);
                }
            }else {
                List<Long> list=map.get(nodeId);
                if(list==null){
                    continue;
                }
                for (Long requestId :list) {
                    result.put(requestId,false);
                }
            }
        }
        l2 = System.currentTimeMillis();
        return result;
    }

    /**
     * Takes the first row of each request from the weight-ordered operator rows, records its node,
     * and removes the request from requestIds so later stages skip it.
     */
    private void getNodeIdByOperator(List<OperateEntity> operateEntities, List<Long> verifyIds, Map<Long, List<Long>> map, List<Long> nodeIds, List<Long> requestIds) {
        // Holds the request id of the last row kept; a row is skipped when it matches, which
        // filters only repeats that sit next to each other.
        AtomicLong previousRequestId =new AtomicLong();
        for (OperateEntity operateEntity : operateEntities) {
            long requestId = operateEntity.getRequestId();
            //剔除已经查询过的，保证拿到的是权重数字最大即可
            if (previousRequestId.get() == requestId) {
                continue;
            }
            previousRequestId.set(requestId);
            verifyIds.add(requestId);
            requestIds.remove(Long.valueOf(requestId));

            //获取操作者绑定的节点
            long nodeId = operateEntity.getNodeId();
            if (map.containsKey(nodeId)) {
                List<Long> list = map.get(nodeId);
                list.add(requestId);
                map.put(nodeId, list);
            } else {
                List<Long> req = new ArrayList<>();
                req.add(requestId);
                map.put(nodeId, req);
            }
            nodeIds.add(nodeId);
        }
    }
}
