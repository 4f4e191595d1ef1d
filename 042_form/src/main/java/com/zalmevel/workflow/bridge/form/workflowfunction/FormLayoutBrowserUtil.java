/*
 * Prepares a layout-browser search entity by collecting filter inputs into a map and turning them
 * into custom SQL. The workflow id comes from refId or, failing that, from customParam. Layout ids
 * are taken from the entity or looked up through the path-definition bridge service. Scenes that
 * allow cross-version use also add the ids of every version of the workflow. The same entity
 * instance is changed in place and returned.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.LinkageRangeUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.formdesigner.WfLayoutBrowserEntranceEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormLayoutBrowserUtil {


    @Autowired
    private BridgeFormUtil bridgeFormUtil;

    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    @Autowired
    private LinkageRangeUtil linkageRangeUtil;

    /**
     * 分析customParam的场景值，返回对应的自定义sql语句
     */
    public FormLayoutMultipleSearchEntity getFormLayoutSearchEntity(FormLayoutMultipleSearchEntity entity, boolean isGetLayoutIds, WeaUser user) {
        // Collects the inputs for filterFormLayoutCustomSql under the keys sence, workflowId,
        // layoutIds, layoutBrowserModule and allVersionWfId.
        Map<String, Object> analynizeParamMap = new HashMap<>();
        Long refId = entity.getRefId();
        Map<String, Object> customParam = entity.getCustomParam();
        String sence = "";
        if (customParam != null && customParam.containsKey("sence")) {
            sence = DataTransUtil.null2String(customParam.get("sence"));
            analynizeParamMap.put("sence", sence);
        }
        // Stays -1 when no positive workflow id is found, which later skips the all-version
        // lookup.
        long wfId = -1;
        // A positive refId takes priority; a null, zero or negative refId falls through to the
        // customParam workflowId branch.
        if (refId != null && refId > 0) {
            wfId = refId;
            analynizeParamMap.put("workflowId", refId);
            // Layout ids already on the entity win over a service lookup; either way they are
            // stored as strings.
            if (entity.getRefLayoutIds() != null) {
                analynizeParamMap.put("layoutIds", entity.getRefLayoutIds().stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
            } else if (isGetLayoutIds) {
                // This lookup builds its condition from the WEA_FORM relate type, while the
                // linkage scene below builds it from the workflow id.
                List<Long> layoutIds = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(WfpRelateFormType.WEA_FORM), user).getLayoutIdsByWfId(refId, user);
                analynizeParamMap.put("layoutIds", layoutIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
            }
            if (refId != null) {
                entity.setRefId(null);
            }
        } else if (customParam != null && customParam.containsKey("workflowId")) {
            // Converts the raw customParam value to a long before it is used as the workflow id.
            long workflowId = DataTransUtil.getLongValue(customParam.get("workflowId"));
            wfId = workflowId;
            analynizeParamMap.put("workflowId", workflowId);
            if (isGetLayoutIds) {
                List<Long> layoutIds = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(WfpRelateFormType.WEA_FORM), user).getLayoutIdsByWfId(workflowId, user);
                analynizeParamMap.put("layoutIds", layoutIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
            } else if (WfLayoutBrowserEntranceEnum.LINKAGE_WF_ADVANCE.getSence().equals(sence)) {
                List<Long> layoutIds = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(workflowId), user).getLayoutIdsByWfId(workflowId, user);
                analynizeParamMap.put("layoutIds", layoutIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
            }
            entity.setRefId(null);
        }
        // isGetLayoutIds also selects the module name: workflow when true, ebuildercard otherwise.
        analynizeParamMap.put("layoutBrowserModule", isGetLayoutIds ? ModuleSource.workflow.name() : ModuleSource.ebuildercard.name());
        String customSql;
        // An explicit, non-empty layout id list fixes the result set, so no SQL is generated and
        // the collected map goes unused.
        if (entity.getLayoutIds() != null && entity.getLayoutIds().size() > 0) {
            customSql = null; // 传递版式id值时，默认生成的sql语句无效
        } else {
            if (wfId > 0) {
                // 获取所有版本的流程id
                PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(wfId), user);
                String scene = "";

                // The nested customParam map's scene key is read first, with an unchecked cast.
                // For example, {sence: x, customParam: {scene: ""}} falls back to the outer sence
                // and yields x.
                if (customParam != null && customParam.get("customParam") != null) {
                    Map<String, Object> sceneParams = (Map<String, Object>) customParam.get("customParam");
                    scene = DataTransUtil.null2String(sceneParams.get("scene"));
                }
                if ("".equals(scene) && customParam != null) {
                    scene = DataTransUtil.null2String(customParam.get("sence"));
                }

                // 当前场景是否支持所有流程版本
                if (isAllowCrossVersionScene(scene)) {
                    // The single workflow id is wrapped in a list, and the versions are resolved
                    // within the user's tenant.
                    List<Long> allVersionWfId = pathDefInstance.getAllVersionWfId(new ArrayList<>(Arrays.asList(wfId)), user.getTenantKey());
                    analynizeParamMap.put("allVersionWfId", allVersionWfId);
                }
            }
            customSql = bridgeFormUtil.filterFormLayoutCustomSql(analynizeParamMap);
        }
        entity.setCustomSql(customSql);
        // The reference layout ids are cleared after they have been copied into the filter map.
        entity.setRefLayoutIds(new ArrayList<>());
        return entity;
    }

    /**
     * 获取当前场景是否支持所有流程版本
     */
    private boolean isAllowCrossVersionScene(String scene) {
        // Linkage-advance depends on the linkage range setting. The copy form and copy print
        // layout scenes always allow cross-version use, and every other scene, including an empty
        // one, does not.
        if (WfLayoutBrowserEntranceEnum.LINKAGE_WF_ADVANCE.getSence().equals(scene)) {
            return linkageRangeUtil.isLinkageAllowCrossVersion();
        } else if (WfLayoutBrowserEntranceEnum.COPY_FORM_LAYOUT.getSence().equals(scene)
                || WfLayoutBrowserEntranceEnum.COPY_PRINT_LAYOUT.getSence().equals(scene)) {
            return true;
        }
        return false;
    }
}
