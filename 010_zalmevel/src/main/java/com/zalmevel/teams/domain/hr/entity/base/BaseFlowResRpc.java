package com.zalmevel.teams.domain.hr.entity.base;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list answer: its rows, the page asked for and the total row count.
 */
@Data
public class BaseFlowResRpc<T> implements Serializable {

    private int current = 1;

    private int pageSize = 20;

    private long total;

    private List<T> data = new ArrayList<>();
}
