// Stand-in for the platform's user avatar record; not this product's code.
package com.zalmevel.teams.domain.user;

import java.io.Serializable;

/** An avatar: the file ids of its picture sizes. */
public class Avatar implements Serializable {
    private static final long serialVersionUID = 1L;

    private String p3;

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    /** the id of the user (or object) the avatar belongs to */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
