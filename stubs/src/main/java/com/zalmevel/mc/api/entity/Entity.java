// Stand-in for the message center's business-data part of a message (e.g. the to-do it stands for); not this product's code.
package com.zalmevel.mc.api.entity;

import java.util.Date;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class Entity implements Serializable {

    private String id;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    private String module;
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }

    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    private String pcUrl;
    public String getPcUrl() { return pcUrl; }
    public void setPcUrl(String pcUrl) { this.pcUrl = pcUrl; }

    private String h5Url;
    public String getH5Url() { return h5Url; }
    public void setH5Url(String h5Url) { this.h5Url = h5Url; }

    private java.util.Map<String, String> urlParams;
    public java.util.Map<String, String> getUrlParams() { return urlParams; }
    public void setUrlParams(java.util.Map<String, String> urlParams) { this.urlParams = urlParams; }

    @Getter @Setter private int pcLinkeType;
    @Getter @Setter private long creatorId;
    @Getter @Setter private Date createTime;
}
