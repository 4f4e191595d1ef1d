/*
 * Rewrites placeholder tokens inside configuration strings. One path swaps #id# tokens for escaped
 * labels. The other two walk regex matches whose first group is a numeric id and swap that id for
 * one of two things: a context id newly registered through the context service, or the field key
 * of an existing context. Ids of zero or below, and contexts that cannot be found, leave the
 * matched text as it was.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ContextAndFieldUtil {

    public String replaceCustomConfig (String jsonObject, List<Map<String,Object>> lstCustom) {
        // A one-slot array lets the lambda reassign the working string; entries apply in list
        // order, each on the result of the previous one.
        String[] submitName = {jsonObject};
        lstCustom.stream().forEach(context->{
            // String concatenation turns a null id or value into the text null, so only a value
            // whose text is empty is skipped; the id goes into the pattern unescaped and is read
            // as regex.
            String code = context.get("id")+"";
            String label = context.get("value")+"";
            if (StringUtils.isNotEmpty(label)) {
                // quoteReplacement escapes backslashes and dollars so the label lands literally.
                // Example: label A#B becomes A # B, so #7# turns into #A # B#.
                label = preParseSpecialChar(Matcher.quoteReplacement(label));
                submitName[0] = submitName[0].replaceAll("#"+code+"#","#"+label+"#");
            }
        });
        return submitName[0];
    }

    /**
     * Applies four regex replacements that never overlap, so the HashMap's unspecified order does
     * not change the result. Each & and # gains a space on both sides, and each parenthesis gets a
     * leading backslash: f(x) gives f\(x\), which prints as f(x) again when used as a replaceAll
     * replacement.
     */
    public String preParseSpecialChar(String sourceChar) {
        Map<String, String> specialChar = new HashMap<>();
        specialChar.put("&"," & ");
        specialChar.put("#"," # ");
        specialChar.put("\\(","\\\\(");
        specialChar.put("\\)","\\\\)");
        for(String key : specialChar.keySet()){
            sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
        }
        return sourceChar;
    }

    public String formatContextStrs(Long workflowId,Long formId,String oldString, String strRegex, WeaUser user) {
        // Same as the six-argument form, with a null usage scene.
        return formatContextStrs(workflowId,formId,oldString, strRegex, user,null);
    }
    /**
     *
     * 功能: 处理上下文信息，保存到wfp_contextfield表中，并且通过替换原来的变量重新返回字符串
     * @param oldString 需要处理的原变量字符串 如 <量$-1$>小数位数:<量$93999254295527$> 这里的-1和93999254295527都会处理
     * @param strRegex 为正则表达式 这里是(<量\\$([-]?\\d+)\\$>) 第一个/是转义字符
     * @return java.lang.String 返回值当中会把需要处理的数字替换掉，这样处理过的字符串就不会再判断
     */
    public String formatContextStrs(Long workflowId,Long releateFormId,String oldString, String strRegex, WeaUser user,ContextUsageScene usageScene) {
        StringBuffer result = new StringBuffer();
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(oldString);
        // Group 1 must hold a signed integer, because Long.valueOf throws on anything else,
        // including a group that took no part in the match.
        while (replaceMatcher.find()) {
            //获取需要处理的flagId字符串，并且判断是否有符合要求的变量名称
            String group = replaceMatcher.group(1);
            if(!"".equals(group)) {
                //flagId 大于0 并且不等于空的情况下，调用addContextField重新生成contextId，同时通过这个contextId重新生成新的字符串
                Long fieldId = Long.valueOf(group);
                // Non-positive ids such as -1 get no appendReplacement, so the next append or
                // appendTail copies the match unchanged. Every positive match registers a new
                // context, even when an id repeats.
                if(fieldId > 0){
                    long newContextId = ServiceUtil.getService(ContextServiceImpl.class).addContextField(workflowId,releateFormId,usageScene,String.valueOf(fieldId),user);
                    String _old = replaceMatcher.group();
                    // Example: <量$93999254295527$> with new context id 555 becomes <量$555$>.
                    String _new = _old.replace(String.valueOf(fieldId), String.valueOf(newContextId));
                    if(_new.indexOf("$")>-1){
                        // appendReplacement reads $ as a group reference, so each $ becomes \$ to
                        // be output literally.
                        _new = _new.replaceAll("\\$", "\\\\\\$");
                    }
                    replaceMatcher.appendReplacement(result, _new);
                }
            }
        }
        // Copies the text after the last replaced match, including any matches that were skipped.
        replaceMatcher.appendTail(result);
        return result.toString();
    }

    /**
     *
     * 功能: 处理字符串当中的上下文id，替换成表单字段FIELDxxx
     * @param oldString 需要处理的原变量字符串 如 <量$-1$>小数位数:<量$93999254295527$> 这里的-1不处理，93999254295527会被处理，其他字段保持不变
     * @param strRegex 为正则表达式 这里是(<量\\$([-]?\\d+)\\$>) 第一个/是转义字符
     * @return java.lang.String 返回值当中会把需要处理的数字替换掉，这样处理过的字符串就不会再判断
     */
    public String formatFieldIdStrs(String oldString, String strRegex, WeaUser user) {
        StringBuffer result = new StringBuffer();
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(oldString);
        while (replaceMatcher.find()) {
            //获取需要处理的flagId字符串，并且判断是否有符合要求的变量名称
            String group = replaceMatcher.group(1);
            if(!"".equals(group)) {
                //获取上下关系，根据上下文关系获取字段信息
                Long contextId = Long.valueOf(group);
                // A context id that is non-positive or not found leaves the match untouched.
                // Otherwise the id is swapped for the field key, so <量$555$> with field key K
                // gives <量$K$>.
                if(contextId > 0){
                    WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(contextId,user);
                    if(contextField!=null){
                        String _old = replaceMatcher.group();
                        String _new = _old.replace(String.valueOf(contextId), String.valueOf(contextField.getFieldKey()));
                        if(_new.indexOf("$")>-1){
                            _new = _new.replaceAll("\\$", "\\\\\\$");
                        }
                        replaceMatcher.appendReplacement(result, _new);
                    }
                }
            }
        }
        replaceMatcher.appendTail(result);
        return result.toString();
    }
}
