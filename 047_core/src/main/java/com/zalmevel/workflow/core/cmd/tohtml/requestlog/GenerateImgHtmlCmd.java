/*
 * Builds the HTML fragment for one handwritten or seal image on a signing node, and reports which
 * stored files that fragment refers to. generate reads the image's file id. For offline output it
 * points the img tag at a relative images/ path built from the id and extension, and lists the id
 * in fileIds. For online output it asks RequestLogListHtmlUtil for a URL and lists nothing.
 * getControlSizeStyle picks a max-height or max-width rule from the page's sign-image
 * configuration according to type.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocSignImageConfigDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.HtmlUtils;

/**
 * @description: 生成图片(手写,签章)节点表单元素html片段
 **/
public class GenerateImgHtmlCmd
        extends AbstractCommand<WfFlowPageToHtmlResultDto> {
    /**
     * Supplies the online/offline flag, the address and request data for online URLs, and the
     * sign-image size configuration read by getControlSizeStyle.
     */
    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;
    /**
     * Image file to render; when it is null, or its file id is zero or negative, the result
     * carries an empty HTML string and an empty fileIds list.
     */
    private UploadModuleDto uploadModuleDto;
    // 类型：handWritten手写、signature签章，其他类型使用默认尺寸
    private String type;

    /**
     * Stays false when the four-argument constructor is used, so the label heading is never added
     * for commands built that way.
     */
    private boolean fromLogList;//是否是意见框带出的，如果是来自签字意见框带出的签章，前面会带“电子签名”四个字标识

    /**
     * Read only on the online path, where it resolves the image URL.
     */
    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;

    public GenerateImgHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, UploadModuleDto uploadModuleDto,
                              String type, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.uploadModuleDto = uploadModuleDto;
        this.type = type;
        this.user = user;
    }

    public GenerateImgHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, UploadModuleDto uploadModuleDto,
                              String type, boolean fromLogList, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.uploadModuleDto = uploadModuleDto;
        this.type = type;
        this.fromLogList = fromLogList;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        return generate();
    }


    /**
     * 节点表单中元素组件生成HTML片段
     */
    private WfFlowPageToHtmlResultDto generate() {
        boolean isOnlineHtml = flowPageToHtmlParamDto.isOnlineHtml();
        List<Long> fileIds = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        if (uploadModuleDto != null) {
            long imgFileId = uploadModuleDto.getFileid();
            if (imgFileId > 0) {
                String imgFileUrl = "";
                if (!isOnlineHtml) {
                    String extName = uploadModuleDto.getExtName();
                    // The extension is HTML-escaped because it lands inside the src attribute;
                    // e.g. file id 42 with extension png gives images/42.png.
                    String fileName = imgFileId + "." + HtmlUtils.htmlEscape(String.valueOf(extName));
                    // The id is returned only on the offline path, matching the relative images/
                    // path that the tag uses there.
                    fileIds.add(imgFileId);
                    imgFileUrl = "images/" + fileName;
                } else {
                    imgFileUrl = requestLogListHtmlUtil.getOnlineImgFileUrl(
                            flowPageToHtmlParamDto.getOaAddress(), imgFileId, flowPageToHtmlParamDto.getRequestId(),
                            flowPageToHtmlParamDto.getImageFileIds(), flowPageToHtmlParamDto);
                }
                String controlSizeStyle = getControlSizeStyle();
                // The heading is added only for seals that come from the comment box; handwritten
                // images and other sources get the bare img tag.
                if (fromLogList && "signature".equals(type)) {
                    stringBuffer.append("<div class=\"ui-comment-label-title\">")
                            .append(SystemEnv.getHtmlLabelName(33802L, "电子签名")).append("</div>");
                }
                stringBuffer.append("<img class=\"wfp-nodesign-view-img\" src=\"").append(imgFileUrl).append("\" style=\"")
                        .append(controlSizeStyle).append("\">");
            }
        }
        WfFlowPageToHtmlResultDto dto = new WfFlowPageToHtmlResultDto();
        dto.setHtml(stringBuffer.toString());
        dto.setFileIds(fileIds);
        return dto;
    }

    /***
     * 控件高度宽度数据格式 ，如：max-height:112px 或 max-width:200px
     * 手写默认宽度200、高度112
     */
    private String getControlSizeStyle() {
        // For handWritten and signature, the configuration object and its way field are
        // dereferenced with no null check, so both must be present for those types.
        WfToDocSignImageConfigDto wfToDocSignImageConfigDto = flowPageToHtmlParamDto.getWfToDocSignImageConfigDto();
        String controlSize = "";
        // Both named types follow the same rule: the way limitMaxHeight caps the height, and any
        // other way caps the width. An empty configured value falls back to 112 for height or 200
        // for width; e.g. handWritten with way limitMaxHeight and an empty value gives
        // max-height:112px.
        if (type.equals("handWritten")) {
            String handwriteWay = wfToDocSignImageConfigDto.getHandWriteWay();
            String handWriteMaxHeightOrWidth = wfToDocSignImageConfigDto.getHandWriteMaxHeightOrWidth();
            if (handwriteWay.equals("limitMaxHeight")) {
                // Only the empty string triggers the default; any other value is used as given,
                // e.g. 150 gives max-height:150px.
                if ("".equals(handWriteMaxHeightOrWidth)) {
                    handWriteMaxHeightOrWidth = "112";
                }
                controlSize = "max-height:" + handWriteMaxHeightOrWidth + "px";
            } else {
                if ("".equals(handWriteMaxHeightOrWidth)) {
                    handWriteMaxHeightOrWidth = "200";
                }
                controlSize = "max-width:" + handWriteMaxHeightOrWidth + "px";
            }
        } else if (type.equals("signature")) {
            String signatureWay = wfToDocSignImageConfigDto.getSignatureWay();
            String signatureMaxHeightOrWidth = wfToDocSignImageConfigDto.getSignatureMaxHeightOrWidth();
            if (signatureWay.equals("limitMaxHeight")) {
                if ("".equals(signatureMaxHeightOrWidth)) {
                    signatureMaxHeightOrWidth = "112";
                }
                controlSize = "max-height:" + signatureMaxHeightOrWidth + "px";
            } else {
                if ("".equals(signatureMaxHeightOrWidth)) {
                    signatureMaxHeightOrWidth = "200";
                }
                controlSize = "max-width:" + signatureMaxHeightOrWidth + "px";
            }
        } else {
            // Any other type caps both dimensions at the default 200 by 112.
            controlSize = "max-width:200px;max-height:112px";
        }
        return controlSize;
    }

}
