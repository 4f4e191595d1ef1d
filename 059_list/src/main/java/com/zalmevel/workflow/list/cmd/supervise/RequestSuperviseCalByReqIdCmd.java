/*
 * Builds the supervision rows for one workflow request and swaps them in for the request's stored
 * rows. execute decrements a cached counter, resolves the creator, fetches the form fields the
 * settings refer to, and asks the engine which settings pass their conditions. Each passing
 * setting is expanded by its target type into RequestListSuperviseSettingEntity rows through the
 * private helpers, which query the organization services and mostly end in getOperatorList or
 * buildTargetList. The stored rows are deleted only after building, and the new rows are inserted
 * in batches grouped by target type. setHrmList appends to the hrm lists of the passed settings,
 * so a run changes those settings.
 */
package com.zalmevel.workflow.list.cmd.supervise;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.room.remote.RemoteRoomService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorEmployeeScopeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseSettingEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoExtendParamsEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * The Boolean result is true when nothing had to be stored after the delete, and otherwise reports
 * whether any batch insert counted a row.
 */
public class RequestSuperviseCalByReqIdCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(RequestSuperviseCalByReqIdCmd.class);
    /**
     * Deletes the request's current supervision rows and batch-inserts new ones; every path of
     * execute that returns normally calls the delete, and the delete comes before any insert.
     */
    @Resource
    private RequestSuperviseListDao superviseListDao;
    /**
     * Read only in getNodeOperator, to get the user ids that getNodeUser returns for a node id and
     * this request.
     */
    @Resource
    private RequestListOperateDao operateDao;

    /**
     * Used only when the creator passed in has no user id, to read the creator stored with the
     * request.
     */
    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Remote check that narrows the configured settings to those whose conditions pass for this
     * request.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    /**
     * Holds the per-tenant, per-workflow counter that execute decrements at its start.
     */
    @Resource
    protected BaseCache baseCache;
    /**
     * Maps meeting-room ids taken from a form field to user ids.
     */
    @RpcReference
    private RemoteRoomService remoteRoomService;

    /**
     * Used by the two-argument getPubRuleOperator to let the engine resolve operators for the
     * rule-based target types.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    /**
     * Supplies form-field values keyed by field id for a list of settings; execute fetches them
     * once for all settings, and getPubRuleOperator fetches again for its single setting.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestBaseDataRest wfcRequestBaseDataRest;

    /**
     * 请求实体
     */
    private WorkflowRequestEntityInterface requestEntity;

    /**
     * 督办设置
     */
    private List<WfpExtendOperatorSetEntity> superviseSetting;

    /**
     * 请求督办重建数据
     */
    private RequestSuperviseRebuildEntity superviseRebuildEntity;
    /**
     * workflowId, requestId, createUser and runUser are copied from whichever source the
     * constructor receives, so the rest of the class reads them and not the source object.
     * requestEntity is set only by the first constructor and stays null when the command is built
     * from a rebuild entity.
     */
    private Long workflowId;
    /**
     * 创建用户
     */
    private WeaUser createUser;

    /**
     * 运行操作人信息
     */
    private WeaUser runUser;

    /**
     * 请求id
     */
    private Long requestId;

    /**
     * Builds the command from a live request entity; user fills the inherited command user and
     * superviseSetting holds the settings to evaluate.
     */
    public RequestSuperviseCalByReqIdCmd(WorkflowRequestEntityInterface requestEntity, WeaUser user, List<WfpExtendOperatorSetEntity> superviseSetting) {
        this.requestEntity = requestEntity;
        this.user = user;
        this.superviseSetting = superviseSetting;

        this.workflowId = requestEntity.getWorkflowId();
        this.requestId = requestEntity.getRequestId();
        this.createUser = requestEntity.getCreateUser();
        this.runUser = requestEntity.getUser();
    }

    /**
     * Builds the command from a rebuild entity, taking the same four values from it; requestEntity
     * is not set on this path.
     */
    public RequestSuperviseCalByReqIdCmd(RequestSuperviseRebuildEntity superviseRebuildEntity, WeaUser user, List<WfpExtendOperatorSetEntity> superviseSetting) {
        this.superviseRebuildEntity = superviseRebuildEntity;
        this.user = user;
        this.superviseSetting = superviseSetting;
        this.workflowId = superviseRebuildEntity.getWorkflowId();
        this.requestId = superviseRebuildEntity.getRequestId();
        this.createUser = superviseRebuildEntity.getCreateUser();
        this.runUser = superviseRebuildEntity.getUser();
    }

    /**
     * Returns true right away when there are no settings or none pass their conditions, after
     * deleting the stored rows in both cases. Otherwise it builds rows for every passing setting,
     * deletes the stored rows, drops rows with a null or zero target id, and inserts the rest
     * grouped by target type.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // The cached value is parsed as an int, decremented by one and written back, then read
        // again only for the log. Example: a cached 3 is stored as 2. When the key is missing
        // nothing is written, and a value that is not an integer string makes parseInt throw
        // before any database work.
        final Object cacheValue = baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId));
        if (cacheValue != null) {
            int count = Integer.parseInt(String.valueOf(cacheValue));
            baseCache.set(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId), --count);
            Object countNew = baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId));
            logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},countNew:{}", workflowId, countNew);
        }
        logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},cache:{}", workflowId, cacheValue);
        // With no settings there is nothing to supervise: the stored rows for this request are
        // removed and the run counts as a success.
        if (CollectionUtils.isEmpty(superviseSetting)) {
            final int deleteCount = superviseListDao.deleteSuperviseSetting(requestId, Collections.singletonList(workflowId), runUser.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
            logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},deleteCount{},user:{},superviseSetting设置为空", workflowId, deleteCount, JSON.toJSONString(runUser));
            return true;
        }

        // The creator is needed by the role, creator, job and rule-based expansions, and its user
        // id is passed to the engine.
        WeaUser creator = createUser;
        logger.info("supervise:RequestSuperviseCalByReqIdCmd:creator:{}", JSON.toJSONString(createUser));
        // A creator object without a user id is treated the same as a missing one.
        if ((creator == null || creator.getUserId() == null)) {
            // 创建人为空时，直接通过请求id查询请求信息获取创建人信息；
            final RequestBaseInfoEntity requestInfoById = baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
            creator = OrgUtil.getUser(requestInfoById.getCreator());
            logger.info("supervise:RequestSuperviseCalByReqIdCmd:creator==null:creater{}", JSON.toJSONString(creator));
        }
        // setEntities and operatorSetList below hold the same OperatorSetEntity objects in the
        // same order; one feeds the field lookup, the other the condition check.
        List<OperatorSetEntity> setEntities = superviseSetting.stream().map(WfpExtendOperatorSetEntity::getTargetId).collect(Collectors.toList());
        // 获取操作者表单字段
        Map<Long, List<WfFieldValueEntity>> operatorFieldContent = wfcRequestBaseDataRest.getOperatorFieldContent(setEntities, requestId, workflowId, user);
        // The params carry runUser, not the command user, together with the request, the creator
        // id and the field values, so the conditions are evaluated against this request's data.
        OperatorInfoExtendParamsEntity paramsEntity = new OperatorInfoExtendParamsEntity();
        paramsEntity.setUser(runUser);
        paramsEntity.setWorkflowId(workflowId);
        paramsEntity.setRequestId(requestId);
        paramsEntity.setCreator(creator.getUserId());
        List<OperatorSetEntity> operatorSetList = new ArrayList<>();

        for (WfpExtendOperatorSetEntity wfpExtendOperatorSetEntity : superviseSetting) {
            operatorSetList.add(wfpExtendOperatorSetEntity.getTargetId());
        }
        paramsEntity.setOperatorSetList(operatorSetList);
        paramsEntity.setRequestContext(operatorFieldContent);
        // 批量验证条件是否符合
        List<WfpExtendOperatorSetEntity> extendOperatorSet = operatorSetRest.verifyBatchConditionPassSet(paramsEntity);
        // costMap collects elapsed milliseconds per phase for the log and does not affect the
        // result.
        Map<String, Object> costMap = new HashMap<>();
        long start = System.currentTimeMillis();
        long getSettingCost = System.currentTimeMillis() - start;
        costMap.put("getSettingCost", getSettingCost);
        long buildDataStart = System.currentTimeMillis();
        // When no setting passes, the stored rows are removed exactly as when none is configured.
        if (CollectionUtils.isEmpty(extendOperatorSet)) {
            logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},requestid:{},extendOperatorSet设置为空", workflowId, requestId);
            superviseListDao.deleteSuperviseSetting(requestId, Collections.singletonList(workflowId), runUser.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
            return true;
        }
        List<RequestListSuperviseSettingEntity> settingEntities = new ArrayList<>();

        // Each passing setting is expanded by its target type and its rows are appended; a setting
        // can contribute zero, one or many rows, and rows from different settings are not
        // deduplicated.
        for (WfpExtendOperatorSetEntity setEntity : extendOperatorSet) {
            switch (setEntity.getTargetType()) {
                // Node-operator settings take the users of the node named by objectId on this
                // request and widen each one through getUserIds.
                case NODE_OPERATOR:// 节点操作者集合，从表中读取人员列表；
                    settingEntities.addAll(getNodeOperator(setEntity));
                    break;
                // These three types already list their objects in hrmSetList, so each entry
                // becomes one row with that entry's own type.
                case HRM_GENERAL_HRMRESOURCE:// 固定人员
                case HRM_GENERAL_GROUP:// 个人群组
                case HRM_GENERAL_JOBLEVEL: // 岗位级别
                    settingEntities.addAll(buildTargetList(setEntity));
                    break;
                // Role settings need the creator because UP_SUBCOMPANY resolves the role relative
                // to the creator's subcompany.
                case HRM_GENERAL_ROLE:
                    settingEntities.addAll(getRoleList(setEntity, creator));
                    break;
                case HRM_GENERAL_DEPARTMENT:
                    settingEntities.addAll(getDeptList(setEntity));
                    break;
                case HRM_GENERAL_SUBCOMPANY:
                    settingEntities.addAll(getCompanyList(setEntity));
                    break;
                // One row is stored with the fixed target id 9999 and the setting's own type, not
                // one row per user.
                case HRM_GENERAL_ALL_USER:
                    settingEntities.addAll(buildAllTargetList(setEntity, 9999L));
                    break;
                // Creator settings start from the creator's id and widen it by the setting's
                // include type.
                case HRM_GENERAL_CREATER:
                    settingEntities.addAll(getCreator(setEntity, creator.getUserId()));
                    break;
                // Job and part-time-job settings share getJob; the flag decides whether only
                // part-time holders are gathered.
                case HRM_GENERAL_JOB:
                    settingEntities.addAll(getJob(setEntity, creator.getUserId(), false, operatorFieldContent));
                    break;
                case HRM_GENERAL_JOBPARTTIME:
                    settingEntities.addAll(getJob(setEntity, creator.getUserId(), true, operatorFieldContent));
                    break;
                // These types are resolved remotely by the engine through getPubRuleOperator, one
                // call per setting, and all their rows are of the user type.
                case HRM_GENERAL_PUBLIC_GROUP:
                case RELATE_FIELD:// 关联字段
                case UNIT_FIELD:
                case DOC_FIELD:// 文档相关
                case PROJECT_FIELD:// 项目
                case CUSTOM_FIELD: // 自定义查询
                case MATRIX: // 矩阵
                    settingEntities.addAll(getPubRuleOperator(setEntity.getTargetId(), creator));
                    break;
                // Field-based types first turn the field's ids into hrmSetList entries through
                // setHrmList, then let buildTargetList emit one row per entry; the order matters
                // because buildTargetList reads the list that setHrmList has just extended.
                case HRM_FIELD:
                    setHrmList(setEntity, getFormFieldValue(operatorFieldContent, setEntity), OperatorItemType.HRM_GENERAL_HRMRESOURCE);
                    settingEntities.addAll(buildTargetList(setEntity));
                    break;
                // The ids come from getEbOperatorIds, and the setting's include type, through
                // getEbOperateType, picks whether they are stored as users, departments or
                // subcompanies.
                case EBUILDER_FIELD:
                    setHrmList(setEntity, getEbOperatorIds(setEntity, creator), getEbOperateType(setEntity));
                    settingEntities.addAll(buildTargetList(setEntity));
                    break;
                case DEP_FIELD:
                    setHrmList(setEntity, getFormFieldValue(operatorFieldContent, setEntity), OperatorItemType.HRM_GENERAL_DEPARTMENT);
                    settingEntities.addAll(buildTargetList(setEntity));
                    break;

                case SUBCOMPANY_FIELD:
                    setHrmList(setEntity, getFormFieldValue(operatorFieldContent, setEntity), OperatorItemType.HRM_GENERAL_SUBCOMPANY);
                    settingEntities.addAll(buildTargetList(setEntity));
                    break;
                // The field's job ids are appended as JOB_FIELD entries, and getJob then loads a
                // job for every entry of hrmSetList, including entries that were there before.
                case JOB_FIELD:
                    List<String> jobIds = getFormFieldValue(operatorFieldContent, setEntity);
                    setHrmList(setEntity, jobIds, OperatorItemType.JOB_FIELD);
                    settingEntities.addAll(getJob(setEntity, creator.getUserId(), false, operatorFieldContent));
                    break;
                // Room ids from the field go to the room service, and the user ids it returns
                // become user rows.
                case MEETING_ROOM_FIELD:
                    List<String> roomIds = getFormFieldValue(operatorFieldContent, setEntity);
                    List<Long> hrmidsByRoomIds = remoteRoomService.getHrmidsByRoomIds(roomIds, user.getTenantKey());
                    settingEntities.addAll(getOperatorList(setEntity.getTargetId(), hrmidsByRoomIds, null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                    break;
                // Each role id in the field is parsed as a long and all of that role's users
                // become user rows; a non-numeric id throws NumberFormatException and stops the
                // run before anything is deleted.
                case ROLE_FIELD:
                    List<String> roleList = getFormFieldValue(operatorFieldContent, setEntity);
                    for (String role : roleList) {
                        settingEntities.addAll(getOperatorList(setEntity.getTargetId(), OrgConfig.getRoleService().getRoleAllUser(Long.parseLong(role), user.getTenantKey()), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                    }
                    break;
                // Employee scope, organization and share fields carry typed id lists and are
                // handled by getScopeSetting.
                case EMPLOYEE_SCOPE_FIELD:
                case EMPLOYEE_ORGANIZATION_FIELD:
                case EMPLOYEE_SHARE_FIELD:
                    settingEntities.addAll(getScopeSetting(operatorFieldContent, setEntity));
                    break;
                // Any other target type adds no rows.
                default:
                    break;
            }
        }
        logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},requestId:{},settingEntities:{}", workflowId, requestId, JSON.toJSONString(settingEntities));

        long buildDataCost = System.currentTimeMillis() - buildDataStart;
        costMap.put("buildDataCost", buildDataCost);
        long deleteDbDataStart = System.currentTimeMillis();

        // Deleting after all rows are built means an exception while building leaves the previous
        // rows in place; the delete uses runUser's tenant key.
        final int deleteCount = superviseListDao.deleteSuperviseSetting(requestId, Collections.singletonList(workflowId), runUser.getTenantKey(), LocalDateTime.now(), ModuleUtil.getModule());
        logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},requestid:{},deleteCount:{}", workflowId, requestId, deleteCount);
        long deleteDbDataCost = System.currentTimeMillis() - deleteDbDataStart;
        costMap.put("deleteDbDataCost", deleteDbDataCost);
        // Null and zero target ids are dropped; getManagerByLevel returns 0 when no manager is
        // found, so such rows end here.
        final List<RequestListSuperviseSettingEntity> result = settingEntities.stream().filter(item -> item.getTargetId() != null && item.getTargetId() != 0).collect(Collectors.toList());
        long insertDataStart = System.currentTimeMillis();
        logger.info("supervise:RequestSuperviseCalByReqIdCmd:WorkflowId:{},requestId:{},result:{}", workflowId, requestId, JSON.toJSONString(result));
        if (result.size() > 0) {
            // Rows from getOperatorList come from a constructor that takes no time argument, so
            // every row gets its update time here before the insert.
            result.forEach(child -> child.setUpdateTime(LocalDateTime.now()));
            int insert = 0;
            // Grouping by target type gives one batchInsert call per type, and the counts are
            // summed. Example: rows of types 1, 1 and 2 lead to two calls, one with two rows and
            // one with one row.
            final Map<Integer, List<RequestListSuperviseSettingEntity>> distinctResultByTypeMap = result.stream().collect(Collectors.groupingBy(RequestListSuperviseSettingEntity::getTargetType));
            for (List<RequestListSuperviseSettingEntity> distinctResultByType : distinctResultByTypeMap.values()) {
                insert += superviseListDao.batchInsert(distinctResultByType);
            }
            long insertDataCost = System.currentTimeMillis() - insertDataStart;
            costMap.put("insertDataCost", insertDataCost);
            logger.info("RequestSuperviseCalByReqIdCmd:costMap:{}", costMap);
            // true when at least one batch reported an inserted row; when the filter left nothing,
            // the else branch returns true after the delete alone.
            return insert > 0;
        } else {
            logger.info("RequestSuperviseCalByReqIdCmd:costMap:{}", costMap);
            return true;
        }
    }

    /**
     * 获取角色列表
     *
     * @param setEntity
     * @param creator
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getRoleList(WfpExtendOperatorSetEntity setEntity, WeaUser creator) {
        // Builds rows for each role in hrmSetList according to the setting's include type. For the
        // level-based include types the role's users at the mapped level are looked up one by one
        // as WeaUser objects and stored as user rows; other include types add no users for that
        // role.
        OperatorSetEntity targetId = setEntity.getTargetId();
        List<RequestListSuperviseSettingEntity> res = new ArrayList<>();
        for (HrmOperatorSetEntity hrmOperatorSetEntity : targetId.getHrmSetList()) {
            long roleId = hrmOperatorSetEntity.getObjId();
            OperatorIncludeType includeType = targetId.getIncludeType();
            List<WeaUser> userList = new ArrayList<>();
            switch (includeType) {
                // ALL_ROLE_OPERATOR stores the roles themselves through buildTargetList, which
                // already covers every entry of hrmSetList; res is empty only on the first pass,
                // so this happens once.
                case ALL_ROLE_OPERATOR:
                    if (res.isEmpty()) {
                        res.addAll(buildTargetList(setEntity));
                    }
                    break;
                // HEADQUARTERS, SUBCOMPANY and DEPARTMENT differ only in the level that
                // transRoleLevel2MemberLevel maps them to: 1, 2 and 3.
                case HEADQUARTERS:
                    userList = idToUser(OrgConfig.getRoleService().getRoleUserWithLevel(roleId, transRoleLevel2MemberLevel(includeType), null, null, creator.getTenantKey()));
                    break;
                case SUBCOMPANY:
                    userList = idToUser(OrgConfig.getRoleService().getRoleUserWithLevel(roleId, transRoleLevel2MemberLevel(includeType), null, null, creator.getTenantKey()));
                    break;
                case DEPARTMENT:
                    userList = idToUser(OrgConfig.getRoleService().getRoleUserWithLevel(roleId, transRoleLevel2MemberLevel(includeType), null, null, creator.getTenantKey()));
                    break;
                case UP_SUBCOMPANY:
                    // UP_SUBCOMPANY looks up the parent of the creator's subcompany. It then
                    // removes users whose own subcompany is not that parent. Without a parent,
                    // no users are added.
                    final WeaSubCompany superSub = OrgConfig.getSubCompService().getSuperSub(OrgUtil.getUserSubCompany(creator.getUserId()).getSubCompanyId());
                    if (superSub == null) {
                        break;
                    }
                    userList = idToUser(OrgConfig.getRoleService().getRoleUserWithLevel(roleId, transRoleLevel2MemberLevel(includeType), null, superSub.getSubCompanyId(), creator.getTenantKey()));
                    userList.removeIf(item -> OrgUtil.getUserSubCompany(item.getUserId().longValue()).getSubCompanyId() != superSub.getSubCompanyId());
                    break;
                default:
                    break;
            }
            // An empty userList, as on the ALL_ROLE_OPERATOR and default paths, adds nothing
            // because getOperatorList returns an empty list for empty ids.
            res.addAll(getOperatorList(targetId, userList.stream().map(WeaUser::getUserId).collect(Collectors.toList()), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
        }
        return res;
    }

    /**
     * 获取人员范围字段设置
     *
     * @param operatorFieldContent
     * @param setEntity
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getScopeSetting(Map<Long, List<WfFieldValueEntity>> operatorFieldContent, WfpExtendOperatorSetEntity setEntity) {
        // Reads the typed values of the field named by the setting's objectId and turns each id
        // into one row. Each value object is read as a list of maps: an "id" entry that may hold
        // several comma-separated ids, and a "type" entry that decides the stored target type.
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        List<WfFieldValueEntity> wfFieldValueEntities = operatorFieldContent.get(setEntity.getTargetId().getObjectId());
        OperatorSetEntity targetId = setEntity.getTargetId();
        OperatorItemType operatorType = targetId.getType();
        switch (operatorType) {
            case EMPLOYEE_SCOPE_FIELD:
            case EMPLOYEE_ORGANIZATION_FIELD:
            case EMPLOYEE_SHARE_FIELD:
                for (WfFieldValueEntity fieldValue : Optional.ofNullable(wfFieldValueEntities).orElse(new ArrayList<>())) {
                    // valueObj must be a list of maps with string values; a null valueObj, like a
                    // missing field, is treated as an empty list.
                    for (Map<String, String> fieldMap : (List<Map<String, String>>) (List) Optional.ofNullable(fieldValue.getValueObj()).orElse(new ArrayList<>())) {
                        // Example: an id entry of "5,7" yields two rows of the same resolved type,
                        // one for 5 and one for 7.
                        String[] setIds = fieldMap.get("id").split(",");
                        for (String setId : setIds) {
                            // The type is matched first by
                            // OperatorEmployeeScopeType.getObjTypeEnum and then by the local
                            // aliases in getScopeType; it is resolved again for every id, although
                            // it depends only on the map.
                            OperatorEmployeeScopeType type = OperatorEmployeeScopeType.getObjTypeEnum(fieldMap.get("type"));
                            if (type == null) {
                                type = getScopeType(fieldMap.get("type"));
                            }
                            if (type != null) {
                                switch (type) {
                                    case USER:
                                    case EXTERNAL:
                                    case EMPLOYEEMANAGER:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_HRMRESOURCE, fieldMap));
                                        break;
                                    case DEPT:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_DEPARTMENT, fieldMap));
                                        break;
                                    case SUBCOMPANY:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_SUBCOMPANY, fieldMap));
                                        break;
                                    case GROUP:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_GROUP, fieldMap));
                                        break;
                                    case ROLE:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_ROLE, fieldMap));
                                        break;
                                    case POSITION:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_JOB, fieldMap));
                                        break;
                                    // ALL ignores setId and stores 9999, the value
                                    // HRM_GENERAL_ALL_USER rows carry in execute; a map with two
                                    // ids therefore yields two rows with the same target.
                                    case ALL:
                                        resList.addAll(buildScopeTargetList(Collections.singletonList(String.valueOf(9999)), targetId, OperatorItemType.HRM_GENERAL_ALL_USER, fieldMap));
                                        break;
                                    // An organization id is stored as a subcompany when the
                                    // department service reports it as one, and otherwise as a
                                    // department.
                                    case ORGANIZATION:
                                        if (OrgConfig.getDepService().isSubCompanyByDepId(DataTransUtil.getLongValue(setId))) {
                                            resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_SUBCOMPANY, fieldMap));
                                        } else {
                                            resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_DEPARTMENT, fieldMap));
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Types that neither lookup recognises are dropped, except
                                // "resource", which is stored as a user.
                                if ("resource".equals(fieldMap.get("type"))) {
                                    resList.addAll(buildScopeTargetList(Collections.singletonList(setId), targetId, OperatorItemType.HRM_GENERAL_HRMRESOURCE, fieldMap));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        return resList;
    }

    /**
     * Maps the two extra type strings that getScopeSetting accepts: "department" to DEPT and
     * "channel" to GROUP; anything else, including null, gives null.
     */
    private OperatorEmployeeScopeType getScopeType(String type) {
        if ("department".equals(type)) {
            return OperatorEmployeeScopeType.DEPT;
        }
        if ("channel".equals(type)) {
            return OperatorEmployeeScopeType.GROUP;
        }
        return null;
    }

    /**
     * Makes one row per id, each with a freshly generated row id. Unlike buildTargetList, missing
     * levels default to the fixed range 0 to 100 rather than the tenant's allowed range, and each
     * id is parsed with Long.parseLong.
     */
    private List<RequestListSuperviseSettingEntity> buildScopeTargetList(List<String> ids, OperatorSetEntity targetId, OperatorItemType targetType, Map<String, String> fieldMap) {
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        for (String id : ids) {
            resList.add(new RequestListSuperviseSettingEntity(IdGenerator.generate(),
                    requestId, targetId.getWorkflowId(),
                    DataTransUtil.getIntValue(targetType.getType()), Long.parseLong(id),
                    targetId.getMinLevel() == null ? 0 : targetId.getMinLevel(),
                    targetId.getMaxLevel() == null ? 100 : targetId.getMaxLevel(),
                    OperatorIncludeType.SELF_DEPARTMENT.getIncludeType(),
                    OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType(),
                    LocalDateTime.now(), null, targetId.getCreator(), 0, runUser.getTenantKey(),
                    ModuleUtil.getModule()));
        }
        return resList;
    }

    /**
     * 获取表单值类型
     *
     * @param fieldMap
     * @return
     */
    private OperatorItemType getTargetType(Map<String, String> fieldMap) {
        // Maps "user" and "dept" to their item types; anything else, including a missing entry
        // that String.valueOf turns into "null", gives null.
        String type = String.valueOf(fieldMap.get("type"));
        switch (type) {
            case "user":
                return OperatorItemType.HRM_GENERAL_HRMRESOURCE;
            case "dept":
                return OperatorItemType.HRM_GENERAL_DEPARTMENT;
            default:
                return null;

        }
    }

    /**
     * 获取ebuilder操作人id集合
     *
     * @param setEntity
     * @param creator
     * @return
     */
    private List<String> getEbOperatorIds(WfpExtendOperatorSetEntity setEntity, WeaUser creator) {
        // Collects target ids for an EBUILDER field setting. The setting's rule operators are
        // fetched with EBUILDER_SELF forced for the call, and the original include type then
        // decides whether the ids are returned as user ids, the users' department ids or the
        // users' subcompany ids.
        List<String> resIds = new ArrayList<>();
        OperatorIncludeType sourceIncludeType = setEntity.getTargetId().getIncludeType();
        // The include type is swapped on the shared setting object and restored right after the
        // call; getEbOperateType must run after the restore because it reads the same field.
        setEntity.getTargetId().setIncludeType(OperatorIncludeType.EBUILDER_SELF);
        List<Long> ids = getPubRuleOperator(requestEntity, setEntity.getTargetId(), creator)
                .stream()
                .map(RequestListSuperviseSettingEntity::getTargetId)
                .distinct()
                .collect(Collectors.toList());
        setEntity.getTargetId().setIncludeType(sourceIncludeType);
        OperatorItemType ebOperateType = this.getEbOperateType(setEntity);
        switch (ebOperateType) {
            case HRM_GENERAL_HRMRESOURCE:
                resIds.addAll(ids.stream().map(String::valueOf).distinct().collect(Collectors.toList()));
                break;
            case HRM_GENERAL_DEPARTMENT:
                final List<WeaUser> userList = OrgUtil.getUserList(ids);
                resIds.addAll(userList.stream().map(WeaUser::getDepartMentId)
                        .filter(Objects::nonNull).distinct().map(String::valueOf)
                        .collect(Collectors.toList()));
                break;
            // Subcompany ids are added per user without distinct, so two users in one subcompany
            // give the same id twice, and setHrmList then appends two entries for it.
            case HRM_GENERAL_SUBCOMPANY:
                List<WeaUser> ebUserList = OrgUtil.getUserList(ids);
                ebUserList.forEach(user -> resIds.add(String.valueOf(OrgConfig.getUserService().getUserSubCompany(user.getUserId().longValue()).getSubCompanyId())));
                break;
            default:
                break;
        }
        return resIds;
    }

    /**
     * 获取操作者的组织类型
     *
     * @param setEntity
     * @return
     */
    private OperatorItemType getEbOperateType(WfpExtendOperatorSetEntity setEntity) {
        // EBUILDER_DEPARTMENT and EBUILDER_SUBCOMPANY map to the department and subcompany types;
        // EBUILDER_SELF and every other include type map to the user type.
        OperatorIncludeType includeType = setEntity.getTargetId().getIncludeType();
        switch (includeType) {
            case EBUILDER_DEPARTMENT:
                return OperatorItemType.HRM_GENERAL_DEPARTMENT;
            case EBUILDER_SELF:
                return OperatorItemType.HRM_GENERAL_HRMRESOURCE;
            case EBUILDER_SUBCOMPANY:
                return OperatorItemType.HRM_GENERAL_SUBCOMPANY;
            default:
                return OperatorItemType.HRM_GENERAL_HRMRESOURCE;
        }
    }

    /**
     * Looks users up one id at a time in input order; a null or empty list gives an empty list,
     * and the result has one entry per id, duplicates included.
     */
    private List<WeaUser> idToUser(List<Long> ids) {
        List<WeaUser> res = new ArrayList<>();
        //找到每个id所对应的weaUser
        if (CollectionUtils.isEmpty(ids)) {
            return res;
        }
        for (Long id : ids) {
            final WeaUser user = OrgUtil.getUser(id);
            res.add(user);
        }
        return res;
    }

    /**
     * Returns -1 for include types that have no member level; getRoleList calls it only for the
     * four level-based cases.
     */
    private int transRoleLevel2MemberLevel(OperatorIncludeType roleLevel) {

        int memberLevel = -1;
        switch (roleLevel) {
            case HEADQUARTERS:
                memberLevel = 1;
                break;
            case SUBCOMPANY:
            case UP_SUBCOMPANY:
                memberLevel = 2;
                break;
            case DEPARTMENT:
                memberLevel = 3;
                break;
            default:
                break;
        }
        return memberLevel;
    }

    /**
     * Each subcompany in hrmSetList is widened by getSubCompanyIds and stored as subcompany rows
     * that carry the setting's include type as the subcompany include value and no department
     * include value.
     */
    private List<RequestListSuperviseSettingEntity> getCompanyList(WfpExtendOperatorSetEntity setEntity) {
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        OperatorSetEntity targetId = setEntity.getTargetId();
        for (HrmOperatorSetEntity hrmOperatorSetEntity : targetId.getHrmSetList()) {
            resList.addAll(getOperatorList(
                    targetId,
                    getSubCompanyIds(targetId, hrmOperatorSetEntity.getObjId()),
                    null,
                    targetId.getIncludeType().getIncludeType(),
                    OperatorItemType.HRM_GENERAL_SUBCOMPANY.getType()));
        }
        return resList;
    }

    /**
     * Each department in hrmSetList is widened by getDeptIds and stored as department rows with
     * SELF_DEPARTMENT as the department include value and no subcompany include value.
     */
    private List<RequestListSuperviseSettingEntity> getDeptList(WfpExtendOperatorSetEntity setEntity) {
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        OperatorSetEntity targetId = setEntity.getTargetId();
        for (HrmOperatorSetEntity hrmOperatorSetEntity : targetId.getHrmSetList()) {
            resList.addAll(getOperatorList(
                    targetId,
                    getDeptIds(targetId, hrmOperatorSetEntity.getObjId()),
                    OperatorIncludeType.SELF_DEPARTMENT.getIncludeType(),
                    null,
                    OperatorItemType.HRM_GENERAL_DEPARTMENT.getType()));
        }
        return resList;
    }

    /**
     * Finds the users holding the setting's jobs within the scope chosen by objLevel. Every
     * hrmSetList entry is first loaded as a WeaJob; the scope id comes from the creator, from
     * levelObj or from a form field, and getJobUser or the FIELD branch filters the job holders by
     * it.
     */
    private List<RequestListSuperviseSettingEntity> getJob(WfpExtendOperatorSetEntity setEntity, Long creater, boolean isPartJob, Map<Long, List<WfFieldValueEntity>> operatorFieldContent) {
        OperatorSetEntity targetId = setEntity.getTargetId();
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        OperatorObjLevelType objLevel = targetId.getObjLevel();
        List<WeaJob> jobList = new ArrayList<>();
        for (HrmOperatorSetEntity hrmOperatorSetEntity : targetId.getHrmSetList()) {
            jobList.add(OrgConfig.getJobService().getJobById(hrmOperatorSetEntity.getObjId()));
        }
        switch (objLevel) {
            // For HEADQUARTERS the department id is computed, but getJobUser ignores it and
            // returns every holder of the jobs.
            case HEADQUARTERS:
            case CREATOR_DEPARTMENT:
                Long deptId = OrgUtil.getUser(creater).getDepartMentId();
                // A virtualId above 1 switches to the creator's department under that virtualId;
                // the same test chooses the virtualId variants of the lookups everywhere in this
                // class.
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    WeaUser createUser = OrgUtil.getUser(creater);
                    deptId = OrgConfig.getUserService().getUserDepartMent(createUser.getUserId(), createUser.getTenantKey(), targetId.getVirtualId()).getDepartMentId();
                }
                resList.addAll(getOperatorList(targetId, getJobUser(jobList, deptId, targetId, isPartJob), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            // levelObj must be a numeric department or subcompany id here; a non-numeric value
            // throws NumberFormatException.
            case SELECT_DEPARTMENT:
                resList.addAll(getOperatorList(targetId, getJobUser(jobList, Long.parseLong(targetId.getLevelObj()), targetId, isPartJob), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            case SELECT_SUBCOMPANY:
                resList.addAll(getOperatorList(targetId, getJobUser(jobList, Long.parseLong(targetId.getLevelObj()), targetId, isPartJob), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            // The creator's subcompany is fetched again by id and its id taken, or, with a
            // virtualId above 1, the creator's subcompany under that virtualId is used.
            case CREATOR_SUBCOMPANY:
                long companyId = OrgConfig.getSubCompService().getSubCompById(OrgUtil.getUserSubCompany(creater).getSubCompanyId()).getSubCompanyId();
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    companyId = OrgConfig.getUserService().getUserSubCompany(creater, targetId.getVirtualId()).getSubCompanyId();
                }
                resList.addAll(getOperatorList(targetId, getJobUser(jobList, companyId, targetId, isPartJob), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            case FIELD:
                // For FIELD, levelObj must be a numeric field id present in operatorFieldContent.
                // The tags come from that field, while the department or subcompany ids come from
                // the setting's objectId field. jobList narrows only subcompany fields.
                List<WfFieldValueEntity> wfFieldValueEntities = operatorFieldContent.get(Long.parseLong(targetId.getLevelObj()));
                for (WfFieldValueEntity wfFieldValueEntity : wfFieldValueEntities) {
                    if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_DEPARTMENT)) {
                        for (String departmentId : getFormFieldValue(operatorFieldContent, setEntity)) {
                            resList.addAll(getOperatorList(targetId, OrgConfig.getDepService().getDepUserIdList(Long.parseLong(departmentId), user.getTenantKey()), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                        }
                    }
                    if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_SUB_COMPANY)) {
                        List<WeaUser> fieldJobUser = collectJobUsers(jobList, isPartJob);
                        for (String subCompayId : getFormFieldValue(operatorFieldContent, setEntity)) {
                            resList.addAll(getOperatorList(targetId, getCompanyUserInJob(fieldJobUser, Collections.singletonList(Long.parseLong(subCompayId)), targetId, jobList, isPartJob).stream().map(WeaUser::getUserId).collect(Collectors.toList()), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));

                        }
                    }
                }
                break;
            default:
                break;

        }
        return resList;
    }

    /**
     * Appends to the setting's own hrmSetList one entry per derived object id, typed with
     * targetType, so that buildTargetList and getJob see the field's ids. Users are widened by
     * getUserIds, departments by getDeptIds and subcompanies by getSubCompanyIds, while job ids
     * are used as they are; other types append nothing. Example: a department field holding "10"
     * under SELF_DEPARTMENT appends a single department entry for 10.
     */
    private void setHrmList(WfpExtendOperatorSetEntity setEntity, List<String> targetIds, OperatorItemType targetType) {
        OperatorSetEntity targetId = setEntity.getTargetId();
        List<HrmOperatorSetEntity> hrmSetList = targetId.getHrmSetList();
        for (String id : targetIds) {
            List<Long> ids = new ArrayList<>();
            switch (targetType) {
                case HRM_GENERAL_HRMRESOURCE:
                    ids = getUserIds(targetId, Long.parseLong(id));
                    break;
                case HRM_GENERAL_DEPARTMENT:
                    ids = getDeptIds(targetId, Long.parseLong(id));
                    break;
                case HRM_GENERAL_SUBCOMPANY:
                    ids = getSubCompanyIds(targetId, Long.parseLong(id));
                    break;
                case JOB_FIELD:
                    ids = Collections.singletonList(Long.valueOf(id));
                    break;
                default:
                    break;
            }
            // Existing entries are kept, so configured objects and field-derived objects end up in
            // the same list and each becomes a row.
            for (Long objectId : ids) {
                HrmOperatorSetEntity hrmOperatorSetEntity = new HrmOperatorSetEntity();
                hrmOperatorSetEntity.setObjId(objectId);
                hrmOperatorSetEntity.setType(targetType);
                hrmSetList.add(hrmOperatorSetEntity);
            }
        }
    }

    /**
     * Reads the values of the field whose id is the setting's objectId and splits each value's
     * idValues on commas. Example: values "12,34" and "56" give ["12","34","56"]. A field absent
     * from the map gives an empty list.
     */
    private List<String> getFormFieldValue(Map<Long, List<WfFieldValueEntity>> operatorFieldContent, WfpExtendOperatorSetEntity setEntity) {
        List<WfFieldValueEntity> wfFieldValueEntities = operatorFieldContent.get(setEntity.getTargetId().getObjectId());
        List<String> targetIds = new ArrayList<>();
        List<String> ids = Optional.ofNullable(wfFieldValueEntities)
                .orElse(new ArrayList<>())
                .stream()
                .map(WfFieldValueEntity::getIdValues)
                .collect(Collectors.toList());
        ids.forEach(item -> targetIds.addAll(Arrays.asList(item.split(","))));
        return targetIds;
    }

    /**
     * Makes a single row whose target id is superviseId and whose type is the setting's own target
     * type; both include values are null, and missing levels default to 0 and 100.
     */
    private List<RequestListSuperviseSettingEntity> buildAllTargetList(WfpExtendOperatorSetEntity setEntity, Long superviseId) {
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        OperatorSetEntity targetId = setEntity.getTargetId();
        resList.add(new RequestListSuperviseSettingEntity(IdGenerator.generate(),
                requestId, targetId.getWorkflowId(), Integer.valueOf(setEntity.getTargetType().getType()), superviseId,
                targetId.getMinLevel() == null ? 0 : targetId.getMinLevel(),
                targetId.getMaxLevel() == null ? 100 : targetId.getMaxLevel(),
                null, null, LocalDateTime.now(), null, targetId.getCreator(), 0, runUser.getTenantKey(),
                ModuleUtil.getModule()));
        return resList;
    }

    /**
     * 构建有效数据
     *
     * @param setEntity
     * @return
     */
    private List<RequestListSuperviseSettingEntity> buildTargetList(WfpExtendOperatorSetEntity setEntity) {
        // Emits one row per hrmSetList entry, with the entry's own type and object id and a
        // freshly generated row id. Missing levels fall back to the tenant's allowed minimum and
        // maximum, read once per call from the user service.
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();

        UserService userService = OrgConfig.getUserService();
        final int minLevel = userService.getAllowMinLevel(user.getTenantKey());
        final int maxLevel = userService.getAllowMaxLevel(user.getTenantKey());
        OperatorSetEntity targetId = setEntity.getTargetId();
        for (HrmOperatorSetEntity hrmOperatorSetEntity : targetId.getHrmSetList()) {
            resList.add(new RequestListSuperviseSettingEntity(IdGenerator.generate(),
                    requestId, targetId.getWorkflowId(), Integer.valueOf(hrmOperatorSetEntity.getType().getType()), hrmOperatorSetEntity.getObjId(),
                    targetId.getMinLevel() == null ? minLevel : targetId.getMinLevel(),
                    targetId.getMaxLevel() == null ? maxLevel : targetId.getMaxLevel(),
                    OperatorIncludeType.SELF_DEPARTMENT.getIncludeType(), OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType(),
                    LocalDateTime.now(), null, targetId.getCreator(), 0, runUser.getTenantKey(), ModuleUtil.getModule()));
        }
        return resList;
    }

    /**
     * 返回空列表
     *
     * @param requestEntity
     * @param targetId
     * @param creator
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getPubRuleOperator(WorkflowRequestEntityInterface requestEntity, OperatorSetEntity targetId, WeaUser creator) {


        return new ArrayList<>();

    }

    /**
     * 调用验证方法获取符合条件的所有操作者
     *
     * @param targetId
     * @param creator
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getPubRuleOperator(OperatorSetEntity targetId, WeaUser creator) {
        // Resolves rule-based targets through the engine for this one setting: it fetches the
        // field values the setting needs, passes them with the creator id, and turns the returned
        // operator user ids into user rows with SELF_DEPARTMENT and SELF_SUBCOMPANY include
        // values.
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();

        // 获取该操作者设置对应的表单字段
        Map<Long, List<WfFieldValueEntity>> operatorFieldContent = wfcRequestBaseDataRest.getOperatorFieldContent(Collections.singletonList(targetId), requestId, workflowId, user);
        // 实例化入参
        OperatorInfoExtendParamsEntity paramsEntity = new OperatorInfoExtendParamsEntity();
        paramsEntity.setOperatorSetList(Collections.singletonList(targetId));
        paramsEntity.setCreator(creator.getUserId());
        paramsEntity.setRequestContext(operatorFieldContent);
        paramsEntity.setRequestId(requestId);
        paramsEntity.setWorkflowId(workflowId);
        // Unlike execute's batch condition check, which passes runUser, this call passes the
        // command user.
        paramsEntity.setUser(user);
        // 调用验证接口;
        final OperatorInfoTotalEntity extendOperator = operatorInfoRest.getExtendOperator(paramsEntity);
        logger.info("RequestSuperviseCalByReqIdCmd:getPubRuleOperator:extendOperator:{}", JSON.toJSONString(extendOperator));
        // A null or empty operator list gives no rows.
        if (!CollectionUtils.isEmpty(extendOperator.getOperatorInfoList())) {
            List<Long> userIds = extendOperator.getOperatorInfoList().stream().map(item -> item.getUserId()).collect(Collectors.toList());
            resList.addAll(getOperatorList(targetId,
                    userIds,
                    OperatorIncludeType.SELF_DEPARTMENT.getIncludeType(),
                    OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType(),
                    OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
        }


        return resList;
    }

    /**
     * 获取节点操作者
     *
     * @param setEntity
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getNodeOperator(WfpExtendOperatorSetEntity setEntity) {
        // objectId is used as a node id. For a positive id, each user that getNodeUser returns for
        // that node and this request is widened by getUserIds under the setting's include type. A
        // zero or negative id leaves the target list empty, and getOperatorList then returns no
        // rows.
        List<Long> targetList = new ArrayList<>();
        OperatorSetEntity targetId = setEntity.getTargetId();
        long objectId = targetId.getObjectId();
        if (objectId > 0) {
            List<Long> nodeOperator = operateDao.getNodeUser(objectId, requestId, runUser.getTenantKey());
            for (Long operator : nodeOperator) {
                targetList.addAll(getUserIds(targetId, operator));
            }

            logger.info("RequestSuperviseCalByReqIdCmd:getNodeOperator:targetList:objectId:{},RequestId:{},targetList:{},nodeOperator:{}", objectId, requestId, targetList, nodeOperator);
        }
        return getOperatorList(targetId, targetList, null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType());
    }

    /**
     * Widens the creator by the setting's include type: the listed operator types go through
     * getUserIds, OPERATOR_SELF_JOB is handled here with the job scope rules, and other include
     * types give no rows.
     */
    private List<RequestListSuperviseSettingEntity> getCreator(WfpExtendOperatorSetEntity setEntity, Long creator) {
        OperatorSetEntity targetId = setEntity.getTargetId();
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        OperatorIncludeType includeType = targetId.getIncludeType();
        switch (includeType) {
            case OPERATOR:
            case OPERATOR_MANAGER:
            case OPERATOR_ALL_MANAGER:
            case OPERATOR_OTHER_MANAGER:
            case OPERATOR_SUB:
            case OPERATOR_SELF_SUBCOMPANY:
            case OPERATOR_SELF_DEPARTMENT:
            case OPERATOR_MANAGER_DEPARTMENT:
                resList.addAll(getOperatorList(targetId, getUserIds(targetId, creator), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            // The creator's jobs and department feed getJobUser, which applies the setting's
            // objLevel; OPERATOR_SELF_JOB in getUserIds instead returns every holder of the
            // creator's single job.
            case OPERATOR_SELF_JOB:
                resList.addAll(getOperatorList(targetId, getJobUser(OrgUtil.getUserJob(creator.longValue()), OrgUtil.getUser(creator.longValue()).getDepartMentId(), targetId, false), null, null, OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType()));
                break;
            default:
                break;
        }
        return resList;
    }

    /**
     * 获取岗位人员
     *
     * @param userJob
     * @param objectId
     * @param targetId
     * @return
     */
    private List<Long> getJobUser(List<WeaJob> userJob, Long objectId, OperatorSetEntity targetId, boolean isPartJob) {
        // Returns the ids of job holders inside the scope that the setting's objLevel sets around
        // objectId. The holders are gathered once by collectJobUsers; the department and
        // subcompany cases then keep only holders found among the users of the chosen units,
        // through getDeptUserInJob or getCompanyUserInJob. An objLevel outside these cases gives
        // an empty list.
        OperatorObjLevelType objLevelType = targetId.getObjLevel();
        List<WeaUser> jobUser = collectJobUsers(userJob, isPartJob);
        List<WeaUser> userList = new ArrayList<>();
        // 根据设置获取人员
        switch (objLevelType) {
            case HEADQUARTERS:
                userList = jobUser;
                break;
            // For these department levels, the include type may add the getBeLongDeps departments
            // or all superior departments; the starting department is always in the set.
            case CREATOR_DEPARTMENT:
            case SELECT_DEPARTMENT:
                // 查询部门及包含部门
                OperatorIncludeType include = targetId.getIncludeType();
                List<Long> deptIds = new ArrayList<>();
                deptIds.add(objectId);
                switch (include) {
                    case SELF_SUB_DEPARTMENT:
                        List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(objectId);
                        deptIds.addAll(beLongDeps.stream()
                                .map(WeaDepartMent::getDepartMentId)
                                .collect(Collectors.toList()));
                        break;
                    case SELF_UP_DEPARTMENT:
                        List<WeaDepartMent> superDep = OrgConfig.getDepService().getAllSuperDep(objectId);
                        deptIds.addAll(superDep.stream()
                                .map(WeaDepartMent::getDepartMentId)
                                .collect(Collectors.toList()));
                        break;
                    default:
                        break;
                }
                userList = getDeptUserInJob(jobUser, deptIds, targetId, userJob, isPartJob);
                break;
            // objectId is first looked up as a subcompany and its id is the start; the include
            // type may add the getSubIncludes or getSuperSubs subcompanies.
            case SELECT_SUBCOMPANY:
            case CREATOR_SUBCOMPANY:
                // 查询分部及包含分部
                OperatorIncludeType includeType = targetId.getIncludeType();
                List<Long> companyIds = new ArrayList<>();
                long subCompanyId = OrgConfig.getSubCompService().getSubCompById(objectId).getSubCompanyId();
                companyIds.add(subCompanyId);
                switch (includeType) {
                    case SELF_SUB_SUBCOMPANY:
                        companyIds.addAll(OrgConfig.getSubCompService().getSubIncludes(subCompanyId, user.getTenantKey()).stream()
                                .map(WeaSubCompany::getSubCompanyId)
                                .collect(Collectors.toList()));
                        break;
                    case SELF_UP_SUBCOMPANY:
                        companyIds.addAll(OrgConfig.getSubCompService().getSuperSubs(subCompanyId, user.getTenantKey()).stream()
                                .map(WeaSubCompany::getSubCompanyId)
                                .collect(Collectors.toList()));
                        break;
                    default:
                        break;
                }
                userList = getCompanyUserInJob(jobUser, companyIds, targetId, userJob, isPartJob);
                break;
            case SELF_DEPARTMENT:
                userList = getDeptUserInJob(jobUser, Collections.singletonList(objectId), targetId, userJob, isPartJob);
                break;
            // Only the departments from getBeLongDeps, or in the next case from getAllSuperDep,
            // are searched, and objectId itself is not added, whereas the SELF_SUB_SUBCOMPANY and
            // SELF_UP_SUBCOMPANY cases below add objectId to their lists.
            case SELF_SUB_DEPARTMENT:
                List<WeaDepartMent> beLongDeps = OrgConfig.getDepService().getBeLongDeps(objectId);
                userList = getDeptUserInJob(jobUser, beLongDeps.stream()
                        .map(WeaDepartMent::getDepartMentId)
                        .collect(Collectors.toList()), targetId, userJob, isPartJob);
                break;
            case SELF_UP_DEPARTMENT:
                List<WeaDepartMent> superDep = OrgConfig.getDepService().getAllSuperDep(objectId);
                userList = getDeptUserInJob(jobUser, superDep.stream()
                        .map(WeaDepartMent::getDepartMentId)
                        .collect(Collectors.toList()), targetId, userJob, isPartJob);
                break;
            case SELF_SUBCOMPANY:
                userList = getCompanyUserInJob(jobUser, Collections.singletonList(objectId), targetId, userJob, isPartJob);
                break;
            case SELF_SUB_SUBCOMPANY:
                List<Long> subCompany = OrgConfig.getSubCompService().getSubIncludes(objectId, user.getTenantKey())
                        .stream()
                        .map(WeaSubCompany::getSubCompanyId)
                        .collect(Collectors.toList());
                subCompany.add(objectId);
                userList = getCompanyUserInJob(jobUser, subCompany, targetId, userJob, isPartJob);
                break;
            case SELF_UP_SUBCOMPANY:
                List<Long> supCompany = OrgConfig.getSubCompService().getSuperSubs(objectId, user.getTenantKey())
                        .stream()
                        .map(WeaSubCompany::getSubCompanyId)
                        .collect(Collectors.toList());
                supCompany.add(objectId);
                userList = getCompanyUserInJob(jobUser, supCompany, targetId, userJob, isPartJob);
                break;
            default:
                break;
        }
        return userList.stream().map(WeaUser::getUserId).collect(Collectors.toList());
    }

    /**
     * The users holding any of the jobs: their part-time posts, and their main posts too unless
     * only part-time posts are asked for.
     */
    private List<WeaUser> collectJobUsers(List<WeaJob> userJob, boolean isPartJob) {
        List<WeaUser> jobUser = new ArrayList<>();
        for (WeaJob weaJob : userJob) {
            List<WeaUser> jobUsers = new ArrayList<>();
            // For part-time only, each job contributes its part-time holders; otherwise main and
            // part-time holders are merged and deduplicated by user id, and the TreeSet also sorts
            // them by id.
            if (isPartJob) {
                jobUsers = OrgConfig.getJobService().getJobUsers(weaJob.getJobId(), true, user.getTenantKey());
            } else {
                // 查询主岗位信息
                jobUsers = OrgConfig.getJobService().getJobUsers(weaJob.getJobId());
                // 查询兼职岗位信息
                jobUsers.addAll(OrgConfig.getJobService().getJobUsers(weaJob.getJobId(), true, user.getTenantKey()));
                // 去重
                jobUsers = jobUsers.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(WeaUser::getUserId))), ArrayList::new));
            }
            // Holders are deduplicated only within one job, so a user holding two of the jobs
            // appears twice.
            jobUser.addAll(jobUsers);
        }
        return jobUser;
    }

    /**
     * 根据包含范围获取所有人员信息
     *
     * @param jobUser
     * @param companyIds
     * @param targetId
     * @return
     */
    private List<WeaUser> getCompanyUserInJob(List<WeaUser> jobUser, List<Long> companyIds, OperatorSetEntity targetId, List<WeaJob> userJob, boolean isPartTimeJob) {
        // Collects the users of each non-null subcompany id who hold one of the jobs. With a
        // virtualId above 1, the job service is asked per job and subcompany; otherwise all users
        // of the subcompany are listed and kept only if their id is among jobUser. Users are
        // looked up again by id and may repeat across subcompanies.
        List<WeaUser> userList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(companyIds)) {
            for (Long companyId : companyIds) {
                if (companyId != null) {
                    List<Long> companyUserIds = new ArrayList<>();

                    if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                        for (WeaJob weaJob : userJob) {
                            List<WeaUser> jobUsersBySubcompany = OrgConfig.getJobService().getJobUsersBySubcompany(weaJob.getJobId(), String.valueOf(companyId), isPartTimeJob, targetId.getTenantKey(), targetId.getVirtualId());
                            companyUserIds.addAll(jobUsersBySubcompany.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                    } else {
                        List<WeaUser> companyUsers = OrgConfig.getSubCompService().getUserSubs(companyId.longValue(), targetId.getTenantKey());
                        companyUserIds = companyUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                    }
                    List<Long> jobUserIds = jobUser.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                    for (Long companyUserId : companyUserIds) {
                        // The virtualId test lets every user pass on that path, since those users
                        // already come from a job-scoped lookup.
                        if (jobUserIds.contains(companyUserId) || (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1)) {
                            userList.add(OrgUtil.getUser(companyUserId.longValue()));
                        }
                    }
                }
            }
        }
        return userList;
    }

    /**
     * 根据包含范围获取所有人员列表
     *
     * @param jobUser
     * @param departMentIds
     * @param targetId
     * @return
     */
    private List<WeaUser> getDeptUserInJob(List<WeaUser> jobUser, List<Long> departMentIds, OperatorSetEntity targetId, List<WeaJob> userJob, boolean isPartJob) {
        // Same scheme as getCompanyUserInJob, but for departments: with a virtualId above 1 the
        // job service lists job holders per department and all are kept; otherwise the
        // department's users are kept only when they appear in jobUser. The WeaUser objects are
        // added as returned, and a null user list counts as empty.
        List<WeaUser> userList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(departMentIds)) {
            for (Long departMentId : departMentIds) {
                if (departMentId != null) {
                    List<WeaUser> depUsers = new ArrayList<>();

                    if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                        for (WeaJob weaJob : userJob) {
                            depUsers.addAll(OrgConfig.getJobService().getJobUsersByDepartment(weaJob.getJobId(), String.valueOf(departMentId), isPartJob, targetId.getTenantKey(), targetId.getVirtualId()));
                        }
                    } else {
                        depUsers = OrgConfig.getDepService().getDepUsers(departMentId);
                    }
                    List<Long> jobUserIds = jobUser.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                    for (WeaUser depUser : Optional.ofNullable(depUsers).orElse(new ArrayList<>())) {
                        if (jobUserIds.contains(depUser.getUserId()) || (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1)) {
                            userList.add(depUser);
                        }
                    }
                }
            }
        }
        return userList;
    }


    /**
     * 构建督办设置数据
     *
     * @param targetId
     * @param targetIds
     * @param deptType
     * @param subComType
     * @param operatorType
     * @return
     */
    private List<RequestListSuperviseSettingEntity> getOperatorList(OperatorSetEntity targetId, List<Long> targetIds, Integer deptType, Integer subComType, String operatorType) {
        // Turns ids into rows of one target type that all share the setting's levels and the given
        // include values; null or empty ids give an immutable empty list. Missing levels fall back
        // to the tenant's allowed range, and rows take workflowId from this command, whereas
        // buildTargetList takes it from the setting.
        if (CollectionUtils.isEmpty(targetIds)) {
            return Collections.emptyList();
        }
        UserService userService = OrgConfig.getUserService();
        final int minLevel = userService.getAllowMinLevel(user.getTenantKey());
        final int maxLevel = userService.getAllowMaxLevel(user.getTenantKey());
        List<RequestListSuperviseSettingEntity> resList = new ArrayList<>();
        for (Long target : targetIds) {
            // This constructor takes no row id or timestamps; execute sets the update time before
            // the insert.
            resList.add(new RequestListSuperviseSettingEntity(requestId,
                    workflowId, Integer.valueOf(operatorType), target,
                    targetId.getMinLevel() == null ? minLevel : targetId.getMinLevel(),
                    targetId.getMaxLevel() == null ? maxLevel : targetId.getMaxLevel(),
                    deptType, subComType, targetId.getCreator(), runUser.getTenantKey(), ModuleUtil.getModule()));
        }
        return resList;
    }

    /**
     * 获取人员id
     *
     * @param targetId
     * @param creator
     * @return
     */
    private List<Long> getUserIds(OperatorSetEntity targetId, Long creator) {
        // Widens one user id by the setting's include type into the user ids it stands for. The id
        // is the creator in getCreator, a node user in getNodeOperator and a field value in
        // setHrmList. Each case with a virtualId above 1 uses the virtualId variant of the same
        // lookup, and types that are not listed give an empty list.
        UserService userService = OrgConfig.getUserService();
        OperatorIncludeType includeType = targetId.getIncludeType();
        switch (includeType) {
            case EBUILDER_SELF:
            case OPERATOR:
                return Collections.singletonList(creator);
            // objectId is read as the number of levels to walk up. Example: objectId 2 gives the
            // manager's manager, or 0 when a lookup yields no id.
            case OPERATOR_MANAGER:
                return Collections.singletonList(getManagerByLevel(targetId.getObjectId(), creator, targetId));
            case OPERATOR_ALL_MANAGER:
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    return userService.getAllManager(creator, targetId.getVirtualId());
                } else {
                    return userService.getAllManager(creator);
                }

            case OPERATOR_OTHER_MANAGER:
                return userService.getOtherManagers(creator).stream().map(WeaUser::getUserId).collect(Collectors.toList());
            // Without a virtualId, subordinates are fetched through WflHrCommonUtil with the flags
            // set in the SubordinateAcquireEntity.
            case OPERATOR_SUB:
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    return userService.getAllBeLongUserList(creator, targetId.getVirtualId());
                } else {
                    SubordinateAcquireEntity subordinateAcquireEntity = new SubordinateAcquireEntity(true, SubordinateTypeEnum.DIRECT_SUBORDINATES, false, false);
                    return WflHrCommonUtil.getUserAllSubordinateIds(OrgUtil.getUser(creator), subordinateAcquireEntity);
                }
            // The virtualId path passes the setting's level range to the lookup; the plain path
            // lists every user of the subcompany without a level filter.
            case OPERATOR_SELF_SUBCOMPANY:
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    long companyId = userService.getUserSubCompany(creator, targetId.getVirtualId()).getSubCompanyId();
                    return OrgConfig.getSubCompService().getUserSubs(Collections.singletonList(companyId), targetId.getTenantKey(), targetId.getMinLevel(), targetId.getMaxLevel(), targetId.getVirtualId());
                } else {
                    long companyId = OrgUtil.getUserSubCompany(creator).getSubCompanyId();
                    return OrgConfig.getSubCompService().getUserSubs(companyId, targetId.getTenantKey()).stream().map(WeaUser::getUserId).collect(Collectors.toList());
                }

            // As for subcompanies: only the virtualId path applies the setting's level range,
            // while the plain path returns all users of the user's department.
            case OPERATOR_SELF_DEPARTMENT:
                WeaUser createUser = OrgUtil.getUser(creator);
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    Long departmentId = userService.getUserDepartMent(createUser.getUserId(), createUser.getTenantKey(), targetId.getVirtualId()).getDepartMentId();
                    return OrgConfig.getDepService().getDepUserIdList(Collections.singletonList(departmentId), createUser.getTenantKey(), targetId.getMinLevel(), targetId.getMaxLevel(), targetId.getVirtualId());
                } else {
                    Long departmentId = createUser.getDepartMentId();
                    return OrgConfig.getDepService().getDepUserIdList(departmentId, createUser.getTenantKey());
                }
            // Uses the users of the department above the user's department; when there is no
            // superior department the result is empty.
            case OPERATOR_MANAGER_DEPARTMENT:
                WeaUser creater = OrgUtil.getUser(creator);
                if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                    long deptId = userService.getUserDepartMent(creater.getUserId(), creater.getTenantKey(), targetId.getVirtualId()).getDepartMentId();
                    WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(deptId);
                    if (superDep == null) {
                        return Collections.emptyList();
                    }
                    return OrgConfig.getDepService().getDepUserIdList(Collections.singletonList(superDep.getDepartMentId()), user.getTenantKey(), targetId.getMinLevel(), targetId.getMaxLevel(), targetId.getVirtualId());
                } else {
                    WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(creater.getDepartMentId());
                    if (superDep == null) {
                        return Collections.emptyList();
                    }
                    return OrgConfig.getDepService().getDepUserIdList(superDep.getDepartMentId(), user.getTenantKey());
                }
            // Returns every holder of the user's job through the one-argument getJobUsers that
            // collectJobUsers uses for main posts, with no scope filter.
            case OPERATOR_SELF_JOB:
                return OrgConfig.getJobService().getJobUsers(userService.getUserJob(creator.longValue()).getJobId()).stream().map(WeaUser::getUserId).collect(Collectors.toList());
            // For chosen-node settings the objLevel decides the relation: the user, the
            // first-level manager, other or all managers, assistants, or the getCoOperator result
            // for the user's department or subcompany.
            case NODE_OPERATOR_CHOSE_NODE:
                OperatorObjLevelType objLevel = targetId.getObjLevel();
                switch (objLevel) {
                    case NODE_SELF:
                        return Collections.singletonList(creator);
                    case NODE_MANAGER:
                        return Collections.singletonList(getManagerByLevel(1L, creator, targetId));
                    case NODE_OTHER_MANAGER:
                        return userService.getOtherManagers(creator).stream().map(WeaUser::getUserId).collect(Collectors.toList());
                    case NODE_ALL_MANAGER:
                        if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                            return userService.getAllManager(creator, targetId.getVirtualId());
                        } else {
                            return userService.getAllManager(creator);
                        }
                    case NODE_ASSISTANT:
                        return Optional.ofNullable(
                                userService.getAssistantByEmpIds(Collections.singletonList(creator), targetId.getTenantKey()))
                                .orElse(new ArrayList<>())
                                .stream()
                                .map(WeaUser::getUserId)
                                .collect(Collectors.toList());
                    // Each co-operator case returns a single id; getCoOperator is called with a
                    // department id in one case and with a subcompany id in the other.
                    case NODE_DEPT_COOPERATOR:
                        WeaUser creatorUser = userService.getUserById(creator);
                        return Collections.singletonList(OrgConfig.getDepService().getCoOperator(creatorUser.getDepartMentId()));
                    case NODE_SUB_COOPERATOR:
                        WeaSubCompany userSubCompany = userService.getUserSubCompany(creator.longValue());
                        return Collections.singletonList(OrgConfig.getDepService().getCoOperator(userSubCompany.getSubCompanyId()));
                    default:
                        return Collections.emptyList();
                }
            // FIELD_OPERATOR_MANAGER always walks up exactly one level.
            case FIELD_OPERATOR_MANAGER:
                return Collections.singletonList(getManagerByLevel(1L, creator, targetId));
            default:
                break;
        }
        return Collections.emptyList();
    }

    /**
     * 构建部门包含信息
     *
     * @param targetId
     * @param deptId
     * @return
     */
    private List<Long> getDeptIds(OperatorSetEntity targetId, Long deptId) {
        // Returns deptId followed by the departments the include type adds: none for
        // SELF_DEPARTMENT and unmatched types, the getBeLongDeps result for SELF_SUB_DEPARTMENT,
        // or all superior departments for SELF_UP_DEPARTMENT. Example: if getBeLongDeps(10)
        // returns 11 and 12, SELF_SUB_DEPARTMENT gives [10, 11, 12].
        List<Long> resList = new ArrayList<>();

        OperatorIncludeType includeType = targetId.getIncludeType();
        resList.add(deptId);

        switch (includeType) {
            case SELF_DEPARTMENT:
                return resList;
            case SELF_SUB_DEPARTMENT:
                resList.addAll(OrgConfig.getDepService().getBeLongDeps(deptId).stream()
                        .map(WeaDepartMent::getDepartMentId)
                        .collect(Collectors.toList()));
                break;
            case SELF_UP_DEPARTMENT:
                resList.addAll(OrgConfig.getDepService().getAllSuperDep(deptId).stream()
                        .map(WeaDepartMent::getDepartMentId)
                        .collect(Collectors.toList()));
                break;
            default:
                break;
        }
        return resList;
    }

    /**
     * 获取公司id信息
     *
     * @param targetId
     * @param subCompanyId
     * @return
     */
    private List<Long> getSubCompanyIds(OperatorSetEntity targetId, Long subCompanyId) {
        // Same shape as getDeptIds for subcompanies: subCompanyId first, then the getSubIncludes
        // result for SELF_SUB_SUBCOMPANY or the getSuperSubs result for SELF_UP_SUBCOMPANY, both
        // read with the command user's tenant.
        List<Long> resList = new ArrayList<>();
        resList.add(subCompanyId);
        OperatorIncludeType includeType = targetId.getIncludeType();
        switch (includeType) {
            case SELF_SUBCOMPANY:
                return resList;
            case SELF_SUB_SUBCOMPANY:
                resList.addAll(OrgConfig.getSubCompService().getSubIncludes(subCompanyId.longValue(), user.getTenantKey()).stream()
                        .map(WeaSubCompany::getSubCompanyId)
                        .collect(Collectors.toList()));
                break;
            case SELF_UP_SUBCOMPANY:
                resList.addAll(OrgConfig.getSubCompService().getSuperSubs(subCompanyId.longValue(), user.getTenantKey()).stream()
                        .map(WeaSubCompany::getSubCompanyId)
                        .collect(Collectors.toList()));
                break;
            default:
                break;
        }
        return resList;
    }

    /**
     * 根据汇报层数获取汇报对象
     *
     * @param level
     * @param userId
     * @return
     */
    private Long getManagerByLevel(Long level, Long userId, OperatorSetEntity targetId) {
        // Follows the manager link level times starting from userId and returns the id reached.
        // Example: level 2 from user A, whose manager is B, whose manager is C, returns C. A null
        // id at any step returns 0, a level of 0 or less returns userId unchanged, and the
        // getManager variant that takes the virtualId is used when virtualId is above 1.
        long currentLevel = 1L;
        while (currentLevel <= level) {
            if (userId == null) {
                return 0L;
            }

            WeaUser manager;
            if (targetId.getVirtualId() != 0L && targetId.getVirtualId() > 1) {
                manager = OrgConfig.getUserService().getManager(userId, targetId.getVirtualId());
            } else {
                manager = OrgConfig.getUserService().getManager(userId);
            }
            // A missing manager is replaced by an empty WeaUser, so the id it yields, not the
            // manager object, decides whether the next step returns 0.
            userId = Optional.ofNullable(manager)
                    .orElse(new WeaUser())
                    .getUserId();
            currentLevel++;
        }
        return userId == null ? 0L : userId;
    }


}
