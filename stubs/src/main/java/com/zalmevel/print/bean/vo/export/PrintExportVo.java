// Stand-in for the print service's export result; not this product's code.
package com.zalmevel.print.bean.vo.export;


import java.util.List;
import lombok.Data;

@Data
public class PrintExportVo {

    private List<Long> fileIds;
    private String html;
    private String css;
    private String js;

    private Long fieldId;
}
