/*
 * Configures and resolves workflow node operators drawn from customer-portal users. getSettingInfo
 * maps the inherited itemType to an OperatorItemType and builds an OperatorSettingEntity for it: a
 * browser field for choosing the target object, a security-level item, an exclude set and, when
 * not creating, a sign order. getOperator takes a saved OperatorSetEntity, sends its type and
 * objectId to the matching CustomPortalService lookup, and appends one CUSTOM operator per
 * returned user. Both methods read inherited state (itemType, workflowid, formId, isCreate,
 * levelItem, isShowName), which must be set before they are called.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.customportal.CustomPortalConfig;
import com.zalmevel.workflow.common.cfg.customportal.service.CustomPortalService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户门户
 */
public class CustomerPortalItem extends AbstractFieldItem {
    public CustomerPortalItem() {
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity operatorSettingEntity = new OperatorSettingEntity();
        operatorSettingEntity.setType("");
        operatorSettingEntity.setName("\u5ba2\u6237\u95e8\u6237");
        // itemType is converted to an int first, so a numeric string code and a number resolve the
        // same way.
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(itemType));
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        Map<String, String> browserAssociativeProps = new HashMap<>();
        browserAssociativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "\u8bf7\u9009\u62e9"));
        weaBrowserBean.setBrowserAssociativeProps(browserAssociativeProps);
        weaBrowserBean.setDisabledTabCache(true);
        // The portal type and state cases build the same crm dictionary browser and differ only in
        // the propertyType they pass: customerType or customerStatus.
        switch (operatorItemType) {
            case CUSTOMER_PORTAL_TYPE:
                weaBrowserBean.setType("dictionary");
                weaBrowserBean.setModule("crm");
                Map<String, Object> commonParams = new HashMap<>();
                commonParams.put("propertyType", "customerType");
                weaBrowserBean.setCommonParams(commonParams);
                weaFormItem.setBrowserBean(weaBrowserBean);
                break;
            case CUSTOMER_PORTAL_STATE:
                weaBrowserBean.setType("dictionary");
                weaBrowserBean.setModule("crm");
                Map<String, Object> commonParamss = new HashMap<>();
                commonParamss.put("propertyType", "customerStatus");
                weaBrowserBean.setCommonParams(commonParamss);
                weaFormItem.setBrowserBean(weaBrowserBean);
                break;
            case CUSTOMER_PORTAL_DEPARTMENT:
                weaBrowserBean.setType("department");
                weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
                weaFormItem.setBrowserBean(weaBrowserBean);
                break;
            case CUSTOMER_PORTAL_MANAGER:
                weaBrowserBean.setType("formFieldBrowser");
                weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
                Map<String, Object> selectParams = new HashMap<>();
                // At most one scope key is added. workflowid=12 adds only workflowId.
                // workflowid=-1 with formId=7 adds only formId. workflowid=0 adds neither, so the
                // browser gets only typeTag.
                if (workflowid > 0) {
                    selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
                }
                if ((workflowid < 0) && formId > 0) {
                    selectParams.put("formId", DataTransUtil.null2String(formId));
                }
                // This case filters fields by WF_HRMRESOURCE, while the field and outside-user
                // cases below filter by WF_CLIENT.
                selectParams.put("typeTag", WfFieldTypeTag.WF_HRMRESOURCE);
                weaBrowserBean.setCompleteParams(selectParams);
                weaBrowserBean.setHasAdvanceSearch(false);
                weaBrowserBean.setQuickSearchName("fieldName");
                weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "\u8bf7\u8f93\u5165\u5b57\u6bb5\u540d\u79f0"));

                // One map instance is passed as the complete, data and dest-data params, so a
                // later change to it shows up in all three.
                weaBrowserBean.setDataParams(selectParams);
                weaBrowserBean.setDestDataParams(selectParams);
                weaFormItem.setBrowserBean(weaBrowserBean);
                break;
            // Both types pick a form field of the WF_CLIENT tag. getOperator also treats them
            // alike, resolving the objectId with getUserById.
            case CUSTOMER_PORTAL_FIELD_THIS:
            case CUSTOMER_PORTAL_OUTUSERS:
                weaBrowserBean.setType("formFieldBrowser");
                weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
                Map<String, Object> selectParam = new HashMap<>();
                if (workflowid > 0) {
                    selectParam.put("workflowId", DataTransUtil.null2String(workflowid));
                }
                if ((workflowid < 0) && formId > 0) {
                    selectParam.put("formId", DataTransUtil.null2String(formId));
                }
                selectParam.put("typeTag", WfFieldTypeTag.WF_CLIENT);
                weaBrowserBean.setCompleteParams(selectParam);
                weaBrowserBean.setHasAdvanceSearch(false);
                weaBrowserBean.setQuickSearchName("fieldName");
                weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455L, "\u8bf7\u8f93\u5165\u5b57\u6bb5\u540d\u79f0"));
                weaBrowserBean.setDataParams(selectParam);
                weaBrowserBean.setDestDataParams(selectParam);
                weaFormItem.setBrowserBean(weaBrowserBean);
                break;
            // CUSTOMER_PORTAL_ALL needs no object choice, so no browser bean is attached and the
            // form item is dropped below.
            case CUSTOMER_PORTAL_ALL:
            default:
                break;
        }

        // The "objectId" tip links the chosen value to the objectId that getOperator later reads
        // from the operator set.
        if (!operatorItemType.equals(OperatorItemType.CUSTOMER_PORTAL_ALL)) {
            weaFormItem.setHelpfulTip("objectId");
            operatorSettingEntity.getFieldData().add(weaFormItem);
        }

        // Field-based and outside-user operators get no security-level item. Every other type,
        // including ALL, gets levelItem.
        if (!operatorItemType.equals(OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS) && !operatorItemType.equals(OperatorItemType.CUSTOMER_PORTAL_OUTUSERS)) {
            operatorSettingEntity.setLevelName(SystemEnv.getHtmlLabelName(58949L, "\u5b89\u5168\u7ea7\u522b"));
            operatorSettingEntity.getLevelData().add(levelItem);
        }
        // getExcludeItem gets isCreate and null. That result is always set, unlike the sign order
        // below.
        operatorSettingEntity.setExcludeSet(getExcludeItem(isCreate, null));
        // Sign order is added for any isCreate other than "1", including null.
        if (!"1".equals(isCreate)) {
            operatorSettingEntity.setSignOrder(getSignOrder(null));
        }

        return operatorSettingEntity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // No display details are added for this item, so the set is returned unchanged.
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // In show-name mode the service is not called. A single placeholder entry with user id 0
        // and a localized label stands for the whole group.
        if (isShowName) {
            OperatorInfoEntity entity = new OperatorInfoEntity(0L, UserType.CUSTOM, operatorSet);
            entity.setShowName(SystemEnv.getHtmlLabelName(1L, 1, "", "\u5ba2\u6237\u95e8\u6237\u76f8\u5173\u4eba\u5458"));
            operatorSet.getOperatorInfos().add(entity);
            return operatorSet;
        }
        List<WeaUser> customPortalUserList = new ArrayList<>();
        OperatorItemType operatorItemType = operatorSet.getType();
        // The service is fetched from CustomPortalConfig on each call, not held in a field.
        CustomPortalService cs = CustomPortalConfig.getCustomPortalService();
        // The meaning of objectId depends on the type: department, manager field, user/field
        // value, status or type. CUSTOMER_PORTAL_ALL ignores it.
        long objectId = operatorSet.getObjectId();


        // Each type maps to one service lookup. Any type not listed adds no users, and the set
        // comes back without new entries.
        switch (operatorItemType) {
            case CUSTOMER_PORTAL_DEPARTMENT:
                customPortalUserList.addAll(cs.getUserByDepartment(objectId));
                break;
            case CUSTOMER_PORTAL_MANAGER:
                customPortalUserList.addAll(cs.getUserByManager(objectId));
                break;
            case CUSTOMER_PORTAL_FIELD_THIS:
                customPortalUserList.addAll(cs.getUserById(objectId));
                break;
            case CUSTOMER_PORTAL_OUTUSERS:
                customPortalUserList.addAll(cs.getUserById(objectId));
                break;
            case CUSTOMER_PORTAL_STATE:
                customPortalUserList.addAll(cs.getUserByStatus(objectId));
                break;
            case CUSTOMER_PORTAL_ALL:
                customPortalUserList.addAll(cs.getUsers());
                break;
            case CUSTOMER_PORTAL_TYPE:
                customPortalUserList.addAll(cs.getUserByType(objectId));
                break;
            default:
                break;
        }

        // The list is created locally above, so in effect this only checks for emptiness. An empty
        // lookup leaves operatorInfos as it was.
        if (customPortalUserList != null && customPortalUserList.size() > 0) {
            for (WeaUser user : customPortalUserList) {
                // Users are appended to the existing operatorInfos without removing duplicates.
                // Calling this twice on the same set adds each user twice.
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(), UserType.CUSTOM, operatorSet);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        return operatorSet;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // No error message is produced for this item type.
        return null;
    }
}
