/*
 * Builds the settings form for picking workflow operators from a post (job) form field, and at run
 * time turns the post ids held in that field into users. getSettingInfo assembles form items for
 * the post field, the organisational level (objLevelType), an optional virtual-org item, the level
 * objects (levelObj) and the include range (includeType). getOperator reads the field's
 * comma-separated post ids from requestContext and calls getAllUsersByJob for each one. That
 * method dispatches on objLevel and, for department or subcompany levels, on includeType through
 * getAllUsersByIncludeType, to JobService queries. When no operator comes out, getOperator puts
 * the post list into otherInfo under "fieldJobList" and calls getErrorMessageContent, which
 * attaches an OperatorErrorEntity describing deleted posts and posts whose scope had no staff.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 指定岗位
 */

public class JobFieldItem extends AbstractFieldItem {

    /**
     * Shared by all instances; in this class it is used only by getErrorMessageContent to log
     * exceptions it swallows.
     */
    static Logger logger = LoggerFactory.getLogger(JobFieldItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        // A fresh entity is built on each call, and items are appended to getFieldData in the
        // order the form shows them: post browser, level select, optional virtual item,
        // level-object browser, then include-type select.
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定岗位");
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // Single-select browser over form fields, so objectId holds one field id.
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        Map<String, Object> selectParams = new HashMap<>();
        // workflowId wins: formId is sent only when workflowid is negative and formId is positive.
        // When workflowid is 0, neither key is sent. Example: workflowid=0, formId=5 gives a map
        // with only typeTag.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
        // Tags the browser request with the post field type tag. The department browser below uses
        // combinedFilter instead.
        selectParams.put("typeTag", WfFieldTypeTag.WF_POST);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(true);
        // The same map instance is handed to the complete, data and dest-data params, so all three
        // describe the same filter.
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        // The item holds the bean returned by the inherited getBrowserBean (called with 1), not
        // weaBrowserBean itself.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean, 1);

        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        // Looked up once per call for the current user's tenant. It gates the subcompany entries
        // in both the level list and the include-type list.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());

        WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        // 总部
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.HEADQUARTERS.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.HEADQUARTERS.getLabelId(), OperatorObjLevelType.HEADQUARTERS.getDesc()));
        // 指定部门
        WeaFormOption selectDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELECT_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELECT_DEPARTMENT.getLabelId(), OperatorObjLevelType.SELECT_DEPARTMENT.getDesc()));

        // Headquarters and selected department are always offered. The headquarters option is also
        // the default value set below.
        weaFormOptions.add(option);
        weaFormOptions.add(selectDepartmentOption);

        // When isCreate is "1", every creator-based option and the field option are left out.
        // Example: isCreate "1" with subcompany support gives headquarters, select department and
        // select subcompany only.
        if (!"1".equals(isCreate)) {
            // 发起人所在部门
            WeaFormOption creatorDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.CREATOR_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.CREATOR_DEPARTMENT.getLabelId(), OperatorObjLevelType.CREATOR_DEPARTMENT.getDesc()));
            weaFormOptions.add(creatorDepartmentOption);
        }

        if (subCompanySupport) {
            // 指定分部
            WeaFormOption selectSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELECT_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELECT_SUBCOMPANY.getLabelId(), OperatorObjLevelType.SELECT_SUBCOMPANY.getDesc()));
            weaFormOptions.add(selectSubcompanyOption);
            // Creator subcompany needs both subcompany support and isCreate other than "1".
            if (!"1".equals(isCreate)) {
                //发起人所在分部
                WeaFormOption creatorSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.CREATOR_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.CREATOR_SUBCOMPANY.getLabelId(), OperatorObjLevelType.CREATOR_SUBCOMPANY.getDesc()));
                weaFormOptions.add(creatorSubcompanyOption);
            }
        }

        if (!"1".equals(isCreate)) {
            // 选择字段
            WeaFormOption fieldOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.FIELD.getType()), OperatorObjLevelType.FIELD.getDesc());
            weaFormOptions.add(fieldOption);
        }

        objLevelTypeItem.setOptions(weaFormOptions);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        // The default is the headquarters option object itself, not its type string.
        objLevelTypeItem.setValue(option);
        entity.getFieldData().add(objLevelTypeItem);

        // The inherited virtualItem is shown only when virtual ids are supported, and either
        // isCreate is not "1" or the source is an operator rule.
        if ((!"1".equals(isCreate) || sourceType == OperatorSourceType.OPERATOR_RULE) && isSuportVirtualId) {
            entity.getFieldData().add(virtualItem);
        }

        WeaFormItem deptitem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean deptweaBrowserBean = new WeaBrowserBean();
        // Multi-select, so levelObj can hold several comma-separated ids.
        deptweaBrowserBean.setMultiple(true);
        deptweaBrowserBean.setType("department");
        deptweaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> deptassociativeProps = new HashMap<>();
        deptassociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        deptweaBrowserBean.setBrowserAssociativeProps(deptassociativeProps);
        Map<String, Object> deptSelectParams = new HashMap<>();
        // Same workflowId/formId precedence as for the post browser.
        if (workflowid > 0) {
            deptSelectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            deptSelectParams.put("formId", DataTransUtil.null2String(formId));
        }
        Map<Integer, String> combinedFilter = new HashMap<>();
        // Key 1 maps to the department and subcompany tags joined by a comma.
        combinedFilter.put(1, WfFieldTypeTag.WF_DEPARTMENT.getTag() + "," + WfFieldTypeTag.WF_SUB_COMPANY.getTag());
        deptSelectParams.put("combinedFilter", combinedFilter);
        deptweaBrowserBean.setCompleteParams(deptSelectParams);
        deptweaBrowserBean.setDataParams(deptSelectParams);
        deptweaBrowserBean.setDestDataParams(deptSelectParams);
        deptitem.setBrowserBean(deptweaBrowserBean);
        deptitem.setHelpfulTip("levelObj");

        entity.getFieldData().add(deptitem);
        // No default value is set on the include-type select, unlike the level select.
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> includeTypeOptions = new ArrayList<>();
        // 本部门
        WeaFormOption selfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfDepartmentOption);
        // 本部门及下级部门
        WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_SUB_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfSubDepartmentOption);
        // 本部门及上级部门
        WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_UP_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfUpDepartmentOption);
        // The three subcompany ranges are offered only with subcompany support, matching the
        // subcompany level options.
        if (subCompanySupport) {
            // 本分部
            WeaFormOption selfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfSubcompanyOption);
            // 本分部及下级分部
            WeaFormOption selfSubSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUB_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfSubSubcompanyOption);
            // 本分部及上级分部
            WeaFormOption selfUpSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_UP_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfUpSubcompanyOption);
        }

        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(includeTypeOptions);
        entity.getFieldData().add(includeTypeItem);

        // The exclude settings are always attached; the sign order is attached only when isCreate
        // is not "1".
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // When there is no request data, operatorSet comes back unchanged; otherwise its
        // objectName becomes the show name of the field whose id is objectId.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = this.getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }

        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Without request data, nothing is resolved and no error entity is built.
        if (requestContext == null) return operatorSet;
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        this.getFieldShowName(wfFieldValueEntity);
        String jobValues = this.getFieldValue(wfFieldValueEntity);
        JobService jobService = OrgConfig.getJobService();

        // In show-name mode, the set is returned before any user lookup or error handling.
        if (isShowName) {
            return operatorSet;
        }

        List<String> jobList = null;
        // A null field or a blank value leaves jobList null, which later selects the "no value"
        // error entry. Example: "12,,34" splits into "12", "" and "34".
        if (wfFieldValueEntity != null && !"".equals(jobValues.trim())) {
            jobList = Arrays.asList(jobValues.split(","));
        }
        if (jobList != null && jobList.size() > 0) {

            // Computed once from otherInfo and passed down. It selects the batch JobService query
            // for the ranges that include subordinates.
            boolean operatorOptimizationSubordinate = this.getOperatorOptimizationSubordinate(otherInfo);
            for (String jobId : jobList) {
                // Entries whose long value is not positive are skipped, so an empty piece between
                // commas adds no users.
                if (DataTransUtil.getLongValue(jobId) <= 0) continue;

                List<WeaUser> jobUserList = this.getAllUsersByJob(operatorSet, DataTransUtil.getLongValue(jobId), jobService, operatorOptimizationSubordinate);
                for (WeaUser user : jobUserList) {
                    // Each returned user becomes a USER-type entry. organizeId is the user's own
                    // job id, not the loop's jobId.
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(), UserType.USER, operatorSet);
                    operatorInfo.setOrganizeId(DataTransUtil.getLongValue(user.getJobId()));
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }
        // Reached both when jobList is null and when every lookup came back empty. In the first
        // case null is stored under "fieldJobList".
        if (operatorSet.getOperatorInfos().isEmpty()) {
            otherInfo.put("fieldJobList", jobList);
            this.getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet;
    }


    /**
     * 组织详细信息
     *
     * @param operatorSet
     * @param fieldName
     */
    private void getCreateShowNameUser(OperatorSetEntity operatorSet, String fieldName) {
        // The entry uses user id 0, and its show name describes the level with fieldName
        // substituted for {0}. With a null level, or one with no case, the entry is still added
        // without a show name.
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();

        if (operatorObjLevelType != null) {
            switch (operatorObjLevelType) {
                case HEADQUARTERS:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65186, "{0}下面的所有人员", fieldName)); // {0}下面的所有人员
                    break;
                case SELECT_DEPARTMENT:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65187, "{0}指定部门的人员", fieldName)); // {0}指定部门的人员
                    break;
                case SELECT_SUBCOMPANY:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65188, "{0}指定分部的人员", fieldName)); // {0}指定分部的人员
                    break;
                case CREATOR_DEPARTMENT:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65189, "{0}发起人同部门的人员", fieldName)); // {0}发起人同部门的人员
                    break;
                case CREATOR_SUBCOMPANY:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65190, "{0}发起人同分部的人员", fieldName)); // {0}发起人同分部的人员
                    break;
                case FIELD:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65191, "{0}所选表单字段的人员", fieldName)); // {0}所选表单字段的人员
                    break;

            }
        }
        operatorSet.getOperatorInfos().add(operatorInfo);
    }

    /**
     * 根据组织层级信息计算获取到对应的人员信息
     *
     * @param operatorSet
     * @param jobId
     * @return
     */
    private List<WeaUser> getAllUsersByJob(OperatorSetEntity operatorSet, long jobId, JobService jobService, boolean operatorOptimizationSubordinate) {
        // Always returns a new list. It stays empty when objLevel is null or a level with no case
        // here, such as any value missing from this switch.
        List<WeaUser> jobUserList = new ArrayList<>();
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        // Part-time mode is on only for the HRM_GENERAL_JOBPARTTIME item type, and the flag is
        // forwarded to every JobService query.
        boolean isPARTTIME = operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME; // 兼职
        if (operatorObjLevelType != null) {
            switch (operatorObjLevelType) {
                case HEADQUARTERS:
                    jobUserList.addAll(jobService.getJobUsersByHeadQuartersWithPartUsers(jobId, isPARTTIME, operatorSet.getTenantKey()));
                    break;
                case SELECT_DEPARTMENT:
                // Both explicit levels share one path: levelObj is the comma-separated id list
                // from the level-object browser, and includeType decides how far it is widened.
                case SELECT_SUBCOMPANY:
                    String levelObjs = DataTransUtil.null2String(operatorSet.getLevelObj());
                    OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, isPARTTIME, jobUserList, levelObjs, operatorIncludeType, operatorSet.getTenantKey(), operatorSet.getVirtualId(), operatorOptimizationSubordinate);
                    break;
                case CREATOR_DEPARTMENT:
                    WeaDepartMent weaDepartMent = null;
                    // Virtual id 1 resolves the requester's department through OrgUtil. Any other
                    // id goes through the user service with that virtual id and the set's tenant.
                    if (operatorSet.getVirtualId() == 1L) {
                        weaDepartMent = OrgUtil.getUserDepartMent(this.requestInfo.getRequestBaseInfo().getUserId());
                    } else {
                        weaDepartMent = OrgConfig.getUserService().getUserDepartMent(Long.valueOf(this.requestInfo.getRequestBaseInfo().getUserId()), operatorSet.getTenantKey(), Long.valueOf(operatorSet.getVirtualId()));
                    }
                    // The requester's single department id becomes levelObjs, so the include range
                    // is applied around it.
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, isPARTTIME, jobUserList, DataTransUtil.null2String(weaDepartMent.getDepartMentId()), operatorSet.getIncludeType(), operatorSet.getTenantKey(), operatorSet.getVirtualId(), operatorOptimizationSubordinate);
                    break;
                case CREATOR_SUBCOMPANY:
                    WeaSubCompany weaSubCompany = null;
                    if (operatorSet.getVirtualId() == 1L) {
                        weaSubCompany = OrgUtil.getUserSubCompany(this.requestInfo.getRequestBaseInfo().getUserId());
                    } else {
                        // Unlike the department branch, this lookup takes no tenant key.
                        weaSubCompany = OrgConfig.getUserService().getUserSubCompany(this.requestInfo.getRequestBaseInfo().getUserId(), Long.valueOf(operatorSet.getVirtualId()));
                    }
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, isPARTTIME, jobUserList, DataTransUtil.null2String(weaSubCompany.getSubCompanyId()), operatorSet.getIncludeType(), operatorSet.getTenantKey(), operatorSet.getVirtualId(), operatorOptimizationSubordinate);
                    break;
                // For the field level, levelObj is a form field id. The field's current values are
                // the org ids, and includeType is not used.
                case FIELD:
                    levelObjs = DataTransUtil.null2String(operatorSet.getLevelObj());
                    List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(DataTransUtil.getLongValue(levelObjs));
                    List<Long> fieldValues = getFieldValue1(wfFieldValueEntities);
                    if (fieldValues != null && !fieldValues.isEmpty()) {
                        // Only the first value decides whether the whole list is queried as
                        // subcompanies or as departments. Example: values [7, 9] with 7 a
                        // subcompany id sends "7,9" to the subcompany query.
                        boolean isSubId = OrgConfig.getJobService().checkIsSubId(fieldValues.get(0));
                        if (isSubId) {
                            jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(fieldValues, ","), isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId()));

                        } else {
                            jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(fieldValues, ","), isPARTTIME, operatorSet.getTenantKey(), operatorSet.getVirtualId()));
                        }

                    }
                    break;
            }
        }
        return jobUserList;
    }

    /**
     * Appends to the caller's jobUserList instead of returning a list. A null includeType adds
     * nothing. tenantkey is used only for the subcompany hierarchy lookups; JobService calls take
     * the set's tenant.
     */
    private void getAllUsersByIncludeType(OperatorSetEntity operatorSet, long jobId, JobService jobService, boolean isPARTTIME, List<WeaUser> jobUserList, String levelObjs, OperatorIncludeType operatorIncludeType, String tenantkey, long virtualId, boolean operatorOptimizationSubordinate) {
        if (operatorIncludeType != null) {
            switch (operatorIncludeType) {
                case SELF_DEPARTMENT:
                    // levelObjs is passed as is, with no emptiness check, unlike the ranged cases.
                    jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, levelObjs, isPARTTIME, operatorSet.getTenantKey(), virtualId));
                    break;
                case SELF_SUB_DEPARTMENT:
                    if (levelObjs != null && !"".equals(levelObjs)) {
                        List<String> deptList = Arrays.asList(levelObjs.split(","));
                        // Arrays.asList is fixed-size, so the ids are copied into an ArrayList
                        // before descendants are appended; the originals stay first.
                        List<String> allDept = new ArrayList<>(deptList);
                        // Batch path: one query with the positive ids. The final false marks them
                        // as departments; the subcompany case passes true.
                        if (operatorOptimizationSubordinate) {
                            List deptIds = allDept.stream().filter(a ->
                                    DataTransUtil.getLongValue(a) > 0
                            ).map(a -> DataTransUtil.getLongValue(a)).collect(Collectors.toList());
                            jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, deptIds, isPARTTIME, operatorSet.getTenantKey(), virtualId, false));
                        } else {
                            for (String deptId : deptList) {
                                // Fallback path: each department's belonging departments are
                                // appended, then one query runs on the joined list. Example: "3"
                                // with belonging 5 and 6 queries "3,5,6". Ids can repeat when
                                // ranges overlap.
                                List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getBeLongDeps(Long.valueOf(DataTransUtil.getLongValue(deptId)));
                                for (WeaDepartMent weaDepartMent : weaDepartmentList) {
                                    allDept.add(DataTransUtil.null2String(Long.valueOf(weaDepartMent.getDepartMentId())));
                                }
                            }
                            jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ","), isPARTTIME, operatorSet.getTenantKey(), virtualId));
                        }
                    }
                    break;
                case SELF_UP_DEPARTMENT:
                    if (levelObjs != null && !"".equals(levelObjs)) {
                        List<String> deptList = Arrays.asList(levelObjs.split(","));
                        List<String> allDept = new ArrayList<>(deptList);
                        for (String deptId : deptList) {
                            // Ancestors are appended after the originals. Example: "5" with super
                            // departments 3 and 1 queries "5,3,1".
                            List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getAllSuperDep(DataTransUtil.getLongValue(deptId));
                            for (WeaDepartMent weaDepartMent : weaDepartmentList) {
                                allDept.add(DataTransUtil.null2String(Long.valueOf(weaDepartMent.getDepartMentId())));
                            }
                        }
                        jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ","), isPARTTIME, operatorSet.getTenantKey(), virtualId));
                    }
                    break;
                case SELF_SUBCOMPANY:
                    jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, levelObjs, isPARTTIME, operatorSet.getTenantKey(), virtualId));
                    break;
                case SELF_SUB_SUBCOMPANY:
                    if (levelObjs != null && !"".equals(levelObjs)) {
                        List<String> subList = Arrays.asList(levelObjs.split(","));
                        List<String> allSub = new ArrayList<>(subList);
                        // Same batch choice as for departments. The list named deptIds holds
                        // subcompany ids here, and true is passed as the last argument.
                        if (operatorOptimizationSubordinate) {

                            List deptIds = allSub.stream().filter(a ->
                                    DataTransUtil.getLongValue(a) > 0
                            ).map(a -> DataTransUtil.getLongValue(a)).collect(Collectors.toList());
                            jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, deptIds, isPARTTIME, operatorSet.getTenantKey(), virtualId, true));
                        } else {
                            for (String subId : subList) {
                                // getSubIncludes results are appended, then all ids go into one
                                // subcompany query.
                                List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSubIncludes(DataTransUtil.getLongValue(subId), tenantkey);
                                for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                                    allSub.add(DataTransUtil.null2String(Long.valueOf(weaSubCompany.getSubCompanyId())));
                                }
                            }
                            jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ","), isPARTTIME, operatorSet.getTenantKey(), virtualId));
                        }
                    }
                    break;
                case SELF_UP_SUBCOMPANY:
                    if (levelObjs != null && !"".equals(levelObjs)) {
                        List<String> subList = Arrays.asList(levelObjs.split(","));
                        List<String> allSub = new ArrayList<>(subList);
                        for (String subId : subList) {
                            // Super subcompanies of each id are appended after the originals
                            // before the single query.
                            List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSuperSubs(DataTransUtil.getLongValue(subId), tenantkey);
                            for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                                allSub.add(DataTransUtil.null2String(Long.valueOf(weaSubCompany.getSubCompanyId())));
                            }
                        }
                        jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ","), isPARTTIME, operatorSet.getTenantKey(), virtualId));
                    }
                    break;
            }
        }
    }


    /**
     * 根据部门id返回的部门名称
     *
     * @param deptIds
     * @return
     */
    public String getDepartMentNames(List<Long> deptIds) {
        // Names follow the order getDepList returns and are joined with a full-width comma.
        List<String> depList = OrgConfig.getDepService().getDepList(deptIds).stream().map(WeaDepartMent::getDepartMentName).collect(Collectors.toList());
        return StringUtils.join(depList, "，");
    }

    /**
     * 根据分部id返回的分部名称
     *
     * @param subIds
     * @return
     */
    public String getSubCompanyNames(List<Long> subIds) {
        // Looks up one subcompany per id. The separator is empty before the first name and a
        // full-width comma after that. Example: [2, 4] gives "name2，name4".
        SubCompService subCompService = OrgConfig.getSubCompService();
        StringBuilder sb = new StringBuilder();
        String subtemp = "";
        for (Long levelObj : subIds) {
            WeaSubCompany subCompById = subCompService.getSubCompById(levelObj);
            sb.append(subtemp).append(subCompById.getSubCompanyName());
            subtemp = "，";
        }
        return sb.toString();
    }

    /**
     * 错误日志中包含人员的部分对应此枚举来展示
     *
     * @param includeType
     * @return
     */
    public String getIncludeTypeErrorMsg(OperatorIncludeType includeType) {
        // Only the four ranged include types yield a bracketed label. Null, the two "self only"
        // types and anything else give "".
        if (includeType == null) {
            return "";
        }
        switch (includeType) {
            case SELF_SUB_DEPARTMENT:
            case SELF_UP_DEPARTMENT:
            case SELF_SUB_SUBCOMPANY:
            case SELF_UP_SUBCOMPANY:
                return String.format("[%s]", SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
            case SELF_DEPARTMENT:
            case SELF_SUBCOMPANY:
                return "";
            default:
                return "";
        }

    }

    /**
     * 获取错误信息内容
     *
     * @param operatorSet
     * @param otherInfo
     * @return
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Everything runs inside the try. On any exception it is logged and operatorSet gets no
        // new error entity, since setOperatorErrorEntity is the last step. The method always
        // returns null; its result is the entity attached to operatorSet.
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // Set by getOperator just before this call; it may be null, which leads to the single
            // "no value" entry below.
            List<String> fieldJobList = (List<String>) otherInfo.get("fieldJobList");
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            OperatorObjLevelType objLevel = operatorSet.getObjLevel();
            OperatorIncludeType includeType = operatorSet.getIncludeType();

            if (fieldJobList != null && !fieldJobList.isEmpty()) {
                String temp = "";
                List<WeaJob> delList = new ArrayList<>();
                List<WeaJob> noOperatorList = new ArrayList<>();

                for (String jobId : fieldJobList) {
                    WeaJob job = OrgConfig.getJobService().getJobById(DataTransUtil.getLongValue(jobId));
                    // A post counts as existing when it is found, its id is at least 0 and
                    // deleteType is not 1. Everything else, including null lookups, goes to
                    // delList.
                    if (job != null && job.getJobId() >= 0 && job.getDeleteType() != 1) {
                        noOperatorList.add(job);
                    } else {
                        delList.add(job);
                    }
                }

                int delSize = delList.size();
                int noOperatorSize = noOperatorList.size();

                // The loop covers indices 0 through 10, so at most eleven entries; the one at
                // index 10 is replaced by " 等".
                for (int i = 0; i < delSize && i <= 10; i++) {

                    WeaJob job = delList.get(i);
                    // a job that no longer exists may come back as null
                    String delJobName = job != null ? job.getJobName() : "";
                    StringBuilder jobName = new StringBuilder(temp);
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    // Only the first entry is prefixed with the field show name. Later ones get
                    // the "，" carried in temp. Example: field F with deleted posts A and B gives
                    // "F A" and "，B", and the "不存在" tip goes on B only.
                    String objName = i == 0 ? String.format("%s %s", fieldShowName, delJobName) : delJobName;
                    String PreTip = "";
                    String AfterTip = "";
                    jobName.append(objName);
                    if (i == (delSize - 1) || i == 10) {
                        if (i == 10) {
                            jobName = new StringBuilder(" ");
                            jobName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                        }

                        AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
                        // A full-width semicolon ends the deleted-post part when existing-post
                        // entries follow.
                        if (noOperatorSize > 0) {
                            AfterTip = String.format("%s；", AfterTip);
                        }
                    }
                    operatorErrorEntityDetail.setObjectName(jobName.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    temp = "，";

                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                }

                // If deleted entries came first, the existing-post list starts with no prefix.
                // Otherwise its first entry starts with the field show name and a space.
                temp = delSize > 0 ? "" : fieldShowName + " ";
                for (int i = 0; i < noOperatorSize && i <= 10; i++) {
                    WeaJob job = noOperatorList.get(i);
                    StringBuilder jobName = new StringBuilder(temp);
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    String objName = job.getJobName();
                    String PreTip = "";
                    String AfterTip = "";
                    jobName.append(objName);
                    // Only the last entry, or the one at index 10, gets the level object, the
                    // pre-tip and the after-tip; earlier entries keep empty tips.
                    if (i == (noOperatorSize - 1) || i == 10) {
                        if (i == 10) {
                            jobName = new StringBuilder(" ");
                            jobName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                        }

                        // levelObj is turned into Long ids. They are used only by the department
                        // and subcompany name lookups below.
                        String[] levelObjstr = DataTransUtil.null2String(operatorSet.getLevelObj()).split(",");
                        List<Long> levelObjs = new ArrayList<>();
                        for (String s : levelObjstr) {
                            levelObjs.add(Long.valueOf(DataTransUtil.getLongValue(s)));
                        }

                        String virtualName;
                        // A positive virtual id adds its name in parentheses. It is shown only for
                        // the two creator-based levels.
                        if (DataTransUtil.getLongValue(Long.valueOf(operatorSet.getVirtualId())) > 0) {
                            virtualName = String.format("(%s)", OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey()));
                        } else {
                            virtualName = "";
                        }

                        String levelObjErrMsg = "";
                        // A null objLevel makes this switch throw NullPointerException, which the
                        // outer catch logs. Headquarters has no case, so its pre-tip and level
                        // text stay empty.
                        switch (objLevel) {
                            case SELECT_DEPARTMENT:
                                PreTip = SystemEnv.getHtmlLabelName(122002, "在指定部门");
                                levelObjErrMsg = this.getDepartMentNames(levelObjs);
                                break;
                            case SELECT_SUBCOMPANY:
                                PreTip = SystemEnv.getHtmlLabelName(122004, "在指定分部");
                                levelObjErrMsg = this.getSubCompanyNames(levelObjs);
                                break;
                            case CREATOR_DEPARTMENT:
                                PreTip = SystemEnv.getHtmlLabelName(122003, "在发起人部门");
                                levelObjErrMsg = virtualName;
                                break;
                            case CREATOR_SUBCOMPANY:
                                PreTip = SystemEnv.getHtmlLabelName(122005, "在发起人分部");
                                levelObjErrMsg = virtualName;
                                break;
                            case FIELD:
                                PreTip = SystemEnv.getHtmlLabelName(57960, "表单字段");
                                // The field is read again from requestContext by the id in
                                // levelObj, the same way getAllUsersByJob does.
                                List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(DataTransUtil.getLongValue(operatorSet.getLevelObj()));
                                List<Long> fieldValues = getFieldValue1(wfFieldValueEntities);
                                WfFieldValueEntity fieldEntity = wfFieldValueEntities != null && !wfFieldValueEntities.isEmpty() ? wfFieldValueEntities.get(0) : null;
                                String fieldName = "";

                                // The label comes from the first value entity, marked as detail or
                                // main table. Without values it falls back to the
                                // WfFormFieldEntity in otherInfo under "fieldObj", and otherwise
                                // stays empty.
                                if (fieldEntity != null) {
                                    Boolean detail = fieldEntity.getDetail();
                                    fieldName = detail ? String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), fieldEntity.getName()) : String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), fieldEntity.getName());
                                } else {
                                    WfFormFieldEntity field = (WfFormFieldEntity) otherInfo.get("fieldObj");
                                    if (field != null) {
                                        fieldName = field.isDetail() ? String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), field.getName()) : String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), field.getName());
                                    }
                                }

                                // A field that has values but produced no users reports no active
                                // staff; an empty field reports no value.
                                if (fieldValues != null && !fieldValues.isEmpty()) {
                                    AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                                } else {
                                    AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                                }
                                levelObjErrMsg = fieldName;
                                break;
                        }

                        // The include-range label is appended after a space, so ranges that yield
                        // "" leave a trailing space.
                        levelObjErrMsg = String.format("%s %s", levelObjErrMsg, this.getIncludeTypeErrorMsg(includeType));
                        operatorErrorEntityDetail.setLevelObj(levelObjErrMsg);
                        // Every level other than FIELD ends with the no-active-staff tip.
                        if (objLevel != OperatorObjLevelType.FIELD) {
                            AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                        }
                    }
                    operatorErrorEntityDetail.setObjectName(jobName.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    temp = "，";

                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                }
            } else {
                // With no post ids at all, the error is a single entry: the field show name with
                // the "无值" tip.
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // Every error built here uses code 123 and is labelled as a form-field operator type.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return null;
    }

}
