// Stand-in for the platform's PdfAddWaterMarkParam (com.zalmevel.convert.topdf.api.dto.htmltopdf); not this product's code.
package com.zalmevel.convert.topdf.api.dto.htmltopdf;

import lombok.Data;
import lombok.NoArgsConstructor;

/** A PDF file to watermark: the folder and document it is filed under, the file, its name and the watermark. */
@Data
@NoArgsConstructor
public class PdfAddWaterMarkParam {

    private long folderId;
    private long docId;
    private Long fileId;
    private String fileName;
    private ConvertPdfWaterMarkConfig waterMarkConfig;

    public PdfAddWaterMarkParam(long folderId, long docId, Long fileId, String fileName, ConvertPdfWaterMarkConfig waterMarkConfig) {
        this.folderId = folderId;
        this.docId = docId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.waterMarkConfig = waterMarkConfig;
    }
}
