/*
 * Rebuilds the change lines of a limit-receiver range log from its range operation entries. Each
 * "shareOrgRangeOperateLog" detail holds JSON with "operateType" and "authLog". ShareOrgRangeUtil
 * converts the auth records into display strings, which are joined with " ; " behind a localized
 * add or delete tag. The first line built clears valueschanges, so when any such line is built the
 * output holds only these lines; when none is, valueschanges is left untouched.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 高级-功能-限制接收人范围 的日志显示
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.PATH_FUNCTION_LIMIT_RECEIVER)
public class WfpLogDetailLimitReceiverShareOrgRangeHandler implements WfpLogDetailTransHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        if (detailcontexts != null && !detailcontexts.isEmpty()) {
            // isFirst makes the clear happen once, just before the first added line, so lines from
            // later entries build up instead of replacing each other.
            boolean isFirst = true;
            // Entries with other field names add nothing, but their earlier lines are still
            // dropped by the clear if a range line gets built.
            for (int i = 0; i < detailcontexts.size(); i++) {
                Object detailcontext = detailcontexts.get(i);
                String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
                String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
                try {
                    // 授权范围日志
                    if (fieldname.startsWith("shareOrgRangeOperateLog")) {
                        // A parse failure is caught below, so only this entry is skipped.
                        Map<String, Object> newValueObj = JSON.parseObject(newvalue, Map.class);
                        String operateType = DataTransUtil.null2String(newValueObj.get("operateType"));
                        // A missing "authLog" gives an empty list, and the line is then only the
                        // tag.
                        List<Map<String, Object>> shareDatas = (List<Map<String, Object>>) newValueObj.getOrDefault("authLog", new ArrayList<>());
                        List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shareDatas);
                        // For example, show strings A and B become "A ; B", placed after the add
                        // or delete tag.
                        String authLog = shareList.stream().collect(Collectors.joining(" ; "));
                        StringBuffer content = new StringBuffer();
                        if ("delete".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(53465L,"删除")).append("】");
                        } else if ("add".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(1070L,"新增")).append("】");
                        } else {
                            // Unknown operate types build no line and do not trigger the clear.
                            continue;
                        }
                        content.append(authLog);
                        if (isFirst) {
                            valueschanges.clear();
                            isFirst = false;
                        }
                        valueschanges.add(content.toString());
                    }
                } catch (Exception e1) {
                    // Errors are logged per entry, and the loop carries on.
                    logger.error("Exception", e1);
                }
            }
        }
    }
}
