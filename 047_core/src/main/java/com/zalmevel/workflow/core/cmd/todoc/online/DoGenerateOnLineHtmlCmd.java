/*
 * Uploads an already built HTML string as a file to the file upload service for the given user.
 * The file goes into the save directory configured on the workflow-to-document entity and is
 * linked to the document's id. Returns the created FileObj, or null when any step throws; the
 * exception is logged.
 */
package com.zalmevel.workflow.core.cmd.todoc.online;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 生成在线上传html
 */
public class DoGenerateOnLineHtmlCmd extends AbstractCommand<FileObj> {
    static Logger logger  = LoggerFactory.getLogger(DoGenerateOnLineHtmlCmd.class);

    long requestId;
    String requestName;
    String formData;
    WfpWorkflowToDocEntity wfpWorkflowToDocEntity;
    Document document;

    @Autowired
    private FileUploadService fileUploadService;

    /**
     * formData is the finished HTML text to upload; document supplies the reference id, and the
     * settings entity supplies the folder.
     */
    public DoGenerateOnLineHtmlCmd(long requestId,String requestName,String formData, WfpWorkflowToDocEntity wfpWorkflowToDocEntity,
                                   Document document, WeaUser user){
        this.requestId = requestId;
        this.requestName = requestName;
        this.formData = formData;
        this.user = user;
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.document = document;
    }


    @Override
    public FileObj execute(CommandContext commandContext) {
        try {
            //是否展示水印
            if (BoolTransUtil.toBool(wfpWorkflowToDocEntity.getDisplayWatermark())){

            }
            // The upload is named after the request, and the current time in milliseconds is used
            // as the second argument.
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(requestName, System.currentTimeMillis() + "",
                    "document");
            //设置文件夹
            remoteUploadParam.setFolderId(wfpWorkflowToDocEntity.getSaveDirectoryBrowser());
            // Links the upload to the existing document through its id, with createDoc turned off.
            remoteUploadParam.setRefId(document.getId());
            remoteUploadParam.setCreateDoc(false);
            // If no employee is found, the dereference below throws and the method returns null
            // through the catch.
            SimpleEmployee employeeId = OrgUtil.getSimpleEmployeeById(user.getUserId());
            // The bytes are encoded as UTF-8 to match the charset given in the content-type
            // argument and in the page's own meta tag.
            FileObj fileObj = fileUploadService.uploadLocalFile(formData.getBytes("UTF-8"), employeeId.getEmployeeId(), " content=\"text/html; charset=UTF-8\"", remoteUploadParam);
            logger.info("在线上传成功，fieldId" + fileObj.getId());
            return fileObj;

        }catch (Exception e){
            // Failures are only logged; callers must handle a null return.
            logger.info(e.getMessage(),e);
        }

        return null;
    }
}
