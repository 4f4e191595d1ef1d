// Stand-in for the platform's ConvertPdfWkConfig (com.zalmevel.convert.topdf.api.dto.htmltopdf); not this product's code.
package com.zalmevel.convert.topdf.api.dto.htmltopdf;

import lombok.Data;

@Data
public class ConvertPdfWkConfig {

    private String wkCanRecognizeSignCss;
    private String wkCanRecognizeSignJs;
}
