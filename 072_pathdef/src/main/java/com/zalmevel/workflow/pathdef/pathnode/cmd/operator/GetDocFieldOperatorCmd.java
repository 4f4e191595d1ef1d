/*
 * Resolves the workflow node operators configured through a document field: each document id in
 * the field becomes a set of users. Depending on the include type, those users are the document's
 * owner or creator, that person's direct manager, or the members of their department or
 * subcompany. execute walks the field's rows and appends one OperatorInfoEntity per user and row
 * to the shared operatorSet list, then returns everything in that list. While it walks, it
 * collects the people and organisations it touched into a map. When no operator or no on-the-job
 * person was found, getErrorMessageContent uses that map to build a localized explanation, with
 * help from three private formatters. The result is stored on operatorSet rather than thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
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
import com.zalmevel.workflow.pathdef.pathnode.util.WfpDocFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description:      获取文档字段对应的节点操作者
 */
public class GetDocFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    /**
     * Used only by getErrorMessageContent, to record the exceptions it catches and does not
     * rethrow.
     */
    Logger logger = LoggerFactory.getLogger(GetDocFieldOperatorCmd.class);
    /**
     * Shared in both directions: supplies the object id, include type, virtual id, tenant key and
     * security levels, and receives the resolved operator infos and the error entity.
     */
    protected OperatorSetEntity operatorSet;//节点操作者设置实体
    protected OperatorItemType operatorItemType;//节点操作者设置类型


    /**
     * Field values grouped by a Long key; execute reads only the entry under
     * operatorSet.getObjectId(), and a null map makes execute return an empty list without
     * touching operatorSet.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    protected RequestRuntimeDataEntity requestInfo;//请求运行时数据实体

    /**
     * Resolves the owner and creator of each document id inside execute's loop; execute
     * dereferences it without a null check, so it must be populated before execute runs.
     */
    @Autowired
    protected WfpDocFieldOperatorUtil wfpDocFieldOperatorUtil;

    /**
     * Only stores its arguments; user goes into the field inherited from AbstractCommonCommand,
     * and no lookups happen until execute.
     */
    public GetDocFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    /**
     * This command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 运行命令的实现方法
     */
    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        // Filled only once, at the end, by copying operatorSet's operator list, so the entries
        // built in the loop reach the caller through operatorSet.
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
        // Holds the collections gathered in the loop under fixed keys; it stays empty when the
        // field has no values, which sends getErrorMessageContent down its "no value" branch.
        Map<String, Object> otherInfo = new HashMap<>();
        //自动过滤
        if (requestContext == null) {
            // Returns before any error entity is set, so a missing context is reported neither as
            // operators nor as an error.
            return new ArrayList<>();
        }

        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        List<Long> docIdList = new ArrayList<>();
        //获取字段在每行的值
        Map<Long, List<Long>> fieldValueMap = WfpOperatorUtil.getFieldValueMap(wfFieldValueEntity);

        // Becomes true once any collected person has status ONTHEJOB and then stays true; only the
        // owner, owner-manager, creator and creator-manager cases set it, so department and
        // subcompany types leave it false.
        boolean errorkey = false;//false：不在职 true：包含在职
        List<WeaUser> docOwner = new ArrayList<>();//按文档所有者
        List<WeaUser> manager = new ArrayList<>();//按文档所有者直接领导
        List<Long> departMentIds = new ArrayList<>();//按文档所有者部门
        List<WeaSubCompany> subCompanies = new ArrayList<>();//按文档所有者分部
        List<WeaUser> docCreators = new ArrayList<>();//按文档创建人
        List<WeaUser> creatorManager = new ArrayList<>();//按文档创建人直接领导
        List<Long> creatorDeptIds = new ArrayList<>();//按文档创建人部门
        List<WeaSubCompany> creatorSubIds = new ArrayList<>();//按文档创建人分部
        // Chooses which relation of the document yields operators; a null value makes every
        // document id fall to the skip condition below, so no operator is added.
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();

        if (!fieldValueMap.isEmpty()) {
            //获取每行的值
            Set<Long> rows = fieldValueMap.keySet();
            for (Long row : rows) {
                List<Long> docUserList = fieldValueMap.get(row);
                if (docUserList != null && !docUserList.isEmpty()) {
                    // Every id in the row is recorded, including non-positive ones skipped just
                    // after, so the "docUserList" entry is non-empty whenever any row has values,
                    // and the error text then explains the chosen relation instead of reporting
                    // "no value".
                    docIdList.addAll(docUserList);
                    for (Long docId : docUserList) {
                        if (docId <= 0) {
                            continue;
                        }

                        // Both the owner and the creator are looked up for every positive id,
                        // whatever the include type; the condition below then skips the id when
                        // the type is null, or when it is owner-based with no owner, or
                        // creator-based with no creator.
                        WeaUser docWeaUser =wfpDocFieldOperatorUtil.getDocUserManager(docId);
                        WeaUser docCreator = wfpDocFieldOperatorUtil.getDocUserCreator(docId);
                        //根据主体类型取人
                        if (operatorIncludeType == null || (docWeaUser == null && (operatorIncludeType == OperatorIncludeType.DOC_OWNER || operatorIncludeType == OperatorIncludeType.DOC_OWNER_DEPARTMENT || operatorIncludeType == OperatorIncludeType.DOC_OWNER_MANAGER || operatorIncludeType == OperatorIncludeType.DOC_OWNER_SUBCOMPANY)) ||
                                (docCreator == null && (operatorIncludeType == OperatorIncludeType.DOC_CREATOR || operatorIncludeType == OperatorIncludeType.DOC_CREATOR_DEPARTMENT || operatorIncludeType == OperatorIncludeType.DOC_CREATOR_MANAGER || operatorIncludeType == OperatorIncludeType.DOC_CREATOR_SUBCOMPANY))) {
                            continue;
                        }
                        // -1 marks a missing person; the skip condition guarantees each owner case
                        // runs with a found owner and each creator case with a found creator, so
                        // the ids used below are real.
                        long opratorid = docWeaUser == null ? -1 : docWeaUser.getUserId();
                        long creatorid = docCreator == null ? -1 : docCreator.getUserId();
                        long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
                        // A virtual id of 0 or below is turned into 1, and 1 selects the service
                        // overloads without a virtual id; e.g. a configured 5 calls
                        // getManager(opratorid, 5). The member queries further down still pass
                        // operatorSet.getVirtualId() unchanged.
                        virtualId = virtualId > 0 ? virtualId : 1;

                        // Every case appends to operatorSet's list with the current row as
                        // detailId; nothing is deduplicated, so one person owning two documents in
                        // two rows yields two entries.
                        switch (operatorIncludeType) {
                            case DOC_OWNER://按文档所有者   操作者为人员
                                if (docWeaUser == null) {
                                    continue;
                                }
                                // Recorded so the error text can name the owners when none is on
                                // the job.
                                docOwner.add(docWeaUser);
                                errorkey = errorkey ? errorkey : (docWeaUser.getStatus() == WeaUserStatus.ONTHEJOB);
                                // The owner becomes the operator directly.
                                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(opratorid, UserType.USER, operatorSet);
                                operatorInfo.setDetailId(row);
                                operatorSet.getOperatorInfos().add(operatorInfo);
                                break;
                            case DOC_OWNER_MANAGER: // 按文档所有者直接领导  操作者为人员
                                WeaUser weaUser = null;
                                if (virtualId == 1) {
                                    // Manager of the document owner, resolved in the chosen
                                    // virtual organisation when one is set.
                                    weaUser = OrgConfig.getUserService().getManager(opratorid);
                                } else {
                                    weaUser = OrgConfig.getUserService().getManager(opratorid, virtualId);
                                }
                                // A missing manager adds nothing and records nothing, so an empty
                                // "manager" list later produces the "no direct superior" text.
                                if (weaUser == null || weaUser.getUserId() == null) {
                                    break;
                                }
                                manager.add(weaUser);
                                errorkey = errorkey ? errorkey : (weaUser.getStatus() == WeaUserStatus.ONTHEJOB);
                                OperatorInfoEntity operatorInfoManager = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
                                operatorInfoManager.setDetailId(row);
                                operatorSet.getOperatorInfos().add(operatorInfoManager);
                                break;

                            case DOC_OWNER_SUBCOMPANY:  // 按文档所有者分部  操作者为人员
                                WeaSubCompany weaSubCompany = null;
                                if (virtualId == 1) {
                                    weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid);
                                } else {
                                    weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid, virtualId);
                                }

                                if (weaSubCompany == null) {
                                    break;
                                }

                                // The subcompany is recorded before its members are queried, so
                                // the error text can still name it when the query returns no one.
                                subCompanies.add(weaSubCompany);
                                //查询分部下的人员
                                List<Long> weaUsers = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(weaSubCompany.getSubCompanyId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());

                                // The member list is filtered by tenant, min and max security
                                // level and virtual id; an empty result adds no operator, and the
                                // error text then reports the subcompany as having no on-the-job
                                // staff.
                                if (weaUsers == null || weaUsers.isEmpty()) {
                                    break;
                                }
                                // One entry per member for this row; several documents in the same
                                // subcompany add the same members again.
                                for (Long userid : weaUsers) {
                                    OperatorInfoEntity subCompanyOperatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                                    subCompanyOperatorInfo.setDetailId(row);
                                    operatorSet.getOperatorInfos().add(subCompanyOperatorInfo);
                                }
                                break;

                            case DOC_OWNER_DEPARTMENT:  // 按文档所有者部门  操作者为人员
                                WeaDepartMent userDepartMent = null;
                                if (virtualId == 1) {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey());
                                } else {
                                    userDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey(), virtualId);
                                }

                                List<Long> weaUsersDept = null;
                                // Only a department with a positive id is recorded and queried;
                                // otherwise weaUsersDept stays null and the break below adds
                                // nothing.
                                if (userDepartMent != null && userDepartMent.getDepartMentId() > 0) {
                                    departMentIds.add(userDepartMent.getDepartMentId());
                                    //查询部门下的人员
                                    weaUsersDept = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(userDepartMent.getDepartMentId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                }

                                // An empty member list adds no operator; the department stays in
                                // departMentIds, so the error text can still name it.
                                if (weaUsersDept == null || weaUsersDept.isEmpty()) {
                                    break;
                                }
                                for (Long userid : weaUsersDept) {
                                    OperatorInfoEntity depOperatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                                    depOperatorInfo.setDetailId(row);
                                    operatorSet.getOperatorInfos().add(depOperatorInfo);
                                }
                                break;
                            case DOC_CREATOR://按文档创建人   操作者为人员
                                if (docCreator == null) {
                                    continue;
                                }
                                // Mirrors the owner case, using the document creator instead of
                                // the owner.
                                docCreators.add(docCreator);
                                errorkey = errorkey ? errorkey : (docCreator.getStatus() == WeaUserStatus.ONTHEJOB);
                                OperatorInfoEntity creatorOperatorInfo = new OperatorInfoEntity(creatorid, UserType.USER, operatorSet);
                                creatorOperatorInfo.setDetailId(row);
                                operatorSet.getOperatorInfos().add(creatorOperatorInfo);
                                break;
                            case DOC_CREATOR_MANAGER: // 按文档创建人直接领导  操作者为人员
                                WeaUser cmanager = null;
                                if (virtualId == 1) {
                                    // Direct manager of the creator; the same virtualId == 1 rule
                                    // picks the overload.
                                    cmanager = OrgConfig.getUserService().getManager(creatorid);
                                } else {
                                    cmanager = OrgConfig.getUserService().getManager(creatorid, virtualId);
                                }

                                // Without a manager nothing is recorded, which later yields the
                                // "no direct superior" text for the creator.
                                if (cmanager == null || cmanager.getUserId() == null) {
                                    break;
                                }
                                creatorManager.add(cmanager);
                                errorkey = errorkey ? errorkey : (cmanager.getStatus() == WeaUserStatus.ONTHEJOB);
                                OperatorInfoEntity managerOperatorInfo = new OperatorInfoEntity(cmanager.getUserId(), UserType.USER, operatorSet);
                                managerOperatorInfo.setDetailId(row);
                                operatorSet.getOperatorInfos().add(managerOperatorInfo);
                                break;

                            case DOC_CREATOR_SUBCOMPANY:  // 按文档创建人分部  操作者为人员
                                WeaSubCompany csubCompany = null;
                                if (virtualId == 1) {
                                    csubCompany = OrgConfig.getUserService().getUserSubCompany(creatorid);
                                } else {
                                    csubCompany = OrgConfig.getUserService().getUserSubCompany(creatorid, virtualId);
                                }
                                if (csubCompany == null) {
                                    break;
                                }

                                // Stored under "creatorSubIds" even though the list holds
                                // subcompany objects; getErrorMessageContent reads it back as
                                // subcompanies.
                                creatorSubIds.add(csubCompany);
                                //查询分部下的人员
                                List<Long> csubUsers = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(csubCompany.getSubCompanyId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                // An empty member list adds no operator but leaves the subcompany
                                // recorded for the error text.
                                if (csubUsers == null || csubUsers.isEmpty()) {
                                    break;
                                }
                                for (Long userid : csubUsers) {
                                    OperatorInfoEntity subCompanyOperatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                                    subCompanyOperatorInfo.setDetailId(row);
                                    operatorSet.getOperatorInfos().add(subCompanyOperatorInfo);
                                }
                                break;

                            case DOC_CREATOR_DEPARTMENT:  // 按文档创建人部门  操作者为人员
                                WeaDepartMent creatorDepartMent = null;
                                if (virtualId == 1) {
                                    creatorDepartMent = OrgConfig.getUserService().getUserDepartMent(creatorid, operatorSet.getTenantKey());
                                } else {
                                    creatorDepartMent = OrgConfig.getUserService().getUserDepartMent(creatorid, operatorSet.getTenantKey(), virtualId);
                                }

                                List<Long> creatorDepList = null;
                                // As in the owner case, only a positive department id is recorded
                                // and queried.
                                if (creatorDepartMent != null && creatorDepartMent.getDepartMentId() > 0) {
                                    creatorDeptIds.add(creatorDepartMent.getDepartMentId());
                                    //查询部门下的人员
                                    creatorDepList = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(creatorDepartMent.getDepartMentId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                }

                                // The creator's department stays in creatorDeptIds even when it
                                // yields no member, so the error text can list it.
                                if (creatorDepList == null || creatorDepList.isEmpty()) {
                                    break;
                                }
                                for (Long userid : creatorDepList) {
                                    OperatorInfoEntity depOperatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                                    depOperatorInfo.setDetailId(row);
                                    operatorSet.getOperatorInfos().add(depOperatorInfo);
                                }
                                break;

                        }
                    }
                }
            }
            // These keys must match the ones getErrorMessageContent reads; renaming one silently
            // drops that part of the message.
            otherInfo.put("docUserList", docIdList);
            otherInfo.put("docOwner", docOwner);
            otherInfo.put("manager", manager);
            otherInfo.put("departMentIds", departMentIds);
            otherInfo.put("subCompanies", subCompanies);
            otherInfo.put("docCreators", docCreators);
            otherInfo.put("creatorManager", creatorManager);
            otherInfo.put("creatorDeptIds", creatorDeptIds);
            otherInfo.put("creatorSubIds", creatorSubIds);
            // Runs after every row has been added and before the list is copied, so it sees the
            // full set built here.
            WfpOperatorUtil.setDetailSignGroup(operatorSet);
            // Copies the whole operatorSet list, including any entries it held before this call,
            // not only those added in the loop.
            operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
        }
        //判断是否要抛出异常错误
        if (operatorSet.getOperatorInfos().isEmpty() || !errorkey) {
            // Runs when no operator exists or no on-the-job person was collected. With a
            // department or subcompany type it therefore runs even when members were found. The
            // operators are still returned; the explanation only goes onto operatorSet.
            getErrorMessageContent(operatorSet, otherInfo);
        }

        // Empty when the field had no values; otherwise the full operatorSet list.
        return operatorInfoEntityList;
    }

    /**
     * 人员异常提示转换
     *
     * @param operatorErrorEntity
     * @param objUser
     * @param operatorIncludeType
     * @param fieldShowName
     */
    private void getWeaUserErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<WeaUser> objUser, OperatorIncludeType operatorIncludeType,
                                               String fieldShowName, String virtualName) {
        // Adds one detail per person, at most 11. The first carries "field (type label) " and
        // every later one starts with a full-width comma. The last person, or the 11th, gets the
        // "no longer employed" suffix. E.g. users A, B, C give "F (Owner) A", "，B", "，C" plus the
        // suffix on C. An empty list adds nothing.
        int i = 0, size = objUser.size();
        String namePrefix = String.format("%s (%s) ", fieldShowName, SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()));
        // The virtual organisation name is shown only for the two manager types, because only
        // those user lookups take the virtual id.
        if (!"".equals(virtualName) && ((operatorIncludeType == OperatorIncludeType.DOC_OWNER_MANAGER) ||
                (operatorIncludeType == OperatorIncludeType.DOC_CREATOR_MANAGER))) {
            namePrefix = String.format("%s(%s)", namePrefix, virtualName);
        }
        for (WeaUser weaUser : objUser) {
            // Indices 0 to 10 are used, so at most 11 details are added and the rest are dropped.
            if (i > 10) { //超过10个用等显示
                break;
            }
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            // Only the final detail gets the suffix, so the message reads as one sentence about
            // the whole list.
            if ((i == (size - 1) || (i == 10))) {
                if (i == 10) {
                    // The 11th slot shows the "etc." label instead of a name, preceded by a single
                    // space.
                    weaUser.setUserName(SystemEnv.getHtmlLabelName(68898, "等"));
                    namePrefix = " ";
                }
                AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
            }
            operatorErrorEntityDetail.setObjectName(String.format("%s%s", namePrefix, weaUser.getUserName()));
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            // Every detail after the first is joined to the previous one by a full-width comma
            // instead of repeating the field prefix.
            namePrefix = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

    }

    /**
     * 分部/部门 已删除提示语转换
     *
     * @param operatorErrorEntity
     * @param objNames
     * @param operatorIncludeType
     * @param fieldShowName
     */
    private void getDelErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> objNames, OperatorIncludeType operatorIncludeType, String fieldShowName, boolean hasEnd, String virtualName) {
        // Builds one detail whose name joins up to 10 deleted department or subcompany names, then
        // " etc." as the 11th item. E.g. 12 names give the prefix plus names 1 to 10 joined by
        // commas, then " etc."; the 12th is dropped. An empty list gives an empty name that still
        // has the "does not exist" suffix.
        String namePrefix = String.format("%s (%s) ", fieldShowName, SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()));
        // The virtual name is appended only for the four department and subcompany types.
        if (!"".equals(virtualName) && ((operatorIncludeType == OperatorIncludeType.DOC_OWNER_DEPARTMENT) ||
                (operatorIncludeType == OperatorIncludeType.DOC_CREATOR_DEPARTMENT) ||
                (operatorIncludeType == OperatorIncludeType.DOC_OWNER_SUBCOMPANY) ||
                (operatorIncludeType == OperatorIncludeType.DOC_CREATOR_SUBCOMPANY))) {
            namePrefix = String.format("%s(%s)", namePrefix, virtualName);
        }
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
        // hasEnd is true when a "no on-the-job staff" detail follows, and the added full-width
        // semicolon separates the two sentences.
        if (hasEnd) {
            AfterTip = String.format("%s；", AfterTip);
        }
        StringBuilder objName = new StringBuilder();
        int i = 0;
        for (String Name : objNames) {
            if (i > 10) {
                break;
            }
            if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
            } else {
                // The prefix goes before the first name only; afterwards namePrefix is a comma.
                objName.append(namePrefix).append(Name);
            }

            namePrefix = "，";
            i++;
        }
        // Always exactly one detail, whatever the list size.
        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * 分部/部门 无在职人员提示语转换
     *
     * @param operatorErrorEntity
     * @param enableSecurityLevel
     * @param operatorSet
     * @param objNames
     * @param operatorIncludeType
     * @param fieldShowName
     */
    private void getNoOperatorErrorMessageContent(OperatorErrorEntity operatorErrorEntity, boolean enableSecurityLevel, OperatorSetEntity operatorSet, List<String> objNames, OperatorIncludeType operatorIncludeType, String fieldShowName, boolean haPre, String virtualName) {
        // haPre is true when a "deleted" detail already carries the field prefix; the prefix is
        // then left out so the two details read as one message, and the first name here is
        // appended with no separator.
        String namePrefix = haPre ? "" : String.format("%s (%s) ", fieldShowName, SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()));
        // Checking namePrefix keeps the virtual name from being added when the prefix was dropped.
        if (!"".equals(namePrefix) && !"".equals(virtualName) && ((operatorIncludeType == OperatorIncludeType.DOC_OWNER_DEPARTMENT) ||
                (operatorIncludeType == OperatorIncludeType.DOC_CREATOR_DEPARTMENT) ||
                (operatorIncludeType == OperatorIncludeType.DOC_OWNER_SUBCOMPANY) ||
                (operatorIncludeType == OperatorIncludeType.DOC_CREATOR_SUBCOMPANY))) {
            namePrefix = String.format("%s(%s)", namePrefix, virtualName);
        }
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
        // With security levels enabled, the detail carries the configured min and max level, and
        // the wording switches to "no on-the-job staff with security level".
        if (enableSecurityLevel) {
            operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
            operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
            PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
            AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");
        }
        StringBuilder objName = new StringBuilder();
        int i = 0;
        for (String Name : objNames) {
            if (i > 10) {
                break;
            }
            if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
            } else {
                objName.append(namePrefix).append(Name);
            }
            namePrefix = "，";
            i++;
        }
        // A single detail always lands in the error list, even when every organisation was classed
        // as deleted.
        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    /**
     * 生成提示语
     *
     * @param operatorSet
     * @param otherInfo
     * @return
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // Holds the document ids from execute; only its null or empty state is checked here.
            List<String> docUserList = (List<String>) otherInfo.get("docUserList");
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
            boolean isSuportVirtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0;
            long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
            String virtualName = "";
            // The virtual name is fetched only when a positive virtual id is configured, otherwise
            // it stays empty and no formatter appends it.
            if (isSuportVirtualId && virtualId > 0) {
                virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
            }
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // Reached when execute found no field values, since otherInfo then has no
            // "docUserList" entry.
            if (docUserList == null || docUserList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
                // A null include type adds no detail, yet the entity is still stored with its
                // group data below.
                if (operatorIncludeType != null) {
                    switch (operatorIncludeType) {
                        case DOC_OWNER://按文档所有者   操作者为人员
                            // An empty owner list adds no detail, since the person formatter loops
                            // over nothing.
                            List<WeaUser> docOwner = (List<WeaUser>) otherInfo.get("docOwner");
                            if (docOwner == null) {
                                break;
                            }
                            getWeaUserErrorMessageContent(operatorErrorEntity, docOwner, operatorIncludeType, fieldShowName, virtualName);
                            break;
                        case DOC_OWNER_MANAGER: // 按文档所有者直接领导  操作者为人员
                            List<WeaUser> manager = (List<WeaUser>) otherInfo.get("manager");
                            // No manager was found for any document, so one detail states that the
                            // owner has no direct superior.
                            if (manager == null || manager.isEmpty()) {
                                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                                String PreTip = "";
                                String AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");
                                // Labelled with the owner type rather than the manager type, so
                                // the text names the owner as the one lacking a superior.
                                String objName = String.format("%s (%s)", fieldShowName, SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_OWNER.getLabelId(), OperatorIncludeType.DOC_OWNER.getDesc()));
                                if (!"".equals(virtualName)) {
                                    objName = String.format("%s(%s)", objName, virtualName);
                                }
                                operatorErrorEntityDetail.setObjectName(objName);
                                operatorErrorEntityDetail.setPreTips(PreTip);
                                operatorErrorEntityDetail.setAfterTips(AfterTip);
                                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                            } else {
                                getWeaUserErrorMessageContent(operatorErrorEntity, manager, operatorIncludeType, fieldShowName, virtualName);
                            }
                            break;
                        case DOC_OWNER_SUBCOMPANY:  // 按文档所有者分部  操作者为人员
                            List<WeaSubCompany> subCompanies = (List<WeaSubCompany>) otherInfo.get("subCompanies");

                            List<String> delList = new ArrayList<>();
                            List<String> noOperatorList = new ArrayList<>();
                            // Entries that are null or have a non-positive id are skipped. The
                            // rest are split by deleteType, where 1 means deleted, into names
                            // reported as missing and names reported as having no on-the-job
                            // staff.
                            if (subCompanies != null) {
                                for (WeaSubCompany subCompany : subCompanies) {
                                    if (subCompany == null || subCompany.getSubCompanyId() <= 0) {
                                        continue;
                                    }
                                    if (subCompany.getDeleteType() == 1) {
                                        //被删除
                                        delList.add(subCompany.getSubCompanyName());
                                        continue;
                                    }
                                    //未删除的，但无在职用户
                                    noOperatorList.add(subCompany.getSubCompanyName());
                                }
                                if (!delList.isEmpty()) {
                                    // The last argument tells the deleted detail whether a
                                    // no-staff detail follows, so it ends with a semicolon.
                                    getDelErrorMessageContent(operatorErrorEntity, delList, operatorIncludeType, fieldShowName, !noOperatorList.isEmpty(), virtualName);
                                }
                                // Called even when every subcompany was deleted; haPre drops the
                                // field prefix when the deleted detail already shows it.
                                getNoOperatorErrorMessageContent(operatorErrorEntity, enableSecurityLevel, operatorSet, noOperatorList, operatorIncludeType, fieldShowName, (!delList.isEmpty()), virtualName);
                            } else {
                                getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(), operatorIncludeType, fieldShowName, false, virtualName);
                            }
                            break;
                        case DOC_OWNER_DEPARTMENT:  // 按文档所有者部门  操作者为人员
                            // Departments were stored as ids, so each is fetched again to read its
                            // name and delete flag.
                            List<Long> departMentIds = (List<Long>) otherInfo.get("departMentIds");
                            List<String> delList1 = new ArrayList<>();
                            List<String> noOperatorList1 = new ArrayList<>();
                            if (departMentIds != null) {
                                for (Long deptid : departMentIds) {
                                    WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(deptid);
                                    if (departMent == null || departMent.getDepartMentId() <= 0) {
                                        continue;
                                    }
                                    if (departMent.getDeleteType() == 1) {
                                        //被删除
                                        delList1.add(departMent.getDepartMentName());
                                        continue;
                                    }
                                    //未删除的，但无在职用户
                                    noOperatorList1.add(departMent.getDepartMentName());
                                }
                                if (!delList1.isEmpty()) {
                                    // Same ordering as for subcompanies: deleted names first, with
                                    // a trailing semicolon when no-staff names follow.
                                    getDelErrorMessageContent(operatorErrorEntity, delList1, operatorIncludeType, fieldShowName, (!noOperatorList1.isEmpty()), virtualName);
                                }
                                getNoOperatorErrorMessageContent(operatorErrorEntity, enableSecurityLevel, operatorSet, noOperatorList1, operatorIncludeType, fieldShowName, !delList1.isEmpty(), virtualName);
                            } else {
                                getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(), operatorIncludeType, fieldShowName, false, virtualName);
                            }
                            break;
                        case DOC_CREATOR://按文档创建人   操作者为人员
                            // Same handling as the owner case; an empty list adds no detail.
                            List<WeaUser> docCreators = (List<WeaUser>) otherInfo.get("docCreators");
                            if (docCreators == null) {
                                break;
                            }
                            getWeaUserErrorMessageContent(operatorErrorEntity, docCreators, operatorIncludeType, fieldShowName, virtualName);
                            break;
                        case DOC_CREATOR_MANAGER: // 按文档创建人直接领导  操作者为人员
                            List<WeaUser> creatorManager = (List<WeaUser>) otherInfo.get("creatorManager");
                            // No creator manager was found for any document, so one detail
                            // labelled with the creator type states that there is no direct
                            // superior.
                            if (creatorManager == null || creatorManager.isEmpty()) {
                                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                                String PreTip = "";
                                String AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");
                                String objName = String.format("%s (%s)", fieldShowName, SystemEnv.getHtmlLabelName(OperatorIncludeType.DOC_CREATOR.getLabelId(), OperatorIncludeType.DOC_CREATOR.getDesc()));
                                if (!"".equals(virtualName)) {
                                    objName = String.format("%s(%s)", objName, virtualName);
                                }
                                operatorErrorEntityDetail.setObjectName(objName);
                                operatorErrorEntityDetail.setPreTips(PreTip);
                                operatorErrorEntityDetail.setAfterTips(AfterTip);
                                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                            } else {
                                getWeaUserErrorMessageContent(operatorErrorEntity, creatorManager, operatorIncludeType, fieldShowName, virtualName);
                            }
                            break;

                        case DOC_CREATOR_SUBCOMPANY:  // 按文档创建人分部  操作者为人员
                            // Read from the "creatorSubIds" key, which execute fills with
                            // subcompany objects.
                            List<WeaSubCompany> subCompanies1 = (List<WeaSubCompany>) otherInfo.get("creatorSubIds");

                            List<String> delList2 = new ArrayList<>();
                            List<String> noOperatorList2 = new ArrayList<>();
                            // Classified the same way as the owner's subcompanies, with deleteType
                            // 1 counted as deleted.
                            if (subCompanies1 != null) {
                                for (WeaSubCompany subCompany : subCompanies1) {
                                    if (subCompany == null || subCompany.getSubCompanyId() <= 0) {
                                        continue;
                                    }
                                    if (subCompany.getDeleteType() == 1) {
                                        //被删除
                                        delList2.add(subCompany.getSubCompanyName());
                                        continue;
                                    }
                                    //未删除的，但无在职用户
                                    noOperatorList2.add(subCompany.getSubCompanyName());
                                }
                                if (!delList2.isEmpty()) {
                                    getDelErrorMessageContent(operatorErrorEntity, delList2, operatorIncludeType, fieldShowName, (!noOperatorList2.isEmpty()), virtualName);
                                }
                                getNoOperatorErrorMessageContent(operatorErrorEntity, enableSecurityLevel, operatorSet, noOperatorList2, operatorIncludeType, fieldShowName, (!delList2.isEmpty()), virtualName);
                            } else {
                                getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(), operatorIncludeType, fieldShowName, false, virtualName);
                            }
                            break;

                        case DOC_CREATOR_DEPARTMENT:  // 按文档创建人部门  操作者为人员
                            // Creator department ids are re-fetched one by one, like the owner's.
                            List<Long> departMentIds1 = (List<Long>) otherInfo.get("creatorDeptIds");

                            List<String> delList3 = new ArrayList<>();
                            List<String> noOperatorList3 = new ArrayList<>();
                            // Same split and ordering as the owner's departments: deleted first,
                            // then no-staff, with haPre and hasEnd linking the two.
                            if (departMentIds1 != null) {
                                for (Long deptid : departMentIds1) {
                                    WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(deptid);
                                    if (departMent == null || departMent.getDepartMentId() <= 0) {
                                        continue;
                                    }
                                    if (departMent.getDeleteType() == 1) {
                                        //被删除
                                        delList3.add(departMent.getDepartMentName());
                                        continue;
                                    }
                                    //未删除的，但无在职用户
                                    noOperatorList3.add(departMent.getDepartMentName());
                                }
                                if (!delList3.isEmpty()) {
                                    getDelErrorMessageContent(operatorErrorEntity, delList3, operatorIncludeType, fieldShowName, !(noOperatorList3.isEmpty()), virtualName);
                                }
                                getNoOperatorErrorMessageContent(operatorErrorEntity, enableSecurityLevel, operatorSet, noOperatorList3, operatorIncludeType, fieldShowName, !delList3.isEmpty(), virtualName);
                            } else {
                                getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(), operatorIncludeType, fieldShowName, false, virtualName);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            // Group, order, a fixed error code and the "form field" operator-type label identify
            // where the error came from.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            // Replaces any error entity operatorSet already held; the caller reads the explanation
            // from here.
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            // Any failure is logged and not rethrown, so operatorSet keeps whatever error entity
            // it had and execute still returns its list.
            logger.error("GetDocFieldOperatorCmd Error:", e);
        }
        // The message is delivered only through operatorSet; callers get null every time.
        return null;
    }
}
