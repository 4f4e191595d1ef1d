/*
 * Finds the users who hold chosen jobs, so they can be set as operators of a workflow node, and
 * describes the job setting as form items for the editor. getSettingInfo builds those form items:
 * a belong/not-belong choice in create mode, a multi-select job browser, an organization level, a
 * department/subcompany browser and an include scope. getOperator reads a saved OperatorSetEntity
 * and, for each job, asks JobService for its users, narrowed by the level and scope; it adds one
 * OperatorInfoEntity per user. When no operators result, getErrorMessageContent attaches an error
 * entity that lists deleted jobs and jobs that gave no users. The methods read inherited fields
 * such as isCreate, requestInfo and requestContext but never set them.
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
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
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
 * Every mode check in this class compares isCreate to "1". That value switches getSettingInfo to
 * its create-mode options and, together with an isBelong value of 2, lets the user queries use the
 * not-belong service methods.
 */
public class JobGeneralItem extends AbstractFieldItem {

    /**
     * Used for the dbg traces in getOperator and for exceptions caught in getErrorMessageContent.
     */
    private static Logger log = LoggerFactory.getLogger(JobGeneralItem.class);
    @Override
    public String getType() {
        return null;
    }
    /**
     * Items are added to fieldData in a fixed order: belong select, job browser, level select,
     * optional virtual item, department browser, include select. Exclude and sign-order settings
     * are set afterwards. For example, with isCreate "1", a source that is not an operator rule,
     * and subcompany support on, the level select offers only HEADQUARTERS, SELECT_DEPARTMENT and
     * SELECT_SUBCOMPANY.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定岗位");
        // The belong/not-belong select is added only in create mode and defaults to option "1". A
        // saved value of 2 makes getAllUsersByJob call the not-belong queries.
        if("1".equals(isCreate)){
            WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> weaFormOptionList = new ArrayList<>();
            WeaFormOption belong01FormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772L,"属于"));
            weaFormOptionList.add(belong01FormOption);
            WeaFormOption belong02FormOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773L,"不属于"));
            weaFormOptionList.add(belong02FormOption);
            isBelongItem.setOptions(weaFormOptionList);
            isBelongItem.setHelpfulTip("isBelong");
            isBelongItem.setValue(belong01FormOption);
            entity.getFieldData().add(isBelongItem);
        }
        // A multi-select browser of type "position", tagged "hrmOperators", for picking the jobs.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("position");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        item.setBrowserBean(weaBrowserBean);
        item.setHelpfulTip("hrmOperators");
        entity.getFieldData().add(item);

        WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        // The HEADQUARTERS option is kept in its own variable because it also becomes the select's
        // default value below.
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.HEADQUARTERS.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.HEADQUARTERS.getLabelId(),OperatorObjLevelType.HEADQUARTERS.getDesc()));
        WeaFormOption selectDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELECT_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELECT_DEPARTMENT.getLabelId(),OperatorObjLevelType.SELECT_DEPARTMENT.getDesc()));
        weaFormOptions.add(option);
        weaFormOptions.add(selectDepartmentOption);
        // The creator-relative levels resolve against the user id in requestInfo. They are offered
        // outside create mode, and in create mode only when the source is an operator rule.
        if(!"1".equals(isCreate) || sourceType == OperatorSourceType.OPERATOR_RULE){
            WeaFormOption creatorDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.CREATOR_DEPARTMENT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.CREATOR_DEPARTMENT.getLabelId(),OperatorObjLevelType.CREATOR_DEPARTMENT.getDesc()));
            weaFormOptions.add(creatorDepartmentOption);
        }

        // Both subcompany levels depend on isSubCompanySupport. The creator-subcompany level also
        // needs the same mode or source condition as the creator-department level.
        if (isSubCompanySupport) {
            WeaFormOption selectSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.SELECT_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.SELECT_SUBCOMPANY.getLabelId(),OperatorObjLevelType.SELECT_SUBCOMPANY.getDesc()));
            weaFormOptions.add(selectSubcompanyOption);
            if(!"1".equals(isCreate) || sourceType == OperatorSourceType.OPERATOR_RULE){
                WeaFormOption creatorSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.CREATOR_SUBCOMPANY.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.CREATOR_SUBCOMPANY.getLabelId(),OperatorObjLevelType.CREATOR_SUBCOMPANY.getDesc()));
                weaFormOptions.add(creatorSubcompanyOption);
            }
        }

        // FIELD is offered only outside create mode. Its text is the raw desc and does not go
        // through SystemEnv, unlike the other options.
        if(!"1".equals(isCreate)){
            WeaFormOption fieldOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.FIELD.getType()), OperatorObjLevelType.FIELD.getDesc());
            weaFormOptions.add(fieldOption);
        }
        objLevelTypeItem.setOptions(weaFormOptions);
        objLevelTypeItem.setHelpfulTip("objLevelType");
        objLevelTypeItem.setValue(option);
        entity.getFieldData().add(objLevelTypeItem);

        // virtualItem is an inherited, prebuilt form item. It is added under the creator-level
        // condition, and only when isSuportVirtualId is also true.
        if((!"1".equals(isCreate) || sourceType == OperatorSourceType.OPERATOR_RULE) && isSuportVirtualId){
            entity.getFieldData().add(virtualItem);
        }

        WeaFormItem deptitem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean deptweaBrowserBean = new WeaBrowserBean();
        deptweaBrowserBean.setMultiple(true);
        deptweaBrowserBean.setType("department");
        deptweaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> deptassociativeProps = new HashMap<>();
        deptassociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        deptweaBrowserBean.setBrowserAssociativeProps(deptassociativeProps);
        Map<String,Object> selectParams = new HashMap<>();
        // workflowId is sent when positive, and formId only when workflowid is negative and formId
        // is positive. So workflowid 0 sends neither, and workflowid 5 sends only workflowId even
        // if formId is set.
        if(workflowid>0){
            selectParams.put("workflowId",DataTransUtil.null2String(workflowid));
        }
        if(workflowid<0 && formId>0){
            selectParams.put("formId",DataTransUtil.null2String(formId));
        }
        Map<Integer,String> combinedFilter = new HashMap<>();
        // Key 1 maps to the department and subcompany field-type tags, joined by a comma. The same
        // selectParams map is passed as the complete, data and destination params.
        combinedFilter.put(1, WfFieldTypeTag.WF_DEPARTMENT.getTag()+","+WfFieldTypeTag.WF_SUB_COMPANY.getTag());
        selectParams.put("combinedFilter",combinedFilter);
        deptweaBrowserBean.setCompleteParams(selectParams);
        deptweaBrowserBean.setDataParams(selectParams);
        deptweaBrowserBean.setDestDataParams(selectParams);
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("virtualType", "All");
        deptweaBrowserBean.setCommonParams(commonParams);
        WeaBrowserBean browserBean = getBrowserBean(deptweaBrowserBean, 2);
        deptitem.setBrowserBean(browserBean);
        deptitem.setHelpfulTip("levelObj");
        entity.getFieldData().add(deptitem);

        // The include-scope select has no default value. The three subcompany scopes appear only
        // with subcompany support, matching the level options above.
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> includeTypeOptions = new ArrayList<>();
        WeaFormOption selfDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT.getLabelId(),OperatorIncludeType.SELF_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfDepartmentOption);
        WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT.getLabelId(),OperatorIncludeType.SELF_SUB_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfSubDepartmentOption);
        WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_DEPARTMENT.getLabelId(),OperatorIncludeType.SELF_UP_DEPARTMENT.getDesc()));
        includeTypeOptions.add(selfUpDepartmentOption);
        if (isSubCompanySupport) {
            WeaFormOption selfSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfSubcompanyOption);
            WeaFormOption selfSubSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_SUB_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfSubSubcompanyOption);
            WeaFormOption selfUpSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_UP_SUBCOMPANY.getDesc()));
            includeTypeOptions.add(selfUpSubcompanyOption);
        }
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(includeTypeOptions);
        entity.getFieldData().add(includeTypeItem);
        // The exclude settings are built for both modes. Sign order is set only outside create
        // mode, the same rule that governs the FIELD level.
        entity.setExcludeSet(getExcludeItem(isCreate,null));
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    /**
     * Returns the given set unchanged; no display data is added for this item.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    /**
     * Two saved shapes are handled. If hrmSetList has entries, each entry's objId is one job.
     * Otherwise the single job in objectId is used. Users found for each job are appended to
     * operatorSet's operatorInfos, in list order and then service order.
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        List<HrmOperatorSetEntity> jobSetList = operatorSet.getHrmSetList();
        log.info("dbg=====>jobSetList:"+(jobSetList == null ? null : jobSetList.stream().map(HrmOperatorSetEntity::getObjId).collect(Collectors.toList())));
        // Read once from otherInfo by an inherited helper and passed to every scope query. It
        // decides whether sub-department and sub-subcompany expansion happens here or in
        // JobService.
        boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);
        if(jobSetList!=null && jobSetList.size()>0){
            JobService jobService = OrgConfig.getJobService();
            for(HrmOperatorSetEntity jobSet:jobSetList){
                long jobId = jobSet.getObjId();
                List<WeaUser> jobUserList = getAllUsersByJob(operatorSet, jobId, jobService,operatorOptimizationSubordinate);
                log.info("dbg=====>jobUserList:"+jobUserList.stream().map(WeaUser::getUserName).collect(Collectors.toList()));
                for(WeaUser user:jobUserList){
                    // Each user becomes a USER-type operator linked back to operatorSet.
                    // organizeId records the job id carried by the returned user.
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId().longValue(), UserType.USER, operatorSet);
                    operatorInfo.setOrganizeId(DataTransUtil.getLongValue(user.getJobId()));
                    // isShowName is inherited. When it is false, no display name is copied to the
                    // operator.
                    if(isShowName){
                        operatorInfo.setShowName(user.getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }else {
            // Single-job shape: an objectId of zero or less adds no operators, which leads to the
            // error entity below.
            long jobId = operatorSet.getObjectId();
            if(jobId<=0){
            }else{
                JobService jobService = OrgConfig.getJobService();
                List<WeaUser> jobUserList = getAllUsersByJob(operatorSet, jobId, jobService,operatorOptimizationSubordinate);

                for(WeaUser user:jobUserList){
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId().longValue(), UserType.USER, operatorSet);
                    operatorInfo.setOrganizeId(DataTransUtil.getLongValue(user.getJobId()));
                    if(isShowName){
                        operatorInfo.setShowName(user.getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }

        // The check counts the whole operatorInfos list, so entries present before this call also
        // suppress the error. The return value is ignored because getErrorMessageContent stores
        // its result on operatorSet.
        if(operatorSet.getOperatorInfos().size()==0){
            getErrorMessageContent(operatorSet,otherInfo);
        }
        return operatorSet;
    }

    /**
     * Returns a new list, possibly empty, of users holding jobId. The list is narrowed by the
     * set's level. Scope handling for the selected and creator levels is passed to
     * getAllUsersByIncludeType, which appends to the same list.
     */
    private List<WeaUser> getAllUsersByJob(OperatorSetEntity operatorSet, long jobId, JobService jobService,boolean operatorOptimizationSubordinate) {
        List<WeaUser> jobUserList = new ArrayList<>();
        // isBelong is false only for the value 2; any other value counts as belonging. The
        // not-belong queries run only when isCreate is also "1", so outside create mode this value
        // has no effect.
        boolean isBelong = (operatorSet.getIsBelong() != 2);
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        // The part-time flag follows the item type and goes into each level-based query. The
        // no-level fallback chooses separate part-time methods instead.
        boolean isPARTTIME = (operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME);
        if(operatorObjLevelType!=null){
            log.info("dbg=====>operatorObjLevelType:"+operatorObjLevelType.getDesc());
            switch (operatorObjLevelType) {
                case HEADQUARTERS:
                    // HEADQUARTERS has no organization filter, so it covers the job across the
                    // whole tenant.
                    if("1".equals(isCreate) && !isBelong){
                        jobUserList.addAll(jobService.getNotBelongJobUsersByHeadQuarters(jobId,isPARTTIME,operatorSet.getTenantKey()));
                    }else {
                        jobUserList.addAll(jobService.getJobUsersByHeadQuartersWithPartUsers(jobId,isPARTTIME,operatorSet.getTenantKey()));
                    }
                    break;
                case SELECT_DEPARTMENT:
                case SELECT_SUBCOMPANY:
                    // levelObj holds the comma-separated ids chosen in the department/subcompany
                    // browser. The include type decides how far they are widened.
                    String levelObjs = DataTransUtil.null2String(operatorSet.getLevelObj());
                    OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, jobUserList, levelObjs, operatorIncludeType,isBelong,isPARTTIME,operatorSet.getTenantKey(),operatorSet.getVirtualId(),operatorOptimizationSubordinate);
                    break;
                case CREATOR_DEPARTMENT:
                    WeaDepartMent weaDepartMent = null;

                    // The creator's department comes from the user id in requestInfo. A virtualId
                    // of 1 uses OrgUtil; any other value asks the user service with the tenant and
                    // that virtualId.
                    if(operatorSet.getVirtualId() == 1){
                        weaDepartMent = OrgUtil.getUserDepartMent(requestInfo.getRequestBaseInfo().getUserId());
                    }else{
                        weaDepartMent = OrgConfig.getUserService().getUserDepartMent(Long.valueOf(requestInfo.getRequestBaseInfo().getUserId()) ,operatorSet.getTenantKey(),Long.valueOf(operatorSet.getVirtualId()));
                    }
                    // The creator's department id is passed as a one-id list, so the include scope
                    // can still widen it to sub- or parent departments.
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, jobUserList, DataTransUtil.null2String(weaDepartMent.getDepartMentId()), operatorSet.getIncludeType(),isBelong,isPARTTIME,operatorSet.getTenantKey(),operatorSet.getVirtualId(),operatorOptimizationSubordinate);
                    break;
                case CREATOR_SUBCOMPANY:
                    WeaSubCompany weaSubCompany = null;
                    if(operatorSet.getVirtualId()==1){
                        weaSubCompany = OrgUtil.getUserSubCompany(requestInfo.getRequestBaseInfo().getUserId());
                    }else{
                        // Unlike the department branch above, this user-service call passes no
                        // tenant key.
                        weaSubCompany = OrgConfig.getUserService().getUserSubCompany(requestInfo.getRequestBaseInfo().getUserId(),Long.valueOf(operatorSet.getVirtualId()));
                    }
                    getAllUsersByIncludeType(operatorSet, jobId, jobService, jobUserList, DataTransUtil.null2String(weaSubCompany.getSubCompanyId()), operatorSet.getIncludeType(),isBelong,isPARTTIME,operatorSet.getTenantKey(),operatorSet.getVirtualId(),operatorOptimizationSubordinate);
                    break;
                case FIELD:
                    // For FIELD, levelObj holds a form field id rather than organization ids. The
                    // field's current values are read from the inherited requestContext.
                    String fieldIdStr = DataTransUtil.null2String(operatorSet.getLevelObj());
                    List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(DataTransUtil.getLongValue(fieldIdStr));
                    List<Long> fieldValues = getFieldValue1(wfFieldValueEntities);
                    if (fieldValues != null && !fieldValues.isEmpty()) {
                        // Only the first value is checked, and it decides how the whole list is
                        // queried. For example, values [12, 15] with 12 a subcompany are sent as
                        // "12,15" to the subcompany query. No values adds nothing, and the include
                        // scope is not applied in this level.
                        boolean isSubId = OrgConfig.getJobService().checkIsSubId(fieldValues.get(0));
                        if (isSubId) {
                            jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(fieldValues, ","),isPARTTIME,operatorSet.getTenantKey(),operatorSet.getVirtualId()));
                        } else {
                            jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(fieldValues, ","),isPARTTIME,operatorSet.getTenantKey(),operatorSet.getVirtualId()));
                        }
                    }
                    break;
                default:
                    break;
            }
        }else{
            // With no level saved, the job is looked up without a tenant key or organization
            // filter. Null or empty service results are skipped rather than added.
            OperatorItemType operatorItemType = operatorSet.getType();
            if(operatorItemType == OperatorItemType.HRM_GENERAL_JOBPARTTIME){
                if("1".equals(isCreate)&& !isBelong){
                    List<WeaUser> notBelongPartTimeUsers = jobService.getNotBelongJobPartTimeUsers(jobId);
                    if(notBelongPartTimeUsers!=null&&notBelongPartTimeUsers.size()>0){
                        jobUserList.addAll(notBelongPartTimeUsers);
                    }
                }else {
                    List<WeaUser> weaUserList = jobService.getJobPartTimeUsers(jobId);
                    if(weaUserList!=null&&weaUserList.size()>0){
                        jobUserList.addAll(weaUserList);
                    }
                }
            }else {
                if("1".equals(isCreate)&& !isBelong){
                    List<WeaUser> notBelongUsers = jobService.getNotBelongJobUsers(jobId);
                    if(notBelongUsers!=null&&notBelongUsers.size()>0){
                        jobUserList.addAll(notBelongUsers);
                    }
                }else {
                    List<WeaUser> jobUsers = jobService.getJobUsers(jobId);
                    if(jobUsers!=null&&jobUsers.size()>0){
                        jobUserList.addAll(jobUsers);
                    }
                }
            }
        }

        return jobUserList;
    }

    /**
     * Appends to jobUserList in place rather than returning a list. levelObjs is a comma-separated
     * id string. Each scope chooses between not-belong queries (create mode with isBelong false)
     * and the normal queries, which include part-time holders.
     */
    private void getAllUsersByIncludeType(OperatorSetEntity operatorSet, long jobId, JobService jobService, List<WeaUser> jobUserList, String levelObjs, OperatorIncludeType operatorIncludeType,boolean isBelong,boolean isPARTTIME,String tenantKey,long virtualId,boolean operatorOptimizationSubordinate) {
        switch (operatorIncludeType) {
            case SELF_DEPARTMENT:
                // SELF_DEPARTMENT passes levelObjs as given, with no empty-string check, unlike
                // the widening scopes below.
                if("1".equals(isCreate)&& !isBelong){
                    jobUserList.addAll(jobService.getNotBelongJobUsersByDepartment(jobId, levelObjs,isPARTTIME,operatorSet.getTenantKey()));
                }else {
                    jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, levelObjs,isPARTTIME,operatorSet.getTenantKey(),virtualId));
                }
                break;
            case SELF_SUB_DEPARTMENT:
                // The widening scopes add nothing when levelObjs is null or empty.
                if (levelObjs != null && !"".equals(levelObjs)) {
                    List<String> deptList = Arrays.asList(levelObjs.split(","));
                    List<String> allDept = new ArrayList<>(deptList);
                    // Child departments are collected here with getBeLongDeps when the
                    // optimization flag is off, or in not-belong mode. For example, "5,7" where 5
                    // has child 9 becomes "5,7,9". With the flag on in normal mode, only the raw
                    // ids go to the service.
                    if (!operatorOptimizationSubordinate || ("1".equals(isCreate)&& !isBelong)) {
                        for(String deptId:deptList){
                            List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getBeLongDeps(Long.valueOf(DataTransUtil.getLongValue(deptId)));
                            for(WeaDepartMent weaDepartMent:weaDepartmentList){
                                allDept.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
                            }
                        }
                    }
                    if("1".equals(isCreate)&& !isBelong){
                        jobUserList.addAll(jobService.getNotBelongJobUsersByDepartment(jobId, StringUtils.join(allDept, ",") ,isPARTTIME,operatorSet.getTenantKey()));
                    }else {
                        if(operatorOptimizationSubordinate){
                            // Ids that do not parse to a positive long are dropped before the
                            // call. The final false marks department ids; the subcompany branch
                            // passes true.
                            List deptIds = allDept.stream().filter(a->DataTransUtil.getLongValue(a)>0).map(a -> DataTransUtil.getLongValue(a)).collect(Collectors.toList());
                            jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, deptIds ,isPARTTIME,operatorSet.getTenantKey(),virtualId,false));
                        } else {
                            jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ",") ,isPARTTIME,operatorSet.getTenantKey(),virtualId));
                        }
                    }
                }
                break;
            case SELF_UP_DEPARTMENT:
                // The upward scope always adds every parent department through getAllSuperDep,
                // whatever the optimization flag. The chosen ids stay at the front of the list.
                if (levelObjs != null && !"".equals(levelObjs)) {

                    List<String> deptList = Arrays.asList(levelObjs.split(","));
                    List<String> allDept = new ArrayList<>(deptList);
                    for(String deptId:deptList){
                        List<WeaDepartMent> weaDepartmentList = OrgConfig.getDepService().getAllSuperDep(DataTransUtil.getLongValue(deptId));
                        for(WeaDepartMent weaDepartMent:weaDepartmentList){
                            allDept.add(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
                        }
                    }
                    if("1".equals(isCreate)&& !isBelong){
                        jobUserList.addAll(jobService.getNotBelongJobUsersByDepartment(jobId, StringUtils.join(allDept, ",") ,isPARTTIME,operatorSet.getTenantKey()));
                    }else {
                        jobUserList.addAll(jobService.getJobUsersByDepartmentWithPartUsers(jobId, StringUtils.join(allDept, ",") ,isPARTTIME,operatorSet.getTenantKey(),virtualId));
                    }
                }
                break;
            case SELF_SUBCOMPANY:
                // Like SELF_DEPARTMENT, the chosen subcompany ids are used as given, with no
                // widening and no empty check.
                if("1".equals(isCreate)&& !isBelong){
                    jobUserList.addAll(jobService.getNotBelongJobUsersBySubcompany(jobId, levelObjs,isPARTTIME,operatorSet.getTenantKey()));
                }else {
                    jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, levelObjs,isPARTTIME,operatorSet.getTenantKey(),virtualId));
                }
                break;
            case SELF_SUB_SUBCOMPANY:
                if (levelObjs != null && !"".equals(levelObjs)) {
                    List<String> subList = Arrays.asList(levelObjs.split(","));
                    List<String> allSub = new ArrayList<>(subList);
                    // Same rule as the sub-department scope, but children come from getSubIncludes
                    // using the tenantKey parameter.
                    if (!operatorOptimizationSubordinate || ("1".equals(isCreate)&& !isBelong)) {
                        for(String subId:subList){
                            List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSubIncludes(DataTransUtil.getLongValue(subId),tenantKey);
                            for(WeaSubCompany weaSubCompany:weaSubCompanyList){
                                allSub.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
                            }
                        }
                    }

                    if("1".equals(isCreate)&& !isBelong){
                        jobUserList.addAll(jobService.getNotBelongJobUsersBySubcompany(jobId, StringUtils.join(allSub, ",") ,isPARTTIME,operatorSet.getTenantKey()));
                    }else {
                        if (operatorOptimizationSubordinate) {
                            List subIds = allSub.stream().filter(a->DataTransUtil.getLongValue(a)>0).map(a -> DataTransUtil.getLongValue(a)).collect(Collectors.toList());
                            jobUserList.addAll(jobService.getJobUsersBySubDeptWithPartUsers(jobId, subIds ,isPARTTIME,operatorSet.getTenantKey(),virtualId,true));
                        }else {
                            jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ",") ,isPARTTIME,operatorSet.getTenantKey(),virtualId));
                        }
                    }
                }
                break;
            case SELF_UP_SUBCOMPANY:
                if (levelObjs != null && !"".equals(levelObjs)) {
                    List<String> subList = Arrays.asList(levelObjs.split(","));
                    List<String> allSub = new ArrayList<>(subList);
                    for (String subId : subList) {
                        // Every parent subcompany of each chosen id is added before the query,
                        // whatever the optimization flag.
                        List<WeaSubCompany> weaSubCompanyList = OrgConfig.getSubCompService().getSuperSubs(DataTransUtil.getLongValue(subId), tenantKey);
                        for (WeaSubCompany weaSubCompany : weaSubCompanyList) {
                            allSub.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyId()));
                        }
                    }

                    if ("1".equals(isCreate) && !isBelong) {
                        jobUserList.addAll(jobService.getNotBelongJobUsersBySubcompany(jobId, StringUtils.join(allSub, ","), isPARTTIME, operatorSet.getTenantKey()));
                    } else {
                        jobUserList.addAll(jobService.getJobUsersBySubcompanyWithPartUsers(jobId, StringUtils.join(allSub, ","), isPARTTIME, operatorSet.getTenantKey(), virtualId));
                    }
                }
                break;
            default:
                break;

        }
    }
    /**
     * Loads all departments in one call and joins their names with a full-width comma, in the
     * order the service returns them.
     */
    public String  getDepartMentNames(List<Long> deptIds){
        List<String>depList =  OrgConfig.getDepService().getDepList(deptIds).stream().map(WeaDepartMent::getDepartMentName).collect(Collectors.toList());
        return StringUtils.join(depList,"，");
    }
    /**
     * One lookup per id, in the given order. The separator is empty before the first name and a
     * full-width comma before each later one.
     */
    public String  getSubCompanyNames(List<Long> subIds){
        SubCompService subCompService = OrgConfig.getSubCompService();
        StringBuilder sb = new StringBuilder();
        String subtemp = "";
        for (Long levelObj : subIds) {
            WeaSubCompany subCompById = subCompService.getSubCompById(levelObj);
            sb.append(subtemp).append(subCompById.getSubCompanyName());
            subtemp="，";
        }
        return sb.toString();
    }

    /**
     * A bracketed, localized scope label is returned only for the four scopes that widen the
     * search. Self scopes and null give "", so the message mentions the scope only when it was
     * widened.
     */
    public String getIncludeTypeErrorMsg(OperatorIncludeType includeType) {
        if (includeType == null) {
            return "";
        }
        switch (includeType) {
            case SELF_SUB_DEPARTMENT:
            case SELF_UP_DEPARTMENT:
            case SELF_SUB_SUBCOMPANY:
            case SELF_UP_SUBCOMPANY:
                return String.format("[%s]", SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
            default:
                return "";
        }
    }

    /**
     * Builds the error entity for a set that produced no operators and stores it with
     * setOperatorErrorEntity. The method always returns null. Jobs are split into deleted ones and
     * ones that only lacked users, and each group becomes a run of detail entries whose last entry
     * carries the explanatory tips.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
            OperatorObjLevelType objLevel = operatorSet.getObjLevel();
            OperatorIncludeType includeType = operatorSet.getIncludeType();
            String temp = "";
            List<WeaJob> delList = new ArrayList<>();
            List<WeaJob> noOperatorList = new ArrayList<>();
            // With a null or empty hrmSetList (single-job shape) the job in objectId is used.
            for(Long jobIdItem:getObjIds(hrmSetList, operatorSet.getObjectId())){
                // Each id is looked up directly. A deleteType of 1 puts the job in the deleted
                // group; every other job goes in the no-users group.
                WeaJob job = OrgConfig.getJobService().getJobById(jobIdItem);
                if(job.getDeleteType()==1){
                    delList.add(job);
                }else {
                    noOperatorList.add(job);
                }
            }
            int delSize = delList.size();
            int noOperatorSize = noOperatorList.size();
            //已删除提示
            for (int i = 0; i < delSize && i <= 10; i++) {
                // The loop runs while i is at most 10, so it builds up to eleven entries: ten
                // names and, at index 10, a localized suffix entry instead of the eleventh name.
                // With deleted jobs A, B and C the names are "A", "，A"-style runs such as "A",
                // "，B", "，C", and only the last gets the after-tip.
                WeaJob job = delList.get(i);

                StringBuilder jobName = new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String objName = job.getJobName();
                String PreTip = "";
                String AfterTip = "";
                jobName.append(objName);
                if (i == delSize - 1 || i == 10) {
                    if (i == 10) {
                        jobName = new StringBuilder(" ");
                        jobName.append(SystemEnv.getHtmlLabelName(68898L, "等"));
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(101028L,"不存在");
                    //后面还有未设置处理人的岗位时加分隔符
                    if(noOperatorSize>0){
                        AfterTip = String.format("%s；",AfterTip);
                    }
                }
                operatorErrorEntityDetail.setObjectName(jobName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                // Set after the first entry so that every later name in this group starts with a
                // full-width comma.
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // Reset so that the no-users group starts without a leading separator.
            temp = "";
            //未设置处理人提示
            for (int i = 0; i < noOperatorSize && i <= 10; i++) {
                WeaJob job = noOperatorList.get(i);

                StringBuilder jobName = new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String objName = job.getJobName();
                String PreTip = "";
                String AfterTip = "";
                jobName.append(objName);
                // Only the final or capped entry carries the pre-tip, the level-object text and
                // the after-tip. Earlier entries hold just their names.
                if (i == noOperatorSize - 1 || i == 10) {
                    if (i == 10) {
                        jobName = new StringBuilder(" ");
                        jobName.append(SystemEnv.getHtmlLabelName(68898L, "等"));
                    }
                    // The levelObj ids are parsed to longs here but are only turned into names for
                    // SELECT_DEPARTMENT and SELECT_SUBCOMPANY.
                    String[] levelObjstr = DataTransUtil.null2String(operatorSet.getLevelObj()).split(",");
                    List<Long> levelObjs = new ArrayList<>();
                    for (String s : levelObjstr) {
                        levelObjs.add(DataTransUtil.getLongValue(s));
                    }
                    String virtualName=null;
                    // A positive virtualId gives its name wrapped in parentheses; otherwise the
                    // text is "". Only the creator levels show it.
                    if(DataTransUtil.getLongValue(operatorSet.getVirtualId())>0){
                        virtualName = String.format("(%s)", OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey()));
                    }else {
                        virtualName="";
                    }
                    String levelObjErrMsg = "";
                    switch (objLevel) {
                        case SELECT_DEPARTMENT:
                            PreTip = SystemEnv.getHtmlLabelName(122002L, "在指定部门");
                            levelObjErrMsg = getDepartMentNames(levelObjs);
                            break;
                        case SELECT_SUBCOMPANY:
                            PreTip = SystemEnv.getHtmlLabelName(122004L, "在指定分部");
                            levelObjErrMsg = getSubCompanyNames(levelObjs);
                            break;
                        case CREATOR_DEPARTMENT:
                            PreTip = SystemEnv.getHtmlLabelName(122003L, "在发起人部门");
                            levelObjErrMsg = virtualName;
                            break;
                        case CREATOR_SUBCOMPANY:
                            PreTip = SystemEnv.getHtmlLabelName(122005L, "在发起人分部");
                            levelObjErrMsg = virtualName;
                            break;
                        case FIELD:
                            PreTip = SystemEnv.getHtmlLabelName(57960L, "表单字段");
                            // The values are looked up the same way as in getAllUsersByJob. The
                            // field name is prefixed with the detail or main table label, taken
                            // from the first value entity, or from otherInfo "fieldObj" when there
                            // is no value.
                            List<WfFieldValueEntity> wfFieldValueEntities = requestContext.get(DataTransUtil.getLongValue(operatorSet.getLevelObj()));
                            List<Long> fieldValues = getFieldValue1(wfFieldValueEntities);
                            WfFieldValueEntity fieldEntity = (wfFieldValueEntities != null && !wfFieldValueEntities.isEmpty()) ? wfFieldValueEntities.get(0) : null;
                            String fieldName = "";
                            if (fieldEntity != null) {
                                Boolean detail = fieldEntity.getDetail();
                                fieldName = detail ? String.format("%s.%s", SystemEnv.getHtmlLabelName(63187L, "明细表"), fieldEntity.getName()) : String.format("%s.%s", SystemEnv.getHtmlLabelName(63188L, "主表"), fieldEntity.getName());
                            } else {
                                //字段没有值时，从表单定义中取字段信息
                                WfFormFieldEntity field  = (WfFormFieldEntity)otherInfo.get("fieldObj");
                                if(field !=null){
                                    fieldName = field.isDetail()?String.format("%s.%s", SystemEnv.getHtmlLabelName(63187L, "明细表"), field.getName()):String.format("%s.%s", SystemEnv.getHtmlLabelName(63188L, "主表"), field.getName());
                                }
                            }
                            // The after-tip tells apart a field whose values found no users from a
                            // field with no value.
                            if (fieldValues != null && !fieldValues.isEmpty()) {
                               AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
                            } else {
                                AfterTip = SystemEnv.getHtmlLabelName(64697L,"无值");
                            }
                            levelObjErrMsg = fieldName;
                            break;
                        default:
                            break;
                    }

                    // The level text and scope label are joined with a space, for example
                    // "Sales，Support [scope]". For a self scope the result keeps a trailing space.
                    levelObjErrMsg = String.format("%s %s", levelObjErrMsg, getIncludeTypeErrorMsg(includeType));
                    operatorErrorEntityDetail.setLevelObj(levelObjErrMsg);
                    // Any level other than FIELD always gets the same no-users after-tip,
                    // replacing whatever was set earlier.
                    if(objLevel!=OperatorObjLevelType.FIELD){
                        AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
                    }

                }
                operatorErrorEntityDetail.setObjectName(jobName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // The group name and orders come from the set; the error code is fixed at 123.
            operatorErrorEntity.setErrorCode(123);
            // Only HRM_GENERAL_JOB gets the job label; every other type, including part-time, gets
            // the part-time job label.
            operatorErrorEntity.setOperatorType(operatorSet.getType()== OperatorItemType.HRM_GENERAL_JOB?SystemEnv.getHtmlLabelName(58882L, "岗位"):SystemEnv.getHtmlLabelName(101079L, "兼职岗位"));

            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so operatorSet is left without a new error
            // entity.
            log.error("err",e);
        }
        return null;
    }
}
