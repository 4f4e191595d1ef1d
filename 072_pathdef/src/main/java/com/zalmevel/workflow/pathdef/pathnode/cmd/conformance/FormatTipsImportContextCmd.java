/*
 * Remaps the ids inside variable and function tokens of a tips string through
 * variableMapBaseIdMap, which serves both kinds. execute matches tokens with the shared pattern
 * and splits them into label tokens (containing Label or Name) and content tokens. For
 * functionName, variableName, function and variable tokens it asks getNewMapBaseId for a rebuilt
 * token with the mapped id and the same kind word. Each rebuilt token replaces all occurrences in
 * the accumulated result, and field and esb tokens pass through unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatTipsImportContextCmd extends PubConformanceCmd<String> {
    Logger logger = LoggerFactory.getLogger(FormatTipsImportContextCmd.class);
    /**
     * A single map from ids in the text to new ids, consulted for both function and variable
     * tokens; a missing or non-positive value keeps the token.
     */
    private Map<Long, Long> variableMapBaseIdMap;
    private String tips;
    private WeaUser user;

    public FormatTipsImportContextCmd(Map<Long, Long> variableMapBaseIdMap, String tips, WeaUser user) {
        this.variableMapBaseIdMap = variableMapBaseIdMap;
        this.tips = tips;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        String values = tips;
        if (tips != null && tips.indexOf("$_") != -1) {
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
            try {
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(tips);
                while (matcher.find()) {
                    String oldParams = matcher.group();
                    String params = matcher.group();
                    params = params.replace("$_", "").replace("_$","");
                    boolean label = false;
                    if (params.indexOf("Label") != -1 || params.indexOf("Name") != -1) {
                        label = true;
                    }
                    String desc = oldParams;
                    if (label) {
                        //标签
                        if (params.indexOf("functionName") != -1) {
                            params = params.replace("fieldLabel", "").replace("variableName","").replace("functionName", "").replace("esbName", "");
                            long fieldId = DataTransUtil.getLongValue(params);
                            // The kind word is passed explicitly and becomes the prefix of the
                            // rebuilt token.
                            String contextStr = getNewMapBaseId(oldParams, fieldId, "functionName");
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }

                        // Once the function branch has stripped the kind words, params no longer
                        // contains variableName, so this branch only runs for tokens the first
                        // branch did not handle.
                        if(params.indexOf("variableName") != -1){
                            params = params.replace("fieldLabel", "").replace("variableName","").replace("functionName", "").replace("esbName", "");
                            long fieldId = DataTransUtil.getLongValue(params);
                            String contextStr = getNewMapBaseId(oldParams, fieldId, "variableName");
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }
                    } else {
                        //内容
                        if (params.indexOf("function") != -1) {
                            params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                            long fieldId = DataTransUtil.getLongValue(params);
                            String contextStr = getNewMapBaseId(oldParams, fieldId, "function");
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }

                        // A token already handled as function has lost its kind words, so only the
                        // rest reach this remap; e.g. $_variable5_$ with map {5→80} becomes
                        // $_variable80_$.
                        if(params.indexOf("variable") != -1){
                            params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                            long fieldId = DataTransUtil.getLongValue(params);
                            String contextStr = getNewMapBaseId(oldParams, fieldId, "variable");
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }
                    }

                    if (!"".equals(desc)) {
                        // String.replace rewrites every occurrence of the token in the text built
                        // so far.
                        values = values.replace(oldParams, desc);
                    }
                }
            } catch (Exception e) {
                // Replacements made before a failure are kept in the returned string.
                logger.error("err", e);
            }
        }
        return values;
    }

    /**
     * Returns $_<labelType><newId>_$, e.g. labelType variableName with id 5 mapped to 80 gives
     * $_variableName80_$, or an empty string for a non-positive or unmapped id, which execute
     * treats as keeping the token.
     */
    private String getNewMapBaseId(String oldParams, long fieldId, String labelType) {
        StringBuffer contextStr = new StringBuffer();
        try {
            if (fieldId > 0) {
                long newMapBaseId = DataTransUtil.getLongValue(variableMapBaseIdMap.get(fieldId));
                if (newMapBaseId > 0) {
                    contextStr.append("$_");
                    contextStr.append(labelType);
                    contextStr.append(newMapBaseId);
                    contextStr.append("_$");
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return contextStr.toString();
    }
}
