// Stand-in for the platform ESB's result of saving an action flow; not this product's code.
package com.zalmevel.esb.api.dto;

import java.io.Serializable;

public class EsbSaveActionFlowResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
}
