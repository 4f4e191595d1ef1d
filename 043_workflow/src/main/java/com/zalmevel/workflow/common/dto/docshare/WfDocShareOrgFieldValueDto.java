package com.zalmevel.workflow.common.dto.docshare;

import lombok.Data;

import java.io.Serializable;

/**
 * One value of a form org field to be granted document share: the org type
 * ("user", "dept", "subcompany", "organization", ...) and the object id.
 */
@Data
public class WfDocShareOrgFieldValueDto implements Serializable {

    private String type;

    private Long value;
}
