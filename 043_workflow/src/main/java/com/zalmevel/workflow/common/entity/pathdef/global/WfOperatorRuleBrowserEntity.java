package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of the public operator rule browser.
 */
@Data
public class WfOperatorRuleBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private long creator;

    private String creatorName;

    private String updateTime;
}
