// Stand-in for the document service's copy result; not this product's code.
package com.zalmevel.teams.client.doc.domain.copy;


import java.util.List;
import lombok.Data;

@Data
public class DocCopyDto {

    private List<com.zalmevel.teams.client.doc.domain.Document> documentList;
}
