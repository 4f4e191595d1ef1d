/*
 * Turns the detail entries of an advanced sign-comment authorization range change into readable
 * lines. The method walks detailcontexts in order. Each "shareOrgRangeOperateLog" entry carries
 * JSON with an operate type and an "authLog" list, which ShareOrgRangeUtil turns into display
 * strings. These are joined with " ; " behind a localized add or delete tag. The first such line
 * clears valueschanges, and "enableCustomSet" entries met before that point are removed from
 * valueschanges one by one.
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
 * 高级-签字意见 授权范围 的日志显示
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION)
public class WfpLogDetailDraftOpinionShareOrgRangeHandler implements WfpLogDetailTransHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // 授权范围,默认流程配置信息, 需要过滤掉默认项,防止日志混乱
        if (detailcontexts != null && !detailcontexts.isEmpty()) {
            // isFirst stays true until the first range line is written; removedCount counts
            // removals from valueschanges so that later indices still line up with detailcontexts.
            boolean isFirst = true;
            int removedCount = 0;
            for (int i = 0; i < detailcontexts.size(); i++) {
                Object detailcontext = detailcontexts.get(i);
                String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
                String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
                try {
                    // 授权范围日志
                    if (fieldname.startsWith("shareOrgRangeOperateLog")) {
                        // This sits inside the try, so malformed JSON is logged and only this
                        // entry is skipped.
                        Map<String, Object> newValueObj = JSON.parseObject(newvalue, Map.class);
                        String operateType = DataTransUtil.null2String(newValueObj.get("operateType"));
                        // getOrDefault yields an empty list when "authLog" is absent, so the line
                        // is then just the tag.
                        List<Map<String, Object>> shareDatas = (List<Map<String, Object>>) newValueObj.getOrDefault("authLog", new ArrayList<>());
                        List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shareDatas);
                        String authLog = shareList.stream().collect(Collectors.joining(" ; "));
                        StringBuffer content = new StringBuffer();
                        if ("delete".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(53465L,"删除")).append("】");
                        } else if ("add".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(1070L,"新增")).append("】");
                        } else {
                            // Operate types other than delete or add produce no line and leave
                            // isFirst unchanged.
                            continue;
                        }
                        content.append(authLog);
                        if (isFirst) {
                            // Clearing once drops every line already in the list, so the output
                            // becomes only the rebuilt range lines.
                            valueschanges.clear();
                            isFirst = false;
                        }
                        valueschanges.add(content.toString());
                    }else if("enableCustomSet".equals(fieldname)){
                        // 删除 默认流程配置信息日志
                        if (isFirst) {
                            // i - removedCount maps the detail position onto the shrunken list;
                            // for example, enableCustomSet entries at positions 1 and 3 remove
                            // index 1 and then index 2 (3 - 1).
                            valueschanges.remove(i - removedCount);
                            removedCount++;
                        }
                    }
                } catch (Exception e1) {
                    // A failure on one entry is logged, and the loop moves on to the next one.
                    logger.error("Exception", e1);
                }
            }
        }
    }
}
