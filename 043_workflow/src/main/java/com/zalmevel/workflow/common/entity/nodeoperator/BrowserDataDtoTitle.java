package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.Data;

import java.io.Serializable;

/**
 * A browser (picker) item with its title, as shown in operator settings.
 */
@Data
public class BrowserDataDtoTitle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String title;
    private String icon;
    private String bizId;
    private Boolean delete;
    private String _entityType;
}
