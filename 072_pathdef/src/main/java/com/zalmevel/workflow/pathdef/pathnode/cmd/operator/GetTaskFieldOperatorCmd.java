/*
 * Resolves the operators of a workflow node whose operator setting points at a detail-table field
 * that holds task ids, and explains the result when it is empty or has no on-the-job person.
 * execute reads that field's values from the form data and maps each row's tasks to people chosen
 * by objLevel: creators, owners, sharers or role members. It then widens them by includeType (the
 * people themselves, their managers, or everyone in their department or subcompany within a level
 * range) and appends one OperatorInfoEntity per person to operatorSet, tagged with the row id. The
 * intermediate lists travel in a string-keyed otherInfo map, which getErrorMessageContent and the
 * include-type helpers read to build an OperatorErrorEntity stored back on operatorSet.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpTaskFieldOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns the resolved operators and also writes them, plus any error entity, into
 * the operatorSet it was given.
 */
public class GetTaskFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

    /**
     * Per-instance logger; only getErrorMessageContent writes to it, for exceptions it catches.
     */
    Logger logger = LoggerFactory.getLogger(GetTaskFieldOperatorCmd.class);

    /**
     * Node operator setting. It supplies objectId, objLevel, includeType, levelObj, virtualId, the
     * min/max level and the tenant key, and it receives the OperatorInfoEntity items and the error
     * entity built here.
     */
    protected OperatorSetEntity operatorSet;

    protected OperatorItemType operatorItemType;

    // 表单数据
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    protected RequestRuntimeDataEntity requestInfo;

    /**
     * Task lookups used below: creator, owner, sharers, role members by role id, and the tenant's
     * role names.
     */
    @Autowired
    protected WfpTaskFieldOperatorUtil wfpTaskFieldOperatorUtil;

    /**
     * Only stores the inputs; every lookup happens in execute. user is not declared here, so it is
     * the field inherited from the command base class.
     */
    public GetTaskFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext,
                                   RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        // Collects intermediate lists under fixed string keys; the keys read by
        // getErrorMessageContent and its helpers must match the ones put here.
        Map<String, Object> otherInfo = new HashMap<>();
        // Becomes true once any resolved operator has the on-the-job status. It stays false when
        // nobody was found or nobody is on the job, and that sends the method down the error path.
        boolean errorKey = false;
        //节点设置的明细表为空，直接返回空。人员范围没有值。
        if (requestContext == null) {
            return new ArrayList<>();
        }
        // 本明细表明细数据
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        // Only the values of the field named by operatorSet.getObjectId() are used; other fields
        // in the form data are ignored.
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        // 存储选择的这个明细域 的所有任务情况
        Map<Long, List<Long>> fieldValueMap = WfpOperatorUtil.getFieldValueMap(wfFieldValueEntity);

        // objHasDept and objHasSub record task users who do have a department or subcompany, so
        // the error text can list them apart from those without one. managerList keeps the
        // managers found, for the manager error text.
        List<Long> objHasDept = new ArrayList<>();
        List<Long> objHasSub = new ArrayList<>();
        List<WeaUser> managerList = new ArrayList<>();
        // Totals across all rows. With no task ids the error says the field has no value; with ids
        // but no users it names the missing kind of person.
        List<Long> taskAllIdList = new ArrayList<>();
        List<Long> taskAllUserList = new ArrayList<>();
        List<Long> taskAllExternalSharederList = new ArrayList<>();
        List<Long> allOperatorList = new ArrayList<>();

        // When the field has no rows, none of the otherInfo keys below are set, so
        // getErrorMessageContent finds taskIdList null and reports "no value".
        if (!fieldValueMap.isEmpty()) {
            //拿去所有的明细表字段的所有用户
            Set<Long> rows = fieldValueMap.keySet();
            for (Long row : rows) {
                List<Long> taskIdList = fieldValueMap.get(row);
                // A row with an empty task list adds nothing and produces no operator.
                if (!taskIdList.isEmpty()) {
                    taskAllIdList.addAll(taskIdList);
                    // 设置了获取指定数据的人员
                    OperatorObjLevelType objLevel = operatorSet.getObjLevel();

                    // Per-row lists are rebuilt for each row so that operators can be tagged with
                    // their row. Internal users and external sharers are kept apart because only
                    // TASK_SELF turns external sharers into operators.
                    List<Long> taskUserList = new ArrayList<>();
                    List<Long> taskExternalSharederList = new ArrayList<>();
                    // 将办理人相关的人员添加到 集合
                    UserService userService = OrgConfig.getUserService();
                    // Each task adds its people in task order. The same person can appear several
                    // times, and this method never removes duplicates.
                    for (long taskid : taskIdList) {
                        // objLevel values other than the four cases below add no one.
                        switch (objLevel) {
                            case TASK_CREATOR:
                                // 获取当前任务的创建者
                                long taskCreator = wfpTaskFieldOperatorUtil.getTaskCreator(taskid);
                                // An id of zero or less means no creator and is skipped; the owner
                                // case below does the same.
                                if (taskCreator > 0) {
                                    taskUserList.add(taskCreator);
                                }
                                break;
                            case TASK_OWNER:
                                // 获取当前任务的办理人
                                long taskOwner = wfpTaskFieldOperatorUtil.getTaskOwner(taskid);
                                if (taskOwner > 0) {
                                    taskUserList.add(taskOwner);
                                }
                                break;
                            case TASK_SHAREDER:
                                //共享人
                                Map<String,List<Long>> taskShareder = wfpTaskFieldOperatorUtil.getTaskShareder(taskid,operatorSet.getTenantKey());
                                // Sharers come back split under the keys "inner" and "external",
                                // and either list may be absent or empty.
                                if (taskShareder != null && !taskShareder.isEmpty()){
                                    List<Long> inner = taskShareder.get("inner");
                                    List<Long> external = taskShareder.get("external");
                                    if (inner != null && !inner.isEmpty()){
                                        taskUserList.addAll(inner);
                                    }
                                    if (external != null && !external.isEmpty()){
                                        taskExternalSharederList.addAll(external);
                                    }
                                }
                                break;
                            case TASK_ROLE:
                                // 获取当前任务所属流程角色中的人员，是动态的
                                // 首先获取当前节点选择的流程角色。
                                long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());
                                // levelObj holds the chosen role id. Without a positive id,
                                // TASK_ROLE yields no users for any task.
                                if (levelObj > 0) {
                                    List<Long> roleUsersById = wfpTaskFieldOperatorUtil.getRoleUsersById(levelObj, taskid, operatorSet.getTenantKey());
                                    if (roleUsersById != null && !roleUsersById.isEmpty()) {
                                        taskUserList.addAll(roleUsersById);
                                    }
                                }
                                break;
                        }
                    }
                    // taskAllUserList later decides whether any related user existed, and the
                    // department and subcompany messages compare it against objHasDept and
                    // objHasSub.
                    taskAllUserList.addAll(taskUserList);
                    taskAllExternalSharederList.addAll(taskExternalSharederList);
                    OperatorIncludeType includeType = operatorSet.getIncludeType();
                    //人员范围存储集合
                    List<Long> operatorList = new ArrayList<>();
                    // Turns the row's task users into the actual operators. As with objLevel,
                    // includeType values not listed here leave operatorList empty.
                    switch (includeType) {
                        case TASK_SELF:
                            // 当前的操作人
                            operatorList.addAll(taskUserList);
                            // External sharers become operators only in this case; the other cases
                            // look up org data for internal users alone.
                            operatorList.addAll(taskExternalSharederList);
                            break;
                        case TASK_MANAGER:
                            // A user with no manager, or whose manager id is not positive, adds
                            // nothing to managerList or operatorList.
                            for (Long userId : taskUserList) {
                                long virtualId = operatorSet.getVirtualId();
                                WeaUser manager = null;
                                // A virtualId of 1 calls the overload without a virtualId
                                // argument; any other value is passed through. The department and
                                // subcompany cases use the same rule.
                                if (virtualId == 1) {
                                    manager = userService.getManager(userId);
                                } else {
                                    manager = userService.getManager(userId, virtualId);
                                }
                                if (manager != null && DataTransUtil.getLongValue(manager.getUserId()) > 0) {
                                    managerList.add(manager);
                                    operatorList.add(manager.getUserId());
                                }
                            }
                            break;
                        case TASK_DEPARTMENT:
                            // 获取办理人所属部门 的所有人。
                            List<Long> userDeptIds = new ArrayList<>();
                            DepartMentService depService = OrgConfig.getDepService();
                            // 首先要判断当前办理人中谁拥有部门信息
                            for (Long userId : taskUserList) {
                                WeaDepartMent userDepartMent = null;
                                if (operatorSet.getVirtualId() == 1) {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId, operatorSet.getTenantKey());
                                } else {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId, operatorSet.getTenantKey(), operatorSet.getVirtualId());
                                }
                                // Users with a positive department id go to objHasDept. The rest
                                // later appear in the "no department" part of the error text.
                                if (userDepartMent != null && DataTransUtil.getLongValue(userDepartMent.getDepartMentId()) > 0) {
                                    objHasDept.add(userId);
                                    userDeptIds.add(userDepartMent.getDepartMentId());
                                }
                            }
                            List<Long> depUserIdList = null;
                            // The member query is skipped when no user had a department. The min
                            // and max level bound which members are returned.
                            if (!userDeptIds.isEmpty()) {
                                depUserIdList = depService.getDepUserIdListWithPartUsers(userDeptIds, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                            }
                            if (depUserIdList != null && !depUserIdList.isEmpty()) {
                                operatorList.addAll(depUserIdList);
                            }
                            break;
                        case TASK_SUBCOMPANY:
                            // 获取办理人所属分部 的所有人。
                            List<Long> userSubIds = new ArrayList<>();
                            SubCompService subCompService = OrgConfig.getSubCompService();
                            // 首先要判断当前办理人中谁拥有分部信息
                            for (Long userId : taskUserList) {
                                WeaSubCompany userSubCompany = null;
                                if (operatorSet.getVirtualId() == 1) {
                                    userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId);
                                } else {
                                    userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId, operatorSet.getVirtualId());
                                }
                                // Same split as the department case: users with a positive
                                // subcompany id go to objHasSub, and the rest count as having
                                // none.
                                if (userSubCompany != null && DataTransUtil.getLongValue(userSubCompany.getSubCompanyId()) > 0) {
                                    objHasSub.add(userId);
                                    userSubIds.add(userSubCompany.getSubCompanyId());
                                }
                            }
                            List<Long> userBySubs = null;
                            if (!userSubIds.isEmpty()) {
                                // Queried only when at least one subcompany id was found, bounded
                                // by the same min and max level.
                                userBySubs = subCompService.getUserSubsWithPartUsers(userSubIds, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                            }
                            if (userBySubs != null && !userBySubs.isEmpty()) {
                                operatorList.addAll(userBySubs);
                            }
                            break;
                    }
                    // allOperatorList is reused by the TASK_SELF error message to name the people
                    // found.
                    allOperatorList.addAll(operatorList);
                    // 将这些人员加入操作人集合
                    for (Long operator : operatorList) {
                        // Each id in operatorList creates its own OperatorInfoEntity, even if the
                        // same id was already added for another task or row.
                        WeaUser userById = userService.getUserById(operator);
                        // The expression parses as (errorKey || status check) ? true : false, so
                        // once the flag is true it stays true. For example, statuses of left, on
                        // the job and left give true.
                        errorKey = errorKey || userById.getStatus() == WeaUserStatus.ONTHEJOB ? true : false;
                        OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(operator, UserType.USER, operatorSet);
                        // Tags the entity with the detail row id its task came from.
                        operatorInfoEntity.setDetailId(row);
                        // Appends to operatorSet's own list, so the results are visible through
                        // operatorSet as well as through the return value.
                        operatorSet.getOperatorInfos().add(operatorInfoEntity);
                    }
                }
            }
            // These four keys are stored only when the field had rows.
            otherInfo.put("taskIdList", taskAllIdList);
            otherInfo.put("taskUserList", taskAllUserList);
            otherInfo.put("taskExternalSharederList", taskAllExternalSharederList);
            otherInfo.put("operatorList", allOperatorList);
        }
        //设置签字分组
        WfpOperatorUtil.setDetailSignGroup(operatorSet);

        // The returned list is a new list. Later changes to operatorSet's list do not show in it,
        // but the entity objects are shared.
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>(operatorSet.getOperatorInfos());
        // 没有操作人或操作人中没有在职人员时，记录错误信息
        if (operatorSet.getOperatorInfos().isEmpty() || !errorKey) {
            // These three keys are added only on this path, just before the helpers that read
            // them.
            otherInfo.put("objHasDept", objHasDept);
            otherInfo.put("objHasSub", objHasSub);
            otherInfo.put("managerList", managerList);
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorInfoEntityList;
    }

    /**
     * @param objectId   主体id，角色的话就是角色id
     * @param objLevel   大的阀门，即 主体类型
     * @param operatorSet
     */
    public void hasNoObjLevelUserMessageContent(OperatorErrorEntity operatorErrorEntity, long objectId, OperatorSetEntity operatorSet, OperatorObjLevelType objLevel, String fieldShowName) {
        // Adds one detail saying that the field's tasks had no person of the chosen kind. levelObj
        // gets that kind's name, objectName gets the field name, and the after-tip gets the "no
        // value" label.
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");

        String objectName = "";
        // For TASK_ROLE, objectId (the role id parsed from levelObj) is looked up in the tenant's
        // full role map. Every other level uses its localized label, with its description as the
        // fallback.
        if (objLevel == OperatorObjLevelType.TASK_ROLE) {
            // 角色的获取要另外处理
            Map<Long, String> allRoles = wfpTaskFieldOperatorUtil.getAllRoles(operatorSet.getTenantKey());
            objectName = DataTransUtil.null2String(allRoles.get(objectId));
        } else {
            objectName = SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc());
        }

        operatorErrorEntityDetail.setLevelObj(objectName);
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);

        // Appends to the caller's entity, which gathers all details for this setting.
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * @param operatorErrorEntity
     * @param otherInfo
     * @param objLevel
     * @param includeType
     * @param fieldShowName       当前明细表字段名称
     */
    public void hasObjLevelUserMessageContent(OperatorErrorEntity operatorErrorEntity, Map<String, Object> otherInfo, OperatorSetEntity operatorSet, OperatorObjLevelType objLevel, OperatorIncludeType includeType, String fieldShowName, String virtualName) {
        // Reads the lists that execute stored under the keys "operatorList" and "managerList".
        List<Long> operatorList = (List<Long>) otherInfo.get("operatorList");
        List<WeaUser> managerList = (List<WeaUser>) otherInfo.get("managerList");

        // The parsed levelObj is used only as the role id for TASK_ROLE names.
        long objectId = DataTransUtil.getLongValue(operatorSet.getLevelObj());
        String objectName = "";
        if (objLevel == OperatorObjLevelType.TASK_ROLE) {
            // 角色的获取要另外处理
            Map<Long, String> allRoles = wfpTaskFieldOperatorUtil.getAllRoles(operatorSet.getTenantKey());
            objectName = DataTransUtil.null2String(allRoles.get(objectId));
        } else {
            objectName = SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc());
        }

        UserService userService = OrgConfig.getUserService();

        // Dispatches by include type. Any type not listed here adds no detail.
        switch (includeType) {
            case TASK_SELF:
                getTaskSelfErrorMessage(operatorErrorEntity, userService, operatorList, objectName, fieldShowName, includeType);
                break;
            case TASK_MANAGER:
                getTaskManagerErrorMessage(operatorErrorEntity, managerList, includeType, fieldShowName, objectName, virtualName);
                break;
            case TASK_DEPARTMENT:
            case TASK_SUBCOMPANY:
                getTaskDeptAndSubErrorMessage(operatorErrorEntity, otherInfo, includeType, userService, fieldShowName, objectName, virtualName);
                break;
        }
    }

    /**
     * @param operatorErrorEntity
     * @param userService
     * @param operatorList        操作人
     * @param objectName          操作对象
     * @param fieldShowName       明细表
     * @param includeType         范围类型
     */
    public void getTaskSelfErrorMessage(OperatorErrorEntity operatorErrorEntity, UserService userService, List<Long> operatorList, String objectName, String fieldShowName, OperatorIncludeType includeType) {
        // Loads the operators that were found, so that their names can be listed under the "no
        // longer employed" tip.
        List<WeaUser> userListByIds = userService.getUserListByIds(operatorList);
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
        // For example, an objLevel name "Owner" with include label "Self" becomes "Owner(Self)".
        objectName = String.format("%s(%s)", objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
        StringBuilder sb = new StringBuilder();
        String separator = "";
        // Lists at most ten names. The bound i <= 10 reaches index 10 only when there are more
        // than ten users; there it writes a space and the "etc." label, then stops. With 12 users
        // it writes names 0 to 9 and then " etc."; with exactly 10 users no suffix is written.
        for (int i = 0; i < userListByIds.size() && i <= 10; i++) {
            WeaUser user = userListByIds.get(i);
            if (i == 10) {
                sb.append(" ").append(SystemEnv.getHtmlLabelName(68898L, "等"));
                break;
            }
            sb.append(separator).append(user.getUserName());
            separator = ",";
        }
        // Gives, for example, "Owner(Self) Ann,Bob".
        objectName = String.format("%s %s", objectName, sb);

        operatorErrorEntityDetail.setLevelObj(objectName);
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);

        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * @param operatorErrorEntity
     * @param managerList
     * @param includeType
     * @param fieldShowName       当前明细表字段名称
     * @param objectName          主体名称
     */
    public void getTaskManagerErrorMessage(OperatorErrorEntity operatorErrorEntity, List<WeaUser> managerList, OperatorIncludeType includeType, String fieldShowName, String objectName, String virtualName) {
        // Builds one detail whose tip depends on whether any managers were found.
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109442L, "无直接上级");
        // virtualName is appended without a separator. getErrorMessageContent always passes an
        // empty one, so this branch does not fire on that path.
        if (virtualName != null && !"".equals(virtualName)) {
            objectName = String.format("%s%s", objectName, virtualName);
        }
        // With managers, the text becomes for example "Owner(Manager) Ann,Bob", listing all names
        // with no cap, and the tip switches from "no direct superior" to "no longer employed".
        // Without managers, only the objLevel name and the "no direct superior" tip remain.
        if (managerList != null && !managerList.isEmpty()) {
            objectName = String.format("%s(%s)", objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
            objectName = String.format("%s %s", objectName, StringUtils.join(managerList.stream().map(WeaUser::getUserName).collect(Collectors.toList()), ","));
            AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
        }
        operatorErrorEntityDetail.setLevelObj(objectName);
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);

        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * @param operatorErrorEntity
     * @param otherInfo
     * @param includeType
     * @param userService         用户接口类
     * @param fieldShowName       当前明细表字段名称
     * @param objectName          主体名称
     */
    public void getTaskDeptAndSubErrorMessage(OperatorErrorEntity operatorErrorEntity, Map<String, Object> otherInfo, OperatorIncludeType includeType,
                                              UserService userService, String fieldShowName, String objectName, String virtualName) {
        // hasObj is the list of task users who did have a department, or a subcompany, as recorded
        // by execute.
        List<Long> hasObj = null;
        if (includeType == OperatorIncludeType.TASK_DEPARTMENT) {
            hasObj = (List<Long>) otherInfo.get("objHasDept");
        } else if (includeType == OperatorIncludeType.TASK_SUBCOMPANY) {
            hasObj = (List<Long>) otherInfo.get("objHasSub");
        }
        List<Long> noObjUsers = new ArrayList<>();

        // Users in taskUserList but not in hasObj lacked the unit. A user who appears several
        // times in taskUserList appears as often here.
        for (long operateid : (List<Long>) otherInfo.get("taskUserList")) {
            if (!hasObj.contains(operateid)) {
                noObjUsers.add(operateid);
            }
        }
        //id详情
        int i = 0;
        int noObjSize = noObjUsers.size();
        int hasObjSize = hasObj.size();
        String separator = "";
        // Shared prefix, for example "Tasks (Owner)(Department)". Here the field name comes first,
        // unlike in the other helpers.
        objectName = String.format("%s (%s)(%s)", fieldShowName, objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
        if (virtualName != null && !"".equals(virtualName)) {
            objectName = String.format("%s%s", objectName, virtualName);
        }
        // Read once per tenant; it decides the wording of the closing tip in the second loop.
        boolean enableSecurityLevel = userService.getEnableSecurityLevel(operatorSet.getTenantKey());
        // Emits one detail per user, for at most eleven users (i from 0 to 10). The prefix goes
        // only on the first entry and a comma before each later name, so the entries read in order
        // as one list.
        for (Long noObjUser : noObjUsers) {
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(noObjUser);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            //第一个才打印前面的内容
            StringBuilder userNames = new StringBuilder((i == 0) ? objectName : "");
            userNames.append(separator).append(user.getUserName());
            separator = ",";
            //最后一个跟10个打印后缀信息
            if (i == noObjSize - 1 || i == 10) {
                if (i == 10) {
                    userNames.append(SystemEnv.getHtmlLabelName(68898L, "等"));
                }
                //判断有值跟无值
                if (includeType == OperatorIncludeType.TASK_DEPARTMENT) {
                    AfterTip = SystemEnv.getHtmlLabelName(109520L, "无所属部门");
                } else if (includeType == OperatorIncludeType.TASK_SUBCOMPANY) {
                    AfterTip = SystemEnv.getHtmlLabelName(109507L, "无所属分部");
                }

                // A trailing full-width semicolon separates this part from the list of users with
                // a unit that follows.
                if (hasObj.size() > 0) {
                    AfterTip = String.format("%s；", AfterTip);
                }
            }

            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

        // The prefix is written once for the whole message: if the first loop used it, the second
        // loop starts without it.
        if (!noObjUsers.isEmpty()) {
            objectName = "";
        }
        separator = "";
        //向下找有没有在职人员
        i = 0;
        // Same layout for users who do have the unit, closed by the "no on-the-job staff" tip. The
        // separator and counter are reset above so this list starts fresh.
        for (Long hasObjUser : hasObj) {
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(hasObjUser);
            String PreTip = "";
            String AfterTip = "";
            //第一个才打印前面的内容
            StringBuilder userNames = new StringBuilder((i == 0) ? objectName : "");
            userNames.append(separator).append(user.getUserName());
            separator = ",";
            //最后一个跟10个打印后缀信息
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            // At the eleventh entry, the name built so far, including any prefix, is replaced by
            // only the "etc." label. The include-type label is then appended after a space.
            if (i == hasObjSize - 1 || i == 10) {
                if (i == 10) {
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898L, "等"));
                }
                AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
                // With security levels enabled, the min and max level are set on the entry, and
                // the tips become the "no security level" and "on-the-job staff" labels placed
                // around them.
                if (enableSecurityLevel) {
                    operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                    operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                    PreTip = SystemEnv.getHtmlLabelName(100874L, "无安全级别");
                    AfterTip = SystemEnv.getHtmlLabelName(100875L, "的在职人员");
                }
                userNames.append(" ").append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
            }

            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }

    /**
     * Builds the error entity for this setting and stores it on operatorSet. It always returns
     * null; if an exception occurs it is only logged, and operatorSet gets no error entity.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // A missing key, when the field had no rows, is treated the same as an empty list.
            List<Long> taskIdList = (List<Long>) otherInfo.get("taskIdList");

            if (taskIdList == null || taskIdList.isEmpty()) {
                //无值的情况或者没有办理人的情况(当前明细表字段无办理人)
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");

                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);

                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                List<Long> taskUserList = (List<Long>) otherInfo.get("taskUserList");
                List<Long> taskExternalSharederList = (List<Long>) otherInfo.get("taskExternalSharederList");

                //判断有没有相关的办理人
                boolean hasobjlevelUser = taskUserList.isEmpty() && taskExternalSharederList.isEmpty() ? false : true;
                // Always empty on this path, so the virtualName suffixes in the manager,
                // department and subcompany helpers add nothing here.
                String virtualName = "";
                OperatorObjLevelType objLevel = operatorSet.getObjLevel();
                long objectId = DataTransUtil.getLongValue(operatorSet.getLevelObj());
                if (hasobjlevelUser) {
                    // 如果有含有相应条件的办理人.进一步确定所有这些范围的人中是否含有在职人员
                    OperatorIncludeType includeType = operatorSet.getIncludeType();
                    hasObjLevelUserMessageContent(operatorErrorEntity, otherInfo, operatorSet, objLevel, includeType, fieldShowName, virtualName);
                } else {
                    // 无相关办理人
                    hasNoObjLevelUserMessageContent(operatorErrorEntity, objectId, operatorSet, objLevel, fieldShowName);
                }
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // The error code is the fixed value 123, whichever branch built the details.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960L, "表单字段"));

            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }

        return null;
    }

}
