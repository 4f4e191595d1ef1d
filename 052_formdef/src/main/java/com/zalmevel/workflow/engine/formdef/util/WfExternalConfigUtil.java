/*
 * Works out the WorkflowFunConfig for a workflow or a related form. The public overloads build a
 * FormManagerBaseCondition, and the central method decides in order: no-form config, WEA form
 * default, cached value per relate type, or a call to WfExternalConfigRest. Results are cached in
 * a static synchronized map keyed only by relate type, so all workflows of one type share an
 * entry. The map is written only after a successful remote call. Failed calls yield a default
 * config instead.
 */
package com.zalmevel.workflow.engine.formdef.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.formdef.FunctionDefaultHideConfig;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfExternalConfigRest;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfExternalConfigUtil {

    private static final Logger log = LoggerFactory.getLogger(WfExternalConfigUtil.class);

    /**
     * Static, so it is shared by every instance; getConfigMap exposes the live map itself, not a
     * copy.
     */
    private static Map<WfpRelateFormType, WorkflowFunConfig> configMap = Collections.synchronizedMap(new HashMap<>());

    @Resource(name = "formRelateUtil")
    private FormRelateUtil formRelateUtil;

    @RpcReference(group = "workflow_engine")
    WfExternalConfigRest wfExternalConfigRest;


    /**
     * With no related form, the condition keeps relateFormId -1 and a null type, so noForm is set
     * and the no-form config is returned.
     */
    public WorkflowFunConfig getWorkflowFunConfigs(long workflowId, WeaUser user) {
        WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
        long relateFormId = -1;
        WfpRelateFormType relateType = null;
        if(null==firstRelateForm){
            log.warn("workflow not associated with form. Please verify data correctness. workflowid:"+workflowId+",tenantKey:"+user.getTenantKey());
        }else{
            relateType = firstRelateForm.getRelateType();
            relateFormId = firstRelateForm.getId();
        }
        FormManagerBaseCondition condition = new FormManagerBaseCondition(relateType);
        condition.setRelateFormId(relateFormId);
        condition.setWorkflowId(workflowId);
        condition.setNoForm(relateType == null);
        return getWorkflowFunConfigs(condition, user);
    }


    /**
     * Only the form id and type are set here; a null type is resolved later by
     * calculateRelateType.
     */
    public WorkflowFunConfig getWorkflowFunConfigs(long relateFormId, WfpRelateFormType relateType, WeaUser user) {
        FormManagerBaseCondition condition = new FormManagerBaseCondition(relateType);
        condition.setRelateFormId(relateFormId);
        return getWorkflowFunConfigs(condition, user);
    }


    public WorkflowFunConfig getWorkflowFunConfigs(FormManagerBaseCondition condition, WeaUser user) {
        if (condition.isNoForm()) {//注意：需要准确标记是否无表单流程
            return getNoFormConfig(condition.getWorkflowId());
        }
        // The type is derived from the code returned by calculateRelateType; when no form is found
        // that code is null and the next check falls back to the no-form config.
        if (null == condition.getRelateType()) {
            String code = calculateRelateType(condition, user);
            condition.setRelateType(WfpRelateFormType.getRelateType(code));
        }
        //未获取到relateFormType
        if (condition.getRelateType() == null) {
            return getNoFormConfig(condition.getWorkflowId());
        }

        WfpRelateFormType relateFormType = condition.getRelateType();
        // WEA forms get a built-in default and never reach the cache or the remote call.
        if (relateFormType == WfpRelateFormType.WEA_FORM) {
            return WorkflowFunConfig.getWeaFormDefaultConfig();
        }
        WorkflowFunConfig workflowFunConfigs = null;
        if (relateFormType != null) {
            workflowFunConfigs = configMap.get(relateFormType);
        }
        // A cached entry is reused for every type except WEA_MEETING, which always goes to the
        // remote call and, on success, overwrites its cache entry.
        if (workflowFunConfigs != null&&relateFormType!=WfpRelateFormType.WEA_MEETING) {
            return workflowFunConfigs;
        }

        boolean catchException = false;
        try {
            // The downgrade type on WeaverSentinelContext is set to false right before the remote
            // call.
            WeaverSentinelContext.setDowngradeType(false);
            workflowFunConfigs = wfExternalConfigRest.getWorkflowFunConfigs(condition, user.getUserId());
        } catch (RpcException e) {//调用失败返回默认值，不写缓存
            // Only no-provider and network RPC errors are logged; any other RpcException is turned
            // into a default without a log line.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                log.error("WfExternalConfigUtil getWorkflowFunConfigs rpc error", e);
            }
            catchException = true;
            // The default is built on whatever value the variable currently holds.
            workflowFunConfigs = setWfConfigDefaultWhenExcetption(workflowFunConfigs, condition.getRelateType());
        }  catch (Exception e) {//出现dubbo以外的异常也返回默认，并且不写缓存
            catchException = true;
            workflowFunConfigs = setWfConfigDefaultWhenExcetption(workflowFunConfigs, condition.getRelateType());
            log.error("WfExternalConfigUtil getWorkflowFunConfigs error", e);
        }
        if (relateFormType != null && catchException == false) {
            configMap.put(relateFormType, workflowFunConfigs);
        }
        return workflowFunConfigs;
    }

    /**
     * A null input is replaced by a new config. WEA_FORM gets the WEA form card path config; any
     * other type gets getModuleCardConfig(null).
     */
    private WorkflowFunConfig setWfConfigDefaultWhenExcetption(WorkflowFunConfig workflowFunConfigs, WfpRelateFormType relateFormType) {
        if (null == workflowFunConfigs) {
            workflowFunConfigs = new WorkflowFunConfig();
        }
        if (relateFormType == WfpRelateFormType.WEA_FORM) {
            workflowFunConfigs.setModuleCardPathConfig(ModuleCardPathConfig.getWeaFormConfig());
        } else {
            workflowFunConfigs.setModuleCardPathConfig(ModuleCardPathConfig.getModuleCardConfig(null));
        }
        return workflowFunConfigs;
    }

    /**
     * Starts from the default function config as filtered by managerModuleCardDefaultFilter. Only
     * workflows that pass the form-range check are then adjusted.
     */
    private WorkflowFunConfig getNoFormConfig(Long workflowId) {

        FunctionDefaultHideConfig instance = FunctionDefaultHideConfig.getInstance();
        WorkflowFunConfig moduleCardConfig = instance.managerModuleCardDefaultFilter(instance.getDefaultFunConfig());

        if(formRelateUtil.isChooseFormRangeByWfId(DataTransUtil.getLongValue(workflowId))){
            // form-range workflows keep the form log menu visible
            List<WfpMenuType> hideMenus = moduleCardConfig.getHideMenus();
            if(hideMenus!=null){
                Iterator<WfpMenuType> iterator = hideMenus.iterator();
                // iterator.remove drops every FORM_LOG entry without a
                // ConcurrentModificationException, which removing from the list inside a for-each
                // would raise.
                while (iterator.hasNext()){
                    WfpMenuType element = iterator.next();
                    if(element == WfpMenuType.FORM_LOG){
                        iterator.remove();
                    }
                }
            }
            Map<FormCardEnum, String[]> cardItems = moduleCardConfig.getCardItems();
            if(cardItems!=null){
                // An empty item array replaces whatever FUNSET_BASEEXT held in the card items map.
                cardItems.put(FormCardEnum.FUNSET_BASEEXT,new String[]{});
            }
        }
        return moduleCardConfig;
    }

    /**
     * The type is resolved in this order: an explicit type, then the workflow's first related
     * form, then the form found by relateFormId. A lookup that finds no form logs a warning and
     * returns null. If none of the three is set, it throws IllegalStateException with the
     * condition and user as JSON.
     */
    private String calculateRelateType(FormManagerBaseCondition condition, WeaUser user) {

        if (condition.getRelateType() != null) {
            return condition.getRelateType().getCode();
        }

        Long workflowId = condition.getWorkflowId();

        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);

        if (workflowId != null) {

            WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(workflowId, user);
            if (relateForm == null) {
                log.warn("this workflowId has no relationship with form , workflowId:" + workflowId + ", tk:" + (user == null ? "" : user.getTenantKey()));
                return null;
            }
            return relateForm.getRelateType().getCode();
        }
        Long relateFormId = condition.getRelateFormId();

        if (relateFormId != null) {

            WfpRelateFormEntity relateForm = formRelateService.getRelateForm(relateFormId, user);
            if (relateForm == null) {
                log.warn("this relateFormId has no data match, condition:" + relateFormId + ", user:" + ", tk:" + (user == null ? "" : user.getTenantKey()));
                return null;
            }
            return relateForm.getRelateType().getCode();
        }
        throw new IllegalStateException("one of relateType, relateFormId, workflowId must be pass, condition:"  + JSON.toJSONString(condition)  + ", user:" + JSON.toJSONString(user));
    }

    public static Map<WfpRelateFormType, WorkflowFunConfig> getConfigMap() {
        return configMap;
    }
}
