/*
 * Rewrites a custom title by swapping each item code, written as #code# or $code$, for that item's
 * label. Before insertion the label passes through quoteReplacement and a special-character step,
 * so it is inserted as plain text.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * 按照项种id将自定义标题中的代码替换为名称，替换前预处理名称中的特殊字符
 */
public class TitlePreParseSpecialCharUtil {
    public static String replaceCustomConfig(String submitTitle, List<WfpTitleColumsDto> wfpTitleColumsDtoList) {
        if (StringUtils.isNotBlank(submitTitle)) {
            // A one-element array holds the running title because the lambda below cannot reassign
            // a captured local.
            String[] submitName = {submitTitle};
            wfpTitleColumsDtoList.stream().forEach(context -> {
                String code = context.getCode() + "";
                String label = context.getLabel();
                if (StringUtils.isNotEmpty(label)) {
                    label = preParseSpecialChar(Matcher.quoteReplacement(label));
                    /**
                     * 将#代码#、$代码$替换为名称
                     */
                    submitName[0] = submitName[0].replaceAll("#" + code + "#", ("#" + label + "#"));
                    submitName[0] = submitName[0].replaceAll("\\$" + code + "\\$", ("\\$" + label + "\\$"));
                }
            });
            return submitName[0];
        }
        // A null or blank title yields an empty string, and the item list is then never read.
        return "";
    }

    /**
     * 预处理字段名称里面的特殊字符（&,#,(,)），避免动态提交标题在截取标题替换代码为对应值时出错
     *
     * @param sourceChar
     * @return
     */
    public static String preParseSpecialChar(String sourceChar) {
        Map<String, String> specialChar = new HashMap<>();
        specialChar.put("&", " & ");
        specialChar.put("#", " # ");
        specialChar.put("\\(", "\\\\(");
        specialChar.put("\\)", "\\\\)");
        for (String key : specialChar.keySet()) {
            sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
        }
        return sourceChar;
    }

}
