/*
 * Pairs a user id with an int dimension on top of the fields from BaseEntity. Both values stay
 * zero until they are set, and dimension is stored without any range check.
 */
package com.zalmevel.workflow.core.entity.chartdimension;

import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * @description:
 *   记录签字意见时记录设置的签字意见图章维度
 */
public class ChartDimensionDataEntity extends BaseEntity {

    private long userId;
    private int dimension;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }
}
