/*
 * Fills workflow request title templates by replacing "#id#" placeholders with label text and
 * "$id$" placeholders with field values, escaping angle brackets in inserted text as uppercase
 * entities. Helpers feed that step: getCustomTemplateFields extracts the id lists, and
 * getSysFieldLabelMap and getSysFieldValueMap turn the negative ids into the system label and
 * value maps that parseFieldValue takes. Other helpers strip or decode HTML, adjust paragraph
 * styles, localize default request levels and queue title-update messages. Static methods reach
 * the Spring-injected collaborators through a static self-reference set in init, so those methods
 * need the bean to exist first.
 */
package com.zalmevel.workflow.list.requestname.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.CustomTitleTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 流程标题自定义标签(#标签#)和字段(#$字段$)解析类
 * </p>
 *
 * @Description: 流程标题自定义标签(#标签#)和字段(#$字段$)解析类
 *
 */
@Component
public class RequestTitleParseUtil {
    /**
     * Stays null until init runs, so any static method that reads an injected field through it
     * throws NullPointerException if called before this bean is constructed.
     */
    private static RequestTitleParseUtil requestTitleParseUtil;
    /**
     * Remote client that getSysFieldValueMap calls once per recognised system field id.
     */
    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;
    /**
     * Runs after injection, so the static self-reference always points at an instance whose
     * injected fields are already set.
     */
    @PostConstruct
    public void init() {
        // 静态变量赋值
        requestTitleParseUtil = this;
    }
    /**
     * Message producer used only by sendSdkReqNameMsg.
     */
    @Resource
    private AsyncClient asyncClient;
    /**
     * Supplies the workflow id list for empty-field cleanup in parseFieldValue, the two
     * tag-stripping regexes in delHtmlIgnoreSpace and the flag read by getNameSearchFormat.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;
    /**
     * 默认级别颜色
     */
    private static final String DEFAULT_REQ_LEVEL_COLOR = "color:#000!important;";

    /**
     * 流程级别
     */
    public static final String REQUESTLEVEL_CODE = "$" + SystemContext.REQUEST_LEVEL.getCode() + "$";



    /**
     * 消息队列topic
     */
    private static final String SDK_FLOW_BASEINFO_MSG = "weaver-workflow-sdk-baseinfo-message-channel";

    /**
     * logger
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestTitleParseUtil.class);



    public static String[] parseRequestLevel(String requestlevel, List<WfpListtitleLevelEntity> reqLevelList,
            Map<String, String> fieldValueMap, int languageId) {
        String[] result = new String[2];
        Map<String, String[]> reqLevelColor = getReqLevelColor(reqLevelList);
        String color = DEFAULT_REQ_LEVEL_COLOR;
        // 级别
        String[] reqLevelArr = reqLevelColor.get(requestlevel);
        if (reqLevelArr != null && "1".equals(reqLevelArr[1])) {
            color = reqLevelArr[2];
            if (!"".equals(color)) {
                color = "color:" + color + "!important;";
            }
        }


        return result;
    }

    /**
     * Scans the template twice, once per placeholder form, and returns the ids in order of
     * appearance with duplicates kept: "#12#:$34$ #-5# $34$" gives labels [12, -5] and fields [34,
     * 34].
     */
    public static CustomTitleTemplateEntity getCustomTemplateFields(String titleTemplate) {
        List<Long> labelList = new ArrayList<>();
        List<Long> fieldList = new ArrayList<>();
        // "-*" admits leading minus signs, so negative system ids such as "#-3#" are found
        // alongside ordinary positive ids.
        String labelRegex = "#(-*[0-9]+)#";
        String fieldRegex = "\\$(-*[0-9]+)\\$";
        Pattern labelPattern = Pattern.compile(labelRegex);
        Matcher labelMatcher = labelPattern.matcher(titleTemplate);
        while (labelMatcher.find()) {
            labelList.add(DataTransUtil.getLongValue(labelMatcher.group(1)));
        }
        Pattern fieldPattern = Pattern.compile(fieldRegex);
        Matcher fieldMatcher = fieldPattern.matcher(titleTemplate);
        while (fieldMatcher.find()) {
            fieldList.add(DataTransUtil.getLongValue(fieldMatcher.group(1)));
        }

        CustomTitleTemplateEntity customTitleTemplate = new CustomTitleTemplateEntity();
        customTitleTemplate.setLabelIdList(labelList);
        customTitleTemplate.setFieldIdList(fieldList);
        return customTitleTemplate;
    }

    /**
     * Returns "" when the object is null, empty or lacks the key; a key that is present always
     * goes through getString, even when its value is null.
     */
    public static String getJsonStringValue(JSONObject obj, String key) {
        String value = "";
        if (null != obj && !obj.isEmpty() && obj.containsKey(key))
        {
            value = obj.getString(key);
        }
        return value;
    }

    /**
     * Works in three passes over the template: optional removal of spans for empty fields, then
     * label placeholders, then field placeholders, and finally uppercases leftover entities.
     * Context maps take precedence over system maps; any id found in neither is blanked and
     * logged. The user must be non-null whenever a system label or value is used.
     */
    public static String parseFieldValue(Long workflowId, String titleTemplate,
            Map<String, String> contextFieldLabelMap, Map<String, WfFieldValueEntity> contextFieldValueMap,
            Map<String, String> sysFieldLabelMap, Map<String, String> sysFieldValueMap, WeaUser user) {
        StringBuffer absentLable = new StringBuffer();
        StringBuffer absentField = new StringBuffer();
        // Comma-separated workflow ids from config; "12,34" gives [12, 34], so empty-field cleanup
        // runs for workflow 34 but not 35.
        String reqNameEmptyFieldsParseLabelWfIdStr = DataTransUtil.null2String(requestTitleParseUtil.wflCommonConfig.getReqNameEmptyFieldsParseLabel());
        List<Long> reqNameEmptyFieldsParseLabelWfIdList = Stream.of(reqNameEmptyFieldsParseLabelWfIdStr.split(","))
                .map(DataTransUtil::getLongValue).collect(Collectors.toList());
        String labelRegex = "#(-*[0-9]+)#";
        String fieldRegex = "\\$(-*[0-9]+)\\$";
        Pattern labelPattern = Pattern.compile(labelRegex);
        // Both matchers are bound to the template as passed in, so the later loops visit every
        // original placeholder even after titleTemplate is reassigned; a placeholder already
        // removed is then replaced with nothing.
        Matcher labelMatcher = labelPattern.matcher(titleTemplate);
        Pattern fieldPattern = Pattern.compile(fieldRegex);
        Matcher fieldMatcher = fieldPattern.matcher(titleTemplate);
        // The value "-1" turns cleanup on for every workflow, including calls from the overload
        // that passes a null workflow id.
        if("-1".equals(reqNameEmptyFieldsParseLabelWfIdStr) || (workflowId != null && reqNameEmptyFieldsParseLabelWfIdList.contains(workflowId))){
            List<String> needEmptyFieldsParseLabel = new ArrayList<>();
            Matcher fieldMatcherEmptyField = fieldPattern.matcher(titleTemplate);
            while (fieldMatcherEmptyField.find()) {
                String group = fieldMatcherEmptyField.group(1);
                // A field counts as empty only when its key is present with a null entity; an
                // absent key is left to the normal field pass.
                if (contextFieldValueMap.containsKey(group)) {
                    WfFieldValueEntity wfFieldValueEntity = contextFieldValueMap.get(group);
                    if (wfFieldValueEntity == null) {
                        needEmptyFieldsParseLabel.add(group);
                    }
                }
            }
            // Field ids are passed as the marker ids, so only spans running from "#id#" to "$id$"
            // with the same number are removed.
            titleTemplate = replaceBetweenMarkers(needEmptyFieldsParseLabel, titleTemplate);
        }

        // StringUtils.replace swaps every occurrence at once, so a label used twice is fully
        // replaced at its first match and the second find changes nothing.
        while (labelMatcher.find()) {
            String group = labelMatcher.group(1);
            String beReplace = "#" + group + "#";
            if (contextFieldLabelMap.containsKey(group)) {
                titleTemplate = StringUtils.replace(titleTemplate, beReplace, preParseSpecialChar(contextFieldLabelMap.get(group)));
            } else if (sysFieldLabelMap.containsKey(group)) {
                // The system map holds a label id as text; it is converted to long and resolved in
                // the user's language, with "" as the fallback.
                titleTemplate = StringUtils.replace(titleTemplate, beReplace, preParseSpecialChar(SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(sysFieldLabelMap.get(group)), user.getLanguageId(), "")));
            } else {
                absentLable.append(group).append(",");
                titleTemplate = StringUtils.replace(titleTemplate, beReplace, "");
            }
        }
        // A context field mapped to null is blanked, while a system value has spaces turned into
        // &nbsp; before escaping.
        while (fieldMatcher.find()) {
            String group = fieldMatcher.group(1);
            String beReplace = "$" + group + "$";
            if (contextFieldValueMap.containsKey(group)) {
                WfFieldValueEntity wfFieldValueEntity = contextFieldValueMap.get(group);
                if (wfFieldValueEntity == null) {
                    titleTemplate = StringUtils.replace(titleTemplate, beReplace, "");
                } else {
                    titleTemplate = StringUtils.replace(titleTemplate, beReplace, preParseSpecialChar(wfFieldValueEntity.getValue()));
                }
            } else if (sysFieldValueMap.containsKey(group)) {
                // Spaces in system values become &nbsp; before escaping so they survive as HTML
                // spaces.
                titleTemplate = StringUtils.replace(titleTemplate, beReplace, preParseSpecialChar(convertToHtmlSpace(sysFieldValueMap.get(group))));
            } else {
                absentField.append(group).append(",");
                titleTemplate = StringUtils.replace(titleTemplate, beReplace, "");
            }
        }

        // Logs only when at least one label or field id resolved to nothing, recording each
        // missing id followed by a comma.
        if (!absentLable.toString().isEmpty() || !absentField.toString().isEmpty()) {
            logger.info("自定义标题解析-本次标题解析结果titleTemplate:{}, absentLable: {}, absentField: {}", titleTemplate, absentLable, absentField);
        }

        // Uppercases every remaining &lt;/&gt;, including those written in the template itself, so
        // they match the escaped inserted values.
        return upperLtGt(titleTemplate);
    }

    /**
     * Passes a null workflow id, so empty-field cleanup runs only when the configured list is
     * exactly "-1".
     */
    public static String parseFieldValue(String titleTemplate, Map<String, String> contextFieldLabelMap,
                                         Map<String, WfFieldValueEntity> contextFieldValueMap, Map<String, String> sysFieldLabelMap,
                                         Map<String, String> sysFieldValueMap, WeaUser user) {
        return parseFieldValue(null, titleTemplate, contextFieldLabelMap, contextFieldValueMap, sysFieldLabelMap, sysFieldValueMap,user);
    }

    /**
     * For each id removes "<span>#id#...$id$</span>" together with one adjacent comma (ASCII or
     * full-width) and any spaces or &nbsp; between. With id 7, "a, <span>#7#: $7$</span>, b" first
     * loses "<span>#7#: $7$</span>," and becomes "a,  b". The ids come from "-*[0-9]+" matches, so
     * building a regex from them adds no metacharacters.
     */
    public static String replaceBetweenMarkers(List<String> labelIdList, String template) {
        for (String labelId : labelIdList) {
            String hashDollarLabelRegex = "<span>(#"+labelId+"#(.*)\\$"+labelId+"\\$)</span>";
            String hashDollarLabelRegexAfter = hashDollarLabelRegex + "(\\s*(&nbsp;)*\\s*)([,，])";
            String hashDollarLabelRegexBefore = "([,，])(\\s*(&nbsp;)*\\s*)"+hashDollarLabelRegex ;
            Matcher hashDollarLabelMatcherAfter = Pattern.compile(hashDollarLabelRegexAfter).matcher(template);
            Matcher hashDollarLabelMatcherBefore = Pattern.compile(hashDollarLabelRegexBefore).matcher(template);
            Matcher hashDollarLabelMatcher = Pattern.compile(hashDollarLabelRegex).matcher(template);

            // The trailing-comma form runs first so the separator after a span goes with it; the
            // leading-comma form and the bare span follow. All three matchers scan the template as
            // it was before this id's removals.
            while(hashDollarLabelMatcherAfter.find()) {
                template = StringUtils.replace(template, hashDollarLabelMatcherAfter.group(0) ,"");
            }
            while(hashDollarLabelMatcherBefore.find()) {
                template = StringUtils.replace(template, hashDollarLabelMatcherBefore.group(0) ,"");
            }
            while(hashDollarLabelMatcher.find()) {
                template = StringUtils.replace(template, hashDollarLabelMatcher.group(0) ,"");
            }
        }

        return template;
    }


    /**
     * Keys entries by field name; for repeated names the last entity wins, and a null list throws
     * NullPointerException when the loop starts.
     */
    public static Map<String, WfFieldValueEntity> convertFormValueList(
            List<WfFieldValueEntity> wfFieldValueEntityList) {
        Map<String, WfFieldValueEntity> formFieldValueMap = new HashMap<>();
        for (WfFieldValueEntity wfFieldValueEntity : wfFieldValueEntityList) {
            formFieldValueMap.put(wfFieldValueEntity.getName(), wfFieldValueEntity);
        }
        return formFieldValueMap;
    }

    /**
     * Jsoup wraps the input in a full document; every element loses its contenteditable attribute
     * and every br element is removed, and only the body's inner HTML is returned, so "<p
     * contenteditable='true'>a<br>b</p>" yields a paragraph holding "ab".
     */
    public static String processTag(String title) {
        Document doc = Jsoup.parse(title);
        Elements labels = doc.getAllElements();
        Iterator<Element> labelIt = labels.iterator();
        while (labelIt.hasNext()) {
            Element e = labelIt.next();
            String tagname = e.tagName();
            if (e.hasAttr("contenteditable")) {
                // 移除 contenteditable
                e.removeAttr("contenteditable");
            }
            if ("br".equalsIgnoreCase(tagname)) {
                e.remove();
            }
        }
        return doc.body().html();
    }


    /**
     * <p>
     * 获取流程级别标题颜色设定
     * </p>
     *
     * @param reqLevelList
     * @return
     */
    private static Map<String, String[]> getReqLevelColor(List<WfpListtitleLevelEntity> reqLevelList) {
        // Only enabled levels are included, keyed by the level id as text and mapped to {id, "1",
        // color}; a null list gives an empty map and a repeated level id keeps the last entry.
        Map<String, String[]> levelColorMap = new HashMap<>();
        if (reqLevelList != null) {
            for (WfpListtitleLevelEntity reqLevel : reqLevelList) {
                if (reqLevel.isEnabled()) {
                    String levelColor = reqLevel.getLevelColor();
                    long levelid = reqLevel.getLevelid();
                    levelColorMap.put(DataTransUtil.null2String(levelid),
                            new String[]{DataTransUtil.null2String(levelid), "1", levelColor});
                }
            }
        }
        return levelColorMap;
    }


    /**
     * Lowercase entities are uppercased as well as raw brackets, so an already escaped value and a
     * raw one end alike: "&lt;b&gt;" and "<b>" both become "&LT;b&GT;". An empty or null input
     * returns null2String's result without replacement.
     */
    public static String preParseSpecialChar(String sourceChar) {
        if (!StringUtils.isEmpty(sourceChar)) {
            Map<String, String> specialChar = new HashMap<>();
            specialChar.put("<", "&LT;");
            specialChar.put(">", "&GT;");
            specialChar.put("&lt;", "&LT;");
            specialChar.put("&gt;", "&GT;");
            // The keys hold no regex metacharacters, so replaceAll acts literally. The result does
            // not depend on map order: "a<b&lt;c" becomes "a&LT;b&LT;c" either way.
            for (String key : specialChar.keySet()) {
                sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
            }
        }
        return DataTransUtil.null2String(sourceChar);
    }

    /**
     * 只转换 &lt; 和 &gt;为大写的
     *
     * @param sourceChar
     * @return
     */
    public static String upperLtGt(String sourceChar){
        // Unlike preParseSpecialChar, raw "<" and ">" are left alone, so markup written in the
        // template survives while its lowercase entities match the escaped inserted values.
        if (!StringUtils.isEmpty(sourceChar)) {
            Map<String, String> specialChar = new HashMap<>();
            specialChar.put("&lt;", "&LT;");
            specialChar.put("&gt;", "&GT;");
            for (String key : specialChar.keySet()) {
                sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
            }
        }
        return DataTransUtil.null2String(sourceChar);
    }

    /**
     * No null guard here: a null input throws NullPointerException at the first replaceAll.
     */
    public static String postParseSpecialChar(String sourceChar) {
        Map<String, String> specialChar = new HashMap<>();
        // Only an ampersand entity with a space on each side is collapsed, and the spaces go with
        // it: "A &amp; B" becomes "A&B".
        specialChar.put(" &amp; ", "&");
        for (String key : specialChar.keySet()) {
            sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
        }
        return sourceChar;
    }

    /**
     * Both space helpers use StringUtils.replace, which returns null for a null input; "a&nbsp;b"
     * and "a b" convert into each other.
     */
    public static String convertToTextSpace(String s) {
        return StringUtils.replace(s, "&nbsp;", " ");
    }

    public static String convertToHtmlSpace(String s) {
        return StringUtils.replace(s, " ", "&nbsp;");
    }

    /**
     * Delegates unchanged, so both names give the same decoding.
     */
    public static String toHtmlMode(String s) {

        return toHtmlModeIgnoreSpace(s);
    }

    /**
     * Decodes in a fixed order with &amp; first, so a doubly escaped "&amp;gt;" ends as ">" and
     * "&lt;br&gt;" ends as a newline. Doubled single quotes collapse to one, and &nbsp; is left as
     * is.
     */
    public static String toHtmlModeIgnoreSpace(String s) {

        s = StringUtils.replace(s, "&amp;", "&");
        s = StringUtils.replace(s, "''", "'");
        s = StringUtils.replace(s, "&lt;", "<");
        s = StringUtils.replace(s, "&gt;", ">");
        s = StringUtils.replace(s, "&quot;", "\"");
        s = StringUtils.replace(s, "<br>", "\n");
        s = StringUtils.replace(s, "&apos;", "'");
        s = StringUtils.replace(s, "&ldquo;", "“");
        s = StringUtils.replace(s, "&rdquo;", "”");
        s = StringUtils.replace(s, "&lsquo;", "‘");
        s = StringUtils.replace(s, "&rsquo;", "’");
        s = StringUtils.replace(s, "&hellip;", "…");
        s = StringUtils.replace(s, "&mdash;", "—");
        s = StringUtils.replace(s, "&#39;", "\'");
        return s;
    }

    /**
     * @param labelCodes
     * @return
     */
    public static Map<String, String> getSysFieldLabelMap(List<Long> labelCodes) {
        // Keeps only negative codes that SystemContext recognises, mapping the code as text to its
        // label id as text; positive codes are skipped, so [-3, 5] gives at most one entry. A null
        // or empty list returns an immutable empty map.
        if (!CollectionUtils.isEmpty(labelCodes)) {
            Map<String, String> sysFieldLabelMap = new HashMap<>(labelCodes.size());
            for (Long codeId : labelCodes) {
                if (codeId < 0) {
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(codeId));
                    if (systemContext != null) {
                        sysFieldLabelMap.put(DataTransUtil.null2String(codeId),
                                DataTransUtil.null2String(systemContext.getLabelId()));
                    }
                }
            }

            return sysFieldLabelMap;
        }
        return Collections.emptyMap();
    }

    /**
     * @param dataEntity
     * @param fieldIds
     * @param user
     * @return
     */
    public static Map<String, String> getSysFieldValueMap(RequestListDataVoEntity dataEntity, List<Long> fieldIds,
                                                          WeaUser user) {
        // Builds the request base info once, then makes one remote call per negative id that
        // SystemContext recognises, storing the value keyed by the id as text. Positive ids are
        // skipped, and a null or empty list returns an immutable empty map.
        if (!CollectionUtils.isEmpty(fieldIds)) {
            Map<String, String> sysFieldValueMap = new HashMap<>(6);
            RequestBaseInfoEntity requestBaseInfoEntity = RequestListUtil.buildRequestBaseInfoEntity(dataEntity);
            for (Long fieldId : fieldIds) {
                if (fieldId < 0) {
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fieldId));
                    if (systemContext != null) {
                        WfFieldValueEntity wfFieldValue = requestTitleParseUtil.core4ListRest.getWfFieldValue(requestBaseInfoEntity, dataEntity.getRequestid(),
                                systemContext, dataEntity.getWorkflowid(), user.getUserId());
                        sysFieldValueMap.put(DataTransUtil.null2String(fieldId), wfFieldValue.getValue());
                    }
                }
            }
            return sysFieldValueMap;
        }
        return Collections.emptyMap();
    }

    /**
     * 删除Html标签
     *
     * @param inputString
     * @return
     */
    public static String delHtml(final String inputString) {
        // Same as calling the two-argument form with needBr false, so line feeds are dropped.
        return delHtml(inputString, false);
    }

    /**
     * 删除Html标签
     *
     * @param inputString
     * @return
     */
    public static String delHtml(final String inputString, Boolean needBr) {
        // needBr true keeps line feeds through toScreen; false drops them.
        return delHtmlIgnoreSpace(inputString, needBr);
    }

    /**
     * 删除Html标签
     *
     * @param inputString
     * @return
     * @deprecated
     */
    @Deprecated
    public static String delHtmlIgnoreSpace(final String inputString) {
        return "";
    }

    /**
     * 删除Html标签
     *
     * @param inputString
     * @return
     */
    public static String delHtmlIgnoreSpace(final String inputString, Boolean needBr) {
        // Normalises and escapes the input with toExcel, removes matches of the two configured
        // regexes without regard to case, then finishes with HTMLtoTxt. If a configured regex is
        // null or fails to compile, the error is printed, textStr stays "" and the result is "".
        String htmlStr = toExcel(inputString, needBr);
        String textStr = "";
        Pattern pHtml;
        Matcher mHtml;
        Pattern pHtml2;
        Matcher mHtml2;

        try {

            String newRegExHtml = requestTitleParseUtil.wflCommonConfig.getDelHtmlRegEx1();
            String newRegExHtml2 = requestTitleParseUtil.wflCommonConfig.getDelHtmlRegEx2();
            pHtml = Pattern.compile(newRegExHtml, Pattern.CASE_INSENSITIVE);
            mHtml = pHtml.matcher(htmlStr);
            htmlStr = mHtml.replaceAll(""); // 过滤html标签

            pHtml2 = Pattern.compile(newRegExHtml2, Pattern.CASE_INSENSITIVE);
            mHtml2 = pHtml2.matcher(htmlStr);
            htmlStr = mHtml2.replaceAll(""); // 过滤html标签

            textStr = htmlStr;
        } catch (Exception e) {
            System.err.println("Html2Text: " + e.getMessage());
        }
        return HTMLtoTxt(textStr);
    }


    /**
     * Removes opening and closing tags from a fixed list, matched in lowercase only, turns
     * "%nbsp;" back into a space, then decodes &amp;, &lt; and &gt; in that order: "%nbsp;a&amp;b"
     * gives " a&b". A null or blank input returns "".
     */
    private static String HTMLtoTxt(String input) {
        if (!(input == null || input.trim().equals(""))) {
            // 去掉所有html元素中关键字
            String htmlStr = input.replaceAll(
                            "<((span)|(p)|(div)|(h\\d)|(br)|(a)|(img)|(table)|(tr)|(td)|(strong)|(b)|(script)|(ul)|(li))(\\s+[^>]*?(/?)(\\s*?)>|>)",
                            "")
                    // 特殊
                    .replaceAll(
                            "</(span|p|div|a|(h\\d)|br|img|table|tr|td|strong|b|script|ul|li)>", "")
                    // %nbsp; ---- 空格
                    .replaceAll("%nbsp;", " ")
                    // 通用xml实体编码
                    .replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            return htmlStr;
        } else {
            return "";
        }
    }


    /**
     * A null input returns "". Otherwise the text passes through toScreen, then named entities are
     * decoded into characters before each remaining ampersand is escaped once.
     */
    private static String toExcel(String s, Boolean needBr) {
        if (s == null) {
            return "";
        }
        // The euro entity is turned into the raw character first and restored at the end, so the
        // &-escaping does not turn it into "&amp;euro;".
        s = s.replaceAll("&euro;", "€");
        String str = toScreen(s, needBr);
        str = stringReplace(str, "&ang;", "∠");
        str = stringReplace(str, "&phi;", "φ");
        str = stringReplace(str, "&quot;", "\"");
        // Turns "&nbsp" into "%nbsp" so the &-escaping below leaves it alone; HTMLtoTxt later
        // turns "%nbsp;" into a space.
        str = stringReplace(str, "&nbsp", "%nbsp");
        // Turning &lt; and &gt; back into raw brackets lets the tag regexes in delHtmlIgnoreSpace
        // and HTMLtoTxt see entity-encoded tags as tags.
        str = stringReplace(str, "&lt;", "<");
        str = stringReplace(str, "&gt;", ">");
        str = stringReplace(str, "&dt;&at;", "<br>");
        // Decoding &amp; before escaping every & leaves each ampersand escaped exactly once:
        // "a&amp;b&c" becomes "a&amp;b&amp;c".
        str = stringReplace(str, "&amp;", "&");
        str = stringReplace(str, "&", "&amp;");
        if ("&dt;&at;".equals(str)) {
            str = "";
        }
        str = str.replaceAll("€", "&euro;");
        return str;
    }

    private static String toExcel(String s) {
        return toExcel(s, false);
    }

    private static String toScreen(String s) {
        return toScreen(s, false);
    }

    /**
     * Drops every carriage return and copies every other character; a line feed is kept only when
     * needBr is true, so "a\r\nb" becomes "ab" or "a\nb". A null needBr throws
     * NullPointerException only when a line feed is reached.
     */
    private static String toScreen(String s, Boolean needBr) {
        char[] c = s.toCharArray();
        int i = 0;
        StringBuilder buf = new StringBuilder();
        while (i < c.length) {
            char ch = c[i++];
            if (ch == '\r') {
                buf.append("");
            } else if (ch == '\n') {
                if (needBr) {
                    buf.append(ch);
                } else {
                    buf.append("");
                }

            } else
                buf.append(ch);
        }
        return buf.toString();
    }

    /**
     * Uses literal replacement, unlike the replaceAll calls elsewhere, so the target's characters
     * are never treated as regex syntax; null arguments first pass through null2String.
     */
    private static String stringReplace(String str, String target, String replacement) {
        str = DataTransUtil.null2String(str);
        target = DataTransUtil.null2String(target);
        replacement = DataTransUtil.null2String(replacement);
        try {
            str = str.replace(target, replacement);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Stamps the current module and tenant key onto the caller's dto before wrapping it, so the
     * dto is changed in place. A failed tenant lookup is logged and the message is still sent with
     * an empty tenant key. The dto must be non-null because its request code is logged first.
     */
    public static void sendSdkReqNameMsg(RequestSDKBaseInfoDto baseInfoDto, int sdkModule){
        String currentTenantKey = "";
        try {
            currentTenantKey = TenantUtil.getCurrentTenantKey();
        } catch (Exception e) {
            logger.error("sdk聚合更新标题，获取当前模块异常-requestId:{}:", baseInfoDto.getRequestCode(), e);
        }
        logger.info("sdk聚合更新标题:requestid:{},moudle:{}, currentTenantKey:{}", baseInfoDto.getRequestCode(), sdkModule, currentTenantKey);

        AsyncBean<RequestSDKBaseInfoDto> msg = new AsyncBean<>();
        baseInfoDto.setModule(ModuleUtil.getModule());
        baseInfoDto.setTenantKey(currentTenantKey);
        msg.setMessage(baseInfoDto);
        msg.setQueue(SDK_FLOW_BASEINFO_MSG);
        requestTitleParseUtil.asyncClient.send(msg);
    }

    /**
     * 内置浏览器style固定样式
     * @param requestNameHtml
     * @return
     */
    public static String adapterBrowserStyle(String requestNameHtml) {
        // p标签的style统一加上 margin-top:0; margin-bottom:0;
        if(!StringUtils.isEmpty(requestNameHtml) && requestNameHtml.contains("<p style='") && !requestNameHtml.contains("<p style='margin-top:0; margin-bottom:0; ")) {
            // Prefixes margin-top and margin-bottom of 0 to every single-quoted paragraph style:
            // "<p style='color:red'>" becomes "<p style='margin-top:0; margin-bottom:0;
            // color:red'>". The guard checks the whole string, so once any paragraph carries the
            // prefix, no paragraph of that quote style is changed.
            requestNameHtml = requestNameHtml.replaceAll("<p style='", "<p style='margin-top:0; margin-bottom:0; ");
        }
        if(!StringUtils.isEmpty(requestNameHtml) && requestNameHtml.contains("<p style=\"") && !requestNameHtml.contains("<p style=\"margin-top:0; margin-bottom:0; ")) {
            // Double-quoted style attributes are handled separately with the same whole-string
            // guard, so a string mixing both quote styles gets both treated.
            requestNameHtml = requestNameHtml.replaceAll("<p style=\"", "<p style=\"margin-top:0; margin-bottom:0; ");
        }
        return requestNameHtml;
    }

    /**
     * 格式化名称抽取的内容
     *
     * @param requestName
     * @return
     */
    public static String getNameSearchFormat(String requestName) {
        // Returns the name unchanged unless the config flag is on.
        return requestTitleParseUtil.wflCommonConfig.isNameSearchFormat() ? RequestListUtil.formatNumbersInText(requestName) : requestName;
    }

    /**
     * 获取默认流程级别
     * @param requestlevel
     * @param user
     * @return
     */
    public static RequestLevelParseResultDto getDefaultRequestLevel(int requestlevel, WeaUser user) {
        // The display text and the title receive the same localised string.
        RequestLevelParseResultDto requestLevelParseResultDto = new RequestLevelParseResultDto();
        String requestLevelShow = getDefaultRequestLevelShow(requestlevel, user);
        requestLevelParseResultDto.setRequestLevel(requestlevel);
        requestLevelParseResultDto.setRequestlevelShow(requestLevelShow);
        requestLevelParseResultDto.setRequestlevelTitle(requestLevelShow);
        return requestLevelParseResultDto;
    }

    /**
     * 获取默认流程级别的国际化文字
     * @param requestlevel
     * @param user
     * @return
     */
    public static String getDefaultRequestLevelShow(long requestlevel, WeaUser user){
        String requestLevelShow ;
        // The long is switched on as text: 1 and 2 each get their own label with the fallback text
        // shown, and every other value, including 0 and negatives, falls to the default label.
        switch (requestlevel+"") {
            case "1":
                requestLevelShow = SystemEnv.getHtmlLabelName(57624L,user.getLanguageId(),user.getTenantKey(), "重要");
                break;
            case "2":
                requestLevelShow = SystemEnv.getHtmlLabelName(57625L,user.getLanguageId(),user.getTenantKey(), "紧急");
                break;
            default:
                requestLevelShow = SystemEnv.getHtmlLabelName(57626L,user.getLanguageId(),user.getTenantKey(), "正常");
                break;
        }
        return requestLevelShow;
    }
}
