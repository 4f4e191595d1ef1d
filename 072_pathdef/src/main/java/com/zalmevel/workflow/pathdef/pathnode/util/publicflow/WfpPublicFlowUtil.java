/*
 * Helper bean for public segments and public nodes in workflow path definitions. It builds
 * MyBatis-Plus query wrappers and calls the injected DAOs to find segment versions, find workflow
 * nodes that reference a segment or public node, and read the largest order and version numbers.
 * It also copies segment nodes into workflows and compares old and new node or link entities to
 * decide whether a sync is needed. Chart refreshes, condition sync, fork relation calculation,
 * auth-response unbinding and variable-mapping removal are handed to commands and services fetched
 * per user. Most reference lookups go through selectSegmentsRef, then getSegmentsRefQueryWrapper,
 * then getSegmentRefPublicQueryWrapper, so filter changes there affect every caller.
 */
package com.zalmevel.workflow.pathdef.pathnode.util.publicflow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.authresp.service.impl.AuthRespTableServiceImpl;
import com.zalmevel.workflow.pathdef.chart.cmd.segment.CalcSegmentSizeAndSyncCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddWorkflowNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetRefSegmentsByWfIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that holds no per-call state. Every query is scoped by the tenant key of the
 * WeaUser passed in, so a null user fails on the first DAO call in most methods.
 */
@Component
public class WfpPublicFlowUtil {
    /**
     * Used both for errors that are logged and then swallowed (chart refresh, segment size sync,
     * missing segment) and for the before/after trace lines around condition and auth-response
     * operations.
     */
    private final Logger logger = LoggerFactory.getLogger(WfpPublicFlowUtil.class);

    /**
     * Node and link DAOs are used for plain node_base and link tables. The public-flow DAOs run
     * the segment and reference queries that join aliased tables a, b and c.
     */
    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private PublicFlowSegmentDao publicFlowSegmentDao;
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;
    @Autowired
    private ConditionSetUtil conditionSetUtil;
    @Autowired
    private WfpConditionUtil wfpConditionUtil;



    /**
     * 是否是公共片段的id
     * @param workflowId
     * @return
     */
    public static boolean isPublicSegment(long workflowId){
        // True only for the single fixed id -99999999. refreshChartNode and refreshChartLink use
        // it to choose between the segment id and the workflow id as the chart owner.
        return -99999999L == workflowId;
    }

    /**
     * 获取公共片段的nodeId --是非片段节点的
     * @param nodeId
     * @param user
     * @return
     */
    public static long getPublicNodeId(long nodeId, WeaUser user) {
        long result = -1;
        // A non-positive id short-circuits before any lookup and yields -1, the same value
        // returned when the node is missing or carries no public node id.
        if (nodeId <= 0) {
            return result;
        }
        WfpNodeBaseEntity entity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
        if (entity == null) {
            return result;
        }
        // Only a positive stored value counts, so 0 or a negative publicNodeId is reported as -1.
        // Example: an entity with publicNodeId 0 returns -1.
        if (entity.getPublicNodeId() > 0) {
            return entity.getPublicNodeId();
        }
        return result;
    }

    /**
     * 获取公共节点关联的片段的nodeId --是片段节点的
     * @param nodeId
     * @param user
     * @return
     */
    public static long getPublicSegNodeId(long nodeId, WeaUser user) {
        long result = -1;
        if (nodeId <= 0) {
            return result;
        }
        WfpNodeBaseEntity entity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
        if (entity == null) {
            return result;
        }
        // Same rule as getPublicNodeId, applied to publicSegNodeId, which
        // copySegmentNodeToWorkflow sets to the id of the segment node a workflow node was copied
        // from.
        if (entity.getPublicSegNodeId() > 0) {
            return entity.getPublicSegNodeId();
        }
        return result;
    }

    /**
     * 节点类型构造
     * @param user
     * @return
     */
    public WeaFormItem getPublicNodeTypeItem(WeaUser user) {
        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Only these five node types are offered for public nodes, in this order. The option codes
        // and labels come from wfpEngineNodeUtil.
        WfpNodeType[] nodeTypes = new WfpNodeType[]{
                WfpNodeType.START,
                WfpNodeType.APPROVE,
                WfpNodeType.COMMIT,
                WfpNodeType.VOTE,
                WfpNodeType.END
        };
        List<WeaFormOption> nodeTypeOptions = wfpEngineNodeUtil.getOptionByNodeTypes(nodeTypes);
        nodeTypeItem.setOptions(nodeTypeOptions);
        nodeTypeItem.setRequired(true);
        return nodeTypeItem;
    }
    /**
     * 节点属性构造
     * @param user
     * @return
     */
    public WeaFormItem getPublicNodeAttrItem(WeaUser user) {
        WeaFormItem nodeAttrItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeAttrOptions = new ArrayList<>();
        // Each option value is the enum code turned into a string, and its text is the localized
        // label found by label id with the enum label as fallback. Only COMMON and FORK_MIDDLE are
        // offered.
        nodeAttrOptions.add(new WeaFormOption(WfpNodeAttr.COMMON.getCode() + "", SystemEnv.getHtmlLabelName(WfpNodeAttr.COMMON.getLabelId(), WfpNodeAttr.COMMON.getLabel())));
        nodeAttrOptions.add(new WeaFormOption(WfpNodeAttr.FORK_MIDDLE.getCode() + "", SystemEnv.getHtmlLabelName(WfpNodeAttr.FORK_MIDDLE.getLabelId(), WfpNodeAttr.FORK_MIDDLE.getLabel())));
        nodeAttrItem.setOptions(nodeAttrOptions);
        nodeAttrItem.setRequired(true);
        return nodeAttrItem;
    }

    /**
     * 多语言处理
     * @param multiMap
     * @param id
     * @param inputValue
     * @param multiLangTableFieldConfEnum
     * @param user
     */
    public void handleMultiLang(Map<String, Object> multiMap, long id, String inputValue, WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum,
                                WeaUser user) {
        if (multiMap == null) {
            return;
        }
        // A missing key counts as false. A value that is present but not a Boolean throws
        // ClassCastException on this cast.
        boolean needRecodInputValue = (Boolean) multiMap.getOrDefault("needReplaceTargetId", false);
        long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
        // The target id is re-pointed from targetId to the new id before the sync below, so the
        // sync writes against rows that are already keyed by id. The value of targetId only
        // matters when this flag is set.
        if (needRecodInputValue) {
            multiLangUtil.replaceTargetId(multiLangTableFieldConfEnum, targetId, id, user);
        }
        // Runs whether or not the replace step ran, so the typed input value is always written
        // into the multi-language store for this id and table field.
        multiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum), id, inputValue, user);
    }

    /**
     * 更新图形节点
     * @param workflowId
     * @param segmentId
     * @param addList
     * @param deleteNodeIds
     * @param user
     */
    public void refreshChartNode(long workflowId, long segmentId, List<WfpNodeBaseEntity> addList, List<Long> deleteNodeIds, WeaUser user){
        try {
            // A public segment is drawn on a chart keyed by segmentId with the flag set to true. A
            // normal workflow is keyed by workflowId with the flag false. Passing the wrong id for
            // either case updates the wrong chart.
            if (isPublicSegment(workflowId)) {
                this.getFlowChartService(user).updateChartNode(addList,deleteNodeIds, segmentId, user, true);
            } else {
                this.getFlowChartService(user).updateChartNode(addList, deleteNodeIds, workflowId, user, false);
            }
        } catch (Exception e) {
            // Chart failures are only logged, so callers carry on and their own node changes stay
            // in place even when the chart is not updated.
            logger.error("err", e);
        }
    }

    /**
     * 更新图形连线
     * @param workflowId
     * @param segmentId
     * @param addList
     * @param updateList
     * @param deleteLinkIds
     * @param user
     */
    public void refreshChartLink(long workflowId, long segmentId, List<WfpNodeLinkEntity> addList, List<WfpNodeLinkEntity> updateList, List<Long> deleteLinkIds, WeaUser user){
        try {
            if (isPublicSegment(workflowId)) {
                this.getFlowChartService(user).updateChartNodeLink(addList, updateList, deleteLinkIds, segmentId, user, true);
            } else {
                this.getFlowChartService(user).updateChartNodeLink(addList, updateList, deleteLinkIds, workflowId, user, false);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
    }


    private FlowChartService getFlowChartService(WeaUser user) {
        // The chart service is resolved per call for the given user rather than injected.
        return ( FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
    }

    /**
     * 所有版本的片段信息
     * @param segmentId
     * @param user
     */
    public List<Long> getAllVersionSegmentId(long segmentId, WeaUser user) {
        List<Long> versionList = new ArrayList<>();
        // The input id is added first, so the result always holds it, even when the segment row is
        // not found and the version lookup returns nothing.
        versionList.add(segmentId);
        List<WfpPublicFlowSegmentEntity> allVersionList = getAllVersionSegment(segmentId, user);
        versionList.addAll(allVersionList.stream().map(item -> item.getId()).collect(Collectors.toList()));
        // distinct drops the repeat when the version group also holds the input segment. Example:
        // id 5 in a group {5, 7} gives [5, 5, 7], then [5, 7]. The first-seen order is kept.
        return versionList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 所有版本的片段信息
     * @param segmentId
     * @param user
     */
    public List<WfpPublicFlowSegmentEntity> getAllVersionSegment(long segmentId, WeaUser user) {
        List<WfpPublicFlowSegmentEntity> entityList = new ArrayList<>();
        // Versions are linked through versionCreateId: the segment is read first only to get that
        // id, then every segment sharing it is returned.
        WfpPublicFlowSegmentEntity entity = this.publicFlowSegmentDao.selectById(segmentId, user.getTenantKey());
        if (entity == null) {
            return entityList;
        }
        return this.publicFlowSegmentDao.selectByVersionCreateId(entity.getVersionCreateId(), user.getTenantKey());
    }

    public List<WfpPublicFlowSegmentEntity> getByVersionCreateId(long versionCreateId, WeaUser user) {
        // A non-positive id returns a new empty list without querying.
        if (versionCreateId <= 0) {
            return new ArrayList<>();
        }
        return this.publicFlowSegmentDao.selectByVersionCreateId(versionCreateId, user.getTenantKey());
    }
    /**
     * 获取片段最大版本号
     * @param segmenId
     * @param user
     */
    public int getMaxVersionNum(long segmenId, WeaUser user) {
        // The DAO returns null when nothing matches, which is mapped to 0 here so callers get a
        // primitive and no NullPointerException on unboxing.
        Integer maxVersionNum = this.publicFlowSegmentDao.getMaxVersionNumById(segmenId, user.getTenantKey());
        if (maxVersionNum == null) {
            maxVersionNum = 0;
        }
        return maxVersionNum;
    }

    /**
     * Returns full link entities for one segment inside one workflow, not only their ids.
     */
    public List<WfpNodeLinkEntity> getLinkIdBySegmentId(long segmentId, long workflowId, WeaUser user) {
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // Only links of type WORKFLOW_LINK that are not deleted are matched, that is, links
        // already placed in the workflow and not the links held inside the segment itself.
        queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("public_segmentid", segmentId);
        // Sorted by orderid ascending so callers see the links in the order they were placed.
        queryWrapper.orderByAsc("orderid");
        return nodeLinkDao.selectByCondition(null, queryWrapper);
    }

    /**
     * 获取流程中片段对应的连线最大序号
     * @param segmentId
     * @param workflowId
     * @param user
     */
    public float getMaxOrderBySegmentId(long segmentId, long workflowId, WeaUser user) {
        Float order =this.nodeLinkDao.selectMaxOrderBySegmentId(workflowId, segmentId, user.getTenantKey());
        // With no links for that segment in that workflow, 0.0f is returned, so a caller adding 1
        // starts at 1.0.
        if (order == null) {
            return 0.0f;
        }
        return order;
    }

    public List<Long> getRefWorkflowIds(long segmentId, WeaUser user) {
        List<Long> workflowIds = new ArrayList<>();
        // Each reference row carries a workflowid. Rows with a non-positive id are skipped, and
        // repeated workflow ids are kept as they are, not de-duplicated.
        List<Map<String, Object>> refList = selectSegmentsRef(Arrays.asList(segmentId), user);
        for (Map<String, Object> item : refList) {
            long workflowId = DataTransUtil.getLongValue(item.get("workflowid"));
            if (workflowId > 0) {
                workflowIds.add(workflowId);
            }
        }
        return workflowIds;
    }

    public boolean segmentHasRef(long segmentId, WeaUser user) {
        // A non-positive id returns false without a database call. Otherwise any single reference
        // row makes the segment count as referenced.
        if (segmentId <= 0) {
            return false;
        }
        List<Map<String, Object>> refList = selectSegmentsRef(Arrays.asList(segmentId), user);
        return refList.size() > 0;
    }

    public Map<Long, Boolean> segmentsHasRef(List<Long> segmentIds, WeaUser user) {
        Map<Long, Boolean> result = new HashMap<>();
        // Empty input gives an empty map. Otherwise every requested id gets a key, including ids
        // with no references.
        if (segmentIds.size() == 0) {
            return result;
        }
        List<Map<String, Object>> refList = selectSegmentsRef(segmentIds, user);
        // A single batched query serves all ids, and each row is mapped back to its
        // public_segmentid. Example: input [3, 4] with rows only for 4 gives {3=false, 4=true}.
        List<Long> hasRefIds = refList.stream().map(item -> DataTransUtil.getLongValue(item.get("public_segmentid"))).collect(Collectors.toList());
        for (Long segmentId : segmentIds) {
            result.put(segmentId, hasRefIds.contains(segmentId));
        }
        return result;
    }

    public boolean checkHasRef(List<Long> segmentIds, WeaUser user) {
        // An empty list returns false, because selectSegmentsRef returns an empty list without
        // querying.
        List<Map<String, Object>> refList = selectSegmentsRef(segmentIds, user);
        return refList.size() > 0;
    }

    public List<Map<String, Object>> selectSegmentsRef(List<Long> segmentIds, WeaUser user) {
        // Guards the wrapper builder, which would otherwise add an IN condition with an empty
        // list.
        if (segmentIds.size() == 0) {
            return new ArrayList<>();
        }
        // The shared tenant, status and delete filters come from getSegmentRefPublicQueryWrapper,
        // and the segment id condition is added by getSegmentsRefQueryWrapper.
        return this.publicFlowNodeDao.selectSegmentRef(null, getSegmentsRefQueryWrapper(segmentIds, user));
    }

    public List<Long> selectAllRefSegmentIds(WeaUser user) {
        List<Long> result = new ArrayList<>();
        QueryWrapper<Map<String, Object>> queryWrapper = getSegmentRefPublicQueryWrapper(user);
        // Adds public_segmentid > 0 to the shared reference filter, so only workflow nodes tied to
        // a segment are returned.
        queryWrapper.gt("a.public_segmentid", 0);
        List<Map<String, Object>> refList = this.publicFlowNodeDao.selectAllSegmentIds(queryWrapper);
        for (Map<String, Object> item : refList) {
            long segmentId = DataTransUtil.getLongValue(item.get("public_segmentid"));
            // A second guard in Java, so rows whose value converts to 0 or less are skipped even
            // if the DAO returns them.
            if (segmentId > 0) {
                result.add(segmentId);
            }
        }
        return result;
    }
    public QueryWrapper<Map<String, Object>> getSegmentsRefQueryWrapper(List<Long> segmentIds, WeaUser user) {
        QueryWrapper<Map<String, Object>> queryWrapper = getSegmentRefPublicQueryWrapper(user);
        // One id uses a plain equals, and up to 999 ids use a single IN. Larger lists are split
        // into OR-joined IN groups inside one bracket.
        if (segmentIds.size() == 1) {
            queryWrapper.eq("a.public_segmentid", segmentIds.get(0));
        } else {
            int size = segmentIds.size();
            if (size < 1000) {
                queryWrapper.in( "a.public_segmentid", segmentIds);
            } else {
                // 分批拼接 in 条件，避免单个 in 列表过长
                queryWrapper.and(wrapper -> {
                    // Batches hold 998 ids. Example: 2,500 ids give times = 3, covering ranges
                    // 0–998, 998–1996 and 1996–2500.
                    int times = size / 998 + 1;
                    for (int i = 0; i < times; i++) {
                        int start = 998 * i;
                        int end = 998 * i + 998;
                        // The last batch is clipped to the list size. When the size is an exact
                        // multiple of 998, the extra iteration yields an empty subList, which the
                        // size check below skips.
                        if (end > size) {
                            end = size;
                        }
                        List<Long> tempList = segmentIds.subList(start, end);
                        if (tempList.size() > 0) {
                            // The first batch opens the bracket with a plain IN, and later batches
                            // are joined with OR. This keeps the whole set inside one AND group
                            // next to the tenant and status filters.
                            if (i == 0) {
                                wrapper.in("a.public_segmentid", tempList);
                            } else {
                                wrapper.or().in("a.public_segmentid", tempList);
                            }
                        }
                    }
                });
            }
        }
        return queryWrapper;
    }

    private QueryWrapper<Map<String, Object>> getSegmentRefPublicQueryWrapper(WeaUser user) {
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Alias a is the node row, which must be a non-deleted WORKFLOW_NODE of the tenant. Alias
        // b is the joined row, whose own tenant, belong type, status and delete type are filtered
        // below.
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("a.delete_type", 0);
        // Only rows of type COMPANY on the b side count as references.
        queryWrapper.eq("b.belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("b.tenant_key", user.getTenantKey());
        // Rows with delete_type 9 are excluded in all cases. For other delete types, the two
        // groups below decide by status.
        queryWrapper.ne("b.delete_type", 9);
        // A TEMPLATE row counts only when b.delete_type is 0. Any other status passes this group
        // regardless of delete type.
        queryWrapper.and(wrapper -> {
            wrapper.ne("b.status", WfpBaseStatus.TEMPLATE.getCode())
                    .or(wrapper2 -> {
                        wrapper2.eq("b.status", WfpBaseStatus.TEMPLATE.getCode())
                                .eq("b.delete_type", 0);
                    });

        });
        // The same rule for HISTORY: it counts only when b.delete_type is 0. Both groups are
        // ANDed, so a row has to pass each one.
        queryWrapper.and(wrapper -> {
            wrapper.ne("b.status", WfpBaseStatus.HISTORY.getCode())
                    .or(wrapper2 -> {
                        wrapper2.eq("b.status", WfpBaseStatus.HISTORY.getCode())
                                .eq("b.delete_type", 0);
                    });
        });

        return queryWrapper;
    }


    /**
     * 公共节点是否被引用
     * @param publicNodeId
     * @param user
     * @return
     */
    public boolean publicNodeHasRef(long publicNodeId, WeaUser user) {
        // A non-positive id returns false without a query. Otherwise the DAO's integer result is
        // turned into a boolean.
        if (publicNodeId <= 0) {
            return false;
        }
        int ref = this.publicFlowNodeDao.publicNodeHasRef(publicNodeId , user.getTenantKey());
        return BoolTransUtil.toBool(ref);
    }

    /**
     * Equality check over id, source and target node, name, default flag, order, reject flag and
     * tips. Null names and tips are compared as strings through null2String. The condition key is
     * not part of this check, unlike linkNeedSync.
     */
    public boolean compareLinkEntity(WfpNodeLinkEntity oldLinkEntity, WfpNodeLinkEntity newLinkEntity) {
        if (oldLinkEntity.getId() == newLinkEntity.getId()
            && oldLinkEntity.getSrcNodeId() == newLinkEntity.getSrcNodeId()
            && oldLinkEntity.getDestNodeId() == newLinkEntity.getDestNodeId()
            && DataTransUtil.null2String(oldLinkEntity.getLinkName()).equals(DataTransUtil.null2String(newLinkEntity.getLinkName()))
            && oldLinkEntity.getIsDefault() == newLinkEntity.getIsDefault()
            && oldLinkEntity.getOrderId() == newLinkEntity.getOrderId()
            && oldLinkEntity.getIsReject() == newLinkEntity.getIsReject()
            && DataTransUtil.null2String(oldLinkEntity.getTipsInfo()).equals(DataTransUtil.null2String(newLinkEntity.getTipsInfo()))
        ) {
            return true;
        }
        return false;
    }
    /**
     * Equality over id, type, attribute, name and the two create-time permission flags.
     * Description and public fields are not compared.
     */
    public boolean compareNodeEntity(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue) {
        if (oldValue.getId() == newValue.getId()
                && oldValue.getNodeType() == newValue.getNodeType()
                && oldValue.getNodeAttr() == newValue.getNodeAttr()
                && DataTransUtil.null2String(oldValue.getNodeName()).equals(DataTransUtil.null2String(newValue.getNodeName()))
                && oldValue.getCreateAllowAddNode() == newValue.getCreateAllowAddNode()
                && oldValue.getCreateAllowAddOperator() == newValue.getCreateAllowAddOperator()
        ) {
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as the name or the description differs, with null values compared as
     * strings via null2String.
     */
    public boolean nodeNeedSync(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue, WeaUser user) {
        String oldName = DataTransUtil.null2String(oldValue.getNodeName());
        String newName = DataTransUtil.null2String(newValue.getNodeName());
        String oldDesc = DataTransUtil.null2String(oldValue.getNodeDesc());
        String newDesc = DataTransUtil.null2String(newValue.getNodeDesc());
        if (oldName.equals(newName) && oldDesc.equals(newDesc)
        ) {
            // With the name and description unchanged, only a segment node whose segment is an
            // auth-response segment can still need a sync. That happens when its type or attribute
            // changed. Example: same name and description, an AUTH_RESP segment and a changed node
            // type give true, while the same change in a normal segment gives false.
            if (oldValue.getPublicAttr() == WfpNodePublicAttrEnum.SEGMENT_NODE.getId()) {
                // isAuthResp runs a command to load the segment, so this check costs a lookup and
                // is reached only after the cheaper comparisons pass.
                if (isAuthResp(oldValue.getPublicSegmentId(), user)) {
                    if (oldValue.getNodeType() != newValue.getNodeType() || oldValue.getNodeAttr() != newValue.getNodeAttr()) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }
    /**
     * Returns false only when every listed field matches: name, reject and default flags, both
     * endpoints, tips, condition key and order. The link id is not compared.
     */
    public boolean linkNeedSync(WfpNodeLinkEntity oldEntity, WfpNodeLinkEntity newEntity) {
        String oldName = DataTransUtil.null2String(oldEntity.getLinkName());
        String newName = DataTransUtil.null2String(newEntity.getLinkName());
        String oldTips = DataTransUtil.null2String(oldEntity.getTipsInfo());
        String newTips = DataTransUtil.null2String(newEntity.getTipsInfo());
        if (oldName.equals(newName)
                && oldEntity.getIsReject() == newEntity.getIsReject()
                && oldEntity.getIsDefault() == newEntity.getIsDefault()
                && oldEntity.getSrcNodeId() == newEntity.getSrcNodeId()
                && oldEntity.getDestNodeId() == newEntity.getDestNodeId()
                && oldTips.equals(newTips)
                && oldEntity.getConditionKey() == newEntity.getConditionKey()
                && oldEntity.getOrderId() == newEntity.getOrderId()
        ) {
            return false;
        }
        return true;
    }


    /**
     * 判断重复，重复则返回新的
     * @param entity
     * @param user
     * @return
     */
    public String checkRepeat(WfpNodeBaseEntity entity, WeaUser user) {
        String newName = entity.getNodeName();
        // Loads every node of the entity's workflow in the user's language to get the names
        // already in use.
        List<WfpNodeBaseEntity> nodeBaseEntityList = this.nodeBaseDao.getNodeBaseInfoByWorkflowid(entity.getWorkflowId(), user.getTenantKey(), user.getLanguageId());
        List<String> nodeNames = nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());
        // On a clash, an underscore and six random letters or digits are appended. Example:
        // "Approve" becomes something like "Approve_x7Qp2k". A name with no clash is returned
        // unchanged.
        if (nodeNames.contains(entity.getNodeName())) {
            newName = entity.getNodeName() + "_" + RandomStringUtils.randomAlphanumeric(6);
        }
        return newName;
    }

    /**
     * 新增公共节点
     * @param nodeBaseEntity
     * @return
     */
    public boolean addPublicNode(WfpNodeBaseEntity nodeBaseEntity, WeaUser user) {
        // The result is always true. Any DAO failure reaches the caller as an exception.
        this.nodeBaseDao.addNodeBaseInfo(nodeBaseEntity);
        return true;
    }



    /**
     * 获取流程最后一个节点的order序号
     * @param workflowId
     * @param user
     * @return
     */
    public float getMaxOrderIdByWorkflowId(long workflowId, WeaUser user) {
        Float maxOrderId = this.nodeBaseDao.getMaxOrderIdByWorkflowId(workflowId, user.getTenantKey());
        // A workflow with no nodes yields 0, so copySegmentNodeToWorkflow gives the first copied
        // node order 1.
        if (maxOrderId == null) {
            return 0;
        }
        return maxOrderId;
    }

    /**
     * 获取片段在流程中最后一个节点的orderId
     * @param workflowId
     * @param segmentId
     * @param user
     * @return
     */
    public float getMaxOrderIdBySegmentId(long workflowId, long segmentId, WeaUser user) {
        Float maxOrderId = this.publicFlowNodeDao.getMaxOrderIdBySegmentId(workflowId, segmentId, user.getTenantKey());
        if (maxOrderId == null) {
            return 0;
        }
        return maxOrderId;
    }

    /**
     * 设置节点的默认值
     * @param nodeEntity
     * @param user
     */
    public void setNodeDefaultValue(WfpNodeBaseEntity nodeEntity, WeaUser user) {
        nodeEntity.setDeleteType(0);
        nodeEntity.setTenantKey(user.getTenantKey());
        // The create and update times are read by two separate calls, so they can differ slightly.
        nodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        nodeEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        nodeEntity.setCreator(user.getUserId());
        nodeEntity.setDeleteType(0);
    }

    /**
     * 通过片段ID，获取对应的节点和连线id
     * @param segmentId
     * @param user
     * @return
     */
    public List<String> getNodeAndLinkIdsBySegmentId(long segmentId, WeaUser user) {
        // Node ids come first and link ids after, all returned as strings.
        List<Long> nodeAndLinkIds = new ArrayList<>();
        // 节点的
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // Matches SEGMENT_NODE rows, the nodes stored inside the segment itself, and not the
        // workflow copies that reference it.
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        queryWrapper.eq("public_segmentid", segmentId);
        List<Long> nodeIds = this.publicFlowNodeDao.selectIdsByCondition(null, queryWrapper);
        nodeAndLinkIds.addAll(nodeIds);
        // 连线的
        QueryWrapper<Long> linkQueryWrapper = new QueryWrapper<>();
        linkQueryWrapper.eq("tenant_key", user.getTenantKey());
        // The same selection for links, using SEGMENT_LINK.
        linkQueryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
        linkQueryWrapper.eq("public_segmentid", segmentId);
        List<Long> linkIds = this.nodeLinkDao.selectIdsByCondition(null, linkQueryWrapper);
        nodeAndLinkIds.addAll(linkIds);

        return nodeAndLinkIds.stream().map(item -> item + "").collect(Collectors.toList());
    }

    /**
     * 片段节点 copy到节点中
     * @param segmentNodeEntity
     * @param workflowId
     * @param user
     * @return
     */
    public WfpNodeBaseEntity copySegmentNodeToWorkflow(WfpNodeBaseEntity segmentNodeEntity, long workflowId, WeaUser user) {
        WfpNodeBaseEntity workflowNodeEntity = new WfpNodeBaseEntity();
        // Starts from a full property copy of the segment node, then overrides the fields that
        // must differ for a workflow node.
        BeanUtils.copyProperties(segmentNodeEntity, workflowNodeEntity);
        // A freshly generated id, so the copy never shares the segment node's id.
        workflowNodeEntity.setId(IdGenerator.generate());
        workflowNodeEntity.setPublicNodeId(segmentNodeEntity.getPublicNodeId());
        // Marking the copy as WORKFLOW_NODE and setting publicSegNodeId to the source node id is
        // what lets getRefNodeId and getWfNodeByPublicNodeId find it later.
        workflowNodeEntity.setPublicAttr(WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        workflowNodeEntity.setWorkflowId(workflowId);
        workflowNodeEntity.setPublicSegmentId(segmentNodeEntity.getPublicSegmentId());
        workflowNodeEntity.setPublicSegNodeId(segmentNodeEntity.getId());
        workflowNodeEntity.setNodeDesc("由片段中节点还原时创建=segmentId:"+ segmentNodeEntity.getPublicSegmentId() + "=nodeId:" +segmentNodeEntity.getId());
        // The copy is placed after the workflow's current last node. Example: a largest orderId of
        // 4.0 gives 5.0.
        workflowNodeEntity.setOrderId(getMaxOrderIdByWorkflowId(workflowId, user) + 1);
        // The node is saved through AddWorkflowNodeCmd, and the returned entity carries the
        // generated id and order that were stored.
        CommandExecutorUtil.execute(new AddWorkflowNodeCmd(workflowNodeEntity, user));
        return workflowNodeEntity;
    }

    /**
     * 获取流程中引用该片段的节点
     * @param workflowId
     * @param segmentId
     * @param user
     * @return
     */
    public List<WfpNodeBaseEntity> getRefNodeList(long workflowId, long segmentId, WeaUser user) {
        // Returns every non-deleted workflow node in the given workflow that was copied from the
        // given segment.
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("public_segmentid", segmentId);
        queryWrapper.eq("workflowid", workflowId);
        return nodeBaseDao.searchNodeByCondition(null, queryWrapper);
    }


    /**
     * 通过片段节点id 匹配获取流程中引用的节点id
     * @param workflowId
     * @param segmentId
     * @param segmentNodeId
     * @param user
     * @return
     */
    public long getRefNodeId(long workflowId, long segmentId, long segmentNodeId, WeaUser user) {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.eq("public_segmentid", segmentId);
        // public_seg_nodeid identifies which segment node the workflow node was copied from. With
        // several matches only the first row is used, and no ordering is given.
        queryWrapper.eq("public_seg_nodeid", segmentNodeId);
        List<WfpNodeBaseEntity> nodeList = publicFlowNodeDao.selectByCondition(null, queryWrapper);
        if (nodeList.size() > 0) {
            return nodeList.get(0).getId();
        }
        // -1 means the segment node has no copy in this workflow.
        return -1;
    }

    /**
     * 计算片段大小 和 同步被引用的节点
     * @param segmentId
     * @param syncWorkflowId
     * @param user
     */
    public void calcSegmentSizeAndSync(long segmentId, Long syncWorkflowId, ChartSyncTypeEnum chartSyncTypeEnum,WeaUser user) {
        try {
            // Failures of the size calculation and sync command are logged and swallowed, so the
            // caller's own changes are not rolled back by this step.
            CommandExecutorUtil.execute(new CalcSegmentSizeAndSyncCmd(segmentId, syncWorkflowId, chartSyncTypeEnum, user));
        } catch (Exception e) {
            logger.error("Exception", e);
        }
    }

    /**
     * 获取节点类型
     * @param nodeTypeStr
     * @return
     */
    public WfpNodeType getNodeTypeByStr(String nodeTypeStr) {
        WfpNodeType nodeType = null;
        // The fork markers "forkstart" and "forkend" are not numeric codes and both map to
        // APPROVE. Any other string is parsed as an integer code and looked up in WfpNodeType.
        if("forkstart".equals(nodeTypeStr) || "forkend".equals(nodeTypeStr)){
            nodeType = WfpNodeType.APPROVE;
        } else {
            nodeType = WfpNodeType.getNodeType(DataTransUtil.getIntValue(nodeTypeStr));
        }
        return nodeType;
    }

    /**
     * 记录删除片段的日志
     * @param oldEntity
     * @param user
     */
    public void writeDeleteSegmentLog(WfpPublicFlowSegmentEntity oldEntity, WeaUser user){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getSegmentName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOldValues(oldEntity);
        // An empty entity as the new value records the deletion as old value to blank.
        logEntity.setNewValues(new WfpPublicFlowSegmentEntity());
        WfpLogUtil.writeLog(logEntity, user);
    }

    /**
     * 当前流程是通过授权响应来创建的嘛
     * @param workflowId
     * @param user
     * @return
     */
    public boolean workflowIsCreateByAuthResp(long workflowId, WeaUser user) {
        // Returns true at the first referenced segment of type AUTH_RESP.
        List<WfpPublicFlowSegmentEntity> segmentList = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(workflowId, user));
        for (WfpPublicFlowSegmentEntity segmentEntity : segmentList) {
            if (segmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
                return true;
            }
        }
        return false;
    }

    public long syncConditionKey(WfpNodeLinkEntity segmentEntity, WfpNodeLinkEntity workflowEntity, WeaUser user) throws Exception {
        long oldConditionKey = segmentEntity.getConditionKey();
        long oldSourceId = segmentEntity.getId();
        long newSourceId = workflowEntity.getId();
        // A non-positive key on the workflow link is normalized to -1 before the condition set is
        // synced.
        long newConditionKey = workflowEntity.getConditionKey() <= 0 ? -1: workflowEntity.getConditionKey();
        logger.info("WfpPublicFlowUtil.syncConditionSet==前==oldSourceId==" + oldSourceId +",newSourceId="+newSourceId + ",oldConditionKey=" +oldConditionKey + ",newConditionKey="+newConditionKey+",userid:"+user.getUserId());
        // The condition set of the segment link (old source) is synced to the workflow link (new
        // source) under ConditionSource.LINK, and the key returned here replaces the one passed
        // in. Exceptions reach the caller.
        newConditionKey = conditionSetUtil.syncConditionSet(ConditionSource.LINK, oldSourceId, newSourceId, oldConditionKey, newConditionKey, false, new HashMap<>(), user, new HashMap<>());
        logger.info("WfpPublicFlowUtil.syncConditionSet==后==oldSourceId==" + oldSourceId +",newSourceId="+newSourceId + ",oldConditionKey=" +oldConditionKey + ",newConditionKey="+newConditionKey+",userid:"+user.getUserId());
        return newConditionKey;
    }

    public void transVarToContext(List<Long> conditionKeyList, long workflowId, WeaUser user) {
        logger.info("WfpPublicFlowUtil.transVarToContext==前==conditionKeyList==" + conditionKeyList +",workflowId="+workflowId+",userid:"+user.getUserId());
        // Only delegates to WfpConditionUtil, with log lines around the call that record the keys
        // and workflow.
        wfpConditionUtil.transVarToContext(conditionKeyList, workflowId, user);
        logger.info("WfpPublicFlowUtil.transVarToContext==后==conditionKeyList==" + conditionKeyList + ",workflowId=" + workflowId +",userid:"+user.getUserId());
    }

    /**
     * 当前流程是否使用授权响应
     * @param workflowId
     * @param user
     */
    public boolean useAuthResp(long workflowId, WeaUser user) {
        // Relies on getAuthRespId returning -1 when no auth-response segment is referenced.
        return getAuthRespId(workflowId, user) > 0;
    }

    /**
     * 获取授权响应ID
     * @param workflowId
     * @param user
     * @return
     */
    public long getAuthRespId(long workflowId, WeaUser user) {
        List<WfpPublicFlowSegmentEntity> segmentList = CommandExecutorUtil.execute(new GetRefSegmentsByWfIdCmd(workflowId, user));
        // Keeps only AUTH_RESP segments and returns the first distinct id, in the order the
        // command gives. Example: segments [normal 3, auth 8, auth 9] give 8.
        List<Long> collect = segmentList.stream().filter(item -> item.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId())
                .map(item -> item.getId()).distinct().collect(Collectors.toList());
        if (collect.size() > 0) {
            return collect.get(0);
        }
        return -1;
    }

    public void calNodeForkRelateBySegmentId(long segmentId, WeaUser user) {
        // A non-positive id returns without any work. Otherwise the fork relation is recalculated
        // once for each referencing workflow id found, repeats included.
        if (segmentId <= 0) {
            return;
        }
        List<Long> refWorkflowIds = getRefWorkflowIds(segmentId, user);
        for (long refWorkflowId : refWorkflowIds) {
            calNodeForkRelate(refWorkflowId, user);
        }
    }

    public void calNodeForkRelate(long workflowId, WeaUser user){
        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
        calNodeForkRelateParamDto.setWorkflowId(workflowId);
        // Request id 0 with needCalFree false and needUpdate true asks the fork service to
        // recalculate at workflow definition level and store the result.
        calNodeForkRelateParamDto.setRequestId(0L);
        calNodeForkRelateParamDto.setNeedCalFree(false);
        calNodeForkRelateParamDto.setNeedUpdate(true);
        NodeForkServiceImpl nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class, user);
        nodeForkService.calNodeForkRelate(calNodeForkRelateParamDto);
    }

    /**
     * 通过 节点上的公共节点/片段节点id 获取引用的流程节点
     * @param publicNodeEntity
     * @param user
     * @return
     */
    public List<WfpNodeBaseEntity> getWfNodeByPublicNodeId(WfpNodeBaseEntity publicNodeEntity, WeaUser user) {
        WfpNodePublicAttrEnum publicAttrEnum = WfpNodePublicAttrEnum.getAttr(publicNodeEntity.getPublicAttr());
        // Only public nodes and segment nodes can be referenced. Any other attribute returns an
        // empty list without querying.
        if (publicAttrEnum != WfpNodePublicAttrEnum.PUBLIC_NODE && publicAttrEnum != WfpNodePublicAttrEnum.SEGMENT_NODE) {
            return new ArrayList<>();
        }
        long publicNodeId = publicNodeEntity.getId();
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        // A public node is matched on public_nodeid. A segment node is matched on
        // public_seg_nodeid together with its segment id, since the two columns select the
        // workflow copies together.
        if (publicAttrEnum == WfpNodePublicAttrEnum.PUBLIC_NODE) {
            queryWrapper.eq("a.public_nodeid", publicNodeId);
        } else if (publicAttrEnum == WfpNodePublicAttrEnum.SEGMENT_NODE) {
            queryWrapper.eq("a.public_seg_nodeid", publicNodeId);
            queryWrapper.eq("a.public_segmentid", publicNodeEntity.getPublicSegmentId());
        }
        // The b-side filters repeat getSegmentRefPublicQueryWrapper: COMPANY type, delete_type not
        // 9, and TEMPLATE or HISTORY rows only when not deleted.
        queryWrapper.eq("b.belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("b.tenant_key", user.getTenantKey());
        queryWrapper.ne("b.delete_type", 9);
        queryWrapper.and(wrapper -> {
            wrapper.ne("b.status", WfpBaseStatus.TEMPLATE.getCode())
                    .or(wrapper2 -> {
                        wrapper2.eq("b.status", WfpBaseStatus.TEMPLATE.getCode())
                                .eq("b.delete_type", 0);
                    });

        });
        queryWrapper.and(wrapper -> {
            wrapper.ne("b.status", WfpBaseStatus.HISTORY.getCode())
                    .or(wrapper2 -> {
                        wrapper2.eq("b.status", WfpBaseStatus.HISTORY.getCode())
                                .eq("b.delete_type", 0);
                    });
        });

        List<WfpNodeBaseEntity> nodeList = this.publicFlowNodeDao.selectByPublicOrSegmentNodeId(null, queryWrapper);
        return nodeList;
    }

    /**
     * 通过公共节点ID获取关联的片段节点
     * @param publicNodeEntity
     * @param user
     * @return
     */
    public List<WfpNodeBaseEntity> getSegNodeByPublicNodeId(WfpNodeBaseEntity publicNodeEntity, WeaUser user) {
        WfpNodePublicAttrEnum publicAttrEnum = WfpNodePublicAttrEnum.getAttr(publicNodeEntity.getPublicAttr());
        // Only entities marked PUBLIC_NODE are looked up. Anything else gives an empty list.
        if (publicAttrEnum != WfpNodePublicAttrEnum.PUBLIC_NODE) {
            return new ArrayList<>();
        }
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // Returns the non-deleted segment nodes built from this public node, not the workflow
        // copies.
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        queryWrapper.eq("public_nodeid", publicNodeEntity.getId());
        return this.publicFlowNodeDao.selectByCondition(null, queryWrapper);
    }

    /**
     * 是否是授权响应
     * @param segmentId
     * @param user
     * @return
     */
    public boolean isAuthResp(long segmentId, WeaUser user) {
        WfpPublicFlowSegmentEntity segmentEntity =CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId, false, user, true));
        // A missing segment is logged with its id and tenant and treated as not auth-response.
        if(segmentEntity == null){
            logger.error("==isAuthResp==获取片段信息为空"+"==segmentId：" + segmentId + "==租户key:" + user.getTenantKey());
            return false;
        }
        return segmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId();
    }

    /**
     * 获取对应片段版本号id，多个版本可能对应同一个
     * @param segmentIds
     * @param user
     * @return
     */
    public List<Long> getVersionCreateIds(List<Long> segmentIds, WeaUser user) {
        List<Long> result = new ArrayList<>();
        // A null or empty id list or a null user returns an empty list without querying.
        if (segmentIds == null ||segmentIds.size() == 0 || user == null) {
            return result;
        }
        List<WfpPublicFlowSegmentEntity> segmentList = this.publicFlowSegmentDao.selectByIds(segmentIds, user.getTenantKey());
        for (WfpPublicFlowSegmentEntity segmentEntity : segmentList) {
            result.add(segmentEntity.getVersionCreateId());
        }
        // Several versions share one versionCreateId, so duplicates are removed. Example: segments
        // 5 and 7, both with versionCreateId 2, give [2].
        return result.stream().distinct().collect(Collectors.toList());
    }
    /**
     * 关联解除后的动作
     * @param workflowId
     * @param segmentId
     * @param user
     */
    public void deleteAuthResp(long workflowId, long segmentId, WeaUser user) {
        logger.info("WfpPublicFlowUtil=deleteAuthResp前=workflowId:" + workflowId + "=segmentId:"+segmentId);
        AuthRespTableServiceImpl authRespTableService =  ServiceUtil.getService(AuthRespTableServiceImpl.class, user);
        // The unbinding is keyed only by segmentId. workflowId appears only in the log lines.
        authRespTableService.unBindingAuthResp(segmentId, user);
        logger.info("WfpPublicFlowUtil=deleteAuthResp后=workflowId:" + workflowId + "=segmentId:"+segmentId);
    }

    /**
     * 变量映射删除
     * @param workflowId
     * @param segmentEntity 片段
     * @param refNodeList
     * @param user
     */
    public void deleteVariable(long workflowId, WfpPublicFlowSegmentEntity segmentEntity, List<WfpNodeBaseEntity> refNodeList, WeaUser user) {
        // No referencing nodes means there is nothing to remove.
        if (refNodeList.size() == 0) {
            return;
        }
        long versionCreateId = segmentEntity.getVersionCreateId();
        // The public node ids of the referencing nodes are de-duplicated and passed together with
        // the segment's versionCreateId, which groups all its versions.
        List<Long> publicNodeIds = refNodeList.stream().map(item -> item.getPublicNodeId())
                .distinct().collect(Collectors.toList());
        logger.info("WfpPublicFlowUtil=deleteVariable前=workflowId:" + workflowId + "=versionCreateId:"+versionCreateId + "=publicNodeIds:"+publicNodeIds);
        VariableMappingServiceImpl variableMappingService = ServiceUtil.getService(VariableMappingServiceImpl.class, OrgUtil.getCurrentUser());
        // Removes the workflow's variable mappings for that version group and those public nodes.
        variableMappingService.deleteVariableMapping(workflowId, versionCreateId,publicNodeIds, user);
        logger.info("WfpPublicFlowUtil=deleteVariable后=workflowId:" + workflowId + "=versionCreateId:"+versionCreateId + "=publicNodeIds:"+publicNodeIds);
    }


    /**
     * 获取被授权响应引用的流程id
     * @param user
     * @return
     */
    public List<Long> getWfIdCreateByAuthResp(WeaUser user) {
        // Alias a is filtered on tenant, not deleted, COMPANY type and not TEMPLATE status. b must
        // be non-deleted, and c must be an AUTH_RESP segment.
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.ne("a.status", WfpBaseStatus.TEMPLATE.getCode());
        queryWrapper.eq("b.tenant_key", user.getTenantKey());
        queryWrapper.eq("b.delete_type", 0);
        queryWrapper.eq("c.segment_type", SegmentTypeEnum.AUTH_RESP.getId());
        return this.publicFlowNodeDao.getWfIdCreateByAuthResp(queryWrapper);
    }
    /**
     * 设置长度
     * @param item
     */
    public void limitItemLength(WeaFormItem item) {
        // The limit is passed as the string "200", which is the form the form item's setter takes.
        item.setMaxLength("200");
    }
}
