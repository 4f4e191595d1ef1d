// Stand-in for the platform's CommonAtLinkService; not this product's code.
package com.zalmevel.teams.service.at;

import com.zalmevel.teams.domain.at.AtLink;

import java.util.List;

/** The @-mentions (at links) made in comments and other objects. */
public interface CommonAtLinkService {

    /** The at links of the object (e.g. a comment). */
    List<AtLink> getByObjectId(Long objectId, String tenantKey);
}
