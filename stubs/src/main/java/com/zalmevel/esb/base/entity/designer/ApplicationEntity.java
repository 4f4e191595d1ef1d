// Stand-in for the platform ESB's action flow (application) record; not this product's code.
package com.zalmevel.esb.base.entity.designer;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApplicationEntity implements Serializable {
    private Long id;
    private String name;
    private String tenantKey;
}
