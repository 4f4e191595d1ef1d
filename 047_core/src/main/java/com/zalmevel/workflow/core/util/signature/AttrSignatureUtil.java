/*
 * Packs string attributes into a Base64 string of key=value| pairs and signs it with a secret that
 * signatureUtil returns for the user. A receiver checks that signature and, on a match, parses the
 * string back into the same attributes map. Set attributes before requesting the signature:
 * getAttributeSignature builds and caches the string only when none is cached. Both sides must use
 * the same valueEncoder setting.
 */
package com.zalmevel.workflow.core.util.signature;

import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参数签名工具，用于参数的传递时候使用签名传递，确保参数安全，不被串改。
 */

public class AttrSignatureUtil {

	private static Logger logger = LoggerFactory.getLogger(AttrSignatureUtil.class);

	private SignatureUtil signatureUtil;
	/**
	 * Holds attributes set by the caller and those parsed by a successful verifySignature, in one
	 * map.
	 */
	private Map<String, String> attributes = null;

	/**
	 * Cached result of the last getAttributeStr call, reused by getAttributeSignature.
	 */
	private String attributeStr = null;

	public static final String ATTR_SEPARATOR = "|"; // 连接属性时候的分隔符
	public static final String ATTR_CONNECTOR = "="; // 连接属性名字和值的分隔符

	private WeaUser user;
	private boolean valueEncoder = false;

	public AttrSignatureUtil() {
		attributes = new HashMap<>();
		signatureUtil = CustomizeSpringContextHolder.getBean("signatureUtil",SignatureUtil.class);
	}

	public AttrSignatureUtil(WeaUser user) {
		this();
		this.user = user;
		signatureUtil = CustomizeSpringContextHolder.getBean("signatureUtil",SignatureUtil.class);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void putAll(Map<String, String> attrs) {
		attributes.putAll(attrs);
	}

	public String getAttributeStr() {
		StringBuilder attributeStrBuilder = new StringBuilder();
		// HashMap order is not insertion order, so a receiver must verify the exact string it was
		// sent rather than rebuild it.
		Set<Map.Entry<String, String>> attributeEntrys = attributes.entrySet();
		for (Iterator<Map.Entry<String, String>> iterator = attributeEntrys.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> attribute = iterator.next();
			// Keys and unencoded values must not contain | or =, because parseAttribute splits on
			// both. Encoded values contain only backslashes, u and hex digits.
			attributeStrBuilder.append(attribute.getKey()).append(ATTR_CONNECTOR).append(attrEncode(attribute.getValue())).append(ATTR_SEPARATOR);
		}
		// Encoding here and decoding in parseAttribute both use the platform default charset, so
		// both ends must share it.
		attributeStr = DatatypeConverter.printBase64Binary(attributeStrBuilder.toString().getBytes());
		return attributeStr;
	}

	public String getAttributeSignature() {
		if (attributeStr == null) {
			getAttributeStr();
		}
		String result = "";
		String attributeStr = this.attributeStr;
		String secret = signatureUtil.getPrivateSecretKey(user);
		try {
			// On IOException the empty string is returned as the signature.
			result = SignatureUtil.getSignature(attributeStr, secret);

		} catch (IOException e) {
			logger.error("");
		}
		return result;
	}

	public boolean verifySignature(String attributeStr, String attributeSignature) {
		String secret = signatureUtil.getPrivateSecretKey(user);
		String signature = "";
		try {
			signature = SignatureUtil.getSignature(attributeStr, secret);
		} catch (IOException e) {
			logger.error("解密失败，参数串：" + attributeStr + ",参数签名：" + attributeSignature);
			return false;
		}
		if (signature.equals(attributeSignature)) {
			parseAttribute(attributeStr);
			return true;
		} else {
			// Retries at most once with one "=" appended, so a Base64 string lacking a final
			// padding character can still match. Once the string ends in "=", a mismatch returns
			// false.
			if (!attributeStr.endsWith("=")) {
				attributeStr = attributeStr + "=";
				return verifySignature(attributeStr, attributeSignature);
			} else {
				return false;
			}
		}

	}

	private void parseAttribute(String attributeStr) {
		attributeStr = new String(DatatypeConverter.parseBase64Binary(attributeStr));
		if (attributeStr == null || "".equals(attributeStr)) {
			return;
		}
		// The separator is escaped because | is a regex metacharacter. split drops the trailing
		// empty piece left by the final separator.
		String[] attrStrArray = attributeStr.split("\\" + ATTR_SEPARATOR);

		for (int i = 0; i < attrStrArray.length; i++) {
			String attrStr = attrStrArray[i];
			String[] attrArray = attrStr.split("\\" + ATTR_CONNECTOR);
			// Pieces without exactly one "=" are skipped. For example "k=" splits to ["k"], so
			// empty values are not restored.
			if (attrArray.length == 2) {
				attributes.put(attrArray[0], attrDecode(attrArray[1]));
			}
		}
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public boolean hasAttr() {
		return (attributes != null && !attributes.isEmpty());
	}

	private String attrEncode(String str) {
		if (valueEncoder) {
			return string2Unicode(str);
		} else {
			return str;
		}
	}

	private String attrDecode(String str) {
		if (valueEncoder) {
			return unicode2String(str);
		} else {
			return str;
		}
	}

	/**
	 * 字符串转换unicode
	 */
	private String string2Unicode(String string) {

		StringBuffer unicode = new StringBuffer();

		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			unicode.append("\\u" + Integer.toHexString(c));// 转换为unicode
		}
		return unicode.toString();
	}

	/**
	 * unicode 转字符串
	 */

	public static String unicode2String(String unicode) {
		StringBuffer string = new StringBuffer();
		String[] hex = unicode.split("\\\\u");
		for (int i = 1; i < hex.length; i++) {
			int data = Integer.parseInt(hex[i], 16);
			string.append((char) data);
		}
		return string.toString();
	}

	public Map<String, String> getAttributes() {
		// Returns the live map, so caller changes affect later signing.
		return attributes;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}

	public void setValueEncoder(boolean valueEncoder) {
		this.valueEncoder = valueEncoder;
	}

}
