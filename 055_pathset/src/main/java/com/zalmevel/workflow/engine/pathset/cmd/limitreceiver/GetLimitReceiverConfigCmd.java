/*
 * Builds the limit-receiver settings form for one workflow path, or for the global settings when
 * isGlobal is set, and returns it under the key "limitReceiverForm". execute first resolves a
 * WfpLimitReceiverEntity from the cache, the DAO, the record under workflow id -99, and finally
 * WfpLimitReceiverEntity.initData(), in that order. It then fills WeaForm items, their current
 * values and grouped layouts from that entity. Each item and its data entry share one key, and the
 * layouts refer to items by that key. The finished form is passed through LayoutFiterUtil with a
 * form card chosen by isGlobal before it is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is a map holding the single assembled WeaForm; the injected DAO, cache and
 * layout filter must be wired before execute runs.
 */
public class GetLimitReceiverConfigCmd extends AbstractCommonCommand<Map<String, WeaForm>> {


    /**
     * Label width applied to every layout this command builds, so all rows line up.
     */
    private final int LABELSPAN = 6;
    /**
     * 路径id
     */
    private long workflowId = 0;

    /**
     * 是否是全局设置
     */
    private boolean isGlobal = false;

    /**
     * 是否批量设置
     */
    private boolean isBatchSet = false;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;

    @Autowired
    private BaseCache baseCache;

    /**
     * isGlobal and isBatchSet are Boolean but are unboxed into primitive fields, so passing null
     * throws a NullPointerException here.
     */
    public GetLimitReceiverConfigCmd(long workflowId, Boolean isGlobal, Boolean isBatchSet, WeaUser user){
        this.workflowId = workflowId;
        this.isGlobal = isGlobal;
        this.isBatchSet = isBatchSet;
        this.user = user;
    }


    /**
     * Returns no business log context, so this read-only command records no business log.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // The map only ever receives one entry, "limitReceiverForm", at the end of execute.
        Map<String, WeaForm> result = new HashMap<>(2);
        //最终返回的信息
        WeaForm weaForm = new WeaForm();
        String currentTenantKey = user.getTenantKey();

        //获取配置
        WfpLimitReceiverEntity wfpLimitReceiverEntity = new WfpLimitReceiverEntity();
        // The cached entity is looked up under the module cache key, "PATH_LIMIT_RECEIVER_SET" and
        // the workflow id as a string; on a miss it is loaded for the current tenant and module,
        // and that result is written to the cache even when it is null.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId))){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_LIMIT_RECEIVER_SET", DataTransUtil.null2String(workflowId));
            wfpLimitReceiverEntity = (WfpLimitReceiverEntity) obj;
        }else {
            wfpLimitReceiverEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(workflowId, currentTenantKey, ModuleUtil.getModule());
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), DataTransUtil.null2String(workflowId), wfpLimitReceiverEntity);
        }

        // A path with no record of its own shows the values stored under workflow id -99. In
        // global mode this fallback is skipped.
        if(!isGlobal && wfpLimitReceiverEntity == null){
            wfpLimitReceiverEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(-99L, currentTenantKey, ModuleUtil.getModule());
        }

        // Later steps read getters without null checks, so a default entity must exist from here
        // on.
        if (wfpLimitReceiverEntity == null) {
            wfpLimitReceiverEntity = WfpLimitReceiverEntity.initData();
        }


        //全局启用接收人数量限制/启用自定义设置
        WeaFormItem enableLimitReceiverItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enableLimitReceiver", enableLimitReceiverItem);
        weaForm.getData().put("enableLimitReceiver", wfpLimitReceiverEntity.getEnableLimitReceiver());

        //白名单
        WeaFormItem whiteListItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("whitelist", whiteListItem);

        //隐藏组件sourceId/id
        long id = IdGenerator.generate();
        weaForm.getData().put("sourceId", DataTransUtil.null2String(workflowId));
        weaForm.getData().put("id", id);

        //组件限制提示
        WeaFormItem tipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("limitReceiverTip", tipItem);

        // Built once but added to exactly one layout group: the path group when isGlobal is false,
        // the global group otherwise.
        WeaFormLayout enableLimitReceiverLayout = new WeaFormLayout("enableLimitReceiverLayout", SystemEnv.getHtmlLabelName(216954L, "启用接收人数量限制"), new String[]{"enableLimitReceiver","whitelist","limitReceiverTip"});
        enableLimitReceiverLayout.setLabelSpan(LABELSPAN);

        List<WeaFormLayout> enableCustomSetLayouts = new ArrayList<>();
        List<WeaFormLayout> pathEnableLimitReceiverLayouts = new ArrayList<>();
        List<WeaFormLayout> selectOptionLayouts = new ArrayList<>();
        List<WeaFormLayout> globalEnableLimitReceiverLayouts = new ArrayList<>();
        List<WeaFormLayout> operateTypeLayouts = new ArrayList<>();
        List<WeaFormLayout> receiverMaxNumLayouts = new ArrayList<>();
        List<WeaFormLayout> handleMethodLayouts = new ArrayList<>();
        // Only path-level forms get the "use custom settings" switch and the node scope selector,
        // and these rows are placed above the enable switch.
        if(!isGlobal){
            //启用自定义设置
            WeaFormItem enableCustomSetItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("enableCustomSet", enableCustomSetItem);
            weaForm.getData().put("enableCustomSet", wfpLimitReceiverEntity.getEnableCustomSet());

            //说明
            WeaFormItem customSetTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("customSetTip", customSetTipItem);

            WeaFormLayout enableCustomSetLayout = new WeaFormLayout("enableCustomSetLayout", SystemEnv.getHtmlLabelName(97375L, "启用自定义设置"), new String[]{"enableCustomSet","customSetTip"});
            enableCustomSetLayout.setLabelSpan(LABELSPAN);
            enableCustomSetLayouts.add(enableCustomSetLayout);
            weaForm.getLayout().add(enableCustomSetLayouts);

            //全局启用接收人数量限制/启用自定义设置
            pathEnableLimitReceiverLayouts.add(enableLimitReceiverLayout);
            weaForm.getLayout().add(pathEnableLimitReceiverLayouts);

            //选择节点
            WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
            //下拉选项
            List<WeaFormOption> selectOptions = new ArrayList<>();
            int languageId = I18nLanguageUtil.getLangId(user.getUserId());
            selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId(), languageId, currentTenantKey,WfpNodeScopeEnum.ALL.getName())));
            // Batch setting offers only the ALL scope, because INCLUDE and EXCLUDE need a concrete
            // node list from a single path.
            if (!isBatchSet) {
                selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.INCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.INCLUDE.getLabelId(), languageId, currentTenantKey,WfpNodeScopeEnum.INCLUDE.getName())));
                selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.EXCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.EXCLUDE.getLabelId(), languageId, currentTenantKey,WfpNodeScopeEnum.EXCLUDE.getName())));
            }
            selectOptionsItem.setOptions(selectOptions);
            weaForm.getItems().put("selectOptions", selectOptionsItem);
            // Option values are the enum types as strings, so the stored value is converted to a
            // string to match one of them.
            weaForm.getData().put("selectOptions", DataTransUtil.null2String(wfpLimitReceiverEntity.getSelectOptions()));

            //选择框
            WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.BROWSER);

            WeaBrowserBean nodeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathNodeBrowser");
            //能力模型参数
            Map<String,Object> commonParams = new HashMap<>(2);
            commonParams.put("workflowId", DataTransUtil.null2String(workflowId));
            nodeBrowser.setCommonParams(commonParams);
            nodeBrowser.setDestDataParams(commonParams);
            nodeBrowser.setCompleteParams(commonParams);
            nodeBrowser.setMultiple(true);

            nodeItem.setBrowserBean(nodeBrowser);

            weaForm.getItems().put("selectNodes", nodeItem);

            //转换选择框数据
            long nodeMultiKey = wfpLimitReceiverEntity.getNodeMultiKey();
            // The stored node list is kept as a multi-data key; it is expanded into node ids and
            // then into browser entries scoped to this workflow id.
            List<Long> nodeIds = MultiDataUtilNew.getData(nodeMultiKey, MultiDataSceneEnum.WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE, user);
            Map<String, Object> otherParams = new HashMap<>(2);
            otherParams.put("workflowId", workflowId);
            List<BrowserEntity> nodeBrowserData = WfBrowserDataUtil.transformToBrowserData(nodeIds, otherParams, WfBrowserTypeEnum.PATH_NODE, user);
            weaForm.getData().put("selectNodes", nodeBrowserData);

            WeaFormLayout selectOptionLayout = new WeaFormLayout("selectOptionLayout", SystemEnv.getHtmlLabelName(56348L, "选择节点"), new String[]{"selectOptions","selectNodes"});
            selectOptionLayout.setLabelSpan(LABELSPAN);
            selectOptionLayouts.add(selectOptionLayout);
            weaForm.getLayout().add(selectOptionLayouts);
        } else {
            // The global form shows only the enable-limit row before the shared rows that follow.
            globalEnableLimitReceiverLayouts.add(enableLimitReceiverLayout);
            weaForm.getLayout().add(globalEnableLimitReceiverLayouts);
        }

        //选择框
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean operateTypeBrowser = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowOperateTypeBrowser");
        Map<String,Object> params = new HashMap<>(2);
        // The operate type browser is tagged with src "limitReceiver" in all three parameter sets,
        // which share this one map.
        params.put("src", "limitReceiver");
        operateTypeBrowser.setCommonParams(params);
        operateTypeBrowser.setDestDataParams(params);
        operateTypeBrowser.setCompleteParams(params);
        operateTypeBrowser.setMultiple(true);

        operateTypeItem.setBrowserBean(operateTypeBrowser);

        weaForm.getItems().put("operateType", operateTypeItem);


        //转换选择框数据
        String operateTypes = DataTransUtil.null2String(wfpLimitReceiverEntity.getOperateType());
        // The stored operate types are a comma-separated string; for example "1,3" becomes [1, 3],
        // and each part goes through DataTransUtil.getLongValue.
        List<Long> operateTypeList = Arrays.asList(operateTypes.split(",")).stream().map(m -> DataTransUtil.getLongValue(m)).collect(Collectors.toList());
        List<BrowserEntity> operateTypeBrowserData = WfBrowserDataUtil.transformToBrowserData(operateTypeList,new HashMap<>(), WfBrowserTypeEnum.OPERATE_TYPE, user);
        // The field is required only when no stored operate type resolves to a browser entry, and
        // it is always required for workflow id -99.
        operateTypeItem.setRequired(operateTypeBrowserData.size() == 0);
        if (workflowId == -99) {
            operateTypeItem.setRequired(true);
        }
        weaForm.getData().put("operateType", operateTypeBrowserData);

        WeaFormLayout operateTypeLayout = new WeaFormLayout("operateTypeLayout", SystemEnv.getHtmlLabelName(73343L, "选择操作类型"), new String[]{"operateType"});
        operateTypeLayout.setLabelSpan(LABELSPAN);
        operateTypeLayouts.add(operateTypeLayout);
        weaForm.getLayout().add(operateTypeLayouts);

        //接收人最大数量(个)
        WeaFormItem receiverMaxNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // Limits input to whole numbers of at least 1.
        Map<String, Object> otherParams = new HashMap<>(2);
        otherParams.put("precision", 0);
        otherParams.put("min", 1);
        receiverMaxNumItem.setOtherParams(otherParams);

        weaForm.getItems().put("receiverMaxNum", receiverMaxNumItem);
        int receiverMaxNum = DataTransUtil.getIntValue(wfpLimitReceiverEntity.getReceiverMaxNum());
        // A stored value of zero, a negative value or one that does not convert is shown as 20;
        // for example 0 becomes 20, while 5 stays 5.
        if (receiverMaxNum <= 0) {
            receiverMaxNum = 20;
        }

        weaForm.getData().put("receiverMaxNum", receiverMaxNum);
        WeaFormLayout receiverMaxNumLayout = new WeaFormLayout("receiverMaxNumLayout", SystemEnv.getHtmlLabelName(216728L, "接收人最大数量（个）"), new String[]{"receiverMaxNum"});
        receiverMaxNumLayout.setLabelSpan(LABELSPAN);
        receiverMaxNumLayouts.add(receiverMaxNumLayout);
        weaForm.getLayout().add(receiverMaxNumLayouts);

        //超过限制后的处理方式
        WeaFormItem handleMethodItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        // Handle method values "0" (remind only) and "1" (forbid operation) match the
        // getHandleMethod() comparison below and the type codes that
        // GetLimitReceiverPromptConfigCmd checks.
        options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(216955L, "仅提醒")));
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(216956L, "禁止操作")));
        handleMethodItem.setOptions(options);
        weaForm.getItems().put("handleMethod",handleMethodItem);
        weaForm.getData().put("handleMethod", DataTransUtil.null2String(wfpLimitReceiverEntity.getHandleMethod()));

        //提示文案
        WeaFormItem promptItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("prompt",promptItem);
        //按当前处理方式取对应的提示文案
        String prompt = wfpLimitReceiverEntity.getHandleMethod() == 0 ? wfpLimitReceiverEntity.getRemindPrompt() : wfpLimitReceiverEntity.getForbidPrompt();
        weaForm.getData().put("prompt", prompt);


        WeaFormLayout handleMethodLayout = new WeaFormLayout("handleMethodLayout", SystemEnv.getHtmlLabelName(216729L, "超过限制后的处理方式"), new String[]{"handleMethod","prompt"});
        handleMethodLayout.setLabelSpan(LABELSPAN);
        handleMethodLayouts.add(handleMethodLayout);
        weaForm.getLayout().add(handleMethodLayouts);

        // The global and path forms use different form cards, so the filter can keep or drop
        // different rows for each; the returned form replaces the one built above.
        if (isGlobal) {
            weaForm = layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_LIMIT_RECEIVER, weaForm);
        } else {
            weaForm = layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_LIMIT_RECEIVER, weaForm);
        }
        result.put("limitReceiverForm", weaForm);
        return result;
    }
}
