/*
 * Helpers for workflow form layouts. filterFormLayoutCustomSql turns request parameters into a SQL
 * condition on layout rows, and judgeModuleOvCache checks a workflow id against a comma list held
 * in the shared cache. The other methods inspect or rewrite layout component settings in place.
 * resetDraftOpinionConfig writes the workflow id under the same lowercase workflowid key that
 * existBindWorkflowComponent reads for draft opinion components.
 */
package com.zalmevel.workflow.common.bridge.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfFormDesignerCompType;
import com.zalmevel.workflow.common.constant.formdesigner.WfLayoutBrowserEntranceEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BridgeFormUtil {
    private static Logger logger = LoggerFactory.getLogger(BridgeFormUtil.class);
    /**
     * Fixed-size list from Arrays.asList: elements can be replaced, but add or remove throws;
     * being public and static, any change is seen by every caller.
     */
    public static List<String> NodeRequestLogRemoveParams = Arrays.asList( "allowMaxLevel", "allowMinLevel", "currentWorkflowInfo",
            "enableSecurityLevel", "groupOrderType", "isGroup", "mainWorfklowIds", "nodeScopeBrowser", "nodescopeType",
            "notShowEmpty", "selectedWfid", "showorder", "subWorfklowIds", "viewType", "viewTypeOption");
    /**
     * Keys that resetDraftOpinionConfig strips after writing its own keys; none of the keys it
     * writes appear here, so they survive.
     */
    public static List<String> DraftOpinionRemoveParams = Arrays.asList("id",
        "formId",
        "layoutId",
        "agentRecordNode",
        "agentRecordOpGroupid",
        "agentRecordOpGroupidItem",
        "agentRecordOperate",
        "conterSignType",
        "copyClearNode",
        "copyClearOpGroupid",
        "copyClearOpGroupidItem",
        "copyClearOperate",
        "enableCopyClear",
        "enableCountersign",
        "enableGenerateRecord",
        "finishNode",
        "finishOperator",
        "opinionType",
        "typeAfSign",
        "typeBfSignDepart",
        "typeBfSignSubcom",
        "tipInfo",
        "tipType");

    @Autowired
    private BaseCache baseCache;

    /**
     * Comes from the Spring property weaver.workflow.linkageRange.isShowAllLayout and is false
     * when unset; when true, the linkage form manage scene gets no layout restriction.
     */
    @Value("${weaver.workflow.linkageRange.isShowAllLayout:false}")
    private boolean isShowAllLayout;

    public BridgeFormUtil() {
    }


    /**
     * 缓存中存在流程范围时判断流程是否在范围内，否则返回true
     * */
    public boolean judgeModuleOvCache(String cacheKey, long workflowId, String tenantKey) {
        String cacheName = "workflow";
        String index = tenantKey.toUpperCase();
        // Cache lookups use the upper-cased tenant key; a workflow id of zero or below, or no
        // cached entry, means no range applies and the answer is true.
        if (workflowId > 0 && baseCache.containsKey(cacheName, cacheKey, index)) {
            // The cached value is split on commas without trimming: for "12,15", id 15 gives true
            // and 14 gives false.
            List<String> wfIdList = Arrays.asList(DataTransUtil.null2String(baseCache.get(cacheName, cacheKey, index)).split(","));
            return wfIdList.contains(workflowId + "");
        }
        return true;
    }

    /**
     * Builds a WHERE fragment over ref_id, is_default and id, or returns null when no restriction
     * should apply; the first matching rule decides.
     */
    public String filterFormLayoutCustomSql(Map<String, Object> customParam) {
        // A non-empty all-version list wins over every other rule and returns without the
        // layoutIds clause: [12, 15] gives (ref_id is null or is_default = '1' or ref_id in
        // (12,15)).
        if (customParam.get("allVersionWfId") != null) {
            List<Long> allVersionWfId = (List<Long>) customParam.get("allVersionWfId");
            if (allVersionWfId.size() > 0) {
                String allWfId = joinNumericIds(allVersionWfId);
                if (!allWfId.isEmpty()) {
                    return "(ref_id is null or is_default = '1' or ref_id in (" + allWfId + "))";
                }
            }
        }
        String workflowId = "";
        if (customParam != null && customParam.containsKey("workflowId")) {
            workflowId = DataTransUtil.null2String(customParam.get("workflowId")).trim();
            // Values that Long.parseLong rejects are discarded, so a workflowId of "abc" behaves
            // as if absent.
            if (!isNumericId(workflowId)) {
                workflowId = "";
            }
        }
        StringBuilder customSql = new StringBuilder();
        // A non-empty sence takes precedence over workflowId; sences other than the two linkage
        // entrances get only the default-layout condition.
        if (customParam.containsKey("sence")
            && !"".equals(DataTransUtil.null2String(customParam.get("sence")))) {
            if (WfLayoutBrowserEntranceEnum.LINKAGE_FORM_MANAGE.getSence().equals(DataTransUtil.null2String(customParam.get("sence")))) {
                // Returns before layoutIds are appended, so in this scene explicit layout ids
                // never widen the result.
                return isShowAllLayout ? null : "(ref_id is null or is_default = '1')";
            } else if (WfLayoutBrowserEntranceEnum.LINKAGE_WF_ADVANCE.getSence().equals(DataTransUtil.null2String(customParam.get("sence")))) {
                customSql.append("(ref_id is null or is_default = '1'");
                List<Long> allVersionWfId = (List<Long>) customParam.get("allVersionWfId");
                if (allVersionWfId != null && allVersionWfId.size() > 0) {
                    String allWfId = joinNumericIds(allVersionWfId);
                    if (!allWfId.isEmpty()) {
                        customSql.append(" or ref_id in (" + allWfId + ")");
                    }
                }
            } else {
                customSql.append("(ref_id is null or is_default = '1'");
            }
        } else if (!"".equals(workflowId)) {
            // Example: workflowId " 42 " is trimmed to 42, and with layoutIds ["7", "x"] this
            // yields (ref_id is null or is_default = '1' or ref_id = 42 or id in (7)).
            customSql.append("(ref_id is null or is_default = '1' or ref_id = ").append(workflowId);
        } else {
            // ebuildercard模块不限制布局范围
            if (ModuleSource.ebuildercard.name().equals(DataTransUtil.null2String(customParam.get("layoutBrowserModule")))) {
                return null;
            } else {
                customSql.append("(ref_id is null or is_default = '1'");
            }
        }

        // 追加指定的布局id
        List<String> layoutIds = null;
        if (customParam != null && customParam.containsKey("layoutIds")) {
            layoutIds = (List<String>) customParam.get("layoutIds");
        }
        if (layoutIds != null && layoutIds.size() > 0) {
            String strLayoutIds = joinNumericIds(layoutIds);
            if (!strLayoutIds.isEmpty()) {
                customSql.append(" or id in (").append(strLayoutIds).append(")");
            }
        }
        // Closes the parenthesis opened by each branch above, so the OR chain stays grouped when
        // joined with other conditions.
        customSql.append(")");
        return customSql.toString();
    }

    /**
     * Converts each element with null2String, trims it and keeps only parseable longs: ["3", " 8",
     * "x"] gives "3,8", and no valid ids gives an empty string, which callers check before
     * appending.
     */
    private static String joinNumericIds(List<?> ids) {
        return ids.stream().map(DataTransUtil::null2String).map(String::trim)
            .filter(BridgeFormUtil::isNumericId).collect(Collectors.joining(","));
    }

    /**
     * Accepts whatever Long.parseLong accepts, including a sign such as "-3"; empty strings, inner
     * spaces and values beyond the long range return false.
     */
    private static boolean isNumericId(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isShowAllLayout() {
        return isShowAllLayout;
    }

    /**
     * 节点日志组件或摘要组件绑定的流程id  反之-1
     * */
    public long existBindWorkflowComponent(FormLayoutMultiple formLayoutMultiple,
                                           FormLayoutVersion layoutVersion,
                                           SimpleEmployee simpleEmployee) {
        // Scans page layouts of the multiple's terminal type and returns on the first
        // NodeRequestLog or draft opinion component, reading workflowId or lowercase workflowid
        // respectively; a missing key gives -1.
        try {
            TerminalType layoutType = formLayoutMultiple.getTerminalType();
            List<PageLayoutEntity> pageLayouts = layoutVersion.getPageLayouts();
            if (pageLayouts != null && pageLayouts.size() > 0) {
                for (PageLayoutEntity pageLayoutEntity : pageLayouts) {
                    if (pageLayoutEntity.getTerminalType() == layoutType) {
                        List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                        for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities) {
                            if (layoutComponentEntity.getType().equals("NodeRequestLog")) {
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                // 存储的key是workflowId
                                return DataTransUtil.getLongValue(configMap.getOrDefault("workflowId" , -1L)) ;
                            } else if (layoutComponentEntity.getType().equals(WfFormDesignerCompType.FlowPageDraftOpinion.name())) {
                                // 摘要组件返回流程
                                Map<String, Object> configMap = layoutComponentEntity.getConfigMap();
                                // 存储的key是workflowid
                                return DataTransUtil.getLongValue(configMap.getOrDefault("workflowid" , -1L)) ;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while walking the layout, such as a null component list or type, is
            // logged and falls through to -1.
            logger.error(e.getMessage(), e);
        }
        return -1 ;
    }

    /**
     * Normalises a sign-in log component config in place: browser selections and list options
     * become comma strings, groupOrderType becomes an int, and targetId is copied from
     * componentKey.
     */
    public Map<String,Object> handleSignInLayoutConfig(Map<String, Object> configMap){
        if(configMap.get("nodeScopeBrowser") instanceof List){
            configMap.put("nodeScopeBrowser",getBrowerDataIds((List<Map<String, Object>>) configMap.getOrDefault("nodeScopeBrowser" ,new ArrayList<>())));
        }

        String workflowOption = DataTransUtil.null2String(configMap.get("workflowOption"));
        String workflowId = DataTransUtil.null2String(configMap.get("workflowId"));
        // When workflowOption is "0", the selection is replaced by the config's own workflowId
        // string; otherwise [{id:3},{id:9}] becomes "3,9".
        if(configMap.get("selectedWfid") instanceof List){
            configMap.put("selectedWfid", workflowOption.equals("0") ? workflowId : getBrowerDataIds((List<Map<String, Object>>) configMap.getOrDefault("selectedWfid" ,new ArrayList<>())));
        }
        if(configMap.containsKey("viewType") && configMap.get("viewType") instanceof List){
            List<String> viewType = (List<String>) configMap.get("viewType");
            configMap.put("viewType", StringUtils.join(viewType, ","));
        }
        if(configMap.containsKey("groupOrderType")){
            int groupOrderType = DataTransUtil.getIntValue(configMap.getOrDefault("groupOrderType", "0"));
            configMap.put("groupOrderType" , groupOrderType);
        }
        if (configMap.containsKey("viewContents") && configMap.get("viewContents") instanceof List) {
            List<String> viewContents = (List<String>) configMap.get("viewContents");
            configMap.put("viewContents", StringUtils.join(viewContents, ","));
        }
        configMap.put("targetId" , DataTransUtil.null2String(configMap.get("componentKey")));
        return configMap;
    }

    /**
     * Prefixes each id with a comma, then drops the first character: [{id:3},{id:9}] gives ",3,9"
     * and then "3,9"; a null or empty list gives "".
     */
    private String getBrowerDataIds(List<Map<String, Object>> borwserData){
        String id = "";
        if(borwserData != null && borwserData.size() > 0){
            for (Map<String, Object> item : borwserData) {
                id += "," + DataTransUtil.null2String(item.get("id")) ;
            }
            return id.substring(1) ;
        }
        return id ;
    }


    /**
     * Writes the field id under fieldId, widgetId and valueKey and the workflow id under
     * workflowid, all as strings, then removes the listed keys; on failure the partly changed map
     * is still returned.
     */
    public Map<String, Object> resetDraftOpinionConfig(Map<String, Object> configMap, long workflowId, long fieldId ) {
        try {
            configMap.put("fieldId", fieldId +"");
            configMap.put("widgetId", fieldId +"");
            configMap.put("valueKey", fieldId +"");
            configMap.put("workflowid", workflowId +"");
            for (String key : DraftOpinionRemoveParams) {
                configMap.remove(key);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
        return configMap;
    }

    /**
     * Deletes in place each InternalTitle component whose JSON config has an associatedId in the
     * given list, removing through the iterator so the loop does not fail; the component list must
     * support removal.
     */
    public void removeFieldLabelAssociatedWfComp (List<LayoutComponentEntity> layoutComponentEntities, List<String> fieldLabelAssociatedIds) {
        // 没有字段标签关联流程组件 不进行该操作
        if( null == fieldLabelAssociatedIds || fieldLabelAssociatedIds.size() == 0 ){
            return;
        }
        Iterator<LayoutComponentEntity> fieldLabelIterator = layoutComponentEntities.iterator();
        while(fieldLabelIterator.hasNext()) {
            LayoutComponentEntity layoutComponentEntity = fieldLabelIterator.next();
            if (layoutComponentEntity.getType().equals("InternalTitle")) {
                // associatedId is compared as a string, so ids must match the list's text exactly.
                Map<String, Object> configMap = (Map<String, Object>) JSONObject.parseObject(DataTransUtil.null2String(layoutComponentEntity.getConfig()), Map.class);
                if (fieldLabelAssociatedIds.contains(DataTransUtil.null2String(configMap.get("associatedId")))) {
                    fieldLabelIterator.remove();
                }
            }
        }
    }

}
