// Stand-in for the platform's PDF conversion service (the produced files are registered in the file service); not this product's code.
package com.zalmevel.convert.topdf.api.rest.publicApi;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfParam;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfResult;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.PdfAddWaterMarkParam;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.eteams.file.client.remote.FileClientServiceStandIn;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Each conversion registers its PDF as a new file record (name, module, reference, uploader) in the file service. */
@Service
public class WeaverConvertToPdfRestStandIn implements WeaverConvertToPdfRest {

    @Autowired(required = false)
    private FileClientService fileClientService;

    private FileObj newPdf(String name, String module, Long refId, SimpleEmployee employee) {
        FileObj pdf = new FileObj();
        pdf.setId(IdGenerator.generate());
        pdf.setFileid(pdf.getId());
        String fileName = name == null ? String.valueOf(pdf.getId()) : name;
        pdf.setName(fileName.endsWith(".pdf") ? fileName : fileName + ".pdf");
        pdf.setExtName("pdf");
        pdf.setModule(module);
        pdf.setRefId(refId);
        pdf.setTenantKey(employee == null ? null : employee.getTenantKey());
        pdf.setUploadEmployeeId(employee == null || employee.getId() == null ? 0 : employee.getId());
        pdf.setUploadTime(new java.util.Date());
        if (fileClientService instanceof FileClientServiceStandIn) {
            ((FileClientServiceStandIn) fileClientService).putFile(pdf);
        }
        return pdf;
    }

    @Override
    public ConvertPdfResult convertHtmlToPdf(ConvertPdfParam param, SimpleEmployee employee) {
        String name = param.getPdfFileName() != null ? param.getPdfFileName() : param.getHtmlFileName();
        String module = param.getUploadParam() == null ? null : param.getUploadParam().getModule();
        Long refId = null;
        if (param.getUploadParam() != null && param.getUploadParam().getRefId() != null && param.getUploadParam().getRefId().matches("\\d+")) {
            refId = Long.valueOf(param.getUploadParam().getRefId());
        }
        ConvertPdfResult result = new ConvertPdfResult();
        result.setPdfFileId(newPdf(name, module, refId, employee).getId());
        return result;
    }

    @Override
    public long pdfAddWaterMark(PdfAddWaterMarkParam param, SimpleEmployee employee) {
        FileObj source = fileClientService == null || param.getFileId() == null ? null : fileClientService.getById(param.getFileId());
        return newPdf(param.getFileName(), source == null ? null : source.getModule(), param.getDocId(), employee).getId();
    }
}
