// Stand-in for the platform's search component (saved search conversion); not this product's code.
package com.zalmevel.common.component.util;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.search.WeaSearchCondition;

/** Turns a saved advanced search into the search form's values: the snapshot's content, as JSON. */
public class AdvancedSearchHistoryTransformationUtil {
    public static String transformation(SnapsEntity snaps, WeaSearchCondition condition, Enum<?> entityType) {
        return snaps == null || snaps.getContent() == null ? "" : snaps.getContent();
    }
}
