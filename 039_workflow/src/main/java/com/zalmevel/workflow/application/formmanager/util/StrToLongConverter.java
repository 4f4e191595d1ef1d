/*
 * Maps strings of at most ten characters over a 63-symbol alphabet to long values and back,
 * treating each string as a base-63 number. The digits 0-9 come first, then uppercase letters,
 * lowercase letters and underscore, so a character's position in the alphabet is its digit value.
 */
package com.zalmevel.workflow.application.formmanager.util;

import java.math.BigInteger;

/**
 * 字符串和long映射转换，字符串与数字的映射工具
 */
public class StrToLongConverter {
    private static final String ALLOWED_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";
    /**
     * BASE is derived from the alphabet length, so editing ALLOWED_CHARACTERS changes every
     * encoded value in both directions.
     */
    private static final BigInteger BASE = BigInteger.valueOf(ALLOWED_CHARACTERS.length());
    private static final int MAX_LENGTH = 10; // Maximum length specified

   /**
 * 将字符串转换为长整型。此方法通过迭代字符串中的每个字符，
 * 根据预定义的字符集查找字符的索引，然后使用这些索引值构造一个BigInteger实例，
 * 最后将这个BigInteger实例转换为长整型数值。
 * @param input 需要转换的字符串
 * @return 转换后的长整型数值
 * @throws IllegalArgumentException 如果字符串长度超过最大限制或包含无效字符时抛出异常
 */
public static long convertStringToLong(String input) {
    // 检查输入字符串长度是否超过最大允许的长度
    if (input.length() > MAX_LENGTH) {
        throw new IllegalArgumentException("String length exceeds maximum limit: " + MAX_LENGTH);
    }

    BigInteger result = BigInteger.ZERO;
    // 遍历字符串的每个字符，计算其在预定义字符集中的索引，并累加到结果中
    for (int i = 0; i < input.length(); i++) {
        // For example, "1a" gives 1*63 + 36 = 99. Leading '0' characters add nothing, so "01a"
        // also gives 99, and an empty string gives 0.
        int index = ALLOWED_CHARACTERS.indexOf(input.charAt(i));
        // 如果字符不在预定义字符集中，抛出异常
        if (index == -1) {
            throw new IllegalArgumentException("Invalid character found: " + input.charAt(i));
        }
        // 根据当前索引和基数计算累加值，并更新结果
        result = result.multiply(BASE).add(BigInteger.valueOf(index));
    }

    // 检查转换后的数值是否超出long型的范围
    if (result.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
        throw new IllegalArgumentException("String value exceeds the range of long type");
    }

    // 返回转换后的长整型数值
    return result.longValue();
}

    /**
     * 将长整型数值转换为字符串。
     * 该方法使用基数转换将给定的长整型值表示为预定义字符集中的字符串。
     *
     * @param input 长整型数值，需要转换为字符串的整数值。
     * @return 返回转换后的字符串，如果输入值为0，则返回一个空字符串。
     */
    public static String convertLongToString(long input) {
        // Repeated division by 63 yields the least significant digit first, so each character is
        // inserted at the front. For example, 99 leaves remainder 36 ('a') and then 1 ('1'),
        // giving "1a". Zero and negative inputs skip the loop and return an empty string.
        BigInteger bigValue = BigInteger.valueOf(input);
        StringBuilder sb = new StringBuilder();

        // 循环将数值转换为字符集中的字符，直到数值降为0
        while (bigValue.compareTo(BigInteger.ZERO) > 0) {
            BigInteger[] divmod = bigValue.divideAndRemainder(BASE);
            sb.insert(0, ALLOWED_CHARACTERS.charAt(divmod[1].intValue()));
            bigValue = divmod[0];
        }

        // 返回构建好的字符串作为结果
        return sb.toString();
    }


}
