/*
 * Looks up multilingual label text through SystemEnv, using the user's language and tenant when
 * the user is fully identified. It then substitutes the numbered placeholders {0}, {1} and so on
 * with arguments that can themselves be label references.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国际化多语言
 *
 */
public class I18nUtil {

    private static final Logger logger = LoggerFactory.getLogger(I18nUtil.class);

    //参数分隔符
    public static final String SEPARATOR = "&SEPARATOR&";

    /**
     * 返回多语言
     * @param labelId 多语言label
     * @param msg 默认语言
     * @param user 操作用户
     */
    public static String getMsg(long labelId, String msg,WeaUser user) {
        // A null user, a null or zero user id, or an empty tenant key falls back to the overload
        // without language or tenant.
        if (user == null ||  user.getUserId() == null
                || user.getUserId() == 0 || StringUtils.isEmpty(user.getTenantKey())) {
            return SystemEnv.getHtmlLabelName(labelId, msg);
        } else {
            return SystemEnv.getHtmlLabelName(labelId, user.getLanguageId(),user.getTenantKey(),msg);
        }
    }

    /**
     * <pre>
     *  替换多语言
     * </pre>
     *
     * @param labelId 多语言label
     * @param msg 默认语言
     * @param user 操作用户
     * @param replaceArray 变量列表
     *                     示例：{默认文本}&SEPARATOR&{labelId},
     *                     如果不需要国际化的字符串，则{需要转换的字符串}
     */
    public static String getMsg(long labelId, String msg, WeaUser user, String... replaceArray) {
        String internationMsg = getMsg(labelId,msg,user);
        for (int i = 0; i < replaceArray.length; i++) {
            String newStr = replaceArray[i];
            // An argument such as "Approve&SEPARATOR&123" resolves label 123 with "Approve" as its
            // default text. An argument without the separator is used as it is, and one that
            // splits into more than two parts keeps only its first part.
            String[] split = newStr.split(SEPARATOR);
            if (split.length == 2) {
                try{
                    // A label id that is not numeric throws NumberFormatException, which is caught
                    // so that the default text is used instead.
                    newStr = getMsg(Long.valueOf(split[1]),split[0],user);
                }catch (Exception e){
                    logger.error("-----> 解析多语言失败，replaceArray = {}",replaceArray,e);
                    newStr = split[0];
                }
            } else {
                newStr = split[0];
            }

            // The i-th argument replaces every "{i}". quoteReplacement keeps any "$" or "\" in the
            // argument literal, and the finished text is trimmed.
            internationMsg = internationMsg.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(newStr));
        }
        return internationMsg.trim();
    }
}
