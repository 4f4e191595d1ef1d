/*
 * Renders the attachment list of an approval comment as HTML. Image files become thumbnails, and
 * other files become rows with an icon, the name and the size. It also collects the file ids that
 * the caller gets back with the HTML. The online or offline flag of the parameter DTO decides the
 * CSS class, the image width limit and where image URLs point. Offline pages point images at a
 * local "images/" folder, while online pages get URLs built by RequestLogListHtmlUtil.
 */
package com.zalmevel.workflow.core.cmd.tohtml.requestlog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>description: 附件</p>
 */
public class GenerateAttachmentsHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    private static final Logger logger = LoggerFactory.getLogger(GenerateAttachmentsHtmlCmd.class);

    /**
     * Files attached to the comment; a null or empty list yields empty HTML and no file ids.
     */
    private List<FileObj> attachments;

    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;

    /**
     * Builds the file URLs, extension icons and size text used in each entry.
     */
    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;

    public GenerateAttachmentsHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, List<FileObj> attachments, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.attachments = attachments;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        return generate();
    }

    private WfFlowPageToHtmlResultDto generate() {
        StringBuffer stringBuffer = new StringBuffer();
        // Ids returned to the caller with the HTML; which files are included depends on the
        // only-images flag.
        List<Long> fileIds = new ArrayList<>();
        boolean isOnlineHtml = flowPageToHtmlParamDto.isOnlineHtml();
        // Online pages cap image boxes at the container width in addition to the fixed 150px.
        String limitImgWidth = isOnlineHtml ? "max-width:100%;" : "";
        if (attachments != null && attachments.size() > 0) {
            // The outer class differs between the online and offline page, so each can be styled
            // separately.
            String className = flowPageToHtmlParamDto.isOnlineHtml() ? "wfp-nodesign-view-attach" : "wfp-nodesign-view-attach-offline";
            stringBuffer.append("<div class=\"" + className + " ui-comment-label\">")
                    .append("<div class=\"ui-comment-label-title\">")
                    .append(SystemEnv.getHtmlLabelName(57428L, "附件"))
                    .append("</div>")
                    .append("<div class=\"ui-comment-label-children\">")
                    .append("<div class=\"ui-upload-listT ui-upload-listT-comment\">")
            ;
            // Each attachment opens a list body and a list item, and both are closed after its
            // image or file markup.
            for (FileObj attachment : attachments) {
                stringBuffer.append("<div class=\"ui-list-body ui-list-body-noBorder\">")
                        .append("<div class=\"ui-list-item ui-list-item-noorder ui-list-item-noBorder ui-list-unsortable\" prefixcls=\"ui-list\" style=\"padding-left: 0px;\">")
                ;
                // Without the only-images flag every attachment id is collected; with it, only
                // those whose doc type is "image" or "imageFile" are collected.
                if (!flowPageToHtmlParamDto.isOnlyImgAttachments() || "image".equals(attachment.getDocType()) || "imageFile".equals(attachment.getDocType())) {
                    fileIds.add(attachment.getFileid());
                }
                // This online file URL is the default; for images it is replaced below.
                String fileUrl = requestLogListHtmlUtil.getOnlineFileUrl(flowPageToHtmlParamDto.getOaAddress(), attachment.getFileid());
                logger.info("附件url :" + fileUrl + " 附件id:" + attachment.getFileid());
                if ("image".equals(attachment.getDocType()) || "imageFile".equals(attachment.getDocType())) {
                    // Offline pages load images from a relative path next to the page, so file id
                    // 42 with extension "png" becomes "images/42.png". The extension is escaped
                    // before it goes into the file name.
                    if (!isOnlineHtml) {
                        Long imageFileId = attachment.getFileid();
                        String extName = attachment.getExtName();
                        String fileName = imageFileId + "." + escapeHtml(extName);
                        //离线文件图片路径设置为本地相对路径
                        fileUrl = "images/" + fileName;
                    } else {
                        // Online image URLs are built from the server address, file id, request
                        // id, the DTO's image file ids and the DTO itself.
                        fileUrl = requestLogListHtmlUtil.getOnlineImgFileUrl(flowPageToHtmlParamDto.getOaAddress(), attachment.getFileid(), flowPageToHtmlParamDto.getRequestId(), flowPageToHtmlParamDto.getImageFileIds(), flowPageToHtmlParamDto);
                    }
                    // The image tile shows the thumbnail, then the escaped file name with the size
                    // text appended directly after it.
                    stringBuffer.append("<div class=\"ui-upload-listT-item-imglist-h \">")
                            .append("<div class=\"ui-upload-listT-item-img-box\" style=\"width: 150px;" + limitImgWidth + "\">")
                            .append("<img class=\"ui-upload-listT-item-imglist-h-img\" src=\"" + fileUrl + "\" >")
                            .append("</div>")
                            .append("<div class=\"ui-upload-listT-item-imglist-h-des\"  style=\"width: 150px;" + limitImgWidth + "\">")
                            .append("<span class=\"ui-upload-listT-item-imglist-h-des-filename\">")
                            .append(escapeHtml(attachment.getName()))
                            .append(requestLogListHtmlUtil.getAttachSize(attachment.getSize()))
                            .append("</span>")
                            .append("</div>")
                            .append("</div>");
                } else {
                    // A non-image file gets an extension-based icon, its escaped name with the
                    // file URL in an href, and its size in parentheses. The onclick returning
                    // false keeps the name from navigating when it is clicked.
                    stringBuffer.append("<div class=\"ui-upload-listT-item-comment ui-upload-listT-item\">")
                            .append("<span class=\"ui-upload-listT-item-span\">")
                            .append("<span class=\"ui-icon ui-icon-wrapper ui-upload-listT-item-icon\">")
                            //根据文件扩展名获取文件预览图标
                            .append(requestLogListHtmlUtil.getFileExtendIcon(attachment.getExtName()))
                            .append("</span>")
                            .append("<span class=\"ui-upload-listT-item-filename-canDownload ui-upload-listT-item-filename-canPreview ui-upload-listT-item-filename\" href=\"")
                            .append(fileUrl)
                            .append("\"  target=\"_blank\"  onclick=\"return false;\">")
                            .append(escapeHtml(attachment.getName()))
                            .append("</span>")
                            .append("<span class=\"ui-upload-listT-item-filesize\">")
                            .append("(")
                            .append(requestLogListHtmlUtil.getAttachSize(attachment.getSize()))
                            .append(")")
                            .append("</span>")
                            .append("</span>")
                    ;
                    stringBuffer.append("</div>");
                }
                // Closes the list item and list body opened at the start of this attachment.
                stringBuffer.append("</div>")
                        .append("</div>");
            }
            // These three closing tags match the upload list, the children container and the outer
            // label div opened before the loop.
            stringBuffer.append("</div>");

            stringBuffer.append("</div>");

            stringBuffer.append("</div>");
        }

        // The file ids are set even when no HTML was produced, so the caller gets an empty list
        // rather than null.
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        resultDto.setHtml(stringBuffer.toString());
        resultDto.setFileIds(fileIds);
        return resultDto;
    }

    /**
     * Same entity escaping as in the other page commands: &, <, >, " and ' become entities, for
     * example a&b.pdf becomes a&amp;b.pdf. A null input stays null.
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
