/*
 * Builds the related-items block of a workflow log entry, grouping the linked items by their
 * target module. generate groups the list into a map by module and separately takes the distinct
 * module names. For each name it writes a titled section. Each item in a section calls
 * openRelevanceLink with values from RequestLogListHtmlUtil.getRelevanceUrl and the item's target
 * id. getEntityType maps a module name to an EntityType for the title and the URL lookup.
 * escapeHtml escapes the item names. The result carries HTML only.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 生成关联事项html片段
 **/
public class GenerateRelevanceHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private final static Logger logger = LoggerFactory.getLogger(GenerateAttachmentsHtmlCmd.class);

    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;
    private List<SimpleRelevance> relevanceList;

    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;

    public GenerateRelevanceHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, List<SimpleRelevance> relevanceList, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.relevanceList = relevanceList;
        this.user = user;
    }


    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        return generate();
    }




    private WfFlowPageToHtmlResultDto generate() {
        StringBuffer stringBuffer = new StringBuffer();
        // A null or empty list yields an empty HTML string, with no wrapper at all.
        if (relevanceList != null && relevanceList.size() > 0) {
            // groupingBy gives a map with no defined key order, so the distinct list below sets
            // the section order to the order in which modules first appear. E.g. items in modules
            // A, B, A give section A holding both A items, then section B.
            Map<String, List<SimpleRelevance>> relevanceMap = relevanceList.stream()
                    .collect(Collectors.groupingBy(SimpleRelevance::getTargetModule));
            logger.info("relevanceMap:{}", JSONObject.toJSONString(relevanceMap));
            List<String> targetModuleTypeList = relevanceList.stream().map(SimpleRelevance::getTargetModule).distinct()
                    .collect(Collectors.toList());
            logger.info("targetModuleTypeList:{}", JSONObject.toJSONString(targetModuleTypeList));
            String className =(flowPageToHtmlParamDto.isOnlineHtml())?"wfp-nodesign-view-relevance":"wfp-nodesign-view-relevance-offline";
            stringBuffer.append("<div class=\""+className+" ui-list-body\" data-id=\"\">");
            for (String targetModuleTypeStr : targetModuleTypeList) {
                // A module name with no matching EntityType gives null; the title then shows only
                // the prefix label and a colon, and the URL lookup receives null.
                EntityType targetModuleType = getEntityType(targetModuleTypeStr);
                List<SimpleRelevance> targetModuleRelavance = relevanceMap.get(targetModuleTypeStr);
                // Opens six nested divs, balanced by the six closing tags after the item loop.
                stringBuffer.append("<div class=\"ui-matters-associated-item\">")
                        .append("<div class=\"ui-matters-associated-item-title\">")
                        .append(SystemEnv.getHtmlLabelName(108923L, "关联")).append(targetModuleType == null ? "" : targetModuleType.getDesciption()).append("：")
                        .append("</div>")
                        .append("<div class=\"ui-browser is-single ui-matters-associated-item-browser ui-matters-associated-item-browser-readonly\">")
                        .append("<div class=\"ui-browser-associative-selected-wrap\">")
                        .append("<div class=\"ui-browser-associative-selected hidden-more-btn\">")
                        .append("<div class=\"ui-list ui-list-column ui-browser-associative-selected-list\">")
                        .append("<div class=\"ui-list-body\" data-id=\"\">");
                // The same URL pair is used for every item in this module.
                List<String> relevanceUrl = requestLogListHtmlUtil.getRelevanceUrl(targetModuleType);
                for (SimpleRelevance relevance : targetModuleRelavance) {
                    String onclick = "openRelevanceLink('','','')";
                    // The first two entries of the URL list fill the first two link arguments, and
                    // the target id fills the third; with fewer than two entries, the item keeps
                    // the call with three empty arguments.
                    if (relevanceUrl.size() > 1) {
                        onclick = "openRelevanceLink('" + relevanceUrl.get(0) + "','" + relevanceUrl.get(1) + "','" + relevance.getTargetId() + "')";
                    }
                    // Each item writes five nested divs that are closed within the same chain;
                    // only the target name is escaped.
                    stringBuffer.append("<div class=\"ui-list-item ui-list-item-noorder ui-list-unsortable\" iconisicon=\"\" prefixcls=\"ui-list\" data-index=\"0\" data-id=\"3574144503878223383\" style=\"padding-left: 0px;\">")
                            .append("<div class=\"ui-list-content\">")
                            .append("<div class=\"ui-browser-associative-selected-item is-clickable is-deletable\" >")
                            .append("<div class=\"ui-list-item-col ui-list-item-col-0\" >")
                            .append("<div class=\"ui-list-item-row\">")
                            .append("<span onclick=\"").append(onclick).append("\">").append(escapeHtml(relevance.getTargetName())).append("</span>")
                            .append("</div>")
                            .append("</div>")
                            .append("</div>")
                            .append("</div>")
                            .append("</div>");
                }
                stringBuffer.append("</div>");
                stringBuffer.append("</div>");
                stringBuffer.append("</div>");
                stringBuffer.append("</div>");
                stringBuffer.append("</div>");
                stringBuffer.append("</div>");
            }
            // Closes the outer wrapper that was opened before the module loop.
            stringBuffer.append("</div>");

        }
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        resultDto.setHtml(stringBuffer.toString());
        return resultDto;
    }


    /**
     * Replaces the five HTML-special characters with entities, e.g. O'Neil <x> becomes O&#39;Neil
     * &lt;x&gt;; null is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Linear search comparing each EntityType constant's toString to the name; it returns null
     * when none matches, which includes a null name.
     */
    private static EntityType getEntityType(String entityTypeStr) {
        for (EntityType entityType : EntityType.values()) {
            if (entityType.toString().equals(entityTypeStr)) {
                return entityType;
            }
        }
        return null;
    }

}
