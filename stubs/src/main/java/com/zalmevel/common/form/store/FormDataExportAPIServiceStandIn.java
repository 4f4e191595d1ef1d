// Stand-in for the form engine's FormDataExportAPIService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FormDataExportAPIServiceStandIn implements FormDataExportAPIService {
    private final FormEngineStore store;

    public FormDataExportAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The files kept with the record (uploaded with it as reference). */
    @Override
    public List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee employee) {
        return store.files.values().stream().filter(f -> formDataId != null && Objects.equals(f.getRefId(), formDataId))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).map(f -> {
                    FormDataExportFileDto dto = new FormDataExportFileDto();
                    dto.setFileId(String.valueOf(f.getId()));
                    dto.setName(f.getName());
                    dto.setFileName(f.getName());
                    String n = f.getName() == null ? "" : f.getName().toLowerCase();
                    boolean image = n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif") || n.endsWith(".bmp");
                    dto.setFileType(image ? "image" : "file");
                    return dto;
                }).collect(Collectors.toList());
    }

    /** The data as HTML, made by the export-HTML stand-in. */
    @Override
    public String exportFormDataHtml(com.zalmevel.common.form.formdataexport.FormDataExportDto dto, SimpleEmployee employee) {
        if (dto == null || dto.getFormDataId() == null) {
            return "";
        }
        com.zalmevel.common.form.formdataexport.FormDataExportEntity entity = new com.zalmevel.common.form.formdataexport.FormDataExportEntity();
        entity.setFormDataId(dto.getFormDataId());
        com.zalmevel.common.form.formdataexport.FormDataExport export = new FormDataExportHtmlServiceStandIn(store).exportFormDataHtmlInfo(entity, employee);
        return export == null || export.getHtml() == null ? "" : export.getHtml();
    }
}
