// Stand-in for the search platform's index-data message; not this product's code.
package com.zalmevel.esearch.data.api.entity.aysnc;

import lombok.Data;

import java.io.Serializable;

@Data
public class ESearchDataMessage implements Serializable {
    private String module;
    private String id;
    private String tenantKey;
    private Integer retryTime;
}
