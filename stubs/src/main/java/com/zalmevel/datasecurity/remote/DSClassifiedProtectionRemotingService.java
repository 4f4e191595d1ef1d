// Stand-in for the platform's DSClassifiedProtectionRemotingService; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.DSClassification;

import java.util.List;

/** The classified-protection (security level) settings of the data-security service. */
public interface DSClassifiedProtectionRemotingService {

    /** The user security levels of the tenant (all of them, or only the enabled ones). */
    List<DSClassification> getAllUserClassification(String tenantKey, boolean onlyEnabled);
}
