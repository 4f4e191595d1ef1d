// Stand-in for the file service's copy parameter; not this product's code.
package com.zalmevel.eteams.file.client.param;

import lombok.Data;

@Data
public class CopyFileParam {

    private String module;
    private long folderId;
    private Long employeeId;
    private boolean createDco;
}
