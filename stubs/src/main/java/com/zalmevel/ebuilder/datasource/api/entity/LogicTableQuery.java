// Stand-in for the platform data-source service's logic table query; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

@lombok.Data
public class LogicTableQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tableId;

    private com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto queryDto;

    public com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto getQueryDto() {
        return queryDto;
    }

    public void setQueryDto(com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto queryDto) {
        this.queryDto = queryDto;
    }
}
