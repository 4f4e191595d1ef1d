/*
 * Configures and resolves a node operator taken from an employee-organization form field.
 * getSettingInfo builds a single-select field browser whose combinedNativeFilter keeps to
 * EmployeeOrganization fields, plus security-level, exclusion and sign-order parts. getOperator
 * reads the field's values from requestContext and either adds one display-only entry or hands the
 * values to EmployeeFieldUtil. It then records an error through getErrorMessageContent when there
 * are no values or no operators. Ids and timings gather in one buffer that is logged at the end of
 * a full resolution.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.nodeoperator.EmployeeFieldUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * objectid 表单字段id
 * levelType 安全级别 可为空
 * 安全级别应满足大于等于:0-大于,1-大于等于,-1-等于
 */
public class EmployeeOrganizationFieldItem extends AbstractFieldItem{

    static Logger logger = LoggerFactory.getLogger(EmployeeOrganizationFieldItem.class);


    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");//保存的时候也是用这个编码 用于在保存时获取对应的实体
        entity.setName("人员组织多选");
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        //字段对象id或则对于多维需要添加上对应的rowid和colid
        WeaBrowserBean weaFileBrowser = new WeaBrowserBean();
        weaFileBrowser.setMultiple(false);
        weaFileBrowser.setType("formFieldBrowser");
        weaFileBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaFileBrowser.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        if(workflowid>0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if(workflowid<0&&formId>0){
            selectParams.put("formId",DataTransUtil.null2String(formId));
        }
        // The filter map holds key "0" with value EmployeeOrganization. It sits inside
        // selectParams, which also serves as the data and destination parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("0", "EmployeeOrganization");
        selectParams.put("combinedNativeFilter", map);

        weaFileBrowser.setCompleteParams(selectParams);
        weaFileBrowser.setHasAdvanceSearch(false);//是否开启高级搜索 目前不需要
        weaFileBrowser.setQuickSearchName("fieldName");
        weaFileBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455,"请输入字段名称"));
        weaFileBrowser.setDataParams(selectParams);
        weaFileBrowser.setDestDataParams(selectParams);
        WeaBrowserBean browserBean = getBrowserBean(weaFileBrowser);
        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        //安全级别
        if(enableSecurityLevel&&(sourceType!= OperatorSourceType.SUPERVISOR_OPERATOR)){
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949,"安全级别"));
            entity.getLevelData().add(levelItem);
        }

        //排除对象
        entity.setExcludeSet(getExcludeItem(isCreate,null));
        //签字意见设置
        if(!"1".equals(isCreate)){
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a requestContext the set is returned unchanged; otherwise the object name comes
        // from the values stored under objectId.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // With no requestContext there is nothing to read, so the set is returned with no
        // operators and no error entity.
        if(requestContext==null){
            return operatorSet;
        }
        StringBuffer groupLogger = new StringBuffer();
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        // s0 marks the start of the field lookup and value extraction, whose cost is logged as the
        // a1 step.
        long s0 = System.currentTimeMillis();
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        String fieldShowName = getFieldShowName(wfFieldValueEntity);
        // valueList comes from getFieldValue1 and is used here only for the empty check and to
        // choose the error text.
        List<Long> valueList = getFieldValue1(wfFieldValueEntity);
        groupLogger.append("workflowid:" + operatorSet.workflowId + ",nodeid:" + operatorSet.getNodeId() + ",groupdetailid:" + operatorSet.getId() + ",requestid:" + operatorSet.getRequestId() + ";EmployeeOrganization;a1获取参数耗时:" + (System.currentTimeMillis() - s0) + ";");
        // In show-name mode one placeholder operator (id 0, USER) carrying the field's show name
        // is added and the method returns early. This skips resolution, the error check and the
        // log line.
        if(isShowName){
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0,UserType.USER,operatorSet);
            operatorInfo.setShowName(fieldShowName);
            operatorSet.getOperatorInfos().add(operatorInfo);
            return operatorSet;
        }
        // The resolver runs only for a non-null, non-empty value list. It receives the shared log
        // buffer, the set's tenant key and the set itself.
        if (wfFieldValueEntity != null && wfFieldValueEntity.size() > 0) {
            EmployeeFieldUtil.resolveEmployeeOrganization(wfFieldValueEntity, groupLogger,operatorSet.getTenantKey(), operatorSet);
        }
        // An error is recorded when the field has no values or when the set holds no operators
        // after resolution. otherInfo must then be a non-null, writable map, since valueList is
        // put into it for getErrorMessageContent, whose null return is ignored.
        if (valueList.isEmpty() || operatorSet.getOperatorInfos().isEmpty()) {
            otherInfo.put("valueList", valueList);
            getErrorMessageContent(operatorSet, otherInfo);
        }
        // The whole buffer is written as a single info line.
        logger.info(groupLogger.toString());
        return operatorSet;
    }

    @Deprecated
    private static void resolveEmployeeOrganization(List<WfFieldValueEntity> list, StringBuffer groupLogger, OperatorSetEntity operatorSet) {

    }

    /**
     * Builds an error entity with one detail and stores it on the set rather than returning text;
     * the method always returns null. A non-empty valueList in otherInfo gives the "no in-service
     * staff" tip, meaning values existed but none resolved; otherwise the tip is "no value".
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try{
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // The name is read from the set's stored objectName, which getOperator never sets, so
            // it reflects what fullOperatorShowInfo or earlier code put there.
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            List<Long> valueList = (List<Long>) otherInfo.get("valueList");
            if (valueList != null && !valueList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // Group name and orders are copied from the set, and the error code 123 is the same
            // for both tips.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return null;
    }
}
