// Stand-in for the platform's ConvertPdfWaterMarkConfig (com.zalmevel.convert.topdf.api.dto.htmltopdf); not this product's code.
package com.zalmevel.convert.topdf.api.dto.htmltopdf;

import lombok.Data;

@Data
public class ConvertPdfWaterMarkConfig {

    private int type;
    private String content;
    private long imgFileId;
    private int opacity;
    private int rotate;
    private int width;
    private int height;
}
