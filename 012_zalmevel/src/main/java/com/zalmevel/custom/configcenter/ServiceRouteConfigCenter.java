/*
 * An empty class that exists only to carry an annotation naming one properties source, with
 * refresh set to true.
 */
package com.zalmevel.custom.configcenter;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

@WeaverConfigCenter(sources = {@WeaverConfigCenter.ConfigProperty(dataId = "weaver-common-serviceroute.properties", refresh = "true")})
public class ServiceRouteConfigCenter {
}
