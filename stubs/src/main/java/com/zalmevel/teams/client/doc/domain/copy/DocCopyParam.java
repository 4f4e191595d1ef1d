// Stand-in for the document service's copy parameter; not this product's code.
package com.zalmevel.teams.client.doc.domain.copy;


import java.util.List;
import lombok.Data;

@Data
public class DocCopyParam {

    private String module;
    private long targetFolderId;
    private long employeeId;
    private List<Long> docIdList;
    private String tenantKey;
}
