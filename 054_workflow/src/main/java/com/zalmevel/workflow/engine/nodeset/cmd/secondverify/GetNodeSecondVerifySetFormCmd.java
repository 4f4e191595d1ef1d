/*
 * Builds the settings form that an administrator uses to configure second identity verification
 * and data protection for one workflow node. The node's saved settings come from the shared cache,
 * or else from the DAO. If no row exists, a default entity with every switch off is used, and
 * either result is cached. The apply-level entity passed in and a data-protect status decide which
 * of three sections appear. The same three conditions are checked again when filling items, data
 * values, groups and layout rows, so those four passes must stay in step. The finished form goes
 * through a layout filter keyed by the card type and the workflow's first related form type.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.entity.DsSecondAuthShare;
import com.zalmevel.datasecurity.remote.DSSecondAuthShareRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpDataProtectSetStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;
import com.zalmevel.workflow.engine.nodeset.util.SecondVerifyUseRangeUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点二次校验设置表单
 */
public class GetNodeSecondVerifySetFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Used only to log a failure while resolving the protected fields, so the form is still
     * returned when that lookup fails.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Label width given to every layout row built in execute, so all rows line up.
     */
    private static final int LABELSPAN = 6;
    /**
     * Used for the edit-auth check, the data-protect status and the relate-form lookup; it is
     * added to the field browser parameters only when positive.
     */
    private long workflowId;
    /**
     * Serves as the cache key, the DAO key and the key for both use-range lookups.
     */
    private long nodeId;
    /**
     * Passed on to the data-protect status lookup and nowhere else.
     */
    private boolean isMaintain;
    /**
     * Apply-level switches that decide which sections the node form offers; execute dereferences
     * it without a null check, so it must not be null.
     */
    private WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity;
    /**
     * Holds the node entity under the module cache key, the name "NODESET_SECONDVERIFY" and the
     * node id as a string.
     */
    @Autowired
    BaseCache baseCache;
    @Autowired
    private NodeSecondVerifyDao nodeSecondVerifyDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private WfpNodeSecondVerifySetUtil wfpNodeSecondVerifySetUtil;

    /**
     * Remote form service that turns the resolved field ids into the entities the field browser
     * displays.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    private FormRelateUtil formRelateUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    private SecondVerifyUseRangeUtil secondVerifyUseRangeUtil;

    /**
     * Remote service that returns the use-range share for the view and handle sections.
     */
    @RpcReference
    private DSSecondAuthShareRemotingService dsSecondAuthShareRemotingService;

    /**
     * The user goes into the inherited field and is dereferenced throughout execute, for tenant
     * key, user id and auth checks, so it must not be null.
     */
    public GetNodeSecondVerifySetFormCmd(long workflowId, long nodeId, WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity, WeaUser user, boolean isMaintain) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.wfpApplySecondVerifySetEntity = wfpApplySecondVerifySetEntity;
        this.user = user;
        this.isMaintain = isMaintain;
    }

    /**
     * No business log context is produced for this read-only command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // needSetCache turns true only after a DAO read, so a cache hit is never written back.
        WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity = null;
        boolean needSetCache = false;
        // A key that is present but holds null falls through to the DAO read below, just like a
        // missing key.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(nodeId))) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(nodeId));
            if (cache != null) {
                wfpNodeSecondVerifySetEntity = (WfpNodeSecondVerifySetEntity) cache;
            }
        }
        if (null == wfpNodeSecondVerifySetEntity) {
            // 获取二次校验设置数据
            wfpNodeSecondVerifySetEntity = nodeSecondVerifyDao.getNodeSecondVerifySetInfo(workflowId, nodeId, user.getTenantKey());
            needSetCache = true;
        }
        // With no saved row, every switch is 0 and each id field is -1. The toBool calls then
        // yield false, and the protected-field lookup is skipped because -1 is not greater than 0.
        if (null == wfpNodeSecondVerifySetEntity) {
            wfpNodeSecondVerifySetEntity = new WfpNodeSecondVerifySetEntity();
            wfpNodeSecondVerifySetEntity.setEnableViewAuth(0);
            wfpNodeSecondVerifySetEntity.setEnableDoubleAuth(0);
            wfpNodeSecondVerifySetEntity.setAuthVerifier(-1L);
            wfpNodeSecondVerifySetEntity.setEnableHandleAuth(0);
            wfpNodeSecondVerifySetEntity.setEnableDataProtect(0);
            wfpNodeSecondVerifySetEntity.setFieldDataProtect(-1L);
            wfpNodeSecondVerifySetEntity.setEnableSignatures(0);
            wfpNodeSecondVerifySetEntity.setEnableHandDoubleAuth(0);
            wfpNodeSecondVerifySetEntity.setHandAuthVerifier(-1L);
        }
        // The default entity is cached as well, so a node with no saved row skips the DAO on later
        // calls while the entry remains. The entry is registered with the table name from
        // WfpCacheKey.
        if (needSetCache) {
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(nodeId), wfpNodeSecondVerifySetEntity, WfpCacheKey.getTableName("NODESET_SECONDVERIFY"));
        }
        // 查询数据保护设置项的屏蔽状态
        WfpDataProtectSetStatus dataProtectSetStatus = wfpNodeSecondVerifySetUtil.getDataProtectSetStatus(workflowId, isMaintain,
                BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableDataProtect()), user);
        // ALL_SHIELD hides the whole data-protect section. SHIELD_DATA_PROTECT_FIELD hides only
        // the protected-field browser. Any other status shows the switches and the browser.
        WeaForm nodesecondVerifySetForm = new WeaForm();

        // 封装自定义参数
        Map<String, Object> customParams = new HashMap<>();
        // These parameters are computed on every call, even when the view or handle section is
        // disabled, so each call makes two remote use-range lookups.
        customParams.put("editAuth", pathAuthUtil.judgeAuth(workflowId, user));
        customParams.put("viewUseRange", getUseRangeData("WORKFLOW_PATHDF", "VIEWAUTHUSERANGE", nodeId, user));
        customParams.put("handUseRange", getUseRangeData("WORKFLOW_PATHDF", "HANDAUTHUSERANGE", nodeId, user));
        nodesecondVerifySetForm.setCustomParameters(customParams);

        // Item objects are created unconditionally and only registered below when their section is
        // enabled.
        WeaFormItem enableViewAuth = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem enableDoubleAuth = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem authVerifierBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean newbrowser = new WeaBrowserBean();
        newbrowser.setMultiple(false);
        newbrowser.setType("resource");
        newbrowser.setModule("hrm");
        authVerifierBrowser.setBrowserBean(newbrowser);
        WeaFormItem viewUseRange = new WeaFormItem(WeaFormItemType.CUSTOM);
        WeaFormItem enableHandleAuth = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem enableHandDoubleAuth = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem handAuthVerifierBrowser = new WeaFormItem(WeaFormItemType.BROWSER);
        handAuthVerifierBrowser.setBrowserBean(newbrowser);
        WeaFormItem handUseRange = new WeaFormItem(WeaFormItemType.CUSTOM);
        WeaFormItem enableDataProtect = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem fieldDataProtect = new WeaFormItem(WeaFormItemType.BROWSER);
        // Multiple-choice form-field browser for picking protected fields, served by the workflow
        // core module.
        WeaBrowserBean fieldBrowser = new WeaBrowserBean();
        fieldBrowser.setType("formFieldBrowser");
        fieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        fieldBrowser.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> completeparams = new HashMap<>();
        // With a non-positive workflow id the browser gets no workflowId parameter, only the
        // combined filter.
        if (workflowId > 0) {
            completeparams.put("workflowId", DataTransUtil.null2String(workflowId));
        }
        // Entry 2 carries the WF_READY_ONLY tag as a string, passed as the browser's combined
        // filter.
        Map<Integer, String> combinedFilter = new HashMap<>();
        combinedFilter.put(2, WfFieldTypeTag.WF_READY_ONLY+"");
        completeparams.put("combinedFilter", combinedFilter);
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("containsComplexAndPanel",false);
        fieldBrowser.setCommonParams(commonParams);
        fieldBrowser.setMultiple(true);
        fieldBrowser.setCompleteParams(completeparams);
        fieldBrowser.setHasAdvanceSearch(false);
        fieldBrowser.setQuickSearchName("fieldName");
        fieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        // The same map instance is handed to the complete, data and destination parameter setters.
        fieldBrowser.setDataParams(completeparams);
        fieldBrowser.setDestDataParams(completeparams);
        fieldDataProtect.setBrowserBean(fieldBrowser);
        WeaFormItem enableSignatures = new WeaFormItem(WeaFormItemType.SWITCH);

        // Items pass: registers items for each enabled section, keyed by the same names the data
        // map and layouts use.
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableViewAuth())) {
            nodesecondVerifySetForm.getItems().put("enableViewAuth", enableViewAuth);
            nodesecondVerifySetForm.getItems().put("enableDoubleAuth", enableDoubleAuth);
            nodesecondVerifySetForm.getItems().put("authVerifierBrowser", authVerifierBrowser);
            nodesecondVerifySetForm.getItems().put("viewUseRange", viewUseRange);
        }

        // The handle section always gets its switch and use range; the double-auth switch and its
        // verifier only appear when the apply-level verify type is the view/handle double-verify
        // kind.
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableHandleAuth())) {
            nodesecondVerifySetForm.getItems().put("enableHandleAuth", enableHandleAuth);
            if (wfpNodeSecondVerifySetUtil.isViewHandleDoubleVerify(wfpApplySecondVerifySetEntity.getVerifyType())) {
                nodesecondVerifySetForm.getItems().put("enableHandDoubleAuth", enableHandDoubleAuth);
                nodesecondVerifySetForm.getItems().put("handAuthVerifierBrowser", handAuthVerifierBrowser);
            }
            nodesecondVerifySetForm.getItems().put("handUseRange", handUseRange);
        }
        if (dataProtectSetStatus != WfpDataProtectSetStatus.ALL_SHIELD) {
            nodesecondVerifySetForm.getItems().put("enableDataProtect", enableDataProtect);
            nodesecondVerifySetForm.getItems().put("enableSignatures", enableSignatures);
            if (dataProtectSetStatus != WfpDataProtectSetStatus.SHIELD_DATA_PROTECT_FIELD) {
                nodesecondVerifySetForm.getItems().put("fieldDataProtectBrowser", fieldDataProtect);
            }
        }

        // Data pass: values come from the node entity, converted to booleans. The use-range items
        // get no data entry; their values reach the client through the custom parameters set
        // above.
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableViewAuth())) {
            nodesecondVerifySetForm.getData().put("enableViewAuth", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableViewAuth()));
            nodesecondVerifySetForm.getData().put("enableDoubleAuth", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableDoubleAuth()));
            // With the default entity this passes -1 as the verifier id.
            nodesecondVerifySetForm.getData().put("authVerifierBrowser", wfpNodeSecondVerifySetUtil.getUserBrowserData(wfpNodeSecondVerifySetEntity.getAuthVerifier(), user));
        }

        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableHandleAuth())) {
            nodesecondVerifySetForm.getData().put("enableHandleAuth", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableHandleAuth()));
            if (wfpNodeSecondVerifySetUtil.isViewHandleDoubleVerify(wfpApplySecondVerifySetEntity.getVerifyType())) {
                nodesecondVerifySetForm.getData().put("enableHandDoubleAuth", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableHandDoubleAuth()));
                nodesecondVerifySetForm.getData().put("handAuthVerifierBrowser", wfpNodeSecondVerifySetUtil
                        .getUserBrowserData(wfpNodeSecondVerifySetEntity.getHandAuthVerifier(), user));
            }
        }
        if (dataProtectSetStatus != WfpDataProtectSetStatus.ALL_SHIELD) {
            nodesecondVerifySetForm.getData().put("enableDataProtect", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableDataProtect()));
            if (dataProtectSetStatus != WfpDataProtectSetStatus.SHIELD_DATA_PROTECT_FIELD) {
                List<Object> fieldDataProtectBrowserEntities = new ArrayList<>();
                // A positive stored value is a multi-data id. It resolves to context ids, each
                // context field's key becomes a field id, and missing context fields are skipped.
                // For example, if id 15 resolves to [101, 102] and 102 has no context field,
                // fieldIds ends up with one entry.
                if (wfpNodeSecondVerifySetEntity.getFieldDataProtect() > 0) {
                    try {
                        List<Long> contextIds = MultiDataUtilNew.getData(wfpNodeSecondVerifySetEntity.getFieldDataProtect(), MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user);
                        List<Long> fieldIds = new ArrayList<>();
                        for (Long contextId : contextIds) {
                            WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(contextId, user);
                            if (null != contextField) {
                                // Long.parseLong throws on a non-numeric field key, which lands in
                                // the catch below and leaves the list empty.
                                fieldIds.add(Long.parseLong(contextField.getFieldKey()));
                            }
                        }
                        WfFormFieldCondition condition = new WfFormFieldCondition();
                        condition.setWorkflowId(workflowId);
                        condition.setFieldIdList(fieldIds);
                        fieldDataProtectBrowserEntities = wfcFormRest.convertIdsToEntity(condition, user.getUserId());
                    } catch (Exception e) {
                        logger.error("getFieldEntityError", e);
                    }
                }
                // Put even when empty, so the client always receives the key when the field
                // browser is shown.
                nodesecondVerifySetForm.getData().put("fieldDataProtectBrowser", fieldDataProtectBrowserEntities);
            }
            nodesecondVerifySetForm.getData().put("enableSignatures", BoolTransUtil.toBool(wfpNodeSecondVerifySetEntity.getEnableSignatures()));
        }

        // Groups g1, g2 and g3 are added under the same three conditions, and each layout below
        // names one of them.
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableViewAuth())) {
            nodesecondVerifySetForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(122018,"查看审批二次校验设置")));
        }
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableHandleAuth())) {
            nodesecondVerifySetForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(122019,"处理审批二次校验设置")));
        }
        if (dataProtectSetStatus != WfpDataProtectSetStatus.ALL_SHIELD) {
            nodesecondVerifySetForm.getGroups().add(new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(136079,"数据保护设置")));
        }

        // 启用二次身份校验
        WeaFormLayout enableViewAuthLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(122008,"启用二次身份校验"), "g1", new String[]{"enableViewAuth"});
        enableViewAuthLayout.setHelpTip(SystemEnv.getHtmlLabelName(122020,"查看审批二次身份校验方式，在【数据安全-数据加密-二次身份校验】中设置"));

        // 启用双重身份校验
        WeaFormLayout enableDoubleAuthLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(122021,"启用双重身份校验"), "g1", new String[]{"enableDoubleAuth"});
        enableDoubleAuthLayout.setHelpTip(SystemEnv.getHtmlLabelName(122022,"双重身份校验方式与二次身份校验方式一致"));

        // 选择验证人员
        WeaFormLayout chooseAuthVerifierPersonLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(122023,"选择验证人员"), "g1", new String[]{"authVerifierBrowser"});

        // 启用二次身份校验（处理）
        WeaFormLayout enableHandleAuthLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(122008,"启用二次身份校验"), "g2", new String[]{"enableHandleAuth"});

        // 启用数据保护
        WeaFormLayout enableDataProtectLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(122015,"启用数据保护"), "g3", new String[]{"enableDataProtect"});

        // 数据保护字段
        WeaFormLayout fieldDataProtectLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(122024,"数据保护字段"), "g3", new String[]{"fieldDataProtectBrowser"});

        // 签字意见保护
        WeaFormLayout enableSignaturesLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(122025,"签字意见保护"), "g3", new String[]{"enableSignatures"});

        // 启用双重身份校验（处理）
        WeaFormLayout enableHandDoubleAuthLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(122021,"启用双重身份校验"), "g2", new String[]{"enableHandDoubleAuth"});

        // 选择验证人员（处理）
        WeaFormLayout newchooseAuthVerifierPersonLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(122023,"选择验证人员"), "g2", new String[]{"handAuthVerifierBrowser"});


        // 查看时-使用范围
        WeaFormLayout viewUseRangeLayout = new WeaFormLayout("viewUseRangeLayout", SystemEnv.getHtmlLabelName(220250,"使用范围"), "g1", new String[]{"viewUseRange"});

        // 处理时-使用范围
        WeaFormLayout handUseRangeLayout = new WeaFormLayout("handUseRangeLayout", SystemEnv.getHtmlLabelName(220250,"使用范围"), "g2", new String[]{"handUseRange"});

        // Every row uses the same label span.
        enableViewAuthLayout.setLabelSpan(LABELSPAN);
        enableDoubleAuthLayout.setLabelSpan(LABELSPAN);
        chooseAuthVerifierPersonLayout.setLabelSpan(LABELSPAN);
        enableHandleAuthLayout.setLabelSpan(LABELSPAN);
        enableDataProtectLayout.setLabelSpan(LABELSPAN);
        fieldDataProtectLayout.setLabelSpan(LABELSPAN);
        enableSignaturesLayout.setLabelSpan(LABELSPAN);
        enableHandDoubleAuthLayout.setLabelSpan(LABELSPAN);
        newchooseAuthVerifierPersonLayout.setLabelSpan(LABELSPAN);
        viewUseRangeLayout.setLabelSpan(LABELSPAN);
        handUseRangeLayout.setLabelSpan(LABELSPAN);

        // Each row holds a single layout, and the order of these adds sets the display order. In
        // g3, for example, the signature switch comes before the field browser even though their
        // ids are 7 and 6.
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableViewAuth())) {
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableViewAuthLayout));
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableDoubleAuthLayout));
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(chooseAuthVerifierPersonLayout));
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(viewUseRangeLayout));
        }
        if (BoolTransUtil.toBool(wfpApplySecondVerifySetEntity.getEnableHandleAuth())) {
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableHandleAuthLayout));
            if (wfpNodeSecondVerifySetUtil.isViewHandleDoubleVerify(wfpApplySecondVerifySetEntity.getVerifyType())) {
                nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableHandDoubleAuthLayout));
                nodesecondVerifySetForm.getLayout().add(Arrays.asList(newchooseAuthVerifierPersonLayout));
            }
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(handUseRangeLayout));
        }
        if (dataProtectSetStatus != WfpDataProtectSetStatus.ALL_SHIELD) {
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableDataProtectLayout));
            nodesecondVerifySetForm.getLayout().add(Arrays.asList(enableSignaturesLayout));
            if (dataProtectSetStatus != WfpDataProtectSetStatus.SHIELD_DATA_PROTECT_FIELD) {
                nodesecondVerifySetForm.getLayout().add(Arrays.asList(fieldDataProtectLayout));
            }
        }

        // Stays null when the workflow id is not positive or no related form is found, and the
        // filter is called with that null.
        WfpRelateFormType wfrelateformtype = null;
        if (workflowId > 0) {
            WfpRelateFormEntity relateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
            if (relateForm != null) {
                wfrelateformtype = relateForm.getRelateType();
            }
        }
        // The filter receives the completed form with its items, data, groups and layout already
        // set.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.NODESET_SECONDVERIFY_SET, nodesecondVerifySetForm, wfrelateformtype);
    }

    /**
     * 根据模块名称和itemCode获取使用范围
     */
    private DsSecondAuthShare getUseRangeData(String module, String itemCode, long targetId, WeaUser user){
        // The share lookup key is built from the node id and item code, and the lookup is made for
        // the user's employee id and tenant. Module, item code, target id and tenant are then set
        // on the returned object before it goes into the custom parameters.
        DsSecondAuthShare userRangeData = dsSecondAuthShareRemotingService.getSecondAuthShare(secondVerifyUseRangeUtil.getDsSecondAuthShare(nodeId, itemCode, user), OrgUtil.transWeaUser2Employee(user).getEmployeeId(), user.getTenantKey());
        userRangeData.setMouldCode(module);
        userRangeData.setItemCode(itemCode);
        userRangeData.setTargetId(targetId);
        userRangeData.setTenantKey(user.getTenantKey());
        return userRangeData;
    }
}
