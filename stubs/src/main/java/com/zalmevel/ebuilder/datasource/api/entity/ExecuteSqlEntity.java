// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import com.zalmevel.ebuilder.datasource.api.enums.SourceType;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ExecuteSqlEntity {
    private String sql;
    private String groupId;
    private SourceType sourceType;

    /** source: the data source (group) id; sql: the statement (Base64 text). */
    public ExecuteSqlEntity(SourceType sourceType, String groupId, String sql) {
        this.sourceType = sourceType;
        this.groupId = groupId;
        this.sql = sql;
    }
}
