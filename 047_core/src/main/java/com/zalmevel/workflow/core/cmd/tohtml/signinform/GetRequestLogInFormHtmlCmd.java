/*
 * Builds the HTML for every form opinion component in a to-HTML page export and returns it keyed
 * by component key, together with the ids of any files the HTML refers to. execute walks the
 * supplied component map and gives each key a fresh file-id list in fileIdMap. It then calls
 * getFormLogHtml, which reads the layout sign-show config once and renders each group's items.
 * Items use either the default content list (getDefaultRemarkBySetting) or the custom template
 * (doReplaceDesc), and are then laid out in columns or in an embedded table, each group in its own
 * title row. Both rendering paths end in getRemarkByType, which builds one content piece and adds
 * comment and attachment file ids to the list in fileIdMap. That list must therefore exist before
 * getFormLogHtml runs for the key. getRemarkByType also writes an isTableShow flag into the shared
 * parameter DTO before it runs the log-content command.
 */
package com.zalmevel.workflow.core.cmd.tohtml.signinform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewContentTypeEnum;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogGroupItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowContentParseRestultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateAddressHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateAttachmentsHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateImgHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateLogContentHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateRelevanceHtmlCmd;
import com.zalmevel.workflow.core.util.tohtml.RequestLogInFormHtmlUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * tohtml 流程表单意见列表
 */
public class GetRequestLogInFormHtmlCmd extends AbstractCommand<Map<String, WfFlowPageToHtmlResultDto>> {

    private static Logger log = LoggerFactory.getLogger(GetRequestLogInFormHtmlCmd.class);
    public static final String htmlTag = "_weaverMte_";
    /**
     * Written into a group's title cell in place of the group name when that name is blank or the
     * config's pattern option is 0.
     */
    public static final String formremarkTitleTag = "_weaver-formremark-title_";


    /**
     * 表单意见key-对象
     */
    private Map<String, ResponseFormLogEntity> responseFormLogEntityMap ;
    /**
     * 表单意见key-文件id列表
     */
    private Map<String, List<Long>> fileIdMap ;

    /**
     * Passed to every sub-command that renders a content piece; getRemarkByType also changes its
     * otherParams map.
     */
    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;

    @Autowired
    private RequestLogInFormHtmlUtil requestLogInFormHtmlUtil;

    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;

    /**
     * The user is stored in the inherited field that the sub-commands and the language lookup in
     * getFormLogHtml read later.
     */
    public GetRequestLogInFormHtmlCmd (WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, Map<String, ResponseFormLogEntity> responseFormLogEntityMap, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.responseFormLogEntityMap = responseFormLogEntityMap;
        this.user = user;
    }


    @Override
    public Map<String, WfFlowPageToHtmlResultDto> execute(CommandContext commandContext) {
        Map<String, WfFlowPageToHtmlResultDto> result = new HashMap<>();
        fileIdMap = new HashMap<>();
        for(Map.Entry<String, ResponseFormLogEntity> entry : responseFormLogEntityMap.entrySet()){
            String componentKey = entry.getKey();
            // The list must be registered before rendering, because getRemarkByType looks it up by
            // componentKey and appends to it.
            fileIdMap.put(componentKey, new ArrayList<>());
            ResponseFormLogEntity responseFormLogEntity = entry.getValue();
            WfFlowPageToHtmlResultDto remarkResult=getFormLogHtml(componentKey, responseFormLogEntity, user);
            result.put(componentKey, remarkResult);
        }
        return result;
    }


    /**
     * Returns one component's HTML as an outer table with one row per group, each row holding a
     * title cell and the rendered items, plus the file ids collected while rendering.
     */
    public WfFlowPageToHtmlResultDto getFormLogHtml(String componentKey, ResponseFormLogEntity responseFormLogEntity, WeaUser user) {

        // The list registered by execute; getRemarkByType fills this same list during rendering
        // below, so returning it at the end carries every id collected.
        List<Long> fileIds = fileIdMap.get(componentKey);
        List<ResponseFormLogGroupEntity> responseFormLogGroupEntities = responseFormLogEntity.getGroupEntities();
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        // With no groups the HTML is blank, or, when the config's sign group mould is above 0, a
        // grey notice bar; the file ids are always an empty list here.
        if(responseFormLogGroupEntities==null||responseFormLogGroupEntities.isEmpty()) {
            resultDto.setHtml("");
            WfpLayoutSignShowConfigRpcDto signConfig= null != responseFormLogEntity ? responseFormLogEntity.getSignConfig():null;
            // 意见分组样式下需要显示提示信息（意见分组暂不支持）
            if(null != signConfig && signConfig.getSignGroupMould() > 0){

                StringBuffer htmlStr = new StringBuffer();
                htmlStr.append("<div style='background-color:#f5f5f5;color:#999;text-align: center;height: 39px;line-height: 39px;margin-bottom: 1px;'>");
                htmlStr.append(SystemEnv.getHtmlLabelName(211206, "意见分组暂不支持显示"));//意见分组暂不支持显示
                htmlStr.append("</div>");
                resultDto.setHtml(htmlStr.toString());
            }

            resultDto.setFileIds(new ArrayList<>());
            return resultDto;
        }
        WfpLayoutSignShowConfigRpcDto layoutSignShowConfigRpcDto = responseFormLogEntity.getSignConfig();

        // Only 1 selects the custom template path below; any other value renders the default
        // content list.
        int selectFormat = DataTransUtil.getIntValue(layoutSignShowConfigRpcDto.getSelectFormat());//=1为自定义显示
        String showDesc = DataTransUtil.null2String(layoutSignShowConfigRpcDto.getShowDesc());//自定义显示内容（含文字、字段、内嵌表格，按编辑器顺序显示）
        String signShowDesc = DataTransUtil.null2String(layoutSignShowConfigRpcDto.getSignShowDesc());//签章显示set值格式同自定义显示set值格式，仅当为电子签套打出口时，才会有排版数据
        String viewContents = DataTransUtil.null2String(layoutSignShowConfigRpcDto.getViewContents());//默认显示内容设置

        // The config holds comma-separated type codes, for example "2,5" becomes [2, 5]. The
        // filtering loops below walk the enum's display lists, so the enum's order decides the
        // output order, not the order in the config.
        List<Integer> viewContentList = Arrays.stream(viewContents.split(",")).map(DataTransUtil::getIntValue).collect(Collectors.toList());
        List<WfpSignShowViewContentTypeEnum> displayViewContentList = new ArrayList<>();
        for(WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.getDisplayShowContent()) {
            if(viewContentList.contains(item.getCode())){
                displayViewContentList.add(item);
            }
        }

        // A second content list, used instead of the first for items that show a signature image.
        List<WfpSignShowViewContentTypeEnum> displaySignViewContentList = new ArrayList<>();
        for(WfpSignShowViewContentTypeEnum item : WfpSignShowViewContentTypeEnum.getDisplaySignShowContent()) {
            if(viewContentList.contains(item.getCode())){
                displaySignViewContentList.add(item);
            }
        }

        // Clamped to at least 1, so a missing or zero value gives one column and the modulo and
        // division below never see zero.
        int showColumn = Math.max(1, DataTransUtil.getIntValue(layoutSignShowConfigRpcDto.getShowColumn()));//显示栏数

        StringBuffer result = new StringBuffer();


        // Both templates are parsed once per component and reused for every item in every group.
        WfpSignShowContentParseRestultEntity showDescParseRestultEntity = parseShowDesc(showDesc, selectFormat);
        WfpSignShowContentParseRestultEntity signShowDescParseRestultEntity = parseShowDesc(signShowDesc, selectFormat);

        boolean isTableShow = showDescParseRestultEntity.isTableShow();
        boolean signIsTableShow = signShowDescParseRestultEntity.isTableShow();
        if(isTableShow){//存在内嵌表格时，栏数立即修改成1（若已经为1则无变化）
            // In table mode every item goes to column 0, and that is the only column read back
            // when the table is built below.
            showColumn = 1;
        }

        StringBuffer groupResult = new StringBuffer();
        // Outer wrapper; each loop pass below adds one row holding a group's title and content.
        groupResult.append("<table class='wf-req-group-remark' width='100%' >");

        for(ResponseFormLogGroupEntity responseFormLogGroupEntity : responseFormLogGroupEntities) {

            List<ResponseFormLogGroupItemEntity> formLogGroupItemEntityList = responseFormLogGroupEntity.getGroupItemEntities();
            // The columns are rebuilt for each group, so items never spill from one group into the
            // next.
            List<List<String>> columnList = new ArrayList<>(showColumn);
            for(int i = 0; i < showColumn; ++i){
                List<String> column = new ArrayList<>();
                columnList.add(column);
            }

            for (int i = 0; i < formLogGroupItemEntityList.size(); ++i){
                ResponseFormLogGroupItemEntity responseFormLogGroupItemEntity = formLogGroupItemEntityList.get(i);
                // The signature variant of the content or template is chosen only when the item
                // has an image file and neither parsed template is in table mode.
                boolean showSign = !isTableShow && !signIsTableShow && null != responseFormLogGroupItemEntity.getImageFile();//当存在内嵌表格时，签批意见不支持签章显示
                String temp_remark = "";
                if(selectFormat != 1) {// 默认显示时
                    List<WfpSignShowViewContentTypeEnum> usedShowViewContent = showSign ? displaySignViewContentList : displayViewContentList;
                    temp_remark = getDefaultRemarkBySetting(componentKey, responseFormLogGroupItemEntity, usedShowViewContent, user.getLanguageId());
                }else{
                    WfpSignShowContentParseRestultEntity usedShowDescParseResult = showSign ? signShowDescParseRestultEntity : showDescParseRestultEntity;
                    // The 1-based position of the item within its group is passed as the row
                    // number for the template's table-row HTML.
                    temp_remark = doReplaceDesc(componentKey, responseFormLogGroupItemEntity, usedShowDescParseResult,user,i+1);
                }

                // Items are dealt round-robin: with 3 columns, items 0 to 4 land in columns 0, 1,
                // 2, 0, 1.
                int columlIndex = i % showColumn;
                columnList.get(columlIndex).add(temp_remark);
            }
            // Integer division, so 3 columns get 33% each.
            int width_percent = 100 / showColumn;
            if(isTableShow) {
                // Table mode wraps the template's before part, the item rows and the after part in
                // a div, then re-parses them with Jsoup to stripe the rows.
                result.append("<div id='formremark_"+layoutSignShowConfigRpcDto.getNodeId()+"' class='wf-req-cell-remark-div' width='100%'>");
                String tableContent = getColumnString(columnList.get(0),false);
                StringBuffer tableHtml = new StringBuffer().append(showDescParseRestultEntity.getContentBefore()).append(tableContent).append(showDescParseRestultEntity.getContentAfter());
                // parseBodyFragment places the fragment inside a body element, and body().html()
                // below returns only that inner markup.
                Document htmldoc =Jsoup.parseBodyFragment(tableHtml.toString());
                Elements elements = htmldoc.select("tr");
                String startTagBackGround = showDescParseRestultEntity.getNodeFormDesc().getStartTagBackGround();
                for(int i=0;i<elements.size();i++){
                    Element element = elements.get(i);
                    //row-id 为奇数的行添加间隔背景色
                    int rowNum = DataTransUtil.getIntValue(element.attr("row-id"));
                    if(rowNum % 2 ==1 && !"".equals(startTagBackGround)){
                        String style = element.attr("style");
                        element.attr("style",startTagBackGround+style);
                    }

                }
                String html = htmldoc.body().html();
                result.append(html);
                result.append("</div>");
            }else {
                // Without table mode the output is a single fixed-layout row with one cell per
                // column, each holding that column's items in order.
                result.append("<table id='formremark_"+layoutSignShowConfigRpcDto.getNodeId()+"' class='wf-req-cell-remark' width='100%' style='table-layout:fixed;'>");
                result.append("<tr>");
                String cellRemarkClassName = "wf-req-cell-remark-td ";
                if(showColumn > 1) {
                    cellRemarkClassName = cellRemarkClassName + " wf-req-cell-remark-td-showcolumn ";
                }
                for(int i = 0; i < showColumn; ++i) {
                    result.append("<td class='" + cellRemarkClassName + "' needline='true' style='vertical-align:top;word-wrap: break-word;' width='" + width_percent + "%'>")
                            .append(getColumnString(columnList.get(i),true))
                            .append("</td>");
                    // Adds a 23px spacer cell between content cells but not after the last one;
                    // with 3 columns, spacers follow cells 0 and 1.
                    if((showColumn - i) >= 2){
                        result.append("<td style=\"width:23px\"></td>");
                    }
                }
                result.append("</tr>");
                result.append("</table>");
            }
            //意见标题
            groupResult.append("<tr>");
            // The group name is HTML-escaped before it is written into the title cell.
            String groupName = Entities.escape(DataTransUtil.null2String(responseFormLogGroupEntity.getGroupName()));
            WfpLayoutSignShowConfigRpcDto signConfig= responseFormLogEntity.getSignConfig();
            // 组名为空或 patternOption 为 0 时，替换成意见字段标题占位符
            if("".equals(groupName) || (null != signConfig && signConfig.getPatternOption() == 0)){
                groupName = formremarkTitleTag;
            }
            groupResult.append("<td class='formremark-title' width='10%'>").append(groupName).append("</td>");
            // result holds only the current group's markup and is reset just below, so the next
            // group does not repeat it.
            groupResult.append("<td>").append(result).append("</td>");
            groupResult.append("</tr>");
            result = new StringBuffer();
        }
        groupResult.append("</table>");
        String content = groupResult.toString();
        resultDto.setHtml(content);
        resultDto.setFileIds(fileIds);
        return resultDto;
    }

    /**
     * The enter flag switches to 1 at the operator entry and stays on. The operator and every
     * later piece are therefore each wrapped in a full-width div, while earlier pieces stay inline
     * spans. For example, with the list [comments, operator, date], comments is inline and
     * operator and date each start a new line.
     */
    public String getDefaultRemarkBySetting(String componentKey,ResponseFormLogGroupItemEntity signData, List<WfpSignShowViewContentTypeEnum> displayViewContentList, int languageId) {

        StringBuffer result = new StringBuffer();
        int enter = 0;
        result.append("<div style='width:100%;'>");
        for(WfpSignShowViewContentTypeEnum displayViewContent : displayViewContentList){
            if(displayViewContent == WfpSignShowViewContentTypeEnum.VIEWDESC_OPERATOR){
                enter = 1;
            }
            result.append(getRemarkByType(componentKey, signData, displayViewContent, enter, false));
        }
        result.append("</div>");
        return result.toString();
    }

    /**
     * Joins the pieces in list order. The separator added between pieces when needBr is set is the
     * empty string held in hr, so the result is a plain concatenation.
     */
    private String getColumnString(List<String> list, boolean needBr) {
        String hr = "";
        String result = "";
        for(int i = 0; i < list.size(); ++i){
            String s = list.get(i);
            if(i > 0 && needBr) {
                result += hr;
            }
            result += s;
        }
        return result;
    }


    /**
     * 自定义样式下内容
     *
     * @param componentKey
     * @param signData
     * @param showDescParseRestultEntity
     * @param user
     * @param rowNum                     行号
     * @return
     */
    public String doReplaceDesc(String componentKey, ResponseFormLogGroupItemEntity signData, WfpSignShowContentParseRestultEntity showDescParseRestultEntity, WeaUser user, Integer rowNum) {

        // Returns an empty string when no template JSON was parsed.
        JSONObject showDescJsonObject = showDescParseRestultEntity.getShowDescJsonObject();
        WfpSignShowContentEntity nodeFormDescEntity = showDescParseRestultEntity.getNodeFormDesc();
        boolean isTableShow = showDescParseRestultEntity.isTableShow();
        if (showDescJsonObject == null) {
            return "";
        }
        String desc = "";
        try {
            List<String> keys = nodeFormDescEntity.getKeys();
            // A template with no placeholder keys but with other elements is emitted as its raw
            // HTML.
            boolean isEmpt = keys == null || keys.isEmpty();
            if (isEmpt && !nodeFormDescEntity.isHasOtherElement()) {
                return "";
            }
            if (isEmpt) {
                desc += nodeFormDescEntity.getHtml();
            } else {
                int emptCounts = 0;
                // The base line is the template HTML with its labels replaced. When the template
                // has a table tag, the table-row HTML for this row number is used instead.
                String currentLine = nodeFormDescEntity.getHtml();
                currentLine = nodeFormDescEntity.replaceDescLabel(currentLine, user);
                if (nodeFormDescEntity.hasTableTag()) {
                    currentLine = nodeFormDescEntity.getTableHtml(1, user,rowNum);
                }
                // For each key, the enum entry whose label content key matches it renders its
                // piece with enter 0, and every "#key#" occurrence in the line is replaced by that
                // span.
                for (String key : keys) {
                    for (WfpSignShowViewContentTypeEnum viewContentTypeEnum : WfpSignShowViewContentTypeEnum.values()) {
                        if (viewContentTypeEnum.getLabelContentKey().equals(key)) {
                            String remarkByType = getRemarkByType(componentKey, signData, viewContentTypeEnum, 0, isTableShow);
                            currentLine = currentLine.replace("#" + viewContentTypeEnum.getLabelContentKey() + "#", remarkByType);
                        }
                    }
                }

                if (!"".equals(currentLine.trim())) {// 内嵌表格或html源码转换成文本之后为 "" 的，不取此行记录
                    desc += currentLine;
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and whatever desc holds at that point is returned, which is
            // still empty on this path.
            log.error("err", e);
        }
        return desc;
    }

    /**
     * Renders one content type for one opinion item as a span with a trailing space, wrapped in a
     * full-width div when enter is 1.
     */
    public String getRemarkByType(String componentKey,ResponseFormLogGroupItemEntity signData, WfpSignShowViewContentTypeEnum displayViewContent, int enter, boolean isTableShow) {

        String result = "";
        String showText = "";
        switch (displayViewContent) {
            case VIEWDESC_COMMENTS:
                // Stores the current table mode in the shared otherParams map so
                // GenerateLogContentHtmlCmd can read it. Because the DTO is shared, the last value
                // written stays in place for later calls.
                if(flowPageToHtmlParamDto.getOtherParams()==null) {
                    Map<String, Object> otherParams = new HashMap<>();
                    otherParams.put("isTableShow", isTableShow);
                    flowPageToHtmlParamDto.setOtherParams(otherParams);
                }else{
                    flowPageToHtmlParamDto.getOtherParams().put("isTableShow", isTableShow);
                }
                WfFlowPageToHtmlResultDto logContentResultDto = CommandExecutorUtil.execute(new GenerateLogContentHtmlCmd(signData, flowPageToHtmlParamDto,user));
                // File ids found in the comment content go into this component's list.
                fileIdMap.get(componentKey).addAll(logContentResultDto.getFileIds());
                showText = logContentResultDto.getHtml();
                break;
            case VIEWDESC_MOBILESOURCE:
                showText = requestLogInFormHtmlUtil.getFromterminal(signData.getClientType());
                break;
            case VIEWDESC_SIGN_UPLOAD:
                List<FileObj> attachments = signData.getAttachments();
                // Attachments are rendered only when present; otherwise the piece is an empty
                // span.
                if(attachments != null && attachments.size() > 0){
                    WfFlowPageToHtmlResultDto attachmentResult =CommandExecutorUtil.execute(new GenerateAttachmentsHtmlCmd(flowPageToHtmlParamDto, attachments, user));
                    showText = attachmentResult.getHtml();
                    fileIdMap.get(componentKey).addAll(attachmentResult.getFileIds());
                }
                break;
            case VIEWDESC_DEPT_NAME:
                showText = Entities.escape(DataTransUtil.null2String(signData.getDeptName()));
                break;
            case VIEWDESC_OPERATOR:
                // The operator piece always gets its own full-width div, even when the caller
                // passed enter 0, as doReplaceDesc does.
                enter = 1;
                // A signature image replaces the name entirely, and the break skips the agent
                // suffix.
                if(signData.getImageFile() != null){
                    WfFlowPageToHtmlResultDto signatureHtmlResultDto = CommandExecutorUtil.execute(new GenerateImgHtmlCmd(flowPageToHtmlParamDto, signData.getImageFile(), "signature", user));
                    showText = showText + signatureHtmlResultDto.getHtml();
                    break;
                }
                String userNameShow = Entities.escape(DataTransUtil.null2String(signData.getUserName()));
                // An operator id of 0 with a blank name is shown as the localized robot label.
                if (signData.getOperator() == 0 && userNameShow.equals("")) {
                    userNameShow = SystemEnv.getHtmlLabelName(67334,"审批机器人");
                }
                showText = userNameShow;
                boolean isAgent = signData.getAgent();
                // For an agent the output has the form "UserName->BeAgentUserName", with both
                // names escaped.
                if(isAgent){
                    showText = showText + "->";
                    showText = showText + Entities.escape(signData.getBeAgentUserName() + "");
                }
                break;
            case VIEWDESC_DATE:
                // The formatted date-time is split on its space: the token before it is the date
                // here, and the token after it is the time in the next case.
                showText = DateTimeUtil.format(signData.getOperateDatetime()).split(" ")[0];
                break;
            case VIEWDESC_TIME:
                showText = DateTimeUtil.format(signData.getOperateDatetime()).split(" ")[1];
                break;
            case VIEWDESC_ACTION:
                showText = Entities.escape(DataTransUtil.null2String(signData.getCommentName()));
                break;
            case VIEWDESC_POSITION:
                WfFlowPageToHtmlResultDto addressResult = CommandExecutorUtil.execute(
                        new GenerateAddressHtmlCmd(flowPageToHtmlParamDto, signData.getRemarkAddress(), signData.getRemarkLocation(), user));
                // The address HTML is passed through null2String, so a null result gives an empty
                // piece.
                showText = DataTransUtil.null2String(addressResult.getHtml());
                break;
            case VIEWDESC_JOB_NAME:
                showText = Entities.escape(DataTransUtil.null2String(signData.getJobName()));
                break;
            case VIEWDESC_SUB_NAME:
                showText = Entities.escape(DataTransUtil.null2String(signData.getSubComName()));
                break;
            case VIEWDESC_NODE_NAME: 
                showText = Entities.escape(DataTransUtil.null2String(signData.getStepName()));
                break;
            case VIEWDESC_RELATED_MATTERS:
                WfFlowPageToHtmlResultDto relevanceResult = CommandExecutorUtil.execute(new GenerateRelevanceHtmlCmd(flowPageToHtmlParamDto, signData.getRelevanceList(), user));
                showText = relevanceResult.getHtml();
                break;
            default:
                break;
        }
        if (enter == 1) {
            result += "<div style='width:100%;'>";
        }

        result += "<span>" + showText + " </span>";
        if (enter == 1) {
            result += "</div>";
        }
        return result;
    }


    /**
     * Parses a template JSON whose "value" holds HTML and whose "json" holds a list of content
     * entities; only the first entity is kept. A parse failure is logged, and the fields keep
     * their empty defaults.
     */
    private WfpSignShowContentParseRestultEntity parseShowDesc(String showDesc, int selectFormat) {
        // 解析源码
        WfpSignShowContentParseRestultEntity restultEntity = new WfpSignShowContentParseRestultEntity();
        boolean isTableShow = false;
        String contentBefore = "";
        String contentAfter = "";
        JSONObject showDescJsonObject = null;
        String showdescHtml = "";
        WfpSignShowContentEntity nodeFormDesc = null;
        try {
            if (!DataTransUtil.null2String(showDesc).equals("")) {
                showDescJsonObject = JSON.parseObject(showDesc);
                if (showDescJsonObject != null) {
                    showdescHtml = showDescJsonObject.getString("value");
                    String showdescjson = showDescJsonObject.getString("json");
                    List<WfpSignShowContentEntity> nodeFormDescList = JSON.parseArray(showdescjson, WfpSignShowContentEntity.class);
                    if (nodeFormDescList.size() > 0) {
                        nodeFormDesc = nodeFormDescList.get(0);

                    }
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        // Table mode needs the custom format, both table marker strings in the raw template, and a
        // parsed entity. Part 0 of its table HTML becomes contentBefore, and part 2 becomes
        // contentAfter.
        if (selectFormat == 1 && showDesc.contains("$viewdesc_table_start$") && showDesc.contains("$viewdesc_table_end$")) {
            if (nodeFormDesc != null) {
                contentBefore = DataTransUtil.null2String(nodeFormDesc.getTableHtml(0, user));
                // Works out the stripe background that getFormLogHtml later reads through
                // getStartTagBackGround.
                nodeFormDesc.calStartTagBackGround(user);
                contentAfter = nodeFormDesc.getTableHtml(2, user);
            }
            // The template counts as a table only when the before part is non-blank and contains
            // an opening table tag, in any letter case.
            if (!"".equals(contentBefore.trim()) && contentBefore.toLowerCase().contains("<table")) {
                isTableShow = true;
            }
        }
        restultEntity.setContentAfter(contentAfter);
        restultEntity.setContentBefore(contentBefore);
        restultEntity.setNodeFormDesc(nodeFormDesc);
        restultEntity.setShowdescHtml(showdescHtml);
        restultEntity.setShowDescJsonObject(showDescJsonObject);
        restultEntity.setTableShow(isTableShow);
        return restultEntity;
    }


}
