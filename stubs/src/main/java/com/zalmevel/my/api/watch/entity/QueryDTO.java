// Stand-in for the platform's personal-data service (watch/tag) data holder; not this product's code.
package com.zalmevel.my.api.watch.entity;

import lombok.Data;

import java.io.Serializable;

/** A paged query of one employee's watched entities, with an optional keyword. */
@Data
public class QueryDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private Long employeeId;
    private String keyWord;
    private Integer pageNo;
    private Integer pageSize;
    private T param;
}
