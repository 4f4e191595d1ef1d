/*
 * Scans mark fields for a year, month or day date field whose seqAlone is 1 and returns a code for
 * the kind found.
 */
package com.zalmevel.workflow.pathdef.mark.util;

import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.List;

public class JudgeAloneInfoUtil {
    /**
     * @Description: 返回流水号份数依赖的日期类型：1-年，2-月，3-日，0-无；有多个时以列表中最后一个为准。
     * @Param: [markFieldEntityList]
     * @return: int
     */
    public static int judgeAlone(List<MarkFieldEntity> markFieldEntityList) {
        int flag = 0;
        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                // Each match overwrites flag, so list order decides: for [DATE_DAY with seqAlone
                // 1, DATE_YEAR with seqAlone 1] the result is 1, not 3. A null field type throws
                // NullPointerException here.
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && markFieldEntity.getSeqAlone() == 1) {
                    flag = 1;
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && markFieldEntity.getSeqAlone() == 1) {
                    flag = 2;
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && markFieldEntity.getSeqAlone() == 1) {
                    flag = 3;
                }
            }
        }
        return flag;
    }
}
