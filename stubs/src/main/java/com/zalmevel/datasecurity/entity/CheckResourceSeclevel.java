// Stand-in for the data security service's level-check request; not this product's code.
package com.zalmevel.datasecurity.entity;

import com.zalmevel.datasecurity.enums.ClassificationItem;

import java.io.Serializable;

/** Asks whether the resource (module, id) meets the level of an item that is to be used with it. */
public class CheckResourceSeclevel implements Serializable {
    private String resourceid;
    private String secLevel;
    private String module;
    private ClassificationItem itemcode;

    public String getResourceid() { return resourceid; }
    public void setResourceid(String resourceid) { this.resourceid = resourceid; }
    public String getSecLevel() { return secLevel; }
    public void setSecLevel(String secLevel) { this.secLevel = secLevel; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public ClassificationItem getItemcode() { return itemcode; }
    public void setItemcode(ClassificationItem itemcode) { this.itemcode = itemcode; }
}
