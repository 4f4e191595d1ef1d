/*
 * Adapts a workflow request to the Blogable interface by reporting the request id and name, the
 * creator and the tenant. The tenant comes from the stored user rather than from a field of its
 * own.
 */
package com.zalmevel.workflow.common.entity.core.flow.log;

import com.zalmevel.teams.domain.blog.Blogable;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class RequestBlogableEntity implements Blogable, Serializable {

    private static final long serialVersionUID = 8201973228723659873L;

    private Long requestId;

    private String requestName;

    private SimpleEmployee creator;

    /**
     * Set only by the four-argument constructor. No setter exists, so an entity built with the
     * no-argument constructor keeps this null.
     */
    private WeaUser user;

    public RequestBlogableEntity() {
    }

    public RequestBlogableEntity(Long requestId, String requestName, SimpleEmployee creator, WeaUser user) {
        this.requestId = requestId;
        this.requestName = requestName;
        this.creator = creator;
        this.user = user;
    }

    @Override
    public Long getId() {
        return requestId;
    }

    @Override
    public String getName() {
        return requestName;
    }

    @Override
    public SimpleEmployee getCreator() {
        return creator;
    }

    @Override
    public String getTenantKey() {
        // Reads the tenant from user on each call. It throws NullPointerException when user is
        // null, so user must be supplied through the four-argument constructor before this is
        // called.
        return user.getTenantKey();
    }

    public void setCreator(SimpleEmployee simple){
        creator = simple;
    }

}
