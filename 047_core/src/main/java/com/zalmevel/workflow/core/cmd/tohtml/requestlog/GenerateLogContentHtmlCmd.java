/*
 * Builds the HTML for the text of one signing-log entry, appends its handwritten signature image
 * when there is one, and collects the file ids that the output refers to. Content marked by a
 * prefix goes through the utility's HTML handler, which receives the same fileIds list. Plain
 * content has emoticons and mentioned people replaced instead. The handwritten image comes from
 * running GenerateImgHtmlCmd through CommandExecutorUtil, and its ids are merged into the same
 * list.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 生成流程签字日志内容html片段
 **/
public class GenerateLogContentHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;

    private ResponseFormLogGroupItemEntity signData;

    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;

    public GenerateLogContentHtmlCmd(ResponseFormLogGroupItemEntity signData,
                                    WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, WeaUser user) {
        this.signData = signData;
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        List<Long> fileIds = new ArrayList<>();

        String atLinkMap = signData.getAtLinkMap();
        String content = DataTransUtil.null2String(signData.getAtContent());
        // Content starting with _weaverMte_ is handled as rich HTML, and the shared fileIds list
        // is passed in alongside it.
        if (content.startsWith("_weaverMte_")) {
            content = requestLogListHtmlUtil.handlerHtmlContent(content, flowPageToHtmlParamDto, fileIds);
        } else {
            // Emoticons are replaced first; mentions are then resolved against the entry's mention
            // link map.
            content = requestLogListHtmlUtil.replaceContentEmoticonBase64(content);
            content = requestLogListHtmlUtil.replaceContentHrm(content, atLinkMap, flowPageToHtmlParamDto.isOnlineHtml());
        }
        if(signData.getHandWrittenSignFile() != null){
            // The handwritten image is appended after the text, so it sits inside the same wrapper
            // div.
            WfFlowPageToHtmlResultDto handWrittenHtmlResultDto = CommandExecutorUtil.execute(new GenerateImgHtmlCmd(flowPageToHtmlParamDto, signData.getHandWrittenSignFile(), "handWritten", user));
            content += handWrittenHtmlResultDto.getHtml();
            fileIds.addAll(handWrittenHtmlResultDto.getFileIds());
        }
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        // Online and offline output get different wrapper classes.
        String className = (flowPageToHtmlParamDto.isOnlineHtml()) ? "wfp-nodesign-view-signcontent" : "wfp-nodesign-view-signcontent-offline";
        resultDto.setHtml("<div class=\""+className+"\">" + content + "</div>");
        resultDto.setFileIds(fileIds);
        return resultDto;
    }
}
