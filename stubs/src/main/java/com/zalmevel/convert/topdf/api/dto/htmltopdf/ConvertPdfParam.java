// Stand-in for the platform's ConvertPdfParam (com.zalmevel.convert.topdf.api.dto.htmltopdf); not this product's code.
package com.zalmevel.convert.topdf.api.dto.htmltopdf;

import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

import lombok.Data;
import lombok.NoArgsConstructor;

/** What to turn into a PDF: the (zipped) html file, where the PDF goes (upload param), the names and the way of converting. */
@Data
@NoArgsConstructor
public class ConvertPdfParam {

    private String pdfFileName;
    private boolean openWaterMark;
    private ConvertPdfWaterMarkConfig convertPdfWaterMarkConfig;
    private ConvertPdfWkConfig wkConfig;

    private Long htmlFileId;
    private RemoteUploadParam uploadParam;
    private String htmlFileName;
    private int convertType;

    public ConvertPdfParam(Long htmlFileId, RemoteUploadParam uploadParam, String htmlFileName, String pdfFileName, int convertType) {
        this.htmlFileId = htmlFileId;
        this.uploadParam = uploadParam;
        this.htmlFileName = htmlFileName;
        this.pdfFileName = pdfFileName;
        this.convertType = convertType;
    }
}
