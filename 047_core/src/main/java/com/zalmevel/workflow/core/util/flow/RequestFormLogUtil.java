/*
 * Builds the signature-opinion ("form log") data for one component of a workflow request form.
 * getFormLog first picks the request ids to read, which are this request, its main request or
 * matching sub requests. getRequestLog then loads log rows, filters them by view type, node range,
 * latest-per-operator and the not-see-each-other rules, and strips HTML. returnData batch-loads
 * comments, attachments, signature images, users, departments, sub companies, node data and menus,
 * and turns each row into an item through setItem. It buckets the items by the key from
 * getKeyAndSetUserInfo, and sortData and sortLog then order the groups and items. The fields hold
 * only injected collaborators and a static pattern, so no per-call state is kept between calls.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupItemEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.HtmlUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RemoveHtmlUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogViewDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.operationtype.WfpOperationTypeRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @description:意见表单日志加载
 */
@Component("requestFormLogUtil")
public class RequestFormLogUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestFormLogUtil.class);

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestCommentDao requestCommentDao;

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    RequestLogUtil requestLogUtil;

    /**
     * Lazy injection gives a proxy that resolves the relevance service on first use instead of
     * when this bean is created.
     */
    @Lazy
    @Autowired
    private CommonRelevanceService relevanceService;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WfpOperationTypeRest wfpOperationTypeRest;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestLogViewDao requestLogViewDao;

    /**
     * Used for signature and stamp image metadata: once as a batch in returnData and, for ids
     * missing from that batch, one call at a time in setItem.
     */
    @RpcReference
    FileClientService fileClientService;

    @Autowired
    NewCommonCommentServiceImpl commentService;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    /**
     * 匹配 :@dddd; 字符串
     */
    private static Pattern compile = Pattern.compile(":@\\d+;");

    /**
     * requestId:请求Id
     * workflowId:workflowId
     * signConfig:签字意见配置
     * 获取签字意见
     */
    public void getFormLog(Map<String, ResponseFormLogEntity> responseFormLogEntitys, WfpLayoutSignShowConfigRpcDto signConfig, Long requestId, Long workflowId, WeaUser user, String componentKey, WfpNodeSignConfigRpcDto nodeSignConfigInfo,RequestUserAuthorityDataEntity userAuth) {
        // One stopwatch covers the whole call, and its task details are logged at the end of the
        // non-empty branch.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("RequestFormLogUtil-getFormLog");
        //查询请求日志，查看当前请求是否有数据
        List<RequestLogEntity> requestLogByNodeIdAndLogTypeList = getRequestLog(signConfig, requestId, workflowId, user,nodeSignConfigInfo,userAuth);
        // getRequestLog returns null when no request id qualifies, and an empty list when every
        // row was filtered out. Both cases still store an entity that carries only signConfig, so
        // the caller's map always gets an entry under componentKey.
        if (requestLogByNodeIdAndLogTypeList == null || requestLogByNodeIdAndLogTypeList.size() == 0) {
            ResponseFormLogEntity responseFormLogEntity = new ResponseFormLogEntity();
            responseFormLogEntity.setSignConfig(signConfig);
            responseFormLogEntitys.put(componentKey, responseFormLogEntity);
        } else {
            //组装返回信息
            wfcStopWatch.startWatch("RequestFormLogUtil-returnData");
            // userAuth is passed through so that the receiver-range filter in returnData can use
            // the viewer's node and request data.
            ResponseFormLogEntity responseFormLogEntity = returnData(requestLogByNodeIdAndLogTypeList, signConfig, requestId, workflowId, user,userAuth);
            String moduleName = ModuleUtil.getModuleName();
            // Runs the OVERWRITE_FORM_LOG hook for the current module. Handlers get the same
            // responseFormLogEntity instance that is put into the map on the following lines, so
            // anything they change there is what the caller receives.
            RegHookEventActuator regHookEventActuator = new RegHookEventActuator(moduleName, WfRegHookEventType.OVERWRITE_FORM_LOG.getEventType());
            try {
                //将返回信息入参，暴漏给自定义函数
                regHookEventActuator.execute(Lists.newArrayList(responseFormLogEntity,requestLogByNodeIdAndLogTypeList,signConfig, requestId, workflowId, user,userAuth));
            } catch (Exception e) {
                // A failing hook is only logged. The entity built before the hook ran is still
                // stored, so a custom handler cannot stop the panel from loading.
                logger.info("{}custom-OVERWRITE_FORM_LOG-err", requestId, e);
            }
            responseFormLogEntitys.put(componentKey, responseFormLogEntity);

            logger.info("=====pageDomainComment requestId:{},workflowId:{},userId:{},tenantKey:{},componentKey:{},taskDetail:{}", requestId, workflowId, componentKey, user.getUserId(), user.getTenantKey(), JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        }
    }


    /**
     * @description: 1、取出排序type对应的排序方法
     * @description: 2、按权限相同进行二次排序
     */
    private Comparator<ResponseFormLogGroupItemEntity> getResponseFormLogGroupItemEntityComparator(int id, Comparator<ResponseFormLogGroupItemEntity> responseFormLogGroupItemEntityComparator, Comparator<ResponseFormLogGroupItemEntity> comparing, Comparator<ResponseFormLogGroupItemEntity> responseFormLogGroupItemEntityComparator2) {
        //responseFormLogGroupItemEntityComparator此变量命名反了
        if (responseFormLogGroupItemEntityComparator == null) {
            // When no comparator was built yet, the chain starts from the new single-key
            // comparator. Every result ends with the operator as a tie-break.
            responseFormLogGroupItemEntityComparator = comparing.thenComparing(ResponseFormLogGroupItemEntity::getOperator);
            // For node order (id 5), ties are broken by node id before operator, so entries of
            // different nodes that share an order id do not interleave by operator.
            if (id == 5) {
                responseFormLogGroupItemEntityComparator = comparing.thenComparing(ResponseFormLogGroupItemEntity::getNodeId).thenComparing(ResponseFormLogGroupItemEntity::getOperator);
            }
        } else {
            // When an earlier key exists, the third argument is the previous chain (which already
            // ends with the operator tie-break) extended by the new key. For example, showorder
            // [{id:4,order:asc},{id:2,order:desc}] gives operate time ascending, operator,
            // security level descending, operator.
            responseFormLogGroupItemEntityComparator = responseFormLogGroupItemEntityComparator2.thenComparing(ResponseFormLogGroupItemEntity::getOperator);
            if (id == 5) {
                responseFormLogGroupItemEntityComparator = responseFormLogGroupItemEntityComparator2.thenComparing(ResponseFormLogGroupItemEntity::getNodeId).thenComparing(ResponseFormLogGroupItemEntity::getOperator);
            }
        }
        return responseFormLogGroupItemEntityComparator;
    }

    /**
     * @param sortList:按groupId顺序排序的数据
     * @description: 整合核心逻辑，有序的数据整合进入无序的map
     * @return java.util.Map
     */
    private Map<Long, ResponseFormLogGroupEntity> getSortGroup(int groupOrderType, List<Long> sortList, Map<Long, ResponseFormLogGroupEntity> groupMap) {
        //按分组类型获取符合条件的map,并按相应的顺序进行排列
        Map<Long, ResponseFormLogGroupEntity> sortedGroupMap = new LinkedHashMap<>();
        // Walks sortList in order and copies the groups whose key is present. A group whose key is
        // not in sortList is not copied, so it drops out of the result. For example, sortList
        // [7,3,9] with groups {3,5,7} gives 7 then 3, and group 5 is lost.
        for (Long sortId : sortList) {
            ResponseFormLogGroupEntity responseFormLogGroupEntity = groupMap.get(sortId);
            if (responseFormLogGroupEntity != null) {
                sortedGroupMap.put(sortId, responseFormLogGroupEntity);
            }
        }
        //如果需要按分组排序类型排序，倒序,重新放入有序中
        if (groupOrderType == 1) {
            Map<Long, ResponseFormLogGroupEntity> reversedGroupMap = new LinkedHashMap<>();
            // The list iterator starts at size(), so previous() walks the entries from last to
            // first.
            ListIterator<Map.Entry<Long, ResponseFormLogGroupEntity>> entryListIterator = new ArrayList<>(sortedGroupMap.entrySet()).listIterator(sortedGroupMap.size());
            while (entryListIterator.hasPrevious()) {
                Map.Entry<Long, ResponseFormLogGroupEntity> previous = entryListIterator.previous();
                Long key = previous.getKey();
                reversedGroupMap.put(key, previous.getValue());
            }
            // The same LinkedHashMap is cleared and refilled, so it now iterates in reversed
            // order.
            sortedGroupMap.clear();
            sortedGroupMap.putAll(reversedGroupMap);
        }
        // Returns a new map. The caller's groupMap is not modified, which is why sortData assigns
        // the result back.
        groupMap = sortedGroupMap;
        return groupMap;
    }

    /**
     * @param commentIds:
     * @description: 查询经办意见表中的签字信息, 设置参数
     * @return java.util.Map<java.lang.Long, java.lang.Long> commentId对应的签字图片Id
     */
    private Map<Long, Long> handleHandWritenSign(Set<Long> commentIds, WeaUser user) {
        // An empty id set skips the database query and returns an empty mutable map, so callers
        // can look up ids without a null check.
        if (commentIds.size() > 0) {
            List<Map<String, Object>> maps = requestCommentDao.queryByCommentIds(new ArrayList<>(commentIds), user.getTenantKey());
            // Maps comment_id to its image_file id. If the query returns the same comment id
            // twice, the first row wins, so the merge function never throws.
            return maps.stream().collect(Collectors.toMap(e -> DataTransUtil.getLongValue(e.get("comment_id")), e -> DataTransUtil.getLongValue(e.get("image_file")), (t1, t2) -> t1));
        }
        return new HashMap<>();
    }

    /**
     * @param commentIds:
     * @description: 查询经办意见表中的地址信息
     * @return java.util.Map<java.lang.Long, com.zalmevel.teams.domain.comment.Comment>
     */
    private Map<Long, Comment> handleLocation(Set<Long> commentIds, WeaUser user) {
        // Same empty-set short cut as the signature lookup, so returnData may call this with a log
        // list whose comment ids are all duplicates.
        if (commentIds.size() > 0) {
            List<Comment> commentByIds = requestCommentDao.findCommentByIds(new ArrayList<>(commentIds), user.getTenantKey());
            // Keyed by comment id, first occurrence wins. setItem reads the address, coordinates
            // and client type from these Comment objects.
            return commentByIds.stream().collect(Collectors.toMap(BaseEntity::getId, e -> e, (t1, t2) -> t1));
        }
        return new HashMap<>();
    }

    /**
     * @description:按key排序
     * @params: [map, isDesc]
     * @return : java.util.Map<K, V>
     **/
    private static <K extends Comparable<? super K>, V > Map<K, V> sortByKey(Map<K, V> map,boolean isDesc) {
        // A LinkedHashMap keeps the sorted order when the entries are later iterated.
        Map<K, V> result = Maps.newLinkedHashMap();

        // isDesc reverses the natural key ordering. Otherwise keys ascend, for example {3,1,2}
        // becomes 1,2,3.
        if (isDesc){
            map.entrySet().stream()
                    .sorted(Map.Entry.<K, V>comparingByKey().reversed())
                    .forEachOrdered(e -> result.put(e.getKey(), e.getValue()));
        }else {
            map.entrySet().stream()
                    .sorted(Map.Entry.<K, V>comparingByKey())
                    .forEachOrdered(e -> result.put(e.getKey(), e.getValue()));
        }
        return result;
    }

    /**
     * @description:查询请求日志
     * @params: [signConfig, requestId, workflowId, user, nodeSignConfigInfo, userAuth]
     * @return : java.util.List<com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity>
     **/
    private List<RequestLogEntity> getRequestLog(WfpLayoutSignShowConfigRpcDto signConfig, Long requestId, Long workflowId, WeaUser user, WfpNodeSignConfigRpcDto nodeSignConfigInfo, RequestUserAuthorityDataEntity userAuth) {
        //流程查看方案，0：本流程  1：主流程   2：子流程
        int workflowOption = signConfig.getWorkflowOption();
        //查出requestId所对应的主子流程
        List<Long> requestIds = new ArrayList<>();
        // workflowOption picks the requests whose logs are shown: 0 this request, 1 its main
        // request, 2 its valid sub requests of the selected workflow. Any other value leaves the
        // list empty.
        switch (workflowOption) {
            case 0:
                requestIds.add(requestId);
                break;
            case 1:
                // The main request id arrives as a String and is converted to a long before it is
                // added.
                String mainRequestId = subRequestUtil.getMainRequestId(requestId, user.getTenantKey());
                requestIds.add(DataTransUtil.getLongValue(mainRequestId));
                break;
            case 2:
                List<String> allSubRequestId = subRequestUtil.getAllValidSubRequestId(requestId, user.getTenantKey());
                // Empty strings are dropped before conversion, so blank sub-request ids never
                // reach the base-info query.
                List<Long> subRequestIds = allSubRequestId.stream().filter(StringUtils::isNotEmpty).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                if(subRequestIds.size() > 0){
                    // Called right before findByRequestIds, so the sharding setting is in place
                    // for that base-info query.
                    RequestShardingTableUtil.setKeyWfcSpareType2Recent();
                    List<RequestBaseInfoEntity> byRequestIds = requestBaseDao.findByRequestIds(subRequestIds, user.getTenantKey());
                    requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE,subRequestIds, byRequestIds, 0L, user);

                    long selectedWfid = signConfig.getSelectedWfid();
                    // Expands the selected workflow id into all of its version ids. A sub request
                    // from any version of that workflow then matches, while sub requests of other
                    // workflows are skipped.
                    List<Long> allVersionWfId = wfpPathRest.getAllVersionWfId(Stream.of(selectedWfid).collect(Collectors.toList()), user.getUserId());
                    for (RequestBaseInfoEntity byRequestId : byRequestIds) {
                        if (allVersionWfId.contains(byRequestId.getWorkflowId())) {
                            requestIds.add(Long.valueOf(byRequestId.getRequestId()));
                        }
                    }
                }
                break;
            default:
                break;
        }

        // No qualifying request ids (unknown option, or no sub request of the selected workflow)
        // returns null instead of an empty list. getFormLog handles both the same way.
        if (requestIds.size() == 0) {
            return null;
        }


        //根据选择的类型以及流程Id获取对应的requestLog数据
        List<RequestLogEntity> requestLogByNodeIdAndLogTypeList = getRequestLogList(requestIds, signConfig, nodeSignConfigInfo, user.getTenantKey());
        //对数据进一步过滤
        filterLogList(requestId,nodeSignConfigInfo,requestLogByNodeIdAndLogTypeList,user,userAuth);
        // HTML is stripped only after filtering, so the empty-remark check in getRequestLogList
        // worked on its own de-HTML'd copy, while later steps such as the @-mention replacement
        // see plain text.
        removeHtmlText(requestLogByNodeIdAndLogTypeList);
        return  requestLogByNodeIdAndLogTypeList;
    }

    /**
     * Overwrites each entity's remark in place. The stored entity text changes for everything
     * downstream, including the hook handlers in getFormLog.
     */
    private void removeHtmlText(List<RequestLogEntity> requestLogByNodeIdAndLogTypeList) {
        //去掉文本的html
        for (RequestLogEntity requestLogEntity : requestLogByNodeIdAndLogTypeList) {
            requestLogEntity.setRemark(RemoveHtmlUtil.replaceForText(requestLogEntity.getRemark()));
        }
    }


    private void filterLogList(Long requestId, WfpNodeSignConfigRpcDto nodeSignConfigInfo, List<RequestLogEntity> requestLogByNodeIdAndLogTypeList, WeaUser user, RequestUserAuthorityDataEntity userAuth) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        // Viewers with INTERVENE authority see every log. None of the hiding rules below apply to
        // them.
        if (authType == RequestViewAuthorityTypeEnum.INTERVENE) {
            return;
        }


        // The request's current (active) nodes decide which node sign configs must be checked for
        // the not-see-each-other setting.
        List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        List<Long> currentNodeIds = new ArrayList<>();
        List<Long> nodeIds = new ArrayList<>();
        Map<Long,Long> parentMap = new HashMap<>();
        List<Long> nodeSetIds = new ArrayList<>();
        for (CurrentNodeEntity currentNodeEntity : byRequestId) {
            long nodeId = currentNodeEntity.getNodeId();
            currentNodeIds.add(nodeId);
            // The viewer's own current node is not added to nodeSetIds here. It can only be hidden
            // through the node-level check below the loop, unless it is added as another node's
            // parent.
            if (nodeId == userAuth.getUserCurrentNodeId()) {
                continue;
            }
            nodeSetIds.add(nodeId);
            // Negative node ids are looked up for their parent node. The parent's sign config is
            // also fetched, so it can stand in when the negative node has none of its own.
            if(nodeId < 0L){
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, userAuth.getUser().getUserId());
                nodeSetIds.add(nodeBaseById.getParentNodeId());
                parentMap.put(nodeId,nodeBaseById.getParentNodeId());
            }

        }
        // Uses the sign config passed in for the viewer's node: when it hides opinions from each
        // other and the viewer is at an active node, that node's logs become candidates for
        // hiding.
        if (nodeSignConfigInfo.isNotSeeEachOther() && currentNodeIds.contains(userAuth.getUserCurrentNodeId())) {
            nodeIds.add(userAuth.getUserCurrentNodeId());
        }

        if(nodeSetIds.size() > 0){
            List<WfpNodeSignConfigOperateRpcDto> batchNodeSignOperateType = wfpNodeSignConfigRest.getBatchNodeSignOperateType(userAuth.getWorkflowId(), nodeSetIds, userAuth.getUser());
            Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSet = batchNodeSignOperateType.stream().collect(Collectors.toMap(WfpNodeSignConfigOperateRpcDto::getNodeId, e -> e, (e1, e2) -> e1));
            // A negative node with no config of its own takes its parent's config, when one was
            // returned.
            for (Long key : parentMap.keySet()) {
                if(nodeSet.get(key) == null){
                    WfpNodeSignConfigOperateRpcDto parentNodeSignConfig = nodeSet.get(parentMap.get(key));
                    if(parentNodeSignConfig != null){
                        nodeSet.put(key,parentNodeSignConfig);
                    }
                }
            }
            // Every active node whose config has notSeeEachOther set is added. The list can repeat
            // a node id, which only repeats it in the query arguments.
            for (Long currentNodeId : currentNodeIds) {
                WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = nodeSet.get(currentNodeId);
                if(wfpNodeSignConfigOperateRpcDto != null && wfpNodeSignConfigOperateRpcDto.isNotSeeEachOther()){
                    nodeIds.add(currentNodeId);
                }
            }

        }
        // No node hides opinions, so the list is left untouched.
        if (nodeIds.size() == 0) {
            return;
        }
        // Only nodes that still have operators who have not acted matter. When there are none,
        // nothing is hidden.
        List<OperateEntity> unOperatorByNodeId = operateDao.findUnOperatorByNodeId(userAuth.getRequestId(), nodeIds, userAuth.getUser().getTenantKey());
        if (CollectionUtils.isEmpty(unOperatorByNodeId)) {
            return;
        }
        // Per node, the highest operate round among unoperated rows is kept. For example, rounds 1
        // and 3 on node 8 give 8→3, which limits the view query to the latest round.
        Map<Long, Integer> operatroundMap =  unOperatorByNodeId.stream().collect(Collectors.toMap(OperateEntity::getNodeId, OperateEntity::getOperateRound, (t1, t2) -> {
            if(t1 > t2){
                return t1;
            }
            return t2;
        }));
        List<RequestLogViewEntity> viewInfo = requestLogViewDao.findViewInfo(userAuth.getRequestId(), operatroundMap, userAuth.getUser().getUserId(), userAuth.getUser().getTenantKey());
        List<Long> condition1 = new ArrayList<>();
        List<RequestLogViewEntity> condition2 = new ArrayList<>();
        List<RequestLogViewEntity> condition3 = new ArrayList<>();

        // View rows fall into three buckets: isNodeOperate -1 gives just a user id, level 0 with
        // isNodeOperate 0 keeps the whole row, and everything else goes to the third bucket. All
        // three are passed to getNoSeeRequestLogId.
        for (RequestLogViewEntity requestLogViewEntity : viewInfo) {
            int levelId = requestLogViewEntity.getLevelId();
            int isNodeOperate = requestLogViewEntity.getIsNodeOperate();
            if(isNodeOperate == -1){
                condition1.add(requestLogViewEntity.getUserId());
                continue;
            }
            if(levelId == 0 && isNodeOperate == 0){
                condition2.add(requestLogViewEntity);
                continue;
            }
            condition3.add(requestLogViewEntity);
        }

        // Both first buckets are de-duplicated before the query. For the row bucket this depends
        // on RequestLogViewEntity equality.
        condition2 = condition2.stream().distinct().collect(Collectors.toList());
        condition1 = condition1.stream().distinct().collect(Collectors.toList());
        List<Long> noSeeRequestLogId = requestLogViewDao.getNoSeeRequestLogId(userAuth.getRequestId(), nodeIds, condition1, condition2, condition3, operatroundMap, userAuth.getUser().getTenantKey());
        // The list is cut down in place: a row stays only when its id is among the ids returned
        // above or when it is a supervise log; every other row is removed. For example, returned
        // ids {11} and rows 10, 11 and a supervise row 12 keep 11 and 12.
        requestLogByNodeIdAndLogTypeList.removeIf(e->{
            if(noSeeRequestLogId.contains(e.getId())){
                return false;
            }
            //督办日志不过滤
            if(e.getLogType() == RequestLogTypeEnum.SUPERVISE){
                return false;
            }
            return true;
        });
    }


    /**
     * @description:构建type分组
     * @params: [signConfig]
     * @return : java.lang.String
     **/
    private String getGroupType(WfpLayoutSignShowConfigRpcDto signConfig) {
        // Two settings decide the grouping. patternOption 1 uses the selected pattern: -1 by node,
        // -2 by department, -3 by sub company. Otherwise nodescopeType 0 gives "1" and 3 gives
        // "0". Any other combination returns "", which groups every item under key 0 and names the
        // group like a node lookup in sortLog.
        int nodescopeType = signConfig.getNodescopeType();
        int patternOption = signConfig.getPatternOption();
        long selectedPattern = signConfig.getSelectedPattern();
        String groupType = "";
        //按选择的模式分组
        if (patternOption == 1) {
            switch ((int) selectedPattern) {
                case -3:
                    groupType = "-3";
                    break;
                case -2:
                    groupType = "-2";
                    break;
                case -1:
                    groupType = "-1";
                    break;
                default:
                    break;
            }
        } else {
            //按节点查看范围确定分组类型
            if (nodescopeType == 0) {
                groupType = "1";
            } else if (nodescopeType == 3) {
                groupType = "0";
            }
        }
        return groupType;
    }



    /**
     * @description: 构建数据
     * @params: [requestLogByNodeIdAndLogTypeList, signConfig, requestId, workflowId, user]
     * @return : com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity
     **/
    private ResponseFormLogEntity returnData(List<RequestLogEntity> requestLogByNodeIdAndLogTypeList, WfpLayoutSignShowConfigRpcDto signConfig, Long requestId, Long workflowId, WeaUser user) {
        // Convenience overload with no viewer authority. returnData then uses an empty authority
        // entity if it needs to filter by receiver range.
        return returnData(requestLogByNodeIdAndLogTypeList,signConfig,requestId,workflowId,user,null);
    }
    private ResponseFormLogEntity returnData(List<RequestLogEntity> requestLogByNodeIdAndLogTypeList, WfpLayoutSignShowConfigRpcDto signConfig, Long requestId, Long workflowId, WeaUser user,RequestUserAuthorityDataEntity userAuth) {
        signConfig.getShowscope();
        signConfig.getMinlevel();
        signConfig.getMaxlevel();
        //查找所有日志的 commentId
        Set<Long> commentIdList = requestLogByNodeIdAndLogTypeList.stream().map(RequestLogEntity::getCommentId).collect(Collectors.toSet());
        //将经办意见的签字信息封装参数
        Map<Long, Long> handWritenSignMap = handleHandWritenSign(commentIdList, user);
        //构建type分组
        String groupType = getGroupType(signConfig);
        //处理经纬度文件
        Map<Long, Comment> commentMap = handleLocation(commentIdList, user);
        // Shell comments that carry only an id are handed to the comment service, which fills in
        // their attachments in one call.
        List<Comment> commentList = commentIdList.stream().map(e -> {
            Comment comment = new Comment();
            comment.setId(e);
            return comment;
        }).collect(Collectors.toList());
        commentList = commentService.completeAllCommentAttachments(commentList);
        // Attachments of duplicate comment ids are merged into the first list. A null first list
        // is replaced by a new list before the second is added.
        Map<Long, List<FileObj>> commentAttachments = commentList.stream().collect(Collectors.toMap(BaseEntity::getId, Comment::getAttachments, (t1, t2) -> {
            if (t1 == null) {
                t1 = new ArrayList<>();
            }
            if (t2 != null) {
                t1.addAll(t2);
            }
            return t1;
        }));
        //查找所有commentId对应的关联信息
        Map<Long, List<SimpleRelevance>> relevanceMap = relevanceService.queryRelevanceByComment(new ArrayList<>(commentIdList), user.getTenantKey());
        //获取上述日志相关的所有用户id
        Set<Long> userIds = requestLogByNodeIdAndLogTypeList.stream().map(RequestLogEntity::getUserId).filter(e -> e > 0L).collect(Collectors.toSet());

        // Keeps duplicates and the order of the logs. The node lookups dedupe through their
        // returned maps, which are keyed by node id.
        List<Long> nodeIds = requestLogByNodeIdAndLogTypeList.stream().map(RequestLogEntity::getNodeId).collect(Collectors.toList());
        //获取这些节点的节点信息
        /**
         * 流程节点信息
         */
        Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());

        List<WfpNodeRobotSetDTO> wfpNodeRobotSetDTOList = new ArrayList<>();
        Map<Long, WfpNodeRobotSetDTO> wfpNodeRobotSetDTOInfoMap = new HashMap<>();
        // Robot settings are fetched in one batch only when there are nodes. setItem falls back to
        // a single remote call for nodes missing from this map.
        if (!CollectionUtils.isEmpty(nodeIds)) {
            wfpNodeRobotSetDTOList = wfpNodeRobotSetRest.getBatchRobotSetOperatorName(nodeIds, user.getTenantKey(), user.getLanguageId());
            wfpNodeRobotSetDTOInfoMap = wfpNodeRobotSetDTOList.stream().filter(Objects::nonNull).collect(Collectors.toMap(WfpNodeRobotSetDTO::getNodeId, e -> e, (t1, t2) -> t1));
        }

        // Collects every image id needed: comment-level signature images, the log's
        // handwritten-sign id and its custom-signature id. Values of 0 or below are dropped and
        // duplicates removed, so one batch file query covers them.
        List<Long> imageFileIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(handWritenSignMap)) {
            imageFileIdList.addAll(new ArrayList(handWritenSignMap.values()));
        }
        imageFileIdList.addAll(requestLogByNodeIdAndLogTypeList.stream().map(item -> DataTransUtil.getLongValue(item.getHandWrittenSign())).collect(Collectors.toList()));
        imageFileIdList.addAll(requestLogByNodeIdAndLogTypeList.stream().map(item -> DataTransUtil.getLongValue(item.getCustomSignature())).collect(Collectors.toList()));
        imageFileIdList = imageFileIdList.stream().filter(item -> item > 0L).distinct().collect(Collectors.toList());
        List<UploadModuleDto> fileInfoByIdList = fileClientService.getFileInfoByIdList(imageFileIdList);
        Map<Long, UploadModuleDto> fileInfoMap = fileInfoByIdList.stream().filter(Objects::nonNull).collect(Collectors.toMap(UploadModuleDto::getFileid, e -> e, (t1, t2) -> t1));
        //对日志涉及的节点按顺序号排序，负数Id的节点排在结束节点之前
        List<WfpNodeBaseEntity> wfpNodeBaseEntities = new ArrayList<>();
        // Starts at 999 so that negative-id nodes still get an order when no end node is present.
        // Otherwise it takes the order id of the first END node met while iterating the map. A
        // one-element array lets the lambda below update it.
        float[] endNodeorderId = {999f};
        for (String s : nodeInfoMapByNodeIds.keySet()) {
            WfpNodeBaseEntity wfpNodeBaseEntity = nodeInfoMapByNodeIds.get(s);
            wfpNodeBaseEntities.add(wfpNodeBaseEntity);
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                if (endNodeorderId[0] == 999f) {
                    endNodeorderId[0] = wfpNodeBaseEntity.getOrderId();
                }
            }
        }
        float[] size={0.1f};
        // Nodes with negative ids are placed just before the end node with shrinking gaps. With
        // end order 10, the first gets 10-0.01=9.99, the next 9.999, then 9.9999, so later ones
        // sort closer to the end. peek changes the shared node entities, so setItem's nodeOrderId
        // uses these values too.
        List<Long> nodeSort = wfpNodeBaseEntities.stream().peek(e->{
            if(e.getId()<0){
                float endNodeorderIdO = endNodeorderId[0] - 0.1f*size[0];
                size[0] *= 0.1f;
                e.setOrderId(endNodeorderIdO);
            }
        }).sorted(Comparator.comparing(WfpNodeBaseEntity::getOrderId))
                .map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        //获取人员信息,部门信息，子公司信息，节点顺序，部门顺序，子公司顺序,组类型

        List<WeaUser> userListByIds = OrgConfig.getUserService().getUserListByIds(new ArrayList<>(userIds));
        // Departments are loaded for the users' home departments and for the operator departments
        // stored on the logs (ids above 0). getKeyAndSetUserInfo prefers the stored one.
        Set<Long> operatorDeptIdSet = requestLogByNodeIdAndLogTypeList.stream().map(RequestLogEntity::getOperatorDept).filter(e -> e > 0L).collect(Collectors.toSet());
        List<Long> deptIds = userListByIds.stream().map(WeaUser::getDepartMentId).collect(Collectors.toList());
        deptIds.addAll(operatorDeptIdSet);
        List<WeaDepartMent> departMentListByIds = OrgConfig.getDepService().getDepartMentListByIds(deptIds);
        List<WeaSubCompany> subListByTenantKey = OrgConfig.getSubCompService().getSubListByTenantKey(user.getTenantKey());

        // A missing order is set to 999 on the department object itself, so unordered departments
        // sort after those with real orders. deptSort lists department ids in ascending order.
        List<Long> deptSort = departMentListByIds.stream().filter(Objects::nonNull).sorted((e1, e2) -> {
            if (e1.getOrders() == null) {
                e1.setOrders(999L);
            }
            if (e2.getOrders() == null) {
                e2.setOrders(999L);
            }
            return e1.getOrders().compareTo(e2.getOrders());
        }).map(WeaDepartMent::getDepartMentId).collect(Collectors.toList());
        // Same ordering rule for every sub company of the tenant. This list drives the sub-company
        // group order.
        List<Long> subSort = subListByTenantKey.stream().filter(Objects::nonNull).sorted((e1, e2) -> {
            if (e1.getOrders() == null) {
                e1.setOrders(999L);
            }
            if (e2.getOrders() == null) {
                e2.setOrders(999L);
            }
            return e1.getOrders().compareTo(e2.getOrders());
        }).map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
        //顺序索引获取完毕
        Map<Long, WeaUser> userMapByIds = userListByIds.stream().collect(Collectors.toMap(WeaUser::getUserId, e -> e, (t1, t2) -> t1));
        Map<Long, WeaDepartMent> departMapByIds = departMentListByIds.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, e -> e, (t1, t2) -> t1));
        Map<Long, WeaSubCompany> subCompanyMap = subListByTenantKey.stream().collect(Collectors.toMap(WeaSubCompany::getSubCompanyId, e -> e, (t1, t2) -> t1));



        // Menus are fetched once per workflow id, because a log list spanning main or sub requests
        // can hold nodes of several workflows.
        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeOperateMenus = new HashMap<>();
        if(!CollectionUtils.isEmpty(wfpNodeBaseEntities)){
            Map<Long, List<Long>> nodeGroupMap = wfpNodeBaseEntities.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getWorkflowId, Collectors.mapping(WfpNodeBaseEntity::getId, Collectors.toList())));
            for (Long workflowIdTemp : nodeGroupMap.keySet()) {
                List<Long> nodeIdList = nodeGroupMap.get(workflowIdTemp);
                Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenusMap = requestLogUtil.getNodeOperateMenus(nodeIdList, user.getUserId(), workflowIdTemp);
                if(!CollectionUtils.isEmpty(nodeMenusMap)){
                    nodeOperateMenus.putAll(nodeMenusMap);
                }
            }
        }


        ResponseFormLogEntity responseFormLogEntity = new ResponseFormLogEntity();
        //返回的分组数据
        Map<Long, ResponseFormLogGroupEntity> groupMap = new LinkedHashMap<Long, ResponseFormLogGroupEntity>();
        //是否在签字意见中显示退回原因
        boolean isViewRejectReasonOnFrom = false;
        // Only the first reject-reason setting returned for this workflow is checked. When it is
        // enabled and set to show in signatures, the logs' reject-reason names are replaced before
        // the items are built.
        List<WfpRejectReasonSetRpcDTO> rejectReasonConfig = wfpRejectReasonSetRest.getBatchRejectReasonSet(Arrays.asList(workflowId), user.getUserId());
        if (!CollectionUtils.isEmpty(rejectReasonConfig) && rejectReasonConfig.get(0).isEnableSet() && rejectReasonConfig.get(0).isViewInSign()) {
            isViewRejectReasonOnFrom = true;
            requestLogUtil.replaceRejectReasonName(requestLogByNodeIdAndLogTypeList, user.getUserId());
        }

        Map<Integer, WfpOperationTypeEntity> customOperationTypeMap = new HashMap<>();
        List<WfpOperationTypeEntity> customOperationTypeList = new ArrayList<>();
        // Logs with no custom button id and a log type code above 100 use custom operation types.
        // The type list is fetched only when at least one such log exists.
        List<RequestLogEntity> customTypeLogs = requestLogByNodeIdAndLogTypeList.stream().filter(item -> DataTransUtil.getLongValue(DataTransUtil.null2String(item.getCustomBtnId()), 0L) == 0L && item.getLogType() != null && item.getLogType().getCode() > 100).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(customTypeLogs)){
            customOperationTypeList = wfpOperationTypeRest.getCustomOperationType("", user);
            customOperationTypeMap = customOperationTypeList.stream().filter(Objects::nonNull).collect(Collectors.toMap(WfpOperationTypeEntity::getTypeCode, e -> e, (t1, t2) -> t1));
        }

        List<Long> userIdListByFilter = new ArrayList<>();
        // The receiver-range filter is on only when the config lists ranges. Its user list is
        // computed once for all logs.
        boolean isUserFilter = signConfig.getReceiverRangeInfo() != null && !CollectionUtils.isEmpty(signConfig.getReceiverRangeInfo().getReceiverRangeList());
        if(isUserFilter){
            userIdListByFilter = getUserIdListByFilter(signConfig,requestId,Optional.ofNullable(userAuth).orElse(new RequestUserAuthorityDataEntity()),user);
        }

        WeaUser roboter = RobotUtil.getRoboter(user);
        List<Long> requestIdList = new ArrayList<>();
        // The request id is recorded before the skip checks, so requests whose rows are all
        // skipped still reach the operate-record query in sortLog.
        for (RequestLogEntity requestLogEntity : requestLogByNodeIdAndLogTypeList) {
            requestIdList.add(requestLogEntity.getRequestId());
            long userId = requestLogEntity.getUserId();
            WeaUser weaUser = userMapByIds.get(userId);
            //机器人取机器人对象
            if(userId == 0L){
                weaUser = roboter;
            }
            long nodeId = requestLogEntity.getNodeId();
            // Rows with node id 0 never become items.
            if(nodeId == 0L){
                continue;
            }
            // The range filter applies only to resolved users, so rows whose operator could not be
            // loaded are kept. An empty filter list drops every resolved user.
            if(weaUser != null && isUserFilter && !userIdListByFilter.contains(weaUser.getUserId())){
                continue;
            }
            ResponseFormLogGroupItemEntity logGroupItem = setItem(requestLogEntity, workflowId, requestId, userMapByIds, handWritenSignMap, commentAttachments, relevanceMap, commentMap, nodeInfoMapByNodeIds, user, nodeOperateMenus,isViewRejectReasonOnFrom,wfpNodeRobotSetDTOInfoMap,fileInfoMap,customOperationTypeMap);
            Long key = getKeyAndSetUserInfo(weaUser, logGroupItem, departMapByIds, subCompanyMap, groupType, requestLogEntity);
            ResponseFormLogGroupEntity groupEntity;
            // Groups are created in the order their first item appears. sortData may reorder or
            // drop them later.
            if (groupMap.get(key) == null) {
                groupEntity = new ResponseFormLogGroupEntity();
                groupMap.put(key, groupEntity);
            } else {
                groupEntity = groupMap.get(key);
            }
            List<ResponseFormLogGroupItemEntity> groupItemEntities = groupEntity.getGroupItemEntities();
            if (groupItemEntities == null) {
                groupItemEntities = new ArrayList<>();
                groupEntity.setGroupItemEntities(groupItemEntities);
            }
            groupItemEntities.add(logGroupItem);
        }
        // Group order is fixed first, then sortLog names the groups, orders the items inside each
        // one and appends them to the response in this order.
        groupMap = sortData(groupMap, groupType, signConfig.getGroupOrderType(), nodeSort, deptSort, subSort);
        requestIdList = requestIdList.stream().distinct().collect(Collectors.toList());
        sortLog(signConfig, groupMap, groupType, nodeInfoMapByNodeIds, departMapByIds, subCompanyMap,requestIdList, user, responseFormLogEntity);

        return responseFormLogEntity;


    }

    /**
     * @description:  构建具体信息
     * @params: [requestLogEntity, workflowId, requestId, userMapByIds, handWritenSignMap, commentAttachments, relevanceMap, commentMap, nodeInfoMapByNodeIds, user, nodeOperateMenus, isViewRejectReasonOnFrom, wfpNodeRobotSetDTOInfoMap, fileInfoMap, customOperationTypeMap]
     * @return : com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupItemEntity
     **/
    private ResponseFormLogGroupItemEntity setItem(RequestLogEntity requestLogEntity, long workflowId, long requestId, Map<Long, WeaUser> userMapByIds, Map<Long, Long> handWritenSignMap, Map<Long, List<FileObj>> commentAttachments, Map<Long, List<SimpleRelevance>> relevanceMap, Map<Long, Comment> commentMap, Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds, WeaUser user, Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeOperateMenus, boolean isViewRejectReasonOnFrom, Map<Long, WfpNodeRobotSetDTO> wfpNodeRobotSetDTOInfoMap, Map<Long, UploadModuleDto> fileInfoMap,Map<Integer, WfpOperationTypeEntity> customOperationTypeMap) {
        long commentId = requestLogEntity.getCommentId();
        long userId = requestLogEntity.getUserId();
        WeaUser weaUser = userMapByIds.get(userId);
        long nodeId = requestLogEntity.getNodeId();

        String commentName = "";

        WfpNodeEntity wfpNodeEntity = new WfpNodeEntity();
        // Node data comes from the batch map when present. Otherwise a remote call builds it for
        // this workflow, node and request.
        if (!CollectionUtils.isEmpty(nodeInfoMapByNodeIds) && nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeId)) != null) {
            WfpNodeBaseEntity wfpNodeBaseEntity = nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeId));
            wfpNodeEntity.setNodeType(wfpNodeBaseEntity.getNodeType());
            wfpNodeEntity.setBaseInfo(wfpNodeBaseEntity);
        } else {
            wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
        }
        ResponseFormLogGroupItemEntity logGroupItem = ResponseFormLogGroupItemEntity.buildEntity(requestLogEntity);

        // For proxy entries, the name of the person acted for is resolved individually. A missing
        // user leaves the name unset.
        if (logGroupItem.getBeAgentUserId() != null) {
            WeaUser beAgentUser = OrgUtil.getUser(logGroupItem.getBeAgentUserId());
            if (beAgentUser != null) {
                logGroupItem.setBeAgentUserName(beAgentUser.getUserName());
            }
        }

        // A human operator's operation name comes from the node menu settings, the log, the node,
        // its comment and the custom operation types.
        if (userId != 0L) {
            List<WfpSimpleNodeMenuSetDTO> wfpSimpleNodeMenuSetDtos = nodeOperateMenus.get(nodeId);
            commentName = requestLogUtil.getMenuSetName(wfpSimpleNodeMenuSetDtos, requestLogEntity, wfpNodeEntity, requestLogEntity.getId(), requestId, userId, user, commentMap.get(Long.valueOf(requestLogEntity.getCommentId())),customOperationTypeMap);
        } else {
            // Robot entries take the operation name from the node's robot setting. When that is
            // empty they fall back to the log type's label, and EXCEPTION_DESIGNATE_INTERVENER
            // always uses its label.
            WfpNodeRobotSetDTO nodeRobotSetInfo = new WfpNodeRobotSetDTO();
            if (!CollectionUtils.isEmpty(wfpNodeRobotSetDTOInfoMap) && wfpNodeRobotSetDTOInfoMap.get(nodeId) != null) {
                nodeRobotSetInfo = wfpNodeRobotSetDTOInfoMap.get(nodeId);
            } else {
                nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(requestLogEntity.getWorkflowId(), nodeId, user.getTenantKey(), user.getLanguageId());
            }
            commentName = DataTransUtil.null2String(nodeRobotSetInfo.getRnsOperateTypeName());
            RequestLogTypeEnum logType = requestLogEntity.getLogType();
            if ("".equals(commentName) && logType != null) {
                commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), user.getLanguageId(), user.getTenantKey(), logType.getDesc());
            }
            if (logType == RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
                commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), user.getLanguageId(), user.getTenantKey(), logType.getDesc());
            }
            String robotName = DataTransUtil.null2String(nodeRobotSetInfo.getRnsOperatorName());
            // An empty configured robot name falls back to the default robot user's name.
            robotName = "".equals(robotName) ? RobotUtil.getRoboter(user).getUserName() : robotName;
            logGroupItem.setUserName(robotName);
        }


        //@处理
        String remark = requestLogEntity.getRemark();
        // A StringBuffer because Matcher.appendReplacement and appendTail take one here. An empty
        // or null remark leaves it empty, so content becomes "".
        StringBuffer stringBuilder = new StringBuffer();
        String userDatas = commentService.getUserDatas(commentId, user.getTenantKey());
        List<JSONObject> atLinkList = (List<JSONObject>) JSON.parseObject(userDatas, List.class);
        if (remark != null && !"".equals(remark)) {
            Matcher matcher = compile.matcher(remark);
            int userIdIndex = 0;
            while (matcher.find()) {
                JSONObject atLink = atLinkList != null && userIdIndex < atLinkList.size() && atLinkList.get(userIdIndex) != null ? atLinkList.get(userIdIndex) : new JSONObject();
                String atName = DataTransUtil.null2String(atLink.getString("userName"));
                if (!"".equals(atName)) {
                    matcher.appendReplacement(stringBuilder, Matcher.quoteReplacement("@" + atName));
                }
                userIdIndex++;
            }
            matcher.appendTail(stringBuilder);
        }
        logGroupItem.setContent(stringBuilder.toString());
        // Only users found in the batch override the name. Robot rows (user id 0) never are, so
        // the robot name set above stays.
        if (weaUser != null) {
            logGroupItem.setUserName(weaUser.getUserName());
        }
        logGroupItem.setNodeId(nodeId);
        // A signature image linked to the comment wins. Only when the comment has none does the
        // log's handwritten-sign id give the image. An id of 0 or below from the comment map
        // leaves the image unset.
        Long imageFileId = handWritenSignMap.get(commentId);
        if (imageFileId == null && requestLogEntity.getHandWrittenSign() != null && !"".equals(requestLogEntity.getHandWrittenSign())) {
            long longValue = DataTransUtil.getLongValue(requestLogEntity.getHandWrittenSign());
            UploadModuleDto imageFile = new UploadModuleDto();
            // Prefers the batch result and fetches single files only for ids missing from it.
            if(!CollectionUtils.isEmpty(fileInfoMap) && fileInfoMap.get(longValue) != null){
                imageFile = fileInfoMap.get(longValue);
            }else{
                imageFile = fileClientService.getFileInfoById(DataTransUtil.getLongValue(longValue));
            }
            logGroupItem.setHandWrittenSignFile(imageFile);

        }
        if (imageFileId != null && imageFileId > 0L) {
            //查询签字意见的文件
            UploadModuleDto imageFile = new UploadModuleDto();
            if(!CollectionUtils.isEmpty(fileInfoMap) && fileInfoMap.get(imageFileId) != null){
                imageFile = fileInfoMap.get(imageFileId);
            }else{
                imageFile = fileClientService.getFileInfoById(DataTransUtil.getLongValue(imageFileId));
            }
            logGroupItem.setHandWrittenSignFile(imageFile);
        }
        //自定义签章处理
        String customSignature = requestLogEntity.getCustomSignature();
        // A custom signature is stored as the item's imageFile, apart from the handwritten-sign
        // file.
        if (customSignature != null && !"".equals(customSignature)) {
            UploadModuleDto imageFile = new UploadModuleDto();
            if(!CollectionUtils.isEmpty(fileInfoMap) && fileInfoMap.get(DataTransUtil.getLongValue(customSignature)) != null){
                imageFile = fileInfoMap.get(DataTransUtil.getLongValue(customSignature));
            }else{
                imageFile = fileClientService.getFileInfoById(DataTransUtil.getLongValue(customSignature));
            }
            logGroupItem.setImageFile(imageFile);
        }
        // Attachments and relevance links may be null for comments without any. The item then
        // simply carries null.
        List<FileObj> simpleFileObjs = commentAttachments.get(commentId);
        logGroupItem.setAttachments(simpleFileObjs);
        List<SimpleRelevance> simpleRelevances = relevanceMap.get(commentId);
        logGroupItem.setRelevanceList(simpleRelevances);
        Comment comment = commentMap.get(commentId);
        if (comment != null) {
            // Address and "longitude,latitude" are set only when both coordinates exist. The
            // client type is copied whenever the comment was found.
            if (comment.getLongitude() != null && comment.getLatitude() != null) {
                logGroupItem.setRemarkAddress(comment.getAddress());
                logGroupItem.setRemarkLocation(comment.getLongitude() + "," + comment.getLatitude());
            }
            logGroupItem.setClientType(comment.getClient());
        }
        // The reject reason is appended only to atContent, the raw remark that still holds the
        // ":@id;" tokens. content, set from the replaced text, does not get it.
        if (isViewRejectReasonOnFrom && requestLogEntity.getRejectReasonId() != 0L && !"null".equalsIgnoreCase(requestLogEntity.getRejectReasonName())) {
            remark = requestLogUtil.splicingContent(remark, requestLogEntity.getRejectReasonName(), user);
        }
        logGroupItem.setAtContent(remark);
        logGroupItem.setAtLinkMap(userDatas);
        logGroupItem.setCommentName(commentName);
        logGroupItem.setStepName(wfpNodeEntity.getNodeName());
        if (weaUser != null) {
            // showOrder comes from the user record. It feeds the item sort with id 1 in sortLog.
            logGroupItem.setShowOrder(weaUser.getOrders());
        }

        // Uses the order id that was possibly changed for negative-id nodes in returnData. It
        // feeds the node sort with id 5.
        WfpNodeBaseEntity wfpNodeBaseEntity = nodeInfoMapByNodeIds.get(DataTransUtil.null2String(requestLogEntity.getNodeId()));
        if (wfpNodeBaseEntity != null) {
            logGroupItem.setNodeOrderId(wfpNodeBaseEntity.getOrderId());
        }
        logGroupItem.setContent(stringBuilder.toString());
        return logGroupItem;
    }

    /**
     * @description: 构建key，设置用户信息
     * @return java.lang.Long
     **/
    private Long getKeyAndSetUserInfo(WeaUser weaUser, ResponseFormLogGroupItemEntity logGroupItem, Map<Long, WeaDepartMent> departMapByIds, Map<Long, WeaSubCompany> subCompanyMap, String groupType, RequestLogEntity requestLogEntity) {
        // Both ids stay 0 when no user was resolved (robots or unknown operators). Such items then
        // fall into group 0 when grouping by department or sub company.
        Long departMentId = 0L;
        Long subCompanyId = 0L;
        if (weaUser != null) {
            // The department stored on the log wins. A stored 0 falls back to the user's home
            // department, for example 0 with home department 42 gives 42.
            departMentId = requestLogEntity.getOperatorDept() == 0L ? DataTransUtil.getLongValue(DataTransUtil.null2String(weaUser.getDepartMentId()), 0L) : requestLogEntity.getOperatorDept();
            // The sub company follows the same rule, falling back to the user's own sub company
            // looked up by user id.
            subCompanyId = (requestLogEntity.getOperatorSub() == 0L) ? OrgUtil.getUserSubCompany(weaUser.getUserId()).getSubCompanyId() : requestLogEntity.getOperatorSub();
            logGroupItem.setOperatorDept(departMentId);
            WeaDepartMent weaDepartMent = departMapByIds.get(departMentId);
            if (weaDepartMent != null) {
                logGroupItem.setDeptName(weaDepartMent.getDepartMentName());
            }
            // A job id of 0 from both the log and the user leaves job fields unset. A job id that
            // cannot be found still sets the id but no name.
            Long jobId = (requestLogEntity.getOperatorJob() == 0L) ? DataTransUtil.getLongValue(DataTransUtil.null2String(weaUser.getJobId()), 0L) : requestLogEntity.getOperatorJob();
            if (jobId != null && jobId != 0) {
                logGroupItem.setOperatorJob(jobId);
                WeaJob jobById = OrgConfig.getJobService().getJobById(jobId);
                if (jobById != null) {
                    logGroupItem.setOperatorJob(jobId);
                    logGroupItem.setJobName(jobById.getJobName());
                }
            }
            logGroupItem.setOperatorSub(subCompanyId);
            WeaSubCompany weaSubCompany = subCompanyMap.get(subCompanyId);
            if (weaSubCompany != null) {
                logGroupItem.setSubComName(weaSubCompany.getSubCompanyName());
            }
            int secLevel = weaUser.getSecLevel();
            logGroupItem.setSevLevel(secLevel);
        }
        long key = 0L;
        // The grouping key comes from the type: node id, department id or sub company id. Types
        // "1", "0" and "" all return 0, so all items share one group.
        switch (groupType) {
            case "-1":
                key = requestLogEntity.getNodeId();
                break;
            case "-2":
                key = departMentId;
                break;
            case "-3":
                key = subCompanyId;
                break;
            case "1":
                key = 0L;
                break;
            case "0":
                key = 0L;
                break;
        }
        return key;
    }

    /**
     * @description:获取分组数据
     * @return java.util.Map<java.lang.Long, com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupEntity>
     **/
    private Map<Long, ResponseFormLogGroupEntity> sortData(Map<Long, ResponseFormLogGroupEntity> groupMap, String groupType, int groupOrderType, List<Long> nodeSort, List<Long> deptSort, List<Long> subSort) {
        //按节点排序
        if ("-1".equals(groupType) && (groupOrderType == 0 || groupOrderType == 1)) {
            groupMap = getSortGroup(groupOrderType, nodeSort, groupMap);
        }
        //按部门排序
        if ("-2".equals(groupType) && (groupOrderType == 0 || groupOrderType == 1)) {
            // Group 0 (items without a department) is held aside and put back after sorting. It
            // keeps its sorted position if deptSort included 0, otherwise it is appended last.
            ResponseFormLogGroupEntity responseFormLogGroupEntity = groupMap.get(0L);
            groupMap = getSortGroup(groupOrderType, deptSort, groupMap);
            if (responseFormLogGroupEntity != null) {
                groupMap.put(0L, responseFormLogGroupEntity);
            }
        }
        //按子公司排序
        if ("-3".equals(groupType) && (groupOrderType == 0 || groupOrderType == 1)) {
            // Same handling of key 0 for sub-company grouping, so operators with no sub company
            // still show after the ordered companies.
            ResponseFormLogGroupEntity responseFormLogGroupEntity = groupMap.get(0L);
            groupMap = getSortGroup(groupOrderType, subSort, groupMap);
            if (responseFormLogGroupEntity != null) {
                groupMap.put(0L, responseFormLogGroupEntity);
            }
        }
        return groupMap;
    }

    /**
     * @description:排序日志数据，获取返回数据
     **/
    private void sortLog(WfpLayoutSignShowConfigRpcDto signConfig, Map<Long, ResponseFormLogGroupEntity> groupMap, String groupType, Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds, Map<Long, WeaDepartMent> departMapByIds, Map<Long, WeaSubCompany> subCompanyMap,List<Long> requestIds, WeaUser user,ResponseFormLogEntity responseFormLogEntity ) {
        //排序，取出返回数据
        List<OperateEntity> operateEntityList = new ArrayList<>();

        // Iterates in the order sortData fixed. Each group is named, its items are sorted and
        // optionally regrouped, and then it is appended to the response.
        for (Long groupId : groupMap.keySet()) {
            ResponseFormLogGroupEntity groupEntity = groupMap.get(groupId);
            groupEntity.setGroupId(groupId);
            String name = "";
            // Types "0" and "1" get fixed labels. Node, department and sub-company groups take the
            // matching name or "" when unknown. The default case also covers "".
            switch (groupType) {
                case "0":
                    name = SystemEnv.getHtmlLabelName(96355L, "自由流转签字意见");
                    break;
                case "-1":
                    name = nodeInfoMapByNodeIds.get("" + groupId) == null ? "" : nodeInfoMapByNodeIds.get("" + groupId).getNodeName();
                    break;
                case "-2":
                    name = departMapByIds.get(groupId) == null ? "" : departMapByIds.get(groupId).getDepartMentName();
                    break;
                case "-3":
                    name = subCompanyMap.get(groupId) == null ? "" : subCompanyMap.get(groupId).getSubCompanyName();
                    break;
                case "1":
                    name = SystemEnv.getHtmlLabelName(96089L, "全部意见");
                    break;
                default:
                    name = nodeInfoMapByNodeIds.get("" + groupId) == null ? "" : nodeInfoMapByNodeIds.get("" + groupId).getNodeName();
                    break;
            }
            groupEntity.setGroupName(name);
            List<ResponseFormLogGroupEntity> groupEntities = responseFormLogEntity.getGroupEntities();
            if (groupEntities == null) {
                groupEntities = new ArrayList<>();
                responseFormLogEntity.setGroupEntities(groupEntities);
            }
            //内容排序类型
            String showorder = signConfig.getShoworder();
            if (!"".equals(showorder)) {
                List<JSONObject> showOrderArray = JSON.parseArray(showorder, JSONObject.class);
                Comparator<ResponseFormLogGroupItemEntity> comparing = null;
                List<ResponseFormLogGroupItemEntity> groupItemEntities = groupEntity.getGroupItemEntities();
                // Each entry extends the running comparator: 1 user show order, 2 security level,
                // 3 log type code, 4 operate time, 5 node order. Unknown ids are ignored.
                for (JSONObject jsonObject : showOrderArray) {
                    int id = DataTransUtil.getIntValue(jsonObject.get("id"));
                    String order = DataTransUtil.null2String(jsonObject.get("order"));
                    switch (id) {
                        //默认排序:排序号
                        case 1:
                            comparing = getResponseFormLogGroupItemEntityComparator(id, comparing, "desc".equals(order) ? Comparator.comparing(ResponseFormLogGroupItemEntity::getShowOrder, Comparator.reverseOrder()) : Comparator.comparing(ResponseFormLogGroupItemEntity::getShowOrder), (comparing == null) ? null : "desc".equals(order) ? comparing.thenComparing(ResponseFormLogGroupItemEntity::getShowOrder, Comparator.reverseOrder()) : comparing.thenComparing(ResponseFormLogGroupItemEntity::getShowOrder));
                            break;
                        //安全级别
                        case 2:
                            comparing = getResponseFormLogGroupItemEntityComparator(id, comparing, "desc".equals(order) ? Comparator.comparing(ResponseFormLogGroupItemEntity::getSevLevel, Comparator.reverseOrder()) : Comparator.comparing(ResponseFormLogGroupItemEntity::getSevLevel), (comparing == null) ? null : "desc".equals(order) ? comparing.thenComparing(ResponseFormLogGroupItemEntity::getSevLevel, Comparator.reverseOrder()) : comparing.thenComparing(ResponseFormLogGroupItemEntity::getSevLevel));
                            break;
                        //操作类型
                        case 3:
                            comparing = getResponseFormLogGroupItemEntityComparator(id, comparing, "desc".equals(order) ? Comparator.comparing(ResponseFormLogGroupItemEntity::getLogTypeCode, Comparator.reverseOrder()) : Comparator.comparing(ResponseFormLogGroupItemEntity::getLogTypeCode), (comparing == null) ? null : "desc".equals(order) ? comparing.thenComparing(ResponseFormLogGroupItemEntity::getLogTypeCode, Comparator.reverseOrder()) : comparing.thenComparing(ResponseFormLogGroupItemEntity::getLogTypeCode));
                            break;
                        //操作时间
                        case 4:
                            comparing = getResponseFormLogGroupItemEntityComparator(id, comparing, "desc".equals(order) ? Comparator.comparing(ResponseFormLogGroupItemEntity::getOperateDatetime, Comparator.reverseOrder()) : Comparator.comparing(ResponseFormLogGroupItemEntity::getOperateDatetime), (comparing == null) ? null : "desc".equals(order) ? comparing.thenComparing(ResponseFormLogGroupItemEntity::getOperateDatetime, Comparator.reverseOrder()) : comparing.thenComparing(ResponseFormLogGroupItemEntity::getOperateDatetime));
                            break;
                        //节点排序，相同再按节点Id、操作人
                        case 5:
                            comparing = getResponseFormLogGroupItemEntityComparator(id, comparing, "desc".equals(order) ? Comparator.comparing(ResponseFormLogGroupItemEntity::getNodeOrderId, Comparator.reverseOrder()) : Comparator.comparing(ResponseFormLogGroupItemEntity::getNodeOrderId), (comparing == null) ? null : "desc".equals(order) ? comparing.thenComparing(ResponseFormLogGroupItemEntity::getNodeOrderId, Comparator.reverseOrder()) : comparing.thenComparing(ResponseFormLogGroupItemEntity::getNodeOrderId));
                            break;
                        default:
                            break;
                    }
                }

                if (comparing != null) {
                    // Sorts into a new list only when at least one known key was configured.
                    groupItemEntities = groupItemEntities.stream().sorted(comparing).collect(Collectors.toList());
                }
                //重新排序
                groupEntity.setGroupItemEntities(groupItemEntities);
            }

            //是否分组转发
            boolean isGroup = signConfig.getIsGroup();

            // With grouped forwarding, forward and chuanyue entries are placed directly before the
            // annotations or comments that replied to them.
            if (isGroup) {
                // Annotated and annotated-by-proxy operate records for all shown requests are
                // loaded on the first group that needs them and reused for the following groups.
                if (operateEntityList.size() == 0) {
                    List<OperateRemarkEnum> remarkEnums = new ArrayList<>();
                    remarkEnums.add(OperateRemarkEnum.ANNOTATED_AGENT);
                    remarkEnums.add(OperateRemarkEnum.ANNOTATED);
                    operateEntityList = Optional.ofNullable(operateDao.findByRequestIds(requestIds, user.getTenantKey())).orElse(new ArrayList<>());
                    operateEntityList = operateEntityList.stream().filter(item-> item.getIsRemark() != null && remarkEnums.contains(item.getIsRemark())).collect(Collectors.toList());
                }
                List<ResponseFormLogGroupItemEntity> groupItemEntitiesNew = new ArrayList<>();
                List<ResponseFormLogGroupItemEntity> groupItemEntities = groupEntity.getGroupItemEntities();
                // logIdSet tracks entries still free to place. Removing an id marks the entry as
                // placed, so a paired entry is not output twice.
                Set<Long> logIdSet = groupItemEntities.stream().map(ResponseFormLogGroupItemEntity::getLogId).collect(Collectors.toSet());
                Iterator<ResponseFormLogGroupItemEntity> iterator = groupEntity.getGroupItemEntities().iterator();
                List<ResponseFormLogGroupItemEntity> groupItemEntitiesCopy = new ArrayList(groupItemEntities);
                while (iterator.hasNext()) {
                    ResponseFormLogGroupItemEntity entity = iterator.next();
                    RequestLogTypeEnum logType = entity.getLogType();
                    // Only forward and chuanyue entries look for partners. The copy list is
                    // scanned so that partners positioned before or after them can be found.
                    if (RequestLogTypeEnum.FORWARD == logType || RequestLogTypeEnum.CHUANYUE == logType) {
                        boolean hasData = false;
                        for (ResponseFormLogGroupItemEntity groupItemEntity : groupItemEntitiesCopy) {
                            if (RequestLogTypeEnum.FORWARD == logType && groupItemEntity.getLogType() == RequestLogTypeEnum.FORWARD_ANNOTATION) {
                                LocalDateTime operateDatetime = entity.getOperateDatetime();
                                for (OperateEntity operateEntity : operateEntityList) {
                                    // A forward pairs with a forward annotation when an operate
                                    // record was received within one second of the forward and
                                    // operated within one second of the annotation. For example,
                                    // forward at 10:00:00, record received 10:00:00.5 and operated
                                    // 10:05:00.3, annotation at 10:05:00 gives a match.
                                    if (operateEntity.getReceiveDatetime().isBefore(operateDatetime.plusSeconds(1)) && operateEntity.getReceiveDatetime().isAfter(operateDatetime.minusSeconds(1)) &&
                                            operateEntity.getOperateDatetime().isBefore(groupItemEntity.getOperateDatetime().plusSeconds(1)) && operateEntity.getOperateDatetime().isAfter(groupItemEntity.getOperateDatetime().minusSeconds(1))) {
                                        hasData = true;
                                        if (logIdSet.contains(entity.getLogId())) {
                                            logIdSet.remove(entity.getLogId());
                                            groupItemEntitiesNew.add(entity);
                                        }
                                        if (logIdSet.contains(groupItemEntity.getLogId())) {
                                            logIdSet.remove(groupItemEntity.getLogId());
                                            // Removing and then adding again moves an annotation
                                            // that a plain entry placed earlier so that it sits
                                            // right after its forward.
                                            groupItemEntitiesNew.remove(groupItemEntity);
                                            groupItemEntitiesNew.add(groupItemEntity);
                                            // Once this annotation is placed, the remaining
                                            // operate records are not scanned for it.
                                            break;
                                        }
                                    }
                                }
                                // A forward-annotation candidate has been handled, so the chuanyue
                                // check below is skipped for it.
                                continue;
                            }
                            if (RequestLogTypeEnum.CHUANYUE == logType && groupItemEntity.getLogType() == RequestLogTypeEnum.COMMENT) {
                                LocalDateTime operateDatetime = entity.getOperateDatetime();
                                for (OperateEntity operateEntity : operateEntityList) {
                                    // Chuanyue pairs with a comment using the same rule, but with
                                    // a two-second window on both times.
                                    if (operateEntity.getReceiveDatetime().isBefore(operateDatetime.plusSeconds(2)) && operateEntity.getReceiveDatetime().isAfter(operateDatetime.minusSeconds(2)) &&
                                            operateEntity.getOperateDatetime().isBefore(groupItemEntity.getOperateDatetime().plusSeconds(2)) && operateEntity.getOperateDatetime().isAfter(groupItemEntity.getOperateDatetime().minusSeconds(2))) {
                                        hasData = true;
                                        if (logIdSet.contains(entity.getLogId())) {
                                            logIdSet.remove(entity.getLogId());
                                            groupItemEntitiesNew.add(entity);
                                        }
                                        if (logIdSet.contains(groupItemEntity.getLogId())) {
                                            logIdSet.remove(groupItemEntity.getLogId());
                                            groupItemEntitiesNew.remove(groupItemEntity);
                                            groupItemEntitiesNew.add(groupItemEntity);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // An unmatched forward or chuanyue entry is placed at its own position if
                        // nothing has placed it yet.
                        if(!hasData){
                            if (logIdSet.contains(entity.getLogId())) {
                                logIdSet.remove(entity.getLogId());
                                groupItemEntitiesNew.add(entity);
                            }
                        }
                    } else {
                        // Other entries are added without removing their id. A later forward can
                        // therefore still claim and move them.
                        if (logIdSet.contains(entity.getLogId())) {
                            groupItemEntitiesNew.add(entity);
                        }
                    }
                }
                groupEntity.setGroupItemEntities(groupItemEntitiesNew);
            }
            groupEntities.add(groupEntity);
            responseFormLogEntity.setSignConfig(signConfig);
        }
    }

    /**
     * Returns rows matching the view types, with empty opinions and older duplicates removed when
     * configured and then limited to the viewer's node range. An empty view type returns an empty
     * list without querying.
     */
    private List<RequestLogEntity> getRequestLogList(List<Long> requestIds, WfpLayoutSignShowConfigRpcDto signConfig, WfpNodeSignConfigRpcDto nodeSignConfigInfo, String tenantKey) {
        List<RequestLogEntity> returnRequestLogList = new ArrayList<>();
        String viewtype = signConfig.getViewType();
        if ("".equals(viewtype)) {
            return returnRequestLogList;
        }
        int groupOrderType = signConfig.getGroupOrderType();
        int showType = signConfig.getShowType();
        boolean notShowEmpty = signConfig.isNotShowEmpty();
        //类型列表
        List<RequestLogTypeEnum> logTypes = RequestLogTypeEnum.isShowForm(viewtype);
        List<String> viewTypeList = new ArrayList<>();
        if (!"".equals(viewtype)) {
            viewTypeList = Arrays.stream(viewtype.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        }
        List<Integer> logTypeList = viewTypeList.stream().filter(item -> DataTransUtil.getIntValue(item) > 100).map(DataTransUtil::getIntValue).collect(Collectors.toList());

        //节点查看方式
        int nodescopeType = signConfig.getNodescopeType();
        List<Long> nodeList = signConfig.getNodeList();
        //构建type分组
        String groupType = getGroupType(signConfig);
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("RequestFormLogUtil-QuerySql");
        //查询条件
        List<RequestLogEntity> requestLogByNodeIdAndLogTypeList = requestLogDao.findRequestLogByNodeIdAndLogTypeList(requestIds, logTypes, groupType, tenantKey, notShowEmpty, showType, groupOrderType, nodeList, nodescopeType);
        //不显示空意见
        if (notShowEmpty) {

            Iterator<RequestLogEntity> logIterator = requestLogByNodeIdAndLogTypeList.iterator();
            while (logIterator.hasNext()) {
                RequestLogEntity requestLog = logIterator.next();
                long fullTextAnnotation = DataTransUtil.getLongValue(DataTransUtil.null2String(requestLog.getFullTextAnnotation()));
                long handWrittenSign = DataTransUtil.getLongValue(DataTransUtil.null2String(requestLog.getHandWrittenSign()));
                String remark = DataTransUtil.null2String(requestLog.getRemark()).trim();
                //去掉HTML 标签干扰
                remark = HtmlUtil.delHtml(remark);
                // A leading _weaverMte_ marker is removed, so a remark that is only that marker
                // still counts as empty.
                if(null!=remark && remark.startsWith("_weaverMte_")){
                    remark = remark.replaceFirst("_weaverMte_","");
                }
                if ("".equals(remark) && (fullTextAnnotation <= 0 && handWrittenSign <= 0)) {
                    logIterator.remove();
                }
            }
        }
        //如果当前多选列表不是全部类型(是全部类型的话，就直接返回全部类型筛选后的数据)
        if (requestLogByNodeIdAndLogTypeList != null && requestLogByNodeIdAndLogTypeList.size() > 0 && (logTypes.size() > 0 || logTypeList.size() > 0)) {
            requestLogByNodeIdAndLogTypeList = requestLogByNodeIdAndLogTypeList.stream().filter(item -> logTypes.contains(item.getLogType()) || logTypeList.contains(item.getLogType().getCode())).collect(Collectors.toList());
        }
        HashMap<String, RequestLogEntity> maxOperateDateTimeMap = new HashMap<>();
        wfcStopWatch.startWatch("RequestFormLogUtil-removeLastLog");
        List<RequestLogEntity> delLogList = new ArrayList<>();
        // Show type 0 keeps only the latest row per request, user and node. For rows at 10:00 and
        // 10:05 with the same key, the 10:00 row is removed. A row not later than the stored one
        // is dropped at once.
        if (showType == 0) {
            Iterator<RequestLogEntity> iter = requestLogByNodeIdAndLogTypeList.iterator();
            //map的key为requestId_userId_nodeId, value为requestLog
            //同一requestId,userId,nodeId的日志只保留操作时间最晚的一条
            while (iter.hasNext()) {
                RequestLogEntity logEntity = iter.next();
                long requestId = logEntity.getRequestId();
                long nodeId = logEntity.getNodeId();
                long userId = logEntity.getUserId();
                String key = requestId + "_" + userId + "_" + nodeId;
                LocalDateTime nowValue = logEntity.getOperateDatetime();
                if (!maxOperateDateTimeMap.containsKey(key)) {
                    maxOperateDateTimeMap.put(key, logEntity);
                } else {
                    RequestLogEntity oldLogEntity = maxOperateDateTimeMap.get(key);
                    if (oldLogEntity != null) {
                        if (nowValue.isAfter(oldLogEntity.getOperateDatetime())) {
                            maxOperateDateTimeMap.put(key, logEntity);
                            delLogList.add(oldLogEntity);
                        } else {
                            iter.remove();
                        }
                    }
                }

            }
            // Rows superseded by a later row seen afterwards are removed here, because they were
            // already passed by the iterator.
            requestLogByNodeIdAndLogTypeList.removeAll(delLogList);
        }
        wfcStopWatch.startWatch("RequestFormLogUtil-filterNode");


        // Node range from the node sign config: 1 shows only the listed nodes, 2 hides them, and
        // any other value applies no node filter.
        int viewRangeSelect = nodeSignConfigInfo.getViewRangeSelect();
        List<BrowserEntity> viewRange = nodeSignConfigInfo.getViewRange();
        List<Long> viewRangeNodeIds = new ArrayList<>();
        if (viewRange != null && viewRange.size() > 0) {
            viewRangeNodeIds = viewRange.stream().map(BrowserEntity::getId).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        }
        if (viewRangeSelect == 1) {
            Iterator<RequestLogEntity> iterator = requestLogByNodeIdAndLogTypeList.iterator();
            while (iterator.hasNext()) {
                RequestLogEntity next = iterator.next();
                long nodeId = next.getNodeId();
                if (!viewRangeNodeIds.contains(nodeId)) {
                    iterator.remove();
                }
            }
        } else if (viewRangeSelect == 2) {
            Iterator<RequestLogEntity> iterator = requestLogByNodeIdAndLogTypeList.iterator();
            while (iterator.hasNext()) {
                RequestLogEntity next = iterator.next();
                long nodeId = next.getNodeId();
                if (viewRangeNodeIds.contains(nodeId)) {
                    iterator.remove();
                }
            }
        }

        logger.info("=====RequestFormLogUtil requestIds:{},tenantKey:{},taskDetail:{}", JSON.toJSONString(requestIds), tenantKey, JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        return requestLogByNodeIdAndLogTypeList;
    }

    /**
     * Filters the list in place by the node config's view types and returns the same list. 1 keeps
     * only the chosen types, 2 removes them, and 0 keeps all. Chosen types are the built-in codes
     * plus raw codes above 100.
     */
    private List<RequestLogEntity> filterSignViewType(WfpNodeSignConfigRpcDto nodeSignConfigInfo, List<RequestLogEntity> requestLogByNodeIdAndLogTypeList) {
        int viewTypeSelect = DataTransUtil.getIntValue(nodeSignConfigInfo.getViewTypeSelect());
        String viewType = DataTransUtil.null2String(nodeSignConfigInfo.getViewType());
        List<String> viewTypeList = new ArrayList<>();
        if (!"".equals(viewType)) {
            viewTypeList = Arrays.stream(viewType.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        }
        List<RequestLogTypeEnum> requestLogType = RequestLogUtil.getRequestLogType(viewTypeList);
        List<Integer> logTypeList = requestLogType.stream().map(RequestLogTypeEnum::getCode).collect(Collectors.toList());
        List<Integer> viewTypeLeastSize = viewTypeList.stream().filter(item -> DataTransUtil.getIntValue(item) > 100).map(DataTransUtil::getIntValue).collect(Collectors.toList());
        logTypeList.addAll(viewTypeLeastSize);
        if (viewTypeSelect != 0) {
            Iterator<RequestLogEntity> iterator = requestLogByNodeIdAndLogTypeList.iterator();
            while (iterator.hasNext()) {
                RequestLogEntity next = iterator.next();
                RequestLogTypeEnum logTypeEnum = next.getLogType();
                if (viewTypeSelect == 1 && logTypeList.contains(logTypeEnum.getCode()) == false) {
                    //按选择的类型查看
                    iterator.remove();
                } else if (viewTypeSelect == 2 && logTypeList.contains(logTypeEnum.getCode()) == true) {
                    //按选择的类型不查看
                    iterator.remove();
                }
            }
        }

        return requestLogByNodeIdAndLogTypeList;
    }

    /**
     * @Description 获取按人员查看的 人员id集合
     */
    public List<Long> getUserIdListByFilter(WfpLayoutSignShowConfigRpcDto signConfig, long requestId, RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        // Starts empty. A null config, or any exception during lookup, returns this empty list,
        // and the failure is only logged.
        List<Long> userIdList = new ArrayList<>();
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("RequestFormLogUtil-getUserIdListByFilter");
        try {
            if (signConfig != null) {
                RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
                WfpReceiverRangeRpcDto wfpReceiverRangeRpcDto = signConfig.getReceiverRangeInfo();
                if (wfpReceiverRangeRpcDto != null && !CollectionUtils.isEmpty(wfpReceiverRangeRpcDto.getReceiverRangeList())) {
                    // The receiver range items are copied into the entity before the lookup. When
                    // no range list exists, the lookup gets an empty entity.
                    requestReceiverRangInfoUtil.getItem(receiverRangInfo, wfpReceiverRangeRpcDto.getReceiverRangeList());
                }
                // Resolves user ids from the viewer's request base info and current node, combined
                // with the configured receiver range.
                userIdList = requestReceiverRangInfoUtil.getUserIdByFilter(userAuth.getRequestBaseInfo(), userAuth.getUserCurrentNodeId(), receiverRangInfo, user);
                wfcStopWatch.stopWatch();
                logger.info("=====getUserIdListByFilter requestId:{},userId:{},tenantKey:{},taskDetail:{}", requestId, user.getUserId(), user.getTenantKey(), JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
            }
        } catch (Exception e) {
            logger.error("~~~~RequestFormLogUtil.getUserIdListByFilter~~~~has error~~~~", e);
        }
        return userIdList;
    }

}
