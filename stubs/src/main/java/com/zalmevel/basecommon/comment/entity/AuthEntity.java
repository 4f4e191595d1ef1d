// Stand-in for the platform's AuthEntity (com.zalmevel.basecommon.comment.entity); not this product's code.
package com.zalmevel.basecommon.comment.entity;

import java.util.Map;
import lombok.Data;

@Data
public class AuthEntity {

    private Long targetId;
    private Map<String, Object> otherParam;
}
