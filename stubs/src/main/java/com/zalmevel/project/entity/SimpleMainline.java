// Stand-in for the project service's project (mainline) summary; not this product's code.
package com.zalmevel.project.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.project.entity.share.ProjectShareEntry;
import java.util.List;
import java.util.Date;
import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleMainline implements Serializable {
    private long id;
    private String name;
    private boolean delete;
    private String tenantKey;
    private SimpleEmployee creator;
    private Date createTime;
    private Date lastUpdateTime;
    private List<ProjectShareEntry> shareEntrys;
}
