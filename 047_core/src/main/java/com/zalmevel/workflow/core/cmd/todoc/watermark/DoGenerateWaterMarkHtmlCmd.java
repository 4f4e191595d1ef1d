/*
 * Builds the watermark pieces for a workflow-to-document export: a head script that declares the
 * size, rotation, opacity and escaped inner HTML, the inner HTML itself, the auto-watermark script
 * constant, and the options used. Settings come from GetWaterMarkDataCmd. When waterType is 0, the
 * tenant-wide configuration is read instead, and placeholders in its text are resolved through
 * ParseSysAndFormValueCmd. Text becomes an escaped div. Otherwise an image tag is built, pointing
 * to an online URL for ONLINE exports or to a relative images/ path for other types. The image ids
 * behind those paths are reported to the caller's set. The result is null when the watermark is
 * disabled.
 */
package com.zalmevel.workflow.core.cmd.todoc.watermark;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.service.configuration.RemoteConfigurationService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.workflowtodoc.WfpWorkflowToDocTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkOptionsDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.cmd.flow.watermark.GetWaterMarkDataCmd;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkParamDto;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkResultDto;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 生成水印结构
 */
public class DoGenerateWaterMarkHtmlCmd extends AbstractCommand<WfToDocWaterMarkResultDto>{
    private static Logger logger = LoggerFactory.getLogger(DoGenerateWaterMarkHtmlCmd.class);
    //系统指标映射
    public static Map<String, SystemContext> publicWaterMarkKeyMapping = new HashMap<>();
    static {
        publicWaterMarkKeyMapping.put("HRM_Name",SystemContext.CURRENT_OPERATER_NAME);
        publicWaterMarkKeyMapping.put("HRM_CurrentDate",SystemContext.CURRENT_OPERATER_DATA);
        publicWaterMarkKeyMapping.put("HRM_Num",SystemContext.CURRENT_OPERATER_MARK);
        publicWaterMarkKeyMapping.put("HRM_Mobile",SystemContext.CURRENT_OPERATER_PHONE);
        publicWaterMarkKeyMapping.put("HRM_Email",SystemContext.CURRENT_OPERATER_EMAIL);
        publicWaterMarkKeyMapping.put("HRM_Department",SystemContext.CURRENT_OPERATER_DEPART);
        publicWaterMarkKeyMapping.put("HRM_CurrentTime",SystemContext.CURRENT_OPERATER_TIME);
        publicWaterMarkKeyMapping.put("HRM_CurrentOperatorId",SystemContext.CURRENT_OPERATER_ID);
        publicWaterMarkKeyMapping.put("HRM_LoginId",SystemContext.CURRENT_OPERATER_LOGIN_ID);
        publicWaterMarkKeyMapping.put("HRM_SecondDepartment",SystemContext.CURRENT_OPERATER_SUB);

    }

    /**
     * requestId and workflowId are copied from the parameter DTO, which therefore must be
     * non-null.
     */
    private long requestId;
    private long workflowId;
    private  WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto;
    /** Collects the ids of watermark image files used in the output (offline packages must carry them). */
    private java.util.Set<Long> waterImageFileIds;

    @RpcReference
    private FileDownloadClient fileDownloadClient;
@RpcReference
private RemoteConfigurationService remoteConfigurationService;
@Autowired
RequestLogListHtmlUtil  requestLogListHtmlUtil;
    public DoGenerateWaterMarkHtmlCmd(WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto, WeaUser user){
        super();
        this.requestId = wfToDocWaterMarkParamDto.getRequestId();
        this.workflowId = wfToDocWaterMarkParamDto.getWorkflowId();
        this.wfToDocWaterMarkParamDto = wfToDocWaterMarkParamDto;
        this.user = user;
    }

    /**
     * Same as the two-argument form; every image file id the watermark refers to is also added
     * to waterImageFileIds (when non-null), so the caller can pack or log them.
     */
    public DoGenerateWaterMarkHtmlCmd(WfToDocWaterMarkParamDto wfToDocWaterMarkParamDto, java.util.Set<Long> waterImageFileIds, WeaUser user){
        this(wfToDocWaterMarkParamDto, user);
        this.waterImageFileIds = waterImageFileIds;
    }

    @Override
    public WfToDocWaterMarkResultDto execute(CommandContext commandContext) {
        //水印结果数据
        WfToDocWaterMarkResultDto waterMarkResultDto = new WfToDocWaterMarkResultDto();
        // Loads the watermark settings for this request and workflow; enabled, waterType and
        // options drive the result.
        WfpWaterMarkDTO wfpWaterMarkDTO = CommandExecutorUtil.execute(new GetWaterMarkDataCmd(requestId, workflowId, user));
        List<Long> fileIds = new ArrayList<>();
        // A disabled watermark yields a null result, which the page builder treats as "no
        // watermark".
        if(wfpWaterMarkDTO.getEnabled()) {
            WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO = new WfpWaterMarkOptionsDTO();
            int waterType = wfpWaterMarkDTO.getWaterType();
            // waterType 0 uses the tenant-wide configuration; any other value uses the options
            // stored with the watermark settings.
            if(waterType == 0){
                wfpWaterMarkOptionsDTO = getPublicWaterMarkContent();
            }else {
                wfpWaterMarkOptionsDTO = wfpWaterMarkDTO.getOptions();
            }
            //文字，图片模板包含分为两种类型，文字和图片，其中img字段是图片类型的水印
            StringBuilder wmContent = new StringBuilder();
            // A non-empty text always wins over an image; the text is HTML-escaped before being
            // placed in the div.
            if (!"".equals(DataTransUtil.null2String(wfpWaterMarkOptionsDTO.getText()))) {
                wmContent.append("<div style=\"width:100%;position:absolute;top:50%;transform:translateY(-50%);\">").append(escapeHtml(DataTransUtil.null2String(wfpWaterMarkOptionsDTO.getText()))).append("</div>");
            } else {
                //图片
                long imgFileId = DataTransUtil.getLongValue( wfpWaterMarkOptionsDTO.getImgFileId());
                // fileUrl stays empty when a non-online download returns no file data, which gives
                // an img tag with an empty src.
                String fileUrl = "";

                // Online exports reference the image by URL on the given address, so its id is not
                // collected for packing.
                if(wfToDocWaterMarkParamDto.getType() == WfpWorkflowToDocTypeEnum.ONLINE){
                    fileUrl = requestLogListHtmlUtil.getOnlineFileUrl(DataTransUtil.null2String(wfToDocWaterMarkParamDto.getOaAddress()),imgFileId);
                }else {
                    // Other exports download the file only to read its extension. For example, id
                    // 123 with extension png gives images/123.png, and the id is kept so the
                    // caller can pack the file at that relative path.
                    FileData fileData = fileDownloadClient.getFileByte(imgFileId);
                    if((fileData != null) && (fileData.getFileObj() != null)){
                        String extName = fileData.getFileObj().getExtName();
                        fileUrl = "images/" + wfpWaterMarkOptionsDTO.getImgFileId() + "." +  extName;
                        fileIds.add(imgFileId);
                        logger.info("fieldUrl:{}",fileUrl);

                    }

                }


                // Image watermarks always use a fixed 200 by 150 tile, whatever width and height
                // were configured.
                wfpWaterMarkOptionsDTO.setWidth(200);
                wfpWaterMarkOptionsDTO.setHeight(150);
                String fontStyle = "font-size:14px;color:#000;";

                wmContent.append("<img alt=\"\" src=\"").append(escapeHtml(DataTransUtil.null2String(fileUrl))).append("\" style=\"position:absolute;top:50%;left:50%;transform:translate(-50%,-50%);pointer-events:none;max-width:100%;max-height:100%;").append(fontStyle).append("\"></img>");
                logger.info("wmContent:{}",wmContent);

            }

            wfpWaterMarkOptionsDTO.getAlpha();

            StringBuilder headScript = new StringBuilder();
            // These values are written as raw JavaScript literals, so they must be numbers.
            headScript.append("var flowpageWatermarkWidth = ").append(wfpWaterMarkOptionsDTO.getWidth()).append(";\n");
            headScript.append("var flowpageWatermarkHeight = ").append(wfpWaterMarkOptionsDTO.getHeight()).append(";\n");
            headScript.append("var flowpageWatermarkRotate = ").append(wfpWaterMarkOptionsDTO.getRotate()).append(";\n");
            headScript.append("var flowpageWatermarkAlpha = ").append(wfpWaterMarkOptionsDTO.getAlpha()).append(";\n");
            //水印内容放在单引号js字符串中，需转义
            headScript.append("var flowpageWatermarkInnerHTMLWM = '").append(DataTransUtil.null2String(wmContent)
                    .replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("</", "<\\/")).append("';\n");

            // headScript holds wmContent escaped for a single-quoted JS string, while
            // wmContentHtml keeps the raw markup. Backslashes are doubled first so that the
            // backslashes added later are not doubled again, and "</" becomes "<\/" so a "</div>"
            // cannot close the script element early.
            waterMarkResultDto.setHeadScript(headScript.toString());
            waterMarkResultDto.setWmContentHtml(DataTransUtil.null2String(wmContent));
//生成自动加水印的js
            waterMarkResultDto.setAutoWmScript(FlowPageToHtmlConstant.waterMarkCssAndJsMap.get("js"));

            waterMarkResultDto.setWfpWaterMarkOptionsDTO(wfpWaterMarkOptionsDTO);
            // Ids are added only when the three-argument constructor supplied a set, and only
            // non-online image watermarks put anything into fileIds.
            if (waterImageFileIds != null) {
                waterImageFileIds.addAll(fileIds);
            }

        }else {
            waterMarkResultDto = null;
        }


        return waterMarkResultDto;
    }

    /**
     * Escapes the five HTML-special characters; the value must be non-null. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String value) {
        // Each special character is replaced by its entity and every other character is copied
        // unchanged, so the output is at least as long as the input.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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
     * Reads the tenant's watermark configuration and maps it onto an options DTO: rotation,
     * opacity, width and height are parsed as floats. When the classification is "text",
     * placeholders are replaced by context codes and resolved against the request, and the image
     * fields are cleared. Otherwise, when an image list is present, the first entry's fileid and
     * loadlink are used and the text is cleared.
     */
    private WfpWaterMarkOptionsDTO getPublicWaterMarkContent() {

        WfpWaterMarkOptionsDTO wfpWaterMarkOptionsDTO = new WfpWaterMarkOptionsDTO();
        // The configuration is looked up by the current user's tenant key.
        Map<String, String> waterMark = remoteConfigurationService.getWaterMarkConfigs(user.getTenantKey());
        logger.info("waterMark:{}", JSONObject.toJSONString(waterMark));
        DataTransUtil.null2String(waterMark.get("wmUse"));
        String wmClassify = DataTransUtil.null2String(waterMark.get("wmClassify"));
        String wmNoTransparent = DataTransUtil.null2String(waterMark.get("wmNoTransparent"));
        String wmRotate = DataTransUtil.null2String(waterMark.get("wmRotate"));
        String wmWidth = DataTransUtil.null2String(waterMark.get("wmWidth"));
        String wmHeight = DataTransUtil.null2String(waterMark.get("wmHeight"));
        String wmImg = DataTransUtil.null2String(waterMark.get("wmImg"));
        String wmText = DataTransUtil.null2String(waterMark.get("wmText"));
        wfpWaterMarkOptionsDTO.setRotate(DataTransUtil.getFloatValue(wmRotate));
        wfpWaterMarkOptionsDTO.setAlpha(DataTransUtil.getFloatValue(wmNoTransparent));
        wfpWaterMarkOptionsDTO.setWidth(DataTransUtil.getFloatValue(wmWidth));
        wfpWaterMarkOptionsDTO.setHeight(DataTransUtil.getFloatValue(wmHeight));

        if(wmClassify.equals("text")){
            for (Map.Entry<String, SystemContext> entry : publicWaterMarkKeyMapping.entrySet()) {
                wmText = wmText.replace(entry.getKey(),entry.getValue().getCode() + "");
            }
            // The contexts allowed in parsing are the watermark context list plus operator id,
            // number and login id, so those placeholders resolve as well.
            List<SystemContext> globalSysContextList = new ArrayList<>(Arrays.asList(SystemContext.waterMarkContextIds));
            globalSysContextList.add(SystemContext.CURRENT_OPERATER_ID);
            globalSysContextList.add(SystemContext.CURRENT_OPERATER_MARK);
            globalSysContextList.add(SystemContext.CURRENT_OPERATER_LOGIN_ID);
            SystemContext[] systemContexts = globalSysContextList.toArray(new SystemContext[globalSysContextList.size()]);
            // The "\\$" argument is passed with the text so the command can find the context
            // markers in it.
            wmText = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(requestId, systemContexts, wmText, "\\$", "", workflowId,true,false, user));
            wfpWaterMarkOptionsDTO.setText(wmText);
            wfpWaterMarkOptionsDTO.setImgFileId("");
            wfpWaterMarkOptionsDTO.setSrc("");
        }else if(!"".equals(wmImg)){
            // wmImg is a JSON array; only its first element is used, and an empty or
            // unparsable-to-null list leaves the image fields unset.
            List<Map> datalist = JSONObject.parseArray(wmImg,Map.class);
            if((datalist != null) && (!datalist.isEmpty())){
                String fileid = DataTransUtil.null2String(datalist.get(0).get("fileid"));
                String loadlink = DataTransUtil.null2String(datalist.get(0).get("loadlink"));
                wfpWaterMarkOptionsDTO.setSrc(loadlink);
                wfpWaterMarkOptionsDTO.setImgFileId(fileid);
            }
            wfpWaterMarkOptionsDTO.setText("");

        }
        logger.info("转换后 wfpWaterMarkOptionsDTO:{}",JSONObject.toJSONString(wfpWaterMarkOptionsDTO));
        return wfpWaterMarkOptionsDTO;
    }


}
