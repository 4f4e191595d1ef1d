/*
 * Special handler for conformance_set data: handler returns the request's rows unchanged. A
 * private routine scans text for $_..._$ markers and strips a field, variable, function or esb
 * prefix (or their Label or Name forms) to get a numeric ID. It looks that ID up in the field map,
 * or in the second map for function markers, and swaps the old ID text for the new one.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * conformance_set数据处理类
 */
public class WfCnvConformanceSetHandlerImpl implements WfCnvSpecialHandler {
    final static Logger logger = LoggerFactory.getLogger(WfCnvConformanceSetHandlerImpl.class);
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // Returns the request's own list as is; no ID mapping is applied to these rows here.
        return requestParams.getTableDatas();
    }
    // 根据配置信息替换掉主字段
    private String repalceData(String tips, Map<Long,Long> contextIdMapping, Map<Long,Long> conditionMapping){
        String result = tips;
        // Null text, or text without "$_", is returned as given and the pattern is never compiled.
        if(result != null && result.indexOf("$_") != -1){
            // Matches "$_", an optional "~", letters or digits, an optional hyphen, more letters
            // or digits, an optional "~" and then "_$". For example, "$_field45_$" or
            // "$_fieldLabel45_$".
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
            try{
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(result);
                // The matcher keeps scanning the text as it was before any swap, while result
                // collects each replacement in turn.
                while(matcher.find()){
                    // 原标识
                    String params = matcher.group();
                    params = params.replace("$_", "").replace("_$", "");
                    // 判断是否是 配置名称/标签
                    boolean label = params.indexOf("Label") != -1 || params.indexOf("Name") != -1;
                    String oldConextId = "";
                    String newConextId = "";
                    if(label){
                        // Tested before the prefixes are stripped, because after stripping,
                        // "functionName45" and "fieldLabel45" both become "45".
                        boolean isFunction = params.indexOf("functionName") != -1;
                        params = params.replace("fieldLabel","").replace("variableName","").replace("functionName","").replace("esbName","");
                        long contextId = DataTransUtil.getLongValue(params);
                        oldConextId = DataTransUtil.null2String(contextId);
                        // An ID of 0 or less is skipped, so newConextId stays empty and nothing is
                        // replaced.
                        if(contextId > 0){
                            if(isFunction){  // 自定义计算函数
                               // A null conditionMapping yields an empty string, which means no
                               // replacement for function markers.
                               newConextId = DataTransUtil.null2String(conditionMapping == null?"":conditionMapping.get(contextId));
                            }else{  // 字段
                                // contextIdMapping has no null check. A null map throws, the catch
                                // below logs it, and the swaps already made are kept.
                                newConextId = DataTransUtil.null2String(contextIdMapping.get(contextId));
                            }
                        }
                    }else{
                        boolean isFunction = params.indexOf("function") != -1;
                        // Example: "function12" sets isFunction and becomes "12", so the ID is
                        // looked up in conditionMapping.
                        params = params.replace("field","").replace("variable","").replace("function","").replace("esb","");
                        long contextId = DataTransUtil.getLongValue(params);
                        oldConextId = DataTransUtil.null2String(contextId);
                        if(contextId > 0){
                            if(isFunction){  // 自定义计算函数
                                newConextId = DataTransUtil.null2String(conditionMapping == null?"":conditionMapping.get(contextId));
                            }else{  // 字段
                                newConextId = DataTransUtil.null2String(contextIdMapping.get(contextId));
                            }
                        }
                    }
                    // An empty value means the ID was unmapped or skipped. String.replace then
                    // swaps every occurrence of the old ID text in the whole result, so
                    // "$_field45_$" becomes "$_field900_$" when 45 maps to 900.
                    if(!"".equals(newConextId)){
                        result = result.replace(oldConextId,newConextId);
                    }
                }
            }catch(Exception e){
                // Any failure stops the scan, and the text with the swaps made so far is returned.
                logger.error("err",e);
            }
        }
        return result;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
