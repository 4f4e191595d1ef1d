/*
 * Holds no code; its annotation names a properties data id in the default group, with refresh
 * "true" and priority 5.
 */
package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

@WeaverConfigCenter(priority = 5, sources = {
		@WeaverConfigCenter.ConfigProperty(dataId = "eteams-tenantapi.properties", group = "DEFAULT_GROUP", refresh = "true")
})
public class TenantApiConfigCenter {

}
