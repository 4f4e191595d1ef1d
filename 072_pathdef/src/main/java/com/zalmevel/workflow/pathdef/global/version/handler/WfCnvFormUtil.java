/*
 * Puts the print-template copy mappings into customParam while a workflow is converted or copied.
 * copyLayoutIdMap is passed through from the entity's otherParams if it is present. If otherParams
 * already holds both printTemplateIdMap and copyPrintLayoutIds, those values are reused. Otherwise
 * the remote print service is asked for the old workflow's template save-as config, but only when
 * the tenant has the "prints" module. The fetched values are written both to customParam and back
 * into the entity's otherParams, so later steps on the same entity can reuse them.
 */
package com.zalmevel.workflow.pathdef.global.version.handler;

import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.api.bean.CopyTemplateConfig;
import com.zalmevel.print.api.remote.RemotePrtTemplateService;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfCnvFormUtil {

    private static Logger log = LoggerFactory.getLogger(WfCnvFormUtil.class);

    /**
     * Remote print template service, reached over RPC in group "print".
     */
    @RpcReference(group = "print")
    private RemotePrtTemplateService remotePrtTemplateService;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    public void getPrintTemplateSaveAsIdMap(WfCnvBaseParamsEntity baseParamsEntity, Map<String, Object> customParam, WeaUser user) {
        Map<String, Object> otherParams = baseParamsEntity.getOtherParams();
        // copyLayoutIdMap is handled apart from the print-template keys and is copied whenever
        // present.
        if(otherParams != null && otherParams.containsKey("copyLayoutIdMap")) {
            customParam.put("copyLayoutIdMap", otherParams.get("copyLayoutIdMap"));
        }

        // Both keys must be present to skip the remote lookup; with only one of them, the lookup
        // runs again and overwrites it.
        if(otherParams != null && otherParams.containsKey("printTemplateIdMap") && otherParams.containsKey("copyPrintLayoutIds")) {
            Map<String, String> printTemplateIdMap = (Map<String, String>) otherParams.get("printTemplateIdMap");
            customParam.put("printTemplateIdMap", printTemplateIdMap);
            List<String> printLayoutIds = (List<String>) otherParams.get("copyPrintLayoutIds");
            customParam.put("copyPrintLayoutIds", printLayoutIds);
        } else {
            // Empty defaults, so a lookup that is skipped or fails still yields an empty map
            // rather than nothing.
            Map<String, String> templateSaveAsIdMap = new HashMap<>();
            List<String> printLayoutIds = new ArrayList<>();
            try {
                // If the tenant lacks the "prints" module, no remote call is made and the empty
                // defaults are stored.
                if (modulePurchasedUtil.isPurchasedByModule("prints",user.getTenantKey())) {
                	WeaverSentinelContext.setDowngradeType(false);
                    // The query is keyed by the old workflow id and the form module source, with
                    // the user converted to an employee.
                    CopyTemplateConfig templateSaveAsConfig = remotePrtTemplateService.findTemplateSaveAsConfig(baseParamsEntity.getOldWorkflowId(), ModuleUtil.getModuleType().getFormModuleSource(), OrgUtil.transWeaUser2Employee(user));
                    // A null config keeps the empty defaults.
                    if (templateSaveAsConfig != null) {
                        // Either getter may return null, which is why the null checks follow.
                        templateSaveAsIdMap = templateSaveAsConfig.getTemplateIdMap();
                        printLayoutIds = templateSaveAsConfig.getFormLayoutMultiIdList();
                    }
                }
            } catch (RpcException e) {
                // Missing-provider and network RPC errors are logged at info, and any other
                // RpcException is logged as an error. In every failure case the defaults are
                // kept.
                if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    log.info("opyPrintTemplate get printTemplateIdMap RpcError", e);
                } else {
                    log.error("copyPrintTemplate get printTemplateIdMap RpcError", e);
                }
            } catch (Exception e) {
                log.error("copyPrintTemplate get printTemplateIdMap error", e);
            }
            // A non-null map is stored even when it is empty, so a failed lookup caches an empty
            // printTemplateIdMap.
            if (templateSaveAsIdMap != null) {
                customParam.put("printTemplateIdMap", templateSaveAsIdMap);

                // otherParams is created when absent and set back on the entity, so the cached
                // value is attached to it.
                otherParams = (otherParams == null) ? new HashMap<>() : otherParams;
                otherParams.put("printTemplateIdMap", templateSaveAsIdMap);
                baseParamsEntity.setOtherParams(otherParams);
            }
            // Layout ids are stored only when non-empty. An empty result leaves copyPrintLayoutIds
            // out of otherParams, so the next call takes the lookup branch again.
            if (printLayoutIds != null && printLayoutIds.size() > 0) {
                customParam.put("copyPrintLayoutIds", printLayoutIds);

                otherParams = (otherParams == null) ? new HashMap<>() : otherParams;
                otherParams.put("copyPrintLayoutIds", printLayoutIds);
                baseParamsEntity.setOtherParams(otherParams);
            }
        }
    }
}
