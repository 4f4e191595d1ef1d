// Stand-in for the platform's short relevance (linked item) record; not this product's code.
package com.zalmevel.teams.domain.relevance;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleRelevance implements Serializable {
    private Long targetId;
    private String targetModule;
    private String targetName;
}
