/*
 * Reduces a list of mark field definitions to one code that tells whether a sequence is kept
 * separately by year, month or day, judged from date fields whose seqAlone is 1.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;

/**
 * 描述: 判断是否独立取值
 */
public class JudgeAloneInfoUtil {
    /**
     * @Description: 描述: 判断是否独立取值
     * @Param: [markFieldEntityList]
     * @return: int 返回类型： 0：不独立  1：按年独立  2：按月独立  3：按日独立
     */
    public static int judgeAlone(List<MarkFieldEntity> markFieldEntityList) {
        // A later match overwrites an earlier one, so list order decides the result, not how fine
        // the date unit is. For example, a list of [DAY alone, YEAR alone] yields 1. The list must
        // be non-null, and every entry needs a non-null field type.
        int flag = 0;
        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                    if (markFieldEntity.getSeqAlone() == 1) {
                        flag = 1;
                    }
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                    if (markFieldEntity.getSeqAlone() == 1) {
                        flag = 2;
                    }
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                    if (markFieldEntity.getSeqAlone() == 1) {
                        flag = 3;
                    }
                }
            }
        }
        return flag;
    }

}
