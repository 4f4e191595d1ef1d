// Stand-in for the platform's interface of a thing a blog/log entry can point at; not this product's code.
package com.zalmevel.teams.domain.blog;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface Blogable {

    Long getId();

    String getName();

    SimpleEmployee getCreator();

    String getTenantKey();
}
