/*
 * Logs additions to and deletions from the share range of a sign-group relation, together with the
 * names of the relation and its template. It loads the relation by the source id, then loads the
 * template through the relation's mould id, and writes nothing unless both exist. Both names are
 * replaced with their multilingual input values for the acting user. The chosen side of the data
 * is then grouped through ShareOrgRangeUtil, and each non-empty group is serialised to JSON
 * together with those names. The log entry is filed under the template's id, not the relation id.
 */
package com.zalmevel.workflow.engine.applyset.handler.signgroup;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupRelate;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupRelateDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.annotation.ShareOrgRangeAnno;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.handler.ShareOrgRangeHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@ShareOrgRangeAnno(types = WfpShareOrgRangeTypeEnum.SIGNGROUP_SET)
public class SignGroupShareOrgRangeHandler implements ShareOrgRangeHandler {

    @Autowired
    private SignGroupDao signGroupDao;
    @Autowired
    private SignGroupRelateDao signGroupRelateDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handler(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, ShareOrgRangeHandlerParam param) {
        // 操作用户
        WeaUser user = param.getUser();
        // 资源id - 关联表id
        long sourceId = param.getSourceId();
        // 操作类型
        String operateType = param.getOperateType();
        // 赋新数据的集合
        List<Map<String, Object>> oldDatas = param.getOldDatas();
        List<Map<String, Object>> newDatas = param.getNewDatas();
        oldDatas = shareOrgRangeUtil.getLogData(oldDatas);
        newDatas = shareOrgRangeUtil.getLogData(newDatas);
        if ("add".equals(operateType) || "delete".equals(operateType)) {
            WfpSigngroup signgroup  = null;
            // The source id refers to the relation row, not the template; a missing relation
            // leaves signgroup null, so nothing is logged.
            WfpSigngroupRelate relate = signGroupRelateDao.selectById(sourceId);
            // 获取关联名称
            if (null != relate) {
                long mouldId = relate.getMouldId();
                // 获取意见组件模板名称
                signgroup  = signGroupDao.selectById(mouldId);
            }
            // If either lookup returned null, the change is not logged at all.
            if (null != signgroup && null != relate) {
                // 这里需要通过多语言获取
                WfpMultilangInputValueEntity multilang = wfpMultiLangUtil.getMutiLangInputValue4Set(signgroup.getMouldName(),
                        WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_mouldName,user,signgroup.getId());
                // The localised name replaces the stored one on this object, and it is what the
                // JSON entries and the target name below carry.
                signgroup.setMouldName(multilang.getInputValue());
                multilang = wfpMultiLangUtil.getMutiLangInputValue4Set(relate.getGroupName(),
                        WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_relate_groupName,user,relate.getId());
                relate.setGroupName(multilang.getInputValue());
                Map<String,Object> newValue = new HashMap<>();
                List<List<Map<String, Object>>> list = null;
                // A delete logs the previous entries and an add logs the new ones, each grouped
                // with a size of 40.
                if("delete".equals(operateType)) {
                    list = shareOrgRangeUtil.fixedGrouping(oldDatas, 40);
                } else {
                    list = shareOrgRangeUtil.fixedGrouping(newDatas, 40);
                }
                for(int i = 0; i < list.size(); i++) {
                    List<Map<String, Object>> _list = list.get(i);
                    // Empty groups are skipped while i still advances, so the indexed keys need
                    // not be consecutive.
                    if(!_list.isEmpty()) {
                        Map<String,Object> operateMap = new HashMap<>();
                        // Every JSON entry carries the template and group names alongside the
                        // operation, the type id and the entries.
                        operateMap.put("moduleName",signgroup.getMouldName());
                        operateMap.put("groupName",relate.getGroupName());
                        operateMap.put("operateType",operateType);
                        operateMap.put("type",shareOrgRangeTypeEnum.getTypeid());
                        operateMap.put("authLog",_list);
                        newValue.put("shareOrgRangeOperateLog_" + i, JSON.toJSONString(operateMap));
                    }
                }
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNGROUP_MOULD);
                // The target id is the template id taken from the loaded entity, not the relation
                // id that was passed in.
                logEntity.setTargetId(signgroup.getId() + "");
                logEntity.setTargetName(SystemEnv.getHtmlLabelName(206777L,"意见分组模板"));
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                // 目前只记录一个模块的名称
                logEntity.setTargetName(signgroup.getMouldName());
                logEntity.setNewValues(newValue);
                WfpLogCommonUtil.writeLog(logEntity, user);
            }
        }
    }
}
