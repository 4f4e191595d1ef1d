// Stand-in for the platform's form engine string utility; not this product's code.
package com.zalmevel.common.form.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
