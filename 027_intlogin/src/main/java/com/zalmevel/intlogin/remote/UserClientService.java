/*
 * Fetches a User by its Integer id through a single lookup method.
 */
package com.zalmevel.intlogin.remote;

import com.zalmevel.intlogin.entitys.User;

public interface UserClientService {
	User getUser(Integer id);
}
