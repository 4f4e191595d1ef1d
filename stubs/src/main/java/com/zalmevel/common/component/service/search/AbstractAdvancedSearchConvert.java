// Stand-in for the platform's advanced-search snapshot converter base; not this product's code.
package com.zalmevel.common.component.service.search;

import com.zalmevel.common.component.entity.search.SnapsEntity;

public abstract class AbstractAdvancedSearchConvert {

    public abstract String convert(SnapsEntity snapsEntity);
}
