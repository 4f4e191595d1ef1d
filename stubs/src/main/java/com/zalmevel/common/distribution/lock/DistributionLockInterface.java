// Stand-in for the platform's distributed lock; not this product's code.
package com.zalmevel.common.distribution.lock;

public interface DistributionLockInterface {
}
