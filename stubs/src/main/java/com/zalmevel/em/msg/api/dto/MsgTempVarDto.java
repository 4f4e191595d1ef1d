// Stand-in for the message service's template placeholder DTO; not this product's code.
package com.zalmevel.em.msg.api.dto;

import java.io.Serializable;

/** A message template placeholder: its id, display name and content key. */
public class MsgTempVarDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String key;

    public MsgTempVarDto() {
    }

    public MsgTempVarDto(String id, String name, String key) {
        this.id = id;
        this.name = name;
        this.key = key;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}
