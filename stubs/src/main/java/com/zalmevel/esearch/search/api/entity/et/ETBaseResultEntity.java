// Stand-in for the search service's result entity; not this product's code.
package com.zalmevel.esearch.search.api.entity.et;

import com.zalmevel.teams.core.orm.mybatis.Page;

import lombok.Data;

@Data
public class ETBaseResultEntity {

    private Page<ETResultBase> page;
}
