/*
 * Resolves the workflow node operators that are defined relative to the request's creator, and
 * builds the configuration form used to choose such a rule. getSettingInfo assembles select items
 * for the include type, the organisational level that scopes job lookups, and the manager level
 * from 1 to 5, and fullOperatorShowInfo turns a stored manager level back into its label.
 * getOperator takes the creator id from requestInfo and dispatches on the include type to one
 * private resolver. That resolver appends OperatorInfoEntity rows to the operator set and records
 * its intermediate lookups in the shared otherInfo map. When nothing was resolved, or a creator or
 * manager rule found nobody on the job, getOperator calls getErrorMessageContent, which reads
 * those otherInfo entries back to build an OperatorErrorEntity, so a resolver must have run on the
 * same map first.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.google.common.collect.Lists;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operator item for creator-relative rules. It reads the inherited fields requestInfo, user,
 * isShowName, enableSecurityLevel, levelItem, virtualItem, isCreate, isSubCompanySupport and
 * isSuportVirtualId, and assigns none of them itself.
 */
public class CreateGeneralItem extends AbstractFieldItem {
    private static Logger logger = LoggerFactory.getLogger(CreateGeneralItem.class);

    /**
     * Returns null as the item type, while getSettingInfo gives its settings entity an empty type
     * string.
     */
    @Override
    public String getType() {
        return null;
    }

    /**
     * Field data is appended in a fixed order: the include-type select, the optional
     * virtual-identity item, the object-level select and then the manager-level select.
     * Security-level data, the exclude set and the sign order are attached after these.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
         //获取创建人分类设置信息
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("创建人");
        // The include-type select offers creator, creator's manager, all managers, other managers,
        // subordinates, the optional own subcompany, own department, manager's department and own
        // job. Each option value is the enum's include type passed through null2String, and each
        // label comes from the enum's label id with its description as default text.
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList();
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR.getLabelId(),OperatorIncludeType.OPERATOR.getDesc())
        );
        weaFormOptions.add(option);
        WeaFormOption operatorManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_MANAGER.getLabelId(),OperatorIncludeType.OPERATOR_MANAGER.getDesc())
        );
        weaFormOptions.add(operatorManagerOption);
        WeaFormOption operatorAllManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_ALL_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_ALL_MANAGER.getLabelId(),OperatorIncludeType.OPERATOR_ALL_MANAGER.getDesc())
        );
        weaFormOptions.add(operatorAllManagerOption);
        WeaFormOption operatorOtherManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_OTHER_MANAGER.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_OTHER_MANAGER.getLabelId(),OperatorIncludeType.OPERATOR_OTHER_MANAGER.getDesc())
        );
        weaFormOptions.add(operatorOtherManagerOption);
        WeaFormOption operatorSubOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SUB.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SUB.getLabelId(),OperatorIncludeType.OPERATOR_SUB.getDesc())
        );
        weaFormOptions.add(operatorSubOption);
        // The subcompany include option depends on the inherited isSubCompanySupport flag. The
        // subcompany object levels further down instead ask the subcompany service for the current
        // tenant, so the two lists are gated by different sources.
        if (isSubCompanySupport) {
            WeaFormOption operatorSelfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getLabelId(),OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getDesc())
            );
            weaFormOptions.add(operatorSelfSubcompanyOption);
        }
        WeaFormOption operatorSelfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getLabelId(),OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getDesc())
        );
        weaFormOptions.add(operatorSelfDepartmentOption);
        WeaFormOption operatorManagerDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getLabelId(),OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getDesc())
        );
        weaFormOptions.add(operatorManagerDepartmentOption);
        WeaFormOption operatorSelfJobOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_JOB.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_JOB.getLabelId(),OperatorIncludeType.OPERATOR_SELF_JOB.getDesc())
        );
        weaFormOptions.add(operatorSelfJobOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        // The creator option, built first, is the preselected include type.
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);
        // The shared virtual-identity item goes between the include-type select and the
        // object-level select, and only when virtual identities are supported.
        if(isSuportVirtualId){ //虚拟身份
            entity.getFieldData().add(virtualItem);
        }
        // The object level scopes the job rule (OPERATOR_SELF_JOB) in getCreateSelfJobUsers.
        // Headquarters and the three department scopes are always offered, and headquarters is the
        // default.
        WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> objLevelTypeOptions = new ArrayList();
        WeaFormOption headquartersOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.HEADQUARTERS.getType()),
                SystemEnv.getHtmlLabelName(OperatorObjLevelType.HEADQUARTERS.getLabelId(),OperatorObjLevelType.HEADQUARTERS.getDesc())
        );
        WeaFormOption selfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_DEPARTMENT.getType()),
                SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_DEPARTMENT.getLabelId(),OperatorObjLevelType.SELF_DEPARTMENT.getDesc())
        );
        WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUB_DEPARTMENT.getType()),
                SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUB_DEPARTMENT.getLabelId(),OperatorObjLevelType.SELF_SUB_DEPARTMENT.getDesc())
        );
        WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_UP_DEPARTMENT.getType()),
                SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_UP_DEPARTMENT.getLabelId(),OperatorObjLevelType.SELF_UP_DEPARTMENT.getDesc())
        );
        objLevelTypeOptions.add(headquartersOption);
        objLevelTypeOptions.add(selfDepartmentOption);
        objLevelTypeOptions.add(selfSubDepartmentOption);
        objLevelTypeOptions.add(selfUpDepartmentOption);
        // The support check uses the tenant key of the inherited user. When it returns true, the
        // three subcompany scopes are appended after the department ones, in the order own, sub
        // and up.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        if(subCompanySupport){
            WeaFormOption selfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUBCOMPANY.getType()),
                    SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUBCOMPANY.getLabelId(),OperatorObjLevelType.SELF_SUBCOMPANY.getDesc())
            );
            WeaFormOption selfSubSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUB_SUBCOMPANY.getType()),
                    SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUB_SUBCOMPANY.getLabelId(),OperatorObjLevelType.SELF_SUB_SUBCOMPANY.getDesc())
            );
            WeaFormOption selfUpSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_UP_SUBCOMPANY.getType()),
                    SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_UP_SUBCOMPANY.getLabelId(),OperatorObjLevelType.SELF_UP_SUBCOMPANY.getDesc())
            );
            objLevelTypeOptions.add(selfSubcompanyOption);
            objLevelTypeOptions.add(selfSubSubcompanyOption);
            objLevelTypeOptions.add(selfUpSubcompanyOption);
        }
        objLevelTypeItem.setOptions(objLevelTypeOptions);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        objLevelTypeItem.setValue(headquartersOption);
        entity.getFieldData().add(objLevelTypeItem);

        // The values "1" to "5" are stored as the operator set's objectId. fullOperatorShowInfo
        // maps them back to these labels, and getCreatorManagerUsers walks that many levels up the
        // manager chain. The direct manager "1" is preselected.
        WeaFormItem managerItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> managerOptions = new ArrayList();
        WeaFormOption directManagerOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(33775L,"直接上级"));
        managerOptions.add(directManagerOption);
        WeaFormOption secondLevelManagerOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(65156L,"二级上级"));
        managerOptions.add(secondLevelManagerOption);
        WeaFormOption thirdLevelManagerOption = new WeaFormOption("3", SystemEnv.getHtmlLabelName(65157L,"三级上级"));
        managerOptions.add(thirdLevelManagerOption);
        WeaFormOption fourthLevelManagerOption = new WeaFormOption("4", SystemEnv.getHtmlLabelName(65158L,"四级上级"));
        managerOptions.add(fourthLevelManagerOption);
        WeaFormOption fifthLevelManagerOption = new WeaFormOption("5", SystemEnv.getHtmlLabelName(65159L,"五级上级"));
        managerOptions.add(fifthLevelManagerOption);
        managerItem.setHelpfulTip("objectId");
        managerItem.setValue(directManagerOption);
        managerItem.setOptions(managerOptions);
        entity.getFieldData().add(managerItem);

        // The level range chosen here becomes the operator set's min and max level, which the
        // department, subcompany and subordinate resolvers pass to their queries.
        if (enableSecurityLevel) {
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949L,"安全级别"));
            entity.getLevelData().add(levelItem);
        }
        // The exclude set is always attached. The sign order is attached only when isCreate is
        // anything other than "1", null included.
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }
        return  entity;
    }

    /**
     * Maps objectId 1 to 5 to the matching manager-level label, so objectId 2 gets the label whose
     * default text is the second-level manager. Zero, negative or larger ids leave objectName as
     * it was. getErrorMessageContent calls this before it builds the manager message, because that
     * message compares objectName with the direct-manager label.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        long objectId = operatorSet.getObjectId();
        if( objectId > 0){
            switch (DataTransUtil.getIntValue(objectId)) {
                case 1:operatorSet.setObjectName(SystemEnv.getHtmlLabelName(33775L,"直接上级"));
                    break;
                case 2:operatorSet.setObjectName(SystemEnv.getHtmlLabelName(65156L,"二级上级"));
                    break;
                case 3:operatorSet.setObjectName(SystemEnv.getHtmlLabelName(65157L,"三级上级"));
                    break;
                case 4:operatorSet.setObjectName(SystemEnv.getHtmlLabelName(65158L,"四级上级"));
                    break;
                case 5:operatorSet.setObjectName(SystemEnv.getHtmlLabelName(65159L,"五级上级"));
                    break;
                default:
                    break;
            }
        }
        return operatorSet;
    }

    /**
     * Runs exactly one resolver chosen by the include type; a null type runs none. The resolvers
     * add operators to operatorSet and leave lookups in otherInfo, and the combined result then
     * decides whether an error entity is built.
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Every resolver works relative to this user id, the creator taken from the request's base
        // info.
        long creator = requestInfo.getRequestBaseInfo().getUserId();
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        boolean errorKey = false;
        // The key is stored before the dispatch, so it exists for a null include type and for the
        // resolvers that never write it (subordinates, subcompany, department, manager's
        // department and job). getErrorMessageContent casts it without a null check.
        otherInfo.put("errorKey", errorKey);
        if (operatorIncludeType != null) {
            switch (operatorIncludeType) {
                case OPERATOR:
                    // For the creator rule, errorKey becomes true when the creator is on the job.
                    // The creator is added as operator whatever its status.
                    WeaUser Creator = OrgConfig.getUserService().getUserById(creator);
                    errorKey = errorKey || Creator.getStatus() == WeaUserStatus.ONTHEJOB;
                    getCreatorUsers(operatorSet, creator);
                    break;
                case OPERATOR_MANAGER:
                    getCreatorManagerUsers(operatorSet, creator, otherInfo);
                    // Each of the three manager resolvers overwrites "errorKey" in otherInfo with
                    // its own result, so the local flag is re-read for the decision below.
                    errorKey = (boolean) otherInfo.get("errorKey");
                    break;
                case OPERATOR_ALL_MANAGER:
                    getCreatorAllManagerUsers(operatorSet, creator, otherInfo);
                    errorKey = (boolean) otherInfo.get("errorKey");
                    break;
                case OPERATOR_OTHER_MANAGER:
                    getCreatorOtherManagerUsers(operatorSet, creator, otherInfo);
                    errorKey = (boolean) otherInfo.get("errorKey");
                    break;
                case OPERATOR_SUB:
                    getCreatorSubUsers(operatorSet, creator, otherInfo);
                    break;
                case OPERATOR_SELF_SUBCOMPANY:
                    getCreatorSelfSubCompanyUsers(operatorSet, creator, otherInfo);
                    break;
                case OPERATOR_SELF_DEPARTMENT:
                    getCreatorSelfDepartmentUsers(operatorSet, creator);
                    break;
                case OPERATOR_MANAGER_DEPARTMENT:
                    getCreatorManagerDepartmentUsers(operatorSet, creator, otherInfo);
                    break;
                case OPERATOR_SELF_JOB:
                    getCreateSelfJobUsers(operatorSet, creator, otherInfo);
                    break;
                default:
                    break;
            }
        }
        // Because && binds tighter than ||, this reads: no operator resolved at all, or the
        // include type is null or in the creator/manager family and nobody found was on the job.
        // An empty result therefore always yields an error entity. A manager rule that resolved
        // one manager who has left also yields one, since its size is 1 but errorKey stays false.
        if (operatorSet.getOperatorInfos().size() == 0 || (operatorIncludeType == null || operatorIncludeType != null &&
                operatorIncludeType == OperatorIncludeType.OPERATOR || operatorIncludeType == OperatorIncludeType.OPERATOR_MANAGER
                || operatorIncludeType == OperatorIncludeType.OPERATOR_ALL_MANAGER || operatorIncludeType == OperatorIncludeType.OPERATOR_OTHER_MANAGER
                ) && !errorKey) {
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet;
    }
    /**
     * Adds every user returned by getOtherManagers. errorKey turns true as soon as one of them is
     * on the job. The list is stored under "otherManager" only when it is non-empty, and the error
     * builder reads it from there to collect names.
     */
    private void getCreatorOtherManagerUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        boolean errorKey = false;
        List<WeaUser> weaUserList = OrgConfig.getUserService().getOtherManagers(creator);
        if (weaUserList != null && weaUserList.size() != 0) {
            otherInfo.put("otherManager", weaUserList);
            for (WeaUser weaUser : weaUserList) {
                errorKey = errorKey || weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
                if (isShowName) {
                    operatorInfo.setShowName(weaUser.getUserName());
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        // Written even when no other manager exists, so the caller's cast of "errorKey" always
        // finds a value, false in that case.
        otherInfo.put("errorKey", errorKey);
    }
    /**
     * For each job the creator holds, collects that job's users within the scope chosen by
     * objLevel into one list, then turns every collected user into an operator row. Nothing is
     * added when the creator has no jobs.
     */
    private void getCreateSelfJobUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        List<WeaJob> weaJobList = OrgConfig.getUserService().getUserJobs(creator);
        // The creator's department id comes from this user object, and the subcompany from a
        // separate user-service lookup. subId stays null when the creator has no subcompany.
        WeaUser depWeaUser = OrgUtil.getUser(creator);
        WeaSubCompany creatorSubCompany = OrgConfig.getUserService().getUserSubCompany(creator);
        Long subId = creatorSubCompany == null ? null : creatorSubCompany.getSubCompanyId();
        List<WeaUser> weaUserList = new ArrayList<>();
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        // The part-time flag is true only for the HRM_GENERAL_JOBPARTTIME item type, and it is
        // passed to every scoped job query below.
        boolean isPARTTIME = operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME ? true : false;
        JobService jobService = OrgConfig.getJobService();
        if (weaJobList != null && weaJobList.size() > 0) {
            // The job list is stored only when non-empty. getCreatorSelfJobErrorMessage treats a
            // missing list as the creator having no job.
            otherInfo.put("jobList", weaJobList);
            for (WeaJob weaJob : weaJobList) {
                long jobId = weaJob.getJobId();
                if (operatorObjLevelType != null) {
                    switch (operatorObjLevelType) {
                        // The headquarters scope queries the job's users by tenant alone, with no
                        // department or subcompany ids.
                        case HEADQUARTERS:
                            weaUserList.addAll(jobService.getJobUsersByHeadQuartersWithPartUsers(jobId, isPARTTIME,
                                    operatorSet.getTenantKey()));
                            break;
                        case SELF_DEPARTMENT:
                            // Without a creator user the department scope adds nobody for this
                            // job, and the loop goes on to the next job.
                            if (depWeaUser != null) {
                                weaUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, DataTransUtil.null2String(depWeaUser.getDepartMentId()),
                                        isPARTTIME, operatorSet.getTenantKey(),operatorSet.getVirtualId()));
                            }
                            break;
                        case SELF_SUB_DEPARTMENT:
                            if (null != depWeaUser && depWeaUser.getUserId() != null && depWeaUser.getDepartMentId() != null) {
                               // When getOperatorOptimizationSubordinate(otherInfo) is true, the
                               // creator's department id goes to the sub-department query with a
                               // false last argument. Otherwise an id string is built: the own
                               // department first, then each department from getBeLongDeps, joined
                               // by commas. For example, department 7 with belonging departments 8
                               // and 9 gives "7,8,9".
                               boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);
                               if (operatorOptimizationSubordinate) {
                                    weaUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId,
                                            Lists.newArrayList(depWeaUser.getDepartMentId()), isPARTTIME, operatorSet.getTenantKey(),
                                            operatorSet.getVirtualId(), false));
                                } else {
                                    List<String> allDept = new ArrayList<>();
                                    allDept.add(DataTransUtil.null2String(depWeaUser.getDepartMentId()));
                                    List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getBeLongDeps(DataTransUtil.getLongValue(depWeaUser.getDepartMentId()));
                                    for (WeaDepartMent weaDepartMent : weaDepartmentList) {
                                        allDept.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
                                    }
                                    weaUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ","),
                                            isPARTTIME, operatorSet.getTenantKey(),operatorSet.getVirtualId()));
                                }
                            }
                            break;
                        // The upward scope has no optimised branch. It always joins the own
                        // department with every department from getAllSuperDep, own id first, and
                        // queries by that list.
                        case SELF_UP_DEPARTMENT:
                            if (null != depWeaUser && depWeaUser.getUserId() != null && depWeaUser.getDepartMentId() != null ) {
                                List<String> allDept = new ArrayList<>();
                                allDept.add(DataTransUtil.null2String(depWeaUser.getDepartMentId()));
                                List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getAllSuperDep(DataTransUtil.getLongValue(depWeaUser.getDepartMentId()));
                                for (WeaDepartMent weaDepartMent : weaDepartmentList) {
                                    allDept.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
                                }
                                weaUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ","),
                                        isPARTTIME, operatorSet.getTenantKey(),operatorSet.getVirtualId()));
                            }
                            break;
                        // Unlike the other subcompany scopes, this one is not guarded by a null
                        // check on subId and queries with whatever null2String makes of it.
                        case SELF_SUBCOMPANY:
                            weaUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, DataTransUtil.null2String(subId),
                                    isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                            break;
                        case SELF_SUB_SUBCOMPANY:

                            // This mirrors the sub-department scope with subcompany ids. The
                            // optimised path passes true as the last argument, and the fallback
                            // joins subId with the ids from getSubIncludes.
                            if (null != depWeaUser && depWeaUser.getUserId() != null && subId != null ) {
                               boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);

                                if(operatorOptimizationSubordinate){
                                    weaUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, Lists.newArrayList(subId),
                                            isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId(), true));
                                } else{
                                    List<String> allSub = new ArrayList<>();
                                    allSub.add(DataTransUtil.null2String(subId));
                                    List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSubIncludes(DataTransUtil.getLongValue(subId), operatorSet.getTenantKey());
                                    for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                                        allSub.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
                                    }
                                    weaUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ","),
                                            isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                                }
                            }
                            break;
                        case SELF_UP_SUBCOMPANY:
                            // Joins subId with every subcompany from getSuperSubs, own id first,
                            // and queries by that comma-separated list.
                            if (null != depWeaUser && depWeaUser.getUserId() != null && subId != null ) {
                                List<String> allSub = new ArrayList<>();
                                allSub.add(DataTransUtil.null2String(subId));
                                List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSuperSubs(DataTransUtil.getLongValue(subId), operatorSet.getTenantKey());
                                for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                                    allSub.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
                                }
                                weaUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ","),
                                        isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                            }
                            break;
                        // An object level not handled above falls back to all users of the job,
                        // through the plain getJobUsers call that takes no part-time, tenant or
                        // virtual-identity argument.
                        default:
                            weaUserList.addAll(jobService.getJobUsers(jobId));
                            break;
                    }
                } else {
                    // A null object level behaves like an unknown one and takes all job users,
                    // while the job error builder treats null as headquarters.
                    weaUserList.addAll(jobService.getJobUsers(jobId));
                }
            }
            // A user found through several jobs or scopes is appended once per occurrence, because
            // the collected list is a plain list.
            for (WeaUser weaUser : weaUserList) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
                if (isShowName) {
                    operatorInfo.setShowName(weaUser.getUserName());
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
    }
    /**
     * Finds the creator's department, then its parent through getSuperDep, and adds the parent
     * department's users with part-time holders, filtered by the set's min and max level. The
     * virtual id 1 selects the overload without a virtual id, the same convention the other
     * resolvers use.
     */
    private void getCreatorManagerDepartmentUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        WeaUser creatorUser = OrgUtil.getUser(creator);
        if (creatorUser != null && creatorUser.getUserId() != null) {
            WeaDepartMent departMent = null;
            if (operatorSet.getVirtualId() == 1) {
                departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey());
            } else {
                departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey(), operatorSet.getVirtualId());
            }
            WeaDepartMent subDep = null;
            if (departMent != null) {
                subDep = OrgConfig.getDepService().getSuperDep(departMent.getDepartMentId());
            }
            // The parent department is stored under "subDept" even when it is null.
            // getCreatorManagerDeptErrorMessage reads it back and reports "no superior department"
            // for null.
            otherInfo.put("subDept", subDep);
            // A parent with id 0 is treated like a missing one, and nobody is added.
            if (subDep != null && subDep.getDepartMentId() != 0) {
                List<Long> weaUsers = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(subDep.getDepartMentId()),
                        operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                for (Long userid : weaUsers) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                    if (isShowName) {
                        // With names shown, each user id is looked up again through the user
                        // service, one extra call per operator.
                        operatorInfo.setShowName(OrgConfig.getUserService().getUserById(userid).getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }
    }
    /**
     * Adds the users of the creator's own department, filtered by level. Nothing is written to
     * otherInfo, so the department error builder has to fetch the department again itself.
     */
    private void getCreatorSelfDepartmentUsers(OperatorSetEntity operatorSet, long creator) {
        WeaUser creatorWeaUser = OrgUtil.getUser(creator);
        if (creatorWeaUser != null && creatorWeaUser.getUserId() != null) {
            WeaDepartMent departMent = null;
            if (operatorSet.getVirtualId() == 1) {
                departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey());
            } else {
                departMent = OrgConfig.getUserService().getUserDepartMent(creator, operatorSet.getTenantKey(), operatorSet.getVirtualId());
            }
            // Only a found department with a positive id is queried; otherwise the rule adds no
            // operators.
            if (departMent != null && departMent.getDepartMentId() > 0) {
                List<Long> weaUsers = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(departMent.getDepartMentId()),
                        operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(),operatorSet.getVirtualId());
                for (Long userid : weaUsers) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userid, UserType.USER, operatorSet);
                    if (isShowName) {
                        operatorInfo.setShowName(OrgConfig.getUserService().getUserById(userid).getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }
    }
    /**
     * Resolves the creator's subcompany, through the virtual-identity overload when virtualId is
     * not 1, and adds its users with part-time holders within the level range.
     */
    private void getCreatorSelfSubCompanyUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        WeaSubCompany weaSubCompany = null;
        if (operatorSet.getVirtualId() == 1) {
            weaSubCompany = OrgConfig.getUserService().getUserSubCompany(creator);
        } else {
            weaSubCompany = OrgConfig.getUserService().getUserSubCompany(creator, operatorSet.getVirtualId());
        }
        if ((weaSubCompany != null && weaSubCompany.getSubCompanyId() > 0)) {
            // The subcompany is stored under "SubCompany" only when it has a positive id. A
            // missing entry makes the error builder report that the creator has no subcompany.
            otherInfo.put("SubCompany", weaSubCompany);
            List<Long> weaUsers = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(weaSubCompany.getSubCompanyId()),
                    operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(),operatorSet.getVirtualId());
            for (Long weaUserid : weaUsers) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUserid, UserType.USER, operatorSet);
                if (isShowName) {
                    operatorInfo.setShowName(OrgConfig.getUserService().getUserById(weaUserid).getUserName());
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
    }
    /**
     * Adds the creator's direct subordinates within the min and max level. The list is stored
     * under "directBelongUser" before the loop, so the error builder sees it even when it is
     * empty.
     */
    private void getCreatorSubUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        List<WeaUser> subUserList = null;
        if (operatorSet.getVirtualId() == 1) {
            subUserList = OrgConfig.getUserService().getDirectBelongUser(creator, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel());
        } else {
            subUserList = OrgConfig.getUserService().getDirectBelongUser(creator, operatorSet.getTenantKey(), operatorSet.getVirtualId(),
                    operatorSet.getMinLevel(), operatorSet.getMaxLevel());
        }
        otherInfo.put("directBelongUser", subUserList);
        for (WeaUser weaUser : subUserList) {
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
            if (isShowName) {
                operatorInfo.setShowName(weaUser.getUserName());
            }
            operatorSet.getOperatorInfos().add(operatorInfo);
        }
    }
    /**
     * Walks up the manager chain from the creator and adds each manager in turn. It stops at a
     * missing manager, a null id or an id not above 0. The names are collected in order for the
     * all-managers error message.
     */
    private void getCreatorAllManagerUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        boolean errorKey = false;
        List<String> allManagerUserNames = new ArrayList<>();
        Set<Long> managerSet = new HashSet<>();
        // Seeding the visited set with the creator stops a cycle. For example, with creator 10
        // whose chain runs 10 to 20 to 30 and back to 10, managers 20 and 30 are added, then 10 is
        // found in the set and the loop logs and stops.
        managerSet.add(creator);
        WeaUser managerUser = getManagerUser(creator, operatorSet.getVirtualId());
        if (managerUser != null && managerUser.getUserId() != null && managerUser.getUserId() > 0) {
            while (managerUser != null && managerUser.getUserId() != null && managerUser.getUserId() > 0) {
                if (managerSet.contains(managerUser.getUserId())) {	//上级重复
					logger.error("CreateGeneralItem getCreatorAllManagerUsers 上级重复,重复id:{} 当前租户:{}", managerUser.getUserId(), operatorSet.getTenantKey());
                    break;
                }
                managerSet.add(managerUser.getUserId());
                // errorKey becomes true once any manager in the chain is on the job, even if later
                // ones are not.
                errorKey = errorKey || managerUser.getStatus() == WeaUserStatus.ONTHEJOB;
                allManagerUserNames.add(managerUser.getUserName());

                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(managerUser.getUserId(), UserType.USER, operatorSet);
                if (isShowName) {
                    operatorInfo.setShowName(managerUser.getUserName());
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
                managerUser = getManagerUser(managerUser.getUserId(), operatorSet.getVirtualId());
            }
        }
        // Both entries are written even for an empty chain. An empty name list makes the error
        // builder report that the creator has no superior.
        otherInfo.put("allManagerUser", allManagerUserNames);
        otherInfo.put("errorKey", errorKey);
    }
    /**
     * Uses objectId as the number of levels to climb, with 0 meaning the direct manager. When the
     * id that comes back equals the creator, no operator is added and the map's "manager" entry is
     * replaced by an empty string before it is stored.
     */
    private void getCreatorManagerUsers(OperatorSetEntity operatorSet, long creator, Map<String, Object> otherInfo) {
        boolean errorKey = false;
        long managerLevel = operatorSet.getObjectId() == 0 ? 1 : operatorSet.getObjectId();
        Map<String, Object> managerMap = getManagerId(creator, managerLevel, operatorSet.getVirtualId());
        if (managerMap.get("manager") != null && (creator != DataTransUtil.getLongValue(managerMap.get("manager").toString()))) {
            long managerId = DataTransUtil.getLongValue(managerMap.get("manager").toString());
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(managerId, UserType.USER, operatorSet);
            // The manager is fetched by id to test its status and, when names are shown, to read
            // its name.
            WeaUser manager = OrgConfig.getUserService().getUserById(managerId);
            errorKey = errorKey || manager.getStatus() == WeaUserStatus.ONTHEJOB;
            if (isShowName && managerId > 0) {
                operatorInfo.setShowName(manager.getUserName());
            }
            operatorSet.getOperatorInfos().add(operatorInfo);
        } else {
            managerMap.put("manager", "");
        }
        // The map, holding "manager" and "showName", is kept for getCreatorManagerErrorMessage,
        // which builds its "no ..." text from showName.
        otherInfo.put("managerMap", managerMap);
        otherInfo.put("errorKey", errorKey);
    }
    /**
     * The creator itself becomes the only operator; its name is fetched only when names are shown.
     */
    private void getCreatorUsers(OperatorSetEntity operatorSet, long creator) {
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(creator, UserType.USER, operatorSet);
        if (isShowName) {
            operatorInfo.setShowName(OrgConfig.getUserService().getUserById(creator).getUserName());
        }
        operatorSet.getOperatorInfos().add(operatorInfo);
    }
    /**
     * Climbs managerLevel steps, replacing the current id with that user's manager each time, and
     * stops early when no manager is found. For example, with level 3 and the chain 10 to 20 to
     * 30, where 30 has no manager, the result is 30. A creator with no manager returns the
     * creator's own id.
     */
    private Map<String, Object> getManagerId(long creator, long managerLevel, long virtualId) {
        Map<String, Object> managerMap = new HashMap<>();
        Long manager = creator;
        // Levels 1 to 4 get their own label. Any other value, including 0 or anything above 5,
        // gets the label whose default text is the fifth-level manager.
        String showName = managerLevel == 1 ? SystemEnv.getHtmlLabelName(33775L,"直接上级") :
                managerLevel == 2 ? SystemEnv.getHtmlLabelName(65156L,"二级上级") :
                        managerLevel == 3 ? SystemEnv.getHtmlLabelName(65157L,"三级上级") :
                                managerLevel == 4 ? SystemEnv.getHtmlLabelName(65158L,"四级上级") :
                                        SystemEnv.getHtmlLabelName(65159L,"五级上级");
        int i = 0;
        for (i = 0; i < managerLevel; i++) {
            WeaUser weaUser = null;
            if (virtualId == 1) {
                weaUser = OrgConfig.getUserService().getManager(manager);
            } else {
                weaUser = OrgConfig.getUserService().getManager(manager, virtualId);
            }
            if (weaUser == null || weaUser.getUserId() == null) {
                break;
            }
            manager = weaUser.getUserId();
        }
        managerMap.put("manager", manager);
        managerMap.put("showName", showName);
        return managerMap;
    }
    /**
     * A virtual id of 1 uses the single-argument getManager; any other value passes the virtual id
     * through.
     */
    private WeaUser getManagerUser(long creator, long virtualId) {
        if (virtualId == 1) {
            return OrgConfig.getUserService().getManager(creator);
        }
        return OrgConfig.getUserService().getManager(creator, virtualId);
    }
    /**
     * Adds one detail naming the creator, with an empty pre tip and the "no longer employed" after
     * tip.
     */
    private void getCreatorErrorMessage(OperatorErrorEntity operatorErrorEntity, WeaUser Creator) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119L,"已不在职");
        operatorErrorEntityDetail.setObjectName(Creator.getUserName());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }
    /**
     * When a manager was resolved, its name is reported as no longer employed. Otherwise the
     * creator's name, with the virtual-identity name when present, is paired with "no direct
     * manager" for the direct level, or with "no {0}" filled with showName for the other levels.
     */
    private void getCreatorManagerErrorMessage(OperatorErrorEntity operatorErrorEntity, WeaUser Creator, OperatorSetEntity operatorSet, WeaUser Manager, String virtualName, Map<String, Object> managerMap) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119L,"已不在职");
        if (Manager != null) {
            operatorErrorEntityDetail.setObjectName(Manager.getUserName());
        } else {
            String objName = Creator.getUserName();
            // virtualName is empty unless getErrorMessageContent found a positive virtual id. In
            // that case it reads "(name)" and is appended after a space.
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            // operatorSet's objectName must already be set here; getErrorMessageContent fills it
            // through fullOperatorShowInfo just before this call.
            if (operatorSet.getObjectName().equals(SystemEnv.getHtmlLabelName(33775L,"直接上级"))) {
                AfterTip = SystemEnv.getHtmlLabelName(109442L,"无直接上级");
            } else {
                AfterTip = SystemEnv.getHtmlLabelName(155166L,"无{0}", new String[]{ DataTransUtil.null2String(managerMap.get("showName")) });
            }
        }
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }
    /**
     * Reports every manager name from the chain in a single detail, joined by a full-width comma
     * and marked as no longer employed. An empty list switches the object to the creator's name,
     * with the virtual name when present, and the "no superior" tip.
     */
    private void getCreatorAllManagerErrorMessage(OperatorErrorEntity operatorErrorEntity, WeaUser Creator, List<String> managerName, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(101119L,"已不在职");
        operatorErrorEntityDetail.setObjectName(StringUtils.join(managerName,"，"));
        if (managerName.isEmpty()) {
            String objName = Creator.getUserName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(109443L,"无上级");
        }
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }
    /**
     * Adds one detail per name, each prefixed by a full-width comma except the first. Only the
     * last detail, or the eleventh, carries the "no longer employed" tip. With no names a single
     * detail says the creator has no other managers.
     */
    private void getCreatorOtherManagerErrorMessage(OperatorErrorEntity operatorErrorEntity, WeaUser Creator, List<String> otherManagerNames) {
        String PreTip = "";
        String AfterTip = "";
        String temp = "";
        int size = otherManagerNames.size();
        int i = 0;
        if (!otherManagerNames.isEmpty()) {
            for (String otherManagerName : otherManagerNames) {
                // Caps the output at 11 details. For 15 names, indexes 0 to 10 are written, index
                // 10 gets the tip, and at index 11 the method returns.
                if (i > 10) {    //最多填充11个错误信息
                    return;
                }
                if (i == size - 1 || i == 10) {
                    AfterTip = SystemEnv.getHtmlLabelName(101119L,"已不在职");
                }
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, otherManagerName));
                temp = "，";
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                i++;
            }
        } else {
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            AfterTip = SystemEnv.getHtmlLabelName(109475L,"无其他上级");
            operatorErrorEntityDetail.setObjectName(Creator.getUserName());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
    }
    /**
     * An empty list yields one detail naming the creator, with the virtual name when present, and
     * the "no subordinates" tip. With security levels enabled, the pre and after tips instead
     * surround the min and max level stored on the detail. A non-empty list yields one detail per
     * subordinate name.
     */
    private void getCreatorSubUsersErrorMessage(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, WeaUser Creator, List<String> directBelongUser, boolean enableSecurityLevel, String virtualName) {
        String PreTip = "";
        String AfterTip = "";
        int size = directBelongUser.size();
        int i = 0;
        if (directBelongUser.isEmpty()) {
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String objName = Creator.getUserName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(109494L,"无下属");
            if (enableSecurityLevel) {
                PreTip = SystemEnv.getHtmlLabelName(109504L,"的直接下属中无安全级别");
                AfterTip = SystemEnv.getHtmlLabelName(100875L,"的在职人员");
                operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
            }
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        } else {
            String temp = "";
            for (String belongUser : directBelongUser) {
                // The post-increment compares the old index, so for three names the tip lands on
                // the third detail, where index 2 equals size minus 1.
                if (i++ == size - 1) {
                    AfterTip = SystemEnv.getHtmlLabelName(101119L,"已不在职");
                }
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, belongUser));
                temp = "，";
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
        }
    }
    /**
     * A missing, deleted (deleteType 1) or non-positive subcompany reports the creator as having
     * no subcompany. Otherwise the subcompany name is reported as having no active staff, or with
     * the level range when security levels are enabled.
     */
    private void getCreatorSelfSubErrorMessage(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, WeaUser Creator, WeaSubCompany subCompany, boolean enableSecurityLevel, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        if (subCompany == null || (subCompany.getDeleteType() == 1) || subCompany.getSubCompanyId() <= 0) {
            String objName = Creator.getUserName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(109507L,"无所属分部");
        } else {
            String objName = subCompany.getSubCompanyName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
            if (enableSecurityLevel) {
                operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                PreTip = SystemEnv.getHtmlLabelName(100874L,"无安全级别");
                AfterTip = SystemEnv.getHtmlLabelName(100875L,"的在职人员");
            }

        }
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        // getErrorMessageContent copies "OperatorType" into the error entity after the switch, so
        // this entry must be written before that point.
        otherInfo.put("OperatorType", SystemEnv.getHtmlLabelName(58720L,"分部"));
    }
    /**
     * Same shape as the subcompany builder for the creator's own department: a missing, deleted or
     * non-positive department reports the creator without a department. Otherwise the department
     * name is reported with no active staff, and the operator type label is set to department.
     */
    private void getCreatorSelfDeptErrorMessage(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, WeaUser Creator, WeaDepartMent departMent, boolean enableSecurityLevel, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        if (departMent == null || departMent.getDeleteType() == 1 || departMent.getDepartMentId() <= 0) {
            String objName = Creator.getUserName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(109520L,"无所属部门");
        } else {
            String objName = departMent.getDepartMentName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
            if (enableSecurityLevel) {
                operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                PreTip = SystemEnv.getHtmlLabelName(100874L,"无安全级别");
                AfterTip = SystemEnv.getHtmlLabelName(100875L,"的在职人员");
            }
        }

        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        otherInfo.put("OperatorType", SystemEnv.getHtmlLabelName(58719L,"部门"));
    }
    /**
     * Reports on the parent department found by the resolver. When it is missing, deleted or has a
     * non-positive id, the creator's name gets the "no superior department" tip. Otherwise the
     * parent's name gets the no-active-staff tip, with the level range when security levels are
     * enabled.
     */
    private void getCreatorManagerDeptErrorMessage(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, WeaUser Creator, WeaDepartMent departMent, boolean enableSecurityLevel, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        if (departMent == null || departMent.getDeleteType() == 1 || departMent.getDepartMentId() <= 0) {
            String objName = Creator.getUserName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(109521L,"无上级部门");
        } else {
            String objName = departMent.getDepartMentName();
            if (!"".equals(virtualName)) {
                objName = String.format("%s %s", objName, virtualName);
            }
            operatorErrorEntityDetail.setObjectName(objName);
            AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
            if (enableSecurityLevel) {
                operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                // The pre tip is built by formatting the still empty PreTip, a space and the
                // security-level text.
                PreTip = String.format("%s %s", PreTip, SystemEnv.getHtmlLabelName(100874L,"无安全级别"));
                AfterTip = SystemEnv.getHtmlLabelName(100875L,"的在职人员");
            }
        }
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        otherInfo.put("OperatorType",SystemEnv.getHtmlLabelName(58719L,"部门"));
    }
    /**
     * A missing or empty job list gives one detail naming the creator with the "no job" tip.
     * Otherwise there is one detail per job: only the first carries the scope pre tip, and only
     * the last carries the level object and the "no active staff" tip.
     */
    private void getCreatorSelfJobErrorMessage(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, WeaUser Creator, List<WeaJob> jobs, Map<String, Object> otherInfo) {
        String PreTip = "";
        String AfterTip = "";
        String temp = "";
        if (jobs == null || jobs.isEmpty()) {	//无本岗位
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            operatorErrorEntityDetail.setObjectName(Creator.getUserName());
            AfterTip = SystemEnv.getHtmlLabelName(109523L,"无岗位");
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        } else {
            // A null object level is treated as headquarters here, which leaves the pre tip empty
            // and adds no level object.
            OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel() == null ? OperatorObjLevelType.HEADQUARTERS : operatorSet.getObjLevel();
            switch (operatorObjLevelType) {    //限定层级
                case SELF_DEPARTMENT:
                case SELF_SUB_DEPARTMENT:
                case SELF_UP_DEPARTMENT:
                    PreTip = SystemEnv.getHtmlLabelName(109524L,"在部门");
                    break;
                case SELF_SUBCOMPANY:
                case SELF_SUB_SUBCOMPANY:
                case SELF_UP_SUBCOMPANY:
                    PreTip = SystemEnv.getHtmlLabelName(109525L,"在分部");
                    break;
                default:
                    PreTip = "";
                    break;
            }
            AfterTip = "";
            for (int i = 0; i < jobs.size(); i++) {
                WeaJob job = jobs.get(i);
                StringBuilder jobName = new StringBuilder();
                jobName.append(temp);
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String objName =job.getJobName();
                jobName.append(objName);
                // Example: jobs A and B under SELF_UP_DEPARTMENT give "A" with the department pre
                // tip, then "，B" whose level object is the creator's department name followed by
                // the level label in brackets, with the no-active-staff tip.
                if (i == jobs.size() - 1) {
                    StringBuilder levelObj = new StringBuilder();
                    if (operatorObjLevelType == OperatorObjLevelType.SELF_DEPARTMENT || operatorObjLevelType == OperatorObjLevelType.SELF_UP_DEPARTMENT || operatorObjLevelType == OperatorObjLevelType.SELF_SUB_DEPARTMENT) {
                        // The three department scopes name the creator's department, looked up by
                        // its department id. Every scope except headquarters and these three names
                        // the creator's subcompany.
                        WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(Creator.getDepartMentId());
                        levelObj.append(departMent.getDepartMentName());
                    } else if (operatorObjLevelType != OperatorObjLevelType.HEADQUARTERS) {
                        WeaSubCompany weaSubCompany = OrgConfig.getUserService().getUserSubCompany(Creator.getUserId());
                        levelObj.append(weaSubCompany.getSubCompanyName());
                    }
                    // The bracketed level label is added only for the sub and up scopes, because
                    // own department, own subcompany and headquarters need no qualifier.
                    if (operatorObjLevelType != OperatorObjLevelType.SELF_DEPARTMENT && operatorObjLevelType != OperatorObjLevelType.SELF_SUBCOMPANY && operatorObjLevelType != OperatorObjLevelType.HEADQUARTERS) {
                        //objectName[myLevel]
                           levelObj.append("[").append(SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(),operatorObjLevelType.getDesc())).append("]");
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
                    operatorErrorEntityDetail.setLevelObj(levelObj.toString());
                }
                operatorErrorEntityDetail.setObjectName(jobName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                // Clearing the tips after each detail keeps the scope pre tip on the first detail
                // only. From then on the separator prefixes every later job name.
                PreTip = "";
                AfterTip = "";
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
        }
        otherInfo.put("OperatorType", SystemEnv.getHtmlLabelName(58882L,"岗位"));
    }
    /**
     * Builds the error entity for the current rule and attaches it with setOperatorErrorEntity;
     * the method itself always returns null. Any exception is logged by its toString and
     * swallowed, and in that case no error entity is attached.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        try {
            long creator = requestInfo.getRequestBaseInfo().getUserId();
            WeaUser Creator = OrgConfig.getUserService().getUserById(creator);
            OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
            // The cast needs "errorKey" to be present, which getOperator ensures by storing it
            // before it dispatches.
            boolean errorKey = (boolean) otherInfo.get("errorKey");
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
            String virtualName = "";
            long virtualID = DataTransUtil.getLongValue(operatorSet.getVirtualId());
            // The virtual-identity name is looked up only for a positive id and is wrapped in
            // parentheses for the builders to append.
            if (virtualID > 0) {
                virtualName = String.format("(%s)", OrgConfig.getUserService().getVirtualNameById(virtualID, operatorSet.getTenantKey()));
            }
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String OperatorType = "";
            if (operatorIncludeType != null) {
                switch (operatorIncludeType) {
                    case OPERATOR:
                        getCreatorErrorMessage(operatorErrorEntity, Creator);
                        break;
                    case OPERATOR_MANAGER:
                        // Sets objectName from objectId, because getCreatorManagerErrorMessage
                        // compares objectName with the direct-manager label.
                        fullOperatorShowInfo(operatorSet);
                        WeaUser Manager = null;
                        Map<String, Object> managerMap = (Map<String, Object>) otherInfo.get("managerMap");
                        // The manager user is looked up only when nobody was on the job and the
                        // resolver stored its map. An id of -1 skips the lookup, so the message
                        // falls back to the creator's name.
                        if (!errorKey && managerMap != null) {
                            long manager = DataTransUtil.getLongValue(managerMap.get("manager").toString());
                            if (manager != -1) {
                                Manager = OrgConfig.getUserService().getUserById(manager);
                            }
                        }
                        getCreatorManagerErrorMessage(operatorErrorEntity, Creator, operatorSet, Manager, virtualName, managerMap);
                        break;
                    case OPERATOR_ALL_MANAGER:
                        List<String> allManagerUser = null;
                        // When errorKey is true the list stays null.
                        if (!errorKey) {
                            allManagerUser = (List<String>) otherInfo.get("allManagerUser");
                        }
                        getCreatorAllManagerErrorMessage(operatorErrorEntity, Creator, allManagerUser, virtualName);
                        break;
                    case OPERATOR_OTHER_MANAGER:
                        // Names are collected only when errorKey is false. An empty result makes
                        // the builder report that there are no other managers.
                        List<String> otherManagerNames = new ArrayList<>();
                        if (!errorKey) {
                            List<WeaUser> otherManager = (List<WeaUser>) otherInfo.get("otherManager");
                            if (otherManager != null) {
                                for (WeaUser weaUser : otherManager) {
                                    otherManagerNames.add(weaUser.getUserName());
                                }
                            }
                        }
                        getCreatorOtherManagerErrorMessage(operatorErrorEntity, Creator, otherManagerNames);
                        break;
                    case OPERATOR_SUB:
                        List<String> userNames = new ArrayList<>();
                        // Reads the list that getCreatorSubUsers stored before adding any rows,
                        // and passes only the names on.
                        List<WeaUser> directBelongUser = (List<WeaUser>) otherInfo.get("directBelongUser");
                        for (WeaUser weaUser : directBelongUser) {
                            userNames.add(weaUser.getUserName());
                        }
                        getCreatorSubUsersErrorMessage(operatorErrorEntity, operatorSet, Creator, userNames, enableSecurityLevel, virtualName);
                        break;
                    case OPERATOR_SELF_SUBCOMPANY:
                        WeaSubCompany subCompany = (WeaSubCompany) otherInfo.get("SubCompany");
                        getCreatorSelfSubErrorMessage(operatorErrorEntity, operatorSet, Creator, subCompany, enableSecurityLevel, otherInfo, virtualName);
                        break;
                    case OPERATOR_SELF_DEPARTMENT:
                        // The department is fetched again from the creator's department id,
                        // because the own-department resolver stores nothing in otherInfo.
                        WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(Creator.getDepartMentId());
                        getCreatorSelfDeptErrorMessage(operatorErrorEntity, operatorSet, Creator, departMent, enableSecurityLevel, otherInfo, virtualName);
                        break;
                    case OPERATOR_MANAGER_DEPARTMENT:
                        WeaDepartMent subDept = (WeaDepartMent) otherInfo.get("subDept");
                        getCreatorManagerDeptErrorMessage(operatorErrorEntity, operatorSet, Creator, subDept, enableSecurityLevel, otherInfo, virtualName);
                        break;

                    case OPERATOR_SELF_JOB:
                        List<WeaJob> jobs = (List<WeaJob>) otherInfo.get("jobList");
                        getCreatorSelfJobErrorMessage(operatorErrorEntity, operatorSet, Creator, jobs, otherInfo);
                        break;
                    default:
                        break;
                }
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            // The order is copied as a string through String.valueOf.
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders())); //排序
            // "OperatorType" is written only by the subcompany, department, manager-department and
            // job builders, so it is absent for the creator, manager and subordinate rules.
            operatorErrorEntity.setOperatorType(DataTransUtil.null2String(otherInfo.get("OperatorType")));
            // Every rule handled here uses the same error code, 123.
            operatorErrorEntity.setErrorCode(123);
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }

        return null;
    }
}
