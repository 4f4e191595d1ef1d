// Stand-in for the platform data-source service's field option; not this product's code.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

public class FieldOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private String pid;
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
}
