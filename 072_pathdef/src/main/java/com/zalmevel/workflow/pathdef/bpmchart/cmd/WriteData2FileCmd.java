/*
 * Writes one prepared export chart document out as a temporary uploaded file and records its
 * progress for the export status poll. The XML is serialized, newlines and placeholder patterns
 * are stripped, and the result is uploaded as UTF-8. The file id is then stored under the task,
 * and progress is moved to "90" and then "99.99", which the status command later turns into
 * "success". Any failure is only logged, and the given result map is returned unchanged in every
 * case.
 */
package com.zalmevel.workflow.pathdef.bpmchart.cmd;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmPrefixConst;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportBo;
import com.zalmevel.workflow.pathdef.bpmchart.util.BpmChartUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 写入内容2文件
 */
public class WriteData2FileCmd extends AbstractCommand<Map<String, Object>> {

    private final static Logger logger = LoggerFactory.getLogger(WriteData2FileCmd.class);

    /**
     * Passed through untouched and returned from execute.
     */
    private Map<String, Object> resultDatas;

    /**
     * Supplies the document, file name, workflow id, task id and user for the upload.
     */
    private BpmChartExportBo bpmChartExportBo;

    /**
     * Stores the task's progress and its file id, which the export status poll reads.
     */
    @Autowired
    BpmChartUtil bpmChartUtil;

    @Autowired
    private FileUploadService fileUploadService;

    @Autowired
    private FileDownloadService fileDownloadService;

    /**
     * The acting user is taken from the export data, not passed in separately.
     */
    public WriteData2FileCmd(BpmChartExportBo bpmChartExportBo, Map<String, Object> resultDatas){
        this.resultDatas = resultDatas;
        this.bpmChartExportBo = bpmChartExportBo;
        this.user = bpmChartExportBo.getUser();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        try {
            String xmlContent = getXmlContent(bpmChartExportBo);
            //创建文件
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(bpmChartExportBo.getFileName(), String.valueOf(System.currentTimeMillis()), ModuleUtil.getModuleName());
            // The upload is marked temporary, with a time of 1L.
            remoteUploadParam.setTempFileFlag(true);
            remoteUploadParam.setTempFileTime( 1L);
            // The workflow id is attached to the file as its reference.
            remoteUploadParam.setRefId(bpmChartExportBo.getWorkflowId());
            // The content is uploaded as UTF-8 bytes, so non-ASCII labels survive whatever the
            // platform charset is.
            FileObj fileObj = fileUploadService.uploadLocalFile(xmlContent.getBytes("UTF-8"), user.getUserId(), " content=\"text/html; charset=UTF-8\"", remoteUploadParam);
            bpmChartUtil.setTaskProcess(bpmChartExportBo.getTaskId(), "90");
            // The file id must be stored before progress reaches "99.99". Otherwise a poll that
            // sees "99.99" and then "success" could report a missing or stale zipFileId.
            bpmChartUtil.setChartXmlInfo(bpmChartExportBo.getTaskId(), fileObj.getFileid() + "");
            bpmChartUtil.setTaskProcess(bpmChartExportBo.getTaskId(), "99.99");
        } catch (Exception e){
            // A failure here leaves the progress at its last value, so the poll never reaches
            // "success" for this task.
            logger.error("xml~trans~file~error",e);
        }
        return resultDatas;
    }

    /**
     * 去除换行及xmlns占位符，得到写入文件的内容
     * @param bpmChartExportBo 相关数据
     * @return xml内容
     */
    private String getXmlContent(BpmChartExportBo bpmChartExportBo) {
        // Serializes the whole dom4j document, including the XML declaration.
        String xmlContent = bpmChartExportBo.getDoc().asXML();
        // replaceAll removes only line feeds; any carriage returns stay in the output.
        xmlContent = xmlContent.replaceAll("\n","");
        // Each placeholder is used as a regular expression, so special regex characters in it are
        // treated as pattern syntax, not as literal text.
        for(String str : BpmPrefixConst.replace_xmlns_placeholder_List) {
            xmlContent = xmlContent.replaceAll(str, "");
        }
        return xmlContent;
    }
}
