// Stand-in for the file service's associate entity; not this product's code.
package com.zalmevel.eteams.file.client.file;

import lombok.Data;

@Data
public class AssociateEntity {

    private Long commentId;
    private Long fileId;
    private Long refId;
    private long id;
    private Long creator;
    private String tenantKey;
}
