// Stand-in for the platform ESB's business (outer) form DAO; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.dao;

import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;

public interface OutFormDao {

    /** Stores the record (an id is given when it has none); answers the number of records written. */
    int insert(OutFormEntity entity);

    OutFormEntity selectById(Long id);
}
