/*
 * Fills placeholders in a workflow title or keyword template with request data: `$n$` is replaced
 * with a field value and `#n#` with a field name, where a positive n is a custom form field and a
 * negative n is a system context. getContainSysContext lists the system contexts a template uses,
 * so that their values can be loaded first and passed in through ParseTitleConfigParams.
 * parseTitleConfig resolves each placeholder and substitutes it. Along the way it uses
 * switchValueHandle for switch fields, titleDetailFieldTotal for detail-sum fields, and
 * preParseSpecialChar so that each value is inserted literally by replaceAll.
 */
package com.zalmevel.workflow.core.util.form;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.flowpage.ParseTitleConfigParams;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.service.RequestBaseDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ParseContextValueUtil {
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * One or more minus signs followed by digits. The sign decides the source: a negative id is a
     * system context and a positive id is a custom field.
     */
    private final static String labelRegex = "(-*[0-9]+)";
    /**
     * The `$` is backslash-escaped because these strings are also used as regex pieces, for
     * example to build `\$12\$` for the placeholder `$12$`.
     */
    private final static String leftStr = "\\" + "$";
    private final static String rightStr = "\\" + "$";


    /**
     * `#` has no special meaning in a regex, so the keyword delimiters need no escaping.
     */
    private final static String labelLeftStr = "#";
    private final static String labelRightStr = "#";

    /**
     * Group 1 of both patterns is the signed id between the delimiters.
     */
    private final static Pattern fieldValueRegx = Pattern.compile(leftStr + labelRegex + rightStr);
    private final static Pattern fieldLabelRegx = Pattern.compile(labelLeftStr + labelRegex + labelRightStr);

    @Autowired
    private WfcContextUtil wfcContextUtil;

    @Autowired
    private WfFormFieldService wfFormFieldService;
    /**
     * Used only to look up the workflow id when titleDetailFieldTotal is not given one.
     */
    @Autowired
    private RequestBaseDataService requestBaseDataService;

    /**
     * 获取含有的系统字段
     *
     * @param text
     * @return
     */
    public List<SystemContext> getContainSysContext(String text) {
        // Results keep their first-seen order, with `#n#` matches scanned before `$n$` matches,
        // and each context is added only once.
        List<SystemContext> containSysContexts = new ArrayList<>();
        Matcher replaceLabelMatcher = fieldLabelRegx.matcher(text);
        while (replaceLabelMatcher.find()) {
            String group = replaceLabelMatcher.group(1);
            // The regex requires at least one digit, so this check never skips a real match.
            if ("".equals(group)) {
                continue;
            }
            Long matcherId = Long.valueOf(group);
            // Positive ids are custom fields and are not collected here. Unknown negative ids give
            // null and are dropped.
            if (matcherId < 0) {
                SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(group));
                if (systemContext != null && !containSysContexts.contains(systemContext)) {
                    containSysContexts.add(systemContext);
                }
            }
        }

        // A second pass catches system contexts that appear only in `$n$` form.
        Matcher replaceMatcher = fieldValueRegx.matcher(text);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if ("".equals(group)) {
                continue;
            }
            Long matcherId = Long.valueOf(group);
            if (matcherId < 0) {
                SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(group));
                if (systemContext != null && !containSysContexts.contains(systemContext)) {
                    containSysContexts.add(systemContext);
                }
            }
        }
        return containSysContexts;
    }

    /**
     * 方案：通过正则判断字段是否加入到待解析的字段。
     * 解析标题配置，包括关键字、模板标题，务必要保持返回是带*号或者不带*号
     *
     * @param titleConfig  标题配置
     * @param isLabel      是否用label替换*号
     * @param parseTitleConfigParams 解析需要的参数实体类
     * @return
     */
    public String parseTitleConfig(String titleConfig, boolean isLabel, ParseTitleConfigParams parseTitleConfigParams,WeaUser user) {
        // The matcher below scans the original template even though titleConfig is reassigned as
        // replacements happen. A repeated placeholder is therefore matched again, but its
        // replaceAll then finds nothing left to replace.
        Matcher replaceMatcher = null;
        int type = parseTitleConfigParams.getType();
        long requestId = parseTitleConfigParams.getRequesetId();
        long workflowId = parseTitleConfigParams.getWorkflowId();
        Map<SystemContext, WfFieldValueEntity> systemContextValue = parseTitleConfigParams.getSystemContextValue();
        // Any exception stops the loop, and the template is returned with only the replacements
        // made so far.
        try {
            // 根据是否获取label（名称），选择替换的正则式
            if (isLabel) {
                replaceMatcher = fieldLabelRegx.matcher(titleConfig);
            } else {
                replaceMatcher = fieldValueRegx.matcher(titleConfig);
            }

            // 匹配正则式
            while (replaceMatcher.find()) {
                // 获取字段id
                String group = replaceMatcher.group(1);
                if ("".equals(group)) {
                    continue;
                }
                Long matcherId = Long.valueOf(group);

                List<WfFieldValueEntity> wfFieldValueEntityList = null;
                // 字段属性对象
                WfFieldValueEntity wfFieldValueEntity = new WfFieldValueEntity();
                // Type 1 is treated as request creation.
                if (type == 1) { // 创建请求，获取字段值为空

                    // 自定义字段
                    if (matcherId > 0) {
                        // A request being created has no stored values, so the field is given
                        // empty content.
                        if (parseTitleConfigParams.isCreate()) { // 创建时，配置字段值为null
                            wfFieldValueEntity.setName("");
                            wfFieldValueEntity.setRealValue("");
                            wfFieldValueEntity.setDetail(false);
                        } else {
                            try {
                                wfFieldValueEntityList = wfcContextUtil.getContextValue(requestId, matcherId, user);
                            } catch (Exception e) {
                                logger.error("获取表单字段值异常", e);
                            }
                            // 字段不存在，不做处理
                            if (wfFieldValueEntityList == null) {
                                // Unlike type 2, a null list here leaves the placeholder untouched
                                // in the output.
                                continue;
                            }
                            if (wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) {
                                wfFieldValueEntity = wfFieldValueEntityList.get(0);
                            } else if (0 == wfFieldValueEntityList.size()) { // 明细字段无值
                                wfFieldValueEntity.setName("");
                                wfFieldValueEntity.setRealValue("");
                                wfFieldValueEntity.setDetail(false);
                            }
                        }
                    } else if (matcherId < 0) { // 系统字段，从预加载的系统字段中获取
                        // This is null when the context was not preloaded, which leaves the
                        // placeholder in place.
                        wfFieldValueEntity = systemContextValue.get(SystemContext.getSystemContext(DataTransUtil.getIntValue(group)));
                    }
                }
                // Type 2 is treated as an existing request. Here a null or empty list both yield
                // an empty entity, so the placeholder is removed.
                if (type == 2) { // 修改请求，获取实际字段值
                    // 自定义字段
                    if (matcherId > 0) {
                        // 根据字段ID依次获取对应的值放入列表中
                        try {
                            wfFieldValueEntityList = wfcContextUtil.getContextValue(requestId, matcherId, user);
                        } catch (Exception e) {
                            logger.error("获取表单字段值异常", e);
                        }
                        if (wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) {
                            wfFieldValueEntity = wfFieldValueEntityList.get(0);
                        } else if (CollectionUtils.isEmpty(wfFieldValueEntityList)) {
                            wfFieldValueEntity.setName("");
                            wfFieldValueEntity.setRealValue("");
                            wfFieldValueEntity.setDetail(false);
                        }
                    } else if (matcherId < 0) { // 系统字段，从预加载的系统字段中获取
                        wfFieldValueEntity = systemContextValue.get(SystemContext.getSystemContext(Integer.valueOf(group)));
                    }

                }
                // A null entity or a null name skips substitution and leaves the placeholder text
                // as it is.
                currentParse:
                if (wfFieldValueEntity != null && null != wfFieldValueEntity.getName()) {
                    String currentRegex;
                    if (isLabel) { // 解析关键字，默认#x#格式
                        // For example, group `-3` gives the literal regex `#-3#`, and group `12`
                        // gives `\$12\$`.
                        currentRegex = labelLeftStr + group + labelRightStr;
                    } else { // 解析标题，默认$x$格式
                        currentRegex = leftStr + group + rightStr;
                    }
                    String value;
                    if (isLabel) {
                        // 替换掉用到的特色字符字段，比如说$、#之类的字符串
                        value = wfFieldValueEntity.getName();
                        if (type == 1) {
                            // 根据文本值获取缓存的中对应的关键字的值
                            Map<String, Long> replaceLabelMap = parseTitleConfigParams.getReplaceLabelMap();
                            // A label id cached for this placeholder overrides the field name with
                            // the localized label text.
                            if (replaceLabelMap != null
                                    && replaceLabelMap.containsKey(DataTransUtil.null2String(group))) {
                                value = SystemEnv.getHtmlLabelName(
                                        replaceLabelMap.get(DataTransUtil.null2String(group)), "");
                            }
                            // Under type 1, a field with an empty value removes its keyword
                            // placeholder even when the field has a name.
                            if ("".equals(DataTransUtil.null2String(wfFieldValueEntity.getValue()))) {
                                titleConfig = titleConfig.replaceAll(currentRegex, "");
                                break currentParse;
                            } else {
                                titleConfig = titleConfig.replaceAll(currentRegex, preParseSpecialChar(value));
                            }
                            break currentParse;
                        } else {
                            titleConfig = titleConfig.replaceAll(currentRegex, preParseSpecialChar(value));
                        }
                    } else {
                        // TODO 优化 这个位置wfFieldValueEntityList可能为空
                        value = wfFieldValueEntity.getValue();
                        // 判断是否明细汇总类型字段
                        if (null != wfFieldValueEntity.getDetail() && wfFieldValueEntity.getDetail()) {
                            // A workflowId of zero or less is passed as null, so
                            // titleDetailFieldTotal looks the id up from the request instead.
                            titleConfig = titleDetailFieldTotal(titleConfig, wfFieldValueEntityList, workflowId > 0 ? Long.valueOf(workflowId) : null, requestId, leftStr, rightStr, user);
                        } else {
                            // A null value is replaced with an empty string, so the placeholder
                            // disappears rather than showing "null".
                            if (null != value) {
                                // 做流程开关字段展现的特殊处理
                                value = switchValueHandle(matcherId, value, wfFieldValueEntity);
                                // 替换掉用到的特色字符字段，比如说$、#之类的字符串
                                titleConfig = titleConfig.replaceAll(currentRegex, preParseSpecialChar(value));
                            } else {
                                value = "";
                                // 替换掉用到的特色字符字段，比如说$、#之类的字符串
                                titleConfig = titleConfig.replaceAll(currentRegex, preParseSpecialChar(value));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.logger.error("解析标题error", e);
        }
        return titleConfig;
    }


    /**
     * Only a custom field (contextId > 0) tagged as a switch is mapped. A value of "1" becomes the
     * enabled label and any other value becomes the disabled label, each with a default text. All
     * other values pass through unchanged.
     */
    public String switchValueHandle(long contextId, String value, WfFieldValueEntity wfFieldValueEntity) throws Exception {
        // 做流程开关字段展现的特殊处理
        if (contextId > 0 && wfFieldValueEntity.getTags() != null && wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_SWITCH)) {
            return "1".equals(value) ? SystemEnv.getHtmlLabelName(107L, "启用") : SystemEnv.getHtmlLabelName(59779L, "关闭");
        }
        return value;
    }


    /**
     * 特殊字符 某些字符对于现有的模式匹配起到作用，此处均做转换
     *
     * @param sourceChar
     * @return
     */
    public static String preParseSpecialChar(String sourceChar) {
        // Each entry is applied with replaceAll. `&` gains spaces, `#` gains a leading space, and
        // parentheses get a backslash that is consumed when the result is later used as a
        // replacement. For example, the value `#5#` becomes ` #5 #`, which no longer matches the
        // keyword pattern.
        Map<String, String> specialChar = new HashMap<String, String>();

        specialChar.put("&", " & ");

        specialChar.put("#", " #");

        specialChar.put("\\(", "\\\\(");

        specialChar.put("\\)", "\\\\)");

        // Backslashes are doubled first so that they survive as replacement text. Doing this after
        // the parenthesis step would also double the backslashes that step adds.
        sourceChar = sourceChar.replace("\\", "\\\\");
        Set<String> keys = specialChar.keySet();
        for (String key : keys) {
            sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
        }
        // Escaping `$` comes last so that a value containing `$` is not read as a group reference
        // by replaceAll.
        sourceChar = filterDollarStr(sourceChar);
        return sourceChar;
    }

    /**
     * 将字符串中的$转义为\$，以便作为replaceAll的替换内容使用
     *
     * @param str
     * @return
     */
    public static String filterDollarStr(String str) {
        // The limit of -1 keeps empty pieces. For example, `a$b` splits into [a, b], builds
        // `a\$b\$`, and is cut back to `a\$b`; an empty string builds `\$` and is cut back to
        // empty.
        String[] content = str.split("\\$", -1);
        String sReturn = "";
        for (int i = 0; i < content.length; i++) {
            sReturn += content[i] + "\\$";
        }
        // This removes the `\$` added after the last piece. The string always has at least one
        // piece, so it is never shorter than two characters.
        sReturn = sReturn.substring(0, sReturn.length() - 2);
        return sReturn;
    }

    /**
     * 替换标题上的明细汇总字段
     *
     * @return
     */
    public String titleDetailFieldTotal(String title, List<WfFieldValueEntity> wfFieldValueEntityList, Long workflowId, Long requestId, String left, String right,WeaUser user) {
        // Without a request id, no totals can be queried and the title is returned unchanged. The
        // same happens when no workflow id is given and the request cannot be found.
        if (null == requestId) {
            return title;
        }
        if (null == workflowId) {
            RequestBaseInfoEntity requestBase = requestBaseDataService.findByRequestId(requestId, user);
            if (null == requestBase) {
                return title;
            }
            workflowId = requestBase.getWorkflowId();
        }

        if (null != wfFieldValueEntityList && wfFieldValueEntityList.size() > 0) {
            WfFieldValueEntity wfFieldValueEntity = wfFieldValueEntityList.get(0);
            // Only numeric fields are summed. For any other field type, the placeholder is left in
            // the title.
            if (wfFieldValueEntity.getTags().contains(WfFieldTypeTag.WF_NUMBER)) {
                long fieldId = -1;

                // 字段id去重
                for (WfFieldValueEntity fieldValueEntity : wfFieldValueEntityList) {
                    // Only an id equal to the one just handled is skipped, so only back-to-back
                    // duplicates are collapsed. The initial -1 lets the first entry through.
                    if (fieldId == fieldValueEntity.getId()) {
                        continue;
                    }
                    fieldId = fieldValueEntity.getId();
                    WfFieldValueCondition fieldValueCondition = new WfFieldValueCondition();
                    fieldValueCondition.setFieldId(fieldId);
                    fieldValueCondition.setRequestId(requestId);
                    fieldValueCondition.setWorkflowId(workflowId);

                    List<WfFieldValueEntity> fieldValueTotal = wfFormFieldService.getFieldValueTotal(fieldValueCondition,user);
                    if (null != fieldValueTotal && fieldValueTotal.size() > 0) {
                        WfFieldValueEntity valueEntity = fieldValueTotal.get(0);
                        // left and right arrive already regex-escaped from parseTitleConfig, so
                        // the regex is built from the entry's context id, not its field id.
                        String regex = left + fieldValueEntity.getContextId() + right;
                        // The total is inserted without preParseSpecialChar, and a null total
                        // value is inserted as the text "null".
                        title = title.replaceAll(regex, String.valueOf(valueEntity.getValue()));
                    }
                }
            }
        }
        return title;
    }
}
