/*
 * Renders a workflow request's approval log, and optionally its separate comment list, as an HTML
 * fragment with matching CSS and JS. The input is either preloaded comment settings and lists
 * given to the constructor, or the settings and lists fetched here over RPC. `execute` drives the
 * work: `generateHtml` builds the tab bar and wrapper, and `getTabContentHtml` fills one tab by
 * cloning a card template per comment. Building a tab also sets the `mainStyle` or `commentStyle`
 * field, and appends every referenced file id to the shared `fileIds` list. `execute` reads both
 * afterwards, so the HTML must be generated before the CSS, JS and file list are assembled.
 */
package com.zalmevel.workflow.core.cmd.tohtml;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignStyleTemplateDTO;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateAddressHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateAttachmentsHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateImgHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateReceiverHtmlCmd;
import com.zalmevel.workflow.core.cmd.tohtml.requestlog.GenerateRelevanceHtmlCmd;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.util.comment.RequestCommentUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogInFormHtmlUtil;
import com.zalmevel.workflow.core.util.tohtml.RequestLogListHtmlUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.util.HtmlUtils;

/**
 * 工作流程内容页处理成html -- 获取审批页面代码
 */
public class GetRequestLogListHtmlCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {
    private static final Logger logger = LoggerFactory.getLogger(GetRequestLogListHtmlCmd.class);

    /**
     * Supplies the comment display settings; it is only called when the constructor was not given
     * preloaded data.
     */
    @RpcReference(group = "workflow_engine")
    private WfpCommentSetRest wfpCommentSetRest;

    @Autowired
    private RequestCommentUtil requestCommentUtil;

    // 传递过来的工作流程转html参数对象
    private WfFlowPageToHtmlParamDto flowPageToHtmlParamDto;


    /**
     * Records avatar file ids against the file names (`id.ext`) they are given under `imgFilePath`
     * when the HTML is generated for offline use.
     */
    private Map<Long, String> imgFieldMap;
    private List<FileObj> commentfileList;
    /**
     * Collects ids of every file the generated HTML refers to: avatars, rich content, handwriting,
     * signatures and attachments. It is returned to the caller in the result.
     */
    private List<Long> fileIds;
    /**
     * Relative folder prefix for image `src` values. `execute` sets it from the request
     * parameters, defaulting to "images".
     */
    private String imgFilePath;
    private String otherFilePath;//附件保存地址
    /**
     * True only when the request parameters ask for print output. It stays false when preloaded
     * data is used, because it is only read inside that RPC branch.
     */
    private boolean fromPrint;
    /**
     * Template CSS of the main tab, set as a side effect of rendering that tab and later
     * concatenated into the result's CSS and JS.
     */
    private String mainStyle;
    /**
     * Starts empty so the CSS and JS concatenation adds nothing when no separate comment tab is
     * rendered.
     */
    private String commentStyle = "";

    /**
     * Maps the configured divider style number to a CSS border style: 0 is solid, 3 is dotted, and
     * 1, 2 and 4 are dashed. Keys outside 0 to 4 have no entry.
     */
    public static final Map<Integer, String> dividerLineMap = new HashMap<Integer, String>() {{
        put(0, "solid");
        put(1, "dashed");
        put(2, "dashed");
        put(3, "dotted");
        put(4, "dashed");
    }};

    // 是否只需要生成一次html
    private boolean isOnlyOnceGenerateHtmlData;
    // 评论设置及评论列表
    private WfpCommentSetInfoEntity wfpCommentSetInfoEntity;
    private List<Comment> mainTabList;
    private List<Comment> commentTabList;
    @RpcReference
    private FileDownloadClient fileDownloadClient;

    /**
     * Supplies per-workflow card template configurations. Entry 0 styles the main tab and entry 1
     * styles the comment tab.
     */
    @RpcReference(group = "workflow_engine")
    private WfpSignCommentSetRest wfpSignCommentSetRest;

    @Autowired
    private RequestLogListHtmlUtil requestLogListHtmlUtil;
    @Autowired
    private RequestLogInFormHtmlUtil requestLogInFormHtmlUtil;


    /**
     * Keeps the caller's preloaded settings and lists, used as they are when
     * `isOnlyOnceGenerateHtmlData` is true. `user` is the inherited command field. The collections
     * are created fresh so each command instance accumulates its own file ids.
     */
    public GetRequestLogListHtmlCmd (WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, boolean isOnlyOnceGenerateHtmlData,
                                     WfpCommentSetInfoEntity wfpCommentSetInfoEntity, List<Comment> mainTabList,
                                     List<Comment> commentTabList, WeaUser user) {
        this.flowPageToHtmlParamDto = flowPageToHtmlParamDto;
        this.isOnlyOnceGenerateHtmlData = isOnlyOnceGenerateHtmlData;
        this.wfpCommentSetInfoEntity = wfpCommentSetInfoEntity;
        this.mainTabList = mainTabList;
        this.commentTabList = commentTabList;
        this.user = user;
        imgFieldMap = new HashMap<>();
        commentfileList = new ArrayList<>();
        fileIds = new ArrayList<>();
    }

    @Override
    public WfFlowPageToHtmlResultDto execute (CommandContext commandContext) {
        // `start` measures the whole command for the result's time. `time` is reset after each
        // phase to log that phase's duration.
        long start = System.currentTimeMillis();
        long time = System.currentTimeMillis();
        long workflowId = flowPageToHtmlParamDto.getWorkflowId();
        long requestId = flowPageToHtmlParamDto.getRequestId();
        // Both output folders come from the free-form parameter map, falling back to "images" and
        // "others" when the key is absent.
        imgFilePath = DataTransUtil.null2String(flowPageToHtmlParamDto.getOtherParams().getOrDefault("imgFilePath", "images"));
        otherFilePath = DataTransUtil.null2String(flowPageToHtmlParamDto.getOtherParams().getOrDefault("otherFilePath", "others"));

        // When data was not preloaded, settings and lists are fetched here, overwriting whatever
        // the constructor received.
        if (!isOnlyOnceGenerateHtmlData) {
            // 获取评论设置信息
            wfpCommentSetInfoEntity = wfpCommentSetRest.getCommentSetInfo(user.getUserId(), workflowId);
            // The parameter is read as an int and converted to boolean, so for example 1 gives
            // true. In print mode the display type is forced to 0, which produces a single
            // combined list.
            fromPrint = BoolTransUtil.toBool(DataTransUtil.getIntValue(flowPageToHtmlParamDto.getOtherParams().getOrDefault("fromPrint", 0)));
            //如果是查看打印评论的时候显示全部
            if (fromPrint) wfpCommentSetInfoEntity.setCommentDisplayType(0);
            logger.info("评论设置rpc耗时：" + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();

            boolean isEnableComment = wfpCommentSetInfoEntity.isEnableComment();
            int commentDisplayType = wfpCommentSetInfoEntity.getCommentDisplayType();
            boolean isDisplayReply = wfpCommentSetInfoEntity.isDisplayReply();
            boolean isDefaultDisplayComment = wfpCommentSetInfoEntity.isDefaultDisplayComment();

            // Requests only the first page of 100 entries for each list.
            WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
            commentQueryParam.setRequestId(requestId);
            commentQueryParam.setPageNo(1);
            commentQueryParam.setPageSize(100);
            boolean isShowCommentTab = false;
            // Display type 0 fetches one combined list (datatype 0). Any other type fetches
            // approvals (datatype 1) for the main tab and comments (datatype 2) for a second tab.
            // Disabled comments fetch approvals only.
            if (isEnableComment) {
                if (commentDisplayType == 0) {
                    commentQueryParam.setDatatype(0);
                } else {
                    isShowCommentTab = true;
                    commentQueryParam.setDatatype(1);
                    WfcCommentQueryParamEntity commentTabListParams = new WfcCommentQueryParamEntity();
                    // Copies request id and paging into the comment-tab query, so only the
                    // datatype differs between the two queries.
                    BeanUtils.copyProperties(commentQueryParam, commentTabListParams);
                    commentTabListParams.setDatatype(2);
                    commentTabList = requestCommentUtil.getRequestFlowLogList(commentTabListParams, user);
                }
            } else {
                commentQueryParam.setDatatype(1);
            }
            // The main list is fetched in every case; only its datatype differs by branch.
            mainTabList = requestCommentUtil.getRequestFlowLogList(commentQueryParam, user);

            logger.info("获取评论列表耗时：" + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
        }
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();
        // Dumps both lists as JSON for tracing; `commentTabList` may be null when no second tab
        // applies.
        logger.info("requestid :{} ,mainTabList:{}", requestId, JSONObject.toJSONString(mainTabList));
        logger.info("requestid :{} ,commentTabList:{}", requestId, JSONObject.toJSONString(commentTabList));
        // This call must come first: it sets `mainStyle`, `commentStyle` and `fileIds`, which the
        // following lines read.
        resultDto.setHtml(generateHtml(mainTabList, commentTabList, wfpCommentSetInfoEntity));
        logger.info("生成html耗时：" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        String imgCss = "img{max-height:200px}";
        // CSS order is the shared list CSS, then an image height cap, then the main tab template
        // style, then the comment tab template style.
        resultDto.setCss(FlowPageToHtmlConstant.requestlogListCssAndJsMap.getOrDefault("css", "") + imgCss + mainStyle + commentStyle);
        // Exposes both template styles to page scripts as single-quoted JS string variables,
        // inserted verbatim.
        String js = "var signStyle = '" + mainStyle + "';  var commentStyle = '" + commentStyle + "';";
        resultDto.setJs(FlowPageToHtmlConstant.requestlogListCssAndJsMap.getOrDefault("js", "") + js);
        // The file list holds every id collected while rendering, so the caller can package the
        // referenced files.
        resultDto.setFileIds(fileIds);
        resultDto.setTime(System.currentTimeMillis() - start);
        return resultDto;
    }


    /**
     * Wraps the tab bar and the tab contents in two outer divs, closed at the end. The tab layout
     * follows the same enable and display type rules used when fetching the lists.
     */
    private String generateHtml (List<Comment> mainTabList, List<Comment> commentTabList, WfpCommentSetInfoEntity wfpCommentSetInfoEntity) {
        StringBuffer stringBuffer = new StringBuffer();
        boolean isEnableComment = wfpCommentSetInfoEntity.isEnableComment();
        int commentDisplayType = wfpCommentSetInfoEntity.getCommentDisplayType();
        boolean isDisplayReply = wfpCommentSetInfoEntity.isDisplayReply();
        boolean isDefaultDisplayComment = wfpCommentSetInfoEntity.isDefaultDisplayComment();
        boolean showDept = true;
        stringBuffer.append("<div class=\"flowpage-comment \">")
                .append("<div class=\"ui-comment\">");
        // 打印不显示tab按钮
        if (!fromPrint) {
            // The tab bar is left out for print output, so printed pages show the content
            // directly.
            stringBuffer.append("<div class=\"ui-comment-top\">")
                    .append("<div class=\"ui-menu ui-menu-tab ui-menu-tab-top ui-menu-mode-horizontal ui-comment-tabs\">")
                    .append("<div role=\"tablist\" class=\"ui-menu-bar\" tabindex=\"0\" style=\"width: 100%;\">")
                    .append("<div class=\"ui-menu-nav-container\">")
                    .append("<div class=\"ui-menu-nav-wrap\">")
                    .append("<div class=\"ui-menu-nav ui-menu-nav-animated\">")
                    .append("<div class=\"ui-menu-list\">");
            // Three layouts are possible. Display type 0 gives one active tab labelled as
            // approvals and comments together. Other types give an approvals tab plus a comments
            // tab. Disabled comments give a single approvals tab. Labels come from `SystemEnv` by
            // id with the given default text.
            if (isEnableComment) {
                if (commentDisplayType == 0) {
                    stringBuffer.append("<div class=\"ui-menu-list-item ui-menu-list-item-active ui-menu-list-item-tab-active ui-menu-list-item-tab ui-menu-parent-icon\" id=\"comment-main\"")
                            .append(" title=\"").append(SystemEnv.getHtmlLabelName(28013L, "审批意见")).append("\">")
                            .append("<span class=\"ui-menu-list-item-content\">")
                            .append(SystemEnv.getHtmlLabelName(61397L, "审批意见及评论")).append("</span>")
                            .append("</div>");
                } else {
                    stringBuffer.append("<div class=\"ui-menu-list-item ui-menu-list-item-active ui-menu-list-item-tab-active ui-menu-list-item-tab ui-menu-parent-icon\" id=\"comment-main\"")
                            .append(" title=\"").append(SystemEnv.getHtmlLabelName(28013L, "审批意见")).append("\">")
                            .append("<span class=\"ui-menu-list-item-content\">")
                            .append(SystemEnv.getHtmlLabelName(28013L, "审批意见")).append("</span>")
                            .append("</div>");
                    stringBuffer.append("<div class=\"ui-menu-list-item ui-menu-list-item-tab ui-menu-parent-icon\" id=\"comment-comments\" title=\"")
                            .append(SystemEnv.getHtmlLabelName(33800L, "评论")).append("\">")
                            .append("<span class=\"ui-menu-list-item-content\">")
                            .append(SystemEnv.getHtmlLabelName(33800L, "评论")).append("</span>")
                            .append("</div>");
                }
            } else {
                stringBuffer.append("<div class=\"ui-menu-list-item ui-menu-list-item-active ui-menu-list-item-tab-active ui-menu-list-item-tab ui-menu-parent-icon\" id=\"comment-main\"")
                        .append(" title=\"").append(SystemEnv.getHtmlLabelName(28013L, "审批意见")).append("\">")
                        .append("<span class=\"ui-menu-list-item-content\">")
                        .append(SystemEnv.getHtmlLabelName(28013L, "审批意见")).append("</span>")
                        .append("</div>");
            }
            // Closes the seven nested tab bar divs opened above.
            stringBuffer.append("</div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>")
                    .append("</div>");
        }

        // Two content blocks are only rendered in the two-tab case. The second block is the hidden
        // comment tab, which also sets `commentStyle`.
        if (isEnableComment) {
            if (commentDisplayType == 0) {
                stringBuffer.append(getTabContentHtml(mainTabList, false));
            } else {
                stringBuffer.append(getTabContentHtml(mainTabList, false));
                stringBuffer.append(getTabContentHtml(commentTabList, true));
            }
        } else {
            stringBuffer.append(getTabContentHtml(mainTabList, false));
        }
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        return stringBuffer.toString();
    }

    /**
     * Renders one tab's list of cards. The per-workflow template configuration is fetched on every
     * call, so the two-tab case makes this RPC twice. Side effects: sets `mainStyle` or
     * `commentStyle`, and adds file ids to `fileIds`.
     */
    private StringBuffer getTabContentHtml (List<Comment> tabContentList, boolean isCommentTab) {
        long workflowId = flowPageToHtmlParamDto.getWorkflowId();
        // 查询模板和来源配置信息
        WfpSignStyleTemplateDTO templateInfo = null;
        List<String> sourceConfig = null;
        List<String> buttonConfig = null;
        String showConfig = "";
        Long templateId = null ;
        Integer dividerStyle = null ;
        String lineColor = "" ;
        int numFlag = 0;

        // Each list below is index-aligned with the returned configurations. The comment tab reads
        // index 1, so the result must hold two entries whenever a comment tab is rendered.
        List<WfpSignCommentTConfigDTO> signCommentTConfigInfo = wfpSignCommentSetRest.getSignCommentTConfigInfo(workflowId, 0, user.getUserId());
        List<WfpSignStyleTemplateDTO> templateInfoList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getTemplateInfo).collect(Collectors.toList());
        List<Long> templateIdList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getTemplateId).collect(Collectors.toList());
        List<Integer> dividerStyleList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getDividerStyle).collect(Collectors.toList());
        List<String> lineColorList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getLineColor).collect(Collectors.toList());
        List<String> showConfigList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getShowConfig).collect(Collectors.toList());
        List<List<String>> sourceConfigList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getSourceConfig).collect(Collectors.toList());
        List<List<String>> buttonConfigList = signCommentTConfigInfo.stream().map(WfpSignCommentTConfigDTO::getButtonConfig).collect(Collectors.toList());

        // The main tab reads configuration 0 and stores its style in `mainStyle`. The comment tab
        // reads configuration 1 and stores its style in `commentStyle`.
        if (!isCommentTab) {
            templateInfo = templateInfoList.get(0);
            sourceConfig = sourceConfigList.get(0);
            buttonConfig = buttonConfigList.get(0);
            showConfig = showConfigList.get(0);
            mainStyle = templateInfo.gettStyle();
            templateId = templateIdList.get(0);
            dividerStyle = dividerStyleList.get(0);
            lineColor = lineColorList.get(0);
        } else {
            templateInfo = templateInfoList.get(1);
            sourceConfig = sourceConfigList.get(1);
            buttonConfig = buttonConfigList.get(1);
            showConfig = showConfigList.get(1);
            commentStyle = templateInfo.gettStyle();
            templateId = templateIdList.get(1);
            dividerStyle = dividerStyleList.get(1);
            lineColor = lineColorList.get(1);
        }
        // `domStr` is the card template HTML. The fields below are injected into it by CSS class.
        String domStr = templateInfo.getDomStr();
        boolean isOnlineHtml = flowPageToHtmlParamDto.isOnlineHtml();
        StringBuffer stringBuffer = new StringBuffer();
        //评论tab使用单独的id，默认隐藏
        String contentDivId = isCommentTab ? "ui-comment-content-comment" : "ui-comment-content-sign";
        // The comment tab gets its own id and starts hidden, so only the main tab is visible until
        // page script switches tabs.
        String displaynone = isCommentTab ? "style=\"display: none;\"" : "";
        stringBuffer.append("<div class=\"ui-comment-content\" id ='").append(contentDivId).append("' ").append(displaynone).append(">")
                .append("<div class=\"ui-comment-list\">")
                .append("<div class=\"ui-list-body\" data-id=\"\">");
        // 根据样式显示信息进行拼接html
        for (Comment comment_temp : tabContentList) {
            // Entries are assumed to be `WfcCommentEntity`, since request-specific fields such as
            // step name and attachments are read from it.
            WfcCommentEntity comment = (WfcCommentEntity) comment_temp;
            String commentName = DataTransUtil.null2String(comment.getCommentName());
            String stepName = DataTransUtil.null2String(comment.getStepName());
            // The template is parsed again for every comment, so appended content never carries
            // over from one card to the next.
            Document document = Jsoup.parse(domStr, "utf-8");
            //模板动态赋值
            StringBuffer buffer1 = new StringBuffer();
            buffer1.append("<div class=\"wffp-comments-card wffp-comments-card-PC-\">");
            // Inserting two characters before the end places the id after the "PC-" class suffix.
            // For example, template id 5 gives `class="wffp-comments-card
            // wffp-comments-card-PC-5">`.
            buffer1.insert(buffer1.length() - 2, templateId);
            //分割线  templateId数字3,4,7时候没有分割线 dividerStyle对应的线型见dividerLineMap
                if (tabContentList.size() - 1 > numFlag && templateId != 3 && templateId != 4 && templateId != 7 && dividerStyle >= 0) {
                    numFlag++;
                    // The condition depends only on the loop-wide template and divider settings
                    // plus the counter. Either the first size-minus-one cards all get a border, or
                    // no card does, and the last card never does. With 3 comments, style 3 and
                    // colour `#ccc`, cards 1 and 2 end with `" style="border-bottom: dotted 2px
                    // #ccc">`.
                    String dividerLine = dividerLineMap.get(dividerStyle);
                    buffer1.insert(buffer1.length() - 1, " style=\"border-bottom: " + dividerLine + " 2px " + lineColor + "\"");
                }
            // Opens the card and its main div. Both are closed after the template body is appended
            // at the end of the loop body.
            stringBuffer.append(buffer1).append("<div class=\"wffp-comments-card-main\">");
            //评论人头像
            SimpleEmployee commentor = comment.getCommentor();
            // `showConfig` is checked as raw JSON text, so each field only shows when the exact
            // `"key":1` sequence, with no spaces, appears in it.
            if (!"".equals(showConfig) && showConfig.contains("\"avatar\":1")) {
                Elements avatar = document.select("div .wffp-comments-card-avatar");
                // When the commentor has an avatar, the avatar image is used. When there is none,
                // or the image cannot be fetched, the first character of the username is shown
                // instead. When the commentor id is null or 0, a robot label is shown.
                if (commentor.isHasAvatar()) {
                    try {
                        // The avatar's file id is read from the avatar's `P3` value.
                        Long avatarFileId = DataTransUtil.getLongValue(commentor.getAvatar().getP3());
                        String avatarUrl = "";
                        // For offline HTML the file is fetched only to learn its extension. The
                        // image is then referenced by a relative path: id 42 with extension png
                        // and the default folder gives `images/42.png`. Online HTML gets a URL
                        // from the util instead.
                        if (!isOnlineHtml) {
                            fileIds.add(avatarFileId);
                            FileData fileData = fileDownloadClient.getFileByte(avatarFileId);
                            String extName = fileData.getFileObj().getExtName();
                            String fileName = avatarFileId + "." + extName;
                            avatarUrl = imgFilePath + "/" + HtmlUtils.htmlEscape(fileName);
                            imgFieldMap.put(avatarFileId, fileName);
                        } else {
                            //在线html获取头像地址
                            avatarUrl = requestLogListHtmlUtil.getOnlineAvatarImgFileUrl(flowPageToHtmlParamDto.getOaAddress(), avatarFileId, flowPageToHtmlParamDto.getRequestId(), flowPageToHtmlParamDto.getImageFileIds(), flowPageToHtmlParamDto);
                        }
                        // The container and img tags are left open; Jsoup's parser closes them
                        // when appending.
                        avatar.append("<div class=\"ui-avatar-container ui-avatar-md ui-avatar-circle\">" +
                                "<img class=\"ui-avatar-img\" src=\"" + avatarUrl + "\" alt=\"\" draggable=\"false\">");
                    } catch (Exception e) {
                        // Any failure in the avatar steps falls back to the same initial or robot
                        // placeholder used when no avatar exists.
                        logger.error("error", e);
                        if (commentor.getId() != null && DataTransUtil.getLongValue(commentor.getId()) != 0) {
                            //显示用户名首字
                            avatar.append("<div class=\"ui-avatar-container ui-avatar-md ui-avatar-circle ui-avatar-bg\">" +
                                    "<span class=\"ui-avatar-name\">" + Entities.escape(commentor.getUsername().substring(0, 1)));
                        } else {
                            //user为空，则显示机器人头像
                            avatar.append("<div class=\"ui-avatar-container ui-avatar-md ui-avatar-circle ui-avatar-bg\">" +
                                    "<span class=\"ui-avatar-name\">" + SystemEnv.getHtmlLabelName(102873L, "机器人"));
                        }
                    }
                } else {
                    //用户头像为空时显示用户名首字
                    if (commentor.getId() != null && DataTransUtil.getLongValue(commentor.getId()) != 0) {
                        // Shows the escaped first character of the username for a real user, that
                        // is one whose id is non-null and non-zero.
                        avatar.append("<div class=\"ui-avatar-container ui-avatar-md ui-avatar-circle ui-avatar-bg\">" +
                                "<span class=\"ui-avatar-name\">" + Entities.escape(commentor.getUsername().substring(0, 1)));
                    } else {
                        //user为空，则显示机器人头像
                        avatar.append("<div class=\"ui-avatar-container ui-avatar-md ui-avatar-circle ui-avatar-bg\">" +
                                "<span class=\"ui-avatar-name\">" + SystemEnv.getHtmlLabelName(102873L, "机器人"));
                    }
                }
            }

            //评论人姓名
            if (!"".equals(showConfig) && showConfig.contains("\"userName\":1")) {
                // Builds the displayed name from the copy-clean and agent fields.
                Elements commentsUserName = document.select("div .wffp-comments-card-userName");
                String userName = "";
                if (comment.getCopyCleanUserName() != null) {
                    // When a copy-clean name exists, for commentor U, copy-clean user C and
                    // optional agent A, the name is `U(A->C抄清)` or `U(C抄清)`, using the label's
                    // localized text.
                    userName = comment.getCopyCleanBeAgentUserName() != null ?
                            commentor.getUsername() + "(" + comment.getCopyCleanBeAgentUserName() + "->" + comment.getCopyCleanUserName() + SystemEnv.getHtmlLabelName(178273L, "抄清") + ")"
                            : commentor.getUsername() + "(" + comment.getCopyCleanUserName() + SystemEnv.getHtmlLabelName(178273L, "抄清") + ")";
                } else {
                    // Without copy-clean, an agent-signed entry shows as `agent->commentor`;
                    // otherwise the commentor's username is shown alone.
                    userName = comment.getAgentUserName() != null ?
                            comment.getAgentUserName() + "->" + commentor.getUsername() : commentor.getUsername();
                }
                // The name is entity-escaped, unlike the comment content below, which is inserted
                // as HTML.
                commentsUserName.append("<span class=\"ui-comment-username ui-comment-link\">" + Entities.escape(userName));
            }


            //评论人部门
            if (!"".equals(showConfig) && showConfig.contains("\"department\":1")) {
                Elements commentsDepartment = document.select("div .wffp-comments-card-department");
                // A null department name becomes an empty label rather than text "null".
                commentsDepartment.append("<span class=\"flowpage-comment-departmentName-label\">" + Entities.escape(DataTransUtil.null2String(comment.getDepartmentName())));
            }

            if (!"".equals(showConfig) && showConfig.contains("\"content\":1")) {
                Elements contentText = document.select("div .wffp-comments-card-contentText");
                // `userData` is passed to the HR-mention replacement for both the comment and its
                // parent reply.
                String userData = comment.getUserData();
                // _weaverMte_开头的内容单独处理，并收集其中的文件id
                String content = DataTransUtil.null2String(comment.getOriginContent());
                // Content starting with the `_weaverMte_` prefix is handled as rich HTML, and
                // `handlerHtmlContent` adds any file ids it finds to `fileIds`. Other content has
                // emoticons and HR mentions replaced.
                if (content.startsWith("_weaverMte_")) {
                    content = requestLogListHtmlUtil.handlerHtmlContent(content, flowPageToHtmlParamDto, fileIds);
                } else {
                    content = requestLogListHtmlUtil.replaceContentEmoticonBase64(content);
                    content = requestLogListHtmlUtil.replaceContentHrm(content, userData, isOnlineHtml);
                }
                // Also creates the `ui-comment-item-more` holder that handwriting and signature
                // images are appended into next.
                contentText.append("<div class=\"ui-comment-item-text\">" + content).append("<div class=\"ui-comment-item-more\">");
                // 手写签批图片、签名
                Elements moreSelect = document.select("div .ui-comment-item-more");
                // Handwriting and signature images are rendered by sub-commands. Their HTML goes
                // into the holder, and their file ids are merged into this command's list.
                UploadModuleDto handWritten = comment.getUploadModuleDto();
                if (handWritten != null) {
                    WfFlowPageToHtmlResultDto handWrittenHtmlResultDto = CommandExecutorUtil.execute(new GenerateImgHtmlCmd(flowPageToHtmlParamDto, handWritten, "handWritten", user));
                    moreSelect.append(handWrittenHtmlResultDto.getHtml() + "<br>");
                    fileIds.addAll(handWrittenHtmlResultDto.getFileIds());
                }

                UploadModuleDto signature = comment.getSignature();
                if (signature != null) {
                    // The signature variant passes an extra `true` flag to the image command;
                    // otherwise it mirrors the handwriting step.
                    WfFlowPageToHtmlResultDto signatureHtmlResultDto = CommandExecutorUtil.execute(new GenerateImgHtmlCmd(flowPageToHtmlParamDto, signature, "signature", true, user));
                    moreSelect.append(signatureHtmlResultDto.getHtml() + "<br>");
                    fileIds.addAll(signatureHtmlResultDto.getFileIds());
                }

                //查附件
                List<FileObj> attachments = comment.getAttachments();
                // Attachments are rendered after the image holder, inside the content area. Their
                // file ids are collected like the images.
                if (attachments != null && attachments.size() > 0) {
                    WfFlowPageToHtmlResultDto attachmentResult = CommandExecutorUtil.execute(new GenerateAttachmentsHtmlCmd(flowPageToHtmlParamDto, attachments, user));
                    contentText.append(attachmentResult.getHtml() + "<br>");
                    fileIds.addAll(attachmentResult.getFileIds());
                }
                //查关联资源
                List<SimpleRelevance> relevanceList = comment.getRelevanceList();
                // Related resources are appended without adding file ids.
                if (relevanceList != null && relevanceList.size() > 0) {
                    WfFlowPageToHtmlResultDto relevanceResult = CommandExecutorUtil.execute(new GenerateRelevanceHtmlCmd(flowPageToHtmlParamDto, relevanceList, user));
                    contentText.append(relevanceResult.getHtml());
                }

                //评论回复
                if (!"".equals(showConfig) && showConfig.contains("\"operateOptions\":1") && buttonConfig.contains("reply")) {
                    // A reply quote needs the operate-options field enabled, "reply" in the button
                    // configuration, and a parent comment. It shows `@` followed by the parent's
                    // escaped username and the parent's content.
                    if (comment.getParent() != null) {
                        Comment parentComment = comment.getParent();
                        SimpleEmployee parentCommentor = parentComment.getCommentor();
                        contentText.append("<div class=\"ui-comment-item-reply\"><div class=\"ui-comment-item-reply-header ui-comment-link\">"
                                + SystemEnv.getHtmlLabelName(65331L, "回复")).append("@").append(Entities.escape(DataTransUtil.null2String(parentCommentor.getUsername())) + "</div><div class=\"ui-comment-item-reply-text\">");
                        // 回复内容同样区分_weaverMte_开头的内容进行处理
                        String parentCommentContent = parentComment.getContent();
                        // The parent text is read with `getContent`, not `getOriginContent`, and
                        // then goes through the same prefix-based processing as the comment
                        // itself.
                        if (parentCommentContent.startsWith("_weaverMte_")) {
                            parentCommentContent = requestLogListHtmlUtil.handlerHtmlContent(parentCommentContent, flowPageToHtmlParamDto, fileIds);
                        } else {
                            parentCommentContent = requestLogListHtmlUtil.replaceContentEmoticonBase64(parentCommentContent);
                            parentCommentContent = requestLogListHtmlUtil.replaceContentHrm(parentCommentContent, userData, isOnlineHtml);
                        }
                        // Fills the reply text div that was created just above.
                        contentText.select(".ui-comment-item-reply-text").append(parentCommentContent);
                    }
                }
                // 评论地理位置
                WfFlowPageToHtmlResultDto addressResultDto = CommandExecutorUtil.execute(new GenerateAddressHtmlCmd(flowPageToHtmlParamDto, comment.getAddress(), comment.getLongitude() + "," + comment.getLatitude(), user));
                // The address block is rendered whenever content is shown. Coordinates are passed
                // as "longitude,latitude".
                contentText.append(addressResultDto.getHtml());
            }

            //评论@同事
            if (!"".equals(showConfig) && showConfig.contains("\"receiver\":1")) {
                // The receiver sub-command renders the @-mentioned colleagues from the comment
                // itself.
                WfFlowPageToHtmlResultDto receiverResultDto = CommandExecutorUtil.execute(new GenerateReceiverHtmlCmd(comment, "", user));
                Elements commentsReceiver = document.select("div .wffp-comments-card-receiver");
                commentsReceiver.append(receiverResultDto.getHtml());
            }

            //评论时间  操作时间
            if (!"".equals(showConfig) && showConfig.contains("\"operateDate\":1")) {
                Elements commentsOperateDate = document.select("div .wffp-comments-card-operateDate");
                // The date is the first ten characters of the formatted add time, passed through
                // locale-zone date display.
                commentsOperateDate.append("<span>" + DateTransformer.getDisplayDateByLocaleZone(DateTimeUtil.format(DateTimeUtil.dateToLocalDateTime(comment.getAddTime())).substring(0, 10)));
            }

            if (!"".equals(showConfig) && showConfig.contains("\"operateTime\":1")) {
                Elements commentsOperateTime = document.select("div .wffp-comments-card-operateTime");
                // The time is the formatted add time from index 11 onward, shown without locale
                // conversion.
                commentsOperateTime.append("<span>" + DateTimeUtil.format(DateTimeUtil.dateToLocalDateTime(comment.getAddTime())).substring(11));
            }

            //评论来源终端
            if (!"".equals(showConfig) && showConfig.contains("\"client\":1") && sourceConfig.size() > 0 && sourceConfig.contains("1") && comment.getClient().equals("pc")) {
                Elements commentsClient = document.select("div .wffp-comments-card-client");
                commentsClient.append("<i class=\"ui-comment-item-from\">" + requestLogInFormHtmlUtil.getFromterminal(comment.getClient()));
            }
            // The two client checks are mutually exclusive. Source option "1" shows the terminal
            // label for comments from "pc", and option "2" shows it for any other client. At most
            // one label is added.
            if (!"".equals(showConfig) && showConfig.contains("\"client\":1") && sourceConfig.size() > 0 && sourceConfig.contains("2") && !comment.getClient().equals("pc")) {
                Elements commentsClient = document.select("div .wffp-comments-card-client");
                commentsClient.append("<i class=\"ui-comment-item-from\">" + requestLogInFormHtmlUtil.getFromterminal(comment.getClient()));
            }

            // 操作类型  如：【节点名：操作名】
            if (!"".equals(showConfig) && showConfig.contains("\"operateType\":1") && !commentName.equals("") && !stepName.equals("")) {
                // Shown only when both step name and operation name are non-empty, as
                // `【step：operation】` with both parts escaped.
                Elements commentsOperateType = document.select("div .wffp-comments-card-operateType");
                commentsOperateType.append("<span>【" + Entities.escape(stepName) + "：" + Entities.escape(commentName) + "】");
            }
            // Only the body's inner HTML is kept, so Jsoup's generated html and head wrappers stay
            // out of the output.
            stringBuffer.append(document.body().html());
            stringBuffer.append("</div>")
                    .append("</div>");

            document = null;
        }
        // Closes the content, list and list body divs opened before the loop.
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        stringBuffer.append("</div>");
        return stringBuffer;
    }
}
