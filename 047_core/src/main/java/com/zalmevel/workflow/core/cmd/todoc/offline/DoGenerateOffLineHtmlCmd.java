/*
 * Builds one standalone HTML page for a workflow request and packs it into a zip with the files
 * the page refers to. The page is put together from a form fragment and optional fragments for
 * system fields, related requests and signature comments. execute adds the CSS of every fragment
 * first, then their scripts, then their bodies, in the same fragment order each time. It uploads
 * the page as UTF-8 and gathers file ids from attachments, comments, the watermark, extParams and
 * the form. It then asks the batch document service for the zip and deletes the uploaded page. The
 * command's inputs come from the constructor, and execute only reads them.
 */
package com.zalmevel.workflow.core.cmd.todoc.offline;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.batch.consts.FolderType;
import com.zalmevel.common.batch.entity.DocFileMessage;
import com.zalmevel.common.batch.entity.DocPackDownloadMessage;
import com.zalmevel.common.batch.service.BatchDocHandlerService;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkResultDto;
import com.zalmevel.workflow.core.util.tohtml.WfcFileUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * A command whose result is the DocFileMessage that the batch service returns for the generated
 * zip.
 */
public class DoGenerateOffLineHtmlCmd extends AbstractCommand<DocFileMessage> {
    Logger logger = LoggerFactory.getLogger(DoGenerateOffLineHtmlCmd.class);

    @Autowired
    private BatchDocHandlerService batchDocHandlerService;
    @Autowired
    private FileUploadService fileUploadService;
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Used both as the folder id for the HTML upload and as the docPath of the pack request.
     */
    long docPath;
    long requestId;
    String requestName;
    WfFlowPageToHtmlResultDto htmlData;
    WfFlowPageToHtmlResultDto flowPageSysFieldHtml;
    WfFlowPageToHtmlResultDto requestLogListHtml;
    /**
     * Optional fragment whose CSS, JS and body are each added only when it is non-null.
     */
    WfFlowPageToHtmlResultDto flowPageRelevanceHtml;
    /**
     * When true, requestLogListHtml must be non-null, because its CSS, JS, body and file ids are
     * read without a null check.
     */
    boolean isReservedSignatureComments;
    List<FormDataExportFileDto> attachments;
    Document document;
    /**
     * When true, document must be non-null, because its id becomes the refId of the pack request.
     */
    private boolean isOfflineHtml;
    /**
     * When non-null, adds its two scripts to the page and its positive watermark image id to the
     * zip.
     */
    private WfToDocWaterMarkResultDto waterMarkResultDto;
    /**
     * execute reads only the "docSource" and "fileIds" keys from this map.
     */
    private Map<String, Object> extParams;
    /**
     * 是否仅保留图片附件
     */
    private boolean onlyImgAttachments;

    public DoGenerateOffLineHtmlCmd(long requestId, long docPath, String requestName,
                                    WfFlowPageToHtmlResultDto htmlData, List<FormDataExportFileDto> attachments,
                                    WfFlowPageToHtmlResultDto flowPageSysFieldHtml,
                                    WfFlowPageToHtmlResultDto requestLogListHtml,
                                    WfFlowPageToHtmlResultDto flowPageRelevanceHtml,
                                    boolean isReservedSignatureComments, Document document, boolean isOfflineHtml,
                                    WfToDocWaterMarkResultDto waterMarkResultDto, Map<String, Object> extParams,
                                    boolean onlyImgAttachments, WeaUser user) {
        super();
        this.requestId = requestId;
        this.docPath = docPath;
        this.htmlData = htmlData;
        this.attachments = attachments;
        // The sanitized name is used for both the HTML file name and the zip name.
        this.requestName = WfcFileUtil.repalceIllegalFileName(requestName);
        this.flowPageSysFieldHtml = flowPageSysFieldHtml;
        this.requestLogListHtml = requestLogListHtml;
        this.flowPageRelevanceHtml = flowPageRelevanceHtml;
        this.isReservedSignatureComments = isReservedSignatureComments;
        this.document = document;
        this.isOfflineHtml = isOfflineHtml;
        this.waterMarkResultDto = waterMarkResultDto;
        this.extParams = extParams;
        this.onlyImgAttachments = onlyImgAttachments;
        this.user = user;
    }

    @Override
    public DocFileMessage execute(CommandContext commandContext) {
        StopWatch stopwatch = new StopWatch();
        stopwatch.start();
        // 1、组织html数据
        StringBuilder all_html = new StringBuilder();
        // The form body is copied before anything else, so htmlData is read without a null check
        // here.
        StringBuilder htmlofForm = new StringBuilder(htmlData.getHtml());
        String wfToHtmlCss = FlowPageToHtmlConstant.wfToHtmlCssMap.get("css");
        String flowWeaformCss = FlowPageToHtmlConstant.weaFormCssAndJsMap.getOrDefault("css", "");
        // The margin CSS is added only when extParams exists and docSource is not 1. A missing key
        // defaults to 0, so {} adds the margin CSS, {docSource:1} skips it, and a null map skips
        // it too.
        if (extParams != null
                && DataTransUtil.getIntValue(extParams.getOrDefault("docSource", 0)) != 1) {
            flowWeaformCss += FlowPageToHtmlConstant.weaFormCssAndJsMap.getOrDefault("formMarginCss", "");
        }
        // 1.1 头部
        all_html.append(
                        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">")
                .append("\n").append("<html>").append("\n").append("<head>").append("\n")
                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />").append("\n")
                .append("<style id=\"wfToHtmlCss\">").append("\n").append(wfToHtmlCss).append("\n").append("</style>")
                .append("\n").append("<style>").append("\n").append(htmlData.getCss()).append("\n")
                .append(flowWeaformCss);
        // 1.2 css
        if (flowPageSysFieldHtml != null) {
            // Fragment CSS goes into the same style block opened above, which closes at the
            // closing style tag below.
            all_html.append("\n").append(flowPageSysFieldHtml.getCss());
        }
        if (flowPageRelevanceHtml != null) {
            all_html.append("\n").append(flowPageRelevanceHtml.getCss());
        }
        // 1.3、意见
        if (isReservedSignatureComments) {
            StringBuilder commentCss = new StringBuilder();
            commentCss.append("\n").append(requestLogListHtml.getCss());
            all_html.append(commentCss);
        }
        // The style block is closed and the script block is opened right away, so the JS fragments
        // that follow use the same fragment order as the CSS.
        all_html.append("</style>").append("<script type=\"text/javascript\">");

        // 2、js
        if (flowPageSysFieldHtml != null) {
            all_html.append("\n").append(flowPageSysFieldHtml.getJs());
        }
        if (flowPageRelevanceHtml != null) {
            all_html.append("\n").append(flowPageRelevanceHtml.getJs());
        }
        // 1.3、意见
        if (isReservedSignatureComments) {
            StringBuilder commentJs = new StringBuilder();
            commentJs.append("\n").append(requestLogListHtml.getJs());
            all_html.append(commentJs);
        }
        if (htmlData != null && !DataTransUtil.null2String(htmlData.getJs()).isEmpty()) {
            all_html.append("\n").append(htmlData.getJs());
        }
        if (waterMarkResultDto != null) {
            // Both watermark scripts are added with no newline before them, directly after the
            // last JS fragment.
            all_html.append(waterMarkResultDto.getHeadScript());
            all_html.append(waterMarkResultDto.getAutoWmScript());
        }
        all_html.append("\n").append("</script>").append("\n").append("</head>").append("\n")
                .append("<body class =\"preview\">");

        // 3、body
        if (flowPageSysFieldHtml != null) {
            all_html.append("\n").append(flowPageSysFieldHtml.getHtml());
        }
        all_html.append("\n").append(htmlofForm);
        if (flowPageRelevanceHtml != null) {
            all_html.append("\n").append(flowPageRelevanceHtml.getHtml());
        }
        if (isReservedSignatureComments) {
            StringBuilder commentHtml = new StringBuilder();
            commentHtml.append("\n").append(requestLogListHtml.getHtml());
            all_html.append(commentHtml);
        }
        all_html.append("\n").append("</body>").append("\n").append("</html>");
        // 4、上传文件
        RemoteUploadParam remoteUploadParam =
                new RemoteUploadParam(requestName + ".html", System.currentTimeMillis() + "", ModuleUtil.getModuleName());
        remoteUploadParam.setFolderId(docPath);
        remoteUploadParam.setCreateDoc(false);
        logger.info("参数列表：" + JSON.toJSONString(remoteUploadParam));
        SimpleEmployee employeeId = OrgUtil.getSimpleEmployeeById(user.getUserId());
        FileObj fileObj = null;
        try {
            // getBytes with a charset name declares the checked UnsupportedEncodingException. When
            // it is thrown, the error is only logged and fileObj stays null.
            fileObj = fileUploadService.uploadLocalFile(all_html.toString().getBytes("UTF-8"), employeeId.getEmployeeId(),
                    " content=\"text/html; charset=UTF-8\"", remoteUploadParam);
        } catch (UnsupportedEncodingException e) {
            logger.error("文件上传失败err", e);
        }
        // -1 marks a failed upload. The positive-id filter below removes it from the file set, but
        // it is still passed as the main HTML file id.
        Long fileObjId = fileObj == null ? -1L : fileObj.getId();
        logger.info("离线草稿上传成功，fieldId" + fileObjId);
        // 5、调用批量doc定制生成zip文件接口生成包含附件文件的zip
        DocPackDownloadMessage docPackDownloadMessage = new DocPackDownloadMessage();
        // A set, so an id reported by more than one source (for example, both an attachment and
        // the form) is packed once.
        HashSet<Long> files = new HashSet<>();
        files.add(fileObjId);
        // 附件文件，按需仅保留图片附件
        if (attachments != null && !attachments.isEmpty()) {
            // When onlyImgAttachments is false, every attachment passes. When it is true, only
            // fileType "image" or "imageFile" pass, so "image" is kept and "pdf" is dropped.
            attachments.stream().filter(formDataExportFileDto ->
                            !this.onlyImgAttachments || "image".equals(formDataExportFileDto.getFileType())
                                    || "imageFile".equals(formDataExportFileDto.getFileType()))
                    .map(formDataExportFileDto -> Long.valueOf(formDataExportFileDto.getFileId())).forEach(files::add);
        }
        // 流程意见签字文件
        if (isReservedSignatureComments) {
            // Signature files referenced by the comment fragment are packed so the offline page
            // can show them.
            List<Long> fileIds = requestLogListHtml.getFileIds();
            if (fileIds != null && !fileIds.isEmpty()) {
                files.addAll(fileIds);
            }
        }
        // 水印图片文件
        if (waterMarkResultDto != null) {
            // The image id is converted to a long, and only a positive value is added.
            long waterMarkImgId =
                    DataTransUtil.getLongValue(waterMarkResultDto.getWfpWaterMarkOptionsDTO().getImgFileId());
            if (waterMarkImgId > 0) {
                files.add(waterMarkImgId);
            }
        }
        // 外部传入的附件文件
        if (extParams != null && extParams.containsKey("fileIds")) {
            // The value is cast without a check, and its elements are used as Long ids. A missing
            // key adds nothing, but a present null value would fail in addAll.
            List<Long> signInFormFileIds = (List<Long>) extParams.get("fileIds");
            files.addAll(signInFormFileIds);
        }
        if (htmlData != null && htmlData.getFileIds() != null && !htmlData.getFileIds().isEmpty()) {
            files.addAll(htmlData.getFileIds());
        }
        docPackDownloadMessage
                .setFileIds(files.stream().filter(id -> DataTransUtil.getLongValue(id) > 0).collect(Collectors.toSet()));
        docPackDownloadMessage.setModule(ModuleUtil.getModuleName());
        docPackDownloadMessage.setDocPath(docPath);
        // The document id is linked only for the offline case. Otherwise refId is null.
        docPackDownloadMessage.setRefId(isOfflineHtml ? document.getId() : null);
        docPackDownloadMessage.setReplaceFilename(true);
        // These are the folder types the pack is sorted into: images, CSS and everything else.
        ArrayList<FolderType> folderTypes = new ArrayList<>();
        folderTypes.add(FolderType.IMAGE);
        folderTypes.add(FolderType.CSS);
        folderTypes.add(FolderType.OTHER);
        docPackDownloadMessage.setFileFolders(folderTypes);
        docPackDownloadMessage.setCreatedoc(false);
        // Identifies the uploaded page separately from the other file ids, which come from the set
        // built above.
        docPackDownloadMessage.setMainHtmlFileId(fileObjId);
        docPackDownloadMessage.setEteamsId(TenantRpcContext.getEteamsId());
        docPackDownloadMessage.setSimpleEmployee(employeeId);
        docPackDownloadMessage.setZipFileName(requestName);
        docPackDownloadMessage.setFilterException(true);
        logger.info("离线html请求参数 " + JSON.toJSONString(docPackDownloadMessage));
        // A synchronous call. The returned message carries the zip file id that is logged below.
        DocFileMessage docFileMessage = batchDocHandlerService.zipCommonFileHandler(docPackDownloadMessage);
        stopwatch.stop();
        logger.info("生成离线html耗时" + stopwatch.getLastTaskTimeMillis() + "docFileMessage附件id = " + docFileMessage.getZipfileId());
        // 7、删除main html文件
        fileClientService.delete(fileObj, 0, employeeId);
        return docFileMessage;
    }
}
