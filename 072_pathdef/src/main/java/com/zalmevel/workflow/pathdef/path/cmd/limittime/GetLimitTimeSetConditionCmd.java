/*
 * Builds the form that edits a workflow's time-limit settings, made of items, groups, saved values
 * and layout rows, and returns it under "formData". The constructor takes the workflow id from the
 * request params and the language and tenant from the user. execute first loads the stored setting
 * for that workflow into limitTimeSetEntity, or creates one with a new id if none is stored. It
 * then fills a single WeaForm in four steps that all read that shared entity. Layout rows refer to
 * item keys and group ids by string, so these must match the keys used when items and groups are
 * added.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpRobotNodeUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.LimitTimeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * Description: 获取限时流转设置的条件
 * </p>
 */
public class GetLimitTimeSetConditionCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    private LimitTimeDao limitTimeDao;
    @Autowired
    private WfpRobotNodeUtil wfpRobotNodeUtil;
    @Autowired
    private WorkflowOvertimeSetUtil workflowOvertimeSetUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    /**
     * Remote form service that addFormData uses to turn a form-field id into the browser value the
     * field picker shows.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    private long limitTimeId;
    private long workflowId;
    private long nodeId;
    private int languageid = 7;
    private String tenantKey = "";
    /**
     * Instance field, so each execute call writes "formData" into the same map and replaces the
     * value from any earlier call.
     */
    Map<String, Object> apiResult = new HashMap<>();
    /**
     * Stays null until innitLimitTimeSetEntity runs; addFormItem and addFormData dereference it,
     * so execute must load it before either runs.
     */
    private LimitTimeSetEntity limitTimeSetEntity = null;

    public GetLimitTimeSetConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        // workflowId is the only value read from params; it scopes the setting lookup, the
        // date-field browser and the node browser.
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("workflowId")));
        // Replaces the default language with the user's own, which the group labels, layout labels
        // and type options then use.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Must come first, because every later step reads limitTimeSetEntity.
        innitLimitTimeSetEntity();
        WeaForm limitTimeWeaForm = new WeaForm();
        //添加formItem
        this.addFormItem(limitTimeWeaForm);
        //添加Form分组
        this.addFromGroup(limitTimeWeaForm);
        //添加表单的formData
        this.addFormData(limitTimeWeaForm);
        //添加表单Layout格式
        this.addFromLayout(limitTimeWeaForm);
        this.apiResult.put("formData", limitTimeWeaForm);
        return WeaResult.success(apiResult);
    }

    public void innitLimitTimeSetEntity() {
        // Only the first stored setting is used when the workflow has more than one.
        List<LimitTimeSetEntity> limitTimeSetEntities = limitTimeDao.getLimitTimeSetByWorklflowId(workflowId, tenantKey);
        if (!CollectionUtils.isEmpty(limitTimeSetEntities)) {
            limitTimeSetEntity = limitTimeSetEntities.get(0);
        } else {
            limitTimeSetEntity = new LimitTimeSetEntity();
            // A fresh setting gets a generated id right away, so the multi-language params, the
            // "id" value and the remark lookup all have an id to key on before anything is saved.
            limitTimeSetEntity.setId(IdGenerator.generate());
        }
    }

    /**
     * 初始化formItem
     *
     * @param weaForm
     */
    private void addFormItem(WeaForm weaForm) {
        // 启用限时办理
        WeaFormItem isUsedItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Each item key here doubles as the formData key for its value and as the name a layout
        // row lists.
        weaForm.getItems().put("isUsed", isUsedItem);
        // 时间设置
        WeaFormItem limitTimeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // 前端提交要绑定的option选项
        List<WeaFormOption> limitTimeTypeOption = WfpLimitTimeType.getLimitTimeTypeOption(languageid, tenantKey);
        limitTimeTypeItem.setOptions(limitTimeTypeOption);
        weaForm.getItems().put("limitTimeType", limitTimeTypeItem);
        // 设置限时办理时间
        WeaFormItem limitTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        limitTimeSetItem.setRequired(true);
        weaForm.getItems().put("limitTimeSet", limitTimeSetItem);
        // 字段日期
        WeaFormItem limitTimeFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean limitTimeFieldBrowser = new WeaBrowserBean();
        limitTimeFieldBrowser.setType("formFieldBrowser");
        // Points the browser at the workflow core module's form-field picker, which is why
        // addFormData must send back form-field entities, not raw ids.
        limitTimeFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        //联想查询展示
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        associativeProps.put("displayInput", "true");
        limitTimeFieldBrowser.setBrowserAssociativeProps(associativeProps);
        //配置公共参数
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("workflowId", DataTransUtil.null2String(this.workflowId));
        Map<String, Object> combinedNativeFilter = new HashMap<>();
        // Limits the picker to fields whose component is a date, so only date fields can be chosen
        // as the deadline source.
        combinedNativeFilter.put("0", WeaFieldTag.DateComponent.getType());//配置日期组件
        commonParams.put("combinedNativeFilter", combinedNativeFilter);

        limitTimeFieldBrowser.setCommonParams(commonParams);
        //高级查询
        limitTimeFieldBrowser.setHasAdvanceSearch(false);
        // 快速查询字段名
        limitTimeFieldBrowser.setQuickSearchName("fieldName");
        // 配置占位提示
        limitTimeFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        limitTimeFieldBrowser.setMultiple(false);
        limitTimeFieldItem.setBrowserBean(limitTimeFieldBrowser);
        limitTimeFieldItem.setRequired(true);
        weaForm.getItems().put("dateFormFieldObj", limitTimeFieldItem);
        //是否启用超时转入流程
        WeaFormItem isOverFlowItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isOverTimeFlow", isOverFlowItem);
        //超时处理方式
        WeaFormItem flowTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> overTimeList = new ArrayList<>();
        // Option values "0" and "1" must match the string form of the saved flowType that
        // addFormData writes.
        overTimeList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(100163, "强制结束")));
        overTimeList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(237686, "流转至指定节点")));
        flowTypeItem.setOptions(overTimeList);
        flowTypeItem.setRequired(true);
        weaForm.getItems().put("flowType", flowTypeItem);
        // 流转至指定节点
        WeaFormItem submitNodeItem = this.getNodeBrowserItemHelper();
        weaForm.getItems().put("flowToNodeObj", submitNodeItem);
        // 超时设置超时处置意见多语言
        WeaFormItem flowRemarkItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        long targetId = this.limitTimeSetEntity.getId();
        // Multi-language params are keyed by the setting id, the same id that addFormData sends as
        // "id" and uses for the remark lookup.
        Map<String, Object> remarkOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_workflow_limit_remark, targetId, user);
        flowRemarkItem.setOtherParams(remarkOtherParams);
        weaForm.getItems().put("limitRemarkContent", flowRemarkItem);
    }

    /**
     * 初始化分组
     *
     * @param weaForm
     */
    private void addFromGroup(WeaForm weaForm) {
        // Group ids "timeGroup" and "handleGroup" are what addFromLayout places each row under.
        weaForm.getGroups().add(new WeaFormGroup("timeGroup", SystemEnv.getHtmlLabelName(65942, languageid, tenantKey, "基础设置")));
        weaForm.getGroups().add(new WeaFormGroup("handleGroup", SystemEnv.getHtmlLabelName(61615, languageid, tenantKey, "超时处理")));
    }

    /**
     * 初始化formData
     *
     * @param weaForm
     */
    private void addFormData(WeaForm weaForm) {

        // Id of a context field; a value of 0 or below means no date field is set, and the picker
        // value is then an empty list.
        long dateField = this.limitTimeSetEntity.getDateField();
        // 获取启用限时办理
        boolean isUsed = false;
        int isUsedInt = this.limitTimeSetEntity.getIsUsed();
        // Only 1 counts as enabled; any other stored value, such as 0 or 2, shows the switch as
        // off.
        if (isUsedInt == 1) {
            isUsed = true;
        }
        weaForm.getData().put("isUsed", isUsed);
        //获取时间设置方式
        int limitTimeType = this.limitTimeSetEntity.getLimitTimeType();
        long limitTimeId = this.limitTimeSetEntity.getId();
        // Ids are sent as strings, for example 1234 becomes "1234".
        weaForm.getData().put("id", limitTimeId + "");
        weaForm.getData().put("workflowId", this.workflowId + "");
        weaForm.getData().put("limitTimeType", limitTimeType + "");
        // 限时办理时间获取
        weaForm.getData().put("limitTimeDay", this.limitTimeSetEntity.getLimitTimeDay());
        weaForm.getData().put("limitTimeHour", this.limitTimeSetEntity.getLimitTimeHour());
        weaForm.getData().put("limitTimeMinute", this.limitTimeSetEntity.getLimitTimeMinute());
        /**
         * 此处是数据回显操作
         * 因为前端浏览框配置的是formFieldBrowser,所以需要将表单字段给封装为BrowserBean对象
         * 因此这里的入参应该为formField表的主键
         */
        List<Object> dateFormFieldBrowser = new ArrayList<>();
        if (dateField > 0) {
            List<Long> dateFormFieldList = new ArrayList<>();
            //通过id查询到表单字段
            String fieldId = "";
            // Any failure is swallowed, such as a failed service lookup, a failed lookup or a
            // fieldKey that is not numeric. The list then stays empty and is still converted.
            try {
                // Looks up the context field to get its field key, which is the form-field primary
                // key that the browser expects.
                WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(dateField, this.user);
                if (null != contextField) {
                    fieldId = contextField.getFieldKey();
                    // For example, a field key of "5021" becomes 5021L; a non-numeric key throws
                    // and leaves the list empty.
                    dateFormFieldList.add(Long.parseLong(fieldId));
                }
            } catch (Exception ignored) {
            }
            // 按照服务接口转化为BrowserEntity对象
            dateFormFieldBrowser = wfcFormRest.convertIdsToEntity(dateFormFieldList, FormBrowserTypeEnum.FORM_FIELD, this.user.getUserId());
        }
        weaForm.getData().put("dateFormFieldObj", dateFormFieldBrowser);
        // 超时设置回显
        boolean isOverTimeFlow = false;
        int isOverTimeFlowInt = this.limitTimeSetEntity.getIsOverTimeFlow();
        if (isOverTimeFlowInt == 1) {
            isOverTimeFlow = true;
        }
        weaForm.getData().put("isOverTimeFlow", isOverTimeFlow);
        // Sent as a string so it matches the "0"/"1" radio option values.
        weaForm.getData().put("flowType", this.limitTimeSetEntity.getFlowType() + "");
        //处理方式处理
        // 流转至指定节点
        Long submitToNodeId = this.limitTimeSetEntity.getFlowToNodeId();
        List<BrowserEntity> submitNodeValue = null;
        // A positive id means a target node was saved; otherwise flowToNodeObj is sent as null and
        // the node picker starts empty.
        if (submitToNodeId > 0) {
            //按接口转化
            List<Long> submitToNodeIds = new ArrayList<>();
            submitToNodeIds.add(DataTransUtil.getLongValue(submitToNodeId));
            // Turns the node id into path-node browser data so the picker shows the node rather
            // than a bare number.
            submitNodeValue = WfBrowserDataUtil.transformToBrowserData(submitToNodeIds, WfBrowserTypeEnum.PATH_NODE, user);
        }
        weaForm.getData().put("flowToNodeObj", submitNodeValue);
        // 回显时加载该结果集,超时处置意见
        weaForm.getData().put("flowRemarkContentMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_workflow_limit_remark, limitTimeId + ""));
        List<Long> targetIds = new ArrayList<>();
        targetIds.add(limitTimeId);
        // Yields a map from language id to remark text for this setting; it is empty when no
        // translation is stored.
        Map<Integer, String> limitRemarkContentMultiLang = LimitTimeGetMultiLangUtil.getAllMultiLang(targetIds, user);
        weaForm.getData().put("limitRemarkContentMultiLang", limitRemarkContentMultiLang);
    }

    /**
     * 初始化表单布局
     *
     * @param weaForm
     */
    private void addFromLayout(WeaForm weaForm) {
        // 启动限时办理 设置formItem为isUsed
        List<WeaFormLayout> limitTimeHandleLaypout = new ArrayList<>();
        // Each row is its own single-element list: a row key, a localized label, the group it
        // belongs to, and the item keys it shows.
        limitTimeHandleLaypout.add(new WeaFormLayout("limitTimeHandleLaypout", SystemEnv.getHtmlLabelName(237908, languageid, tenantKey, "启用限时办理"), "timeGroup", new String[]{"isUsed"}));
        weaForm.getLayout().add(limitTimeHandleLaypout);
        // 时间设置 设置formItem为limitTimeType,limitTimeSet,dateFormFieldObj
        List<WeaFormLayout> limitTimeTypeLaypout = new ArrayList<>();
        // One row shows three items: the type select, the custom time input and the date-field
        // picker.
        limitTimeTypeLaypout.add(new WeaFormLayout("limitTimeTypeLaypout", SystemEnv.getHtmlLabelName(104741, languageid, tenantKey, "时间设置"), "timeGroup", new String[]{"limitTimeType", "limitTimeSet", "dateFormFieldObj"}));
        weaForm.getLayout().add(limitTimeTypeLaypout);
        // 超时处理是否启用超时转入流程 ,设置formItem为isOverTimeFlow
        List<WeaFormLayout> limitOvertimeHandleLaypout = new ArrayList<>();
        limitOvertimeHandleLaypout.add(new WeaFormLayout("limitOvertimeHandleLaypout", SystemEnv.getHtmlLabelName(61615, languageid, tenantKey, "超时处理"), "handleGroup", new String[]{"isOverTimeFlow"}));
        weaForm.getLayout().add(limitOvertimeHandleLaypout);
        // 处理方式,设置formItem为flowType,flowToNodeObj
        List<WeaFormLayout> limitFlowTypeLaypout = new ArrayList<>();
        limitFlowTypeLaypout.add(new WeaFormLayout("limitFlowTypeLaypout", SystemEnv.getHtmlLabelName(58057, languageid, tenantKey, "处理方式"), "handleGroup", new String[]{"flowType", "flowToNodeObj"}));
        weaForm.getLayout().add(limitFlowTypeLaypout);
        //超时处置意见,设置formItem为limitRemarkContent
        List<WeaFormLayout> limitRemarkLayout = new ArrayList<>();
        // Places the remark editor in the timeout-handling group, under the same group as the flow
        // type and target node.
        limitRemarkLayout.add(new WeaFormLayout("limitRemarkLayout", SystemEnv.getHtmlLabelName(56631, languageid, tenantKey, "签字意见"), "handleGroup", new String[]{"limitRemarkContent"}));
        weaForm.getLayout().add(limitRemarkLayout);
    }

    /**
     * 绑定流转至指定节点的节点浏览框
     *
     * @return 节点浏览框formItem
     */
    public WeaFormItem getNodeBrowserItemHelper() {
        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        // Single choice, because a timeout sends the flow to exactly one node.
        alterNodesBrowser.setMultiple(false);
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", this.workflowId + "");
        // 同时通过公共参数指定该节点类型为办理节点
        // 办理节点
        params.put("nodeAttrs", WfpNodeAttr.COMMON.getCode());
        // 包含
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        // 限定为主干节点,去除掉当前节点
        params.put("nodeids", this.getTrunkNodeIds());
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.IN.getType());
        params.put("displayInput", "true");
        // The same map instance is passed to data, complete, destination and associative settings,
        // so all four apply the same filters and a change to one is a change to all.
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        alterNodesBrowser.setBrowserAssociativeProps(params);
        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        return adjacentNodesItem;
    }

    /**
     * 拼接主干节点ID串
     *
     * @return 逗号分隔的节点ID,无节点时为"0"
     */
    private String getTrunkNodeIds() {
        StringBuffer nodes = new StringBuffer();
        // Reads the workflow's trunk node ids for this tenant.
        List<Long> nodeIds = nodeBaseDao.getTrunkNodeIdsByWorkflowId(this.workflowId, tenantKey);
        for (long nodeIdTemp : nodeIds) {
            // Node ids equal to nodeId are left out of the list.
            if (nodeIdTemp == this.nodeId)
                continue;
            // Each id is prefixed with a comma; for example 11, 12, 13 with 12 excluded builds
            // ",11,13".
            nodes.append(",").append(nodeIdTemp + "");
        }
        if (nodes.length() > 0)
            return nodes.substring(1);
        // With no ids left, "0" is returned so the IN filter still gets a value.
        return "0";
    }

    private NodeBaseService getNodeBaseService(WeaUser user){
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class,user);
    }
}
