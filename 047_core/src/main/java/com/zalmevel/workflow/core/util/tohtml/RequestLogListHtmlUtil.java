/*
 * Turns the text of workflow request comments into HTML for online or offline page export. Regexes
 * rewrite the plain text: emoticon codes become inline images and ":@id; " mentions become user
 * names. Jsoup rewrites image sources, either to online preview URLs or to local
 * "images/<id>.<ext>" paths, and makes tables full width with proportional column widths. For
 * online output, image file ids go into a set that is stored back on the parameter object; for
 * offline output, they are appended to the caller's list. Smaller helpers format attachment sizes,
 * pick base64 file-type icons and build download or preview URLs.
 */
package com.zalmevel.workflow.core.util.tohtml;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.remote.FileDownloadClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.services.impl.FlowPageConvertHtmlServiceImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 获取requestLog对应的html
 */
@Component
public class RequestLogListHtmlUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestLogListHtmlUtil.class);

    /**
     * Marker that handlerHtmlContent strips from the comment HTML before parsing it.
     */
    public static final String htmlTag = "_weaverMte_";
    // 评论Html标签@
    private static Pattern commentAtRegx = Pattern.compile(":@([0-9]*?); ");
    //评论表情正则表达式
    private static Pattern commentEmoticonRegx = Pattern.compile("\\s:(([a-z]|_)+):");

    //常用文件类型匹配正则
    //office
    private static Pattern wordRegx = Pattern.compile(".?(doc|docx|wps)$");
    /**
     * Each file-type pattern allows one optional leading character and is anchored at the end, so
     * both "a.txt" and a bare "txt" match; matching is case-sensitive, so "TXT" falls through to
     * Icon-other.
     */
    private static Pattern txtRegx = Pattern.compile(".?(txt|md)$");
    private static Pattern zipRegx = Pattern.compile(".?(rar|zip|gz|z|7z)$");
    private static Pattern pptRegx = Pattern.compile(".?(ppt|pptx)$");
    //图片
    private static Pattern imageRegx = Pattern.compile(".?(png|jpg|jpeg|gif|bmp)$");
    //pdf
    private static Pattern pdfRegx = Pattern.compile(".?(pdf)$");
    //代码文件
    private static Pattern htmlRegx = Pattern.compile(".?(html|htm|jsp|php|js|css|xml)$");
    //excel
    private static Pattern exlRegx = Pattern.compile(".?(xls|slsx|xlsx)$");
    //视频/音频
    private static Pattern videoRegx = Pattern.compile(".?(mp4|wmv|avi|flv|mov|mp3)$");
    //创意中心图片匹配
    private static Pattern cvImgRegx = Pattern.compile("fileId=(\\d+)");

    @Autowired
    WfcFileUtil wfcFileUtil;

    /**
     * RPC client that offline export uses to fetch an inlined image's file data; only the
     * extension is read from the result.
     */
    @RpcReference
    private FileDownloadClient fileDownloadClient;

    /**
     * 获取request页面对应的html数据
     *
     * @param flowPageToHtmlParamDto
     * @param isOnlyOnceGenerateHtmlData
     * @param wfpCommentSetInfoEntity
     * @param mainTabList
     * @param commentTabList
     * @param user
     * @return
     */
    public WfFlowPageToHtmlResultDto getRequestLogListHtml(WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, boolean isOnlyOnceGenerateHtmlData, WfpCommentSetInfoEntity wfpCommentSetInfoEntity, List<Comment> mainTabList, List<Comment> commentTabList, WeaUser user) {
        WfcCommentQueryParamEntity wfcCommentQueryParamEntity = new WfcCommentQueryParamEntity();
        wfcCommentQueryParamEntity.setRequestId(flowPageToHtmlParamDto.getRequestId());
        if (flowPageToHtmlParamDto.getOtherParams().containsKey("noSignRangeControl")) {
            Map<String, Object> params = new HashMap<>();
            params.put("inType", flowPageToHtmlParamDto.getOtherParams().get("noSignRangeControl"));
            wfcCommentQueryParamEntity.setAppendParams(params);
        }
        // The result comes wholly from the service resolved for this user, and the remaining
        // arguments are passed through unchanged.
        return ServiceUtil.getService(FlowPageConvertHtmlServiceImpl.class, user).getRequestLogListHtml(flowPageToHtmlParamDto, isOnlyOnceGenerateHtmlData, wfpCommentSetInfoEntity, mainTabList, commentTabList);
    }

    /**
     * 评论表情base转换
     *
     * @param content
     * @return
     */
    public String replaceContentEmoticonBase64(String content) {
        // Null or empty input gives "", never null.
        if (StringUtils.isEmpty(content)) return "";
        // Matches a whitespace character followed by a lowercase or underscore name between
        // colons, e.g. " :smile:" gives the name "smile".
        Matcher m = commentEmoticonRegx.matcher(content);
        while (m.find()) {
            String emoticonName = m.group(1);
            logger.info("表情" + emoticonName);
            if (FlowPageToHtmlConstant.emoticonBase64ImgHtmlMap.containsKey(emoticonName)) {
                // Replaces every space-led occurrence of the code at once; a code preceded by a
                // tab or newline is matched but stays as it is, and unknown names are left
                // untouched.
                content = content.replace(" :" + emoticonName + ":", FlowPageToHtmlConstant.emoticonBase64ImgHtmlMap.get(emoticonName));
            }

        }
        return content;
    }

    /**
     * 评论用户@标签转换
     *
     * @param content
     * @param userDatasStr
     * @return
     */
    public String replaceContentHrm(String content, String userDatasStr, boolean isOnline) {
        try {
            // If either argument is empty, content is returned unchanged, which may be null.
            if (StringUtils.isEmpty(userDatasStr) || StringUtils.isEmpty(content))
                return content;
            // Expects a JSON array of objects with userId and userName; when an id repeats, the
            // later name wins.
            JSONArray userDatas = new JSONArray(userDatasStr);
            Map<String, String> userId2NameMap = new HashMap<String, String>();
            for (int i = 0; i < userDatas.length(); i++) {
                JSONObject jsonObject = (JSONObject) userDatas.get(i);
                userId2NameMap.put(DataTransUtil.null2String(jsonObject.get("userId")), DataTransUtil.null2String(jsonObject.get("userName")));
            }
            // Matches mentions such as ":@123; ", which yield the id "123"; a mention without
            // digits yields an empty id.
            Matcher matcher = commentAtRegx.matcher(content);
            while (matcher.find()) {
                String matcherStr = matcher.group();
                String userid = matcherStr.replace(":@", "").replace("; ", "");
                String username = userId2NameMap.get(userid);
                if (StringUtils.isNotEmpty(username)) {
                    //把人员id替换为姓名
                    String replacement = "@" + username;
                    // The matched text is used as the regex, so every occurrence of the same
                    // mention becomes "@<name>" in one pass.
                    content = content.replaceAll(matcher.group(), replacement);
                }
            }
        } catch (Exception e) {
            // Any parse or cast error is logged, and the content is returned with whatever
            // replacements were done before the error.
            logger.error("err", e);
        }

        return content;
    }

    /**
     * 处理评论内容html标签
     * 1. 移除内容中的图层标识 _weaverMte_
     * 2. 替换html内容中的图片地址
     * 3. 替换内容中表格样式，针对离线pc，移动端html
     *
     * @param content
     * @param flowPageToHtmlParamDto
     * @param fileIds
     * @return
     */
    public String handlerHtmlContent(String content, WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, List<Long> fileIds) {
        // Null or empty content gives "".
        if (StringUtils.isEmpty(content))
            return "";
        boolean isTableShow = false;
        if (flowPageToHtmlParamDto.getOtherParams() != null && flowPageToHtmlParamDto.getOtherParams().containsKey("isTableShow")) {
            // The value must be a Boolean; any other type throws ClassCastException, which is not
            // caught here.
            isTableShow = (Boolean) flowPageToHtmlParamDto.getOtherParams().get("isTableShow");
        }
        //移除内容中的图层标识
        content = content.replace(htmlTag, "");
        // Jsoup wraps the fragment in a full document, which is why only the body's inner HTML is
        // returned at the end.
        Document contenDocument = Jsoup.parse(content);
        Elements imgElements = contenDocument.select("img");
        if (imgElements != null && imgElements.size() > 0) {
            // Each image is handled by its pluginname first and then by its src prefix; images
            // that fit none of the cases keep their attributes.
            for (Element img : imgElements) {
                String src = DataTransUtil.null2String(img.attr("src"));
                String pluginname = DataTransUtil.null2String(img.attr("pluginname"));
                String data_id = DataTransUtil.null2String(img.attr("data-id"));
                String imgFileUrl = "";
                if (pluginname.equals("emoticon")) {
                    //表情图片转换为base64
                    if (FlowPageToHtmlConstant.emoticonBase64ImgHtmlMap.containsKey(data_id)) {
                        img.attr("src", FlowPageToHtmlConstant.emoticonBase64Map.get(data_id));
                    }
                } else if (pluginname.equals("imageUpload")) {
                    // Online export points at the server preview URL, and the id is added to the
                    // shared image id set.
                    if (flowPageToHtmlParamDto.isOnlineHtml()) {
                        imgFileUrl = getOnlineImgFileUrl(flowPageToHtmlParamDto.getOaAddress(), DataTransUtil.getLongValue(data_id), flowPageToHtmlParamDto.getRequestId(),
                                flowPageToHtmlParamDto.getImageFileIds(), flowPageToHtmlParamDto);
                    } else {
                        // Offline export fetches the file only for its extension; if no file comes
                        // back, imgFileUrl stays "".
                        FileData fileData = fileDownloadClient.getFileByte(DataTransUtil.getLongValue(data_id));
                        if (fileData != null) {
                            // Records the id so the image file can be packaged beside the HTML;
                            // e.g. data-id 42 with extension png gives "images/42.png".
                            fileIds.add(Long.valueOf(DataTransUtil.getLongValue(data_id)));
                            String extName = fileData.getFileObj().getExtName();
                            imgFileUrl = "images/" + data_id + "." + extName;
                        }
                    }
                    // Set on every branch, so an offline miss leaves an empty src.
                    img.attr("src", imgFileUrl);
                } else if (src.startsWith("/api/file/preview")) {
                    // Takes the first fileId=digits in the src, e.g.
                    // "/api/file/preview?fileId=88&x=1" gives "88".
                    Matcher matcher = cvImgRegx.matcher(src);
                    String cvImgFileId = "";
                    if (matcher.find()) {
                        cvImgFileId = matcher.group(1);
                    }
                    //兼容创意中心引入的图片fileId
                    if (flowPageToHtmlParamDto.isOnlineHtml()) {
                        imgFileUrl = getOnlineImgFileUrl(flowPageToHtmlParamDto.getOaAddress(), DataTransUtil.getLongValue(cvImgFileId), flowPageToHtmlParamDto.getRequestId(),
                                flowPageToHtmlParamDto.getImageFileIds(), flowPageToHtmlParamDto);
                    } else {
                        FileData fileData = fileDownloadClient.getFileByte(DataTransUtil.getLongValue(cvImgFileId));
                        if (fileData != null) {
                            fileIds.add(Long.valueOf(DataTransUtil.getLongValue(cvImgFileId)));
                            String extName = fileData.getFileObj().getExtName();
                            imgFileUrl = "images/" + cvImgFileId + "." + extName;
                        }
                    }
                    img.attr("src", imgFileUrl);
                }
            }
        }

        // Table restyling only runs when the caller sets isTableShow.
        if (isTableShow) {
            //表格
            Elements tableElements = contenDocument.select("table");
            for (Element table : tableElements) {
                convertRichHtmlTable(table);
            }
        }

        //重新获取document里面的html数据
        content = contenDocument.body().html();
        return content;
    }

    /**
     * 替换表格css样式
     *
     * @param table
     */
    public void convertRichHtmlTable(Element table) {
        // The table itself is forced to width 100% by convertTableStyle.
        String style = convertTableStyle(table.attr("style"));
        table.attr("style", style);
        // Only the first colgroup is converted.
        Elements colgroups = table.select("colgroup");
        if (colgroups.size() > 0) {
            Element colgroup = colgroups.first();
            Elements cols = colgroup.select("col");
            // First pass sums the widths of the leading columns with unit letters removed ("120px"
            // gives 120); it stops at the first percent or missing width.
            float total = 0;
            for (Element col : cols) {
                String width = col.attr("width").toLowerCase();
                if (width.contains("%") || width.equals(""))
                    break;
                width = width.replaceAll("[a-zA-Z]", "");
                total += DataTransUtil.getFloatValue(width, 0f);
            }
            // Second pass walks the same leading columns and turns each into a share of that sum,
            // e.g. widths 100 and 300 become "25.0%" and "75.0%"; columns after the stop are left
            // as they are.
            for (Element col : cols) {
                String width = col.attr("width").toLowerCase();
                if (width.contains("%") || width.equals("")) {
                    break;
                }
                width = width.replaceAll("[a-zA-Z]", "");
                float per = 0;
                // A zero sum avoids division by zero and sets each column to "0.0%".
                if (total != 0) {
                    per = DataTransUtil.getFloatValue(width, 0f) / total * 100;
                }
                col.attr("width", per + "%");
                // Clears the inline style so it cannot override the new percentage width.
                col.attr("style", "");
            }

        }
    }


    /**
     * Expects a non-null style; Jsoup's attr returns "" for a missing attribute, and that takes
     * the else branch unchanged.
     */
    public String convertTableStyle(String style) {
        if (!style.equals("")) {
            // The leading quote lets the lookbehind treat the start of the string like a
            // delimiter, so a first "width:" declaration can also be removed; the whole style is
            // lowercased.
            style = "\"" + style.toLowerCase();
            // Removes width declarations that follow whitespace, a quote or a semicolon and end in
            // ";"; "min-width" stays because it is preceded by "-", and a final width without ";"
            // also stays.
            style = style.replaceAll("(?<=\\s|\"|'|;)width:[^;]+[;]", "");
            // E.g. "width:500px;border:1px" becomes "\"border:1px; width:100%;" here, and
            // "border:1px; width:100%;" once the quote is cut off.
            style = style + "; width:100%;";
            return style.substring(1);
        } else {
            return style;
        }
    }


    /**
     * 获取附件大小
     *
     * @param size 单位 B
     * @return
     */
    public String getAttachSize(long size) {
        // Uses 1024 steps and rounds to at most two decimals: 500 gives "500B", 1536 gives
        // "1.5KB", 1048576 gives "1.0MB"; larger sizes stay in MB, and negative sizes fall into B.
        String result = "";
        //B
        if (size < 1024) {
            result = size + "B";
            //KB
        } else if (size < 1024 * 1024) {
            result = Math.round(size / 1024d * 100) / 100.0 + "KB";
            //MB
        } else {
            result = Math.round(size / (1024d * 1024) * 100) / 100.0 + "MB";
        }
        return result;
    }

    /**
     * 获取常用文件类型的图标样式
     *
     * @param fileExtendName
     * @return Icon-word Icon-exl Icon-ppt Icon-pdf Icon-zip Icon-html
     * Icon-video Icon-image Icon-txt Icon-other
     */
    public String getFileExtendIcon(String fileExtendName) {
        // The checks run in order without stopping, so the last matching pattern decides the icon;
        // a null name throws in the matcher.
        String iconName = "Icon-other";
        //word
        if (wordRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-word";
        }
        //txt
        if (txtRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-txt";
        }
        //zip
        if (zipRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-zip";
        }
        //ppt
        if (pptRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-ppt";
        }
        //image
        if (imageRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-image";
        }
        //pdf
        if (pdfRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-pdf";
        }
        //html
        if (htmlRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-html";
        }
        //exl
        if (exlRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-exl";
        }
        //video
        if (videoRegx.matcher(fileExtendName).find()) {
            iconName = "Icon-video";
        }
        // Returns the base64 icon HTML for the chosen name, not the name itself, and "" if the map
        // has no entry.
        String iconImgHtml = FlowPageToHtmlConstant.fileiconBase64Map.getOrDefault(iconName, "");

        return iconImgHtml;
    }

    /**
     * @param type
     * @return
     */
    public List<String> getRelevanceUrl(EntityType type) {
        List<String> pathList = new ArrayList<>();
        // Looks up by the enum constant's name; an unknown type gives an empty list, otherwise the
        // list is always [detailPath, mDetailPath] with "" for a missing key.
        if (FlowPageToHtmlConstant.relevanceBrowserConfig.containsKey(type.name())) {
            Map<String, Object> relevanceBrowserMap = (Map<String, Object>) FlowPageToHtmlConstant.relevanceBrowserConfig.get(type.name());
            String detailPath = DataTransUtil.null2String(relevanceBrowserMap.getOrDefault("detailPath", ""));
            String mDetailPath = DataTransUtil.null2String(relevanceBrowserMap.getOrDefault("mDetailPath", ""));
            pathList.add(detailPath);
            pathList.add(mDetailPath);
        }
        return pathList;
    }

    /**
     * 获取在线版本的附件下载链接
     *
     * @param fileId
     * @return
     */
    public String getOnlineFileUrl(String oaAddress, long fileId) {
        // E.g. fileId 7 gives "<oaAddress>/papi/file/remotedownload/7/public/true".
        return DataTransUtil.null2String(oaAddress) + "/papi/file/remotedownload/" + fileId + "/public/true";
    }


    /**
     * 获取在线版本的图片预览地址
     *
     * @param oaAddress
     * @param fileId
     * @param requestid
     * @return
     */
    public String getOnlineImgFileUrl(String oaAddress, long fileId, long requestid, HashSet<Long> imageFileIds, WfFlowPageToHtmlParamDto flowPageToHtmlParamDto) {
        return generateImgFileUrl(oaAddress, fileId, requestid, imageFileIds, flowPageToHtmlParamDto, false);
    }

    /**
     * 获取在线版本的头像图片预览地址，附加authModule参数
     *
     * @param oaAddress
     * @param fileId
     * @param requestid
     * @return
     */
    public String getOnlineAvatarImgFileUrl(String oaAddress, long fileId, long requestid, HashSet<Long> imageFileIds, WfFlowPageToHtmlParamDto flowPageToHtmlParamDto) {
        return generateImgFileUrl(oaAddress, fileId, requestid, imageFileIds, flowPageToHtmlParamDto, true);
    }

    /**
     * 获取可访问的图片路径，通过fileId
     *
     * @param oaAddress
     * @param fileId
     * @param requestid
     * @param imageFileIds
     * @param flowPageToHtmlParamDto
     * @return
     */
    public String generateImgFileUrl(String oaAddress, long fileId, long requestid, HashSet<Long> imageFileIds, WfFlowPageToHtmlParamDto flowPageToHtmlParamDto, boolean isAvatar) {
        String customParam = null;
        JSONObject customParamJson = new JSONObject();
        // customParam carries {"requestid":N} URL-encoded, e.g. requestid 5 becomes
        // %7B%22requestid%22%3A5%7D.
        customParamJson.put("requestid", requestid);
        try {
            customParam = URLEncoder.encode(customParamJson.toString(), "UTF-8");
            // Records the id in the caller's set and writes that set back onto the parameter
            // object; a null set throws here, is logged, and the URL is still built because
            // encoding has already happened.
            imageFileIds.add(fileId);
            if (flowPageToHtmlParamDto != null) flowPageToHtmlParamDto.setImageFileIds(imageFileIds);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        // authModule is added only for avatars when a module name is present, and customParam is
        // left out if encoding failed.
        return DataTransUtil.null2String(oaAddress) + "/papi/file/preview?type=imgs&fileId=" + fileId + (isAvatar && StringUtils.isNotEmpty(ModuleUtil.getModuleName()) ? "&authModule=" + ModuleUtil.getModuleName() : "") + (StringUtils.isNotEmpty(customParam) ? "&customParam=" + customParam : "");
    }
}
