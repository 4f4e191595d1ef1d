// Stand-in for the platform's RemoteUploadParam (com.zalmevel.eteams.file.client.param); not this product's code.
package com.zalmevel.eteams.file.client.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class RemoteUploadParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean createDoc;
}
