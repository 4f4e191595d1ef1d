// Stand-in for the data security service's encrypted-share callback interface; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.EncryptShare;
import com.zalmevel.datasecurity.entity.EncryptShareSetting;

/** Implemented by each business module: tells the data security service whether encrypted sharing is on. */
public interface DSShareRemotingService {

    EncryptShareSetting getEncryptShareSetting(EncryptShare encryptShare);
}
