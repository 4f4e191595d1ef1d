// Stand-in for the platform's PageResultBean (com.zalmevel.component.base.entity); not this product's code.
package com.zalmevel.component.base.entity;


import com.zalmevel.teams.core.orm.mybatis.Page;
import lombok.Data;

@Data
public class PageResultBean<T> {

    private int version;
    private String actionMsg;
    private Page<T> page;
}
