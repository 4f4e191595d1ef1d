/*
 * Rewrites the change descriptions of a node's custom menu log so that the actionType and
 * operationType fields show localized names instead of raw stored values. It relies on
 * valueschanges being index-aligned with detailcontexts: for entry i it reads the description at
 * i, removes it and inserts a rewritten one at the same index. Updates swap the bracketed values
 * through getUpdateChangeDesc. Additions cut the text after the label and append the new name
 * through getAddChangeDesc. Other operate types and fields leave the list as is.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 节点自定义菜单处理器
 **/
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.NODE_CUSTOMMENU_CUSTOM)
public class WfpLogDetailCustomMenuHandler implements WfpLogDetailTransHandler {

    /**
     * Turns a stored operationType value into its log text for the given user.
     */
    @Autowired
    OperationTypeUtil operationTypeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        handleDataRule(maininfo,detailcontexts,valueschanges,languageId);
    }

    /**
     * The detail argument of handleDetailLog is not passed on; only maininfo's operatetype and
     * each entry's fields drive the rewrite.
     */
    void handleDataRule(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        for(int i =0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            DataTransUtil.null2String(((Map) detailcontext).get("fielddesc"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
            DataTransUtil.getLongValue(((Map) detailcontext).get("fieldnamelabelid"));
            // Taken from maininfo, so every entry in one call sees the same operate type.
            String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // The user handed to getOperationTypeLogValue below carries the caller's languageId.
            currentUser.setLanguageId(languageId);
            if (WfLogOperateType.ADD.getType().equals(operatetype) || WfLogOperateType.UPDATE.getType().equals(operatetype)) {
                if (fieldname.equals("actionType")) {
                    String originalDesc = valueschanges.get(i);
                    // Removing and then adding at i keeps the list length and every other index
                    // unchanged.
                    valueschanges.remove(i);
                    // Maps the stored value to the enum whose label id and description are
                    // localized below.
                    WfpMenuActionType newActionType = WfpMenuActionType.getActionType(newvalue);
                    if (WfLogOperateType.UPDATE.getType().equals(operatetype)) {
                        WfpMenuActionType oldActionType = WfpMenuActionType.getActionType(oldvalue);
                        valueschanges.add(i, getUpdateChangeDesc(SystemEnv.getHtmlLabelName(oldActionType.getLabelId(), oldActionType.getDesc()), SystemEnv.getHtmlLabelName(newActionType.getLabelId(), newActionType.getDesc()), originalDesc));
                    } else {
                        valueschanges.add(i, getAddChangeDesc(SystemEnv.getHtmlLabelName(newActionType.getLabelId(), newActionType.getDesc()), originalDesc));
                    }
                }
                if (fieldname.equals("operationType")) {
                    String originalDesc = valueschanges.get(i);
                    valueschanges.remove(i);
                    String newValue = operationTypeUtil.getOperationTypeLogValue(String.valueOf(newvalue), currentUser);
                    if (WfLogOperateType.UPDATE.getType().equals(operatetype)) {
                        String oldValue = operationTypeUtil.getOperationTypeLogValue(String.valueOf(oldvalue), currentUser);
                        valueschanges.add(i, getUpdateChangeDesc(oldValue, newValue, originalDesc));
                    } else {
                        valueschanges.add(i, getAddChangeDesc(newValue, originalDesc));
                    }
                }

            }
        }
    }

    /**
     * 获取更新日志描述
     *
     * @param oldValue 旧值
     * @param newValue 新值
     * @param str 原始字符串
     * @return 更新后的日志描述
     */
    private String getUpdateChangeDesc(String oldValue, String newValue, String str) {
        // 依次替换方括号中的值：第二处替换为新值，其余替换为旧值
        String regex = "\\[[^\\]]+\\]";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(str);
        StringBuffer output = new StringBuffer();
        AtomicInteger atomicInteger = new AtomicInteger(0);
        // The counter is read, then incremented, so inside the body it is 1 for the first match, 2
        // for the second and 3 for the third; a fourth match stops the loop and stays as it is.
        // Example: "[a][b][c][d]" with old o and new n gives "[o][n][o][d]".
        while (matcher.find() && atomicInteger.getAndIncrement() <= 2) {
            String replacement = oldValue;
            if (atomicInteger.get() == 2) {
                replacement = newValue;
            }
            // appendReplacement copies the text between matches and puts in the bracketed value;
            // appendTail then adds everything after the last replaced match.
            matcher.appendReplacement(output, "[" + replacement + "]");
        }
        matcher.appendTail(output);
        return output.toString();
    }
    /**
     * 获取新增日志描述
     *
     * @param newValue 新值
     * @param str 原始字符串
     * @return 更新后的日志描述
     */
    private String getAddChangeDesc(String newValue, String str) {
        // Keeps the text up to and including the full-width "】：" and drops the old value after it;
        // for example, "【X】：old" becomes "【X】：" plus newValue. Without that marker, indexOf gives
        // -1 and only the first character is kept.
        String substring = str.substring(0, str.indexOf("】：") + 2);
        return substring + newValue;
    }

}
