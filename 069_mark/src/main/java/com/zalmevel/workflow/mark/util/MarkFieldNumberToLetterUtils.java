/*
 * Spring component for letter serial numbers. Two overloads scan mark fields, either passed in or
 * loaded by definition id and tenant, for the first serial-number field of letter type and return
 * its extend value. Two static methods convert between positive integers and letter sequences
 * where a is 1, z is 26 and aa is 27.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SerialNumberType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 标记字段 数字转字母
 */
@Component
public class MarkFieldNumberToLetterUtils {

    @Autowired
    private MarkFieldDao markFieldDao;

    /**
     * 是否是大写字母
     * @param markFieldEntityList  字段
     * @return 字母流水号字段的扩展值，未找到时为0
     */
    public Integer serivalNumberIsCap(List<MarkFieldEntity> markFieldEntityList) {

        if (markFieldEntityList == null) {
            return 0;
        }

        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                // Only the first field that is a serial number tied to the LetterNumber type
                // counts, with the type compared as text; an empty or unmatched list gives 0.
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER)
                        && markFieldEntity.getRelateObjValue().equals(SerialNumberType.LetterNumber.getType() + "")) {
                    return markFieldEntity.getMarkExtend();
                }
            }
        } else {
            return 0;
        }

        return 0;
    }

    /**
     * 是否是大写字母
     */
    public Integer serivalNumberIsCap(Long markDefId,String tenantKey) {

        // A null id or -1 returns 0 without querying the database.
        if (markDefId == null) {
            return 0;
        }
        if (markDefId == -1) {
            return 0;
        }
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId,tenantKey);

        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER)
                        && markFieldEntity.getRelateObjValue().equals(SerialNumberType.LetterNumber.getType() + "")) {
                    return markFieldEntity.getMarkExtend();
                }
            }
        } else {
            return 0;
        }

        return 0;
    }


    /**
     * 字母转数字
     */
    public static int letterToNumber(String hexString) {
        if (StringUtils.isEmpty(hexString)) {
            return 0;
        }

        hexString = hexString.toLowerCase();

        int number = 0;
        for (int i = 0; i < hexString.length(); i++) {
            char hexChar = hexString.charAt(i);

            // Maps a to 1 through z to 26, and each earlier position is weighted by a power of 26,
            // so "ab" gives 1*26 + 2 = 28. The compound assignment narrows the double from
            // Math.pow back to int.
            int hexValue =  hexChar - 97 + 1;

            if(i == hexString.length() -1){
                number += hexValue;
            }else{
                number += hexValue* Math.pow(26,  hexString.length() -1 - i) ;

            }

        }

        return number;
    }

    /**
     * 数字转字母
     */
    public static String numberToLetter(int number,Boolean isCap) {
        if (number <= 0) {
            return "";
        }
        StringBuilder finaleLetter = new StringBuilder();
        while (number > 0) {
            // Subtracting one before each step gives bijective base 26 with no zero digit. 28
            // gives mod 1 ('B'), then 27/26 = 1 gives mod 0 ('A'), producing "AB". isCap is
            // unboxed, so it must not be null.
            int mod = (number - 1) % 26; // 取个位，从0开始
            finaleLetter.insert(0, (char) (65 + mod));
            number = (number - 1) / 26; // 去个位
        }

        if(isCap){
            return finaleLetter.toString().toUpperCase();
        }else{
            return finaleLetter.toString().toLowerCase();
        }
    }


}
