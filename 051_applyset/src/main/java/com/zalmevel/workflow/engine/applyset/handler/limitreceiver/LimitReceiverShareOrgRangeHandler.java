/*
 * Writes a workflow log entry when members are added to or removed from the limit-receiver
 * whitelist range. handler reshapes the old and new rows with ShareOrgRangeUtil.getLogData. For a
 * delete it keeps the removed rows, and for an add it keeps the added rows. It splits those rows
 * into groups of 40 and stores each group as JSON under its own key, then puts the key map into
 * one UPDATE log record.
 */
package com.zalmevel.workflow.engine.applyset.handler.limitreceiver;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotation lists LIMIT_RECEIVER_SET as the only range type this handler is declared for.
 */
@ShareOrgRangeAnno(types = {WfpShareOrgRangeTypeEnum.LIMIT_RECEIVER_SET})
public class LimitReceiverShareOrgRangeHandler implements ShareOrgRangeHandler {

    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;


    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        WeaUser user = param.getUser();
        long sourceId = param.getSourceId();
        String operateType = param.getOperateType();
        List<Map<String, Object>> oldDatas = param.getOldDatas();
        List<Map<String, Object>> newDatas = param.getNewDatas();
        // Both lists are converted before the operation type is checked, so this work happens even
        // for operations that are then ignored.
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);
        // 如果不是添加或者删除的操作就不做处理
        if (!"add".equals(operateType) && !"delete".equals(operateType)){
            return;
        }
        Map<String, Object> newValue = new HashMap<>();
        List<List<Map<String, Object>>> list = null;
        // 删除记录旧数据，添加记录新数据，每组40条
        if ("delete".equals(operateType)) {
            list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
        } else {
            list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
        }
        // Rows are written in chunks: for example, 95 rows become groups of 40, 40 and 15, stored
        // under shareOrgRangeOperateLog_0, _1 and _2.
        for (int i = 0; i < list.size(); i++) {
            List<Map<String, Object>> _list = list.get(i);
            // An empty chunk is skipped, which leaves a gap in the key numbering because i still
            // advances.
            if (_list.isEmpty()) {
                continue;
            }
            Map<String, Object> operateMap = new HashMap<>();
            operateMap.put("operateType", operateType);
            operateMap.put("type", shareOrgRangeTypeEnum.getTypeid());
            operateMap.put("authLog", _list);
            newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        WfpLogSmallType logSmallType = WfpLogSmallType.PATH_FUNCTION_LIMIT_RECEIVER;
        String targetName = SystemEnv.getHtmlLabelName( 220333L, "接收人数量限制设置-白名单");
        // When sourceId is 99, the entry is filed under APPLY_LIMIT_RECEIVER with label 220334;
        // any other id keeps the path-function type and label 220333.
        if (sourceId == 99) {
            logSmallType = WfpLogSmallType.APPLY_LIMIT_RECEIVER;
            targetName = SystemEnv.getHtmlLabelName( 220334L, "接收人数量限制默认设置-白名单");
        }
        logEntity.setSmallType(logSmallType);
        logEntity.setTargetId(sourceId + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperatedesc(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
