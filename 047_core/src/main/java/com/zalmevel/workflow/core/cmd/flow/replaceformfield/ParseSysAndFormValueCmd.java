/*
 * Expands placeholders in a text, each a numeric id wrapped in caller-given left and right
 * markers, into system-variable values or form-field values or labels. execute builds one regex
 * from the markers and scans the original text, resolving an entity for each id. Negative ids come
 * from a map of system-context values, computed once up front unless the second constructor
 * supplied it. Positive ids come from the request's context values when isContextId is set. Each
 * resolved placeholder is replaced everywhere in the text, after preParseSpecialChar and
 * filterDollarStr escape the replacement so that replaceAll inserts it literally.
 */
package com.zalmevel.workflow.core.cmd.flow.replaceformfield;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.form.ParseContextValueUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 将文本中以左右标记包裹的系统变量与表单字段替换为对应的值
 */
public class ParseSysAndFormValueCmd extends RequestFlowCommonCommand<String> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    //匹配字段ID，负数为系统变量
    final String labelRegex = "(-*[0-9]+)";

    @Autowired
    private SysContextValueUtil sysContextValueUtil;


    @Autowired
    private ParseContextValueUtil parseContextValueUtil;

    @Autowired
    WfcContextUtil wfcContextUtil;

    SystemContext [] sysContexts;
    //待替换的文本
    String oldValue;
    //左标记
    String leftStr;
    //右标记
    String rightStr;
    //流程ID
    long workflowId;

    long requestId;

    /**
     * isContextId turns on the lookup of positive ids; isLabel replaces a placeholder with the
     * field's name instead of its value.
     */
    boolean isContextId;
    boolean isLabel;

    Map<SystemContext, WfFieldValueEntity> systemContextValue;


    public ParseSysAndFormValueCmd(long requestId, SystemContext[] sysContexts, String oldValue, String leftStr, String rightStr,
                                   long workflowId, boolean isContextId, boolean isLabel,WeaUser user){

        this.requestId = requestId;
        this.sysContexts = sysContexts;
        this.oldValue = oldValue;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        this.workflowId = workflowId;
        this.isContextId = isContextId;
        this.isLabel = isLabel;
        this.user = user;
    }
    /**
     * 可传入已取得的系统变量值
     * @param requestId
     * @param sysContexts
     * @param oldValue
     * @param leftStr
     * @param rightStr
     * @param workflowId
     * @param isContextId
     * @param isLabel
     * @param systemContextValue
     */
    public ParseSysAndFormValueCmd(long requestId, SystemContext[] sysContexts, String oldValue, String leftStr, String rightStr,
                                   long workflowId, boolean isContextId, boolean isLabel ,Map<SystemContext, WfFieldValueEntity> systemContextValue, WeaUser user){

        this.requestId = requestId;
        this.sysContexts = sysContexts;
        this.oldValue = oldValue;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        this.workflowId = workflowId;
        this.isContextId = isContextId;
        this.isLabel = isLabel;
        this.systemContextValue = systemContextValue;
        this.user = user;
    }



    @Override
    public String execute(CommandContext commandContext) {

        // System values are fetched only when contexts were given and no precomputed map was
        // passed; negative ids are looked up in this map later, so it must exist whenever the text
        // contains one.
        if (sysContexts != null && sysContexts.length > 0 && systemContextValue == null) {
            systemContextValue = sysContextValueUtil.getMoreSystemContextValue(this.requestId, Arrays.asList(sysContexts),
                    this.workflowId, this.user);
        }
        // The markers are concatenated without quoting, so they act as regex syntax; with the
        // markers "<" and ">", the text "Sum <5> by <-3>" yields the ids 5 and -3.
        String regex = leftStr + labelRegex + rightStr;

        Pattern replacePattern = Pattern.compile(regex);
        Matcher replaceMatcher = replacePattern.matcher(oldValue);

        // The matcher scans the original string, and reassigning oldValue below doesn't affect it;
        // replaceAll removes every occurrence of an id at once, so a repeat of an id that was
        // already handled finds nothing left to replace.
        while (replaceMatcher.find()) {

            String group = replaceMatcher.group(1);
            if ("".equals(group)) {
                continue;
            }

            Long matcherId = Long.valueOf(group);
            // Stays null unless a positive id is looked up; it is also the list handed to
            // titleDetailFieldTotal for detail fields.
            List<WfFieldValueEntity> wfFieldValueEntityList = null;
            WfFieldValueEntity wfFieldValueEntity = new WfFieldValueEntity();
            // 正数为表单字段
            if (matcherId > 0) {

                if (isContextId) {

                    // Without a request id nothing can be looked up; the empty list leads to a
                    // blank entity that replaces the placeholder with an empty name or an empty
                    // string.
                    if (this.requestId > 0) {
                        try {
                            wfFieldValueEntityList = wfcContextUtil.getContextValue(this.requestId,matcherId,user);
                        } catch (Exception e) {
                            // On failure the list stays null, and the continue below leaves the
                            // placeholder untouched.
                            logger.error("err", e);
                        }
                    } else {
                        wfFieldValueEntityList = new ArrayList<>();
                    }

                    if (wfFieldValueEntityList == null) {
                        continue;
                    }

                    if (wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) {
                        wfFieldValueEntity = wfFieldValueEntityList.get(0);
                    } else if (0 == wfFieldValueEntityList.size()) {
                        wfFieldValueEntity.setName("");
                        wfFieldValueEntity.setRealValue("");
                        wfFieldValueEntity.setDetail(false);
                    }

                }

            } else if (matcherId < 0) {
                // 负数为系统变量
                wfFieldValueEntity = systemContextValue.get(SystemContext.getSystemContext(Integer.valueOf(group)));
            }

            if (wfFieldValueEntity == null) {
                logger.info("匹配到group :{},获取值为null", group);
            }

            if (wfFieldValueEntity != null && null != wfFieldValueEntity.getName()) {

                String currentRegex = leftStr + group + rightStr;
                if (isLabel) {
                    String fieldName = wfFieldValueEntity.getName();
                    oldValue = oldValue.replaceAll(currentRegex, preParseSpecialChar(fieldName));
                } else {
                    String value = wfFieldValueEntity.getValue();
                    // A null detail flag counts as a plain field; for a detail field the whole
                    // text and the full value list go to titleDetailFieldTotal, whose returned
                    // text replaces oldValue, and no replacement is done here.
                    if (null != wfFieldValueEntity.getDetail() && false != wfFieldValueEntity.getDetail()) {
                        // 明细字段
                        oldValue = parseContextValueUtil.titleDetailFieldTotal(oldValue, wfFieldValueEntityList,
                                this.workflowId, this.requestId, leftStr, rightStr, this.user);
                        continue;
                    }

                    // A null value replaces the placeholder with an empty string, so the
                    // placeholder is erased.
                    if (null != value) {
                        oldValue = oldValue.replaceAll(currentRegex, preParseSpecialChar(value));

                    } else {
                        value = "";
                        oldValue = oldValue.replaceAll(currentRegex, preParseSpecialChar(value));
                    }
                }

            }
        }
        return oldValue;
    }


    /**
     * 处理用作替换文本的特殊字符
     * @param sourceChar
     * @return
     */
    public static  String preParseSpecialChar(String sourceChar ){

        Map<String,String> specialChar  = new HashMap<String, String>();
        specialChar.put("&"," & ");
        specialChar.put("#"," #");

        specialChar.put("\\(","\\\\(");
        specialChar.put("\\)","\\\\)");
        // Backslashes are doubled before the map is applied so that the backslashes the map
        // inserts aren't doubled again.
        sourceChar = sourceChar.replace("\\", "\\\\");
        // Each key is read as a regex: '&' gains spaces around it, '#' gains a leading space and
        // each parenthesis gains a backslash; the keys don't overlap, so HashMap order doesn't
        // change the result. For example, "a(b)$" becomes "a\(b\)\$", which replaceAll writes back
        // as "a(b)$".
        for(String key:specialChar.keySet()){
            sourceChar = sourceChar.replaceAll(key, specialChar.get(key));
        }
        // 转义 '$'
        sourceChar = filterDollarStr(sourceChar);
        return sourceChar;
    }



    /**
     * 转义 '$'，使其可用于 replaceAll 的替换文本
     * @param word
     * @return
     */
    public static String filterDollarStr(String word){

        // Each piece between dollars is followed by an escaped dollar, and the last two characters
        // are trimmed when the input didn't end with '$': "x$y" gives "x\$y\$", which is trimmed
        // to "x\$y", and "" gives "\$", which is trimmed to "".
        String[] content = word.split("\\$");
        String sReturn="";
        for(int i=0;i<content.length;i++){
            sReturn +=(content[i]+"\\$");
        }
        // 原文不以 '$' 结尾时去掉最后追加的两个字符
        if(!word.endsWith("$")){
            return sReturn.substring(0, sReturn.length()-2);
        }
        return sReturn;
    }




}
