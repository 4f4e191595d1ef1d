/*
 * Renders the location line of an approval comment: a location icon followed by the escaped
 * address, shown as a link-styled element. Nothing is output when the address is null or empty.
 * The result carries only the HTML, with no CSS, script or file ids.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;

/**
 * <p>description: 地址信息</p>
 */
public class GenerateAddressHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;
    /**
     * Address text entered with the comment; it is the only value generate renders.
     */
    private String remarkAddress;
    private String remarkLocation;

    public GenerateAddressHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, String remarkAddress, String remarkLocation, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.remarkAddress = remarkAddress;
        this.remarkLocation = remarkLocation;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        return generate();
    }

    private WfFlowPageToHtmlResultDto generate() {
        StringBuffer stringBuffer = new StringBuffer();

        // Null is first turned into a string and then compared to "", so a null or empty address
        // produces an empty HTML string.
        if (!DataTransUtil.null2String(remarkAddress).equals("")) {
            // The icon markup is taken from the shared icon map under the "location" key and
            // inserted as is.
            stringBuffer.append("<div class=\"wfp-nodesign-view-address\">")
                    .append("<span class=\"ui-icon ui-icon-wrapper wfp-nodesign-view-address-icon\">")
                    .append(FlowPageToHtmlConstant.othericonBase64Map.get("location"))
                    .append("</span>")
            ;

            // The address is escaped before insertion, because it is free text supplied with the
            // comment.
            stringBuffer.append("<a class=\"wfp-nodesign-view-link wfp-nodesign-view-address-name\">")
                    .append(escapeHtml(DataTransUtil.null2String(remarkAddress)))
                    .append("</a>")
            ;

            stringBuffer.append("</div>");
        }

        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        resultDto.setHtml(stringBuffer.toString());
        return resultDto;
    }

    /**
     * Same entity escaping as in the other page commands: &, <, >, " and ' become entities, for
     * example O'Hara becomes O&#39;Hara. A null input stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
}
