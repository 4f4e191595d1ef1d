/*
 * Turns a verification result map into a plain-text remark block. execute reads the same keys that
 * GetVerificationByBusinessIdCmd puts: showVerificationLog, ruleRelation, the two titles and
 * verificationLogList. It passes them to getRemarkWordFormat, which appends a title line and one
 * section per rule to a shared StringBuffer. The other helpers measure text by display width,
 * where length counts wide characters as 2, and split or pad values by that width.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根据校验结果生成批注文本
 */
public class GetRemarkWordTemplateByBusinessIdCmd extends PubConformanceCmd<String> {

    /**
     * A null or empty map makes execute return an empty string.
     */
    private Map<String, Object> verificationListMap;

    public GetRemarkWordTemplateByBusinessIdCmd(Map<String, Object> verificationListMap) {
        this.verificationListMap = verificationListMap;
    }

    @Override
    public String execute(CommandContext commandContext) {
        StringBuffer result = new StringBuffer();
        if (verificationListMap != null && verificationListMap.size() > 0) {
            // A non-empty map must hold a Boolean under this key, because the cast unboxes it
            // straight into a primitive. A false value also yields an empty string.
            boolean showVerificationLog = (Boolean) verificationListMap.get("showVerificationLog");// 是否需要录入批注
            if (showVerificationLog) {
                // 0 selects the AND title in getRemarkWordFormat, and any other value selects the
                // OR title.
                int ruleRelation = DataTransUtil.getIntValue(verificationListMap.get("ruleRelation"));// 获取规则与的关系
                String remarkAndTitle = DataTransUtil.null2String(verificationListMap.get("remarkAndTitle"));// 且
                String remarkOrTitle = DataTransUtil.null2String(verificationListMap.get("remarkOrTitle"));// 或
                List<Map<String, Object>> verificationLogList = (List<Map<String, Object>>) verificationListMap.get("verificationLogList");// 规则详细信息
                getRemarkWordFormat(result, ruleRelation, remarkAndTitle, remarkOrTitle, verificationLogList);
            }
        }
        return result.toString();
    }

    /**
     * Appends nothing for a null or empty list. Otherwise it writes the title between seven
     * leading and six trailing spaces. Then, for each rule, it writes three lines of a space, a
     * label, a full-width colon and a value, followed by a blank line.
     */
    private void getRemarkWordFormat(StringBuffer result, int ruleRelation, String remarkAndTitle, String remarkOrTitle, List<Map<String, Object>> verificationLogList) {
        if (verificationLogList != null && verificationLogList.size() > 0) {
            int ruleMaxLength = 14;
            String ruleTileName = SystemEnv.getHtmlLabelName(58942L, "规则名称");
            String resultTitleName = SystemEnv.getHtmlLabelName(95255L, "检测结果");
            String resultTitleStatus = SystemEnv.getHtmlLabelName(98880L, "校验状态");
            // 标题行
            result.append("       ");
            result.append(ruleRelation == 0 ? getRemarkTitle(remarkAndTitle, 0) : getRemarkTitle(remarkOrTitle, 1));
            result.append("      \n");
            for (Map<String, Object> verificationMap : verificationLogList) {
                int status = DataTransUtil.getIntValue(verificationMap.get("status"));// 状态
                String ruleName = DataTransUtil.null2String(verificationMap.get("ruleName"));// 规则名称
                String ruleResult = DataTransUtil.null2String(verificationMap.get("result"));
                // 规则名称第一行
                result.append(" ");
                result.append(ruleTileName);
                result.append("：");
                result.append(ruleName);
                result.append("\n");
                // 规则名称第二行
                result.append(" ");
                result.append(resultTitleName);
                result.append("：");

                result.append(ruleResult);
                result.append("\n");

                // 规则名称第三行
                result.append(" ");
                result.append(resultTitleStatus);
                result.append("：");
                // Status 1 maps to the success label and 2 to the failure label. Every other
                // value, such as 0 or 3, maps to the reminder-only failure label.
                result.append(status == 1 ? SystemEnv.getHtmlLabelName(61939L, "校验成功") : status == 2 ? SystemEnv.getHtmlLabelName(98387L, "校验失败") : SystemEnv.getHtmlLabelName(98388L, "校验失败仅提醒"));
                result.append("\n");

                result.append("\n");
            }
        }
    }

    // 获取标题 type 0:且(需全部通过) 1:或(一个通过即可)
    public String getRemarkTitle(String string, int type) {
        // The default title is used only when the given string is exactly empty, and any other
        // string is returned unchanged. Any type other than 0 picks the one-rule-passes default.
        String thirdLine = DataTransUtil.null2String(string);
        if ("".equals(string)) {// 走默认
            thirdLine = type == 0 ? SystemEnv.getHtmlLabelName(97522L, "节点字段规则校验结果如下(需全部校验通过)") : SystemEnv.getHtmlLabelName(97521L, "节点字段规则校验结果如下(有一个规则通过即可)");
        }
        return thirdLine;
    }

    // rule detail 结果值 是否需要折行操作
    private List<String> getValuePageList(int ruleMaxLength, String value) {
        // A value no wider than ruleMaxLength comes back as a one-element list. Otherwise each
        // outer pass collects characters until the piece's width is a multiple of ruleMaxLength,
        // and the last pass flushes the rest. Example with ruleMaxLength 4 and abcdef: the width
        // is 6, max is 2, and the result is abcd then ef. ruleMaxLength must be positive.
        List<String> isFoldLineList = new ArrayList<String>();
        int valueTotalLength = length(value); // 获取传入数据的长度
        if (length(value) > ruleMaxLength) { // 如果value的值超过了最大的行长度, 换行处理
            int max = 0;// 最大的换行次数
            if (valueTotalLength % ruleMaxLength == 0) {// 整除
                max = valueTotalLength / ruleMaxLength;
            } else {
                max = valueTotalLength / ruleMaxLength + 1;
            }
            int totalStringLength = 0;
            for (int j = 0; j < max; j++) {// 换行的控制
                StringBuffer charSt = new StringBuffer();  // 当前截取长度
                for (int i = totalStringLength; i < value.length(); i++) {// 截取的起始位置
                    if (i + 1 == value.length()) {
                        charSt.append(value.substring(i));
                    } else {
                        charSt.append(value.substring(i, i + 1));
                    }
                    if (length(charSt.toString()) % ruleMaxLength == 0) { // 成功一次，跳出截取循环
                        isFoldLineList.add(charSt.toString());
                        totalStringLength = i + 1;
                        break;
                    }
                    if (j == (max - 1) && i == (value.length() - 1)) {
                        isFoldLineList.add(charSt.toString());
                    }
                }
            }
        } else {
            isFoldLineList.add(value);
        }
        return isFoldLineList;
    }

    // 补齐空格至最大长度，再追加默认间距
    private void fillBlockInfo(StringBuffer result, String value, int fistMaxLength, int defaultBlock) {
        // Appends only spaces, never the value itself. Example: a two-character Chinese value is 4
        // wide, so with fistMaxLength 6 and defaultBlock 2 it gets 2 + 2 = 4 spaces. A value at or
        // over the width gets just the defaultBlock spaces.
        int valueLength = length(value);
        if ((fistMaxLength - valueLength) > 0) {
            for (int start = 0; start < (fistMaxLength - valueLength); start++) {
                result.append(" ");
            }
        }
        // 填充值为空区间
        for (int i = 0; i < defaultBlock; i++) {
            result.append(" ");
        }
    }

    private int getMaxLength(List<Map<String, Object>> verificationLogList, String type, String tileName) {
        // Starting from the title's width keeps a column at least as wide as its heading, and an
        // empty list returns that width. Example: the title 规则名称 is 8 wide, so values of width 3
        // and 14 give 14.
        int max = length(tileName);
        for (Map<String, Object> verificationLog : verificationLogList) {
            String value = DataTransUtil.null2String(verificationLog.get(type));
            if (length(value) > max) {
                max = length(value);
            }
        }
        return max;
    }

    // 计算长度[中文或中文符号，按照2来]
    public static int length(String value) {
        int valueLength = 0;
        // Example: ab规则 measures 1 + 1 + 2 + 2 = 6. value must be non-null.
        String chinese = "[\u0391-\uFFE5]"; // 匹配中文及全角字符
        for (int i = 0; i < value.length(); i++) {// 获取一个字符
            String currentChar = value.substring(i, i + 1);
            if (currentChar.matches(chinese)) {// 判断是否中文或者中文符号
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

}
