/*
 * Updates the encrypt-share setting from the isSecret flag for one user.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;

public interface EncryptShareSetService {
    boolean updateEncryptShareSet(boolean isSecret, WeaUser user);
}
