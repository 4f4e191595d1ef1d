// Stand-in for the platform's distributed lock lookup; not this product's code.
package com.zalmevel.common.distribution.lock.util;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

/** Gives the program's lock bean. */
public final class DistributionLockUtil {

    private DistributionLockUtil() {
    }

    public static DistributionLockInterface getBean() {
        return CustomizeSpringContextHolder.getBean(DistributionLockInterface.class);
    }
}
