// Stand-in for the platform publish kit's server entry; not this product's code.
package com.zalmevel.publishkit.api.entry;

import java.io.Serializable;

/** One published e-builder server: its group name and business id, as given. */
public class Server implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupName;
    private String ebBusinessId;

    public Server() {
    }

    public Server(String groupName, String ebBusinessId) {
        this.groupName = groupName;
        this.ebBusinessId = ebBusinessId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEbBusinessId() {
        return ebBusinessId;
    }

    public void setEbBusinessId(String ebBusinessId) {
        this.ebBusinessId = ebBusinessId;
    }
}
