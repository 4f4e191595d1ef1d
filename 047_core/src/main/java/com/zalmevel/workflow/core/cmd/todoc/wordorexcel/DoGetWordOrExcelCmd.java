/*
 * Builds a print-export request that fills a layout template with one workflow request's form
 * data, converts the result to PDF and passes it to the print export service. execute needs the
 * values given to the six-argument constructor, including the inherited user. It gathers four
 * things: the layout and save-folder settings from the to-document entity, the document id used as
 * the upload reference, and the related form key found by going from request id to form id to
 * related-form entity. It also takes the data maps and form layout that RequestPrintServiceImpl
 * writes into a PrintParamDto. The export service's result is returned unchanged.
 */
package com.zalmevel.workflow.core.cmd.todoc.wordorexcel;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.dto.export.PrintExportDto;
import com.zalmevel.print.bean.dto.export.PrtExportOfficeDto;
import com.zalmevel.print.bean.vo.export.PrintExportVo;
import com.zalmevel.print.mvc.service.export.PrintExportService;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.print.PrintParamDto;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.services.impl.print.RequestPrintServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetWordOrExcelCmd extends AbstractCommand<PrintExportVo> {

    private static Logger log = LoggerFactory.getLogger(DoGetWordOrExcelCmd.class);

    /**
     * Per-request inputs. They are set only by the six-argument constructor and read in execute;
     * the no-argument constructor leaves them unset.
     */
    private WfpWorkflowToDocEntity wfpWorkflowToDocEntity;
    private FormData formData;
    private Document document;
    private String requestName;
    private long requestId;

    /**
     * Remote service in the "workflow_engine" group. It turns the related form id into the entity
     * that holds the relate key.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private PrintExportService printExportService;
    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    private FormDataService formDataService;

    public DoGetWordOrExcelCmd(){}

    /**
     * user is the inherited field from AbstractCommand. execute uses it for the employee
     * conversion and for every lookup and print call.
     */
    public DoGetWordOrExcelCmd(WfpWorkflowToDocEntity wfpWorkflowToDocEntity,FormData formData,Document document,String requestName,long requestId,WeaUser user){
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.formData = formData;
        this.document = document;
        this.requestName = requestName;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public PrintExportVo execute(CommandContext commandContext) {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(this.user);
        PrintExportDto printExportDto = new PrintExportDto();
        printExportDto.setModule(ModuleUtil.getModuleName());
        printExportDto.setTemplateId(this.wfpWorkflowToDocEntity.getLayoutId());
        PrtExportOfficeDto prtExportOfficeDto = new PrtExportOfficeDto();
        // The same name is used for the filled file and for the upload. A request named "Leave"
        // gives "Leave.pdf", which matches the PDF conversion switched on below.
        String fillFileName = this.requestName + ".pdf";
        prtExportOfficeDto.setFillFileName(fillFileName);
        RemoteUploadParam remoteUploadParam = new RemoteUploadParam(fillFileName, System.currentTimeMillis() + "", "document");
        // The upload goes to the configured save folder and refers to the id of the document
        // passed to the constructor.
        remoteUploadParam.setFolderId(this.wfpWorkflowToDocEntity.getSaveDirectoryBrowser());
        remoteUploadParam.setRefId(document.getId());
        remoteUploadParam.setCreateDoc(false);

        prtExportOfficeDto.setRemoteUploadParam(remoteUploadParam);
        // The lookup takes two steps: request id to related form id, then form id to entity. If no
        // entity comes back, the relate key -1 is sent as the form id.
        long formId = this.wfcRelateFormDataUtil.getRelateFormIdByRequestId(this.requestId, user);
        WfpRelateFormEntity form = this.wfpRelateFormRest.getRelateForm(formId, user);
        Long relateKey = form!=null ? form.getRelateKey() : Long.valueOf(-1);
        prtExportOfficeDto.setFormId(relateKey);
        prtExportOfficeDto.setFormData(formData);
        prtExportOfficeDto.setConvertPdf(true);
        Map<String, Object> customParams = new HashMap<>();
        //移除html标签
        customParams.put("removeHtml", 1);
        // The PrintParamDto carries removeHtml=1 together with the workflow id, request id and
        // layout id. The return value of findPrintPageWordOrExcel is not used, and the maps and
        // layouts are read from printParamDto right afterwards, so this call must run before those
        // reads.
        PrintParamDto printParamDto = new PrintParamDto(ModuleSource.workflow, Long.valueOf(wfpWorkflowToDocEntity.getWorkflowId()), this.requestId, Long.valueOf(wfpWorkflowToDocEntity.getLayoutId()),customParams);
        ServiceUtil.getService(RequestPrintServiceImpl.class).findPrintPageWordOrExcel(printParamDto,user);
        prtExportOfficeDto.setDataMap(printParamDto.getFilxedMap());
        prtExportOfficeDto.setOtherMap(printParamDto.getOtherMap());
        // Only the first form layout is passed on. When the list is empty, no form layout is set.
        if(printParamDto.getFormLayouts().size() > 0){
            prtExportOfficeDto.setFormLayout(printParamDto.getFormLayouts().get(0));
        }
        printExportDto.setPrtExportOfficeDto(prtExportOfficeDto);
        PrintExportVo vo = printExportService.exportPrintTemplate(printExportDto, employee);
        //pdf转换完成

        return vo;
    }

}
