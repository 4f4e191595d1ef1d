// Stand-in for the task service's task summary; not this product's code.
package com.zalmevel.task.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.project.entity.share.ProjectShareEntry;
import java.util.List;
import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleTask implements Serializable {
    private long id;
    private String name;
    private boolean delete;
    private String tenantKey;
    private SimpleEmployee creator;
    private SimpleEmployee manager;
    private List<ProjectShareEntry> shareEntrys;
}
