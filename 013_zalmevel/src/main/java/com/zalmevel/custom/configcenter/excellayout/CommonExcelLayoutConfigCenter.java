/*
 * An empty marker class whose annotation registers one properties source in the default group,
 * with refresh enabled, for the config center.
 */
package com.zalmevel.custom.configcenter.excellayout;

import com.zalmevel.configcenter.custom.WeaverConfigCenter;

@WeaverConfigCenter(sources = {
        @WeaverConfigCenter.ConfigProperty(
                dataId = "weaver-common-excel-layout.properties",
                group = "DEFAULT_GROUP",
                refresh = "true"
        )
})
public class CommonExcelLayoutConfigCenter{
}
