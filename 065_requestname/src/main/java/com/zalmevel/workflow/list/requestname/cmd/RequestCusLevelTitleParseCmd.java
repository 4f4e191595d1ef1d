/*
 * Builds the list-title HTML for a custom urgency level by putting prefix markup in front of the
 * request title and restyling it. With no level config, the title comes back unchanged. Otherwise
 * a prefix image and a text badge may be written first, then the title's inline colors may be
 * replaced and the title wrapped in a colored span. Last, a plain span holding the level name may
 * be swapped for a styled badge. Each step has its own config flag, read through BoolTransUtil.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.multipath.utils.WeaMultipathConfigUtil;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 标题自定义紧急程度解析
 */
public class RequestCusLevelTitleParseCmd extends AbstractCommand<String> {
    /**
     * When null, execute returns requestNameHtml untouched.
     */
    private WfpLevelListTitleRpcDto wfpCustomLevelConfig;
    /**
     * Supplies the level name, and is read only by the special-set step.
     */
    private WfpCustomLevelRpcDto  wfpCustomLevelRpcDto;
    /**
     * execute rewrites this field in place, so each step works on the result of the one before it.
     */
    private String requestNameHtml;

    @RpcReference
    private FileClientService fileClientService;

    private final Logger logger = LoggerFactory.getLogger(RequestCusLevelTitleParseCmd.class);
    public RequestCusLevelTitleParseCmd(WfpLevelListTitleRpcDto wfpCustomLevelConfig,
                                        WfpCustomLevelRpcDto wfpCustomLevelRpcDto, String requestNameHtml,
                                        WeaUser user) {
        this.wfpCustomLevelConfig = wfpCustomLevelConfig;
        this.wfpCustomLevelRpcDto = wfpCustomLevelRpcDto;
        this.requestNameHtml = requestNameHtml;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        if (wfpCustomLevelConfig != null){
            StringBuilder requestnameHtmlBuilder = new StringBuilder();

            if (BoolTransUtil.toBool(wfpCustomLevelConfig.getShowPrefixImg())) {
                long prefixImg = wfpCustomLevelConfig.getPrefixImg();
                // The one height value is used for both width and height, so the icon is always
                // square.
                int prefixImgHeight = wfpCustomLevelConfig.getPrefixImgHeight();
                // An image is added only when its flag is on and the file id is positive.
                if (prefixImg > 0) {
                    String backUrl = DataTransUtil.null2String(WeaMultipathConfigUtil.getBackUrl());
                    logger.info("RequestCusLevelTitleParseCmd--backUrl: {}",backUrl);
                    // The query separators are written as "&amp;" because the URL sits inside an
                    // HTML attribute.
                    requestnameHtmlBuilder.append("<img src=\"").append(backUrl).append("/api/file/preview?fileId=").append(prefixImg)
                            .append("&amp;type=imgs&amp;imgFormat=small\" style=\"width:").append(prefixImgHeight).append("px; height:").append(prefixImgHeight)
                            .append("px; display: inline; margin: 0 2px 0 0;\"/>");
                }
            }
            if (BoolTransUtil.toBool(wfpCustomLevelConfig.getShowPrefixTxt())) {
                String prefixTxt = wfpCustomLevelConfig.getPrefixTxt();
                // The prefix text goes through convertToHtmlSpace before it is placed in the
                // paragraph. The colors are inserted verbatim.
                prefixTxt = RequestTitleParseUtil.convertToHtmlSpace(prefixTxt);
                String prefixTxtColor = wfpCustomLevelConfig.getPrefixTxtColor();
                String prefixTxtBgcolor = wfpCustomLevelConfig.getPrefixTxtBgcolor();
                requestnameHtmlBuilder.append("<p style = \" margin-top:0; margin-bottom:0; color:")
                        .append(prefixTxtColor).append("; background-color: ").append(prefixTxtBgcolor)
                        .append("; display: inline; padding: 0 3px; border-radius: 3px; margin: 0 2px 0 0; height: 100%; ").append("\">")
                        .append(prefixTxt).append("</p>");
            }
            if (BoolTransUtil.toBool(wfpCustomLevelConfig.getModifyTitleColor())) {
                String titleColor = wfpCustomLevelConfig.getTitleColor();
                String titleBgcolor = wfpCustomLevelConfig.getTitleBgcolor();
                // The patterns match only a colon followed directly by a six-digit hex value, so
                // "color: #ff0000" or "#f00" stays unchanged. The lookbehind rejects a match whose
                // preceding character is in the bracketed set, and that set includes '-', so
                // "background-color:" is skipped.
                String colorRegex = "(?<![background-])color:(#[0-9a-fA-F]{6})";
                String bgColorRegex = "background-color:(#[0-9a-fA-F]{6})";

                // 编译正则表达式
                Pattern colorCompile = Pattern.compile(colorRegex);
                Pattern bgColorCompile = Pattern.compile(bgColorRegex);
                // 将标题中原有的背景色和文字颜色替换为设置的颜色
                Matcher bgColorMatcher = bgColorCompile.matcher(requestNameHtml);
                // replaceAll resets the matcher and replaces every match, so find() only serves as
                // a guard. For example, "background-color:#112233" becomes "background-color:"
                // plus titleBgcolor.
                if(bgColorMatcher.find()){
                    requestNameHtml = bgColorMatcher.replaceAll("background-color:"
                            + titleBgcolor);
                }
                // Backgrounds are replaced first. The color pattern then runs on the updated
                // string and skips those backgrounds because of its lookbehind.
                Matcher colorMatcher = colorCompile.matcher(requestNameHtml);
                if(colorMatcher.find()){
                    requestNameHtml = colorMatcher.replaceAll("color:" + titleColor);
                }

                // This span is left open here and closed after the title is appended, under the
                // same flag further down.
                requestnameHtmlBuilder.append("<span style=\"").append("color: ").append(titleColor)
                        .append("; background-color: ").append(titleBgcolor)
                        .append("; border-radius: 3px; height: 100%; ").append("\">");
            }
            if (BoolTransUtil.toBool(wfpCustomLevelConfig.getEnableSpecialSet())) {
                String specialFontColor = wfpCustomLevelConfig.getSpecialFontColor();
                String specialBgColor = wfpCustomLevelConfig.getSpecialBgColor();
                if (wfpCustomLevelRpcDto != null){
                    String customName = wfpCustomLevelRpcDto.getCustomName();
                    // When the custom name is empty, the level's default name is used.
                    if (StringUtils.isEmpty(customName)){
                        customName = wfpCustomLevelRpcDto.getDefaultName();
                    }
                    StringBuilder newCustomNameBuilder = new StringBuilder();
                    newCustomNameBuilder.append("<span style=\"background-color: white;padding: 6px 0;\">")
                            .append("<span style = \"color: ").append(specialFontColor)
                            .append("; background-color: ").append(specialBgColor)
                            .append("; border-radius: 3px;padding: 6px 0px;margin: 0 2px;\">").append(customName)
                            .append("</span>").append("</span>");
                    // Only an exact "<span>name</span>" is replaced, with every occurrence
                    // swapped. If it does not appear, the title stays as it is.
                    requestNameHtml = requestNameHtml.replace("<span>" + customName + "</span>", newCustomNameBuilder.toString());
                }
            }

            // The same flag as the color step decides whether the span opened there needs its
            // closing tag.
            if (BoolTransUtil.toBool(wfpCustomLevelConfig.getModifyTitleColor())) {
                requestnameHtmlBuilder.append(requestNameHtml);
                requestnameHtmlBuilder.append("</span>");
            } else {
                requestnameHtmlBuilder.append(requestNameHtml);
            }
            return requestnameHtmlBuilder.toString();
        }
        return requestNameHtml;
    }
}
