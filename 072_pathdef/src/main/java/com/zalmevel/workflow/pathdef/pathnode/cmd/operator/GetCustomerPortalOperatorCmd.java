/*
 * Resolves the users chosen as operators for a customer-portal operator setting and appends them
 * to that setting's own operator list. execute first collects customer ids in one of three ways:
 * from the configured state, type or department id; from form field values that hold customers or
 * customer managers; or from every customer matched for the setting. getAllUsersByCustom then
 * turns those customers into user ids, and each one becomes an operator entry of type CUSTOM
 * before sign groups are set. If the setting still has no operators, getErrorMessageContent builds
 * a tip describing what was missing and stores it on the setting.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpCustomerFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpCustomerPortalOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomerPortalOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    Logger logger = LoggerFactory.getLogger(GetCustomerPortalOperatorCmd.class);
    /**
     * 操作者设置实体
     */
    protected OperatorSetEntity operatorSet;
    /**
     * 操作者类型 如创建人等
     */
    protected OperatorItemType operatorItemType;
    /**
     * 当前流程中表单字段的值等基本数据
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    /**
     * 当前流程各类基础数据（id、基础信息等）参见RequestRuntimeDataEntity中的介绍
     */
    protected RequestRuntimeDataEntity requestInfo;

    /**
     * Both utilities are filled by field injection, so execute needs them wired before it runs.
     */
    @Autowired
    protected WfpCustomerPortalOperatorUtil wfpCustomerPortalOperatorUtil;

    @Autowired
    protected WfpCustomerFieldOperatorUtil wfpCustomerFieldOperatorUtil;

    /**
     * The full constructor is needed for the field-based item types, which read requestContext,
     * and requestInfo supplies the request id.
     */
    public GetCustomerPortalOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType,
            Map<Long, List<WfFieldValueEntity>> requestContext,
            RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        this.user = user;
    }

    /**
     * This constructor leaves requestContext and requestInfo null, so the field-based types return
     * an empty list and the request id becomes -1.
     */
    public GetCustomerPortalOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        // The id is passed to every customer query; it is -1 when requestInfo or its base info is
        // null.
        long requestId = requestInfo == null ? -1 : (requestInfo.getRequestBaseInfo() == null ? -1 : requestInfo.getRequestBaseInfo().getRequestId());

        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<OperatorInfoEntity>();
        // A null type returns before operatorSet is touched, so no error tip is recorded.
        if(operatorItemType == null){
            return new ArrayList<OperatorInfoEntity>();
        }
        // This name is carried into the error tip when no operator is found.
        String fieldShowName = "";
        //当前选择的客户状态、客户分类、客户部门对应的客户id
        List<Long> customIdList = new ArrayList<Long>();
        //客户经理集合
        List<Long> customerManagerList = new ArrayList<Long>();
        //最终的客户集合
        List<Long> customList = new ArrayList<Long>();
        switch (operatorItemType) {
            case CUSTOMER_PORTAL_STATE:
            case CUSTOMER_PORTAL_TYPE:
            case CUSTOMER_PORTAL_DEPARTMENT:
                {
                    // A non-positive object id means nothing was selected, so an empty list is
                    // returned and no error tip is recorded.
                    if(operatorSet.getObjectId() <= 0){
                        return new ArrayList<OperatorInfoEntity>();
                    }
                    fieldShowName = wfpCustomerPortalOperatorUtil.getOperatorSetName(operatorSet).getObjectName();
                    // The item type picks the query condition: TYPE gives "type", STATE gives
                    // "status", and DEPARTMENT gives "department".
                    String fileType = operatorItemType == OperatorItemType.CUSTOMER_PORTAL_TYPE ? "type" :
                        (operatorItemType == OperatorItemType.CUSTOMER_PORTAL_STATE ? "status" : "department");
                    List<Long> paramsList = new ArrayList<Long>();
                    paramsList.add(operatorSet.getObjectId());
                    List<Long> ids = wfpCustomerPortalOperatorUtil.getCustomerIdsByCondition(fileType, paramsList,
                        operatorSet, requestId);
                    if(ids != null && !ids.isEmpty()){
                        customList.addAll(ids);
                    }
                    // This keeps the configured state, type or department id for the error tip,
                    // not the customers it matched.
                    customIdList.add(operatorSet.getObjectId());
                }
                break;
            case CUSTOMER_PORTAL_FIELD_THIS: // 外部账号
            case CUSTOMER_PORTAL_OUTUSERS: //外部联系人
            case CUSTOMER_PORTAL_MANAGER: //客户经理
            {
                if(requestContext == null){
                    return new ArrayList<OperatorInfoEntity>();
                }
                Map<Long, List<WfFieldValueEntity>> tableDatas =requestContext;
                // Form values are keyed by field id, and the setting's object id names that field;
                // an absent key yields a null list for getFieldValue.
                List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
                fieldShowName = operatorSet.getObjectName();
                if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS ||
                    operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS){
                    // For these two types the field itself holds customer ids.
                    customList = WfpOperatorUtil.getFieldValue(wfFieldValueEntity);
                }else {
                    // For the manager type the field holds manager ids, and customers are looked
                    // up with the "manager" condition only when at least one manager was read.
                    customerManagerList = WfpOperatorUtil.getFieldValue(wfFieldValueEntity);
                    List<Long> ids = null;
                    if(!customerManagerList.isEmpty()){
                        ids = wfpCustomerPortalOperatorUtil.getCustomerIdsByCondition("manager", customerManagerList, operatorSet, requestId);
                    }
                    if(ids != null && !ids.isEmpty()){
                        customList.addAll(ids);
                    }
                }
            }
                break;
            case CUSTOMER_PORTAL_ALL:
                // A null condition and null parameters ask for the customers matched by the
                // setting alone.
                List<Long> ids = wfpCustomerPortalOperatorUtil.getCustomerIdsByCondition(null, null, operatorSet, requestId);
                if(ids != null && !ids.isEmpty()){
                    customList.addAll(ids);
                }
                break;
            // Any other type leaves customList empty, so no users are added and the error tip
            // carries no detail entry.
            default:
                break;
        }
        //获取客户对应的用户
        List<Long> jobUserList = null;
        // With no customers the lookup is skipped and jobUserList stays null.
        if(!customList.isEmpty()){
            jobUserList = getAllUsersByCustom(operatorSet, customList);
        }
        if(jobUserList != null){
            for (Long userId : jobUserList) {
                // New entries go onto the setting's own list, which is the list the caller sees
                // afterwards.
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.CUSTOM, operatorSet);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        // Sign groups are set after the additions so the new entries are included.
        WfpOperatorUtil.setSignGroup(operatorSet);
        // The result copies the setting's whole list, including entries it held before this call.
        operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
        Map<String, Object> otherInfo = new HashMap<>();
        //校验操作者范围未获取到值
        if(operatorSet.getOperatorInfos().isEmpty()){
            // Commas are replaced by full-width commas, so "A,B" becomes "A，B".
            otherInfo.put("fieldShowName", fieldShowName == null ? "" : fieldShowName.replace(",", "，"));
            // The tip gets the values that were actually read: customers for the field types,
            // manager ids for the manager type (resolved to names later), and the configured id
            // otherwise.
            if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS ||
                operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS){
                otherInfo.put("customList", customList);
            }else if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_MANAGER){
                otherInfo.put("customList", customerManagerList);
            }else {
                otherInfo.put("customList", customIdList);
            }
            // The return value is ignored; the tip is stored on operatorSet.
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorInfoEntityList;
    }

    /**
     * 拼接字段值的显示名称
     * @param wfFieldValueEntity
     * @return
     */
    public String getFieldShowName(List<WfFieldValueEntity> wfFieldValueEntity) {
        // Names are joined with commas, so names A and B give "A,B"; a null list gives an empty
        // string.
        List<String> showNameList = new ArrayList<String>();
        if(wfFieldValueEntity != null){
            for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
                showNameList.add(fieldInfo.getName());
            }
        }
        return StringUtils.join(showNameList, ",");
    }

    /**
     * 根据客户获取对应的用户、外部账号或外部联系人
     * @param operatorSet
     * @param customIds
     * @return
     */
    private List<Long>  getAllUsersByCustom(OperatorSetEntity operatorSet,List<Long> customIds){
        // The user ids returned depend on the item type; the list stays empty when the type is
        // null or nothing is found.
        List<Long> unitUserList = new ArrayList<Long>();
        if(operatorItemType != null){
            if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS){
                //获取每个客户的外部账号
                for (Long customId : customIds) {
                    List<Long> userIdList = OrgConfig.getUserService().getUserIdsByCustomerIds(false,
                        Collections.singletonList(customId),operatorSet.getTenantKey());
                    if(userIdList != null && !userIdList.isEmpty()){
                        unitUserList.add(DataTransUtil.getLongValue(userIdList.get(0)));
                    }
                }
            }else if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS){
                //获取该客户下的外部联系人
                unitUserList.addAll(wfpCustomerFieldOperatorUtil.getCustomContacters(customIds, operatorSet.getTenantKey()));
            }else{
                // For the manager, state, type, department and all-customer types, every user of
                // every customer is returned from a single query.
                List<Long> userIdList = OrgConfig.getUserService().getUserIdsByCustomerIds(false, customIds, operatorSet.getTenantKey());
                if(userIdList != null && !userIdList.isEmpty()){
                    unitUserList = userIdList.stream().collect(Collectors.toList());
                }
            }
        }
        // Logs the input and result so an empty operator set can be traced.
        logger.info("customIds:"+customIds + " operatorItemType:"+operatorItemType + " unitUserList:"+unitUserList);
        return unitUserList;
    }

    /**
     * 获取错误信息
     *
     * @param operatorSet
     * @param otherInfo
     * @return
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Any exception is logged, and operatorSet is then left without an error entity.
        try {

        OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
        //其他信息的key必须是固定好已提供的，否则报错为空
        List<Long> customList = (List<Long>)otherInfo.get("customList");
        String fieldShowName = (String)otherInfo.get("fieldShowName");
        switch (operatorItemType) {
        case CUSTOMER_PORTAL_STATE:
        case CUSTOMER_PORTAL_TYPE:
        case CUSTOMER_PORTAL_DEPARTMENT:
        {
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String preTip = "";
            // The tip reads as prefix, configured name and suffix, with the name placed in
            // levelObj.
            if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_STATE){
                preTip = SystemEnv.getHtmlLabelName(152889,"无客户状态为");
            }else if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_TYPE){
                preTip = SystemEnv.getHtmlLabelName(152890,"无客户类型为");
            }else {
                preTip = SystemEnv.getHtmlLabelName(152891,"无客户部门为");
            }
            operatorErrorEntityDetail.setLevelObj(fieldShowName);
            operatorErrorEntityDetail.setPreTips(preTip);
            operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(152888,"的客户"));
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
        break;
        case CUSTOMER_PORTAL_FIELD_THIS:
        case CUSTOMER_PORTAL_OUTUSERS:
        {
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String afterTip = "";
            // A non-empty list means customers were read but had no account or contact; an empty
            // list means the field had no value.
            if(customList != null && !customList.isEmpty()){
                if(operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS){
                    afterTip = SystemEnv.getHtmlLabelName(64697,"无外部账号");
                }else {
                    afterTip = SystemEnv.getHtmlLabelName(64697,"无外部联系人");
                }
            }else {
                afterTip = SystemEnv.getHtmlLabelName(64697,"无值");
            }
            operatorErrorEntityDetail.setObjectName(fieldShowName);
            operatorErrorEntityDetail.setPreTips("");
            operatorErrorEntityDetail.setAfterTips(afterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
        break;
        case CUSTOMER_PORTAL_MANAGER:
        {
            if(customList != null && !customList.isEmpty()){
                // Manager ids are resolved to user names and joined with commas for display.
                List<WeaUser> userListByIds = OrgConfig.getUserService().getUserListByIds(customList);
                List<String> usernames = userListByIds.stream().map(WeaUser::getUserName).collect(Collectors.toList());
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String preTip = SystemEnv.getHtmlLabelName(152887,"无客户经理为");
                String afterTip = SystemEnv.getHtmlLabelName(152888,"的客户");
                operatorErrorEntityDetail.setLevelObj(StringUtils.join(usernames, ","));
                operatorErrorEntityDetail.setPreTips(preTip);
                operatorErrorEntityDetail.setAfterTips(afterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }else {
                // No manager was read, so the tip reports the field as empty.
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String preTip = "";
                String afterTip = SystemEnv.getHtmlLabelName(64697,"无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(preTip);
                operatorErrorEntityDetail.setAfterTips(afterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
        }
        break;
        // Other types add no detail entry, but the common fields below are still set.
        default:
            break;
        }

        // Group name and order let the tip point to the setting that failed.
        operatorErrorEntity.setGroupName(operatorSet.getGroupName());
        operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
        operatorErrorEntity.setErrorCode(123);
        operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65215,"客户门户相关"));
        operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        }catch (Exception e){
            logger.error(e.toString());
        }
        // The result is delivered through operatorSet, so null is returned.
        return null;
    }
}
