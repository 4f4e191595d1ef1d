/*
 * Paging request in which current defaults to 1 and pageSize defaults to 20.
 */
package com.zalmevel.teams.domain.hr.entity.base;

import lombok.Data;

import java.io.Serializable;

@Data
public class BasePageReqRpc implements Serializable {
    private int current = 1;
    private int pageSize = 20;

}
