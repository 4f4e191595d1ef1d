/*
 * Logs additions to and deletions from the share range of the intervene setting, but only for one
 * fixed source id. For that id it follows the same steps as the other share-range handlers. It
 * normalises the old and new entries, groups the relevant side, and serialises each non-empty
 * group with the operation and type id. It then writes a single update log under the intervene log
 * type.
 */
package com.zalmevel.workflow.engine.applyset.handler.transfer;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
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

@ShareOrgRangeAnno(types = WfpShareOrgRangeTypeEnum.APPLY_FLOW_SET_INTERVENE)
public class InterveneSetShareOrgRangeHandler implements ShareOrgRangeHandler {
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;
    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        // 资源id
        long sourceId = param.getSourceId();
        // 只记录资源id为999999的干预设置节点的权限变更
        if (sourceId != 999999L) {
            return;
        }
        // 操作类型
        String operateType = param.getOperateType();
        // 赋新数据的集合
        List<Map<String, Object>> oldDatas = param.getOldDatas();
        List<Map<String, Object>> newDatas = param.getNewDatas();
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);
        // Operation types other than add and delete fall through without writing a log.
        if ("add".equals(operateType) || "delete".equals(operateType)) {
            Map<String,Object> newValue = new HashMap<>();
            List<List<Map<String, Object>>> list = null;
            // A delete logs the removed entries taken from the old data; an add logs the new data,
            // each grouped with a size of 40.
            if("delete".equals(operateType)) {
                list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
            } else {
                list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
            }
            for(int i = 0; i < list.size(); i++) {
                List<Map<String, Object>> _list = list.get(i);
                // Skipped empty groups leave gaps in the key indexes, because i advances
                // regardless.
                if(!_list.isEmpty()) {
                    Map<String,Object> operateMap = new HashMap<>();
                    operateMap.put("operateType",operateType);
                    operateMap.put("type",shareOrgRangeTypeEnum.getTypeid());
                    operateMap.put("authLog",_list);
                    newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
                }
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            WfpLogSmallType logSmallType = WfpLogSmallType.WFP_APPLY_INTERVENE;
            logEntity.setSmallType(logSmallType);
            logEntity.setTargetId(sourceId + "");
            // The target name and the operation description both use the same localised
            // intervene-settings label.
            logEntity.setTargetName(SystemEnv.getHtmlLabelName(158157L, "干预设置"));
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(158157L, "干预设置"));
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setNewValues(newValue);
            // The acting user is read straight from the param, because this handler keeps no local
            // variable for it.
            WfpLogCommonUtil.writeLog(logEntity, param.getUser());
        }
    }
}
