package com.zalmevel.workflow.core.cmd.resouceShare.resourceShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.resourceshare.WfResourceShareResultEntity;
import com.zalmevel.workflow.core.util.resourceshare.WfResourceShareUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Adds resource shares for the operators of one request action and returns only the shares granted
 * to operators who were already on the request before that action.
 */
public class AddResouceShareCmd extends AbstractCommand<WfResourceShareResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(AddResouceShareCmd.class);
    private WorkflowEvent eventType;
    private WorkflowRequestEntityInterface requestEntity;
    private Map<String, Object> customPropertiesMap;
    private WfResourceShareResultEntity wfResourceShareResultEntity;

    private WfResourceShareResultEntity reqLogIncrementResource;
    private WfpResourceShareConfigEntity wfpResourceShareConfigEntity;

    private List<WfcResouceShareEntity> resouceShareEntityList;

    private List<OperateEntity> operateEntityList;

    @Autowired
    private WfResourceShareUtil wfResourceShareUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * Only stores the inputs. The inherited user field is set later, in addResourceShare, from the
     * request.
     */
    public AddResouceShareCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap
            , WfResourceShareResultEntity wfResourceShareResultEntity, WfResourceShareResultEntity reqLogIncrementResource
            , WfpResourceShareConfigEntity wfpResourceShareConfigEntity
            , List<WfcResouceShareEntity> resouceShareEntityList, List<OperateEntity> operateEntityList) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.customPropertiesMap = customPropertiesMap;
        this.wfResourceShareResultEntity = wfResourceShareResultEntity;
        this.wfpResourceShareConfigEntity = wfpResourceShareConfigEntity;
        this.reqLogIncrementResource = reqLogIncrementResource;
        this.resouceShareEntityList = resouceShareEntityList;
        this.operateEntityList = operateEntityList;
    }

    @Override
    public WfResourceShareResultEntity execute(CommandContext commandContext) {
        return addResourceShare(eventType, requestEntity, customPropertiesMap);
    }


    /**
     * Runs in three steps. First it merges the request-log increment into the action resources.
     * Next it shares them with operators the action added or inserted. Last it shares the
     * resources not yet recorded in resouceShareEntityList with the remaining operators. Any
     * exception is only logged, so the result may be partly filled.
     */
    public WfResourceShareResultEntity addResourceShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                        Map<String, Object> customPropertiesMap) {


        // The result always carries a non-null resource map, even when nothing is added or an
        // exception is caught.
        WfResourceShareResultEntity needAddAlreadyOperatedShare = new WfResourceShareResultEntity();
        needAddAlreadyOperatedShare.setResourceIdMap(new HashMap<>());
        try {

            WeaUser currentUser = requestEntity.getUser();
            this.user = currentUser;
            SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user) ;

            long requestId = requestEntity.getRequestId();

            Map<String, List<Long>> resourceIdMap = wfResourceShareResultEntity.getResourceIdMap();

            // merge the incremental resources from the request log into the action resources
            if (reqLogIncrementResource != null && reqLogIncrementResource.getResourceIdMap() != null) {
                // Without action resources, the log map itself is adopted. The local resourceIdMap
                // stays null, so later steps read the map through wfResourceShareResultEntity.
                if (resourceIdMap == null) {
                    wfResourceShareResultEntity.setResourceIdMap(reqLogIncrementResource.getResourceIdMap());
                } else {
                    Map<String, List<Long>> reqLogIncrementResourceMap = reqLogIncrementResource.getResourceIdMap();
                    for (Map.Entry<String, List<Long>> entry : reqLogIncrementResourceMap.entrySet()) {
                        if (resourceIdMap.containsKey(entry.getKey())) {
                            // Copying lets the list be extended without mutating the stored one.
                            // Example: action {"doc":[1,2]} plus log {"doc":[2,3]} gives
                            // {"doc":[1,2,3]}. A key only in the log keeps the log's list as is,
                            // without de-duplication.
                            List<Long> resourceIds = new ArrayList(resourceIdMap.get(entry.getKey()));
                            resourceIds.addAll(entry.getValue());
                            resourceIdMap.put(entry.getKey(), resourceIds.stream().distinct().collect(Collectors.toList()));
                        } else {
                            resourceIdMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }

            Map<String, Object> otherParams = new HashMap<>();

                List<RequestOperateModifyDataEntity> requestOperateModifyDataEntityList = requestEntity.getOperateModifyData();
                List<RequestOperateModifyDataEntity> filterRequestOperateModifyDatas = new ArrayList<>();
                // Stays 0 when there is no ADD or INSERT entry. Every share call below requires a
                // value above 0.
                long mainActionId = 0L;
                if (requestOperateModifyDataEntityList != null && requestOperateModifyDataEntityList.size()>0) {
                    filterRequestOperateModifyDatas = requestOperateModifyDataEntityList.stream().filter(entity -> {
                        return entity.getModifyType() == DataModifyTypeEnum.ADD || entity.getModifyType() == DataModifyTypeEnum.INSERT;
                    }).collect(Collectors.toList());

                    if (filterRequestOperateModifyDatas.size() > 0) {
                        // The first ADD or INSERT entry's operate log id is taken as the main
                        // action id.
                        mainActionId = filterRequestOperateModifyDatas.get(0).getOperateLogId();
                        needAddAlreadyOperatedShare.setMainActionId(mainActionId);
                        // operators of type "all users", distinct by operator set id
                        List<OperatorSetEntity> allUserOperateDatas = filterRequestOperateModifyDatas.stream().filter(entity -> entity.getOperatorSetEntity() != null && entity.getOperatorSetEntity().getType() == OperatorItemType.HRM_GENERAL_ALL_USER)
                                .map(RequestOperateModifyDataEntity::getOperatorSetEntity)
                                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(OperatorSetEntity::getId))), ArrayList::new));
                        // The TreeSet keyed on id keeps one operator set per id, so each level
                        // range is granted once.
                        logger.info("allUserOperateDatas:{}", JSONObject.toJSONString(allUserOperateDatas));
                        if (allUserOperateDatas.size() > 0) {
                            for (OperatorSetEntity operatorSetEntity : allUserOperateDatas) {
                                if (mainActionId > 0) {
                                    // Shares with all users between the set's min and max level,
                                    // at share level 1.
                                    wfResourceShareUtil.addAllShareForMainSub(wfResourceShareResultEntity, mainActionId, 1, operatorSetEntity.getMinLevel(), operatorSetEntity.getMaxLevel(), otherParams, employee);
                                }
                            }
                        }

                        // all other operators that have a user
                        List<RequestOperateModifyDataEntity> otherTypeOperateDatas = filterRequestOperateModifyDatas.stream().filter(entity -> (entity.getOperatorSetEntity() == null || entity.getOperatorSetEntity().getType() != OperatorItemType.HRM_GENERAL_ALL_USER)
                                && entity.getUserId() != 0L).collect(Collectors.toList());
                        // Afterwards agent entries come first, then one non-agent entry per user.
                        otherTypeOperateDatas = distinctNotAgent(otherTypeOperateDatas);
                        if (otherTypeOperateDatas.size() > 0) {
                            // Each entry gets its own single-entry map, so one user can appear
                            // with several operate ids. A single shared map would keep only the
                            // last one per user.
                            List<Map<Long, Long>> userOperateLink = otherTypeOperateDatas.stream().map(entity -> {
                                Map<Long, Long> userOperatePair = new HashMap<>();
                                userOperatePair.put(entity.getUserId(), entity.getOperateId());
                                return userOperatePair;
                            }).collect(Collectors.toList());

                            logger.info("requestId:{},  mainActionId:{} ,userOperateLink:{} userId:{},", requestEntity.getRequestId(), mainActionId, JSONObject.toJSONString(userOperateLink), currentUser.getUserId());
                            if (mainActionId > 0) {
                                addOperateshare(wfResourceShareResultEntity, 1, mainActionId, userOperateLink, otherParams, employee);
                            }
                        }
                    }

                }


            // collect the resources already shared, grouped by resource type
            Map<String, Set<Long>> alreadySharedResourceIdMap = new HashMap<>();
            // Every record's resourceInfo is parsed as a JSON object of resource type to id list.
            // The ids are unioned per type across all records.
            for (WfcResouceShareEntity resouceShareEntity : resouceShareEntityList) {
                String resourceInfoStr = resouceShareEntity.getResourceInfo();
                Map<String, List<Long>> resourceInfoMap = JSON.parseObject(resourceInfoStr, Map.class);
                for (Map.Entry<String, List<Long>> entry : resourceInfoMap.entrySet()) {
                    if (alreadySharedResourceIdMap.containsKey(entry.getKey())) {
                        // Example: records {"doc":[1]} and {"doc":[2],"file":[5]} give
                        // {"doc":{1,2},"file":{5}}.
                        Set<Long> resourceIds = new HashSet<>(alreadySharedResourceIdMap.get(entry.getKey()));
                        resourceIds.addAll(entry.getValue());
                        alreadySharedResourceIdMap.put(entry.getKey(), resourceIds);
                    } else {
                        alreadySharedResourceIdMap.put(entry.getKey(), new HashSet<>(entry.getValue()));
                    }
                }
            }

            Map<String, List<Long>> needAddAlreadyOperatedResourceIdMap = new HashMap<>();
            // resources of this action that are not shared yet
            if (wfResourceShareResultEntity.getResourceIdMap() != null && !wfResourceShareResultEntity.getResourceIdMap().isEmpty()) {
                Map<String, List<Long>> actionResourceIdMap = wfResourceShareResultEntity.getResourceIdMap();
                for (Map.Entry<String, List<Long>> entry : actionResourceIdMap.entrySet()) {
                    // A type with no shared record keeps all its ids. A type whose ids are all
                    // shared still gets an empty list, which makes the map non-empty.
                    Set<Long> alreadySharedResourceIds = alreadySharedResourceIdMap.getOrDefault(entry.getKey(), new HashSet<>());

                    needAddAlreadyOperatedResourceIdMap.put(entry.getKey(), entry.getValue().stream().filter(item -> !alreadySharedResourceIds.contains(item)).collect(Collectors.toList()));
                }

            }
            logger.info("requestId:{},alreadySharedResourceIdMap:{} , needAddAlreadyOperatedResourceIdMap:{}", requestId, alreadySharedResourceIdMap, needAddAlreadyOperatedResourceIdMap);
            if (!needAddAlreadyOperatedResourceIdMap.isEmpty()) {
                if (requestOperateModifyDataEntityList != null && requestOperateModifyDataEntityList.size() > 0) {
                    // Here the first modify entry of any type is used, not only ADD or INSERT.
                    mainActionId = requestOperateModifyDataEntityList.get(0).getOperateLogId();
                }
                // On REJECTAPPLY_END the operate log id from customPropertiesMap overrides both
                // earlier values.
                if (eventType == WorkflowOperateEventType.REJECTAPPLY_END) {
                    mainActionId = DataTransUtil.getLongValue(customPropertiesMap.get("operateLogId"));
                }
                needAddAlreadyOperatedShare.setMainActionId(mainActionId);

                // Operators just added by this action were handled above and are excluded. So are
                // entries without a user.
                Set<Long> operateIds = filterRequestOperateModifyDatas.stream().map(RequestOperateModifyDataEntity::getOperateId).collect(Collectors.toSet());
                List<OperateEntity> alreadyOperateEntityList = this.operateEntityList.stream().filter(item -> item.getUserId() != 0L && !operateIds.contains(item.getId())).collect(Collectors.toList());
                if (alreadyOperateEntityList.size() > 0 && mainActionId > 0) {
                    List<Map<Long, Long>> alreadyUserOperateLink = alreadyOperateEntityList.stream().map(entity -> {
                        Map<Long, Long> userOperatePair = new HashMap<>();
                        userOperatePair.put(entity.getUserId(), entity.getId());
                        return userOperatePair;
                    }).collect(Collectors.toList());

                    // The result map is filled only when there is an existing operator to share
                    // with. Otherwise the returned map stays empty even if unshared resources
                    // exist.
                    needAddAlreadyOperatedShare.setResourceIdMap(needAddAlreadyOperatedResourceIdMap);
                    addOperateshare(needAddAlreadyOperatedShare, 1, mainActionId, alreadyUserOperateLink, otherParams, employee);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return needAddAlreadyOperatedShare;
    }


    /**
     * Keeps every agent entry and one non-agent entry per user.
     */
    private List<RequestOperateModifyDataEntity> distinctNotAgent(List<RequestOperateModifyDataEntity> otherTypeOperateDatas){
        // For duplicate user ids, the TreeSet keeps the first non-agent entry met. The output is
        // agents in input order, followed by non-agents sorted by user id.
        List<RequestOperateModifyDataEntity> notAgentOperateDatas =  otherTypeOperateDatas.stream()
                .filter(item -> !OperateRemarkEnum.isAgentRemark(item.getModifyAfter())).collect(Collectors.collectingAndThen(Collectors.toCollection(()
                        -> new TreeSet<>(Comparator.comparing(RequestOperateModifyDataEntity::getUserId))), ArrayList::new));
        otherTypeOperateDatas = otherTypeOperateDatas.stream()
                .filter(item -> OperateRemarkEnum.isAgentRemark(item.getModifyAfter())).collect(Collectors.toList());
        otherTypeOperateDatas.addAll(notAgentOperateDatas);
        return otherTypeOperateDatas;
    }


    private void addOperateshare(WfResourceShareResultEntity wfResourceShareResultEntity, Integer shareLevel,
                                 Long mainActionId, List<Map<Long, Long>> userOperateLink, Map<String, Object> otherParams, SimpleEmployee employee) {
        // Passes the arguments through to the util's user share in its own argument order.
        wfResourceShareUtil.addUserShareForMainSub(wfResourceShareResultEntity, mainActionId, userOperateLink, shareLevel, otherParams, employee);

    }
}
