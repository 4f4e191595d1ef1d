// Stand-in for the platform's personal-data service (watch/tag) data holder; not this product's code.
package com.zalmevel.my.api.watch.entity;

import lombok.Data;

import java.io.Serializable;

/** One page of results: the data, its page number and size, and the total when known. */
@Data
public class PageDTO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T data;
    private Integer pageNo;
    private Integer pageSize;
    private Long total;
}
