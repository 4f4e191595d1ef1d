package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the ids of users whose records changed.
 */
@Data
public class WeaUserChangePage<T> implements Serializable {

    private long current;
    private List<T> records = new ArrayList<>();
    private long size;
    private long total;
}
