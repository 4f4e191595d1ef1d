// Stand-in for the platform's ModuleFolderReferenceDetailResult (com.zalmevel.teams.client.doc.domain); not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.util.List;
import lombok.Data;

@Data
public class ModuleFolderReferenceDetailResult {

    private Pagination moduleReferencePagination;
    private List moduleReferenceDetails;
    private List<FormFolderReference> formReferences;
}
