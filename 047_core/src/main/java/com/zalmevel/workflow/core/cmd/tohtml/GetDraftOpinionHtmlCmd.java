/*
 * Renders a draft-opinion widget as an HTML string from a map of settings, and chooses one of two
 * layouts by opinionType. Type 0 writes fixed markup that lists each opinion's content, then its
 * departments, then each operator's date and time. Any other type takes the approval template HTML
 * in opinionModel, removes the header and footer marker blocks, and fills one copy of the template
 * per single-person record through replaceLableAndField. User-supplied text is handled in one of
 * two ways. Names, titles, departments and similar values are entity-escaped, while opinion
 * content and the description are cleaned against a relaxed safelist that keeps style and class.
 * The finished string is wrapped in WfFlowPageToHtmlResultDto.
 */
package com.zalmevel.workflow.core.cmd.tohtml;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionContentLabelEnum;
import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcMultiPersonSameOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionDTO;
import com.zalmevel.workflow.common.dto.draftopinion.WfcOnePersonOpinionRecordDTO;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Safelist;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetDraftOpinionHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private static final Logger logger = LoggerFactory.getLogger(GetDraftOpinionHtmlCmd.class);

    /**
     * Settings read from this map are opinionType, enableCountersign, describe, size, isHideTitle,
     * title, opinion and opinionModel. The runtime type of "opinion" depends on opinionType and
     * enableCountersign.
     */
    private Map<String,Object> opinion;

    public GetDraftOpinionHtmlCmd(Map<String, Object> opinion, WeaUser user) {
        this.opinion = opinion;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        StringBuffer stringBuffer = new StringBuffer();
        WfFlowPageToHtmlResultDto wfFlowPageToHtmlResultDto = new WfFlowPageToHtmlResultDto();
        //意见类型：0:多人相同意见；其他:按审批模板输出单人意见
        int opinionType = DataTransUtil.getIntValue(opinion.get("opinionType"));
        //是否启用会签意见区分处理
        int enableCountersign = DataTransUtil.getIntValue(opinion.get("enableCountersign"));
        //填写说明
        String describe = sanitizeHtml(DataTransUtil.null2String(opinion.get("describe")));
        // The size key selects a width percentage from draftOpinionSizeMap: "medium" gives "75%".
        // Any key that is not in the map gives null.
        String size = draftOpinionSizeMap.get(DataTransUtil.null2String(opinion.get("size")));
        //是否隐藏标题
        String isHideTitle = DataTransUtil.null2String(opinion.get("isHideTitle"));
        // In the type 0 branch each opinion is written as its content, followed by its department
        // records, each with its operator lines.
        if (opinionType == 0) {
            stringBuffer.append("<div class=\"ebcom-flowpagedraftopinion\" style=\"padding: 16px 16px;margin-left: 20px;\">");
            // The title is written only when isHideTitle is exactly the string "false"; any other
            // value hides it.
            if("false".equals(isHideTitle)) {
                //标题
                String title = escapeText(DataTransUtil.null2String(opinion.get("title")));
                stringBuffer.append("<span class=\"weapp-form-widget-title-text\">").append(title).append("</span>");
            }
            stringBuffer.append("</div>");

            // The description block is written only when the cleaned description is not empty.
            if(!"".equals(describe)) {
                StringBuffer describeBuffer = new StringBuffer();
                describeBuffer.append("<div class=\"ui-spin-container\" style=\"width:\">");
                // Inserting at length minus 2 places the width just before the closing quote and
                // bracket. `style="width:">` with "75%" becomes `style="width:75%">`.
                describeBuffer.insert(describeBuffer.length() - 2, size);
                stringBuffer.append(describeBuffer)
                    .append("<div class=\"weapp-form-widget-desc\" style=\"color:#999;border-top: 1px dashed #e5e5e5;padding: 10px 0px 4px;margin: 0 35px;\">").append(describe).append("</div>")
                    .append("</div>");
            }

            StringBuffer buffer2 = new StringBuffer();
            buffer2.append("<div class=\"weapp-form-widget-content medium\" style=\"width:\">");
            buffer2.insert(buffer2.length()-2,size);
            stringBuffer.append(buffer2)
                //公文意见
                .append("<div class=\"weapp-workflow-draftopinion-view-proposedCom\" style=\"border-top:2px dotted #e5e5e5;margin:0 35px;\">")
                .append("<br>");
            List<WfcMultiPersonSameOpinionDTO> opinionList = new ArrayList<>();
            // With countersign off, "opinion" holds a single multi-person DTO, which is wrapped in
            // a one-element list. Otherwise it must already be a list of them. The casts depend on
            // this.
            if (enableCountersign == 0) {
                WfcMultiPersonSameOpinionDTO wfcMultiPersonSameOpinionDTO = (WfcMultiPersonSameOpinionDTO) opinion.get("opinion");
                opinionList.add(wfcMultiPersonSameOpinionDTO);
            } else {
                opinionList = (List<WfcMultiPersonSameOpinionDTO>) opinion.get("opinion");
            }

            for (WfcMultiPersonSameOpinionDTO wfcMultiPersonSameOpinionDTO : opinionList) {
                stringBuffer.append("<p><span name=\"$f_opinionContent$\">")
                    //公文意见内容
                    .append(sanitizeHtml(wfcMultiPersonSameOpinionDTO.getOpinionContent()))
                    .append("</span></p>")
                    .append("<p>&nbsp;</p>");
                List<WfcMultiPersonSameOpinionRecordDTO> multiPersonSameOpinionRecordDTOList = wfcMultiPersonSameOpinionDTO.getMultiPersonSameOpinionRecordDTOList();
                //多人相同意见记录
                for (WfcMultiPersonSameOpinionRecordDTO wfcMultiPersonSameOpinionRecordDTO : multiPersonSameOpinionRecordDTOList) {
                    // Each department is shown in square brackets, right-aligned, above the
                    // operator lines for that department.
                    String departMentName = escapeText(wfcMultiPersonSameOpinionRecordDTO.getDepartment().getDepartMentName());
                    stringBuffer.append("<p style=\"text-align:right\"><span name=\"$f_department$\">")
                        .append("[").append(departMentName).append("]")
                        .append("</span></p>")
                        .append("<br>");
                    List<WfcDraftOpinionRecordDTO> opinionRecordList = wfcMultiPersonSameOpinionRecordDTO.getOpinionRecordList();
                    //多人相同意见具体记录
                    for (WfcDraftOpinionRecordDTO wfcDraftOpinionRecordDTO : opinionRecordList) {
                        //操作人
                        String userName = wfcDraftOpinionRecordDTO.getAgentOperator() == null ? escapeText(wfcDraftOpinionRecordDTO.getOperator().getUserName()) :
                            escapeText(wfcDraftOpinionRecordDTO.getAgentOperator().getUserName()) + "->" + escapeText(wfcDraftOpinionRecordDTO.getOperator().getUserName());
                        //日期
                        LocalDate localDate = wfcDraftOpinionRecordDTO.getOperateDate().toLocalDate();
                        //时间
                        LocalTime localTime = wfcDraftOpinionRecordDTO.getOperateTime().toLocalTime();
                        stringBuffer.append("<p style=\"text-align:right\"><span name=\"$f_operator$\">")
                            .append(userName)
                            .append("</span>&nbsp;<span name=\"$f_operateDate$\">")
                            .append(localDate)
                            .append("</span>&nbsp;<span name=\"$f_operateTime$\">")
                            .append(localTime)
                            .append("</span></p>")
                            .append("<p>&nbsp;</p>");
                    }
                }
            }
            stringBuffer.append("</div>")
                .append("</div>");
            stringBuffer.append("</div>");
        } else {
            // The approval template must contain elements with the ids l_tableHeadIndex and
            // l_tableEndIndex. The element two levels above each marker is removed along with
            // everything inside it.
            String opinionModel = DataTransUtil.null2String(opinion.get("opinionModel"));
            Document document = Jsoup.parse(opinionModel);
            //表头标记所在的上两级元素
            Element l_tableHeadIndex = document.getElementById("l_tableHeadIndex").parent().parent();
            //表尾标记所在的上两级元素
            Element l_tableEndIndex = document.getElementById("l_tableEndIndex").parent().parent();
            l_tableHeadIndex.remove();
            l_tableEndIndex.remove();
            //处理之后的审批模板
            String html = document.body().html();

            stringBuffer.append("<div class=\"ebcom-flowpagedraftopinion\" style=\"padding: 10px 15px;margin-left: 20px;\">");
            if("false".equals(isHideTitle)) {
                //标题
                String title = escapeText(DataTransUtil.null2String(opinion.get("title")));
                stringBuffer.append("<span class=\"weapp-form-widget-title-text\">").append(title).append("</span>");
            }
            stringBuffer.append("</div>");

            if(!"".equals(describe)) {
                StringBuffer describeBuffer = new StringBuffer();
                describeBuffer.append("<div class=\"ui-spin-container\" style=\"width:\">");
                describeBuffer.insert(describeBuffer.length() - 2, size);
                stringBuffer.append(describeBuffer)
                    .append("<div class=\"weapp-form-widget-desc\" style=\"color:#999;border-top: 1px dashed #e5e5e5;padding: 10px 0px 5px;margin: 0 35px;\">").append(describe).append("</div>")
                    .append("</div>");
            }

            StringBuffer buffer2 = new StringBuffer();
            buffer2.append("<div class=\"weapp-form-widget-content medium\" style=\"width:\">");
            buffer2.insert(buffer2.length()-2,size);
            stringBuffer.append(buffer2)
                .append("<div class=\"weapp-workflow-draftopinion-view-proposedCom\">");
            // In this branch "opinion" must be a single WfcOnePersonOpinionDTO. Each of its
            // records becomes a dotted-border block containing the filled template.
            WfcOnePersonOpinionDTO wfcOnePersonOpinionDTO = (WfcOnePersonOpinionDTO) opinion.get("opinion");
            List<WfcOnePersonOpinionRecordDTO> onePersonOpinionRecordDTOList = wfcOnePersonOpinionDTO.getOnePersonOpinionRecordDTOList();
            for (WfcOnePersonOpinionRecordDTO wfcOnePersonOpinionRecordDTO : onePersonOpinionRecordDTOList) {
                stringBuffer.append("<div class=\"weapp-workflow-draftopinion-view-approvalModelCom-signcontent normal\" ")
                    .append("style=\"border-top:2px dotted #e5e5e5;padding: 17px 0;margin:0 35px;\">")
                    .append(replaceLableAndField(html, wfcOnePersonOpinionRecordDTO))
                    .append("</div>");
            }
            stringBuffer.append("</div>")
                .append("</div>");
            stringBuffer.append("</div>");
            // A trailing line break is added only after the template-based layout.
            stringBuffer.append("<br>");
        }
        wfFlowPageToHtmlResultDto.setHtml(stringBuffer.toString());
        return wfFlowPageToHtmlResultDto;
    }

    /**
     * Maps the size setting to the width percentage that is inserted into the style attributes in
     * execute.
     */
    private static final Map<String,String> draftOpinionSizeMap = new HashMap<String,String>(){
        {
            put("large", "100%");
            put("medium", "75%");
            put("small", "50%");
        }
    };

    /**
     * Jsoup's relaxed safelist with style and class allowed on every element, so the styling in
     * opinion content and descriptions survives cleaning.
     */
    private static final Safelist OPINION_SAFELIST = Safelist.relaxed().addAttributes(":all", "style", "class");

    /**
     * Entity-escapes plain text for use inside HTML and returns null for null input.
     */
    private static String escapeText(String text) {
        return text == null ? null : Entities.escape(text);
    }

    /**
     * Jsoup.clean removes any tag or attribute not allowed by OPINION_SAFELIST and returns null
     * for null input.
     */
    private static String sanitizeHtml(String content) {
        return content == null ? null : Jsoup.clean(content, OPINION_SAFELIST);
    }

    /**
     * 替换html中的字面量和相应字段
     *
     * @param html
     */
    public static String replaceLableAndField(String html, WfcOnePersonOpinionRecordDTO wfcOnePersonOpinionRecordDTO) {
        // The parsed document is used only to find placeholder text: for each name such as
        // $l_operator$, the text of the elements carrying that name is collected. Every occurrence
        // of that text in the raw html string is then replaced, wherever it sits. For example,
        // `<span name="$l_operator$">Operator</span>` turns every "Operator" into the localized
        // operator label. Labels ($l_) are replaced first and record fields ($f_) after them.
        Document document = Jsoup.parse(html);
        // The contains check on the raw string finds the name attribute value in the markup, so a
        // group is skipped when no element uses that name.
        if (html.contains("$l_opinionContent$")) {
            List<String> l_opinionContent = document.getElementsByAttributeValue("name", "$l_opinionContent$").eachText();
            for (String s : l_opinionContent) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OFFICIAL_DOCUMENT_OPINION.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_department$")) {
            List<String> l_department = document.getElementsByAttributeValue("name", "$l_department$").eachText();
            for (String s : l_department) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OPERATION_DEPARTMENT.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_operator$")) {
            List<String> l_operator = document.getElementsByAttributeValue("name", "$l_operator$").eachText();
            for (String s : l_operator) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OPERATOR.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_copyist$")) {
            List<String> l_copyist = document.getElementsByAttributeValue("name", "$l_copyist$").eachText();

            for (String s : l_copyist) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.COPY_THE_PERSION.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_operateDate$")) {
            List<String> l_operateDate = document.getElementsByAttributeValue("name", "$l_operateDate$").eachText();
            for (String s : l_operateDate) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OPERATION_DATE.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_operateTime$")) {
            List<String> l_operateTime = document.getElementsByAttributeValue("name", "$l_operateTime$").eachText();
            for (String s : l_operateTime) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OPERATION_TIME.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_operatorPosition$")) {
            List<String> l_operatorPosition = document.getElementsByAttributeValue("name", "$l_operatorPosition$").eachText();
            for (String s : l_operatorPosition) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.OPERATION_POST.getLabelMultilangId(), ""));
            }
        }
        if (html.contains("$l_operateNode$")) {
            List<String> l_operateNode = document.getElementsByAttributeValue("name", "$l_operateNode$").eachText();
            for (String s : l_operateNode) {
                html = html.replace(s, SystemEnv.getHtmlLabelName(WfpDraftOpinionContentLabelEnum.NODE_NAME.getLabelMultilangId(), ""));
            }
        }
        // A random token holds the place of the opinion content. Content inserted now could
        // contain text equal to a later field's placeholder, and the following replacements would
        // then change it too.
        String opinionContentToken = UUID.randomUUID().toString();
        if (html.contains("$f_opinionContent$")) {
            List<String> f_opinionContent = document.getElementsByAttributeValue("name", "$f_opinionContent$").eachText();
            for (String s : f_opinionContent) {
                // Opinion content keeps the safelisted markup; every other field is escaped as
                // plain text. The content itself is put in after all other fields.
                html = html.replace(s, opinionContentToken);
            }
        }
        // The department name, like the other fields below, is escaped before it replaces its
        // placeholder.
        if (html.contains("$f_department$")) {
            List<String> f_department = document.getElementsByAttributeValue("name", "$f_department$").eachText();
            for (String s : f_department) {
                html = html.replace(s, escapeText(wfcOnePersonOpinionRecordDTO.getDepartment().getDepartMentName()));
            }
        }
        if (html.contains("$f_operator$")) {
            //操作人
            List<String> f_operator = document.getElementsByAttributeValue("name", "$f_operator$").eachText();
            for (String s : f_operator) {
                //意见区分是代理操作且不是抄清的
                if ((wfcOnePersonOpinionRecordDTO.getAgentOperator() != null) & !wfcOnePersonOpinionRecordDTO.isCopyClear()) {
                    html = html.replace(s, escapeText(wfcOnePersonOpinionRecordDTO.getAgentOperator().getUserName()) + "->" + escapeText(wfcOnePersonOpinionRecordDTO.getOperator().getUserName()));
                } else {
                    html = html.replace(s, escapeText(wfcOnePersonOpinionRecordDTO.getOperator().getUserName()));
                }
            }
        }
        if (html.contains("$f_copyist$")) {
            //抄清人
            List<String> f_copyist = document.getElementsByAttributeValue("name", "$f_copyist$").eachText();
            for (String s : f_copyist) {
                //区分是代理和抄清(代理可以抄清)
                String agentOperator = wfcOnePersonOpinionRecordDTO.getAgentOperator() == null ? "" : escapeText(wfcOnePersonOpinionRecordDTO.getAgentOperator().getUserName()) + "->";
                String copyClear = wfcOnePersonOpinionRecordDTO.isCopyClear() ? "(" + agentOperator + escapeText(wfcOnePersonOpinionRecordDTO.getCopyist().getUserName()) + " " + SystemEnv.getHtmlLabelName(178273L, "抄清") + ")" : "";
                html = html.replace(s, copyClear);
            }
        }
        if (html.contains("$f_operateDate$")) {
            //日期
            List<String> f_operateDate = document.getElementsByAttributeValue("name", "$f_operateDate$").eachText();
            for (String s : f_operateDate) {
                // The date and time fields use the toString of LocalDate and LocalTime, so they
                // appear in ISO form.
                html = html.replace(s, wfcOnePersonOpinionRecordDTO.getOperateDate().toLocalDate().toString());
            }
        }
        if (html.contains("$f_operateTime$")) {
            //时间
            List<String> f_operateTime = document.getElementsByAttributeValue("name", "$f_operateTime$").eachText();
            for (String s : f_operateTime) {
                html = html.replace(s, wfcOnePersonOpinionRecordDTO.getOperateTime().toLocalTime().toString());
            }
        }
        if (html.contains("$f_operatorPosition$")) {
            List<String> f_operatorPosition = document.getElementsByAttributeValue("name", "$f_operatorPosition$").eachText();
            for (String s : f_operatorPosition) {
                // A null position is replaced by an empty string instead of being escaped.
                html = html.replace(s, wfcOnePersonOpinionRecordDTO.getOperatorPosition() == null ? "" : escapeText(wfcOnePersonOpinionRecordDTO.getOperatorPosition()));
            }
        }
        if (html.contains("$f_operateNode$")) {
            List<String> f_operateNode = document.getElementsByAttributeValue("name", "$f_operateNode$").eachText();
            for (String s : f_operateNode) {
                html = html.replace(s, escapeText(wfcOnePersonOpinionRecordDTO.getOperateNode()));
            }
        }
        // The final step puts the safelist-cleaned opinion content at every token position, after
        // all other fields are in place.
        if (html.contains(opinionContentToken)) {
            html = html.replace(opinionContentToken, sanitizeHtml(wfcOnePersonOpinionRecordDTO.getOpinionContent()));
        }
        return html;
    }
}
