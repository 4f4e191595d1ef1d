/*
 * Builds a print-template export request from a form-data export description and the form's data
 * details, has the print export service render it, and returns the HTML, CSS and JS it produces.
 * When the export is not inside a file, the request id is first written into the export's
 * ext-param map as an encoded custom parameter. The image file ids returned by the service are
 * then added to the caller's set. If the ext params already hold a rendered request-log result,
 * its CSS and JS are appended to the print output, and its file ids and a layout flag are carried
 * into the result.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.formdataexport.FormDataExportDto;
import com.zalmevel.common.form.formdataexport.FormDataExportServer;
import com.zalmevel.print.bean.domain.export.ExportServer;
import com.zalmevel.print.bean.dto.export.PrintExportDto;
import com.zalmevel.print.bean.vo.export.PrintExportVo;
import com.zalmevel.print.mvc.service.export.PrintExportService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds its inputs from construction until execute runs once, with the user set through the
 * inherited field.
 */
public class DoGetPrintHtmlDataCmd extends AbstractCommand<WfFlowPageToHtmlResultDto> {

    Logger logger = LoggerFactory.getLogger(DoGetPrintHtmlDataCmd.class);

    @Autowired
    private PrintExportService printExportService;
    @Autowired
    private FormDataService formDataService;

    private FormDataExportDto dataExportDto;
    private FormData formData;
    private long requestid;
    /**
     * Caller-owned set that execute adds to, so the caller sees image file ids gathered by this
     * command.
     */
    private HashSet<Long> formImageFileIds;

    public DoGetPrintHtmlDataCmd(FormDataExportDto dataExportDto,
                                    FormData formData,
                                    long requestid,
                                    HashSet<Long> formImageFileIds,
                                    WeaUser user) {
        this.dataExportDto = dataExportDto;
        this.formData = formData;
        this.requestid = requestid;
        this.formImageFileIds = formImageFileIds;
        this.user = user;
    }

    @Override
    public WfFlowPageToHtmlResultDto execute(CommandContext commandContext) {

        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        PrintExportDto printExportDto = new PrintExportDto();
        printExportDto.setDataId(dataExportDto.getFormDataId());
        // In the not-in-file case the request id travels to the print side as a URL-encoded JSON
        // string, e.g. requestid 42 gives {"requestid":42}, stored as
        // "customParam=%7B%22requestid%22%3A42%7D" under fileCustomParam.
        if (!dataExportDto.isInFile()) {
            JSONObject customParamJson = new JSONObject();
            customParamJson.put("requestid", requestid);
            try {
                String customParam = URLEncoder.encode(customParamJson.toString(), "UTF-8");
                // This writes into the export DTO's own ext-param map before that map is handed to
                // the print request, so the entry goes out with the request.
                dataExportDto.getExtParam().put("fileCustomParam", "customParam=" + customParam);
            } catch (Exception e) {
                // An encoding failure is only logged, and the request is still sent without the
                // fileCustomParam entry.
                logger.error(e.getMessage(), e);
            }
        }
        printExportDto.setExtParam(dataExportDto.getExtParam());
        printExportDto.setTemplateId(dataExportDto.getMultiLayoutId());

        printExportDto.setFormDataDetailList(formData.getDataDetails());
        FormDataExportServer formDataExportServer = dataExportDto.getServer();
        // The form module's server description is copied field by field (base, batch file, file)
        // into the print module's own server type, because the request needs that type.
        ExportServer server = new ExportServer();
        server.setBase(formDataExportServer.getBase());
        server.setBatchFile(formDataExportServer.getBatchFile());
        server.setFile(formDataExportServer.getFile());

        printExportDto.setServer(server);

        printExportDto.setInFile(dataExportDto.isInFile());

        if (dataExportDto.getExtParam().containsKey("simpleRelevances")) {
            // Unchecked raw cast: whatever list the caller stored under simpleRelevances is passed
            // on as the relevance list.
            printExportDto.setRelevanceList((List) dataExportDto.getExtParam().get("simpleRelevances"));
        }
        logger.info("请求打印生成html接口参数 =" + JSON.toJSONString(printExportDto));
        PrintExportVo printExportVo = printExportService.exportPrintTemplate(printExportDto, employee);
        WfFlowPageToHtmlResultDto resultDto = new WfFlowPageToHtmlResultDto();

        //流程pdf需要通过形成独立文档的参数来认定是不是要加入的图片fileids 这里需要将这些图片id传入
        if (!dataExportDto.isInFile()) {
            // Null and empty id lists are both skipped, so the shared set only grows when the
            // service reports image ids.
            if (printExportVo.getFileIds() != null && !printExportVo.getFileIds().isEmpty()) {
                logger.info("DoGetPrintHtmlDataCmd===需要鉴权的图片附件id集合 =" + JSON.toJSONString(printExportVo.getFileIds()));
                formImageFileIds.addAll(printExportVo.getFileIds());
            }
        }

        resultDto.setHtml(printExportVo.getHtml());
        // Checked on the print request's ext params, which come from the export DTO's map.
        if (printExportDto.getExtParam().containsKey("FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT")) {
            WfFlowPageToHtmlResultDto requestLogListHtml = (WfFlowPageToHtmlResultDto) printExportDto.getExtParam().get("FLOWPAGE_REQUESTLOG_LIST_HTML_RESULT");

            // The two stylesheets and scripts are joined with a newline, e.g. CSS "a{}" and "b{}"
            // become "a{}\nb{}".
            resultDto.setCss(printExportVo.getCss() + "\n" + requestLogListHtml.getCss());
            resultDto.setJs(printExportVo.getJs() + "\n" + requestLogListHtml.getJs());

            // File ids come only from the request-log result; the print service's file ids are not
            // set on the result.
            resultDto.setFileIds(requestLogListHtml.getFileIds());

            Map<String, Object> otherParams = new HashMap<>();
            // Tells the consumer that the request-log list is part of this layout.
            otherParams.put("FLOWPAGE_REQUESTLOG_LIST_IN_LAYOUT", true);
            resultDto.setOtherParams(otherParams);

        } else {
            // Without a request-log result, CSS and JS are passed through unchanged, and file ids
            // and other params stay unset.
            resultDto.setCss(printExportVo.getCss());
            resultDto.setJs(printExportVo.getJs());
        }
        return resultDto;
    }
}
