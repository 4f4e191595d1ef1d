// Stand-in for the unified to-do centre's system setting record; not this product's code.
package com.zalmevel.intunifytodo.server.base.entity.po;

import java.io.Serializable;

import lombok.Data;

@Data
public class IutSysSetting implements Serializable {
    /** 1 = the unified to-do centre is on. */
    private Integer isValid = 0;
    /** 1 = done items are shown too. */
    private Integer showDone;
    /** 0 = no system name, 1 = short name, 2 = full name. */
    private Integer showName;
    private String oaShortName;
    private String oaFullName;
}
