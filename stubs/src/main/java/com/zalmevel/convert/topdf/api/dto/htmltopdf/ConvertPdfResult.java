// Stand-in for the platform's ConvertPdfResult (com.zalmevel.convert.topdf.api.dto.htmltopdf); not this product's code.
package com.zalmevel.convert.topdf.api.dto.htmltopdf;

import lombok.Data;

@Data
public class ConvertPdfResult {

    private Long pdfFileId;
}
