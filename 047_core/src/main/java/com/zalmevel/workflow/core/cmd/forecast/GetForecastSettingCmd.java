/*
 * Builds the forecast display settings for one request. execute returns an empty ForecastSettingVO
 * when the request is missing, the workflow is free, or the request is deleted, archived or
 * imported from Excel. Otherwise it copies the global chart AI configuration and decides
 * chartAiIsOpen by the configured range mode, checked against every version id of the workflow
 * from getWfAllVersionIds. It then fills the personal rights flag, the PC and mobile flags, the
 * finish-info flag from the stored forecast row, and the group flag.
 */
package com.zalmevel.workflow.core.cmd.forecast;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastSettingVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForecastSettingCmd extends AbstractCommonCommand<ForecastSettingVO> {
    private static Logger logger = LoggerFactory.getLogger(GetForecastSettingCmd.class);

    private long requestId;

    private long workflowId;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    ForecastInfoDao forecastInfoDao;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    protected WfpChartInfoRest wfpChartInfoRest;

    public GetForecastSettingCmd(long requestId, long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public ForecastSettingVO execute(CommandContext commandContext) {
        ForecastSettingVO forecastSettingVO = new ForecastSettingVO();

        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // Each early return hands back a VO with nothing set by this method.
        if (requestBaseInfoEntity == null) {
            return forecastSettingVO;
        }
        // 判断是否自由流程
        boolean isFree = wfpPathRest.judgeIsFree(workflowId, user.getUserId());
        if (isFree) {
            return forecastSettingVO;
        }

        //判断删除状态
        if (requestBaseInfoEntity.getDeleteType().intValue() != 0) {
            return forecastSettingVO;
        }
        //判断是否存档
        if (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.NORMAL_ARCHIVE ||
            requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
            return forecastSettingVO;
        }

        //判断生成方式
        if (requestBaseInfoEntity.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
            return forecastSettingVO;
        }

        WfpApplyBaseSetEntity applyBaseSetEntity = wfpApplySetRest.getChartAIConfig(user.getUserId());
        // Same-named properties are copied first, and the setters below then overwrite the flags,
        // treating only a code of 1 as true.
        BeanUtils.copyProperties(applyBaseSetEntity, forecastSettingVO);
        /**
         * 判定是否在选定的范围内，启用才显示
         */
        List<Long> wfAllVersionIds = getWfAllVersionIds(workflowId);
        // Mode 0 follows the global switch alone, mode 1 requires a match in the selected range,
        // and any other mode requires no match in the excluded range. With versions [3, 5] and a
        // range holding 5, mode 1 follows the switch while the exclude mode forces false.
        if (applyBaseSetEntity.getForecastSelectValue() == 0) {
            forecastSettingVO.setChartAiIsOpen(applyBaseSetEntity.getChartAiIsOpen() == 1);
        } else if (applyBaseSetEntity.getForecastSelectValue() == 1) {
            List<BrowserEntity> selectPathRange = applyBaseSetEntity.getForecastSelectPathRange();
            List<BrowserEntity> result = selectPathRange.stream().filter(item ->
                    wfAllVersionIds.indexOf(DataTransUtil.getLongValue(item.getId())) > -1).collect(Collectors.toList());
            if (result.size() > 0) {
                forecastSettingVO.setChartAiIsOpen(applyBaseSetEntity.getChartAiIsOpen() == 1);
            } else {
                forecastSettingVO.setChartAiIsOpen(false);
            }
        } else {
            List<BrowserEntity> excludePathRange = applyBaseSetEntity.getForecastExcludePathRange();
            List<BrowserEntity> result = excludePathRange.stream().filter(item ->
                    wfAllVersionIds.indexOf(DataTransUtil.getLongValue(item.getId())) > -1).collect(Collectors.toList());
            if (result.size() == 0) {
                forecastSettingVO.setChartAiIsOpen(applyBaseSetEntity.getChartAiIsOpen() == 1);
            } else {
                forecastSettingVO.setChartAiIsOpen(false);
            }
        }
        //用户是否在选定效应范围内
        forecastSettingVO.setChartAllIsOpen(wfpApplySetRest.hasChartAllIsOpenPersonRight(user.getUserId()));
        forecastSettingVO.setChartAiPC(applyBaseSetEntity.getChartAiPC() == 1);
        forecastSettingVO.setChartAiMobile(applyBaseSetEntity.getChartAiMobile() == 1);
        // This checks the raw global switch, not the range-filtered chartAiIsOpen. showFinishInfo
        // is set to true only for showFinishInfoType 1 and is left untouched when no type 0 or 2
        // row exists.
        if (applyBaseSetEntity.getChartAiIsOpen() == 1) {
            ForecastInfoEntity forecastInfoEntity = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey()).stream().filter(v ->
                    v.getForecastType() == 0 || v.getForecastType() == 2).findAny().orElse(null);
            if (forecastInfoEntity != null) {
                forecastSettingVO.setShowFinishInfo(forecastInfoEntity.getShowFinishInfoType() != null && forecastInfoEntity.getShowFinishInfoType() == 1);
            }
        }
        forecastSettingVO.setGroup(wfpChartInfoRest.hadGroupInfo(requestBaseInfoEntity, user.getUserId()));
        return forecastSettingVO;
    }

    /**
     * Never returns an empty list. A null or empty map, a missing or empty entry, or an RPC
     * failure all fall back to a list holding only workflowId, while a non-empty entry is returned
     * as the map's own list.
     */
    private List<Long> getWfAllVersionIds(long workflowId) {
        List<Long> allVersionWfIds = new ArrayList<>();
        try {
            Map<Long, List<Long>> wfAllVersionIdMap = wfpPathRest.getAllVersionWfIdMap(Collections.singletonList(workflowId), user.getUserId());
            if (wfAllVersionIdMap == null || wfAllVersionIdMap.size() == 0) {
                allVersionWfIds.add(workflowId);
            } else {
                List<Long> tempAllVersionWfIds = wfAllVersionIdMap.get(workflowId);
                if (tempAllVersionWfIds != null && tempAllVersionWfIds.size() > 0) {
                    allVersionWfIds = tempAllVersionWfIds;
                } else {
                    allVersionWfIds.add(workflowId);
                }
            }
        } catch (Exception e) {
            logger.error("init wf all version ids error workflowId:{}", workflowId, e);
            allVersionWfIds.add(workflowId);
        }
        return allVersionWfIds;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
