// Stand-in for the platform's MarkReadEntity; not this product's code.
package com.zalmevel.mc.api.entity;


import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class MarkReadEntity implements Serializable {

    private String entityId;
    private List<UserEntity> markers;
    private String tenantKey;
    private List<Long> msgIds;
    private int flag;
    private int statue;
    private long buttonI18n;
    private int language;
    private UserEntity marker;
}
