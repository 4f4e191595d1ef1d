// Stand-in for the platform's personal-data service (watch/tag) data holder; not this product's code.
package com.zalmevel.my.api.tag.entity;

import lombok.Data;

import java.io.Serializable;

/** A paged query of the entities carrying one tag of an employee, with an optional keyword. */
@Data
public class TagEntityQueryDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tenantKey;
    private Long tagId;
    private Long employeeId;
    private String keyWord;
    private Integer pageNo;
    private Integer pageSize;
    private T param;
}
