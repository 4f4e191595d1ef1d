/*
 * Registers weaver-sharding.properties from DEFAULT_GROUP as a refreshable config-center source at
 * priority 8.
 */
package com.zalmevel.configcenter.custom;

@WeaverConfigCenter(priority = 8, sources = {
				@WeaverConfigCenter.ConfigProperty(dataId = "weaver-sharding.properties", group = "DEFAULT_GROUP", refresh = "true") })
public class ShardingSyncConfig {
	

}
