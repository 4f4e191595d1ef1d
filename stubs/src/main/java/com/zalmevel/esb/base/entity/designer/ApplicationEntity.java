// Stand-in for the platform ESB's action flow (application) record; not this product's code.
package com.zalmevel.esb.base.entity.designer;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApplicationEntity implements Serializable {
    private Long id;
    private String name;
    private String tenantKey;
    private String description;
    /** start_using / stop_using. */
    private String status;

    /** Starts a new application: clears what it holds. */
    public void init() {
        this.id = null;
        this.name = null;
        this.tenantKey = null;
        this.description = null;
        this.status = null;
    }
}
