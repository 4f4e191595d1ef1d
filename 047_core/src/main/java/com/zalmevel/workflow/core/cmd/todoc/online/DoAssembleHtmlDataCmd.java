/*
 * Builds one complete XHTML page as a string from the main form layout plus optional system-field,
 * relevance-list and signature-comment parts and an optional watermark. Each part DTO carries css,
 * js and html. execute puts all css into the head's style blocks, all js into one script block and
 * the html parts into the body, in the same fixed order in each section. The system-field,
 * relevance and watermark parts are skipped when null. The comment part depends only on
 * isReservedSignatureComments, so requestLogListHtml must be non-null whenever that flag is true.
 */
package com.zalmevel.workflow.core.cmd.todoc.online;

import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.tohtml.FlowPageToHtmlConstant;
import com.zalmevel.workflow.core.entity.todoc.WfToDocWaterMarkResultDto;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 组装html四大块
 */
public  class DoAssembleHtmlDataCmd extends AbstractCommand<String>{

    Logger logger = LoggerFactory.getLogger(DoAssembleHtmlDataCmd.class);


    /**
     * Main form part; its css, js and html are read without a null check, so it must never be
     * null.
     */
    private WfFlowPageToHtmlResultDto htmlData;
    private WfFlowPageToHtmlResultDto flowPageSysFieldHtml;
    private WfFlowPageToHtmlResultDto requestLogListHtml;
    private WfFlowPageToHtmlResultDto flowPageRelevanceHtml;

    /**
     * Controls whether requestLogListHtml's css, js and html are all added; the three checks below
     * always agree because they read the same flag.
     */
    boolean isReservedSignatureComments;
    //水印数据
    private WfToDocWaterMarkResultDto waterMarkResultDto;

    /**
     * Only the "docSource" entry is read; a null map means the form margin css is never added.
     */
    private Map<String, Object> extParams;
    public DoAssembleHtmlDataCmd(WfFlowPageToHtmlResultDto htmlData,
                                 WfFlowPageToHtmlResultDto flowPageSysFieldHtml,
                                 WfFlowPageToHtmlResultDto requestLogListHtml,  WfFlowPageToHtmlResultDto flowPageRelevanceHtml,
                                 boolean isReservedSignatureComments,
                                 WfToDocWaterMarkResultDto waterMarkResultDto,
                                 Map<String, Object> extParams){
        super();
        this.htmlData = htmlData;
        this.flowPageSysFieldHtml = flowPageSysFieldHtml;
        this.requestLogListHtml = requestLogListHtml;
        this.isReservedSignatureComments = isReservedSignatureComments;

        this.flowPageRelevanceHtml = flowPageRelevanceHtml;
        this.waterMarkResultDto = waterMarkResultDto;
        this.extParams = extParams;
    }

    @Override
    public String execute(CommandContext commandContext) {
        StringBuilder all_html = new StringBuilder();
        //布局
        StringBuilder htmlLayout = new StringBuilder(htmlData.getHtml());


        //html辅助内置css
        String wfToHtmlCss = FlowPageToHtmlConstant.wfToHtmlCssMap.get("css");
        //新版表单样式必须加上
        String flowWeaformCss = FlowPageToHtmlConstant.weaFormCssAndJsMap.getOrDefault("css","");

        // Example: with docSource absent the default 0 gives 0 != 1, so the margin css is
        // appended; with docSource 1 it is left out.
        if (extParams != null && DataTransUtil.getIntValue(extParams.getOrDefault("docSource",0)) != 1) {
            flowWeaformCss = flowWeaformCss + FlowPageToHtmlConstant.weaFormCssAndJsMap.getOrDefault("formMarginCss","");
        }
        //拼成一个完整的html
        all_html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">").append("\n");
        all_html.append("<html>").append("\n");
        all_html.append("<head>").append("\n");
        all_html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />").append("\n");
        //先塞入辅助css 后面的css优先级更高

        all_html.append("<style id=\"wfToHtmlCss\">").append("\n");
        // The helper css sits in its own first style block so that the form css in the next block
        // overrides it when selectors tie.
        all_html.append(wfToHtmlCss).append("\n");
        all_html.append("</style>").append("\n");
        all_html.append("<style>").append("\n");
        all_html.append(htmlData.getCss()).append("\n");
        all_html.append(flowWeaformCss);

        if(flowPageSysFieldHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageSysFieldHtml.getCss());
        }

        //增加关联控件可见范围css
        if(flowPageRelevanceHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageRelevanceHtml.getCss());
        }

        if(isReservedSignatureComments) {
            StringBuilder commentCss = new StringBuilder();
            commentCss.append("\n");
            commentCss.append(requestLogListHtml.getCss());
            all_html.append(commentCss);
        }
        // Css for the optional parts follows the form css, so their rules win on equal
        // specificity.
        all_html.append("</style>");
        all_html.append("<script type=\"text/javascript\">");
        if(flowPageSysFieldHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageSysFieldHtml.getJs());
        }
        //增加关联控件可见范围js
        if(flowPageRelevanceHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageRelevanceHtml.getJs());
        }

        if(isReservedSignatureComments) {
            StringBuilder commentJs = new StringBuilder();
            commentJs.append("\n");
            commentJs.append(requestLogListHtml.getJs());
            all_html.append(commentJs);
        }
        // The head script declares the flowpageWatermark* variables and comes before the
        // auto-watermark script, so those variables already exist when that script is reached in
        // the block.
        if(waterMarkResultDto != null){
            all_html.append(waterMarkResultDto.getHeadScript());
            all_html.append(waterMarkResultDto.getAutoWmScript());
        }

        // The main form js is added last in the block, after the part scripts and the watermark
        // scripts.
        all_html.append(htmlData.getJs());


        all_html.append("\n");
        all_html.append("</script>").append("\n");

        all_html.append("</head>").append("\n");
        all_html.append("<body class =\"preview\">");

        // In the body the system-field html comes first, then the layout, then relevance lists,
        // then comments.
        if(flowPageSysFieldHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageSysFieldHtml.getHtml());
        }

        all_html.append("\n");
        all_html.append(htmlLayout);

        //增加所属关联控件对应的关联列表html代码
        if(flowPageRelevanceHtml != null) {
            all_html.append("\n");
            all_html.append(flowPageRelevanceHtml.getHtml());
        }

        //带着签字意见
        if(isReservedSignatureComments) {
            StringBuilder commentHtml = new StringBuilder();
            commentHtml.append("\n");
            commentHtml.append(requestLogListHtml.getHtml());
            all_html.append(commentHtml);
        }



        all_html.append("\n");
        all_html.append("</body>").append("\n");


        all_html.append("</html>");
        // Logs the whole generated page at info level, so log size grows with the form.
        logger.info("jdoe生成在线html信息：" + all_html.toString());
        return all_html.toString();
    }


}
