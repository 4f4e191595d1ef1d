// Stand-in for the print service's export server; not this product's code.
package com.zalmevel.print.bean.domain.export;

import lombok.Data;

@Data
public class ExportServer {

    private String base;
    private String batchFile;
    private String file;
}
