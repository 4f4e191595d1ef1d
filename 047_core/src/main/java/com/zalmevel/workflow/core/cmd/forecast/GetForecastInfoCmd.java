/*
 * Assembles the forecast panel data for one request. execute picks a forecast-info row of type 0
 * or 2. For type 0 it fills a forecastInfo map with the forecast user, name, trimmed time, end
 * flag and node with its name, and sets showTip; otherwise showTip is false. setShowFinishInfo
 * then adds isShowFinishInfo and, when the row's showFinishInfoType asks for it, three finish
 * entries: the expected finish time, the total duration from request creation computed by
 * getTotalTime, and the unfinished node count.
 */
package com.zalmevel.workflow.core.cmd.forecast;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.forecast.FinishInfoVo;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastDetailDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForecastInfoCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(GetForecastInfoCmd.class);

    private long requestId;

    @Autowired
    ForecastInfoDao forecastInfoDao;

    @Autowired
    ForecastDetailDao forecastDetailDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest  wfpNodeRest;


    public GetForecastInfoCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 获取预测类型为0或2的forecastinfo记录
        ForecastInfoEntity forecastInfoEntity = null;
        List<ForecastInfoEntity> forecastInfoEntityList = forecastInfoDao.getForecastInfoEntity(requestId,user.getTenantKey());
        if(CollectionUtils.isNotEmpty(forecastInfoEntityList)){
            // Because this uses findAny, when both a type 0 and a type 2 row exist the stream
            // contract does not fix which one is picked. An empty list leaves the entity null.
            forecastInfoEntity = forecastInfoEntityList.stream().filter(v -> v.getForecastType()==0||v.getForecastType()==2).findAny().orElse(null);
        }
        Map<String, Object> resultMap = new HashMap<>();
        if (forecastInfoEntity !=null && forecastInfoEntity.getForecastType()==0) {
            String dateTime ;
            try{
                // Keeps the first 19 characters, the yyyy-MM-dd HH:mm:ss part, and drops any
                // fractional tail. A shorter string throws and is used as is, and a null value
                // also lands in the catch and stays null.
                dateTime = forecastInfoEntity.getForecastDateTime().substring(0,19);
            }catch (Exception e){
                dateTime = forecastInfoEntity.getForecastDateTime();
            }

            //处理当前节点
            Map<String, Object> forecastInfo = new HashMap<>();
            forecastInfo.put("forecastUser",forecastInfoEntity.getForecastUser()+ "");
            forecastInfo.put("forecastUserName",OrgUtil.getIn18User(forecastInfoEntity.getForecastUser()).getUserName());
            forecastInfo.put("forecastDateTime",dateTime);
            forecastInfo.put("isEnd",forecastInfoEntity.isEnd());
            if(forecastInfoEntity.getForecastNode() == null){
                // With no forecast node set, the first id of the comma-separated fromNodes is used
                // and written back to the entity; for example, "12,34" gives 12.
                String[] split = forecastInfoEntity.getFromNodes().split(",");
                forecastInfoEntity.setForecastNode(Long.valueOf(split[0]));
            }
            forecastInfo.put("forecastNode",forecastInfoEntity.getForecastNode());
            // The node name comes from the engine over RPC, with the user id widened to long.
            String nodeName = wfpNodeRest.getNodeBaseById(forecastInfoEntity.getForecastNode(), (long)user.getUserId()).getNodeName();
            forecastInfo.put("forecastNodeName",nodeName);

            resultMap.put("forecastInfo",forecastInfo);
            resultMap.put("showTip", true);
        } else {
            resultMap.put("showTip", false);
        }
        //处理预计完成后
        setShowFinishInfo(resultMap, forecastInfoEntity);
        return resultMap;
    }

    private void setShowFinishInfo(Map<String, Object> resultMap, ForecastInfoEntity forecastInfoEntity) {

        // The codes work as follows: a null entity or a null or 0 type gives 0, -1 is passed
        // through, and any other value builds the list and gives 1.
        if (forecastInfoEntity ==null || forecastInfoEntity.getShowFinishInfoType() == null || forecastInfoEntity.getShowFinishInfoType()==0) {
            resultMap.put("isShowFinishInfo", 0);
            return;
        }
        if(forecastInfoEntity.getShowFinishInfoType()==-1){
            resultMap.put("isShowFinishInfo", -1);
            return;
        }
        try {
            List<FinishInfoVo> finishInfoVoList = new ArrayList<>();

            FinishInfoVo finishTimeVo = new FinishInfoVo();
            finishTimeVo.setShowName(SystemEnv.getHtmlLabelName(177489L,"预计流程完成时间"));
            finishTimeVo.setValue(forecastInfoEntity.getFinishTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));

                // If the current node's predicted finish time has already passed, the tip warns
                // that the overall finish may come later.
                LocalDateTime currentNodeFinishTime =  forecastDetailDao.getCurrentNodeFinishTimeByRequestId(requestId, user.getTenantKey());
                if(currentNodeFinishTime!=null&&currentNodeFinishTime.isBefore(DateTimeUtil.getCurrentDate())) {
                    finishTimeVo.setHasTip(true);
                    finishTimeVo.setTipInfo(SystemEnv.getHtmlLabelName(177490L, "流程当前节点停留时间较长，晚于该节点平均处理时间，因此流程总体完成时间可能会晚于此预计时间，当前节点提交后该时间会重新计算预测。"));
                }
            finishInfoVoList.add(finishTimeVo);

            FinishInfoVo totalTimeVo = new FinishInfoVo();
            totalTimeVo.setShowName(SystemEnv.getHtmlLabelName(177491L,"预计流程总共耗时"));
            totalTimeVo.setValue(getTotalTime(forecastInfoEntity));
            finishInfoVoList.add(totalTimeVo);

            FinishInfoVo unfinishedNodeVo = new FinishInfoVo();
            unfinishedNodeVo.setShowName(SystemEnv.getHtmlLabelName(177492L,"未完成节点"));
            unfinishedNodeVo.setValue(String.valueOf(forecastInfoEntity.getUnfinishedNode()));
            finishInfoVoList.add(unfinishedNodeVo);

            resultMap.put("finishInfo", finishInfoVoList);
            resultMap.put("isShowFinishInfo", 1);
        } catch (Exception e) {
            resultMap.put("isShowFinishInfo", 0);
            log.error("获取预计完成时间报错", e);
        }

    }

    /**
     * Both times are printed to the minute and parsed back, so seconds are dropped before the
     * difference is split into days, hours and minutes, and zero parts are omitted. For a
     * difference of 88,200,000 ms, days = 1, hours = 1,800,000 / 3,600,000 = 0 and minutes = 30,
     * giving 1 plus the day label, then 30 plus the minute label. An all-zero result or a parse
     * failure returns "0".
     */
    private String getTotalTime(ForecastInfoEntity forecastInfoEntity) {
        LocalDateTime createDateTime = requestBaseDao.findByRequestId(requestId ,user.getTenantKey()).getCreateDateTime();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date finishDate = df.parse(forecastInfoEntity.getFinishTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            Date createDate = df.parse(createDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            // A finish time before the creation time gives negative parts, which are appended with
            // their minus sign.
            long diff = finishDate.getTime() - createDate.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            StringBuilder stringBuilder = new StringBuilder();
            if (days != 0) {
                stringBuilder.append(days + SystemEnv.getHtmlLabelName(61590L,"天"));
            }
            if (hours != 0) {
                stringBuilder.append(hours + SystemEnv.getHtmlLabelName(61591L,"小时"));
            }
            if (minutes != 0) {
                stringBuilder.append(minutes + SystemEnv.getHtmlLabelName(61592L,"分钟"));
            }
            String totalTime = stringBuilder.toString();
            return !StringUtils.isEmpty(totalTime) ? totalTime : "0";
        } catch (Exception e) {
            log.error("计算日期报错requestId:" + requestId, e);
            return "0";
        }
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
