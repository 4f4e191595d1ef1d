// Stand-in for the project service's share entry (one person / department / group sharing a project or task); not this product's code.
package com.zalmevel.project.entity.share;

import lombok.Data;

import java.io.Serializable;

@Data
public class ProjectShareEntry implements Serializable {
    private ProjectShareType shareType;
    private ProjectEntryType entryType;
    /** id of the object named by entryType */
    private String sid;
}
