/*
 * Narrows the query that lists a request's sign comments according to the sign configuration of
 * the node the viewer has open. The constructor takes the user authority and query wrapper from
 * the running data. execute resolves the open node, swapping a negative virtual id for its parent,
 * fetches that node's config over RPC, and adds view-range and view-type conditions. Unless
 * findnotSeeEachOther counts records or the viewer opened the request to intervene, it then
 * gathers the request's current nodes and their configs and limits comments on nodes flagged
 * notSeeEachOther. Every step adds to the same wrapper in place, so conditions added before an
 * early return stay on it.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogViewDao;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 流程不预览功能
 */
public class RequestNoMutualCommentCmd extends AbstractCommand<QueryWrapper<Map<String, Object>>> {

    /**
     * Supplies the open node's sign config and, in one batch call, the configs of the request's
     * other current nodes.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    /**
     * Resolves a negative, virtual node id to its parent node through getNodeBaseById.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    /**
     * Reads view records per node and operate round, and returns the log ids that commentFilter
     * uses to limit the wrapper.
     */
    @Autowired
    RequestLogViewDao requestLogViewDao;
    /**
     * Lists the nodes the request currently sits on, which getCurrentNode turns into the set of
     * nodes to check.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;
    /**
     * Finds the nodes operated before a given node, and the operators that have not yet acted on
     * given nodes.
     */
    @Autowired
    OperateDao operateDao;
    /**
     * Its findnotSeeEachOther count decides whether execute skips the per-node filter.
     */
    @Autowired
    RequestLogDao requestLogDao;

    /**
     * Holds the viewer, tenant, request, workflow, open node and the authority type that several
     * branches test.
     */
    RequestUserAuthorityDataEntity userAuth;

    /**
     * The comment query under construction; each filter below adds conditions to this object and
     * execute returns it.
     */
    QueryWrapper<Map<String, Object>> queryWrapper;

    /**
     * Also read for inType in execute and the query param datatype in filterSignViewType.
     */
    RequestCommentRunningDataEntity runningData;

    /**
     * Caches the authority and wrapper from runningData so the filter methods can read them as
     * fields without passing them around.
     */
    public RequestNoMutualCommentCmd(RequestCommentRunningDataEntity runningData) {
        this.userAuth = runningData.getUserAuth();
        this.queryWrapper = runningData.getQueryWrapper();
        this.runningData = runningData;
    }
    /**
     * 按当前打开节点的签字意见配置过滤意见查询条件
     * 1、应用当前打开节点的查看范围与意见视图类型配置
     * 2、存在不能相互查看的记录或以干预方式打开时直接返回
     * 3、否则对配置了不能相互查看的节点过滤未查看范围内的意见
     * @param commandContext
     * @return
     */
    @Override
    public QueryWrapper<Map<String, Object>> execute(CommandContext commandContext) {
        // An inType of 1 skips every filter and returns the wrapper untouched.
        if(runningData.getInType()==1){
            return queryWrapper;
        }
        // Without an open node object there is no sign config to apply, so nothing is added.
        if(userAuth.getUserCurrentNode()==null){
            return queryWrapper;
        }else{
            //判断当前是虚拟节点则变为父节点
            long userCurrentNodeId = userAuth.getUserCurrentNode().getId();
            // Virtual nodes carry negative ids and read the parent's config: open node -7 with
            // parent 12 fetches node 12's config.
            if(userCurrentNodeId<0){
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, userAuth.getUser().getUserId());
                userCurrentNodeId = nodeBaseById.getParentNodeId();
            }
            WfpNodeSignConfigRpcDto nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(userAuth.getWorkflowId(), userCurrentNodeId,userAuth.getUser());
            //查看范围过滤
            viewRange(nodeSignConfigInfo);
            //过滤意见的视图类型
            filterSignViewType(nodeSignConfigInfo);
            //存在不能相互查看的记录时直接返回
            int notSeeCount = requestLogDao.findnotSeeEachOther(userAuth.getUser().getTenantKey(), userAuth.getRequestId());
            // The range and type conditions are already on the wrapper, so this return keeps them
            // and skips only the per-node visibility step.
            if(notSeeCount>0){
                return queryWrapper;
            }
            //如果有干预模块则不预览失效
            if(userAuth.getAuthType()== RequestViewAuthorityTypeEnum.INTERVENE){
                // Intervention access likewise keeps the range and type conditions and skips only
                // the per-node restriction.
                return queryWrapper;
            }
            // Filled by getCurrentNode with every current node id of the request, the open node
            // included, while the returned map covers only the other nodes.
            List<Long> nodeIdList = new ArrayList<>();
            //获取请求流程所在的所有节点
            Map<Long,WfpNodeSignConfigOperateRpcDto> nodeSet = getCurrentNode(nodeIdList);
            //不预览处理代码
            commentFilter(nodeSet,nodeSignConfigInfo,nodeIdList);
        }
        return queryWrapper;
    }


    /**
     * Collects the nodes flagged notSeeEachOther among the request's current nodes, finds their
     * pending operators and highest rounds, asks the view DAO which logs remain visible, and ANDs
     * that id list onto the wrapper.
     */
    private void commentFilter(Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSet,WfpNodeSignConfigRpcDto nodeSignConfigInfo,List<Long> nodeIdList) {
        List<Long> nodeIds = new ArrayList<>();
        //如果当前打开节点配置了不预览 并且 当前打开节点在请求所在节点中
        if(nodeSignConfigInfo.isNotSeeEachOther()&&nodeIdList.contains(userAuth.getUserCurrentNodeId())){
            // The open node is matched by the raw id from userAuth, not by the parent id execute
            // used for a virtual node, and its flag comes from the config execute fetched.
            nodeIds.add(userAuth.getUserCurrentNodeId());
        }
        //得到当前请求中有没有配置不预览
        for (Long nodeId : nodeIdList) {
            // For a virtual node this entry may be its parent's config, copied in by
            // getCurrentNode when the node had none of its own.
            WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = nodeSet.get(nodeId);
            //判断当前节点配置有没有不预览
            if(wfpNodeSignConfigOperateRpcDto!=null&&wfpNodeSignConfigOperateRpcDto.isNotSeeEachOther()){
                nodeIds.add(nodeId);
            }
        }
        //当前节点没有配置 直接返回
        if (nodeIds.size()==0) {
            // No flagged node means no restriction, so the wrapper is left as built so far.
            return;
        }
        //获取不预览节点的未操作者
        List<OperateEntity> unOperatorByNodeId = operateDao.findUnOperatorByNodeId(userAuth.getRequestId(), nodeIds, userAuth.getUser().getTenantKey());
        // No pending operator on the flagged nodes also ends the step without a condition.
        if (CollectionUtils.isEmpty(unOperatorByNodeId)) {
            return;
        }
        //获取最大操作者轮次
        Map<Long, Integer> operatroundMap = unOperatorByNodeId.stream().collect(Collectors.toMap(OperateEntity::getNodeId, OperateEntity::getOperateRound, Integer::max));

        //按节点轮次查出查看信息
        List<RequestLogViewEntity> viewInfo = requestLogViewDao.findViewInfo(userAuth.getRequestId(), operatroundMap,userAuth.getUser().getUserId(), userAuth.getUser().getTenantKey());
        // operatroundMap holds the highest round per node because toMap merges duplicate node ids
        // with Integer::max; operators on node 5 in rounds 1 and 3 give 5→3. The view rows are
        // then sorted into three groups for getNoSeeRequestLogId.
        List<Long> condition1 = new ArrayList();
        List<RequestLogViewEntity> condition2 = new ArrayList();
        List<RequestLogViewEntity> condition3 = new ArrayList();
        for (RequestLogViewEntity requestLogViewEntity : viewInfo) {
            //轮次标识
            int levelId = requestLogViewEntity.getLevelId();
            //节点领取轮次
            int isNodeOperate = requestLogViewEntity.getIsNodeOperate();
            // An isNodeOperate of -1 keeps only the user id; levelId 0 with isNodeOperate 0 marks
            // a row without round setup; every other row goes into condition3 whole.
            if(isNodeOperate == -1){
                condition1.add(requestLogViewEntity.getUserId());
            }else if(levelId==0&&isNodeOperate==0){
                //代表没有轮次配置
                condition2.add(requestLogViewEntity);
            }else{
                condition3.add(requestLogViewEntity);
            }
        }
        //去重
        condition2 = condition2.stream().distinct().collect(Collectors.toList());
        // distinct on condition2 relies on how RequestLogViewEntity defines equality, while
        // condition1 holds plain Long ids.
        condition1 = condition1.stream().distinct().collect(Collectors.toList());
        //筛选掉不在未查看范围内的意见点位
        List<Long> noSeeRequestLogId = requestLogViewDao.getNoSeeRequestLogId(userAuth.getRequestId(),nodeIds, condition1, condition2, condition3, operatroundMap,userAuth.getUser().getTenantKey());
        // An empty id list adds no condition here, so comments pass this step unfiltered.
        if(noSeeRequestLogId.size()>0){
            // A comment passes if its own log id is in the list, if it is a SUPERVISE log, or if
            // it is a system comment that meets the nested test.
            queryWrapper.and(x->{
                WorkflowPageUtil.wrapperIn(x,"WR.id",noSeeRequestLogId);
                x.or().eq("WR.logtype", RequestLogTypeEnum.SUPERVISE.getCode());
                //多查询系统意见
                x.or(y->{
                    // Comments without a node pass when they are top-level, or when their parent's
                    // log (P_WR) has no node, is in the list or is a SUPERVISE log.
                    y.isNull("WR.nodeid");
                    y.and(z->{
                        z.isNull("C.PARENT").or(
                                v->{
                                    v.isNotNull("C.PARENT").and(w->{
                                        w.isNull("P_WR.nodeid").or();
                                        WorkflowPageUtil.wrapperIn(w,"P_WR.id",noSeeRequestLogId);
                                        w.or().eq("P_WR.logtype", RequestLogTypeEnum.SUPERVISE.getCode());
                                    });
                                });
                    });
                });
            });
        }
    }

    /**
     * Fills nodeIds with every current node of the request and returns sign configs keyed by node
     * id for all of them except the open node; a virtual node without its own config gets its
     * parent's.
     */
    private Map<Long,WfpNodeSignConfigOperateRpcDto> getCurrentNode(List<Long> nodeIds) {
        Map<Long,Long> parentMap = new HashMap<>();
        List<Long> nodeSetIds = new ArrayList<>();
        List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(userAuth.getRequestId(), userAuth.getUser().getTenantKey());
        for (CurrentNodeEntity currentNodeEntity : byRequestId) {
            long nodeId = currentNodeEntity.getNodeId();
            // The open node is added to the output list before the skip below, so commentFilter
            // can test it against its own flag.
            nodeIds.add(nodeId);
            //跳过当前节点
            if(nodeId==userAuth.getUserCurrentNodeId()){
                // The open node's config was already fetched in execute, so it is left out of the
                // batch request.
                continue;
            }
            nodeSetIds.add(nodeId);
            //判断当前节点是不是虚拟节点
            if(nodeId<0){
                // A virtual node requests both its own and its parent's config and records the
                // pair in parentMap for the fallback below.
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, userAuth.getUser().getUserId());
                nodeSetIds.add(nodeBaseById.getParentNodeId());
                parentMap.put(nodeId,nodeBaseById.getParentNodeId());
            }
        }
        // With no other node, the batch RPC is skipped and an empty map returned, so commentFilter
        // finds no entry for any node.
        if(nodeSetIds.size()==0){
            return new HashMap<>();
        }
        //构建节点map
        List<WfpNodeSignConfigOperateRpcDto> batchNodeSignOperateType = wfpNodeSignConfigRest.getBatchNodeSignOperateType(userAuth.getWorkflowId(), nodeSetIds, userAuth.getUser());
        // If the batch returns two configs for one node id, the first is kept.
        Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSet = batchNodeSignOperateType.stream().collect(Collectors.toMap(WfpNodeSignConfigOperateRpcDto::getNodeId, e -> e, (e1, e2) -> e1));
        //插入虚拟节点---真实节点---父节点的意见不预览设置
        for (Long key : parentMap.keySet()) {
            nodeSet.get(key);
            // Only virtual nodes lacking their own config inherit the parent's; when the parent
            // has none either, the node stays absent and counts as not flagged.
            if(nodeSet.get(key)==null){
                WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = nodeSet.get(parentMap.get(key));
                if(wfpNodeSignConfigOperateRpcDto!=null){
                    nodeSet.put(key,wfpNodeSignConfigOperateRpcDto);
                }
            }
        }
        return nodeSet;
    }

    private void getSeeGroup(List<RequestLogViewEntity> groupIds,OperateEntity currentOperate,Map<String, List<Integer>> groupMap,Set<Long> logIds) {
        for (RequestLogViewEntity requestLog : groupIds) {
            //获取当前操作者的操作类型
            OperateRemarkEnum preIsRemark = currentOperate.getPreIsRemark();
            OperateRemarkEnum isRemark = currentOperate.getIsRemark();
            String groupId = requestLog.getGroupId();
            //获取出节点领取轮次
            int isNodeOperate = requestLog.getIsNodeOperate();
            //获取出领取轮标识
            int level = requestLog.getLevelId();
            if((preIsRemark== OperateRemarkEnum.NODE_OPERATOR||preIsRemark== OperateRemarkEnum.NODE_OPERATOR_AGENT||isRemark== OperateRemarkEnum.NODE_OPERATOR||isRemark== OperateRemarkEnum.NODE_OPERATOR_AGENT)&&level==0){
                List<Integer> groupList = groupMap.computeIfAbsent(groupId, k -> {
                    return new ArrayList<>();
                });
                if(isNodeOperate!=0){
                    groupList.add(isNodeOperate);
                    groupList.add(isNodeOperate+1);
                }
            }else{
                logIds.add(requestLog.getRequestLogId());
            }
        }
    }

    /**
     * 查看范围
     * @param nodeSignConfigInfo
     */
    private void viewRange(WfpNodeSignConfigRpcDto nodeSignConfigInfo) {
        //查看范围
        List<BrowserEntity> viewRange = nodeSignConfigInfo.getViewRange();
        // A null view range leaves the id list empty; each BrowserEntity id is converted to a Long
        // node id.
        List<Long> collect =new ArrayList<>();
        if(viewRange!=null){
            collect= viewRange.stream().map(BrowserEntity::getId).map(item-> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
        }
        int viewRangeSelect = nodeSignConfigInfo.getViewRangeSelect();
        // Copied to a final local because collect is reassigned, and the lambdas below need an
        // effectively final value.
        final List<Long> finalCollect = collect;
        // The database id picks the Oracle form of the subquery further down.
        String databaseId = DatabaseUtil.getDatabaseId();
        // Shared viewers see only comments from nodes operated before their own node, plus that
        // node itself.
        if(userAuth.getAuthType()== RequestViewAuthorityTypeEnum.SHARED){
            long userCurrentNodeId=0L;
            if(userAuth.getUserCurrentNode()==null){
                userCurrentNodeId = userAuth.getUserCurrentNodeId();
            }else{
                userCurrentNodeId = userAuth.getUserCurrentNode().getId();
            }
            List<Long> beforeNodes = operateDao.findBeforeNodesByNode(userAuth.getRequestId(), userAuth.getUser().getTenantKey(), userCurrentNodeId);
            // The viewer's own node is added when the DAO result lacks it, so its comments stay
            // visible.
            if (!beforeNodes.contains(userCurrentNodeId)) {
                beforeNodes.add(userCurrentNodeId);
            }
            // A comment passes if its node is in the list, or if it has no node and is either
            // top-level or a reply whose parent comment's log has a listed node or no node.
            queryWrapper.and(e->{
                WorkflowPageUtil.wrapperIn(e,"WR.nodeid",beforeNodes);
                e.or(child->{
                    child.isNull("WR.nodeid");
                    child.and(child1->{
                        child1.isNull("C.PARENT").or();
                        // On Oracle the table name is quoted, since COMMENT there is a keyword.
                        if("oracle".equals(databaseId)){
                            // The EXISTS is built in pieces: this apply opens it, the nested and
                            // adds the parent log test, and apply("1=1)") closes the parenthesis.
                            child1.apply("exists( select 1 from \"COMMENT\" C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperIn(child2,"WR1.nodeid",beforeNodes);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }else{
                            child1.apply("exists( select 1 from comment C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperIn(child2,"WR1.nodeid",beforeNodes);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }
                    });
                });
            });
        }
        // Select mode 1 keeps only comments from the configured nodes, with the same handling for
        // node-less replies as the shared filter.
        if(1==viewRangeSelect){
            queryWrapper.and(e->{
                WorkflowPageUtil.wrapperIn(e,"WR.nodeid",finalCollect);
                e.or(child->{
                    child.isNull("WR.nodeid");
                    child.and(child1->{
                        child1.isNull("C.PARENT").or();
                        if("oracle".equals(databaseId)){
                            child1.apply("exists( select 1 from \"COMMENT\" C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperIn(child2,"WR1.nodeid",finalCollect);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }else{
                            child1.apply("exists( select 1 from comment C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperIn(child2,"WR1.nodeid",finalCollect);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }
                    });
                });
            });
        }else if(2==viewRangeSelect){
            // Select mode 2 excludes the configured nodes instead; any other mode value adds no
            // range condition.
            queryWrapper.and(e->{
                WorkflowPageUtil.wrapperNotIn(e,"WR.nodeid",finalCollect);
                e.or(child->{
                    child.isNull("WR.nodeid");
                    child.and(child1->{
                        child1.isNull("C.PARENT").or();
                        if("oracle".equals(databaseId)){
                            child1.apply("exists( select 1 from \"COMMENT\" C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperNotIn(child2,"WR1.nodeid",finalCollect);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }else{
                            child1.apply("exists( select 1 from COMMENT C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                    .and(child2->{
                                        WorkflowPageUtil.wrapperNotIn(child2,"WR1.nodeid",finalCollect);
                                        child2.or().isNull("WR1.nodeid").or().isNull("C.PARENT");
                                    }).apply("1=1)");
                        }
                    });
                });
            });
        }
    }
    /**
     * 阅批意见视图类型
     * @param nodeSignConfigInfo
     */
    private void filterSignViewType(WfpNodeSignConfigRpcDto nodeSignConfigInfo) {
        //意见数据类型
        int dataType = runningData.getQueryParam().getDatatype();
        //意见视图类型选择模式  1-显示 2-隐藏
        int viewTypeSelect = DataTransUtil.getIntValue(Integer.valueOf(nodeSignConfigInfo.getViewTypeSelect()));
        //意见视图类型
        String viewType = DataTransUtil.null2String(nodeSignConfigInfo.getViewType());

        // Turns the comma-separated view types into log type codes, then shows or hides comments
        // by those codes.
        List<String> viewTypeList = new ArrayList<>();
        List<Integer> logTypeList = new ArrayList<>();
        // An empty view type string leaves both lists empty.
        if(!"".equals(viewType)){
            viewTypeList = Arrays.stream(viewType.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
            List<RequestLogTypeEnum> requestLogType = RequestLogUtil.getRequestLogType(viewTypeList);
            logTypeList = requestLogType.stream().map(RequestLogTypeEnum::getCode).collect(Collectors.toList());
            // Numeric entries above 100 are appended as-is besides the mapped enum codes; "105"
            // adds 105 to the list.
            logTypeList.addAll(
                    viewTypeList.stream()
                            .filter(item-> DataTransUtil.getIntValue(item)>100)
                            .map(DataTransUtil::getIntValue)
                            .collect(Collectors.toList()));
        }
        String databaseId = DatabaseUtil.getDatabaseId();
        // Datatype 1 filters WR.logtype directly, with no separate handling for replies; a
        // viewTypeSelect other than 1 or 2 adds nothing.
        if(dataType==1){
            if(viewTypeSelect==1){
                WorkflowPageUtil.wrapperIn(queryWrapper, "WR.logtype", logTypeList);
            }else if(viewTypeSelect==2){
                WorkflowPageUtil.wrapperNotIn(queryWrapper, "WR.logtype", logTypeList);
            }
        }else{
            // Copied to a final local because logTypeList is reassigned, so the lambdas can
            // capture it.
            List<Integer> finalLogTypeList = logTypeList;
            if(viewTypeSelect==1){
                // Typed comments pass on their own log type; untyped ones pass when top-level or
                // when their parent comment's log type is listed.
                queryWrapper.and(root->{
                    root.or(child->{
                        child.isNotNull("C.COMMENT_TYPE");
                        WorkflowPageUtil.wrapperIn(child, "WR.logtype", finalLogTypeList);
                    });
                    root.or(child->{
                        child.isNull("C.COMMENT_TYPE");
                        child.and(child1->{
                            child1.isNull("C.PARENT").or();
                            if("oracle".equals(databaseId)){
                                child1.apply("exists( select 1 from \"COMMENT\" C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                        .and(child2->{
                                            WorkflowPageUtil.wrapperIn(child2,"WR1.logtype",finalLogTypeList);
                                            child2.or().isNull("C.PARENT");
                                        }).apply("1=1)");
                            }else{
                                child1.apply("exists( select 1 from COMMENT C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                        .and(child2->{
                                            WorkflowPageUtil.wrapperIn(child2,"WR1.logtype",finalLogTypeList);
                                            child2.or().isNull("C.PARENT");
                                        }).apply("1=1)");
                            }
                        });
                    });
                });
            }else if(viewTypeSelect==2){
                // Hide mode mirrors the show mode with NOT IN, so untyped replies are dropped when
                // their parent's log type is listed.
                queryWrapper.and(root->{
                    root.or(child->{
                        child.isNotNull("C.COMMENT_TYPE");
                        WorkflowPageUtil.wrapperNotIn(child, "WR.logtype", finalLogTypeList);
                    });
                    root.or(child->{
                        child.isNull("C.COMMENT_TYPE");
                        child.and(child1->{
                            child1.isNull("C.PARENT").or();
                            if("oracle".equals(databaseId)){
                                child1.apply("exists( select 1 from \"COMMENT\" C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                        .and(child2->{
                                            WorkflowPageUtil.wrapperNotIn(child2,"WR1.logtype",finalLogTypeList);
                                            child2.or().isNull("C.PARENT");
                                        }).apply("1=1)");
                            }else{
                                child1.apply("exists( select 1 from COMMENT C1 LEFT JOIN WFC_REQUESTLOG WR1 ON WR1.COMMENTID = C1.ID AND WR1.REQUESTID = C1.TARGET_ID where c1.id = C.PARENT ")
                                        .and(child2->{
                                            WorkflowPageUtil.wrapperNotIn(child2,"WR1.logtype",finalLogTypeList);
                                            child2.or().isNull("C.PARENT");
                                        }).apply("1=1)");
                            }
                        });
                    });
                });
            }
        }
    }
}
