/*
 * Resolves a workflow node's operators from a single-person form field, builds the settings form
 * for that operator kind, and builds the messages shown when no usable operator is found.
 * getSettingInfo describes the configuration UI. getOperator reads the field's values from
 * requestContext row by row, expands each person id by the chosen include type (the person, their
 * manager or whole manager chain, direct subordinates, subcompany, department, parent department
 * or job holders) and appends OperatorInfoEntity records to the OperatorSetEntity. Intermediate
 * lists and an on-the-job flag travel through the shared otherInfo map under fixed string keys.
 * getErrorMessageContent reads those keys afterwards, so it depends on the resolution loop having
 * filled them first. In show-name mode only display placeholders are produced.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单人力资源字段，人员浏览按钮
 */
public class HrmResourceFieldItem extends AbstractFieldItem {
    private static Logger log = LoggerFactory.getLogger(HrmResourceFieldItem.class);

    @Override
    public String getType() {
        return null;
    }

    /**
     * Builds the configuration form as a list of form items added in a fixed order: the
     * person-field browser, the include-type select, the optional virtual item, the range select,
     * then optional security level, exclusions and sign order. The workflowid, formId,
     * isSubCompanySupport, isSuportVirtualId, enableSecurityLevel and isCreate values it reads are
     * fields not declared in this class, so they must be set before the call.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {

        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("人员");

        //人员字段
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        // A single-select browser over form fields, not over people. getOperator later uses the
        // set's object id as the key into requestContext to read the person ids stored in that
        // field.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<String, String>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<String, Object>();
        // A positive workflow id limits the browser to that workflow's fields. The form id is sent
        // only when the workflow id is negative and the form id positive. A workflow id of exactly
        // 0 sends neither filter, which leaves typeTag as the only restriction.
        if (workflowid > 0){
            selectParams.put("workflowId",DataTransUtil.null2String(workflowid)); // 为了在浏览框过滤只允许指定工作流的字段
        }
        if (workflowid < 0 && formId > 0){
            selectParams.put("formId",DataTransUtil.null2String(formId)); // 为了在浏览框过滤只允许指定表单的字段
        }

        selectParams.put("typeTag", WfFieldTypeTag.WF_HRMRESOURCE); // 为了过滤只允许人员类型字段
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        //包含类型
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<WeaFormOption>();

        // The OPERATOR option built first is also the select's default value, set further down;
        // the remaining options appear in the select in the order they are added here.
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR.getLabelId(),OperatorIncludeType.OPERATOR.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption fieldOperatorManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.FIELD_OPERATOR_MANAGER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.FIELD_OPERATOR_MANAGER.getLabelId(), OperatorIncludeType.FIELD_OPERATOR_MANAGER.getDesc()));
        weaFormOptions.add(fieldOperatorManagerOption);
        WeaFormOption operatorAllManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_ALL_MANAGER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_ALL_MANAGER.getLabelId(), OperatorIncludeType.OPERATOR_ALL_MANAGER.getDesc()));
        weaFormOptions.add(operatorAllManagerOption);
        WeaFormOption operatorSubOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SUB.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SUB.getLabelId(),OperatorIncludeType.OPERATOR_SUB.getDesc()));
        weaFormOptions.add(operatorSubOption);

        // The subcompany include type is offered only when subcompanies are supported. The range
        // select below applies the same flag to its three subcompany options.
        if (isSubCompanySupport) {
            WeaFormOption operatorSelfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getLabelId(), OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY.getDesc()));
            weaFormOptions.add(operatorSelfSubcompanyOption);
        }
        WeaFormOption operatorSelfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getLabelId(), OperatorIncludeType.OPERATOR_SELF_DEPARTMENT.getDesc()));
        weaFormOptions.add(operatorSelfDepartmentOption);

        WeaFormOption operatorManagerDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getLabelId(), OperatorIncludeType.OPERATOR_MANAGER_DEPARTMENT.getDesc()));
        weaFormOptions.add(operatorManagerDepartmentOption);

        WeaFormOption operatorSelfJobOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.OPERATOR_SELF_JOB.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.OPERATOR_SELF_JOB.getLabelId(), OperatorIncludeType.OPERATOR_SELF_JOB.getDesc()));
        weaFormOptions.add(operatorSelfJobOption);

        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);


        //虚拟
        if (isSuportVirtualId) {
            // virtualItem is a prepared item that is not built in this class and is added only
            // when virtual ids are supported. At run time getOperator reads the choice from
            // operatorSet.getVirtualId(), and a value of 1 selects the service calls that take no
            // virtual id.
            entity.getFieldData().add(virtualItem);
        }
        //限定范围
        WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> objLevelTypeOptions = new ArrayList<WeaFormOption>();
        // Only the job path reads these range options. getAllUsersByJob switches on the chosen
        // level to pick headquarters, department or subcompany scope, and the SUB and UP variants
        // widen that scope to further units.
        WeaFormOption headquartersOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.HEADQUARTERS.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.HEADQUARTERS.getLabelId(), OperatorObjLevelType.HEADQUARTERS.getDesc()));
        objLevelTypeOptions.add(headquartersOption);
        WeaFormOption selfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_DEPARTMENT.getLabelId(), OperatorObjLevelType.SELECT_DEPARTMENT.getDesc()));
        objLevelTypeOptions.add(selfDepartmentOption);
        WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUB_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUB_DEPARTMENT.getLabelId(), OperatorObjLevelType.SELECT_DEPARTMENT.getDesc()));
        objLevelTypeOptions.add(selfSubDepartmentOption);
        WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_UP_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_UP_DEPARTMENT.getLabelId(), OperatorObjLevelType.SELECT_DEPARTMENT.getDesc()));
        objLevelTypeOptions.add(selfUpDepartmentOption);
        if (isSubCompanySupport) {
            WeaFormOption selfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUBCOMPANY.getLabelId(), OperatorObjLevelType.SELECT_SUBCOMPANY.getDesc()));
            objLevelTypeOptions.add(selfSubcompanyOption);
            WeaFormOption selfSubSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_SUB_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_SUB_SUBCOMPANY.getLabelId(), OperatorObjLevelType.SELECT_SUBCOMPANY.getDesc()));
            objLevelTypeOptions.add(selfSubSubcompanyOption);
            WeaFormOption selfUpSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELF_UP_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELF_UP_SUBCOMPANY.getLabelId(), OperatorObjLevelType.SELECT_SUBCOMPANY.getDesc()));
            objLevelTypeOptions.add(selfUpSubcompanyOption);
        }
        objLevelTypeItem.setOptions(objLevelTypeOptions);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        // HEADQUARTERS is the default range. This matches getAllUsersByJob and
        // getSelfJobErrorMessageContent, which both treat a missing level as headquarters.
        objLevelTypeItem.setValue(headquartersOption);
        entity.getFieldData().add(objLevelTypeItem);

        // When enabled, the security-level item goes into levelData rather than fieldData. At run
        // time getOperator passes the set's min and max levels to the org services. All-manager
        // resolution turns empty or non-numeric levels into -999 and 999.
        if (enableSecurityLevel) {
            //租户启用角色安全级别校验功能
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949, "安全级别"));
            entity.getLevelData().add(levelItem);
        }

        // getExcludeItem and getSignOrder are inherited and get null as their last argument. Sign
        // order is skipped only for the exact string "1", so a null isCreate still receives it.
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        if (!"1".equals(isCreate)) {
            //依次提交
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;
    }


    /**
     * Sets the set's object name to the configured field's display name, which is found in
     * requestContext by the set's object id. With no requestContext the set comes back untouched.
     * The error texts built later read this object name, and getOperator never sets it itself.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }
    /**
     * Resolves the operators for one set and returns the same, mutated set. The object id selects
     * a field in requestContext, and getFieldValueMap turns that field's values into a map from
     * row (detail id) to person ids. Every OperatorInfoEntity created here carries its row as
     * detail id. otherInfo is both input and output: it supplies the subordinate-optimisation
     * flag, and it receives the on-the-job flag, the person lists and the bookkeeping lists that
     * the error builders read.
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Without request data there is nothing to resolve, so the set comes back unchanged and no
        // error entity is attached.
        if (requestContext == null) {
            return operatorSet;
        }

        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        String fieldShowName = getFieldShowName(wfFieldValueEntity);

        Map<Long, List<Long>> fieldValueMap = getFieldValueMap(wfFieldValueEntity);

        // In show-name mode only a display entry built from the field name is added. No operators
        // are resolved and no error entity is built.
        if(isShowName){
            getCreateShowInfo(operatorSet, fieldShowName);
            return operatorSet;
        }

        // Per-call accumulators. The WeaUser lists collect the managers, all-manager chains and
        // direct subordinates that were found. The has* lists record each person id whose unit or
        // job was found, so the error builders can split people into those with and without one.
        // deptName and subName collect unit names during job resolution.
        List<WeaUser> manager = new ArrayList<>();
        List<WeaUser> allManager = new ArrayList<>();
        List<WeaUser> directBelongUsers =  new ArrayList<>();
        List<Long> hasSubCompany = new ArrayList<>();
        List<Long> hasDept = new ArrayList<>();
        List<Long> hasManagerDept = new ArrayList<>();
        List<Long> hasJob = new ArrayList<>();
        List<String> deptName = new ArrayList<>();
        List<String> subName = new ArrayList<>();
        List<WeaUser> hrmUserList = new ArrayList<>();
        // Stays false until some resolved person has status ONTHEJOB. OPERATOR and
        // FIELD_OPERATOR_MANAGER update this local directly. The other cases go through
        // addUserList, which keeps the flag in otherInfo under "errorkey", and they copy it back
        // after each call.
        boolean errorkey = false;

        otherInfo.put("errorkey",errorkey); //默认无在职人员
        // When the field has no values, the lists are not published to otherInfo and this call
        // never writes "hrmList". The error step below then reports that the field has no value.
        if (fieldValueMap != null && !fieldValueMap.isEmpty()) {
            Set<Long> rows = fieldValueMap.keySet();
            // Rows are visited in key-set order. The include type is read inside the loop but is
            // the same for every row, so a single call only ever takes one branch of the switch
            // below.
            for (Long row : rows) {
                List<Long> hrmList = fieldValueMap.get(row);
                OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();

                if (hrmList == null || hrmList.isEmpty()) {
                    continue;
                }
                // Overwritten for each non-empty row, so after the loop "hrmList" holds only the
                // last non-empty row's ids. hrmUserList, by contrast, accumulates the users of
                // every row.
                otherInfo.put("hrmList",hrmList);
                List<Long> userIds = new ArrayList<>();
                for (long s : hrmList) {
                    userIds.add(DataTransUtil.getLongValue(s));
                }
                // Fetches the users for all of the row's ids in one call. The OPERATOR error text
                // later takes its names from this accumulated list.
                hrmUserList.addAll(OrgConfig.getUserService().getUserListByIds(userIds));
                otherInfo.put("hrmUserList",hrmUserList);


                // Each id in the row is expanded on its own, so several people can contribute the
                // same operator more than once; nothing here removes duplicates.
                for (Long l : hrmList) {
                    long hrmvalue = l;

                    long opratorid = DataTransUtil.getLongValue(hrmvalue);
                    // Non-positive ids are skipped. If no include type is configured, every id is
                    // skipped and adds no operator.
                    if (opratorid <= 0 || operatorIncludeType == null) {
                        continue;
                    }
                    switch (operatorIncludeType) {
                        case OPERATOR:

                            // The field's person becomes an operator whatever their status; only
                            // an on-the-job user found through OrgUtil sets errorkey. Example: a
                            // field holding only departed people yields operators but still
                            // triggers the error entity built at the end.
                            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(opratorid, UserType.USER, operatorSet);
                            //离职人员
                            WeaUser user = OrgUtil.getUser(opratorid);
                            if (user != null) {
                                errorkey = errorkey || user.getStatus() == WeaUserStatus.ONTHEJOB;
                            }
                            operatorInfo.setDetailId(row);
                            operatorSet.getOperatorInfos().add(operatorInfo);
                            break;
                        case FIELD_OPERATOR_MANAGER:
                            WeaUser weaUser = null;
                            // A virtual id of 1 uses the service overload that takes no virtual
                            // id, and any other value is passed on. The cases below repeat this
                            // pattern.
                            if (operatorSet.getVirtualId() == 1L) {
                                weaUser = OrgConfig.getUserService().getManager(opratorid);
                            } else {
                                weaUser = OrgConfig.getUserService().getManager(opratorid, operatorSet.getVirtualId());
                            }
                            // A manager without a user id is ignored. Each manager found is kept
                            // in the manager list, which getManagerErrorMessageContent uses to
                            // tell "no manager" apart from "manager not on the job".
                            if (weaUser != null && weaUser.getUserId() != null) {
                                errorkey = errorkey || weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                                manager.add(weaUser);
                                operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
                                operatorInfo.setDetailId(row);
                                operatorSet.getOperatorInfos().add(operatorInfo);
                            }
                            break;
                        case OPERATOR_ALL_MANAGER:
                            // Empty or non-numeric levels become -999 and 999, so getAllManager
                            // filters the chain by the range -999..999 when no levels are set.
                            int minLevel = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSet.getMinLevel()), -999);
                            int maxLevel = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSet.getMaxLevel()), 999);
                            List<WeaUser> weaUsers = getAllManager(opratorid, operatorSet.getVirtualId(), operatorSet.getTenantKey(), minLevel, maxLevel);
                            allManager.addAll(weaUsers);
                            //解析成operatorInfo
                            addUserList(operatorSet, weaUsers, row, otherInfo);
                            // addUserList has merged the status of these managers into otherInfo.
                            // Reading the flag back keeps the local copy in step for the final
                            // check.
                            errorkey = (boolean) otherInfo.get("errorkey");
                            break;
                        case OPERATOR_SUB:
                            if (operatorSet.getVirtualId() == 1L) {
                                // The service returns direct subordinates already filtered by the
                                // set's min and max levels. They are kept in directBelongUsers for
                                // the caller and also become operators for this row.
                                weaUsers = OrgConfig.getUserService().getDirectBelongUser(opratorid, operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel());
                            } else {
                                weaUsers = OrgConfig.getUserService().getDirectBelongUser(opratorid, operatorSet.getTenantKey(), operatorSet.getVirtualId(), operatorSet.getMinLevel(), operatorSet.getMaxLevel());
                            }
                            directBelongUsers.addAll(weaUsers);
                            //解析成operatorInfo
                            addUserList(operatorSet, weaUsers, row, otherInfo);
                            errorkey = (boolean) otherInfo.get("errorkey");
                            break;
                        case OPERATOR_SELF_SUBCOMPANY:
                            WeaSubCompany weaSubCompany = null;
                            if (operatorSet.getVirtualId() == 1L) {
                                weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid);
                            } else {
                                weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid, operatorSet.getVirtualId());
                            }
                            if (weaSubCompany != null) {
                                // Uses the person's own subcompany, looked up by virtual id unless
                                // it is 1. The member ids that getUserSubsWithPartUsers returns
                                // for it, within the level range and virtual id, become operators.
                                // The person enters hasSubCompany only when a subcompany was
                                // found, which is how the error text later names the people
                                // without one.
                                List<Long> memberUserIds = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(weaSubCompany.getSubCompanyId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                hasSubCompany.add(opratorid);
                                //解析成operatorInfo 。
                                addUserIdList(operatorSet, row, memberUserIds, otherInfo);
                                errorkey = (boolean) otherInfo.get("errorkey");
                            }
                            break;
                        case OPERATOR_SELF_DEPARTMENT:
                            // The person must exist in OrgUtil before the department lookup. A
                            // department id of 0 or less counts as no department and keeps the
                            // person out of hasDept.
                            WeaUser operatorUser = OrgUtil.getUser(opratorid);
                            if (operatorUser != null && operatorUser.getUserId() != null) {
                                WeaDepartMent departMent = null;
                                if (operatorSet.getVirtualId() == 1L) {
                                    departMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey());
                                } else {
                                    departMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey(), operatorSet.getVirtualId());
                                }
                                if (departMent != null && departMent.getDepartMentId() > 0) {
                                    List<Long> memberUserIds = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(departMent.getDepartMentId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                    hasDept.add(opratorid);
                                    //解析成operatorInfo 。
                                    addUserIdList(operatorSet, row, memberUserIds, otherInfo);
                                    errorkey = (boolean) otherInfo.get("errorkey");
                                }
                            }
                            break;
                        case OPERATOR_MANAGER_DEPARTMENT:
                            WeaUser operatorUser02 = OrgUtil.getUser(opratorid);
                            if (operatorUser02 != null && operatorUser02.getUserId() != null) {
                                WeaDepartMent departMent = null;
                                if (operatorSet.getVirtualId() == 1L) {
                                    departMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey());
                                } else {
                                    departMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey(), operatorSet.getVirtualId());
                                }
                                WeaDepartMent parentweaDepartMent = null;
                                if (departMent != null) {
                                    // The parent is fetched with getSuperDep from the department
                                    // id alone, without a virtual id. A missing or non-positive
                                    // parent keeps the person out of hasManagerDept.
                                    parentweaDepartMent = OrgConfig.getDepService().getSuperDep(departMent.getDepartMentId());
                                }
                                if (parentweaDepartMent != null && parentweaDepartMent.getDepartMentId() > 0) {
                                    List<Long> memberUserIds = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(parentweaDepartMent.getDepartMentId()), operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId());
                                    hasManagerDept.add(opratorid);
                                    //解析成operatorInfo 。
                                    addUserIdList(operatorSet, row, memberUserIds, otherInfo);
                                    errorkey = (boolean) otherInfo.get("errorkey");
                                }
                            }
                            break;
                        case OPERATOR_SELF_JOB:
                            List<WeaJob> weaJobList = OrgConfig.getUserService().getUserJobs(opratorid);
                            if (weaJobList == null) {
                                // Because this continue sits inside the for loop, it moves on to
                                // the next person id of the row instead of only leaving the
                                // switch.
                                continue;
                            }
                            //sub模式优化，只查查岗位直属人员
                            boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);
                            // The optimisation flag comes from otherInfo through an inherited
                            // method. It changes how SUB ranges are queried in getAllUsersByJob.
                            JobService jobService = OrgConfig.getJobService();
                            for (WeaJob weaJob : weaJobList) {
                                // The person id is added once per job, so hasJob can hold the same
                                // id several times. deptName and subName likewise gain one entry
                                // for each job lookup.
                                hasJob.add(opratorid);
                                List<WeaUser> jobUsers = getAllUsersByJob(operatorSet, weaJob.getJobId(), jobService, opratorid, deptName, subName, operatorOptimizationSubordinate);
                                //添加到operator中
                                addUserList(operatorSet, jobUsers, row, otherInfo);
                                errorkey = (boolean) otherInfo.get("errorkey");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Published only when the field had values. The error builders read these entries back
            // by the same keys and cast them to their list types.
            otherInfo.put("manager", manager);
            otherInfo.put("allManager", allManager);
            otherInfo.put("directBelongUser", directBelongUsers);
            otherInfo.put("hasSubCompany", hasSubCompany);
            otherInfo.put("hasDept", hasDept);
            otherInfo.put("hasManagerDept", hasManagerDept);
            otherInfo.put("hasJob", hasJob);
            otherInfo.put("deptName", deptName);
            otherInfo.put("subName", subName);
        }
        // The error entity is built when nothing resolved or when no resolved person was on the
        // job. Example: under OPERATOR, a field holding one departed user adds one operator but
        // leaves errorkey false, so the "已不在职" message is attached as well.
        if (operatorSet.getOperatorInfos().isEmpty() || !errorkey) {
            getErrorMessageContent(operatorSet, otherInfo);
        }

        return operatorSet;
    }



    /**
     * 根据岗位id获取全部人员
     *
     * @param operatorSet            操作者对象
     * @param jobId                  岗位id
     * @param jobService             岗位接口
     * @param opratorid              操作者id
     * @param deptName               部门名称
     * @param subName                分部名称
     * @param operatorOptimizationSubordinate    是否只看直属下属
     * @return
     */
    private List<WeaUser> getAllUsersByJob(OperatorSetEntity operatorSet, long jobId, JobService jobService,
                                           long opratorid, List<String> deptName, List<String> subName, boolean operatorOptimizationSubordinate) {
        // Collects the holders of one job within the range chosen by the set's objLevel. deptName
        // and subName are output lists shared with getOperator, and getSelfJobErrorMessageContent
        // later reads them to name the searched units.
        List<WeaUser> jobUserList = new ArrayList<>();
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        if (operatorObjLevelType != null) {
            log.info("abc=====>operatorObjLevelType:" + operatorObjLevelType.getDesc());
            switch (operatorObjLevelType) {
                case HEADQUARTERS:
                    jobUserList.addAll(jobService.getJobUsersByHeadQuartersWithPartUsers(jobId, false, operatorSet.getTenantKey()));
                    break;
                case SELF_DEPARTMENT:
                case SELF_SUB_DEPARTMENT:
                case SELF_UP_DEPARTMENT:
                    // Department ranges start from the person's own department, looked up without
                    // a virtual id. A person with no department adds nothing for this job, and the
                    // department's name is recorded before any widening.
                    WeaDepartMent weaDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey());
                    if (weaDepartMent == null) {
                        break;
                    }
                    List<Long> deptIds = new ArrayList<>();
                    deptIds.add(weaDepartMent.getDepartMentId());
                    deptName.add(weaDepartMent.getDepartMentName());
                    // SUB adds the departments returned by getBeLongDeps, but only while the
                    // subordinate optimisation is off. UP always adds every department returned by
                    // getAllSuperDep. Example: own department 5 under SUB, with getBeLongDeps
                    // returning 7 and 8, gives ids joined as "5,7,8" for the department query.
                    if (!operatorOptimizationSubordinate && operatorObjLevelType == OperatorObjLevelType.SELF_SUB_DEPARTMENT) {
                        List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getBeLongDeps(DataTransUtil.getLongValue(weaDepartMent.getDepartMentId()));
                        for (WeaDepartMent subWeaDepartMent : weaDepartmentList) {
                            deptIds.add(DataTransUtil.getLongValue(subWeaDepartMent.getDepartMentId()));
                        }
                    } else if (operatorObjLevelType == OperatorObjLevelType.SELF_UP_DEPARTMENT) {
                        List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getAllSuperDep(DataTransUtil.getLongValue(weaDepartMent.getDepartMentId()));
                        for (WeaDepartMent upWeaDepartMent : weaDepartmentList) {
                            deptIds.add(DataTransUtil.getLongValue(upWeaDepartMent.getDepartMentId()));
                        }
                    }

                    // With the optimisation on and a SUB range, the id list holds only the own
                    // department and getJobUsersBySubDeptWithPartUsers is called with false as its
                    // last argument. The subcompany branch below makes the same call with true.
                    if (operatorOptimizationSubordinate && operatorObjLevelType != null && operatorObjLevelType == OperatorObjLevelType.SELF_SUB_DEPARTMENT) {
                        jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, deptIds, false, operatorSet.getTenantKey(), operatorSet.getVirtualId(), false));
                    } else {
                        jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(deptIds, ","), false, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                    }
                    break;
                case SELF_SUBCOMPANY:
                case SELF_SUB_SUBCOMPANY:
                case SELF_UP_SUBCOMPANY:
                    // Subcompany ranges use the person's own subcompany, looked up without a
                    // virtual id. They follow the same shape as the department branch, with
                    // getSubIncludes for SUB and getSuperSubs for UP.
                    WeaSubCompany weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid);
                    if (weaSubCompany == null) {
                        break;
                    }
                    List<Long> subIds = new ArrayList<>();
                    subIds.add(weaSubCompany.getSubCompanyId());
                    subName.add(weaSubCompany.getSubCompanyName());
                    if (!operatorOptimizationSubordinate && operatorObjLevelType == OperatorObjLevelType.SELF_SUB_SUBCOMPANY) {
                        List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSubIncludes(weaSubCompany.getSubCompanyId(), operatorSet.getTenantKey());
                        for (WeaSubCompany subCompany : weaSubCompanyList) {
                            subIds.add(DataTransUtil.getLongValue(subCompany.getSubCompanyId()));
                        }
                    } else if (operatorObjLevelType == OperatorObjLevelType.SELF_UP_SUBCOMPANY) {
                        List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSuperSubs(weaSubCompany.getSubCompanyId(), operatorSet.getTenantKey());
                        for (WeaSubCompany subCompany : weaSubCompanyList) {
                            subIds.add(DataTransUtil.getLongValue(subCompany.getSubCompanyId()));
                        }
                    }

                    if (operatorOptimizationSubordinate && operatorObjLevelType != null && operatorObjLevelType == OperatorObjLevelType.SELF_SUB_SUBCOMPANY) {
                        jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, subIds, false, operatorSet.getTenantKey(), operatorSet.getVirtualId(), true));
                    } else {
                        jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(subIds, ","), false, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                    }
                    break;
            }
        } else {
            // With no configured level the headquarters query runs, using the tenant key of the
            // inherited user field rather than the set's tenant key.
            jobUserList.addAll(jobService.getJobUsersByHeadQuartersWithPartUsers(jobId, false, user.getTenantKey()));
        }
        return jobUserList;
    }


    /**
     * 获取全部上级
     *
     * @param operatorid 操作者id
     * @param virtualId  虚拟id
     * @param tenantKey  租户
     * @param minLevel   最小级别
     * @param maxLevel   最大级别
     * @return
     */
    public List<WeaUser> getAllManager(long operatorid, long virtualId, String tenantKey, int minLevel, int maxLevel) {
        // Climbs the manager chain from the given person and then narrows the result by security
        // level. The starting id goes into the seen set, so a chain that loops back to the person
        // stops there. Example: A's manager is B, B's manager is C and C's manager is A; the
        // result is [B, C], and the walk stops when A comes round again.
        List<WeaUser> allManager = new ArrayList<>();
        // 逐级找到所有上级，遇到重复或离职上级时停止
        WeaUser managerUser = getManagerUser(operatorid, virtualId);
        Set<Long> allManagerIdSet = new HashSet<>();
        allManagerIdSet.add(operatorid);
        // If the direct manager is missing or departed, the chain is not climbed at all and the
        // result is empty.
        if (managerUser != null && managerUser.getUserId() != null && managerUser.getStatus() != WeaUserStatus.DEPARTURE) {
            allManager.add(managerUser);
            // The walk ends on any of these: a lookup returning null, a user without an id or with
            // id 0, a repeated id, or the first departed manager. The departed manager is not
            // included, and managers above them are never reached.
            while (managerUser != null && managerUser.getUserId() != null && managerUser.getUserId() > 0) {
                managerUser = getManagerUser(managerUser.getUserId(), virtualId);
                if (managerUser != null && managerUser.getUserId() != null) {
                    if (allManagerIdSet.contains(DataTransUtil.getLongValue(managerUser.getUserId()))) {
                        log.error("HrmResourceFieldItem getCreatorAllManagerUsers 上级重复,重复id:{}", managerUser.getUserId());
                        break;
                    }
                    allManagerIdSet.add(DataTransUtil.getLongValue(managerUser.getUserId()));

                    if (managerUser.getStatus() == WeaUserStatus.DEPARTURE) {
                        break;
                    }

                    allManager.add(managerUser);
                }
            }
        }

        //按安全级别过滤上级
        if (allManager != null && allManager.size() > 0) {
            // When the chain is non-empty, the method returns whatever getUserListByIds gives for
            // those ids within the tenant and the min..max level range. The chain list itself is
            // returned only when it is empty.
            List<Long> managerIds = allManager.stream().filter(weaUser -> weaUser != null && weaUser.getUserId() != null).map(WeaUser::getUserId).collect(Collectors.toList());
            if (managerIds != null && managerIds.size() > 0) {
                return OrgConfig.getUserService().getUserListByIds(managerIds, tenantKey, minLevel, maxLevel);
            }
        }
        return allManager;
    }


    /**
     * A virtual id of 1 selects the plain getManager overload; any other value is passed on to the
     * overload that takes a virtual id.
     */
    private WeaUser getManagerUser(long creator, long virtualId) {
        if (virtualId == 1L) {
            return OrgConfig.getUserService().getManager(creator);
        }
        return OrgConfig.getUserService().getManager(creator, virtualId);
    }


    /**
     * 拼接查看中的显示信息，以字段名称展示
     */
    private void getCreateShowInfo(OperatorSetEntity operatorSet, String fieldName) {
        // Adds one placeholder operator with user id 0 whose show name is the field name, either
        // alone or inside a label such as "{0}的所有上级". FIELD_OPERATOR_MANAGER, which getOperator
        // resolves, has no case here and so adds nothing, while OPERATOR_MANAGER does. A null
        // include type makes the enum switch throw a NullPointerException.
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        switch (operatorIncludeType) {
            case OPERATOR:
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                operatorInfo.setShowName(fieldName);
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_ALL_MANAGER:
                operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65180, "{0}的所有上级", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_SUB:
                operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65181, "{0}的直接下属", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_SELF_SUBCOMPANY:
                operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65182, "{0}的分部人员", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_SELF_DEPARTMENT:
                operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65183, "{0}的部门人员", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_MANAGER_DEPARTMENT:
                operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65184, "{0}的上级部门的人员", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_SELF_JOB:
                operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65185, "{0}的岗位人员", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            case OPERATOR_MANAGER:
                operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
                operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65176, "{0}的直接上级", fieldName));
                operatorSet.getOperatorInfos().add(operatorInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 解析成operatorInfo
     *
     * @param operatorSet 操作者对象
     * @param weaUsers    人员信息
     * @param row         行
     * @param otherInfo   其他信息
     */
    private void addUserList(OperatorSetEntity operatorSet, List<WeaUser> weaUsers, long row, Map<String, Object> otherInfo) {
        // Adds one operator per user, each tagged with the row as detail id, and keeps the
        // on-the-job flag in otherInfo. A missing flag counts as false, and once true it stays
        // true. For a null or empty list it returns before writing, so the stored flag is left as
        // it was.
        Boolean errorkey = (Boolean) otherInfo.get("errorkey");
        errorkey = errorkey != null && errorkey;
        if (weaUsers == null || weaUsers.isEmpty()) {
            return;
        } else {
            for (WeaUser weaUser : weaUsers) {
                errorkey = errorkey ? errorkey : weaUser.getStatus() == WeaUserStatus.ONTHEJOB;//有一个在职的话
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
                operatorInfo.setDetailId(row);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        otherInfo.put("errorkey", errorkey);
    }



    /**
     * 解析成operatorInfo
     *
     * @param operatorSet 操作者对象
     * @param userIds    人员id
     * @param row         行
     * @param otherInfo   其他信息
     */
    private void addUserIdList(OperatorSetEntity operatorSet, long row, List<Long> userIds, Map<String, Object> otherInfo) {
        // Turns member ids into users through OrgUtil and hands them to addUserList. A null or
        // empty id list adds nothing and leaves the flag untouched.
        if (userIds == null || userIds.isEmpty()) {
            return;
        } else {
            List<WeaUser> userList = OrgUtil.getUserList(userIds);
            addUserList(operatorSet, userList, row, otherInfo);
        }
    }


    /**
     * Builds the single error line for FIELD_OPERATOR_MANAGER. An empty manager list means no
     * manager was found, giving "无直接上级". A non-empty list can only reach here when none of those
     * managers was on the job, so their names follow the include-type label with "已不在职". Example:
     * field "申请人" with virtual name "V" and manager m1 gives "申请人 (V) (label) m1".
     */
    private void getManagerErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        List<WeaUser> manager = (List<WeaUser>) otherInfo.get("manager");
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109442,"无直接上级");
        String objName = DataTransUtil.null2String(operatorSet.getObjectName());
        if (!"".equals(virtualName)) {
            objName = String.format("%s (%s)", objName, virtualName);
        }
        if (manager != null && !manager.isEmpty()) {
            objName = String.format("%s (%s)", objName, SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()));
            objName = String.format("%s %s", objName, StringUtils.join(manager.stream().map(WeaUser::getUserName).collect(Collectors.toList()), ","));
            AfterTip = SystemEnv.getHtmlLabelName(101119,"已不在职");
        }
        operatorErrorEntityDetail.setObjectName(objName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    /**
     * Same layout as the direct-manager line, but names come from the accumulated all-manager
     * list. It shows at most ten names joined by "，", then " 等" when more exist. Example: with 12
     * managers, names 1 to 10 are shown, the eleventh adds " 等", and the loop stops at the
     * twelfth.
     */
    private void getAllManagerErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        List<WeaUser> allManager = (List<WeaUser>) otherInfo.get("allManager");
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109443,"无上级");
        String objName = DataTransUtil.null2String(operatorSet.getObjectName());
        if (!"".equals(virtualName)) {
            objName = String.format("%s (%s)", objName, virtualName);
        }
        if (allManager != null && !allManager.isEmpty()) {
            objName = String.format("%s (%s)", objName, SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()));
            String temp = "";
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (WeaUser weaUser : allManager) {
                if (i > 10) {
                    break;
                }
                if (i < 10) {
                    sb.append(temp).append(weaUser.getUserName());
                    temp = "，";
                } else {
                    sb.append(" ").append(SystemEnv.getHtmlLabelName(68898,"等"));
                }
                i++;
            }
            objName = String.format("%s %s", objName, sb);
            AfterTip = SystemEnv.getHtmlLabelName(101119,"已不在职");
        }
        operatorErrorEntityDetail.setObjectName(objName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    /**
     * Direct subordinates get a fixed line: "无下属" by default. When the tenant has security levels
     * enabled, the line instead carries the set's level range and the two security-level tips.
     */
    private void getDirectSubErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo, String virtualName) {
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = SystemEnv.getHtmlLabelName(109494,"无下属");
        String objName = DataTransUtil.null2String(operatorSet.getObjectName());
        if (!"".equals(virtualName)) {
            objName = String.format("%s (%s)", objName, virtualName);
        }
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
        if (enableSecurityLevel) {
            operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
            operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
            PreTip = SystemEnv.getHtmlLabelName(109504,"的直接下属中无安全级别");
            AfterTip = SystemEnv.getHtmlLabelName(100875,"的在职人员");
        }
        operatorErrorEntityDetail.setObjectName(objName);
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    /**
     * Splits the field's person ids into those whose subcompany, department or parent department
     * was found, using the has* list for this include type, and those without one. It then adds
     * one detail entry per person in each group, up to eleven per group. The tip text is set only
     * on the last entry of a group, and an eleventh entry, if reached, shows "等" in place of a
     * name.
     */
    private void getSubOrDeptCompanyErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo
            , List<String> hrmList, String virtualName) {
        OperatorIncludeType includeType = operatorSet.getIncludeType();
        List<Long> hasObj = null;
        if (includeType == OperatorIncludeType.OPERATOR_SELF_DEPARTMENT) {
            hasObj = (List<Long>) otherInfo.get("hasDept");
        } else if (includeType == OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY) {
            hasObj = (List<Long>) otherInfo.get("hasSubCompany");
        } else {
            hasObj = (List<Long>) otherInfo.get("hasManagerDept");
        }
        List<Long> noObjUsers = new ArrayList<>();
        // hrmList 实际存放的是人员id（Long），按 Object 读取
        for (Object s : hrmList) {
            long operateid = DataTransUtil.getLongValue(String.valueOf(s));
            if (!hasObj.contains(operateid)) {
                noObjUsers.add(operateid); //没有分部或者部门的
            }
        }
        UserService userService = OrgConfig.getUserService();
        int i = 0;
        int noObjSize = noObjUsers.size();
        int hasObjSize = hasObj.size();
        String temp = "";
        // Only the first entry carries the field name, because objName is reset to an empty string
        // after each pass. Example: persons p1 and p2 without a department give object names "字段
        // p1" and " p2". The second entry carries "无所属部门", followed by "；" when someone else did
        // have a department.
        String objName = String.format("%s", DataTransUtil.null2String(operatorSet.getObjectName()));
        for (Long noObjUser : noObjUsers) {
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(noObjUser);
            StringBuilder userNames = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            objName = String.format("%s %s", objName, user.getUserName());
            String PreTip = "";
            String AfterTip = "";
            userNames.append(objName);
            if (i == noObjSize - 1 || i == 10) {
                if (i == 10) {
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));
                    temp = " ";
                }
                if (includeType == OperatorIncludeType.OPERATOR_SELF_DEPARTMENT) {
                    AfterTip = SystemEnv.getHtmlLabelName(109520,"无所属部门");
                } else if (includeType == OperatorIncludeType.OPERATOR_SELF_SUBCOMPANY) {
                    AfterTip = SystemEnv.getHtmlLabelName(109507,"无所属分部");
                } else {
                    AfterTip = SystemEnv.getHtmlLabelName(109521,"无上级部门");
                }
                if (hasObj != null && hasObj.size() > 0) {
                    AfterTip = String.format("%s；", AfterTip);
                }

            }
            objName = "";
            // A non-empty virtual name is appended in brackets to every entry of this first group.
            if (!"".equals(virtualName)) {
                userNames.append(" (").append(virtualName).append(")");
            }
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

        // Second group: the people whose unit was found. The first entry holds the field name and
        // later entries hold empty text. The last (or eleventh) entry adds the include-type label
        // and the virtual name in brackets. It then carries either "无在职人员" or, with security
        // levels enabled, the level range and the level tips.
        temp = "";
        objName = String.format("%s ", DataTransUtil.null2String(operatorSet.getObjectName()));
        i = 0;
        for (Long hasObjUser : hasObj) {
            if (i > 10) {
                break;
            }
            StringBuilder userNames = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            userNames.append(objName);
            if (i == hasObjSize - 1 || i == 10) {
                if (i == 10) {
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));
                    temp = " ";
                }
                userNames.append("(").append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc())).append(")").append("(").append(virtualName).append(")");
                AfterTip = SystemEnv.getHtmlLabelName(100868,"无在职人员");
                boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
                if (enableSecurityLevel) {
                    operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                    operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
                    PreTip = SystemEnv.getHtmlLabelName(100874,"无安全级别");
                    AfterTip = SystemEnv.getHtmlLabelName(100875,"的在职人员");
                }
            }
            objName = "";
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }


    /**
     * Job counterpart of the unit builder. People missing from hasJob get "无岗位" on their group's
     * last entry. The entries for people in hasJob end with the include-type label, "无在职人员" and a
     * range text. A null objLevel is read as HEADQUARTERS, matching the headquarters query
     * getAllUsersByJob runs in that case.
     */
    private void getSelfJobErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo
            , List<String> hrmList) {
        OperatorObjLevelType objLevel = operatorSet.getObjLevel() == null ? OperatorObjLevelType.HEADQUARTERS : operatorSet.getObjLevel();
        List<Long> hasJob = (List<Long>) otherInfo.get("hasJob");
        List<String> deptName = (List<String>) otherInfo.get("deptName");
        List<String> subName = (List<String>) otherInfo.get("subName");

        List<Long> noJobUsers = new ArrayList<>();
        // hrmList 实际存放的是人员id（Long），按 Object 读取
        for (Object s : hrmList) {
            long operateid = DataTransUtil.getLongValue(String.valueOf(s));
            if (!hasJob.contains(operateid)) {
                noJobUsers.add(operateid); //没有岗位的
            }
        }
        UserService userService = OrgConfig.getUserService();
        int i = 0;
        int noJobSize = noJobUsers.size();
        int hasJobSize = hasJob.size();
        String temp = "";
        String objName = String.format("%s ", DataTransUtil.null2String(operatorSet.getObjectName()));
        for (Long noJobUser : noJobUsers) {
            if (i > 10) {
                break;
            }
            WeaUser user = userService.getUserById(noJobUser);
            StringBuilder userNames = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            objName = String.format("%s %s", objName, user.getUserName());
            String PreTip = "";
            String AfterTip = "";
            userNames.append(objName);
            if (i == noJobSize - 1 || i == 10) {
                if (i == 10) {
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));
                    temp = " ";
                }
                AfterTip = SystemEnv.getHtmlLabelName(109523,"无岗位");
                if (hasJob != null && hasJob.size() > 0) {
                    AfterTip = String.format("%s；", AfterTip);
                }

            }
            objName = "";
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }

        temp = "";
        i = 0;
        objName = String.format("%s ", DataTransUtil.null2String(operatorSet.getObjectName()));
        for (Long hasJobUser : hasJob) {
            if (i > 10) {
                break;
            }
            StringBuilder userNames = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            StringBuilder levelObj = new StringBuilder();
            String PreTip = "";
            String AfterTip = "";
            userNames.append(objName);
            if (i == hasJobSize - 1 || i == 10) {
                if (i == 10) {
                    userNames = new StringBuilder(SystemEnv.getHtmlLabelName(68898, "等"));
                    temp = " ";
                }
                String levelObjtemp = "";
                userNames.append("(").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc())).append(")");
                AfterTip = SystemEnv.getHtmlLabelName(100868,"无在职人员");
                // The range text lists every department or subcompany name collected in deptName
                // or subName during job resolution, joined by "，", after the tip "在部门" or "在分部".
                // HEADQUARTERS adds neither names nor a tip.
                switch (objLevel) {
                    case SELF_DEPARTMENT:
                    case SELF_SUB_DEPARTMENT:
                    case SELF_UP_DEPARTMENT:
                        PreTip = SystemEnv.getHtmlLabelName(109524,"在部门");
                        for (String s : deptName) {
                            levelObj.append(levelObjtemp).append(s);
                            levelObjtemp = "，";
                        }
                        break;
                    case SELF_SUBCOMPANY:
                    case SELF_SUB_SUBCOMPANY:
                    case SELF_UP_SUBCOMPANY:
                        PreTip = SystemEnv.getHtmlLabelName(109525,"在分部");
                        for (String s : subName) {
                            levelObj.append(levelObjtemp).append(s);
                            levelObjtemp = "，";
                        }
                        break;
                    default:
                        break;
                }
                // The range label in square brackets is appended only for the SUB and UP variants;
                // HEADQUARTERS, SELF_DEPARTMENT and SELF_SUBCOMPANY show none. Example:
                // SELF_UP_DEPARTMENT with departments d1 and d2 gives "d1，d2[label]".
                if (objLevel != OperatorObjLevelType.HEADQUARTERS && objLevel != OperatorObjLevelType.SELF_DEPARTMENT && objLevel != OperatorObjLevelType.SELF_SUBCOMPANY) {
                    levelObj.append("[").append(SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc())).append("]");
                }
            }
            objName = "";
            operatorErrorEntityDetail.setLevelObj(levelObj.toString());
            operatorErrorEntityDetail.setObjectName(userNames.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }

    /**
     * Builds the OperatorErrorEntity for a set whose resolution found nothing usable and attaches
     * it through setOperatorErrorEntity; the return value is always null. It relies on the keys
     * getOperator wrote into otherInfo and on the object name set by fullOperatorShowInfo. Any
     * exception is caught and only its text is logged, in which case no new error entity is
     * attached.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // "hrmList" holds the ids of the last non-empty row. When it is absent or empty, the
            // field counts as having no value and gets the single "无值" line.
            List<String> hrmList = (List<String>) otherInfo.get("hrmList");
            OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
            long virtualID = DataTransUtil.getLongValue(operatorSet.getVirtualId());
            String virtualName = "";
            // The virtual name is fetched for any positive id, including 1.
            if (virtualID > 0) {
                virtualName = OrgConfig.getUserService().getVirtualNameById(virtualID, operatorSet.getTenantKey());
            }
            // 字段无值
            if (hrmList == null || hrmList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697,"无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                if (operatorIncludeType != OperatorIncludeType.OPERATOR && virtualID > 0) {
                    fieldShowName = String.format("%s(%s)", fieldShowName, virtualName);
                }
                switch (operatorIncludeType) {
                    case OPERATOR:
                        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                        List<WeaUser> hrmUserList = (List<WeaUser>) otherInfo.get("hrmUserList");
                        String PreTip = "";
                        String AfterTip = SystemEnv.getHtmlLabelName(101119,"已不在职");
                        StringBuilder userNames = new StringBuilder();
                        int i = 0;
                        String temp = "";
                        // Lists names from hrmUserList, which covers every row, joined by "，". It
                        // shows up to nine names; when a tenth user exists, " 等" takes that user's
                        // place and the loop stops. Example: three departed users give "字段
                        // u1，u2，u3" with the tip "已不在职".
                        for (WeaUser weaUser : hrmUserList) {
                            if (i >= 10) {
                                break;
                            }
                            if (i == 9) {
                                userNames.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
                            } else {
                                userNames.append(temp).append(weaUser.getUserName());
                            }
                            temp = "，";
                            i++;
                        }
                        operatorErrorEntityDetail.setObjectName(String.format("%s %s", fieldShowName, userNames));
                        operatorErrorEntityDetail.setPreTips(PreTip);
                        operatorErrorEntityDetail.setAfterTips(AfterTip);
                        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                        break;
                    case FIELD_OPERATOR_MANAGER:
                        getManagerErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, virtualName);
                        break;
                    case OPERATOR_ALL_MANAGER:
                        getAllManagerErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, virtualName);
                        break;
                    case OPERATOR_SUB:
                        getDirectSubErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, virtualName);
                        break;
                    case OPERATOR_SELF_SUBCOMPANY:
                    case OPERATOR_SELF_DEPARTMENT:
                    case OPERATOR_MANAGER_DEPARTMENT:
                        getSubOrDeptCompanyErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, hrmList, virtualName);
                        break;
                    case OPERATOR_SELF_JOB:
                        getSelfJobErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, hrmList);
                        break;
                    default:
                        break;
                }
            }
            // Group name, order and the fixed error code 123 are copied onto the entity for every
            // kind of error, including the no-value case.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960,"表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            log.error(e.toString());
        }

        return null;
    }

}
