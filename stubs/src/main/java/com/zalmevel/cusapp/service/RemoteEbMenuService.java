// Stand-in for the platform's custom app service (menus); not this product's code.
package com.zalmevel.cusapp.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.cusapp.entity.CusAppMenu;

public interface RemoteEbMenuService {
    /** The custom app menu of the id (null data when unknown). */
    WeaResult<CusAppMenu> getCusMenuById(long id);
}
