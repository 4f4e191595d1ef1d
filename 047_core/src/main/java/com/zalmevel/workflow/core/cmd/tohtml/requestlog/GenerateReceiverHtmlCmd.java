/*
 * Builds the receivers line of a workflow log entry: a localized label, then one span per
 * receiving user. Each span shows the user's name and, when the user acts on behalf of someone, a
 * separator and that person's name. Receiver data comes from the comment's list of maps keyed by
 * UserName, beAgentUserId and beAgentUserName. A trailing note is added when the comment reports
 * more receivers than are shown. The result carries HTML only; no file ids are set.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.List;
import java.util.Map;

/**
 * @description: 构建流程日志中接收人html片段
 **/
public class GenerateReceiverHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    /**
     * Used in place of the caller's separator when that one is null or empty.
     */
    private final String defaultSeparator = "->";
    private WfcCommentEntity comment;

    /**
     * The field is reassigned to the default the first time an agent pair is rendered, so later
     * entries reuse that value.
     */
    private String separator;

    public GenerateReceiverHtmlCmd(WfcCommentEntity comment,String separator,WeaUser user) {
        this.comment = comment;
        this.separator = separator;
        this.user=user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        StringBuffer stringBuffer = new StringBuffer();
        List<Map<String, Object>> userDataMap = comment.getUserDataMap();
        boolean receiveHasMore = comment.isReceiveHasMore();

        // A null list yields an empty string; an empty list still yields the wrapper and label,
        // with no names.
        if (userDataMap != null) {
            stringBuffer.append("<div class=\"logitem-all-receiver-user\">");
            stringBuffer.append("<div class=\"logitem-all-receiver-user-txt\">");
            stringBuffer.append("<span>").append(I18nUtil.getMsg(65848L, "接收人", user)).append(" :").append("</span>");
            for (Map<String, Object> userData : userDataMap) {
                String UserName = DataTransUtil.null2String(userData.get("UserName"));
                String userId = DataTransUtil.null2String(userData.get("userId"));
                String beAgentUserId = DataTransUtil.null2String(userData.get("beAgentUserId"));
                String beAgentUserName = DataTransUtil.null2String(userData.get("beAgentUserName"));
                // The agent part is shown only when both the id and the name are non-empty after
                // null2String; e.g. an id with no name shows just the receiver's own name.
                boolean showAgent = !"".equals(beAgentUserId) && !"".equals(beAgentUserName);
                stringBuffer.append("<span class=\"flowpage-logitem-receiver-item\">");
                stringBuffer.append("<span class=\"flowpage-logitem-receiver-item-text\">").append(escapeHtml(UserName)).append("</span>");
                if (showAgent) {
                    separator = DataTransUtil.null2String(separator).equals("") ? defaultSeparator : separator;
                    stringBuffer.append("<span>").append(separator).append("</span>");
                    stringBuffer.append("<span class=\"flowpage-logitem-receiver-item-beagent-text\">")
                            .append(escapeHtml(beAgentUserName)).append("</span>");
                }
                stringBuffer.append("</span>");
            }
            // The fixed text 100 is passed as the message argument that fills {0}.
            if (receiveHasMore) {
                stringBuffer.append("<span>")
                        .append(I18nUtil.getMsg(184213L, "最多展示{0}个", user, "100"))
                        .append("</span>");
            }
            stringBuffer.append("</div>");
            stringBuffer.append("</div>");
        }
        WfFlowPageToHtmlResultDto wfFlowPageToHtmlResultDto = new WfFlowPageToHtmlResultDto();
        wfFlowPageToHtmlResultDto.setHtml(stringBuffer.toString());
        return wfFlowPageToHtmlResultDto;
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. A&B<C becomes A&amp;B&lt;C;
     * null is returned as null.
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

}
