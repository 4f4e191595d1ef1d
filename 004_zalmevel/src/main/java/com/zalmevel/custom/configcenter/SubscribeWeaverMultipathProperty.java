package com.zalmevel.custom.configcenter;

import com.zalmevel.framework.client.annotation.WeaverConfigCenter;

/**
 * 配置中心
 *
 */
@WeaverConfigCenter(priority = 500,
        sources = {
                @WeaverConfigCenter.ConfigProperty(dataId = "weaver-multipath.properties",
                        group = "DEFAULT_GROUP", refresh = "true")
        })
public class SubscribeWeaverMultipathProperty {
}
