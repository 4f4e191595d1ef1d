/*
 * Builds the list display of a request's urgency level as an HTML span, plus a plain-text version
 * made by passing that span through delHtml. The name is the custom name, or the default name when
 * the custom one is empty. Optional font and background colors become an inline style attribute on
 * the span.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import org.apache.commons.lang3.StringUtils;

public class RequestLevelParseCmd extends AbstractCommand<RequestLevelParseResultDto> {

    private int requestLevel;

    private WfpLevelListDisplayRpcDto cusLevelDisplayDto;

    public RequestLevelParseCmd(int requestLevel, WfpLevelListDisplayRpcDto cusLevelDisplayDto,WeaUser user) {
        this.requestLevel = requestLevel;
        this.cusLevelDisplayDto = cusLevelDisplayDto;
        this.user = user;
    }

    @Override
    public RequestLevelParseResultDto execute(CommandContext commandContext) {

        RequestLevelParseResultDto resultDto = new RequestLevelParseResultDto();
        resultDto.setRequestLevel(requestLevel);

        /**
         * 紧急程度处理
         */

        String requestLevelName = cusLevelDisplayDto.getCustomName();
        // An empty custom name, null or "", falls back to the default name.
        if(StringUtils.isEmpty(requestLevelName)){
            requestLevelName = cusLevelDisplayDto.getDefaultName();
        }
        StringBuilder requestLevelNameSpan = new StringBuilder("<span ");
        String fontColor = cusLevelDisplayDto.getFontColor();
        String bgColor = cusLevelDisplayDto.getBgColor();
        if(StringUtils.isNotEmpty(fontColor)){
            requestLevelNameSpan.append("style=\" color:").append(fontColor);
        }
        if(StringUtils.isNotEmpty(bgColor)){
            // With font red and background yellow, the span opens as <span style=" color:red;
            // background-color: yellow" >. With only a background it is <span style="
            // background-color: yellow" >, and with neither it is <span >.
            requestLevelNameSpan.append(StringUtils.isNotEmpty(fontColor) ? "; " : "style=\" ").append("background-color: ").append(bgColor);
        }
        // 关闭 style 属性
        if(StringUtils.isNotEmpty(fontColor) || StringUtils.isNotEmpty(bgColor)){
            // The quote is closed only when a style attribute was opened by one of the two
            // branches above.
            requestLevelNameSpan.append("\" ");
        }
        requestLevelNameSpan.append(">").append(requestLevelName).append("</span>");

        resultDto.setRequestlevelShow(requestLevelNameSpan.toString());
        // The same span passed through delHtml gives the title variant, while the show variant
        // keeps the markup.
        resultDto.setRequestlevelTitle(RequestTitleParseUtil.delHtml(requestLevelNameSpan.toString()));

        return resultDto;
    }
}
