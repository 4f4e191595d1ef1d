/*
 * Scans tip texts for `$_..._$` placeholders and collects the numeric ids embedded in field
 * placeholders. Ids come back in the order found, with duplicates kept. A null or empty list gives
 * an empty result, and null tips or tips without "$_" are skipped.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 格式化文字提示框contextID内容命令
 *
 */
public class FormatTipsContextListCmd extends PubConformanceCmd<List<Long>> {
    private static final Logger logger = LoggerFactory.getLogger(FormatTipsContextListCmd.class);

    /**
     * Tip texts to scan, set once by the constructor and only read by execute.
     */
    private List<String> tips;
    private WeaUser user;
    public FormatTipsContextListCmd(List<String> tips, WeaUser user) {
        this.tips = tips;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> allFieldTipsContextId = new ArrayList<>();
        if(tips != null && tips.size() > 0){
            for(String tip: tips){
                String desc = tip;
                if(tip != null && tip.indexOf("$_") != -1){
                    // A placeholder needs at least two letters or digits between `$_` and `_$`,
                    // may hold one hyphen between them and may have a tilde just inside each end.
                    String reg ="(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
                    Pattern pattern;
                    Matcher matcher;
                    try{
                        pattern = Pattern.compile(reg);
                        matcher = pattern.matcher(tip);
                        while(matcher.find()){
                            String oldParams = matcher.group();
                            String params = matcher.group();
                            params = params.replace("$_", "").replace("_$", "");
                            boolean label = false;
                            // Tokens containing Label or Name count as label or formula references
                            // and take the second branch.
                            if(params.indexOf("Label") != -1 || params.indexOf("Name") != -1){//表单字段标签或者计算公式
                                label = true;
                            }
                            if(!label){
                                // For example "$_field123_$" becomes "field123", then "123", which
                                // yields 123.
                                if(params.indexOf("field") != -1){
                                    params = params.replace("field", "").replace("variable", "").replace("function", "").replace("esb", "");
                                    long contextId = DataTransUtil.getLongValue(params);
                                    // Only positive results are kept, so tokens that do not turn
                                    // into a positive number add nothing.
                                    if (contextId > 0) {
                                        allFieldTipsContextId.add(contextId);
                                    }
                                }
                            } else {
                                // For example "$_fieldLabel45_$" yields 45, while
                                // "$_fieldName12_$" contains Name but not fieldLabel and adds
                                // nothing.
                                if(params.indexOf("fieldLabel") != -1){
                                    params = params.replace("fieldLabel", "").replace("variableName", "").replace("functionName", "").replace("esbName", "");
                                    long contextId = DataTransUtil.getLongValue(params);
                                    if (contextId > 0) {
                                        allFieldTipsContextId.add(contextId);
                                    }
                                }
                            }
                        }
                    }catch (Exception ex){
                        // A failure is logged and stops scanning, but ids already collected are
                        // still returned.
                        logger.error("err",ex);
                    }
                }
            }
        }
        return allFieldTipsContextId;
    }
}
