/*
 * Builds an HTML fragment for a workflow request page that shows the request's public and personal
 * tags, its attachments and its related entities grouped by target module, and collects the ids of
 * the attachments it lists. The constructor stores the parameters and user and starts an empty id
 * list. execute then calls the relevance service, the tag service (twice) and the file service.
 * For each source that returns data it appends one table row through getTagRowHtml, getFileRow or
 * getRow. getFileRow fills the shared fileIds list while it writes each attachment, so the list is
 * complete only after execute has built that row; it is returned with fixed js and css. Names
 * taken from remote data are passed through escapeHtml before they go into the markup.
 */
package com.zalmevel.workflow.core.cmd.tohtml;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.tag.entity.EntityTagQueryDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;
import com.zalmevel.my.api.tag.rest.TagRest;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.RemoteRelevanceService;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取事项页面关联元html内容及fileIds
 */
public class GetFlowPageRelevanceHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    /**
     * Used by execute to log the relevance list and how many milliseconds each remote stage took.
     */
    private final static Logger logger = LoggerFactory.getLogger(GetFlowPageRelevanceHtmlCmd.class);

    /**
     * 参数
     */
    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;


    /**
     * 已输出附件的id
     */
    private List<Long> fileIds;

    /**
     * Set at the start of execute from the "imgFilePath" entry of the request's other params,
     * falling back to "images" when that key is absent.
     */
    private String imgFilePath;

    /**
     * Set at the start of execute from the "otherFilePath" entry of the other params, falling back
     * to "others" when that key is absent.
     */
    private String otherFilePath;

    /**
     * Lists the entities linked to the request; execute groups them into one row per target
     * module.
     */
    @RpcReference
    private RemoteRelevanceService remoteRelevanceService;

    /**
     * Queried twice per execute, once with type 0 (public tags) and once with type 1 (personal
     * tags), for the same request and user.
     */
    @RpcReference
    private TagRest tagRest;

    /**
     * Finds the attachments whose target id is the request id; they are rendered by getFileRow.
     */
    @RpcReference
    FileClientService fileClientService;

    /**
     * Supplies the relevance link parts, online file URLs, file-type icons and readable file sizes
     * that the row builders insert.
     */
    @Autowired
    RequestLogListHtmlUtil requestLogListHtmlUtil;

    @RpcReference
    private FileDownloadClient fileDownloadClient;

    /**
     * @param flowPageToHtmlParamDto 参数
     * @param user 当前人
     */
    public GetFlowPageRelevanceHtmlCmd(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        // user is not declared in this class, so it is an inherited field of AbstractCommand;
        // execute reads its user id and tenant key for the tag and file queries.
        this.user = user;
        // Starts empty so that getFileRow can append the id of each attachment it writes; execute
        // returns this same list.
        fileIds = new ArrayList<>();
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {
        // start is reset after each stage, so each logged duration covers only that stage.
        long start = System.currentTimeMillis();
        Map<Long, String> fontName = new HashMap<>();
        // getOrDefault applies the default only when the key is missing; a key that is present
        // with a null value skips the default and passes null to null2String.
        imgFilePath = DataTransUtil.null2String(flowPageToHtmlParamDto.getOtherParams().getOrDefault("imgFilePath","images"));
        otherFilePath =  DataTransUtil.null2String(flowPageToHtmlParamDto.getOtherParams().getOrDefault("otherFilePath","others"));
        //获取关联
        List<SimpleRelevance> relevanceList = remoteRelevanceService.findByEntity(flowPageToHtmlParamDto.getRequestId(), com.zalmevel.teams.domain.EntityType.workflow.toString());
        logger.info("relevanceList:" + JSONObject.toJSONString(relevanceList));

        logger.info("获取事项关联耗时:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();

        // Collectors.groupingBy throws NullPointerException on a null key, so every relevance must
        // carry a target module.
        Map<String, List<SimpleRelevance>> relevanceMap = relevanceList.stream().collect(Collectors.groupingBy(SimpleRelevance::getTargetModule));

        // The distinct list keeps the order in which modules first appear, which the HashMap from
        // groupingBy does not. For example, modules [task, doc, task] give rows in the order task,
        // doc, and both task relevances go into one row.
        List<String> targetModuleTypeList = relevanceList.stream().map(SimpleRelevance::getTargetModule).distinct().collect(Collectors.toList());
        StringBuffer stringBuffer = new StringBuffer();

        // These three wrappers are closed in two steps: two at the end of the table and the
        // outermost one after the optional footer, so the footer sits inside the outer div only.
        stringBuffer.append("<div class=\"ui-card-detail-form flowpageCardDetailForm target-relevance\">")
                .append("<div class=\"ui-card-detail-form-collapse\">")
                .append("<div class=\"ui-form ui-card-detail-form-form ui-card-detail-form-form-collapsible ui-form-module\">");
        // Becomes true as soon as any row is written; it decides whether the collapse footer is
        // added.
        boolean hasData = false;

        stringBuffer.append("<table class = \"flowpageCardDetailFormTable\" border=\"1\"  rules=rows cellpadding=\"1\" cellspacing=\"1\" style=\"width: 100%;border-collapse: collapse;table-layout: fixed;font-size: 12px;\">")
                .append("<tbody>");

        // Type 0 is the query whose row getTagRowHtml labels as public tags.
        EntityTagQueryDTO commonTagQueryDTO = new EntityTagQueryDTO();
        commonTagQueryDTO.setEntityId(flowPageToHtmlParamDto.getRequestId());
        commonTagQueryDTO.setType(0);
        commonTagQueryDTO.setEmployeeId(user.getUserId());
        commonTagQueryDTO.setModule("workflow");
        commonTagQueryDTO.setTenantKey(user.getTenantKey());
        WeaResult<List<TagDTO>> commonTagResult = tagRest.getEntityTags(commonTagQueryDTO);
        List<TagDTO> commonTagDTOList = commonTagResult.getData();
        // A null or empty data list adds no row and leaves hasData unchanged.
        if(commonTagDTOList != null && commonTagDTOList.size() > 0){
            hasData = true;
            stringBuffer.append(getTagRowHtml(0,commonTagDTOList));
        }
        // Same query as above except for type 1, which getTagRowHtml labels as personal tags.
        EntityTagQueryDTO personTagQueryDTO = new EntityTagQueryDTO();
        personTagQueryDTO.setEntityId(flowPageToHtmlParamDto.getRequestId());
        personTagQueryDTO.setType(1);
        personTagQueryDTO.setEmployeeId(user.getUserId());
        personTagQueryDTO.setModule("workflow");
        personTagQueryDTO.setTenantKey(user.getTenantKey());
        WeaResult<List<TagDTO>> personTagResult = tagRest.getEntityTags(personTagQueryDTO);
        List<TagDTO> personTagDTOList = personTagResult.getData();
        if(personTagDTOList != null && personTagDTOList.size() > 0){
            hasData = true;
            stringBuffer.append(getTagRowHtml(1,personTagDTOList));
        }

        logger.info("获取标签耗时:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        //附件
        List<Long> refIds = new ArrayList<>();
        // The request id is the only target id, so only attachments that belong directly to this
        // request are found.
        refIds.add(Long.valueOf(flowPageToHtmlParamDto.getRequestId()));
        List<FileObj> fileObjList = fileClientService.findByTargetIds(refIds,null,user.getUserId());

        if(fileObjList != null && fileObjList.size() > 0){
            hasData = true;
            // getFileRow also records each listed attachment's id in fileIds as a side effect.
            stringBuffer.append(getFileRow(fileObjList));
        }

        logger.info("附件耗时:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        // The list comes from collect and so is never null here; only an empty list skips the
        // relevance rows.
        if (targetModuleTypeList != null && targetModuleTypeList.size() > 0) {
            hasData = true;
            for (String targetModuleType : targetModuleTypeList) {
                List<SimpleRelevance> targetModuleRelavance = relevanceMap.get(targetModuleType);
                // getRow reads the description of the type it is given, so each module string must
                // match an EntityType constant, because getEntityType returns null when nothing
                // matches.
                stringBuffer.append(getRow(getEntityType(targetModuleType), targetModuleRelavance));
            }
        }
        logger.info("关联拼接耗时:" + (System.currentTimeMillis() - start));
        start = System.currentTimeMillis();
        stringBuffer.append("</tbody>");
        stringBuffer.append("</table>");

        stringBuffer.append("</div>")
                .append("</div>");

        // The footer holds the localized "collapse" label (108922, with a Chinese fallback) and a
        // base64 icon from the constant map; it is added only when at least one row was written.
        if (hasData) {
            //收起
            stringBuffer.append("<div class=\"ui-card-detail-form-tags-footer\">")
                    .append("<span>")
                    .append(SystemEnv.getHtmlLabelName(108922L, "收起"))
                    .append("</span>")
                    .append("<span class=\"ui-icon ui-icon-wrapper ui-card-detail-form-tags-footer-icon\">")
                    .append(FlowPageToHtmlConstant.relevanceiconBase64Map.get("Icon_putaway"))
                    .append("</span>")
                    .append("</div>");
        }

        // Closes the outermost card div opened before the table.
        stringBuffer.append("</div>");


        //生成返回结果
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        resultDto.setHtml(stringBuffer.toString());
        resultDto.setJs(FlowPageToHtmlConstant.relevanceCssAndJsMap.getOrDefault("js", ""));
        resultDto.setCss(FlowPageToHtmlConstant.relevanceCssAndJsMap.getOrDefault("css", ""));
        // Returns the ids collected by getFileRow, which is an empty list when the request has no
        // attachments.
        resultDto.setFileIds(fileIds);

        return resultDto;
    }

    /**
     * Builds one two-cell table row: the left cell shows the entity type's description, and the
     * right cell lists each related entity's name as a clickable span.
     */
    private StringBuffer getRow(EntityType targetModuleType, List<SimpleRelevance> targetModuleRelavance) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<tr style=\"height: 40px;\">");
        stringBuffer.append("<td valign=\"top\" width='100px'>");
        stringBuffer.append("<div class=\"ui-formItem-label-col ui-formItem-label-fixedWidth\">")
                .append("<div class=\"ui-formItem-label ui-formItem-label-readOnly ui-formItem-label-normal\">")
                .append("<span class=\"ui-formItem-label-span\">")
                .append(targetModuleType.getDesciption())
                .append("</span>")
                .append("</div>")
                .append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("<td>");
        stringBuffer.append("<div class=\"ui-formItem-wrapper-col ui-formItem-wrapper-fixedWidth\">")
                .append("<div class=\"ui-formItem-wrapper\">")
                .append("<div class=\"ui-formSwitch ui-formItem-line ui-formSwitch-BROWSER ui-formSwitch-BROWSER-PC\">")
                .append("<div class=\"ui-browser is-multiple\">")

                .append("<div class=\"ui-browser-associative-selected-wrap ui-browser-associative is-multiple\">")
                .append("<div class=\"ui-browser-associative-selected wrap-display\">")
                .append("<div class=\"ui-list ui-list-column ui-browser-associative-selected-list is-wrap show-more-btn\">")
                .append("<div class=\"ui-list-body\">");
        // The helper returns the link parts for this entity type; at least two entries are needed
        // to build a real link.
        List<String> relevanceUrl = requestLogListHtmlUtil.getRelevanceUrl(targetModuleType);
        for (SimpleRelevance relevance : targetModuleRelavance) {
            // With fewer than two URL parts, every item gets an onclick that passes three empty
            // strings.
            String onclick = "openRelevanceLinkForRele('','','')";
            if (relevanceUrl.size() > 1) {
                // Example: parts ["a","b"] and target id 42 give
                // openRelevanceLinkForRele('a','b','42').
                onclick = "openRelevanceLinkForRele('" + relevanceUrl.get(0) + "','" + relevanceUrl.get(1) + "','" + relevance.getTargetId() + "')";
            }
            stringBuffer.append("<div class=\"ui-list-item ui-list-item-noorder ui-list-unsortable\" style=\"padding-left: 0px;\">")
                    .append("<div class=\"ui-list-content\">")
                    .append("<div class=\"ui-browser-associative-selected-item is-clickable is-readonly\">")
                    .append("<span class=\"browser-list-template\">")
                    .append("<span>")
                    .append("<span onclick=\"").append(onclick).append("\">")
                    .append(escapeHtml(DataTransUtil.null2String(relevance.getPrimaryName())))
                    .append("</span>")
                    .append("</span>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>");
        }
        // These eight closing tags match the eight divs opened before the loop, from wrapper-col
        // down to ui-list-body.
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("</tr>");


        return stringBuffer;
    }

    /**
     * Builds the tag row: type 0 gets the public-tag label, and any other value gets the
     * personal-tag label. Every tag is drawn with the same fixed blue background and white text.
     */
    private StringBuffer getTagRowHtml(int type, List<TagDTO> tagDTOList) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<tr style=\"height: 40px;\">");
        stringBuffer.append("<td valign=\"top\" width='100px'>");
        stringBuffer.append("<div class=\"ui-formItem-label-col ui-formItem-label-fixedWidth\">")
                .append("<div class=\"ui-formItem-label ui-formItem-label-readOnly ui-formItem-label-normal\">")
                .append("<span class=\"ui-formItem-label-span\">")
                .append(type == 0 ? SystemEnv.getHtmlLabelName(57407L,"公共标签") : SystemEnv.getHtmlLabelName(57992L,"个人标签"))
                .append("</span>")
                .append("</div>")
                .append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("<td>");
        stringBuffer.append("<div class=\"ui-formItem-wrapper-col ui-formItem-wrapper-fixedWidth\">")
                .append("<div class=\"ui-formItem-wrapper\">")
                .append("<div class=\"ui-formSwitch ui-formItem-line ui-formSwitch-BROWSER ui-formSwitch-BROWSER-PC\">")
                .append("<div class=\"ui-browser is-multiple\">")

                .append("<div class=\"ui-browser-associative-selected-wrap ui-browser-associative is-multiple\">")
                .append("<div class=\"ui-browser-associative-selected hidden-more-btn\">")
                .append("<div class=\"ui-list ui-list-column ui-browser-associative-selected-list is-tag\">")
                .append("<div class=\"ui-list-body\">");


        // Each tag name is escaped after null2String, so a null name shows as whatever null2String
        // returns, not the text null.
        for (TagDTO tagDTO : tagDTOList) {
            stringBuffer.append("<div class=\"ui-list-item ui-list-item-noorder ui-list-unsortable\" style=\"padding-left: 0px;\">")
                    .append("<div class=\"ui-list-content\">")
                    .append("<div class=\"ui-browser-associative-selected-item is-readonly is-tag\" style=\"background-color: rgb(93, 156, 236); color: rgb(255, 255, 255);\">")
                    .append("<span class=\"browser-list-template\">")
                    .append("<span>")
                    .append(escapeHtml(DataTransUtil.null2String(tagDTO.getName())))
                    .append("</span>")
                    .append("</span>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>");
        }

        // Eight closing tags, matching the eight divs opened before the loop.
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("</tr>");

        return stringBuffer;
    }

    /**
     * Builds the attachment row and, as a side effect, adds each listed file's id to fileIds; it
     * must therefore be called at most once per execute, or ids would be added twice.
     */
    private StringBuffer getFileRow(List<FileObj> fileObjList) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<tr style=\"height: 40px;\">");
        stringBuffer.append("<td valign=\"top\" width='100px'>");
        stringBuffer.append("<div class=\"ui-formItem-label-col ui-formItem-label-fixedWidth\">")
                .append("<div class=\"ui-formItem-label ui-formItem-label-readOnly ui-formItem-label-normal\">")
                .append("<span class=\"ui-formItem-label-span\">")
                .append(SystemEnv.getHtmlLabelName(57428L,"附件"))
                .append("</span>")
                .append("</div>")
                .append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("<td>");
        stringBuffer.append("<div class=\"ui-formItem-wrapper-col ui-formItem-wrapper-fixedWidth\">")
                .append("<div class=\"ui-formItem-wrapper\">")
                .append("<div class=\"ui-formSwitch ui-formItem-line ui-formSwitch-UPLOAD ui-formSwitch-UPLOAD-PC\">")
                .append("<div class=\"ui-upload ui-card-detail-form-common-upload\">")
                .append("<div class=\"ui-upload-listT\">")
                .append("<div class=\"ui-list-body ui-list-body-noBorder\" data-id=\"\">");
        for (FileObj fileObj : fileObjList) {
            // The id is recorded before the URL and markup are built, so every file in the list
            // appears in fileIds in list order.
            fileIds.add(fileObj.getId());
            // The online URL is built from the OA address in the parameters and the file id; the
            // link opens in a new browser tab.
            String fileUrl = requestLogListHtmlUtil.getOnlineFileUrl(DataTransUtil.null2String(flowPageToHtmlParamDto.getOaAddress()), fileObj.getId());
            logger.info("附件url :" + fileUrl + " 附件id:" + fileObj.getId());
            stringBuffer.append("<div class=\"ui-list-item ui-list-item-noorder ui-list-item-noBorder ui-list-unsortable\" iconisicon=\"\" prefixcls=\"ui-list\" data-index=\"0\"  style=\"padding-left: 0px;\">")
                    .append("<div class=\"ui-list-content\">")
                    .append("<div class=\"ui-upload-listT-item\">")
                    .append("<span class=\"ui-upload-listT-item-span\">")
                    .append("<span class=\"ui-icon ui-icon-wrapper ui-upload-listT-item-icon\">")
                    .append(requestLogListHtmlUtil.getFileExtendIcon(fileObj.getExtName()))
                    .append("</span>")
                    .append("<a class=\"ui-upload-listT-item-filename-canDownload ui-upload-listT-item-filename-canPreview ui-upload-listT-item-filename\" href=\"")
                    .append(fileUrl)
                    .append("\"  target=\"_blank\">")
                    .append(escapeHtml(String.valueOf(fileObj.getName())))
                    .append("</a>")
                    .append("<span class=\"ui-upload-listT-item-filesize\">")
                    .append("(")
                    .append(requestLogListHtmlUtil.getAttachSize(fileObj.getSize()))
                    .append(")")
                    .append("</span>")
                    .append("</span>")
                    .append("<div class=\"ui-upload-listT-item-right\">")
                    .append("<span class=\"ui-upload-listT-item-uploaddate\">")
                    .append(DateTimeUtil.format(DateTimeUtil.dateToLocalDateTime(fileObj.getUploadTime())))
                    .append("</span>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>");
        }
        // Six closing tags, matching the six divs opened before the loop, from wrapper-col to
        // ui-list-body-noBorder.
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</td>");
        stringBuffer.append("</tr>");
        return stringBuffer;
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes, and leaves all
     * others unchanged. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. text must not be
     * null, since its length is read first.
     */
    private static String escapeHtml(String text) {
        // The buffer starts at the input length and grows when escape sequences make the output
        // longer.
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
     * Does a linear scan of the EntityType constants, comparing each toString with the given
     * module string. This is the same form execute sends to the relevance service for the workflow
     * type. Returns null when nothing matches.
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
