/*
 * Remaps the ids in function tokens of a tips string through functionMapBaseIdMap, from the id
 * written in the text to the id it should now carry. execute matches tokens with the same pattern
 * as the other tips formatters and sends functionName label tokens and function content tokens to
 * getNewMapBaseId. It rebuilds the string in one pass with appendReplacement, copying every other
 * token through unchanged.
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

public class FormatTipsFunctionCmd extends PubConformanceCmd<String> {
    Logger logger = LoggerFactory.getLogger(FormatTipsFunctionCmd.class);
    /**
     * Keys are ids as written in tips tokens and values are their new ids; a missing or
     * non-positive value leaves the token as it was.
     */
    private Map<Long, Long> functionMapBaseIdMap;
    private String tips;
    private WeaUser user;

    public FormatTipsFunctionCmd(Map<Long, Long> functionMapBaseIdMap, String tips, WeaUser user) {
        this.functionMapBaseIdMap = functionMapBaseIdMap;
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
                // The output is built in one pass, so each token is rewritten in its own place:
                // with a map {7→42, 42→9}, "$_function7_$ $_function42_$" becomes "$_function42_$
                // $_function9_$", and the new 42 is not rewritten a second time.
                StringBuffer sb = new StringBuffer();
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
                            String contextStr = getNewMapBaseId(oldParams, fieldId, label);
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }
                    } else {
                        //内容
                        if (params.indexOf("function") != -1) {
                            params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                            long fieldId = DataTransUtil.getLongValue(params);
                            String contextStr = getNewMapBaseId(oldParams, fieldId, label);
                            if (!"".equals(contextStr)) {
                                desc = contextStr;
                            }
                        }
                    }

                    if (!"".equals(desc)) {
                        // desc starts as the matched token and so is never empty, which means
                        // every match is appended, rewritten or not; quoteReplacement stops the $
                        // signs in the token from being read as group references.
                        matcher.appendReplacement(sb, Matcher.quoteReplacement(desc));
                    }
                }
                // Copies the text after the last token, which would otherwise be dropped.
                matcher.appendTail(sb);
                values = sb.toString();
            } catch (Exception e) {
                // values is only reassigned after appendTail, so a failure returns the original
                // tips.
                logger.error("err", e);
            }
        }
        return values;
    }

    /**
     * Builds $_functionName<newId>_$ or $_function<newId>_$; e.g. id 7 mapped to 42 with label
     * true gives $_functionName42_$. Returns an empty string for a non-positive or unmapped id.
     */
    private String getNewMapBaseId(String oldParams, long fieldId, boolean label) {
        StringBuffer contextStr = new StringBuffer();
        try {
            if (fieldId > 0) {
                long newMapBaseId = DataTransUtil.getLongValue(functionMapBaseIdMap.get(fieldId));
                if (newMapBaseId > 0) {
                    contextStr.append("$_");
                    if (label) {
                        contextStr.append("functionName");
                    } else {
                        contextStr.append("function");
                    }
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
