// Stand-in for the HR platform's matrix value query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Asks for the values of one value column (valueConfigId) of the rows that meet every condition
 * of andConditionList.
 */
@Data
public class HrmMatrixValueDataListParam implements Serializable {
    private Long valueConfigId;
    private List<Condition> andConditionList;

    /** One condition column and the ids (Long or String form) a row must hold in it. */
    @Data
    public static class Condition implements Serializable {
        private Long conditionConfigId;
        private List<Long> conditionRelateIdList;
        private List<String> newConditionRelateIdList;
    }
}
