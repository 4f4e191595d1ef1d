// Stand-in for the search platform's index-data message; not this product's code.
package com.zalmevel.esearch.data.api.entity.aysnc;

import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class ESearchDataMessage implements Serializable {
    private String module;
    private String id;
    private String tenantKey;
    private Integer retryTime;
    private IndexOperateTypeEnum optType;

    public ESearchDataMessage(String module, String id, String tenantKey, IndexOperateTypeEnum optType) {
        this.module = module;
        this.id = id;
        this.tenantKey = tenantKey;
        this.optType = optType;
    }
}
