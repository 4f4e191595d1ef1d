/*
 * Resolves workflow node operators from a meeting form field. It reads meeting ids from each row
 * of the field's value and maps them to meeting creators, conveners or contacts. It then widens
 * those people to themselves, their managers, or the staff of their departments or subcompanies.
 * execute appends each operator it finds to the shared OperatorSetEntity, tagged with its row id.
 * When no operator is found, or none is on the job, execute gathers its intermediate lists into an
 * otherInfo map and calls getErrorMessageContent, which builds an OperatorErrorEntity through the
 * include-type message builders and stores it on the same operator set.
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
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMeetingFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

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
 * 会议字段处理人
 */
public class GetMeetingFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

    /**
     * Used only in getErrorMessageContent, to log exceptions that are caught there and not
     * rethrown.
     */
    Logger logger =  LoggerFactory.getLogger(GetMeetingFieldOperatorCmd.class);
    /**
     * Supplies the object id, objLevel, includeType, virtualId, security level range and tenant
     * key; execute also mutates it, appending operator infos and, on failure, setting its error
     * entity.
     */
    protected OperatorSetEntity operatorSet;
    protected OperatorItemType operatorItemType;
    /**
     * Request field values keyed by object id; execute reads only the entry for
     * operatorSet.getObjectId().
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    protected RequestRuntimeDataEntity requestInfo;
    /**
     * Injected by Spring; execute calls it in the objLevel switch to turn meeting ids into
     * creator, convener or contact user ids.
     */
    @Autowired
    protected WfpMeetingFieldOperatorUtil wfpMeetingFieldOperatorUtil;

    /**
     * The user stored here is the current user, whose id is passed to every meeting lookup in
     * execute.
     */
    public GetMeetingFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    /**
     * Returning null supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {

        // A null context yields an empty list without touching operatorSet, so no operators and no
        // error entity are produced.
        if (requestContext==null) {
            return new ArrayList<>();
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        // 1、获取字段值
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        // Becomes true once any resolved operator has status ONTHEJOB and then stays true; it
        // stays false when no operator was resolved at all.
        boolean errorKey = false;
        // Carries intermediate lists to the error builders under string keys such as
        // "operatorList", "meetingUsers" and "objHasDept".
        Map<String, Object> otherInfo = new HashMap<>();
        Map<Long, List<Long>> fieldValueMap = WfpOperatorUtil.getFieldValueMap(wfFieldValueEntity);
        // These lists accumulate across all rows, so the error builders see the totals of every
        // row rather than one row.
        List<Long> meetingIdList = new ArrayList<>();
        List<Long> objHasDept = new ArrayList<>();
        List<Long> objHasSub = new ArrayList<>();
        List<WeaUser> managerList = new ArrayList<>();
        List<Long> meetingUsers = new ArrayList<>();
        if (!fieldValueMap.isEmpty()) {
            Set<Long> rows = fieldValueMap.keySet();
            for (Long row : rows) {
                List<Long> meetingList =  fieldValueMap.get(row);
                if (!meetingList.isEmpty()) {
                    meetingIdList.addAll(meetingList);
                    // 2、根据指定人员构建处理人实体
                    OperatorObjLevelType objLevel = this.operatorSet.getObjLevel();
                    // Marks where this row's users start in the cumulative meetingUsers list, so
                    // they can be sliced out below. Example: row one adds 2 users, so row two
                    // starts at index 2 and adds 3, giving the slice [2,5).
                    int rowStart = meetingUsers.size();
                    switch (objLevel) {
                        case MEETING_CREATOR:
                            meetingUsers.addAll(wfpMeetingFieldOperatorUtil.getMeetingCreator(meetingList,operatorSet.getTenantKey(),user.getUserId()));
                            break;
                        case MEETING_CONVENER:
                            meetingUsers.addAll(wfpMeetingFieldOperatorUtil.getMeetingConvener(meetingList,operatorSet.getTenantKey(),user.getUserId()));
                            break;
                        case MEETING_CONTACT:
                            meetingUsers.addAll(wfpMeetingFieldOperatorUtil.getMeetingContact(meetingList,operatorSet.getTenantKey(),user.getUserId()));
                            break;
                        default:
                            break;
                    }
                    // 3、判断相对级别
                    OperatorIncludeType includeType = this.operatorSet.getIncludeType();
                    List<Long> operatorList = new ArrayList<>();
                    // 4、组装操作人数据
                    // 去掉用户为0的数据(防止出现脏数据)
                    meetingUsers = meetingUsers.stream().filter(o -> DataTransUtil.getLongValue(o) > 0).collect(Collectors.toList());
                    // Copied so that the later reassignment of meetingUsers in another row cannot
                    // change this row's list.
                    List<Long> rowUsers = new ArrayList<>(meetingUsers.subList(rowStart, meetingUsers.size()));
                    UserService userService = OrgConfig.getUserService();
                    // A virtualId of 1 selects the service overloads without a virtual id; any
                    // other value is passed to those overloads as the virtual id.
                    long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
                    switch (includeType) {
                        case MEETING_SELF:
                            operatorList.addAll(rowUsers);
                            break;
                        // A manager is kept only if its id is positive. It is stored as a WeaUser
                        // for the error text and as an id for the operator list.
                        case MEETING_MANAGER:
                            for (Long userId : rowUsers) {
                                WeaUser manager = null;
                                if (virtualId==1) {
                                    manager = userService.getManager(userId);
                                }else {
                                    manager = userService.getManager(userId, virtualId);
                                }
                                // Judge whether the direct line user exists
                                if (manager!=null&&DataTransUtil.getLongValue(manager.getUserId())>0) {
                                    managerList.add(manager);
                                    operatorList.add(manager.getUserId());
                                }
                            }
                            break;
                        // Users whose department resolves are recorded in objHasDept; the error
                        // builder later subtracts them from meetingUsers to find users with no
                        // department.
                        case MEETING_DEPARTMENT:
                            List<Long> userDeptIds = new ArrayList<>();
                            DepartMentService depService = OrgConfig.getDepService();
                            for (Long userId : rowUsers) {
                                WeaDepartMent userDepartMent = null;
                                if (virtualId==1) {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId, operatorSet.getTenantKey());
                                }else {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(userId, operatorSet.getTenantKey(),virtualId);
                                }
                                if(userDepartMent!=null&&DataTransUtil.getLongValue(userDepartMent.getDepartMentId())>0){
                                    objHasDept.add(userId);
                                    userDeptIds.add(userDepartMent.getDepartMentId());
                                }
                            }
                            // 根据部门id和层级控制范围,获取在职人员id集
                            List<Long> depUserIdList = depService.getDepUserIdListWithPartUsers(userDeptIds, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                            if (depUserIdList != null && !depUserIdList.isEmpty()) {
                                operatorList.addAll(depUserIdList);
                            }
                            break;
                        // Mirrors the department branch, recording users in objHasSub and querying
                        // staff by subcompany ids.
                        case MEETING_SUBCOMPANY:
                            List<Long> userSubIds = new ArrayList<>();
                            SubCompService subCompService = OrgConfig.getSubCompService();
                            for (Long userId : rowUsers) {
                                WeaSubCompany userSubCompany = null;
                                if (virtualId==1) {
                                    userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId);
                                }else {
                                    userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId,virtualId);
                                }
                                if(userSubCompany!=null&&DataTransUtil.getLongValue(userSubCompany.getSubCompanyId())>0){
                                    objHasSub.add(userId);
                                    userSubIds.add(userSubCompany.getSubCompanyId());
                                }
                            }
                            // 根据分部id和层级控制范围,获取在职人员id集
                            List<Long> userBySubs = subCompService.getUserSubsWithPartUsers(userSubIds, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                            if (userBySubs != null && !userBySubs.isEmpty()) {
                                operatorList.addAll(userBySubs);
                            }
                            break;
                        default:
                            break;
                    }
                    // Overwritten on every row, so after the loop this key holds only the last
                    // processed row's operators, which getMeetingSelfErrorMessage reports.
                    otherInfo.put("operatorList", operatorList);
                    WeaUser userById;
                    // Each operator becomes a USER-type OperatorInfoEntity whose detail id is the
                    // row id; ids repeated within or across rows are not merged here.
                    for (Long operator : operatorList) {
                        userById = userService.getUserById(operator);
                        errorKey = errorKey || userById.getStatus() == WeaUserStatus.ONTHEJOB;
                        OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity(operator, UserType.USER, operatorSet);
                        operatorInfoEntity.setDetailId(row);
                        operatorSet.getOperatorInfos().add(operatorInfoEntity);
                    }
                }
            }
        }
        // Runs after every row has been appended, so the snapshot taken next includes whatever it
        // sets on the operator set.
        WfpOperatorUtil.setDetailSignGroup(operatorSet);
        // A copy of the operator set's list, so later additions to operatorSet do not change the
        // returned list.
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>(operatorSet.getOperatorInfos());

        // 没长度/无在职人员，才去构建报错实体
        if (operatorSet.getOperatorInfos().isEmpty() || !errorKey) {
            otherInfo.put("objHasDept", objHasDept);
            otherInfo.put("meetingUsers", meetingUsers);
            otherInfo.put("objHasSub", objHasSub);
            otherInfo.put("managerList", managerList);
            otherInfo.put("meetingList", meetingIdList);
            // Its return value is ignored; the result is stored on operatorSet as its error
            // entity.
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorInfoEntityList;
    }

    /**
     * 无可用用户的错误提示
     *
     * @param operatorErrorEntity 错误实体
     * @param objLevel            级别
     * @param fieldShowName       字段显示名称
     * @param virtualName         虚拟角色名称
     */
    public void hasNoObjLevelUserMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorObjLevelType objLevel, String fieldShowName, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        operatorErrorEntityDetail.setLevelObj(SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc()));
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips("");
        operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(64697, "无值"));
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);

    }

    /**
     * 有可用用户时的错误提示
     *
     * @param operatorErrorEntity 错误实体
     * @param otherInfo           复杂逻辑下的额外信息
     * @param objLevel            级别
     * @param fieldShowName       字段显示名称
     * @param virtualName         虚拟角色名称
     */
    public void hasObjLevelUserMessageContent(OperatorErrorEntity operatorErrorEntity, Map<String, Object> otherInfo, OperatorObjLevelType objLevel, OperatorIncludeType includeType, String fieldShowName, String virtualName) {
        // Unchecked casts of values put into otherInfo by execute; operatorList reflects only the
        // last processed row.
        List<Long> operatorList = (List<Long>) otherInfo.get("operatorList");
        List<WeaUser> managerList = (List<WeaUser>) otherInfo.get("managerList");
        String objectName = SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc());
        // 获取UserService
        UserService userService = OrgConfig.getUserService();
        // 判断相对级别
        switch (includeType) {
            case MEETING_SELF:
                // 会议人员本人
                getMeetingSelfErrorMessage(operatorErrorEntity, userService, operatorList, objectName, fieldShowName, includeType);
                break;
            case MEETING_MANAGER:
                // 会议人员上级
                getMeetingManagerErrorMessage(operatorErrorEntity, managerList, includeType, fieldShowName, objectName, virtualName);
                break;
            case MEETING_DEPARTMENT:
            case MEETING_SUBCOMPANY:
                // 会议人员所属部门/分部
                getMeetingDeptAndSubErrorMessage(operatorErrorEntity, otherInfo, includeType, userService, fieldShowName, objectName, virtualName);
                break;
            default:
        }
    }


    /**
     * Builds one detail that names up to ten resolved users and says they are no longer on the
     * job.
     */
    public void getMeetingSelfErrorMessage(OperatorErrorEntity operatorErrorEntity, UserService userService, List<Long> operatorList, String objectName, String fieldShowName, OperatorIncludeType includeType) {
        List<WeaUser> userListByIds = userService.getUserListByIds(operatorList);
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
        objectName = String.format("%s(%s)", objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
        StringBuilder sb = new StringBuilder();
        String separator = "";
        // Because of the i<=10 bound, the loop reaches index 10 only when there are at least 11
        // users; that pass appends " 等" instead of a name. Example: 12 users give names 0 to 9
        // then " 等", and 3 users give "a,b,c".
        for (int i = 0; i < userListByIds.size() && i <= 10; i++) {
            WeaUser user = userListByIds.get(i);
            if (i == 10) {
                sb.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
                break;
            }
            sb.append(separator).append(user.getUserName());
            separator = ",";
        }
        objectName = String.format("%s %s", objectName, sb);
        operatorErrorEntityDetail.setLevelObj(objectName);
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * Builds one detail that either reports no direct manager or lists the found managers as no
     * longer on the job.
     */
    public void getMeetingManagerErrorMessage(OperatorErrorEntity operatorErrorEntity, List<WeaUser> managerList, OperatorIncludeType includeType, String fieldShowName, String objectName, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");
        // virtualName is "" when no virtual id is set, otherwise "(name)", so it is appended
        // directly after the level label.
        if (!"".equals(virtualName)) {
            objectName = String.format("%s%s", objectName, virtualName);
        }
        // With no managers, the "no direct manager" tip stands. Otherwise every manager name is
        // joined with "," without a cap, and the tip becomes "no longer on the job".
        if (managerList != null && !managerList.isEmpty()) {
            objectName = String.format("%s(%s)", objectName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
            objectName = String.format("%s %s", objectName, StringUtils.join(managerList.stream().map(WeaUser::getUserName).collect(Collectors.toList()), ","));
            AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
        }
        operatorErrorEntityDetail.setLevelObj(objectName);
        operatorErrorEntityDetail.setObjectName(fieldShowName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * Emits two groups of details: meeting users without a department or subcompany, then users
     * whose unit was found but yielded no staff.
     */
    public void getMeetingDeptAndSubErrorMessage(OperatorErrorEntity operatorErrorEntity, Map<String, Object> otherInfo, OperatorIncludeType includeType, UserService userService, String fieldShowName, String objectName, String virtualName) {
        List<Long> hasObj = null;
        // Only these two include types reach this method, so hasObj is set before it is used
        // below.
        if (includeType == OperatorIncludeType.MEETING_DEPARTMENT) {
            hasObj = (List<Long>) otherInfo.get("objHasDept");
        } else if (includeType == OperatorIncludeType.MEETING_SUBCOMPANY) {
            hasObj = (List<Long>) otherInfo.get("objHasSub");
        }
        List<Long> noObjUsers = new ArrayList<>();
        long operateid;
        // noObjUsers holds the meeting users whose id is not among the users that resolved to a
        // department or subcompany.
        for (Long l : (List<Long>) otherInfo.get("meetingUsers")) {
            operateid = l;
            if (!hasObj.contains(operateid)) {
                noObjUsers.add(operateid);
            }
        }
        int i = 0;
        int noObjSize = noObjUsers.size();
        int hasObjSize = hasObj.size();
        if (!"".equals(virtualName)) {
            objectName = String.format("%s%s", objectName, virtualName);
        }
        String separator = "";
        // Prefix format: field name, then level label plus virtual name, then the include label in
        // parentheses.
        objectName = String.format("%s %s(%s)", fieldShowName, objectName,
                SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
        boolean enableSecurityLevel = userService.getEnableSecurityLevel(operatorSet.getTenantKey());
        for (Long noObjUser : noObjUsers) {
            // Breaks at i=11, so at most 11 details come from this group, at indices 0 to 10.
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(noObjUser);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            // Each detail starts again from the full prefix; only the first carries no "," before
            // the name.
            StringBuilder userNames = new StringBuilder(objectName);

            userNames.append(separator).append(user.getUserName());
            separator = ",";
            // Only the last user, or the eleventh, gets the "no department" or "no subcompany"
            // tip. Example: two users give "P a" and "P,b" with the tip on the second.
            if (i == (noObjSize - 1) || i == 10) {
                if (i == 10) {
                    userNames.append(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                if (includeType == OperatorIncludeType.MEETING_DEPARTMENT) {
                    AfterTip = SystemEnv.getHtmlLabelName(109520, "无所属部门");
                } else if (includeType == OperatorIncludeType.MEETING_SUBCOMPANY) {
                    AfterTip = SystemEnv.getHtmlLabelName(109507, "无所属分部");
                }
            }
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
        // When the first group exists, the second group drops the prefix and starts with a
        // full-width semicolon so it reads as a continuation. Otherwise its first entry begins
        // with the prefix.
        if (!noObjUsers.isEmpty()) {
            separator = "；";
            objectName = "";
        }
        // 在职人员
        i = 0;
        // Only a virtual id above zero adds the virtual role name at the end of the second group.
        boolean isSuportVirtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0;
        // Walks users whose department or subcompany resolved; the same 11-entry cap as above
        // applies.
        for (Long hasObjUser : hasObj) {
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(hasObjUser);
            String PreTip = "";
            String AfterTip;
            StringBuilder userNames = new StringBuilder(objectName);
            userNames.append(separator).append(user.getUserName());
            separator = ",";
            AfterTip = "";
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            if (i == (hasObjSize - 1) || i == 10) {
                if (i == 10) {
                    // At the eleventh entry the builder is replaced, so the name and prefix are
                    // dropped and only "等" remains before the suffix.
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                // 该级别下无在职人员
                AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                // When the tenant enables security levels, the configured min and max levels are
                // attached, and the tips change to "no security level ... on-the-job staff".
                if (enableSecurityLevel) {
                    operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                    operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                    PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
                    AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");
                }
                // 追加相对级别名称
                userNames.append(" ").append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
                if (isSuportVirtualId) {
                    userNames.append(String.format("(%s)", OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey())));
                }
            }
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }


    /**
     * Always returns null, and any exception is logged and swallowed; if one occurs, operatorSet
     * keeps no new error entity.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // null2String turns a missing object name into a string before it is used as the field
            // name in every detail.
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            List<Long> meetingList = (List<Long>) otherInfo.get("meetingList");
            // An empty meeting id list means the field had no value in any row, so a single "no
            // value" detail is emitted.
            if (meetingList == null || meetingList.isEmpty()) {
                // 如果会议id集合为空的话则表示对应字段值为空
                // 创建模块表单字段「字段名称」无值；
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                List<Long> meetingUsers = (List<Long>) otherInfo.get("meetingUsers");
                // Reflects meeting users gathered across all rows after zero ids were dropped; an
                // empty list means no meeting user could be resolved.
                boolean hasobjlevelUser = !meetingUsers.isEmpty();
                OperatorObjLevelType objLevel = operatorSet.getObjLevel();
                String virtualName;
                // Same virtual id rule as in the dept and subcompany builder: above zero gives
                // "(name)", otherwise an empty string.
                if (DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0) {
                    virtualName = String.format("(%s)",
                            OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey()));
                } else {
                    virtualName = "";
                }
                if (hasobjlevelUser) {
                    OperatorIncludeType includeType = operatorSet.getIncludeType();
                    hasObjLevelUserMessageContent(operatorErrorEntity, otherInfo, objLevel, includeType, fieldShowName, virtualName);
                } else {
                    hasNoObjLevelUserMessageContent(operatorErrorEntity, objLevel, fieldShowName, virtualName);
                }
            }
            // Header fields come from the operator set; the error code is a fixed value and the
            // operator type is the form-field label.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        }catch (Exception e){
            logger.error("GetMeetingFieldOperatorCmd ERROR:",e);
        }
        return null;
    }
}
