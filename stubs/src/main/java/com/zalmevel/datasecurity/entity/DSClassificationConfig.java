// Stand-in for the data security service's classification settings of a tenant; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** The public level (4 unless set) and the default level for new resources (the public level unless set). */
public class DSClassificationConfig implements Serializable {
    private Integer publicSecLevel = 4;
    private Integer defaultSecLevel;

    public Integer getPublicSecLevel() { return publicSecLevel; }
    public void setPublicSecLevel(Integer publicSecLevel) { this.publicSecLevel = publicSecLevel; }
    public Integer getDefaultSecLevel() { return defaultSecLevel; }
    public void setDefaultSecLevel(Integer defaultSecLevel) { this.defaultSecLevel = defaultSecLevel; }
}
