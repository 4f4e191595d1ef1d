/*
 * Rewrites the base-settings log detail so that share-scope operations show as readable add or
 * delete lines. For each detail entry whose field name starts with shareOrgRangeOperateLog, the
 * JSON newvalue supplies an operateType and an authLog list. ShareOrgRangeUtil turns the list into
 * display strings, which are joined with " ; " after a bracketed localized label. Entries with
 * other field names are ignored, and once one line is generated the earlier descriptions in
 * valueschanges are discarded.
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
 * WfpLogDetailBaseSetShareOrgRangeHandler.java
 * 应用设置-基本设置相关操作日志处理类
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.APPLY_BASESET)
public class WfpLogDetailBaseSetShareOrgRangeHandler implements WfpLogDetailTransHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        if (detailcontexts == null || detailcontexts.isEmpty()) {
            return;
        }
        // Flipped by the first generated line; later lines append to the list instead of clearing
        // it again.
        boolean isFirst = true;
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
            try {
                if (fieldname.startsWith("shareOrgRangeOperateLog")) {
                    // Blank or malformed JSON makes this or the next lookup throw; the catch logs
                    // it and the loop continues, keeping whatever valueschanges already holds.
                    Map<String, Object> newValueObj = JSON.parseObject(newvalue, Map.class);
                    String operateType = DataTransUtil.null2String(newValueObj.get("operateType"));
                    List<Map<String, Object>> shareDatas = (List<Map<String, Object>>) newValueObj.getOrDefault("authLog", new ArrayList<>());
                    List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shareDatas);
                    String authLog = shareList.stream().collect(Collectors.joining(" ; "));

                    StringBuffer content = new StringBuffer();
                    if ("delete".equals(operateType)) {
                        // The label is resolved by SystemEnv from its id, with the quoted text as
                        // fallback.
                        content.append("【").append(SystemEnv.getHtmlLabelName(53465L, "删除")).append("】");
                    } else if ("add".equals(operateType)) {
                        content.append("【").append(SystemEnv.getHtmlLabelName(1070L, "新增")).append("】");
                    } else {
                        // Neither add nor delete: the entry yields no line, and if no line has
                        // been generated yet, valueschanges is not cleared.
                        continue;
                    }
                    content.append(authLog);

                    // 首次处理共享范围日志时，清空原有的变更描述
                    if (isFirst) {
                        valueschanges.clear();
                        isFirst = false;
                    }

                    valueschanges.add(content.toString());
                }
            } catch (Exception e) {
                logger.error("Exception", e);
            }
        }
    }
}
