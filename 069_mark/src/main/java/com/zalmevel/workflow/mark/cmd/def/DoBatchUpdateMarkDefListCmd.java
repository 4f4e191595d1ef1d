/*
 * Applies one batch action, chosen by the "operateType" parameter, to the definitions listed under
 * "publicMarkDefIds". "delete" removes them, "use" enables them, "volumeUp" sets the status
 * derived from the "statue" parameter, and "init" resets each definition's sequence and clears its
 * reserved marks. The current definitions are loaded before any change so the delete, use and
 * volumeUp branches can write before-and-after logs; init writes no log. Any other operateType
 * changes nothing, and every return path yields true.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量修改编号定义
 */
public class DoBatchUpdateMarkDefListCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(DoBatchUpdateMarkDefListCmd.class);

    Map<String, Object> params = new HashMap<String, Object>();
    private String operateType = "";
    /**
     * Status codes: 1 means disabled and 0 means enabled; a Boolean "statue" parameter replaces
     * the default, with true giving 1 and false giving 0.
     */
    private Integer statue = 1;//默认为1-停用 ，0 启用


    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    private MarkSDKService markSdkService=null;

    public DoBatchUpdateMarkDefListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        operateType = DataTransUtil.null2String(params.get("operateType"));
        // The value must be a Boolean; any other type fails the cast with ClassCastException.
        if (params.get("statue") != null)
            statue = (Boolean) params.get("statue") ? 1 : 0;
        // The ids are round-tripped through JSON so numbers or numeric strings become Longs; a
        // null or empty list returns true before any read or write.
        List<Long> publicMarkDefIdList = JSONArray.parseArray(JSON.toJSONString(params.get("publicMarkDefIds")), Long.class);
        if (publicMarkDefIdList == null || publicMarkDefIdList.size() <= 0) {
            return true;
        }

        // Loaded before the switch so the logs below compare against the state prior to the
        // change.
        List<MarkDefEntity> markDefEntitiesLog = markDefDao.getMarkDefListByMarkDefIds(publicMarkDefIdList, user.getTenantKey());

        switch (operateType) {
            case "delete":
                // Each deleted definition is logged with itself as the old state and null as the
                // new one.
                markDefDao.deleteMarkDefByIdList(publicMarkDefIdList, user.getTenantKey(), LocalDateTime.now());
                if (markDefEntitiesLog.size() > 0) {
                    for (MarkDefEntity markDefEntity : markDefEntitiesLog) {
                        markSdkService.writeMarkDefLog(markDefEntity, null);
                    }
                }
                break;
            case "use":
                // "use" always writes status 0 and ignores the statue parameter.
                markDefDao.updateMarkDefStatueByIds(publicMarkDefIdList, 0, LocalDateTime.now(), user.getTenantKey());
                if (markDefEntitiesLog.size() > 0) {
                    for (MarkDefEntity markDefEntity : markDefEntitiesLog) {
                        MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                        try {
                            // The after-state is a copy of the old entity with only the status
                            // changed; a copy failure is logged, and the log entry is still
                            // written with whatever was copied.
                            BeanUtils.copyProperties(markDefEntity, newMarkDefEntity);
                        } catch (Exception e) {
                            logger.error("对象属性复制异常", e);
                        }
                        newMarkDefEntity.setStatue(0);
                        markSdkService.writeMarkDefLog(markDefEntity, newMarkDefEntity);
                    }
                }
                break;
            case "volumeUp":
                // Unlike "use", this branch writes the status derived from the request, so true
                // disables and false enables.
                markDefDao.updateMarkDefStatueByIds(publicMarkDefIdList, statue, LocalDateTime.now(), user.getTenantKey());
                if (markDefEntitiesLog.size() > 0) {
                    for (MarkDefEntity markDefEntity : markDefEntitiesLog) {
                        MarkDefEntity newMarkDefEntity = new MarkDefEntity();
                        try {
                            BeanUtils.copyProperties(markDefEntity, newMarkDefEntity);
                        } catch (Exception e) {
                            logger.error("对象属性复制异常", e);
                        }
                        newMarkDefEntity.setStatue(statue);
                        markSdkService.writeMarkDefLog(markDefEntity, newMarkDefEntity);
                    }
                }
                break;
            case "init":
                //重置流水号，并清除原始编号信息
                for (Long markDefId : publicMarkDefIdList) {
                    MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
                    long startSequenceId = 1;
                    if (markDefEntity != null) {
                        startSequenceId = markDefEntity.getStartSequenceId();
                    }
                    markSeqDao.updateMarkSeqSequenceByMarkDefId(markDefId, 0L, startSequenceId, user.getTenantKey(), LocalDateTime.now());
                    // All reserved marks of the definition are removed after its sequence reset,
                    // so released numbers are not reissued from the old pool.
                    markReservedDao.deleteAllMarkReservedByMarkDefId(markDefId, user.getTenantKey(), LocalDateTime.now());
                }
                break;

        }
        return true;
    }
}
