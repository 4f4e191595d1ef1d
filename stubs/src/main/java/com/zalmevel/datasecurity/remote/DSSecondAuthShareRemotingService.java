// Stand-in for the data security service's second-check use range API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.DsSecondAuthShare;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;

/** Reads the use range of a target's second check, and whether an employee falls in it. */
public interface DSSecondAuthShareRemotingService {

    DsSecondAuthShare getSecondAuthShare(DsSecondAuthShare share, long employeeId, String tenantKey);

    boolean isNeedSecondAuth(EncryptSecondAuth encryptSecondAuth, long employeeId, String tenantKey);
}
