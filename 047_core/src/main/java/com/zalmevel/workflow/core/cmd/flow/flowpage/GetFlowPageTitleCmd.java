/*
 * Resolves two configurable titles for a request page, the flow-page title and the browser
 * document title. Each is returned in its parsed form, which may contain HTML, and as plain text.
 * execute loads both templates over RPC and runs each one through parseTitle. parseTitle fetches
 * the system-context values the template mentions and expands it in two passes of
 * ParseContextValueUtil. replaceHtmlTag then strips the markup to produce the text variant. Only
 * the flow title gets whitespace handling and a label-replacement map. A title's two keys are put
 * only when its text is non-blank, while both enable flags are always put.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.SystemContextConfigParam;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.flowpage.ParseTitleConfigParams;
import com.zalmevel.workflow.core.util.form.ParseContextValueUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageTitleSetRest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程标题
 */
public class GetFlowPageTitleCmd extends AbstractCommonCommand<Map<String, Object>> {

    private Logger logger = org.slf4j.LoggerFactory.getLogger(this.getClass());

    /**
     * 流转基础信息
     */
    private RequestBaseInfoEntity requestBaseInfoEntity;

    /**
     * 是否新建
     */
    private boolean isCreate;

    /**
     * wfpFlowPageTitleSetRest
     */
    @RpcReference(group = "workflow_engine")
    private WfpFlowPageTitleSetRest wfpFlowPageTitleSetRest;

    /**
     * sysContextValueUtil
     */
    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * parseContextValueUtil
     */
    @Autowired
    private ParseContextValueUtil parseContextValueUtil;

    /**
     * requestBaseInfoEntity provides the workflow and request ids and the context for system
     * values; user goes into the inherited field.
     */
    public GetFlowPageTitleCmd(RequestBaseInfoEntity requestBaseInfoEntity, boolean isCreate,WeaUser user) {
        this.requestBaseInfoEntity = requestBaseInfoEntity;
        this.isCreate = isCreate;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> flowPageTitleParam = new HashMap<>();
        // 获取标题配置
        WfpFlowPageTitleRpcDto flowPageTitleContent = wfpFlowPageTitleSetRest.getFlowPageTitleContent(requestBaseInfoEntity.getWorkflowId(), user.getUserId());
        // These key-to-Long pairs reach ParseTitleConfigParams through setReplaceLabelMap for the
        // flow title only; the document title passes null instead.
        Map<String, Long> replaceLabelMap = new HashMap<>();
        replaceLabelMap.put("-343", 140066L);
        replaceLabelMap.put("-342", 65789L);
        replaceLabelMap.put("-309", 57637L);
        replaceLabelMap.put("-102", 106095L);
        replaceLabelMap.put("-203", 1915L);
        replaceLabelMap.put("-204", 57991L);
        // The template goes through null2String, so parseTitle gets a String rather than a null
        // title.
        String flowPageTitleConfig = DataTransUtil.null2String(flowPageTitleContent.getFlowPageTitle());
        // 1 selects flow-title handling (leading &nbsp; removal and space collapsing); 2 is the
        // document title.
        String flowPageTitleText = parseTitle(flowPageTitleConfig, 1,isCreate,replaceLabelMap);
        String flowPageTitleViewText = replaceHtmlTag(flowPageTitleText);
        // Blankness is tested on the plain text. A template of markup only, such as "<b> </b>",
        // produces no flowPageTitle keys at all.
        if (!flowPageTitleViewText.trim().equals("")) {
            flowPageTitleParam.put("flowPageTitle", flowPageTitleText);
            flowPageTitleParam.put("flowPageTitleText", flowPageTitleViewText);
        }
        // The enable flag is returned even when the title keys were left out.
        flowPageTitleParam.put("openCustomFlowTitle", flowPageTitleContent.isEnablePathCustomTitle());

        // 文档标题
        String pageTitleConfig = DataTransUtil.null2String(flowPageTitleContent.getPageTitle());
        // Type 2 skips the &nbsp; removal and the space replacement that the flow title gets.
        String pageTitleText = parseTitle(pageTitleConfig,2,isCreate, null);
        String pageTitleViewText = replaceHtmlTag(pageTitleText);
        if (!"".equals(pageTitleViewText.trim())){
            flowPageTitleParam.put("pageDocumentTitle", pageTitleText);
            flowPageTitleParam.put("pageDocumentTitleText", pageTitleViewText);
        }
        flowPageTitleParam.put("pageDocumentTitleEnablePath", flowPageTitleContent.isEnablePathCustomPageTitle());
        return flowPageTitleParam;
    }

    /**
     * 替换html标签
     *
     * @param title
     * @return
     */
    private String replaceHtmlTag(String title) {
        //包含html标签 解析出纯文本
        String titleText = Jsoup.clean(title, Safelist.none());
        // Jsoup.clean with Safelist.none removes every tag but entity-escapes the text, so four
        // entities are decoded back. Example: "<b>A &amp; B</b>" cleans to "A &amp; B" and ends as
        // "A & B". Because &nbsp; is replaced before &amp;, "&amp;nbsp;" ends as the literal
        // "&nbsp;", not a space.
        titleText = titleText.replace("&nbsp;", " ");
        titleText = titleText.replace("&amp;", "&");
        titleText = titleText.replace("&lt;", "<");
        titleText = titleText.replace("&gt;", ">");
        return titleText;
    }

    /**
     * 解析title
     *
     * @param title    标题内容
     * @param titleType    解析流程标题 1 | 文档标题 2
     * @param isCreate
     * @param replaceLabelMap
     */
    private String parseTitle(String title, int titleType, boolean isCreate, Map<String, Long> replaceLabelMap) {
        // Only the system contexts found in the template are collected, and their values are
        // fetched together in the next call.
        List<SystemContext> contextList = parseContextValueUtil.getContainSysContext(title);
        SystemContextConfigParam systemContextConfigParam = new SystemContextConfigParam();
        systemContextConfigParam.setCreate(isCreate);
        Map<SystemContext, WfFieldValueEntity> systemContextValue = sysContextValueUtil.getMoreSystemContextValue(requestBaseInfoEntity, contextList,
                requestBaseInfoEntity.getWorkflowId(), systemContextConfigParam,
                user);

        if (titleType == 1) {
            // Only the first &nbsp; is removed, and only for the flow title.
            title = title.replaceFirst("&nbsp;", ""); //去除空格字符
        }
        ParseTitleConfigParams params = new ParseTitleConfigParams();
        // The params type is 1 for both title kinds; titleType only decides the whitespace steps
        // in this method.
        params.setType(1);
        params.setRequesetId(requestBaseInfoEntity.getRequestId());
        params.setSystemContextValue(systemContextValue);
        params.setCreate(isCreate);
        params.setReplaceLabelMap(replaceLabelMap);

        //优先解析标签
        String titleContent = parseContextValueUtil.parseTitleConfig(title, false, params, user);
        // The space replacement runs between the two parse passes, so it sees the first pass's
        // output but not text added by the second pass.
        if (titleType == 1) {
            titleContent = replaceMultipleSpaces(titleContent);
        }
        //再次解析标签
        titleContent = parseContextValueUtil.parseTitleConfig(titleContent, true, params, user);
        //去除标题中的换行符和回车符
        titleContent = titleContent.replace("\n", "");
        // Line breaks are removed, not turned into spaces, so "A\r\nB" becomes "AB".
        titleContent = titleContent.replace("\r", "");
        return titleContent;
    }

    /**
     * 存在两个及以上的space，替换为 &nbsp;
     *
     * @param input
     * @return
     */
    private String replaceMultipleSpaces(String input) {
        // Input whose null2String form is empty is returned unchanged, without running the regex.
        if("".equals(DataTransUtil.null2String(input))){
            return input;
        }

        // 定义正则表达式，匹配两个或更多的连续空白字符
        Pattern pattern = Pattern.compile("\\s{2,}");
        // \s also matches tabs and line breaks. Each run of two or more becomes the same number of
        // &nbsp; entities, so "a   b" with three spaces becomes "a&nbsp;&nbsp;&nbsp;b", while
        // single spaces stay as they are.
        Matcher matcher = pattern.matcher(input);

        StringBuffer resultStr = new StringBuffer();
        while (matcher.find()) {
            // 将匹配到的连续空白字符替换为对应数量的&nbsp;
            String replacement = String.join("", Collections.nCopies(matcher.group().length(), "&nbsp;"));
            // The replacement holds only "&nbsp;" copies with no $ or backslash, so
            // appendReplacement inserts it literally.
            matcher.appendReplacement(resultStr, replacement);
        }
        // appendTail copies the text after the last match; with no match the result equals the
        // input.
        matcher.appendTail(resultStr);

        return resultStr.toString();
    }
}
