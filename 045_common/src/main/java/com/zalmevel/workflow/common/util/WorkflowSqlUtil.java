/*
 * Renders a MyBatis-Plus QueryWrapper's where segment as literal SQL by replacing each #{...}
 * placeholder with its parameter value. Numbers are inserted unquoted. Values shaped like
 * TO_DATE('text'[,'format']) are rebuilt with each argument escaped. Everything else is escaped
 * with SecurityUtil.ecodeForSql and wrapped in single quotes.
 */
package com.zalmevel.workflow.common.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.security.util.SecurityUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowSqlUtil {

    private final static Logger logger = LoggerFactory.getLogger(WorkflowSqlUtil.class);

    /**
     * Matches the whole value as TO_DATE with one or two single-quoted arguments that contain no
     * quote characters; group 2 is null when the format argument is absent.
     */
    private final static Pattern TO_DATE_PATTERN = Pattern.compile("^TO_DATE\\(\\s*'([^']*)'\\s*(?:,\\s*'([^']*)'\\s*)?\\)$");

    /**
     * Returns null when the value is not exactly this shape, so the caller falls back to quoting
     * it as a plain string.
     */
    private static String toDateExpression(String value) {
        Matcher dateMatcher = TO_DATE_PATTERN.matcher(value);
        if (!dateMatcher.matches()) {
            return null;
        }
        StringBuilder sb = new StringBuilder("TO_DATE('").append(SecurityUtil.ecodeForSql(dateMatcher.group(1))).append("'");
        if (dateMatcher.group(2) != null) {
            sb.append(",'").append(SecurityUtil.ecodeForSql(dateMatcher.group(2))).append("'");
        }
        return sb.append(")").toString();
    }

    public static <T> String getSqlWhereStrByQueryWrapper(QueryWrapper<T> queryWrapper){
        String sqlStr="";
        try {
            if (queryWrapper != null){
                sqlStr = queryWrapper.getCustomSqlSegment();
                Map paramValue = queryWrapper.getParamNameValuePairs();
                String regex = "#\\{(.*?)}";
                Pattern pattern = Pattern.compile(regex);   //生成正则表达式
                Matcher matcher = pattern.matcher(sqlStr); //内容中进行正则匹配
                // The matcher scans the original segment while replacements go into sqlStr.
                // String.replace substitutes every occurrence of the same placeholder at once.
                while (matcher.find()) {
                    String key = matcher.group();
                    String paramName = key;
                    if(key.startsWith("#{")){
                        paramName = key.substring(2, key.length() - 1);
                        // Only the text after the last dot is used as the key; for example,
                        // #{ew.paramNameValuePairs.MPGENVAL1} looks up MPGENVAL1. Placeholders
                        // with no matching key are left in place.
                        if(paramName.contains(".")){
                            paramName = paramName.substring(paramName.lastIndexOf(".") +1);
                        }
                        if(paramValue.containsKey(paramName)){
                            Object value = paramValue.get(paramName);
                            String strValue = DataTransUtil.null2String(value);
                            String dateExpr = (strValue.startsWith("TO_DATE(") && strValue.endsWith(")")) ? toDateExpression(strValue) : null;
                            // Only Integer, Float, Double and Long go in unquoted. For example, 5
                            // stays 5, while the string abc becomes 'abc' after escaping.
                            if(value instanceof Integer || value instanceof Float || value instanceof Double || value instanceof Long){
                                sqlStr = sqlStr.replace(key, strValue);
                            }else if (dateExpr != null) {
                                sqlStr = sqlStr.replace(key, dateExpr);
                            }else {
                                sqlStr = sqlStr.replace(key, "'" + SecurityUtil.ecodeForSql(DataTransUtil.null2String(value)) + "'");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and the partly substituted string is returned; a null wrapper
            // gives an empty string.
            logger.error("error", e);
        }
        return sqlStr;
    }
}
