// Stand-in for the print service's office export dto; not this product's code.
package com.zalmevel.print.bean.dto.export;


import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import java.util.Map;
import lombok.Data;

@Data
public class PrtExportOfficeDto {

    private String fillFileName;
    private RemoteUploadParam remoteUploadParam;
    private Long formId;
    private FormData formData;
    private boolean convertPdf;
    private Map<String,String> dataMap;
    private Map<String,Object> otherMap;
    private FormLayoutVersion formLayout;
}
