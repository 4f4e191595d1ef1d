/*
 * Grants document and file sharing to workflow participants through a remote doc-share service,
 * and reports which ids were newly shared. The constructor stores the ids, the share config, the
 * existing share records and the request's operator entries, and execute runs addDocShare on them.
 * It first reads the request's add and insert modify entries: each "all users" operator setting
 * gets a level-range share, and every other entry with a user gets a per-user share tied to its
 * operate id. It then drops ids already listed in existing share records and shares what remains
 * with earlier operators outside this add/insert batch. When the config forbids download,
 * documents and files go in separate calls, and files are always shared as downloadable.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;

import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Holds all inputs in fields set once by the constructor; addDocShare only reads them, apart from
 * the result object it builds.
 */
public class WfAddDocShareCmd extends AbstractCommand<WfDocShareResultEntity> {
    private static Logger logger = LoggerFactory.getLogger(WfAddDocShareCmd.class);

    /**
     * Compared with REJECTAPPLY_END to decide where the main action id of the second phase comes
     * from.
     */
    private WorkflowEvent eventType;

    private WorkflowRequestEntityInterface requestEntity;

    /**
     * Only the "operateLogId" key is read, and only for the reject event; addDocShare reads this
     * field there, not its parameter of the same name.
     */
    private Map<String, Object> customPropertiesMap;

    /**
     * Full list of file ids; shared whole in the first phase and filtered against existing share
     * records in the second, so it must not be null or the stream throws.
     */
    private List<Long> fileIdList;

    /**
     * Full list of document ids, handled like fileIdList in both phases.
     */
    private List<Long> docIdList;

    /**
     * Its shareType decides download rights: 0 means downloadable, any other value shares
     * documents as not downloadable.
     */
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;

    /**
     * Existing share records whose comma-separated docids and fileids mark ids that need no new
     * operator share; must not be null.
     */
    private List<WfcResouceShareEntity> resouceShareEntityList;

    /**
     * Operator entries of the request; those with a user and an id outside this batch's operate
     * ids are shared in the second phase.
     */
    private List<OperateEntity> operateEntityList;

    /**
     * Remote client that every share grant in this class goes through.
     */
    @RpcReference
    private DocShareClientService docShareClientService;


    public WfAddDocShareCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap,
                            List<Long> fileIdList, List<Long> docIdList, WfpDocShareConfigEntity wfpDocShareConfigEntity,
                            List<WfcResouceShareEntity> resouceShareEntityList, List<OperateEntity> operateEntityList) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.customPropertiesMap = customPropertiesMap;

        this.fileIdList = fileIdList;
        this.docIdList = docIdList;
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;

        this.resouceShareEntityList = resouceShareEntityList;
        this.operateEntityList = operateEntityList;
    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        // Passes the stored fields, so the result depends only on constructor input.
        return this.addDocShare(eventType, requestEntity, customPropertiesMap);
    }

    /**
     * Runs two phases that each call the share service; any exception is logged and the result
     * built up to that point is returned, not thrown.
     */
    public WfDocShareResultEntity addDocShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // Starts with the full id lists; the new-id lists and main action id are set later if the
        // code gets that far.
        WfDocShareResultEntity wfDocShareResultEntity = new WfDocShareResultEntity(this.docIdList, this.fileIdList);

        try {
            WeaUser currentUser = requestEntity.getUser();
            long requestId = requestEntity.getRequestId();
            logger.info("requestId:{},eventType:{},requestEntity:{},customPropertiesMap:{}",
                    requestId, eventType, requestEntity.getRequestId(), customPropertiesMap);
            /**
             * 文件共享的设置
             */
            boolean canDownload = 0 == this.wfpDocShareConfigEntity.getShareType() ? true : false;

            /**
             * 获取动作数据中，添加和插入动作数据
             */
            List<RequestOperateModifyDataEntity> requestOperateModifyDataEntityList = requestEntity.getOperateModifyData();
            // Stays empty when there is no modify data, which makes operateIds in the second phase
            // empty too.
            List<RequestOperateModifyDataEntity> filterRequestOperateModifyDatas = new ArrayList<>();
            // Stays 0 when there are no add/insert entries, and 0 skips every first-phase share.
            long mainActionId = 0;
            if (requestOperateModifyDataEntityList != null && requestOperateModifyDataEntityList.size() > 0) {
                /**
                 * 从动作数据中，过滤（添加，插入）动作的数据和获取 operateLogId
                 */
                filterRequestOperateModifyDatas = requestOperateModifyDataEntityList.stream().filter(entity -> entity.getModifyType() == DataModifyTypeEnum.ADD || entity.getModifyType() == DataModifyTypeEnum.INSERT
                ).collect(Collectors.toList());

                if (filterRequestOperateModifyDatas.size() > 0) {
                    // Only the first add/insert entry's operate log id is used as the main action
                    // id for all first-phase shares.
                    mainActionId = filterRequestOperateModifyDatas.get(0).getOperateLogId();
                    wfDocShareResultEntity.setMainActionId(mainActionId);
                    /**
                     * 过滤出，添加和插入的数据中人员类型为所有人的人员设置
                     */
                    List<OperatorSetEntity> allUserOperateDatas = filterRequestOperateModifyDatas.stream().filter(entity -> {
                        // The TreeSet keyed by setting id keeps one setting per id, so two entries
                        // pointing at setting 7 yield a single share call; the list comes out in
                        // id order.
                        return entity.getOperatorSetEntity() != null && entity.getOperatorSetEntity().getType() == OperatorItemType.HRM_GENERAL_ALL_USER;
                    }).map(RequestOperateModifyDataEntity::getOperatorSetEntity).collect(Collectors.collectingAndThen(
                            Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(OperatorSetEntity::getId))), ArrayList::new)
                    );
                    logger.info("allUserOperateDatas:{}", JSONObject.toJSONString(allUserOperateDatas));
                    if (allUserOperateDatas.size() > 0) {
                        for (OperatorSetEntity operatorSetEntity : allUserOperateDatas) {
                            // A log id of 0 or below makes no share for any setting.
                            if (mainActionId > 0) {
                                List<Long> subActionId = new ArrayList<>();
                                // Each call carries one sub action id, the setting's own id, next
                                // to the shared main action id.
                                subActionId.add(operatorSetEntity.getId());
                                logger.info("requestId:{}, eventType:{},docIds:{} , fileIdS:{} mainActionId:{} ,subActionId:{} userId:{},canDownload:{}", new Object[]{
                                        requestEntity.getRequestId(), eventType, this.docIdList, this.fileIdList, mainActionId, JSONObject.toJSONString(subActionId), currentUser.getUserId(),
                                        wfpDocShareConfigEntity.getShareType()
                                });
                                if (canDownload) {
                                    // Share level 1 is passed with the setting's min and max
                                    // level, so the share covers the level range rather than named
                                    // users.
                                    docShareClientService.addAllShareForModule(docIdList, fileIdList, 1, canDownload, operatorSetEntity.getMinLevel()
                                            , operatorSetEntity.getMaxLevel(), mainActionId, subActionId, EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
                                } else {
                                    /**
                                     * 文档不可下载，文件单独按可下载共享
                                     */
                                    docShareClientService.addAllShareForModule(docIdList, new ArrayList(), 1, canDownload, operatorSetEntity.getMinLevel()
                                            , operatorSetEntity.getMaxLevel(), mainActionId, subActionId, EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
                                    docShareClientService.addAllShareForModule(new ArrayList(), fileIdList, 1, true, operatorSetEntity.getMinLevel()
                                            , operatorSetEntity.getMaxLevel(), mainActionId, subActionId, EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
                                }
                            }
                        }
                    }

                    /**
                     * 过滤出，添加和插入的数据中人员类型不为所有人的人员设置
                     */
                    List<RequestOperateModifyDataEntity> otherTypeOperateDatas = filterRequestOperateModifyDatas.stream().filter(entity -> {
                        // Keeps entries with no setting or a setting of another type, skipping
                        // user id 0 since there is no user to share with.
                        return (entity.getOperatorSetEntity() == null || entity.getOperatorSetEntity().getType() != OperatorItemType.HRM_GENERAL_ALL_USER) && entity.getUserId() != 0;
                    }).collect(Collectors.toList());
                    if (otherTypeOperateDatas.size() > 0) {
                        // One single-entry map per entry, so one user with several operations
                        // stays as separate pairs: user 5 with operate ids 11 and 12 gives
                        // [{5=11},{5=12}].
                        List<Map<Long, Long>> userOperateLink = otherTypeOperateDatas.stream().map(entity -> {
                            Map<Long, Long> userOperatePair = new HashMap<>();
                            userOperatePair.put(entity.getUserId(), entity.getOperateId());
                            return userOperatePair;
                        }).collect(Collectors.toList());

                        logger.info("requestId:{}, docIds:{} , fileIdS:{} mainActionId:{} ,userOperateLink:{} userId:{},canDownload:{}", new Object[]{requestEntity.getRequestId(), this.docIdList, this.fileIdList, mainActionId, JSONObject.toJSONString(userOperateLink), currentUser.getUserId(), wfpDocShareConfigEntity.getShareType()});
                        if (mainActionId > 0) {
                            // Uses the full id lists, not the filtered ones, since this phase runs
                            // before existing shares are checked.
                            this.addOperateshare(canDownload, this.docIdList, this.fileIdList, 1, mainActionId, userOperateLink, EntityType.workflow, currentUser);
                        }
                    }
                }

            }



            /**
             * 获取所有已经设置共享的文档和文件id
             */
            Set<String> alreadySharedDocIds = new HashSet<>();
            // Ids are kept as strings because the share records store them as comma-separated
            // text.
            Set<String> alreadySharedFileIds = new HashSet<>();
            // A null resouceShareEntityList throws here, and the catch then returns the result
            // without new ids.
            for (WfcResouceShareEntity resouceShareEntity : this.resouceShareEntityList) {
                // Matching is exact text: docids "3,5" with docIdList [3,4,5] leaves [4], but " 5"
                // with a space would not match 5.
                alreadySharedDocIds.addAll(Arrays.asList(DataTransUtil.null2String(resouceShareEntity.getDocids()).split(",")));
                alreadySharedFileIds.addAll(Arrays.asList(DataTransUtil.null2String(resouceShareEntity.getFileids()).split(",")));
            }

            /**
             * 过滤出要共享的文档和文件: 排除已经有的共享文档和文件
             */
            List<Long> needAddAlreadyOperatedDocIds = docIdList.stream().filter(item -> !alreadySharedDocIds.contains(item + "")).collect(Collectors.toList());
            List<Long> needAddAlreadyOperatedFileIds = fileIdList.stream().filter(item -> !alreadySharedFileIds.contains(item + "")).collect(Collectors.toList());
            logger.info("requestId:{},needAddAlreadyOperatedDocIds:{} , needAddAlreadyOperatedFileIds:{} ,alreadySharedDocIds:{} ,alreadySharedFileIds:{} "
                    , requestId, needAddAlreadyOperatedDocIds, needAddAlreadyOperatedFileIds, alreadySharedDocIds, alreadySharedFileIds);
            // Recorded even when the later share call is skipped, so callers see which ids were
            // not yet in any record.
            wfDocShareResultEntity.setNewDocIds(needAddAlreadyOperatedDocIds);
            wfDocShareResultEntity.setNewFileIds(needAddAlreadyOperatedFileIds);
            // The second phase runs only when at least one document or file is not yet in a share
            // record.
            if (needAddAlreadyOperatedDocIds.size() > 0 || needAddAlreadyOperatedFileIds.size() > 0) {
                if (requestOperateModifyDataEntityList != null && requestOperateModifyDataEntityList.size() > 0) {
                    /**
                     * 如果需要添加的文档id或者文件id 大于0 ，设置mainActionId
                     */
                    mainActionId = requestOperateModifyDataEntityList.get(0).getOperateLogId();
                }
                // For the reject-and-end event the operate log id from the custom properties
                // replaces any value chosen above.
                if (eventType == WorkflowOperateEventType.REJECTAPPLY_END) {
                    /**
                     * 驳回事件
                     */
                    mainActionId = DataTransUtil.getLongValue(this.customPropertiesMap.get("operateLogId"));
                }
                // Overwrites the main action id stored in the first phase.
                wfDocShareResultEntity.setMainActionId(mainActionId);
                /**
                 * 本次添加和插入动作对应的操作id
                 */
                final Set<Long> operateIds = filterRequestOperateModifyDatas.stream().map(RequestOperateModifyDataEntity::getOperateId).collect(Collectors.toSet());

                /**
                 * 获取所有已经操作个的人员集合集合,这里不是添加和插入操作的在NodeOperate中的人员
                 */
                List<OperateEntity> alreadyOperateEntityList = this.operateEntityList.stream().filter(item -> {
                    // Operators already shared in the first phase, matched by operate id, are left
                    // out so they are not granted twice.
                    return item.getUserId() != 0 && !operateIds.contains(item.getId()); /*是在排除，本次过滤的添加和插入操作的人员*/
                }).collect(Collectors.toList());
                logger.info("operateIds:{},alreadyOperateEntityList:{}  ", operateIds, JSONObject.toJSONString(alreadyOperateEntityList));
                // Needs both a positive main action id and at least one remaining operator;
                // otherwise nothing more is shared.
                if (alreadyOperateEntityList.size() > 0 && mainActionId > 0) {
                    /**
                     * 构建已有操作人与操作id的对应关系
                     */
                    List<Map<Long, Long>> alreadyUserOperateLink = alreadyOperateEntityList.stream().map(entity -> {
                        Map<Long, Long> userOperatePair = new HashMap<>();
                        // Pairs the user with the operator entry's own id, where the first phase
                        // used the modify entry's operate id.
                        userOperatePair.put(entity.getUserId(), entity.getId());
                        return userOperatePair;
                    }).collect(Collectors.toList());
                    logger.info("alreadyUserOperateLink:{} ", JSONObject.toJSONString(alreadyUserOperateLink));
                    // Shares only the ids not found in existing share records.
                    this.addOperateshare(canDownload, needAddAlreadyOperatedDocIds, needAddAlreadyOperatedFileIds, 1, mainActionId, alreadyUserOperateLink, EntityType.workflow, currentUser);
                }
            }
        } catch (Exception e) {
            // Logging is the only handling; the method still returns its result.
            logger.error("err", e);
        }
        return wfDocShareResultEntity;
    }


    /**
     * 添加基于操作的共享
     *
     * @param canDownload       可下载
     * @param addShareDocIds    添加共享文档的ids
     * @param addShareFileIds   分享文件ids
     * @param shareLevel        分享级别
     * @param mainActionId      主共享
     * @param userOperateLink   用户和操作关系
     * @param module            授权的模块
     * @param currentUser       当前用户
     */
    private void addOperateshare(boolean canDownload, List<Long> addShareDocIds, List<Long> addShareFileIds, Integer shareLevel, Long mainActionId,
                                 List<Map<Long, Long>> userOperateLink, EntityType module, WeaUser currentUser) {

        // With download allowed, documents and files go in one call; otherwise two calls share the
        // same user pairs and main action id, differing in lists and download flag.
        if (canDownload) {
            docShareClientService.addUserShareForModule(addShareDocIds, addShareFileIds, shareLevel, canDownload, mainActionId, userOperateLink
                    , EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
        } else {
            /**
             * 文档按不可下载共享
             */
            docShareClientService.addUserShareForModule(addShareDocIds, new ArrayList<>(), shareLevel, canDownload, mainActionId, userOperateLink
                    , EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());

            /**
             * 文件单独按可下载共享
             */
            docShareClientService.addUserShareForModule(new ArrayList<>(), addShareFileIds, shareLevel, true, mainActionId, userOperateLink
                    , EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
        }
    }

    /**
     * Collects the users who act at the next nodes; an agent operator adds the agent user id
     * instead of its own user id, and the set removes duplicates.
     */
    private Set<Long> getOperatorId(List<RequestNextNodeInfoEntity> nextNodeInfoEntityList){
        Set<Long> operatorIdSet = new HashSet<>();
        for(RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList){
            List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();
            for(OperatorInfoEntity operatorInfo : nodeOperators){
                // The agent flag picks which of the two user ids ends up in the set.
                if (operatorInfo.isAgent()) {
                    operatorIdSet.add(operatorInfo.getAgentUserId());
                } else {
                    operatorIdSet.add(operatorInfo.getUserId());
                }
            }
        }
        return operatorIdSet;
    }
}
