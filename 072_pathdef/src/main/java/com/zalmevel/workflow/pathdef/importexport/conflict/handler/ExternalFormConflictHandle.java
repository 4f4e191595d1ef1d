/*
 * Produces conflict records for the url_params setting of an external form by comparing the
 * package record with the record currently in the target. Insert, delete and update contexts all
 * funnel into one builder, which receives whichever of the two records exists. Only configs whose
 * function type contains external_form_form_base_displayset_urlparams are examined; others yield
 * an empty list. url_params is read as a JSON object keyed by parameter name, and each parameter
 * becomes one record saying whether it is added, changed or removed.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict.handler;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbEiConflictConfig;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbInstallConflictRecord;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusDeleteConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusInsertConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusUpdateConflictContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

//流程模块-表单-基本设置-cus-表单外拉参数-init->external_form_form_base_displayset_urlparams
@Component
public class ExternalFormConflictHandle{

    private static final Logger logger = LoggerFactory.getLogger(ExternalFormConflictHandle.class);

    /**
     * Insert has only the package side, so the target arguments are null and every parameter comes
     * out as an insert.
     */
    public List<EbInstallConflictRecord> insertAnalysis(EbEiCusInsertConflictContext insertConflictContext){
        EbEiConflictConfig config = insertConflictContext.getConfig();
        Map<String, List<Map<String,Object>>> pkgDataMap = insertConflictContext.getDataMap();
        Map<String,Object> pkgRecord = insertConflictContext.getInsertRecord();
        return this.buildConflictRecord(config,pkgDataMap,pkgRecord,null,null);
    }

    /**
     * Delete has only the current target record, so every parameter in it comes out as a delete.
     */
    public List<EbInstallConflictRecord> deleteAnalysis(EbEiCusDeleteConflictContext deleteConflictContext){
        EbEiConflictConfig config = deleteConflictContext.getConfig();
        Map<String,Object> currRecord = deleteConflictContext.getDeleteRecord();
        Map<String, List<Map<String,Object>>> targetDataMap = deleteConflictContext.getTargetDataMap();
        return this.buildConflictRecord(config,null,null,targetDataMap,currRecord);
    }

    /**
     * Update passes both records, which yields a mix of insert, update and delete entries, one per
     * parameter.
     */
    public List<EbInstallConflictRecord> updateAnalysis(EbEiCusUpdateConflictContext updateConflictContext){
        EbEiConflictConfig config = updateConflictContext.getConfig();
        Map<String,Object> pkgRecord = updateConflictContext.getPkgRecord();
        Map<String,Object> currRecord = updateConflictContext.getCurrRecord();
        Map<String, List<Map<String,Object>>> pkgDataMap = updateConflictContext.getDataMap();
        Map<String, List<Map<String,Object>>> targetDataMap = updateConflictContext.getTargetDataMap();
        return this.buildConflictRecord(config,pkgDataMap,pkgRecord,targetDataMap,currRecord);
    }

    /**
     * A null record gives a null string, which is treated the same as empty url_params. Any
     * exception is logged, and the list collected so far is returned.
     */
    private List<EbInstallConflictRecord> buildConflictRecord(EbEiConflictConfig config, Map<String, List<Map<String,Object>>> pkgDataMap, Map<String,Object> pkgRecord,
                                                              Map<String, List<Map<String,Object>>> targetDataMap, Map<String,Object> currRecord){
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            if(config.getFunType().contains("external_form_form_base_displayset_urlparams")) {
                String sourceStr = Objects.nonNull(pkgRecord) ? DataTransUtil.null2String(pkgRecord.get("url_params")) : null;
                String targetStr = Objects.nonNull(currRecord) ? DataTransUtil.null2String(currRecord.get("url_params")) : null;
                res.addAll(this.buildConflictRecord(sourceStr,targetStr));
            }
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        return res;
    }

    /**
     * Each parameter value is an object with value, type and order. show is the type label, a
     * space, then the value. Worked example: source keys a and b with target keys b and c give a
     * as insert, b as update with both shows, then c as delete with a null source. A key present
     * on both sides is reported as an update even when the two shows are identical.
     */
    private List<EbInstallConflictRecord> buildConflictRecord(String source, String target){
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            Map<String,Map<String,String>> sourceMap = new HashMap<>();
            // Holds source keys in the order the parsed object's key set yields them, so
            // source-driven records come out in that order; target-only records follow after.
            List<String> keyList = new ArrayList<>();
            Map<String,Map<String,String>> targetMap = new HashMap<>();
            if(StringUtils.isNotEmpty(source)){
                JSONObject sourceJsonObj = JSONObject.parseObject(source);
                for(String key : sourceJsonObj.keySet()){
                    JSONObject item = sourceJsonObj.getJSONObject(key);
                    String value = item.getString("value");
                    // Only the exact string "1" selects the dynamic-value label; a missing or
                    // other type gets the fixed-value label.
                    String type = "1".equals(item.getString("type")) ? SystemEnv.getHtmlLabelName(212996L,"动态值") : SystemEnv.getHtmlLabelName(63574L,"固定值");
                    String order = item.getString("order");
                    String show = type + " " + value;
                    Map<String,String> mapItem = new HashMap<>();
                    mapItem.put("key",key);
                    mapItem.put("show",show);
                    mapItem.put("order",order);
                    sourceMap.put(key,mapItem);
                    keyList.add(key);
                }
            }
            if(StringUtils.isNotEmpty(target)){
                JSONObject targetJsonObj = JSONObject.parseObject(target);
                for(String key : targetJsonObj.keySet()){
                    JSONObject item = targetJsonObj.getJSONObject(key);
                    String value = item.getString("value");
                    String type = "1".equals(item.getString("type")) ? SystemEnv.getHtmlLabelName(212996L,"动态值") : SystemEnv.getHtmlLabelName(63574L,"固定值");
                    String order = item.getString("order");
                    String show = type + " " + value;
                    Map<String,String> mapItem = new HashMap<>();
                    mapItem.put("key",key);
                    mapItem.put("show",show);
                    mapItem.put("order",order);
                    targetMap.put(key,mapItem);
                }
            }
            // A source item always exists here, because keyList and sourceMap are filled together.
            for(String key : keyList){
                Map<String,String> sourceItem = sourceMap.get(key);
                Map<String,String> targetItem = targetMap.get(key);
                EbInstallConflictRecord record = new EbInstallConflictRecord();
                record.setFunName(SystemEnv.getHtmlLabelName(212995L, "参数名称")+"("+key+")");
                String sourceShow = sourceItem.get("show");
                String sourceOrder = sourceItem.get("order");
                String targetShow = Objects.nonNull(targetItem) ? targetItem.get("show") : null;
                record.setConflictSource(sourceShow);
                record.setConflictTarget(targetShow);
                // For insert and update records, the show order comes from the package side.
                record.setShowOrder(sourceOrder);
                // targetShow is null only when the key is absent from the target, because string
                // concatenation never yields null.
                if(Objects.nonNull(targetShow)){
                    record.setConflictType("update");
                }else{
                    record.setConflictType("insert");
                }
                res.add(record);
                // Removing matched keys leaves targetMap holding only the parameters that exist in
                // the target alone, which the loop below reports as deletes.
                if(Objects.nonNull(targetItem)) {
                    targetMap.remove(key);
                }
            }
            // These delete records follow HashMap iteration order, not the target's JSON order;
            // showOrder carries the target's order value for sorting.
            Iterator<Map.Entry<String,Map<String,String>>> iterator = targetMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,Map<String,String>> entry = iterator.next();
                String key = entry.getKey();
                Map<String,String> targetItem = entry.getValue();
                EbInstallConflictRecord record = new EbInstallConflictRecord();
                record.setFunName(SystemEnv.getHtmlLabelName(212995L, "参数名称")+"("+key+")");
                String targetShow = targetItem.get("show");
                String targetOrder = targetItem.get("order");
                record.setConflictSource(null);
                record.setConflictTarget(targetShow);
                record.setShowOrder(targetOrder);
                record.setConflictType("delete");
                res.add(record);
            }
        }catch (Exception e){
            // An exception, such as url_params that is not valid JSON, ends processing; the
            // records built so far are still returned.
            logger.error(e.getMessage(),e);
        }
        return res;
    }

}
