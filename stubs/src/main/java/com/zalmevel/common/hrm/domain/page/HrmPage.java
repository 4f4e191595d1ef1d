// Stand-in for the platform HR service's page of results; not this product's code.
package com.zalmevel.common.hrm.domain.page;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class HrmPage<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long current;
    private long size;
    private long total;
    private List<T> records = new ArrayList<>();
}
