// Stand-in for the platform's "my watch" (follow) module SDK; not this product's code.
package com.zalmevel.my.api.watch.sdk;

public interface MyWatchService {

    /** Whether the user's tenant has the follow (watch) function for the module. */
    boolean isHaveWatchAuthority(Long userId, String tenantKey, String moduleName);
}
