/*
 * Resolves the approvers for a node whose approval climbs a user's chain of managers, and builds
 * the form used to configure that node. getSettingInfo describes the configuration items.
 * getOperator picks one or more starting users: the request creator, a chosen user, or the users
 * held in a form field. For each, getManagerCycleOperator calls findManagerCycleOperator step by
 * step up the manager tree until it reaches an end approver, a self-managed or missing manager, or
 * an iteration cap. The collected managers may be filtered by security level, then
 * getManagerCycleList groups them into at most one operator entry per starting user; if no entry
 * results, getErrorMessageContent attaches an error description.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 上级循环审批
 */
public class ManagerCycleItem extends AbstractFieldItem {
    private static Logger logger = LoggerFactory.getLogger(ManagerCycleItem.class);
    /**
     * Trace buffer filled by getManager on every manager lookup and printed by getOperator. It is
     * an instance field, so it keeps every lookup made by this instance, across all chains and
     * calls.
     */
    private StringBuilder logStr=new StringBuilder();

    @Override
    public String getType() {
        return null;
    }

    /**
     * Builds the configuration form for this node type by appending items to fieldData in a fixed
     * order. Several items share the same browser type. Each carries a distinct helpful-tip string
     * (objectId, endApprovers, targetType, targetId, tableObjectId, targetId_1), and that string
     * is what tells them apart.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");

        entity.setName("循环审批");

        // Single-choice user picker tagged objectId. The setting's objectId is the starting user
        // in the MANAGER_CYCLE_OPERATOR variant of getOperator and the user whose name
        // fullOperatorShowInfo resolves.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean itemBean = new WeaBrowserBean();
        itemBean.setMultiple(false);
        itemBean.setType("resource");
        itemBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String,String> itemAssociativeProps = new HashMap<>();
        itemAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        itemBean.setBrowserAssociativeProps(itemAssociativeProps);
        item.setBrowserBean(itemBean);

        item.setHelpfulTip("objectId");

        entity.getFieldData().add(item);

        // virtualItem, and below levelItem, enableSecurityLevel, isCreate, workflowid and formId,
        // are not declared in this class, so they are inherited; the shared item is added as it
        // is.
        entity.getFieldData().add(virtualItem);

        // Multi-choice user picker for end approvers. getOperator and findManagerCycleOperator
        // turn each end approver into a numeric id and compare the managers they reach against
        // these ids.
        WeaFormItem endApproversItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean endApproversBrowserBean = new WeaBrowserBean();
        endApproversBrowserBean.setMultiple(true);
        endApproversBrowserBean.setType("resource");
        endApproversBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String,String> endApproversAssociativeProps = new HashMap<>();
        endApproversAssociativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        endApproversBrowserBean.setBrowserAssociativeProps(endApproversAssociativeProps);
        endApproversItem.setBrowserBean(endApproversBrowserBean);
        endApproversItem.setHelpfulTip("endApprovers");
        entity.getFieldData().add(endApproversItem);


        // The level item appears only when this flag is set. getOperator does not read this field;
        // it asks the user service for the tenant's flag itself.
        if(enableSecurityLevel){
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949, "安全级别"));
            entity.getLevelData().add(levelItem);
        }

        // Select with the six OperatorApproveType values, defaulting to ALL.
        // findManagerCycleOperator switches on the chosen target type when the climb reaches an
        // end approver who is the starting user's direct manager. Each option's value is the type
        // turned into a string with null2String.
        WeaFormItem targetTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> targetTypeOptions = new ArrayList<>();
        WeaFormOption allOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.ALL.getType()), SystemEnv.getHtmlLabelName(OperatorApproveType.ALL.getLabelId(), OperatorApproveType.ALL.getLabel()));
        targetTypeOptions.add(allOption);
        WeaFormOption managerOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorApproveType.MANAGER.getLabelId(), OperatorApproveType.MANAGER.getLabel()));
        targetTypeOptions.add(managerOption);
        WeaFormOption fieldSelfOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.FIELD_SELF.getType()), SystemEnv.getHtmlLabelName(OperatorApproveType.FIELD_SELF.getLabelId(), OperatorApproveType.FIELD_SELF.getLabel()));
        targetTypeOptions.add(fieldSelfOption);
        WeaFormOption fieldManagerOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.FIELD_MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorApproveType.FIELD_MANAGER.getLabelId(), OperatorApproveType.FIELD_MANAGER.getLabel()));
        targetTypeOptions.add(fieldManagerOption);
        WeaFormOption creatorOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.CREATOR.getType()), SystemEnv.getHtmlLabelName(OperatorApproveType.CREATOR.getLabelId(), OperatorApproveType.CREATOR.getLabel()));
        targetTypeOptions.add(creatorOption);
        WeaFormOption choiceOption = new WeaFormOption(DataTransUtil.null2String(OperatorApproveType.CHOICE.getType()),SystemEnv.getHtmlLabelName(OperatorApproveType.CHOICE.getLabelId(), OperatorApproveType.CHOICE.getLabel()));
        targetTypeOptions.add(choiceOption);
        targetTypeItem.setHelpfulTip("targetType");
        targetTypeItem.setValue(allOption);
        targetTypeItem.setOptions(targetTypeOptions);
        entity.getFieldData().add(targetTypeItem);

        // Single user picker tagged targetId. In the CHOICE case, findManagerCycleOperator uses
        // the setting's target id directly as the final approver.
        WeaFormItem targetIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean targetBrowserBean = new WeaBrowserBean();
        targetBrowserBean.setMultiple(false);
        targetBrowserBean.setType("resource");
        targetBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String,String> targetAssociativeProps = new HashMap<>();
        targetAssociativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        targetBrowserBean.setBrowserAssociativeProps(targetAssociativeProps);
        targetIdItem.setBrowserBean(targetBrowserBean);

        targetIdItem.setHelpfulTip("targetId");

        entity.getFieldData().add(targetIdItem);
        // A sign order is attached only when isCreate is anything other than the string "1"; a
        // null isCreate also gets one.
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }


        // Field browser tagged tableObjectId for picking a form field, limited by typeTag to
        // HR-resource fields of the main table. The MANAGER_CYCLE_FIELD variant of getOperator
        // reads a field of this kind as a comma-separated list of user ids.
        WeaFormItem tableItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        Map<String,Object> selectParams = new HashMap<>();
        // The scope key depends on workflowid. A positive workflowid sends workflowId. A negative
        // workflowid with a positive formId sends formId. A workflowid of 0 sends neither, so the
        // browser gets only typeTag.
        if(workflowid > 0){
            selectParams.put("workflowId",DataTransUtil.null2String(workflowid));
        }
        if(workflowid < 0 && formId > 0){
            selectParams.put("formId",DataTransUtil.null2String(formId));
        }
        // typeTag is the two tags joined by a comma with no spaces, for example "<hrm tag>,<main
        // tag>".
        StringBuilder typeTagStr = new StringBuilder();
        typeTagStr.append(WfFieldTypeTag.WF_HRMRESOURCE);
        typeTagStr.append(",");
        typeTagStr.append(WfFieldTypeTag.WF_MAIN);
        selectParams.put("typeTag",typeTagStr.toString());
        weaBrowserBean.setCompleteParams(selectParams);

        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        // The same parameter map is handed to the completion, data and destination lookups, so all
        // three filter alike.
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        // The bean returned by getBrowserBean is attached to the item, not the bean configured
        // above.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
        tableItem.setBrowserBean(browserBean);
        tableItem.setHelpfulTip("tableObjectId");

        entity.getFieldData().add(tableItem);


        // Second field browser, tagged targetId_1, built with the same scope and typeTag rules as
        // tableObjectId above.
        WeaFormItem targetFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean targetFieldWeaBrowserBean = new WeaBrowserBean();
        targetFieldWeaBrowserBean.setMultiple(false);
        targetFieldWeaBrowserBean.setType("formFieldBrowser");
        targetFieldWeaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String,String> targetFieldAssociativeProps = new HashMap<>();
        targetFieldAssociativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        targetFieldWeaBrowserBean.setBrowserAssociativeProps(targetFieldAssociativeProps);


        Map<String,Object> targetFieldSelectParams = new HashMap<>();
        if(workflowid > 0){
            targetFieldSelectParams.put("workflowId",DataTransUtil.null2String(workflowid));
        }
        if(workflowid < 0 && formId > 0){
            targetFieldSelectParams.put("formId",DataTransUtil.null2String(formId));
        }

        StringBuilder targetFieldTypeTagStr = new StringBuilder();
        targetFieldTypeTagStr.append(WfFieldTypeTag.WF_HRMRESOURCE);
        targetFieldTypeTagStr.append(",");
        targetFieldTypeTagStr.append(WfFieldTypeTag.WF_MAIN);
        targetFieldSelectParams.put("typeTag",targetFieldTypeTagStr.toString());
        targetFieldWeaBrowserBean.setCompleteParams(targetFieldSelectParams);

        targetFieldWeaBrowserBean.setHasAdvanceSearch(false);
        targetFieldWeaBrowserBean.setQuickSearchName("fieldName");
        targetFieldWeaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        targetFieldWeaBrowserBean.setDataParams(targetFieldSelectParams);
        targetFieldWeaBrowserBean.setDestDataParams(targetFieldSelectParams);

        WeaBrowserBean targetFieldBrowserBean = getBrowserBean(targetFieldWeaBrowserBean);
        targetFieldItem.setBrowserBean(targetFieldBrowserBean);
        targetFieldItem.setHelpfulTip("targetId_1");
        entity.getFieldData().add(targetFieldItem);

        return entity;
    }

    /**
     * Fills in the display name only for the MANAGER_CYCLE_OPERATOR type with a positive objectId,
     * by looking up that user. Any other type or an objectId of 0 or less returns the entity
     * unchanged.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        long objectId = operatorSet.getObjectId();
        if(objectId > 0 && operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR){
            UserService userService = OrgConfig.getUserService();
            WeaUser weaUser = userService.getUserById(objectId);
            operatorSet.setObjectName(DataTransUtil.null2String(weaUser.getUserName()));
        }
        return operatorSet;
    }

    /**
     * Entry point that resolves the approvers for one node setting. It chooses the starting user
     * or users, climbs each manager chain, filters the result by security level when the tenant
     * enables it, and appends operator entries to operatorSet. otherInfo is written to only when
     * no entry results, and then it feeds getErrorMessageContent. The same operatorSet is
     * returned.
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        List<OperatorSupApproveEndEntity> hrmOperatorSetEntityList = operatorSet.getManagerApproveEndList();
        // The creator is the default starting user. The MANAGER_CYCLE_OPERATOR variant replaces it
        // with the setting's objectId. currentOperatorList is passed along but is not read by the
        // climb methods.
        long creator = requestInfo.getRequestBaseInfo().getUserId();
        long currentOperator = creator;
        List<Long> currentOperatorList = requestInfo.getCurrentNodeUserIds();
        OperatorItemType managerType = operatorSet.getType();
        long managerObjId = operatorSet.getObjectId();
        if(managerType == OperatorItemType.MANAGER_CYCLE_OPERATOR){
            currentOperator = managerObjId;
        }
        List<String> hrmList = null;
        // In the field variant, the field's value is split on commas without trimming. For
        // example, "12,34" gives two starting users, 12 and 34. hrmList stays null when the field
        // has no entry or its value is blank.
        if(managerType == OperatorItemType.MANAGER_CYCLE_FIELD ){
            List<WfFieldValueEntity> wfFieldValueEntity = requestContext.get(managerObjId);
            String hrmValues = getFieldValue(wfFieldValueEntity);
            if(wfFieldValueEntity != null && !"".equals(hrmValues.trim())){
                hrmList = Arrays.asList(hrmValues.split(","));
            }
        }
        OperatorSupApproveSetEntity operatorSupApproveSetEntity = operatorSet.getManagerApproveSet();
        // LinkedHashMap that carries the isAllManagerEnd marker from findManagerCycleOperator back
        // to getManagerCycleOperator.
        Map<String, Long> allManagerEndMap = new LinkedHashMap<>();
        UserService userService = OrgConfig.getUserService();
        // End-approver ids that the ALL climb in getManagerCycleOperator stops at;
        // findManagerCycleOperator builds its own copy from the same list.
        List<Long> endConditionUserIds= new ArrayList<>();
        if (hrmOperatorSetEntityList != null && hrmOperatorSetEntityList.size() > 0) {
            for (OperatorSupApproveEndEntity hrmOperatorSetEntity : hrmOperatorSetEntityList) {
                endConditionUserIds.add(Long.valueOf(hrmOperatorSetEntity.getEndApprover()));
            }
        }

        // This local tenant-level flag shadows the inherited enableSecurityLevel field used by
        // getSettingInfo.
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        if(managerType == OperatorItemType.MANAGER_CYCLE_FIELD){
            if(hrmList != null&&!hrmList.isEmpty()){
                // Each field user gets a fresh marker map, user list and end-flag map, so one
                // user's results cannot leak into the next. The user id is passed both as the
                // first current user and as tableOperatorId, the root that
                // findManagerCycleOperator checks end approvers against.
                for (String tableOperatorId : hrmList) {
                    allManagerEndMap = new LinkedHashMap<>();
                    currentOperator = DataTransUtil.getLongValue(tableOperatorId);
                    List<WeaUser> managerCycleOperatorIds = new ArrayList<>();
                    Map<Long,Boolean> isEndManagerMap = new HashMap<>();
                    getManagerCycleOperator(operatorSet,hrmOperatorSetEntityList, creator, currentOperator, currentOperatorList,
                            managerType, managerObjId, operatorSupApproveSetEntity, allManagerEndMap,
                            userService, endConditionUserIds,DataTransUtil.getLongValue(tableOperatorId),managerCycleOperatorIds,isEndManagerMap);
                    if(enableSecurityLevel){
                        managerCycleOperatorIds = enableSecurityLevelFiler(managerCycleOperatorIds, operatorSet);
                    }
                    getManagerCycleList(operatorSet,tableOperatorId,managerCycleOperatorIds,isEndManagerMap);
                }
            }
        }else{
            // A single chain for the creator and chosen-user variants. tableOperatorId is -1
            // because only the field variant uses it as the root. The starting id is recorded on
            // the operator entry as the root user.
            List<WeaUser> managerCycleOperatorIds = new ArrayList<>();
            Map<Long,Boolean> isEndManagerMap = new HashMap<>();
            long startManagerOperator=currentOperator;
            getManagerCycleOperator(operatorSet,hrmOperatorSetEntityList, creator, currentOperator, currentOperatorList,
                    managerType, managerObjId, operatorSupApproveSetEntity, allManagerEndMap,
                    userService, endConditionUserIds,-1l,managerCycleOperatorIds,isEndManagerMap);

            if(enableSecurityLevel){
                managerCycleOperatorIds = enableSecurityLevelFiler(managerCycleOperatorIds, operatorSet);
            }

            getManagerCycleList(operatorSet,DataTransUtil.null2String(startManagerOperator),managerCycleOperatorIds,isEndManagerMap);
        }
        // The error is built only when no entry was produced at all. In the field variant, if some
        // users resolve and others do not, no error is reported.
        if (operatorSet.getOperatorInfos().isEmpty()) {
            otherInfo.put("creator",creator);
            otherInfo.put("hrmList",hrmList);
            otherInfo.put("operator",managerObjId);
            getErrorMessageContent(operatorSet, otherInfo);
        }
        // Logs the resolved entries together with the full manager-lookup trace gathered by
        // getManager.
        logger.info("ManagerCycle Operators:"+ JsonUtil.toJsonString(operatorSet.getOperatorInfos())+" logStr: "+logStr);
        return operatorSet;
    }

    /**
     * Keeps users whose security level lies in the inclusive range from min to max. A null bound
     * falls back to the tenant's allowed minimum or maximum. For example, with min 10 and max 50,
     * levels 10 and 50 are kept and 51 is dropped. Order is preserved.
     */
    private List<WeaUser> enableSecurityLevelFiler(List<WeaUser> managerCycleOperatorIds, OperatorSetEntity operatorSet){
        List<WeaUser> managerCycleOperatorIdsTemp = new ArrayList<>();
        for(WeaUser weaUser:managerCycleOperatorIds){
            if(weaUser.getSecLevel() >= ((operatorSet.getMinLevel() == null) ? OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey()) : operatorSet.getMinLevel())
                    && weaUser.getSecLevel() <= ((operatorSet.getMaxLevel() == null) ? OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey()) : operatorSet.getMaxLevel())){
                managerCycleOperatorIdsTemp.add(weaUser);
            }
        }
        return managerCycleOperatorIdsTemp;
    }

    /**
     * Turns one chain's collected managers into a single OperatorInfoEntity. An empty or null list
     * adds nothing, which can leave operatorSet empty and trigger the error path in getOperator.
     */
    private void getManagerCycleList(OperatorSetEntity operatorSet, String tableOperatorId, List<WeaUser> managerCycleOperatorIds, Map<Long,Boolean> isEndManagerMap) {

        if (managerCycleOperatorIds != null && managerCycleOperatorIds.size() > 0) {
            WeaUser firstUser = managerCycleOperatorIds.get(0);//不属于后续层级 需要单独处理 但是与其他属性相同
            OperatorInfoEntity operatorInfo=new OperatorInfoEntity(firstUser.getUserId(),UserType.USER,operatorSet);
            // tableOperatorId is the starting user's id as a string, converted back to a long.
            operatorInfo.setManagerTableOperatorId(DataTransUtil.getLongValue(tableOperatorId));//上级循环审批 :根审批节点人员id
            if (isShowName) {
                WeaUser managerUser = firstUser;
                if(managerUser!=null&&managerUser.getUserId()!=null){
                    operatorInfo.setShowName(managerUser.getUserName());
                }
            }
            // The entry is marked as the end operator when its first user was flagged as the one
            // where the cycle stopped.
            if(isEndManagerMap.get(operatorInfo.getUserId())!=null&&isEndManagerMap.get(operatorInfo.getUserId())){
                operatorInfo.setManagerEndOperatorId(operatorInfo.getUserId());//上级循环审批 :结束循环审批时的上级ID,当前结束条件审批人是哪一个上级
            }
            // The remaining managers ride along on the entry as cycle operators. Filtering by id
            // also drops any later occurrence of the first user, so a chain like [5, 8, 5] keeps
            // only [8].
            operatorInfo.setManagerCycleOperators(
                    managerCycleOperatorIds.stream()
                            .filter(item->!item.getUserId().equals(firstUser.getUserId()))
                            .collect(Collectors.toList())
            );
            List<WeaUser> managerCycleOperators=operatorInfo.getManagerCycleOperators();
            // When several remaining managers are flagged, the last flagged one in list order
            // becomes the end operator id.
            if(managerCycleOperators!=null&&managerCycleOperators.size()>0){
                for(WeaUser weaUser:managerCycleOperators){
                    long endUserId = weaUser.getUserId();
                    if(isEndManagerMap.get(endUserId)!=null&&isEndManagerMap.get(endUserId)){
                        operatorInfo.setManagerEndOperatorId(endUserId);//上级循环审批 :结束循环审批时的上级ID,当前结束条件审批人是哪一个上级
                    }
                }
            }
            operatorSet.getOperatorInfos().add(operatorInfo);
        }
    }

    /**
     * Climbs the manager tree from currentOperator one level per loop pass and appends each
     * manager found to managerCycleOperatorIds, recording end flags in isEndManagerMap. Because
     * Java passes longs by value, changes to currentOperator stay local. Results reach the caller
     * only through the list, the flag map and allManagerEndMap.
     */
    private void getManagerCycleOperator(OperatorSetEntity operatorSet, List<OperatorSupApproveEndEntity> hrmOperatorSetEntityList, long creator,
                                         long currentOperator, List<Long> currentOperatorList, OperatorItemType managerType, long managerObjId,
                                         OperatorSupApproveSetEntity operatorSupApproveSetEntity, Map<String, Long> allManagerEndMap,
                                         UserService userService, List<Long> endConditionUserIds,long tableOperatorId,
                                         List<WeaUser> managerCycleOperatorIds,Map<Long,Boolean> isEndManagerMap){
        // count bounds the loop. The check at the bottom runs before count is incremented, so at
        // most 1001 passes run before the loop breaks and logs.
        int count=0;
        long managerid=0l;
        while(true){
            // Each pass asks for one step: a single-entry map of the next manager id to whether
            // the cycle must end after it.
            Map<Long,Boolean> managerCycleMap = findManagerCycleOperator(managerType,managerObjId, hrmOperatorSetEntityList, currentOperator, creator, currentOperatorList, operatorSupApproveSetEntity, allManagerEndMap, tableOperatorId,operatorSet.getVirtualId());
            managerid = 0;
            boolean isEndManagerCycle=false;
            if(managerCycleMap!=null){
                Iterator<Long> managerIterator = managerCycleMap.keySet().iterator();
                if (managerIterator.hasNext()) {
                    managerid = managerIterator.next();//上级树获取
                    isEndManagerCycle = managerCycleMap.get(managerid);//是否终止循环
                }
            }

            // A manager id of 0 means no manager or a stop without an approver, so nothing is
            // added for this pass.
            if(managerid==0){
                return;
            }
            // A positive marker is the id of the starting user's direct manager.
            // findManagerCycleOperator sets it when that manager is an end approver and the target
            // type is ALL or there is no approve setting.
            long isAllManagerEnd = allManagerEndMap.get("isAllManagerEnd")!=null ? DataTransUtil.getLongValue(allManagerEndMap.get("isAllManagerEnd")) : 0;//判断是都是上级全部停止
            //如果所有人都为离职状态，则继续获取上级无限层级 跳出时记得获取当前获取的uid
            long allCurrentOperator=-1l;
            // In the ALL case, the marked manager is added, and then every superior above it is
            // added. Departed superiors are skipped without being added. The climb stops at an end
            // approver, at a missing manager, or at a user who is their own manager.
            if(isAllManagerEnd>0){
                addManagerCycleOperator(operatorSet,isAllManagerEnd,managerCycleOperatorIds,isEndManagerCycle,isEndManagerMap);
                WeaUser weaUser=getManager(isAllManagerEnd,operatorSet.getVirtualId());
                while(weaUser!=null&&weaUser.getUserId()!=null){
                    long allManagerId = weaUser.getUserId();
                    if(endConditionUserIds==null||!endConditionUserIds.contains(allManagerId)){
                        // For a departed superior, the climb moves one level up. A departed user
                        // who is their own manager ends the climb.
                        if(WeaUserStatus.DEPARTURE==weaUser.getStatus()){
                            weaUser=getManager(allManagerId,operatorSet.getVirtualId());
                            if(weaUser!=null&&weaUser.getUserId()!=null&&DataTransUtil.getLongValue(weaUser.getUserId())==allManagerId){
                                break;
                            }
                        }
                        else{
                            addManagerCycleOperator(operatorSet,allManagerId,managerCycleOperatorIds,isEndManagerCycle,isEndManagerMap);
                            weaUser=getManager(allManagerId,operatorSet.getVirtualId());
                            if(weaUser!=null&&weaUser.getUserId()!=null){
                                // allCurrentOperator holds the id fetched on the previous step,
                                // which is the user just added. Example: Y is managed by Z, and Z
                                // by Z. Adding Y stores Z. Adding Z fetches Z again, which
                                // matches, so the climb stops and Z is not repeated.
                                if(allCurrentOperator==DataTransUtil.getLongValue(weaUser.getUserId())){
                                    logger.info("ManagerCycleItem结束逐级审批获取上级获取是上一次的人员的时候跳出="+weaUser.getUserId()+":"+"currentOperator"+allCurrentOperator);
                                    break;
                                }
                                allCurrentOperator=DataTransUtil.getLongValue(weaUser.getUserId());
                            }

                        }
                    }else{
                        break;
                    }
                }
            }else{
                // Normal case: only the one manager from this pass is added.
                addManagerCycleOperator(operatorSet,managerid,managerCycleOperatorIds,isEndManagerCycle,isEndManagerMap);
            }
            if(isEndManagerCycle){//终止循环
                return;
            }
            // After an ALL climb the whole upper chain has already been collected, so the outer
            // loop ends.
            if(isAllManagerEnd>0){
                return;
            }
            // A manager equal to the current user means the top of the tree was reached. Otherwise
            // the manager becomes the next pass's current user.
            if(managerid==currentOperator){//已经获取了本节点本人，不需要在继续获取上级了
                logger.info("ManagerCycleItem获取上级获取到本人managerid="+managerid+":"+"currentOperator"+currentOperator);
                return;
            }else{
                currentOperator=managerid;
            }
            if(count>=1000){
                break;
            }
            count++;
        }
        logger.info("ManagerCycleItem获取上级限制count="+count+"currentOperator = "+currentOperator);
    }

    /**
     * Records one manager. When a list is given, as every caller here does, the user is appended
     * to it and, if the cycle ends at this manager, flagged in isEndManagerMap for
     * getManagerCycleList. The operator entry built above is added directly to operatorSet only
     * when the list is null.
     */
    private void addManagerCycleOperator(OperatorSetEntity operatorSet, long managerid, List<WeaUser> managerCycleOperatorIds,boolean isEndManagerCycle,Map<Long,Boolean> isEndManagerMap) {
        OperatorInfoEntity operatorInfo=new OperatorInfoEntity(managerid,UserType.USER,operatorSet);
        if (isShowName) {
            WeaUser managerUser = OrgUtil.getUser(managerid);
            if(managerUser!=null&&managerUser.getUserId()!=null){
                operatorInfo.setShowName(managerUser.getUserName());
            }
        }
        if(managerCycleOperatorIds!=null){
            if(isEndManagerCycle){
                isEndManagerMap.put(managerid,isEndManagerCycle);
            }
            managerCycleOperatorIds.add(OrgUtil.getUser(managerid));
        }
        else{
            operatorSet.getOperatorInfos().add(operatorInfo);
        }
    }

    /**
     * 获取用户的上级
     */
    public Map<Long,Boolean> findManagerCycleOperator(OperatorItemType managerType,long managerObjId, List<OperatorSupApproveEndEntity> hrmOperatorSetEntityList, long currentOperator, long creator, List<Long> currentOperatorList, OperatorSupApproveSetEntity operatorSupApproveSetEntity,long virtualId){
        return findManagerCycleOperator(managerType,managerObjId, hrmOperatorSetEntityList, currentOperator, creator, currentOperatorList, operatorSupApproveSetEntity, null,-1, virtualId);
    }

    /**
     * 获取用户的上级
     */
    public Map<Long,Boolean> findManagerCycleOperator(OperatorItemType managerType,long managerObjId, List<OperatorSupApproveEndEntity> hrmOperatorSetEntityList, long currentOperator, long creator, List<Long> currentOperatorList, OperatorSupApproveSetEntity operatorSupApproveSetEntity,Map<String, Long> allManagerEndMap,long tableOperatorId,long virtualId){
        Map<Long,Boolean> managerCycleMap = new HashMap<>();
        long managerid=0l;
        WeaUser creatorUser=null;
        boolean isEndManagerCycle=false;//中止循环
        long endCreatorId=-1;
        // The three variants differ only in which id becomes the root. Any other type leaves
        // managerid at 0, and the method returns {0: false}.
        switch (managerType){
            case MANAGER_CYCLE_CREATOR:
                endCreatorId=creator;
                WeaUser weaUser=getManager(currentOperator,virtualId);
                if(weaUser!=null&&weaUser.getUserId()!=null){
                    managerid= weaUser.getUserId();
                    creatorUser=weaUser;
                }
                break;
            case MANAGER_CYCLE_OPERATOR:
                endCreatorId=managerObjId;
                WeaUser weaUser2=getManager(currentOperator,virtualId);
                if(weaUser2!=null&&weaUser2.getUserId()!=null){
                    managerid= weaUser2.getUserId();
                    creatorUser=weaUser2;
                }
                break;
            case MANAGER_CYCLE_FIELD:
                endCreatorId=tableOperatorId;
                WeaUser weaUser3=getManager(currentOperator,virtualId);
                if(weaUser3!=null&&weaUser3.getUserId()!=null){
                    managerid= weaUser3.getUserId();
                    creatorUser=weaUser3;
                }
                break;
            default:
                break;
        }
        if(managerid==0){
            managerCycleMap.put(managerid,isEndManagerCycle);
            return managerCycleMap;
        }
        //判断是否获取当前人上级 条件一
        int endConditionOperatorLength = hrmOperatorSetEntityList == null ? 0 : hrmOperatorSetEntityList.size();//循环审批的配置多结束条件
        List<Long> endConditionUserIds= new ArrayList<>();
        //结束条件
        if (managerid != 0 && endConditionOperatorLength > 0) {
            for (OperatorSupApproveEndEntity hrmOperatorSetEntity : hrmOperatorSetEntityList) {
                endConditionUserIds.add(Long.valueOf(hrmOperatorSetEntity.getEndApprover()));
            }
            // The manager found is one of the end approvers. It counts only if it is also the
            // root's direct manager. Example: the root R reports to A, A reports to B, and B is an
            // end approver. Reaching A from R is not an end-approver hit because A is not in the
            // list. Reaching B from A is a hit, but R's manager is A, not B, so the result is 0
            // and B is not added.
            if(endConditionUserIds!=null&&endConditionUserIds.contains(managerid)){
                boolean targetManager=false;
                WeaUser weaUser = getManager(endCreatorId,virtualId);
                if(weaUser!=null&&weaUser.getUserId()!=null){
                    if(weaUser.getUserId()==managerid){
                        targetManager=true;
                    }
                    else{
                        managerid=0;
                    }
                }
                // The root's own manager is an end approver, so the configured target type decides
                // the final approver and, for every type except ALL, ends the cycle.
                if(operatorSupApproveSetEntity != null&&targetManager){
                    switch (operatorSupApproveSetEntity.getTargetType()){
                        // ALL keeps the root's direct manager and writes it as the isAllManagerEnd
                        // marker, which makes getManagerCycleOperator add every non-departed
                        // superior above it until the next end approver. The cycle is not flagged
                        // as ended here.
                        case ALL:
                            WeaUser managerWeaUser = getManager(endCreatorId,virtualId);
                            if(managerWeaUser!=null&&managerWeaUser.getUserId()!=null){
                                managerid= weaUser.getUserId();
                            }
                            else{
                                managerid=0;
                            }
                            if(allManagerEndMap!=null){
                                allManagerEndMap.put("isAllManagerEnd",managerid);//记录所有的上级是否为离职状态
                            }
                            break;
                        // MANAGER switches to the creator's direct manager, whichever variant is
                        // running, and ends the cycle; without one the result is 0.
                        case MANAGER:
                            WeaUser managerIdUser = getManager(creator,virtualId);
                            if(managerIdUser!=null&&managerIdUser.getUserId()!=null){
                                managerid= managerIdUser.getUserId();
                            }
                            else{
                                managerid=0;
                            }
                            isEndManagerCycle=true;//中止循环
                            break;
                        // Reads the form field named by the setting's target id as a list of user
                        // ids. Users are checked in the order the lookup returns them, and the
                        // first on-the-job user decides. For example, with [5, 7] where 5 has
                        // departed and 7 is on the job, FIELD_SELF gives 7. An empty field gives
                        // 0.
                        case FIELD_SELF:
                        case FIELD_MANAGER:
                            List<WfFieldValueEntity> wfFieldValueEntity = requestContext.get(operatorSupApproveSetEntity.getTargetId());
                            List<Long> fieldValues = getFieldValue1(wfFieldValueEntity);
                            if(!fieldValues.isEmpty()){
                                List<WeaUser> userList = OrgUtil.getUserList(fieldValues);
                                for (WeaUser fieldUser : userList) {
                                    if(fieldUser.getStatus() == WeaUserStatus.ONTHEJOB){
                                        long fieldUserId = DataTransUtil.getLongValue(fieldUser.getUserId());
                                        if(operatorSupApproveSetEntity.getTargetType() == OperatorApproveType.FIELD_SELF){
                                            managerid = fieldUserId;
                                            break;
                                        }
                                        else if(operatorSupApproveSetEntity.getTargetType() == OperatorApproveType.FIELD_MANAGER){
                                            // The field user's manager is looked up with tree id
                                            // 1, which getManager serves from the default manager
                                            // relation rather than the configured virtual tree.
                                            WeaUser fieldManager = getManager(fieldUserId, 1);
                                            if(fieldManager != null && DataTransUtil.getLongValue(fieldManager.getUserId()) > 0){
                                                managerid = DataTransUtil.getLongValue(fieldManager.getUserId());
                                            }
                                        }
                                        break;
                                    }
                                    else{
                                        managerid = 0;
                                    }
                                }
                            }else{
                                managerid = 0;
                            }
                            isEndManagerCycle=true;//中止循环
                            break;
                        // CREATOR and CHOICE end the cycle on a fixed id: the creator, or the
                        // setting's target id.
                        case CREATOR:
                            managerid = creator;
                            isEndManagerCycle=true;//中止循环
                            break;
                        case CHOICE:
                            managerid = operatorSupApproveSetEntity.getTargetId();
                            isEndManagerCycle=true;//中止循环
                            break;
                        default:
                            break;

                    }
                }
                else if(targetManager){
                    // 获取上级  所有人均为离职 判断结束循环
                    WeaUser managerWeaUser = getManager(endCreatorId,virtualId);
                    if(managerWeaUser!=null&&managerWeaUser.getUserId()!=null){
                        managerid= weaUser.getUserId();//记录当前人员上级最上级
                    }
                    else{
                        managerid=0;
                    }
                    if(allManagerEndMap!=null){
                        allManagerEndMap.put("isAllManagerEnd",managerid);//记录所有的上级是否为离职状态
                    }
                }else{
                    managerid=0;//本次终止
                }
                managerCycleMap.put(managerid,isEndManagerCycle);
                return managerCycleMap;
            }
        }
        // The manager found has departed, so the lookup moves past it. Its own manager decides the
        // result: departed means recurse from it, missing or self-managed means 0, and otherwise
        // it becomes the result unless it is an end approver.
        if(creatorUser!=null&&creatorUser.getStatus() == WeaUserStatus.DEPARTURE){
            WeaUser managerUser = getManager(managerid,virtualId);
            // Recursing with the departed superior as the current user makes the next call look
            // one level above it. A chain of departed managers is skipped until an active one, a
            // top or a missing manager is met.
            if(managerUser!= null&&managerUser.getUserId()!=null&&managerUser.getStatus() == WeaUserStatus.DEPARTURE&&DataTransUtil.getLongValue(managerUser.getUserId())!=managerid){//离职状态直接往上找直到没有离职的上级为止
                return findManagerCycleOperator(managerType,managerObjId,hrmOperatorSetEntityList, managerUser.getUserId(), creator, currentOperatorList, operatorSupApproveSetEntity, allManagerEndMap,tableOperatorId,virtualId);//继续递归去获取之上的上级
            }
            else if(managerUser==null||managerUser.getUserId()==null||DataTransUtil.getLongValue(managerUser.getUserId())==managerid){
                managerid = 0;
                managerCycleMap.put(managerid,isEndManagerCycle);
                return managerCycleMap;
            }
            else{
                managerid=managerUser.getUserId();
                // An active replacement that is an end approver gives 0 here, because the
                // end-approver target rules apply only when the end approver is the direct
                // manager.
                if(endConditionUserIds!=null&&endConditionUserIds.contains(managerid)){
                    managerid=0;//本次终止
                }
            }
        }
        managerCycleMap.put(managerid,isEndManagerCycle);
        return managerCycleMap;
    }

    /**
     * 获取用户的直接上级
     */
    private WeaUser getManager(long userid,long virtualId){
        logStr.append("userid:").append(userid);
        WeaUser manager = null;
        if(virtualId==1){
            manager = OrgConfig.getUserService().getManager(userid);
        }else{
            manager = OrgConfig.getUserService().getManager(userid, virtualId);
        }
        logStr.append(" manager:").append(JsonUtil.toJsonString(manager)).append("\n");
        return manager;
    }
    /**
     * Builds an error description listing the starting users for whom no superior was found and
     * stores it on operatorSet. The returned string is always null. Any exception, including a
     * missing or mistyped otherInfo value, is logged and swallowed, and no error entity is set.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

            OperatorItemType type = operatorSet.getType();
            List<WeaUser> userList = new ArrayList<>();
            // The tree name is looked up only for a positive tree id. It is appended in brackets
            // to the last listed name.
            long virtualID = DataTransUtil.getLongValue(operatorSet.getVirtualId());
            String virtualName = "";
            if(virtualID > 0){
                virtualName = OrgConfig.getUserService().getVirtualNameById(virtualID, operatorSet.getTenantKey());
            }

            switch (type){
                case MANAGER_CYCLE_CREATOR:
                    // The values getOperator put in otherInfo are boxed longs, so this cast
                    // unboxes them.
                    long creator = (long)otherInfo.get("creator");
                    WeaUser user = OrgConfig.getUserService().getUserById(creator);
                    userList.add(user);
                    break;
                case MANAGER_CYCLE_OPERATOR:
                    long operator = (long)otherInfo.get("operator");
                    WeaUser operatorUser = OrgConfig.getUserService().getUserById(operator);
                    userList.add(operatorUser);
                    break;
                case MANAGER_CYCLE_FIELD:
                    List<String> hrmList = (List<String>) otherInfo.get("hrmList");
                    if(hrmList != null){
                        for (String s : hrmList) {
                            WeaUser weaUser = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(s));
                            userList.add(weaUser);
                        }
                    }
                    break;
                default:
                    break;
            }

            // temp is the separator placed before each name: empty for the first, "，" afterwards.
            // Entries stop after index 10. For example, with users A, B and C the names become
            // "A", "，B" and "，C (tree)", and only the last carries the no-superior tip.
            String temp = "";
            int i = 0;
            int size = userList.size();
            if (userList != null && !userList.isEmpty()){
                for (WeaUser weaUser : userList) {
                    if(i > 10){
                        break;
                    }
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    String PreTip = "";
                    String AfterTip = "";
                    // The last user, or the eleventh when there are more, closes the list. The
                    // eleventh is shown as the "等" label after a space instead of its own name.
                    if(i == (size - 1) || i == 10){
                        if(i == 10){
                            // setUserName renames the WeaUser objects returned by getUserById;
                            // they are used only to build these labels.
                            weaUser.setUserName(SystemEnv.getHtmlLabelName(68898, "等"));
                            temp = " ";
                        }
                        if(!"".equals(virtualName)){
                            weaUser.setUserName(String.format("%s (%s)", weaUser.getUserName(), virtualName));
                        }
                        AfterTip = SystemEnv.getHtmlLabelName(109989, "无符合条件的上级");
                    }
                    operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, weaUser.getUserName()));
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    temp = "，";
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                    i++;
                }
            }
            else{
                // With no users, for example an empty field, a single entry shows the setting's
                // object name with the "无值" tip.
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // Fixed error code and type label for this node kind, together with the setting's
            // group name and order.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65211, "上级逐级审批"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("ManagerCycleItem-getErrorMessageContent",e);
        }
        return null;
    }

}
