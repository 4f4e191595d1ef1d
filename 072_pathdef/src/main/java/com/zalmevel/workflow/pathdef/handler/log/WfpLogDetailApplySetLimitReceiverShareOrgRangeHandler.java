/*
 * Turns the share-scope records of the apply-limit receiver log into readable lines.
 * handleDetailLog walks the detail entries in order. Each entry whose field name begins with
 * shareOrgRangeOperateLog carries JSON with an operateType and an authLog list, which
 * ShareOrgRangeUtil renders into display strings. These are joined and prefixed with a bracketed
 * add or delete label. The first such line wipes the caller's valueschanges, so from then on the
 * list holds only the generated lines.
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
 * WfpLogDetailApplySetLimitReceiverShareOrgRangeHandler.java
 * 应用设置-办理限制-自定义选项操作日志处理类
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.APPLY_LIMIT_RECEIVER)
public class WfpLogDetailApplySetLimitReceiverShareOrgRangeHandler implements WfpLogDetailTransHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Renders the raw authLog share entries into display strings.
     */
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // Null or empty input leaves valueschanges untouched.
        if (detailcontexts == null || detailcontexts.isEmpty()) {
            return;
        }
        // Lives across iterations so valueschanges is cleared at most once, just before the first
        // generated line is added.
        boolean isFirst = true;
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            try {
                if (fieldname.startsWith("shareOrgRangeOperateLog")) {
                    // Blank or malformed JSON fails here or on the next lookup; the catch below
                    // logs it and the loop goes on with the next entry.
                    Map<String, Object> newValueObj = JSON.parseObject(newvalue, Map.class);
                    String operateType = DataTransUtil.null2String(newValueObj.get("operateType"));
                    List<Map<String, Object>> shareDatas = (List<Map<String, Object>>) newValueObj.getOrDefault("authLog", new ArrayList<>());
                    List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shareDatas);
                    // Example: rendered entries X and Y give "X ; Y"; an empty authLog gives "",
                    // so only the bracketed label is written.
                    String authLog = shareList.stream().collect(Collectors.joining(" ; "));

                    StringBuffer content = new StringBuffer();
                    if ("delete".equals(operateType)) {
                        content.append("【").append(SystemEnv.getHtmlLabelName(53465L, "删除")).append("】");
                    } else if ("add".equals(operateType)) {
                        content.append("【").append(SystemEnv.getHtmlLabelName(1070L, "新增")).append("】");
                    } else {
                        // Any other operateType skips the entry without clearing or adding
                        // anything.
                        continue;
                    }
                    content.append(authLog);

                    // 首次处理共享范围日志时，清空原有的变更描述
                    if (isFirst) {
                        // Clearing drops every description already in the list, including ones for
                        // entries with other field names.
                        valueschanges.clear();
                        isFirst = false;
                    }

                    valueschanges.add(content.toString());
                } else if ("enableCustomSet".equals(fieldname) && isFirst) {
                    // 移除“启用自定义设置”这一项变更描述
                    valueschanges.remove(i);
                }

            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
    }
}
