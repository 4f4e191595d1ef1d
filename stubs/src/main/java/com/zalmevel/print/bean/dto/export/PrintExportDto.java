// Stand-in for the print service's export dto; not this product's code.
package com.zalmevel.print.bean.dto.export;


import com.zalmevel.print.bean.domain.export.ExportServer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import java.util.List;
import lombok.Data;

@Data
public class PrintExportDto {

    private Long dataId;
    private long templateId;
    private List<FormDataDetail> formDataDetailList;
    private ExportServer server;
    private boolean inFile;
    private List relevanceList;
    private java.util.Map<String, Object> extParam;
    private String module;
    private PrtExportOfficeDto prtExportOfficeDto;
}
