/*
 * Turns an uploaded chart XML into a parsed dom4j root element for import. The source is either
 * the xmlStr parameter or a stored file fetched by fileId, and xmlStr wins when both are given.
 * The root is packed into a BpmChartImportBo together with workflowId, the user, taskId, a new
 * StopWatch and the operate source. A parse or read error is only logged, so the returned object
 * then has no root element and callers must check for it.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.StopWatch;
import cn.hutool.core.io.IoUtil;

import com.zalmevel.common.security.util.SecurityXmlReader;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartImportBo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 读取文件2内容
 */
public class ReadFile2DataCmd extends AbstractCommand<BpmChartImportBo> {

    /**
     * Logs parse and close failures, including the full XML string or the file id.
     */
    private static final Logger log = LoggerFactory.getLogger(ReadFile2DataCmd.class);

    /**
     * Fetches the stored file when the XML is given by fileId rather than inline.
     */
    @Autowired
    private FileDownloadService fileDownloadService;

    /**
     * Keeps the request map and user; execute reads fileId, workflowId, taskId, xmlStr and
     * operateType from params.
     */
    public ReadFile2DataCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    /**
     * 读取上传的流程图xml文件或xml字符串，解析出根节点
     *
     * @param commandContext 上下文
     * @return 导入所需数据
     */
    @Override
    public BpmChartImportBo execute(CommandContext commandContext) {
        BpmChartImportBo bpmChartImportBo = new BpmChartImportBo();
        // A missing or unparseable fileId becomes -1, which counts as "no file" below.
        Long  fileId       = Convert.toLong(params.get("fileId"), -1L);
        Long   workflowId = Convert.toLong(params.get("workflowId"), -1L);
        String taskId     = DataTransUtil.null2String(params.get("taskId"));
        // A missing xmlStr becomes an empty string, so the blank checks below never see null.
        String xmlStr     = Convert.toStr(params.get("xmlStr"), "");
        // With neither a file id nor XML text, an empty object is returned, with no workflowId,
        // user, taskId, StopWatch or operate source set.
        if (fileId < 0 && StringUtils.isBlank(xmlStr)) {
            return bpmChartImportBo;
        }
        bpmChartImportBo.setWorkflowId(workflowId);
        bpmChartImportBo.setCurrentUser(user);
        bpmChartImportBo.setTaskId(taskId);
        // A fresh StopWatch is attached to each import; it is not started here.
        bpmChartImportBo.setStopWatch(new StopWatch());
        // The inline string is checked first, so a request carrying both xmlStr and fileId never
        // downloads the file.
        if (StringUtils.isNotBlank(xmlStr)) {
            InputStream in = null;
            try {
                SecurityXmlReader securityXmlReader = new SecurityXmlReader();
                in = new ByteArrayInputStream(xmlStr.getBytes("UTF8"));
                // The string is encoded as UTF-8 bytes before parsing, so the reader sees the same
                // bytes for any platform default charset.
                Document doc = securityXmlReader.read (in);
                Element rootElement = doc.getRootElement();
                bpmChartImportBo.setRootElement(rootElement);
            } catch (Exception e) {
                // On failure the root element stays unset, and processing continues to set the
                // operate source.
                log.error("read~Xml~error,xmlStr:" + xmlStr, e);
            } finally {
                // The stream is closed in finally so it is released whether parsing succeeded or
                // not.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        log.error("close xml inputStream error,xmlStr:" + xmlStr, e);
                    }
                }
            }
        } else {
            // The file branch uses a plain dom4j SAXReader, configured by hand below.
            SAXReader reader = new SAXReader();
            FileData fileData = fileDownloadService.downloadFile(fileId);
            InputStream inputStream = null;
            try {
                inputStream = fileData.getInputStream();
                // This Xerces feature makes the parser reject any input that has a DOCTYPE
                // declaration, so such a file ends in the catch below with no root element.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document doc = reader.read(inputStream);
                Element rootElement = doc.getRootElement();
                bpmChartImportBo.setRootElement(rootElement);
            } catch (Exception e) {
                // Only the file id is logged here, not the content.
                log.error("read~Xml~error,field:" + fileId, e);
            } finally {
                if (inputStream != null) {
                    // The input stream and the FileData stream are both closed in finally, whether
                    // or not parsing succeeded.
                    IoUtil.close(inputStream);
                }
                fileData.closeStream();
            }
        }
        // The operate source is set after either branch, even when parsing failed; a missing
        // operateType becomes an empty string.
        bpmChartImportBo.setOperateSrc(Convert.toStr(params.get("operateType"), ""));
        return bpmChartImportBo;
    }
}
