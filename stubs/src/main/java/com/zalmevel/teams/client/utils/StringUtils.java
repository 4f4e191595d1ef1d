// Stand-in for the platform client's string util; not this product's code.
package com.zalmevel.teams.client.utils;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
