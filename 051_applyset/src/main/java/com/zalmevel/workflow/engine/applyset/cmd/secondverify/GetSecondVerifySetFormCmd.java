/*
 * Builds three settings forms for second identity verification and data protection for the user's
 * tenant, and returns them in a map under viewSecondVerifyForm, handleSecondVerifySetForm and
 * dataProtectForm. execute first loads the tenant's WfpApplySecondVerifySetEntity from the module
 * cache, falls back to the DAO and then to a default value, and writes it to the cache on a miss.
 * It then fetches option lists from the encryption service and the remote DataProtectRest, and
 * fills each form's items, data and layout rows from the entity. Each form is passed through
 * layoutFiterUtil.fiterExcuter with its own FormCardEnum card, and the returned form is what gets
 * stored.
 */
package com.zalmevel.workflow.engine.applyset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.enums.SecondAuthType;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.rest.dataprotect.DataProtectRest;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSecondVerifySetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Label column span applied to every layout row of all three forms, so changing it resizes
     * every label at once.
     */
    private static final int LABELSPAN = 6;

    private static final Logger logger = LoggerFactory.getLogger(GetSecondVerifySetFormCmd.class);

    @Autowired
    private SecondVerifyDao secondVerifyDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;

    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private EncryptCommonService encryptCommonService;

    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Used only for the data interaction mode options and the qys server options; both calls sit
     * in one try block, so a remote failure leaves empty option lists instead of failing the
     * command.
     */
    @RpcReference
    private DataProtectRest dataProtectRest ;

    /**
     * The user supplies the tenant key for cache, DAO and option lookups, and is passed on to
     * build the employee for the remote call and the verify operation items.
     */
    public GetSecondVerifySetFormCmd(WeaUser user) {
        this.user = user;
    }


    /**
     * Returns null, so this read-only command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        WfpApplySecondVerifySetEntity wfpApplySecondVerifySet = null;
        boolean needSetCache = false;
        //获取缓存
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY", user.getTenantKeyLower())) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY", user.getTenantKeyLower());
            if (cache != null) {
                wfpApplySecondVerifySet = (WfpApplySecondVerifySetEntity) cache;
            }
        }
        //无缓存则查找后存入缓存
        if (null == wfpApplySecondVerifySet) {
            wfpApplySecondVerifySet = secondVerifyDao.getApplySecondVerifySetInfo(user.getTenantKey());
            needSetCache = true;
        }
        //默认值
        if (null == wfpApplySecondVerifySet) {
            wfpApplySecondVerifySet = secondVerifySetUtil.applySecondVerfiySetDefaultValue();
        }
        //更新缓存
        if (needSetCache) {
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY", user.getTenantKeyLower(), wfpApplySecondVerifySet, WfpCacheKey.getTableName("APPLYSET_SECONDVERIFY"));
        }
        // Fallback verification type for both the view and the handle settings when their stored
        // type is not among the offered options.
        SecondAuthType defaultAuthType = encryptCommonService.getDefaultAuthType(user.getTenantKey());
        List<WeaFormOption> dataInteractModeOptions = new ArrayList<>();
        List<WeaFormOption> qysServerOptions = new ArrayList<>();
        // If the first call throws, both lists stay empty; if only the second throws, the mode
        // options are kept and the server list stays empty. The server list is shared by the
        // handle form and the data protection form.
        try {
            dataInteractModeOptions = dataProtectRest.getDataInteractTypeOptions(OrgUtil.transWeaUser2Employee(user));
            qysServerOptions = dataProtectRest.getServerOptions(user.getTenantKey());
        } catch (Exception e) {
            logger.error("get dataprotect select error", e);
        }

        Map<String, WeaForm> formMap = new HashMap<>();
        WeaForm viewSecondVerifyForm = new WeaForm();
        WeaFormItem enableViewAuthItem = new WeaFormItem(WeaFormItemType.SWITCH);
        viewSecondVerifyForm.getItems().put("enableViewAuth", enableViewAuthItem);
        WeaFormItem viewVerifyTypeItem = new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> viewVerifyTypeOptions = new ArrayList<>();
        try {
            // Options are set on the item before the check, so a later parse failure still leaves
            // them on the select.
            viewVerifyTypeOptions = encryptCommonService.getAuthTypeOptions(user.getTenantKey());
            viewVerifyTypeItem.setOptions(viewVerifyTypeOptions);
            // hasClosed stays true unless some option id parses to the stored view type; for
            // example, stored type 3 with option ids 1 and 2 is reset to the default type id,
            // while stored type 2 is kept. The reset happens after the cache step above.
            boolean hasClosed = true;
            for (WeaFormOption viewVerifyTypeOption : viewVerifyTypeOptions) {
                if (wfpApplySecondVerifySet.getViewVerifyType() == Integer.parseInt(viewVerifyTypeOption.getId())) {
                    hasClosed = false;
                }
            }
            if (hasClosed) {
                wfpApplySecondVerifySet.setViewVerifyType(Integer.parseInt(defaultAuthType.getId()));
            }
        } catch (Exception e) {
            logger.error("获取验证方式下拉框选项异常", e);
        }
        viewSecondVerifyForm.getItems().put("viewVerifyType", viewVerifyTypeItem);
        // Data keys match the item keys, and the verify type goes in as a string through
        // null2String to line up with the string option ids of the select.
        viewSecondVerifyForm.getData().put("enableViewAuth", BoolTransUtil.toBool(wfpApplySecondVerifySet.getEnableViewAuth()));
        viewSecondVerifyForm.getData().put("viewVerifyType", DataTransUtil.null2String(wfpApplySecondVerifySet.getViewVerifyType()));

        // Layout rows are shown in the order they are added, one field per row; the first argument
        // is the row id, not its position.
        WeaFormLayout enableViewAuthLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName( 122008L, "启用二次身份校验"), new String[]{"enableViewAuth"});
        WeaFormLayout viewVerifyTypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName( 122009L, "验证方式"), new String[]{"viewVerifyType"});
        viewVerifyTypeLayout.setHelpTip(SystemEnv.getHtmlLabelName( 122010L, "可选验证方式为【账户安全】-【安全设置】中启用“允许作为二次身份校验”的验证方式"));

        enableViewAuthLayout.setLabelSpan(LABELSPAN);
        viewVerifyTypeLayout.setLabelSpan(LABELSPAN);

        viewSecondVerifyForm.getLayout().add(Arrays.asList(enableViewAuthLayout));
        viewSecondVerifyForm.getLayout().add(Arrays.asList(viewVerifyTypeLayout));
        // The caller receives what the filter returns for the module type and the view card, not
        // the raw form.
        formMap.put("viewSecondVerifyForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SECOND_VERFIY_VIEW, viewSecondVerifyForm));

        WeaForm handleSecondVerifyForm = new WeaForm();
        WeaFormItem enableHandleAuthItem = new WeaFormItem(WeaFormItemType.SWITCH);
        handleSecondVerifyForm.getItems().put("enableHandleAuth", enableHandleAuthItem);
        WeaFormItem handleVerifyTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> handleVerifyTypeOptions = new ArrayList<>();
        try {
            // Unlike the view list, handle options are requested for the workflow module, passed
            // as its string form.
            handleVerifyTypeOptions = encryptCommonService.getAuthTypeOptions(user.getTenantKey(), "" + ModuleType.WORKFLOW);
            handleVerifyTypeItem.setOptions(handleVerifyTypeOptions);
            // Same check as for the view type: a stored handle type that matches no option id is
            // replaced by the default type id.
            boolean hasClosed = true;
            for (WeaFormOption handleVerifyTypeOption : handleVerifyTypeOptions) {
                if (wfpApplySecondVerifySet.getVerifyType() == Integer.parseInt(handleVerifyTypeOption.getId())) {
                    hasClosed = false;
                }
            }
            if (hasClosed) {
                wfpApplySecondVerifySet.setVerifyType(Integer.parseInt(defaultAuthType.getId()));
            }

        } catch (Exception e) {
            logger.error("获取验证方式下拉框选项异常", e);
        }
        handleSecondVerifyForm.getItems().put("verifyType", handleVerifyTypeItem);

        WeaFormItem handleQysServerItem = new WeaFormItem(WeaFormItemType.SELECT);
        handleQysServerItem.setOptions(qysServerOptions);
        handleSecondVerifyForm.getItems().put("handleQysServer", handleQysServerItem);

        // Each call builds its own operation item, marked required and multi-select here; the data
        // protection form gets a second, separate one.
        WeaFormItem verfiyOperationItem = secondVerifySetUtil.getVerfiyOperationItem(user);
        verfiyOperationItem.setRequired(true);
        verfiyOperationItem.setMultiple(true);
        handleSecondVerifyForm.getItems().put("verifyOperationList", verfiyOperationItem);

        handleSecondVerifyForm.getData().put("enableHandleAuth", BoolTransUtil.toBool(wfpApplySecondVerifySet.getEnableHandleAuth()));
        handleSecondVerifyForm.getData().put("verifyType", DataTransUtil.null2String(wfpApplySecondVerifySet.getVerifyType()));
        handleSecondVerifyForm.getData().put("handleQysServer", DataTransUtil.null2String(wfpApplySecondVerifySet.getHandleQysServer()));

        // Stored operations are one comma-separated string; for example "a,b" becomes [a, b],
        // while null or empty gives an empty list. Arrays.asList returns a fixed-size list.
        List<String> verfiyOperationValues = new ArrayList<>();
        if (null != wfpApplySecondVerifySet.getVerifyOperation() && !"".equals(wfpApplySecondVerifySet.getVerifyOperation()))
            verfiyOperationValues = Arrays.asList(wfpApplySecondVerifySet.getVerifyOperation().split(","));
        handleSecondVerifyForm.getData().put("verifyOperationList", verfiyOperationValues);

        WeaFormLayout verifyTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(122009L, "验证方式"), new String[]{"verifyType"});
        WeaFormLayout verifyOperationListLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(122011L, "验证操作"), new String[]{"verifyOperationList"});
        // Row ids 6 and handleQysServerLayout do not follow display order; rows appear as added
        // below: switch, type, server, operations.
        WeaFormLayout enableHandleAuthLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(122008L, "启用二次身份校验"), new String[]{"enableHandleAuth"});
        WeaFormLayout handleQysServerLayout = new WeaFormLayout("handleQysServerLayout", SystemEnv.getHtmlLabelName(122014L, "指定契约锁服务"), new String[]{"handleQysServer"});

        verifyTypeLayout.setLabelSpan(LABELSPAN);
        verifyOperationListLayout.setLabelSpan(LABELSPAN);
        enableHandleAuthLayout.setLabelSpan(LABELSPAN);
        handleQysServerLayout.setLabelSpan(LABELSPAN);

        handleSecondVerifyForm.getLayout().add(Arrays.asList(enableHandleAuthLayout));
        handleSecondVerifyForm.getLayout().add(Arrays.asList(verifyTypeLayout));
        handleSecondVerifyForm.getLayout().add(Arrays.asList(handleQysServerLayout));
        handleSecondVerifyForm.getLayout().add(Arrays.asList(verifyOperationListLayout));
        // Callers must use this exact key, which does not follow the viewSecondVerifyForm naming.
        formMap.put("handleSecondVerifySetForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SECOND_VERFIY_HANDLE, handleSecondVerifyForm));



        WeaForm dataProtectForm = new WeaForm();
        WeaFormItem enableDataProtectItem = new WeaFormItem(WeaFormItemType.SWITCH);
        dataProtectForm.getItems().put("enableDataProtect", enableDataProtectItem);

        WeaFormItem dataInteractModeItem = new WeaFormItem(WeaFormItemType.SELECT);
        WeaFormItem qysServerItem = new WeaFormItem(WeaFormItemType.SELECT);
        WeaFormItem dataVerifyOperationItem = secondVerifySetUtil.getVerfiyOperationItem(user);
        dataVerifyOperationItem.setRequired(true);
        dataVerifyOperationItem.setMultiple(true);

        // These options come from the remote calls at the top and are empty if those calls failed.
        dataInteractModeItem.setOptions(dataInteractModeOptions);
        dataProtectForm.getItems().put("dataInteractMode", dataInteractModeItem);
        qysServerItem.setOptions(qysServerOptions);
        dataProtectForm.getItems().put("qysServer", qysServerItem);
        dataProtectForm.getItems().put("dataVerifyOperationList", dataVerifyOperationItem);

        dataProtectForm.getData().put("enableDataProtect", BoolTransUtil.toBool(wfpApplySecondVerifySet.getEnableDataProtect()));
        dataProtectForm.getData().put("dataInteractMode", DataTransUtil.null2String(wfpApplySecondVerifySet.getDataInteractMode()));
        dataProtectForm.getData().put("qysServer", DataTransUtil.null2String(wfpApplySecondVerifySet.getQysServer()));

        // Same comma splitting as the handle operations: a null or empty stored value gives an
        // empty list.
        List<String> dataVerifyOptionList = new ArrayList<>();
        if (null != wfpApplySecondVerifySet.getDataVerifyOperation() && !"".equals(wfpApplySecondVerifySet.getDataVerifyOperation())) {
            dataVerifyOptionList = Arrays.asList(wfpApplySecondVerifySet.getDataVerifyOperation().split(","));
        }
        dataProtectForm.getData().put("dataVerifyOperationList", dataVerifyOptionList);
        // Row ids 1, 3, 4 and dataVerifyOpertionLayout only label the rows; display order is the
        // order of the add calls below.
        WeaFormLayout enableDataProtectLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName( 122015L, "启用数据保护"), new String[]{"enableDataProtect"});
        WeaFormLayout dataInteractModeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName( 122012L, "数据保护方式"), new String[]{"dataInteractMode"});
        WeaFormLayout qysServerLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName( 122014L, "指定契约锁服务"), new String[]{"qysServer"});
        WeaFormLayout dataVerifyOpertionLayout = new WeaFormLayout("dataVerifyOpertionLayout", SystemEnv.getHtmlLabelName( 122011L, "验证操作"), new String[]{"dataVerifyOperationList"});

        enableDataProtectLayout.setLabelSpan(LABELSPAN);
        dataInteractModeLayout.setLabelSpan(LABELSPAN);
        qysServerLayout.setLabelSpan(LABELSPAN);
        dataVerifyOpertionLayout.setLabelSpan(LABELSPAN);

        dataProtectForm.getLayout().add(Arrays.asList(enableDataProtectLayout));
        dataProtectForm.getLayout().add(Arrays.asList(dataInteractModeLayout));
        dataProtectForm.getLayout().add(Arrays.asList(qysServerLayout));
        dataProtectForm.getLayout().add(Arrays.asList(dataVerifyOpertionLayout));
        // Filtered with the APPLY_DATAPROTECTSET card, separate from the two verification cards.
        formMap.put("dataProtectForm", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_DATAPROTECTSET, dataProtectForm));

        // The map holds all three keys; failed option lookups show up as empty or unchanged
        // selects, not as an error.
        return formMap;
    }


}
