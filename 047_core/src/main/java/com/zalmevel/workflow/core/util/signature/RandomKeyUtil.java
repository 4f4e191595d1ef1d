/*
 * Builds random keys from a 64-character alphabet, 6 bits per character. The first 11 characters
 * come from one SecureRandom long. The next 7 come from the current time in milliseconds. Every
 * further character uses a fresh random long.
 */
package com.zalmevel.workflow.core.util.signature;

import java.security.SecureRandom;

/**
 * random key util
 */
public class RandomKeyUtil {

	private static int length = 32;

	private static SecureRandom secureRandom;

	/**
	 * 使用默认长度生成随机字符串（32字符）
	 * @see  #randomKey(int length)
	 * @return
	 */
	public static String randomKey() {
		return randomKey(length);
	}

	/**
	 * 生成随机字符串
	 * 先用一个随机数生成最多11个字符，再用当前时间戳生成最多7个字符，
	 * 其余每个字符各取一个新的随机数生成。
	 *
	 * @param length
	 * @return
	 */
	public static String randomKey(int length) {
		StringBuffer cb = new StringBuffer();
		length -= cb.length();
		//随机数long,前11字符的共用基数
		long random = getRandomLong();
		//每个字符的生成分配为6个bit，long的64位，取前11个字符,最后字符有最后4bit。
		int i = 0;
		// 11 × 6 = 66 bits covers the whole 64-bit long. A length of 0 or less returns an empty
		// string.
		while (i++ < 11 && length-- > 0) {
			cb.append(convert(random));
			//除以2的6次方
			random >>= 6;
		}
		if (length > 0) {
			//时间戳是第12-18个字符的共用基数
			long time = System.currentTimeMillis();
			i = 0;
			// Characters 12 to 18 take the clock's low 6 bits first.
			while (i++ < 7 && length-- > 0) {
				cb.append(convert(time));
				time >>= 6;
			}
		}
		while (length > 0) {
			//后续每个字符取一个新的随机数
			random = getRandomLong();
			i = 0;
			// Runs once per outer pass, so each remaining character consumes its own random long.
			if (i++ < 11 && length-- > 0) {
				cb.append(convert(random));
				random >>= 6;
			}
		}
		return cb.toString();
	}

	/**
	 * 懒加载共享的 SecureRandom 实例并取下一个随机long
	 *
	 * @return
	 */
	private static synchronized long getRandomLong() {
		// The shared instance is created lazily, and the method is synchronized so concurrent
		// first calls create only one.
		if (secureRandom == null) {
			secureRandom = new SecureRandom();
		}
		return secureRandom.nextLong();

	}

	/**
	 * 取低6位，映射为 a-z、A-Z、0-9、'_' 或 '-'
	 *
	 * @param code
	 * @return 对应的字符
	 */
	private static char convert(long code) {
		// Maps 0→'a', 27→'B', 53→'1', 62→'_' and 63→'-'.
		code &=   0x3F;
		if (code < 26) {
			return (char)('a' +code);
		} else if (code < 52) {
			return (char)('A' + code - 26);
		} else if(code < 62) {
			return (char)('0' + code - 52);
		}else if(code == 62) {
			return '_';
		}else {
			return '-';
		}
	}

}
