// Stand-in for the data security service's callback interface through which a module answers its second-check setting; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;

/** Implemented by a module: the second-check setting of one of its functions. */
public interface DSSecondAuthRemotingService {

    EncryptSecondAuthSetting getEncryptSecondAuthSetting(EncryptSecondAuth encryptSecondAuth);
}
