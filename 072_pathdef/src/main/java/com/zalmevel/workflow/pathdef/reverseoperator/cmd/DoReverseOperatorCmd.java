/*
 * Applies one bulk change for a single organisation object (the source) across a chosen set of
 * node operator settings. It can replace the source with a target object, copy those settings for
 * the target, or remove the source. The constructor parses the request into fields that every
 * method then reads. execute checks the ids and sends control to one handler. Each handler reads
 * the selected operator-set rows and writes operator-set, HRM-object and create-permission rows
 * through the DAOs, then calls doRecordLog, which runs one log command per affected operator set.
 * Exceptions are logged and not rethrown, and the list that execute creates is returned unchanged.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.reverseoperator.ReverseOperateType;
import com.zalmevel.workflow.common.dto.reverseoperator.ReverseOperatorLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorCreateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoReverseOperatorCmd extends PubReverseOperatorCmd<List<Map<String, Object>>> {
    Logger logger = LoggerFactory.getLogger(DoReverseOperatorCmd.class);
    private String tenantKey;
    /**
     * Type of the source object, such as user, department or role. Copy and replace pass its type
     * code to the DAO queries, so only HRM and create rows of this type that point at sourceId are
     * matched.
     */
    private OperatorItemType sourceType;// 来源类别操作人类型：人力资源，部门，角色
    /**
     * Ids of the selected OperatorSetEntity rows, kept as the raw strings from the request.
     * getGroupDetailIds converts them to longs, so they also act as the groupDetailId of HRM and
     * create rows.
     */
    private List<String> operatorSetIds;
    private Long sourceId;// 来源id
    private ReverseOperateType operateType;// 反向操作类型：删除、复制、替换

    /**
     * Only read for REPLACE and COPY, where it becomes the new objId or content of the written
     * rows. DELETE ignores it.
     */
    private Long targetId;// 目标id

    @Autowired
    OperatorSetDao operatorSetDao;

    /**
     * Reads and writes the HRM-object rows that belong to each operator set, keyed by
     * groupDetailId.
     */
    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;

    /**
     * Create-permission rows. The handlers only copy or mark them for deletion when the set's node
     * is a START node, while replace updates them through the DAO without that node check.
     */
    @Autowired
    OperatorCreateDao operatorCreateDao;

    /**
     * Looks up workflow, workflow-type and node details, both for the log text and to test whether
     * a node is a START node.
     */
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    /**
     * Only the copy path uses this, to duplicate the condition set of each copied operator set
     * under the new id.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;


    /**
     * StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
     * "101,,102" gives ["101","102"] and an empty string gives an empty list. Arrays.asList
     * returns a fixed-size list, so operatorSetIds must not be resized.
     */
    public DoReverseOperatorCmd(Map<String, Object> params, WeaUser user) {
        this.tenantKey = getTenantKey(user);
        this.sourceId = DataTransUtil.getLongValue(params.get("sourceId"));
        this.sourceType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(params.get("sourceType")));
        String operatorSetIdsStr = DataTransUtil.null2String(params.get("operatorSetIds"));
        this.operatorSetIds = Arrays.asList(StringUtils.split(operatorSetIdsStr, ","));
        this.operateType = ReverseOperateType.getReverseOperateType(DataTransUtil.getIntValue(params.get("operateType")));
        this.targetId = DataTransUtil.getLongValue(params.get("targetId"));
        this.user = user;

    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        List<Map<String, Object>> errInfo = new ArrayList<>();
        // DELETE only needs a positive sourceId, while REPLACE and COPY also need a positive
        // targetId. For example, sourceId 5 with COPY and targetId 0 returns at once without
        // touching any data.
        if (sourceId <= 0 || (operateType != ReverseOperateType.DELETE && targetId <= 0)) {
            return errInfo;
        }
        try {
            switch (operateType) {
                case REPLACE:
                    doReplaceHandler();
                    break;
                case COPY:
                    doCopyHandler();
                    break;
                case DELETE:
                    doDeleteHandler();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error("反向维护操作报错日志:", e);
        }
        return errInfo;
    }


    /**
     * @return void
     * @Description ：记录日志
     */
    private void doRecordLog(List<OperatorSetEntity> operatorSetList) {
        // When operatorSetList is null the rows are read again by the selected ids. The replace
        // path relies on this, since replace changes only HRM and create rows and the operator-set
        // rows still exist. Delete passes rows read before deletion, and copy passes the newly
        // built rows.
        try {
            List<Long> groupDetailIds = getGroupDetailIds();
            // The check is on the selected ids, not on the list passed in, so with no selected ids
            // nothing is logged even when rows were given.
            if (groupDetailIds == null || groupDetailIds.size() <= 0) {
                return;
            }
            //old记录日志
            if (operatorSetList == null) {
                operatorSetList = operatorSetDao.getOperatorSetListByIds(groupDetailIds, this.tenantKey);
            }
            Map<Long, String> groupNameMap = getGroupNameMap(operatorSetList);
            for (OperatorSetEntity operatorSet : operatorSetList) {
                OperatorItemType operatorItemType = operatorSet.getType();
                // Rows without an operator type are skipped because getHrmOperator needs the type
                // to resolve names.
                if (operatorItemType == null) {
                    continue;
                }
                switch (operateType) {
                    // REPLACE and COPY fill the new-value slot of the log command and leave the
                    // old slot null. DELETE below fills only the old slot and passes an empty
                    // target name.
                    case REPLACE: {
                        ReverseOperatorLogEntity newObject = getReverseOperatorLogEntity(groupNameMap, operatorSet, true);
                        CommandExecutorUtil.execute(new DoRecordReverseOperatorLogCmd(newObject.getSourceName(), newObject.getTargetName(), null, newObject, WfLogOperateType.REPLACE, user));
                        break;
                    }
                    case COPY: {
                        ReverseOperatorLogEntity newObject = getReverseOperatorLogEntity(groupNameMap, operatorSet, true);
                        CommandExecutorUtil.execute(new DoRecordReverseOperatorLogCmd(newObject.getSourceName(), newObject.getTargetName(), null, newObject, WfLogOperateType.COPY, user));
                        break;
                    }
                    case DELETE: {
                        ReverseOperatorLogEntity oldObject = getReverseOperatorLogEntity(groupNameMap, operatorSet, false);
                        CommandExecutorUtil.execute(new DoRecordReverseOperatorLogCmd(oldObject.getSourceName(), "", oldObject, null, WfLogOperateType.DELETE, user));
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            logger.error("记录日志", e);
        }
    }

    /**
     * @param operatorItemType 操作人类型
     * @param hrmObjId         操作人对象id
     * @return String
     * @Description ：获取操作人对象名称
     */
    private String getHrmOperator(OperatorItemType operatorItemType, long hrmObjId) {
        // Resolves a display name by calling the org service that matches the type. Outer users
        // and HRM resources both use the user lookup, and job and part-time job both use the job
        // service. Job-level and group names are translated into the current user's language. An
        // unknown type or a missing object gives "".
        Map<Long, WeaUser> userMap = new HashMap<>();
        switch (operatorItemType) {
            case HRM_GENERAL_OUTTER:
            case HRM_GENERAL_HRMRESOURCE: {
                WeaUser weaUser = OrgUtil.getUser(hrmObjId);
                if (weaUser != null) {
                    return DataTransUtil.null2String(weaUser.getUserName());
                }
                break;
            }
            case HRM_GENERAL_DEPARTMENT: {
                WeaDepartMent weaDepartMent = OrgUtil.getDepartMent(hrmObjId);
                if (weaDepartMent != null) {
                    return DataTransUtil.null2String(weaDepartMent.getDepartMentName());
                }
                break;
            }
            case HRM_GENERAL_SUBCOMPANY: {
                WeaSubCompany weaSubCompany = OrgConfig.getSubCompService().getSubCompById(hrmObjId);
                if (weaSubCompany != null) {
                    return DataTransUtil.null2String(weaSubCompany.getSubCompanyName());
                }
                break;
            }
            case HRM_GENERAL_ROLE: {
                WeaRole weaRole = OrgConfig.getRoleService().getRoleById(hrmObjId, tenantKey);
                if (weaRole != null) {
                    return DataTransUtil.null2String(weaRole.getRoleName());
                }
                break;
            }
            case HRM_GENERAL_JOB:
            case HRM_GENERAL_JOBPARTTIME: {

                WeaJob weaJob = OrgConfig.getJobService().getJobById(hrmObjId);
                if (weaJob != null) {
                    return DataTransUtil.null2String(weaJob.getJobName());
                }
                break;
            }
            case HRM_GENERAL_JOBLEVEL: {
                WeaJobLevel weaJobLevel = OrgConfig.getJobLevelService().getJobLevelById(hrmObjId);
                if (weaJobLevel != null) {
                    weaJobLevel = OrgConfig.getJobLevelService().transIn18WeaJobLevel(weaJobLevel, user.getLanguageId(), tenantKey);
                    return DataTransUtil.null2String(weaJobLevel.getJobLevelName());
                }
                break;
            }
            case HRM_GENERAL_GROUP: {
                WeaGroup weaGroup = OrgConfig.getGroupService().getGroupByGroupId(hrmObjId);
                if (weaGroup != null) {
                    weaGroup = OrgConfig.getGroupService().transIn18WeaGroup(weaGroup, user.getLanguageId(), tenantKey);
                    return DataTransUtil.null2String(weaGroup.getGroupName());
                }
                break;
            }
            default:
                break;
        }
        return "";
    }

    /**
     * @param groupNameMap            分组id与分组名称的映射
     * @param operatorSet               操作人设置
     * @param isUpdate                  是否记录目标对象
     * @return ReverseOperatorLogEntity
     * @Description ：构建反向维护日志对象
     */
    private ReverseOperatorLogEntity getReverseOperatorLogEntity(Map<Long, String> groupNameMap, OperatorSetEntity operatorSet, boolean isUpdate) {

        // Starts every text field as "", so a workflow or node that cannot be found leaves blanks
        // instead of null in the log entry.
        ReverseOperatorLogEntity oldObject = new ReverseOperatorLogEntity();
        oldObject.setOperatorSetId(operatorSet.getId());
        String workflowType = "";
        String workflowName = "";
        String nodeName = "";
        String nodeType = "";
        WfpBaseInfoEntity wfpBaseInfo = wfpComInfoUtil.getWfpBaseComInfo(operatorSet.getWorkflowId(), user);
        if (wfpBaseInfo != null) {
            workflowName = wfpBaseInfo.getWorkflowName();
            WfpTypeInfoEntity wfpTypeInfo =wfpComInfoUtil.getWfpTypeComInfo(wfpBaseInfo.getWorkflowType());
            if(wfpTypeInfo!=null){
                workflowType=wfpTypeInfo.getTypeName();
            }
            // An empty type name, whether the type lookup returned null or gave no name, is
            // replaced by a localized label with a fixed fallback text.
            if ("".equals(workflowType)) {
                workflowType = SystemEnv.getHtmlLabelName(57628L, "其他");
            }
        }
        WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil.getWfpNodeBaseComInfo(operatorSet.getNodeId(), user);
        if (wfpNodeBase != null) {
            nodeName = wfpNodeBase.getNodeName();
            WfpNodeType wfpNodeType = wfpNodeBase.getNodeType();
            // Nodes other than sub-workflow nodes get their type label followed by a second
            // localized label. A sub-workflow node shows only its own type label.
            if (wfpNodeType != WfpNodeType.SUB_WF) {
                StringBuffer nodeTypeStr = new StringBuffer();
                nodeTypeStr.append(SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel()));
                nodeTypeStr.append(SystemEnv.getHtmlLabelName(59833L, "节点"));
                nodeType = nodeTypeStr.toString();
            } else {
                nodeType = SystemEnv.getHtmlLabelName(wfpNodeType.getLabelId(), wfpNodeType.getLabel());
            }
        }
        oldObject.setWorkflowType(workflowType);
        oldObject.setWorkflowName(workflowName);
        oldObject.setNodeName(nodeName);
        oldObject.setNodeType(nodeType);


        // Names are resolved with the row's own operator type, not the sourceType field, so the
        // name depends on how each stored row is typed.
        oldObject.setSourceName(getHrmOperator(operatorSet.getType(), sourceId));
        oldObject.setOperateType(SystemEnv.getHtmlLabelName(operateType.getLabelId(), operateType.getLabelName()));
        // The target name is only filled for REPLACE or COPY with isUpdate true. Otherwise it
        // stays as the entity left it after construction.
        if (operateType != ReverseOperateType.DELETE && isUpdate) {
            oldObject.setTargetName(getHrmOperator(operatorSet.getType(), targetId));
        }
        // A group id that getGroupNameMap did not resolve gives null here, which null2String turns
        // into "".
        oldObject.setOperatorGroup(DataTransUtil.null2String(groupNameMap.get(operatorSet.getGroupId())));
        return oldObject;
    }

    /**
     * @param operatorSetList 操作人设置列表
     * @return Map<Long, String>
     * @Description ：获取分组id与分组名称的映射
     */
    private Map<Long, String> getGroupNameMap(List<OperatorSetEntity> operatorSetList) {
        // Group ids are collected as they are, so duplicates reach the DAO. The map holds only
        // groups the DAO returned, and a null result gives an empty map.
        List<Long> groupIdList = operatorSetList.stream().map(OperatorSetEntity::getGroupId).collect(Collectors.toList());
        List<OperatorGroupEntity> operatorGroupList = operatorGroupDao.getOperatorGroupByIds(groupIdList, this.tenantKey);
        Map<Long, String> groupNameMap = new HashMap<>();
        if (operatorGroupList != null) {
            for (OperatorGroupEntity operatorGroup : operatorGroupList) {
                groupNameMap.put(operatorGroup.getId(), operatorGroup.getGroupName());
            }
        }
        return groupNameMap;
    }

    /**
     * @return void
     * @Description ：复制维护
     */
    private void doCopyHandler() {
        // For each selected row, a new operator set is built from a property copy of the old one,
        // with a fresh id, a copied condition set and fresh times and creator. Every selected row
        // is copied, even one with no HRM row for the source.
        List<Long> groupDetailIds = getGroupDetailIds();
        List<OperatorSetEntity> operatorSetList = operatorSetDao.getOperatorSetListByIds(groupDetailIds, this.tenantKey);
        List<OperatorSetEntity> newOperatorSetList = new ArrayList<>();
        List<HrmOperatorSetEntity> newHrmOperatorSetList = new ArrayList<>();
        List<OperatorCreateEntity> newOperatorCreateList = new ArrayList<>();
        if (operatorSetList != null && operatorSetList.size() > 0) {
            for (OperatorSetEntity operatorSet : operatorSetList) {
                long oldGroupDetailId = operatorSet.getId();
                //新的operatorSet
                OperatorSetEntity newOperatorSet = new OperatorSetEntity();
                BeanUtils.copyProperties(operatorSet, newOperatorSet);
                long newGroupDetailId = IdGenerator.generate();

                //设置 复制条件设置
                long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
                String newConditionKey = null;
                try {
                    newConditionKey = DataTransUtil.null2String(conditionSetUtil.copyConditionSet(ConditionSource.OPERATOR.getType(),
                            oldGroupDetailId, newGroupDetailId, conditionKey, false, new HashMap<>(), user));
                    newOperatorSet.setConditionKey(newConditionKey);
                } catch (Exception e) {
                    logger.error("err", e);
                }

                newOperatorSet.setId(newGroupDetailId);
                newOperatorSet.setCreateTime(LocalDateTime.now());
                newOperatorSet.setCreator(this.user.getUserId());
                newOperatorSet.setUpdateTime(LocalDateTime.now());
                newOperatorSetList.add(newOperatorSet);

                WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil.getWfpNodeBaseComInfo(operatorSet.getNodeId(), user);
                // Create-permission rows exist only for START nodes, so isCreate decides below
                // whether they are copied. An unknown node counts as not a START node.
                boolean isCreate = false;
                if (wfpNodeBase != null) {
                    if (wfpNodeBase.getNodeType() == WfpNodeType.START) {
                        isCreate = true;
                    }
                }
                //设置 复制参阅人
                List<HrmOperatorSetEntity> hrmOperatorSetList = hrmOperatorSetDao.getHrmOperatorSetBySetIdAndObjId(oldGroupDetailId, sourceId, DataTransUtil.getIntValue(sourceType.getType()), this.tenantKey);
                if (hrmOperatorSetList != null && hrmOperatorSetList.size() > 0) {
                    for (HrmOperatorSetEntity hrmOperatorSet : hrmOperatorSetList) {
                        HrmOperatorSetEntity newHrmOperatorSet = new HrmOperatorSetEntity();
                        BeanUtils.copyProperties(hrmOperatorSet, newHrmOperatorSet);
                        newHrmOperatorSet.setId(IdGenerator.generate());
                        newHrmOperatorSet.setObjId(targetId);
                        newHrmOperatorSet.setGroupDetailId(newGroupDetailId);
                        newHrmOperatorSet.setCreateTime(LocalDateTime.now());
                        newHrmOperatorSet.setCreator(this.user.getUserId());
                        newHrmOperatorSet.setUpdateTime(LocalDateTime.now());
                        newHrmOperatorSetList.add(newHrmOperatorSet);
                    }
                }
                //设置 复制新建人
                if (isCreate) {
                    // The create rows of the old set for the source object are cloned the same
                    // way, but targetId is written into content rather than objId.
                    List<OperatorCreateEntity> operatorCreateList = operatorCreateDao.getOperatorCreateByObjectId(oldGroupDetailId, sourceId, DataTransUtil.getIntValue(sourceType.getType()), this.tenantKey);
                    if (operatorCreateList != null && operatorCreateList.size() > 0) {
                        for (OperatorCreateEntity operatorCreate : operatorCreateList) {
                            OperatorCreateEntity newOperatorCreate = new OperatorCreateEntity();
                            BeanUtils.copyProperties(operatorCreate, newOperatorCreate);
                            newOperatorCreate.setId(IdGenerator.generate());
                            newOperatorCreate.setContent(targetId);
                            newOperatorCreate.setGroupDetailId(newGroupDetailId);
                            newOperatorCreate.setCreateTime(LocalDateTime.now());
                            newOperatorCreate.setCreator(this.user.getUserId());
                            newOperatorCreate.setUpdateTime(LocalDateTime.now());
                            newOperatorCreateList.add(newOperatorCreate);
                        }
                    }
                }
            }
            // Saves happen only after the loop, in this order: operator sets, then HRM rows, then
            // create rows. Each batch is skipped when empty.
            if (newOperatorSetList != null && newOperatorSetList.size() > 0) {
                operatorSetDao.saveBatchOperatorSetEntity(newOperatorSetList);
            }
            if (newHrmOperatorSetList != null && newHrmOperatorSetList.size() > 0) {
                hrmOperatorSetDao.saveBatchHrmOperatorSet(newHrmOperatorSetList);
            }
            if (newOperatorCreateList != null && newOperatorCreateList.size() > 0) {
                operatorCreateDao.saveBatchOperatorCreate(newOperatorCreateList);
            }
            // The new rows are passed so the log describes the copies. doRecordLog still returns
            // early if the selected id list is empty.
            if (newOperatorSetList != null && newOperatorSetList.size() > 0) {
                //new记录日志
                doRecordLog(newOperatorSetList);
            }
        }
    }

    /**
     * @return void
     * @Description ：替换维护
     */
    private void doReplaceHandler() {
        // Updates the rows in place. HRM and create rows under the selected sets that point at
        // sourceId with sourceType's code are given targetId. No operator-set row changes, so the
        // log is built from a fresh read of those rows.
        List<Long> groupDetailIds = getGroupDetailIds();
        //参阅
        hrmOperatorSetDao.updateBatchHrmOperatorSet(groupDetailIds, sourceId, DataTransUtil.getIntValue(sourceType.getType()), targetId, this.tenantKey);
        //新建权
        operatorCreateDao.updateBatchOperatorCreate(groupDetailIds, sourceId, DataTransUtil.getIntValue(sourceType.getType()), targetId, this.tenantKey);
        //记录日志
        doRecordLog(null);

    }

    /**
     * @return void
     * @Description ：删除维护
     */
    private void doDeleteHandler() {
        List<Long> groupDetailIds = getGroupDetailIds();
        // Groups every HRM row of the selected sets by set id, with an isCreate flag per row taken
        // from its node, before the empty-id check below.
        Map<Long, List<Map<String, Object>>> setHrmMap = getAllHrmOperatorSet(groupDetailIds);
        if (groupDetailIds == null || groupDetailIds.size() <= 0) {
            return;
        }
        List<Long> deleteOperatorSetList = new ArrayList<>();
        List<Long> deleteHrmOperatorList = new ArrayList<>();
        List<Long> deleteCreateGroupDetailId = new ArrayList<>();
        // Read before any deletion so the log can still describe the sets after they are removed.
        List<OperatorSetEntity> oldOperatorSetList = operatorSetDao.getOperatorSetListByIds(groupDetailIds, this.tenantKey);
        for (Long groupDetailId : groupDetailIds) {
            List<Map<String, Object>> hrmMapList = setHrmMap.get(groupDetailId);
            // A set with several HRM rows loses only the rows that point at sourceId. The set
            // itself is deleted only if no other object remains in it. For example, objIds [5,7]
            // with source 5 delete one row and keep the set, while [5,5] delete both rows and the
            // set.
            if (hrmMapList.size() > 1) {
                //判断是否删除operatorSet
                if (isDeleteOperatorSet(hrmMapList)) {
                    deleteOperatorSetList.add(groupDetailId);
                }
                //删除参阅对象
                for (Map<String, Object> map : hrmMapList) {
                    if (sourceId == DataTransUtil.getLongValue(map.get("objId"))) {
                        deleteHrmOperatorList.add(DataTransUtil.getLongValue(map.get("id")));
                        Boolean isCreate = (Boolean) map.get("isCreate");
                        // A matching row on a START node marks its set so that its create rows for
                        // sourceId are removed as well. A set can be added more than once, and
                        // duplicates are passed to the DAO as they are.
                        if (isCreate) {
                            deleteCreateGroupDetailId.add(groupDetailId);
                        }
                    }
                }
            } else {
                // A set with exactly one HRM row is deleted together with that row. The row's
                // objId is not compared with sourceId in this branch.
                Map<String, Object> map = hrmMapList.get(0);
                deleteOperatorSetList.add(groupDetailId);
                deleteHrmOperatorList.add(DataTransUtil.getLongValue(map.get("id")));
                Boolean isCreate = (Boolean) map.get("isCreate");
                if (isCreate) {
                    deleteCreateGroupDetailId.add(groupDetailId);
                }
            }
        }

        // Deletes run in this order: HRM rows by id, then operator sets by id, then create rows
        // matched by set id and content equal to sourceId. Each step is skipped when its list is
        // empty.
        if (deleteHrmOperatorList != null && deleteHrmOperatorList.size() > 0) {
            hrmOperatorSetDao.deleteBatchHrmOperatorSet(deleteHrmOperatorList, this.tenantKey);
        }
        if (deleteOperatorSetList != null && deleteOperatorSetList.size() > 0) {
            operatorSetDao.deleteBatchOperatorSet(deleteOperatorSetList, this.tenantKey);
        }
        if (deleteCreateGroupDetailId != null && deleteCreateGroupDetailId.size() > 0) {
            operatorCreateDao.deleteBatchOperatorCreateByGroupDetailIdAndContent(deleteCreateGroupDetailId, sourceId, this.tenantKey);
        }
        //记录日志
        doRecordLog(oldOperatorSetList);
    }

    /**
     * @param hrmMapList hrmMapList
     * @return boolean
     * @Description ：判断是否可删除operatorSet
     */
    public boolean isDeleteOperatorSet(List<Map<String, Object>> hrmMapList) {
        // Returns true only when every objId in the list equals sourceId, and also for an empty
        // list, because then no other object was found. A single different objId makes it false.
        boolean isTrue = false;
        List<Long> hrm = new ArrayList<>();
        List<Long> oherhrm = new ArrayList<>();
        for (Map<String, Object> hrmMap : hrmMapList) {
            long objId = DataTransUtil.getLongValue(hrmMap.get("objId"));
            if (sourceId == objId) {
                hrm.add(objId);
            } else {
                oherhrm.add(objId);
            }
        }
        if (oherhrm.size() == 0) {
            isTrue = true;
        }
        return isTrue;
    }

    /**
     * Rebuilt from operatorSetIds on every call, keeping their order and any duplicates. A null or
     * empty id list gives an empty list.
     */
    private List<Long> getGroupDetailIds() {
        List<Long> groupDetailIds = new ArrayList<>();
        if (operatorSetIds != null && operatorSetIds.size() > 0) {
            for (String operatorSetId : operatorSetIds) {
                groupDetailIds.add(DataTransUtil.getLongValue(operatorSetId));
            }
        }
        return groupDetailIds;
    }

    /**
     * @return Map<Long, List < Map < String, Object>>>
     * @Description ：按groupDetailId分组获取参阅对象
     */
    private Map<Long, List<Map<String, Object>>> getAllHrmOperatorSet(List<Long> groupDetailIds) {
        // Each map entry lists the set's HRM rows as maps with the keys "id", "objId" and
        // "isCreate". isCreate is true when the row's own node is a START node. Sets without HRM
        // rows get no key, and both branches differ only in whether the list is created first.
        List<HrmOperatorSetEntity> hrmOperatorSetList = hrmOperatorSetDao.getHrmOperatorSetListBygroupDetailIds(groupDetailIds, this.tenantKey);
        Map<Long, List<Map<String, Object>>> setHrmMap = new HashMap<>();
        if (hrmOperatorSetList != null && hrmOperatorSetList.size() > 0) {
            for (HrmOperatorSetEntity hrmOperatorSet : hrmOperatorSetList) {
                if (setHrmMap.get(hrmOperatorSet.getGroupDetailId()) != null) {
                    List<Map<String, Object>> allOperatorSetList = setHrmMap.get(hrmOperatorSet.getGroupDetailId());
                    Map<String, Object> hrmSetMap = new HashMap<>();
                    hrmSetMap.put("id", hrmOperatorSet.getId());
                    hrmSetMap.put("objId", hrmOperatorSet.getObjId());
                    WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil.getWfpNodeBaseComInfo(hrmOperatorSet.getNodeId(), user);
                    Boolean isCreate = false;
                    if (wfpNodeBase != null) {
                        if (wfpNodeBase.getNodeType() == WfpNodeType.START) {
                            isCreate = true;
                        }
                    }
                    hrmSetMap.put("isCreate", isCreate);
                    allOperatorSetList.add(hrmSetMap);
                } else {
                    List<Map<String, Object>> allOperatorSetList = new ArrayList<>();
                    Map<String, Object> hrmSetMap = new HashMap<>();
                    hrmSetMap.put("id", hrmOperatorSet.getId());
                    hrmSetMap.put("objId", hrmOperatorSet.getObjId());
                    WfpNodeBaseEntity wfpNodeBase = wfpComInfoUtil.getWfpNodeBaseComInfo(hrmOperatorSet.getNodeId(), user);
                    Boolean isCreate = false;
                    if (wfpNodeBase != null) {
                        if (wfpNodeBase.getNodeType() == WfpNodeType.START) {
                            isCreate = true;
                        }
                    }
                    hrmSetMap.put("isCreate", isCreate);
                    allOperatorSetList.add(hrmSetMap);
                    setHrmMap.put(hrmOperatorSet.getGroupDetailId(), allOperatorSetList);
                }

            }
        }
        return setHrmMap;
    }
}
