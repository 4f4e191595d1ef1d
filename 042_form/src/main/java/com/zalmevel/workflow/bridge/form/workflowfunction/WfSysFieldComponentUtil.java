/*
 * Copies the signature-opinion display settings of one print-template layout onto a new template
 * through the path-definition service chosen by module. The source workflow id comes from the
 * caller's map, or is looked up from the old template on save-as. The old-to-new template id pair
 * is sent as the only layout mapping.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfSysFieldComponentUtil {

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;


    /**
     * 复制模板的布局签字意见显示设置
     *
     * @param isSaveAs
     * @param module
     * @param oldTemplateId
     * @param printTemplateId
     * @param customParam
     * @param user
     */
    public void copyLayoutSignShowSet(boolean isSaveAs, ModuleSource module, Long oldTemplateId, Long printTemplateId, Map<String, Object> customParam, WeaUser user) {
        WfComponentCopyDto copyDto = new WfComponentCopyDto();
        if (isSaveAs) {
            //获取oldWorkflowId
            customParam = new HashMap<>();
            long templateWorkflowId = -1L;
            WfpPrintTemplate getWorkflowInfoDto = new WfpPrintTemplate();
            getWorkflowInfoDto.setTemplateId(oldTemplateId);
            getWorkflowInfoDto.setTenantKey(user.getTenantKey());
            getWorkflowInfoDto.setDeleteType(0);
            List<WfpPrintTemplate> printTemplateDtos = bridgeFormServiceFactory.getPathDefInstance(module).getTemplateRelateList(getWorkflowInfoDto, user);
            if (printTemplateDtos != null && !printTemplateDtos.isEmpty()) {
                templateWorkflowId = printTemplateDtos.get(0).getWorkflowId();
            }
            customParam.put("oldWorkflowId", templateWorkflowId);
        }
        // Without save-as, the caller's customParam must be non-null, since it is read here
        // directly.
        long oldWorkflowId = DataTransUtil.getLongValue(customParam.get("oldWorkflowId"));
        Map<String, String> multipleIds = new HashMap<>();
        // Both ids are keyed as strings, with the old template id mapping to the new one.
        multipleIds.put(DataTransUtil.null2String(oldTemplateId), DataTransUtil.null2String(printTemplateId));
        copyDto.setCustomParam(customParam);
        copyDto.setWorkflowId(oldWorkflowId);
        copyDto.setLayoutId(oldTemplateId);
        copyDto.setReplaceIds(new HashMap<>());
        copyDto.setLayoutMultipleIds(multipleIds);
        copyDto.setOptionIds(new HashMap<>());
        bridgeFormServiceFactory.getPathDefInstance(module).copyLayoutSignShowSet(copyDto, user);
    }
}
