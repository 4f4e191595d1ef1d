package com.zalmevel.workflow.list.cmd.listoperate;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.DoReadParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.dao.ofs.OfsOperateDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName DoReadRequestCmd
 * @Description 设置已读
 */
public class DoReadRequestCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(DoReadRequestCmd.class);
    /**
     * When false, only the engine is called. When true, doReadAll writes the read state locally
     * before the same engine call.
     */
    private boolean isAsync;
   List<DoReadParamsEntity> readParamsEntities = null;

    @Autowired
    OfsOperateDao operateDao;

    /**
     * This client, with a 30-second timeout, handles the normal batch read. The second client
     * below is used only for the SDK read.
     */
    @RpcReference(group = "workflow_engine", timeout = 30000)
    WfCore4ListRest core4ListRest;

    @RpcReference(group = "workflow")
    WfCore4ListRest wfCore4ListRest;

    public DoReadRequestCmd(List<DoReadParamsEntity> readParamsEntities, WeaUser user, boolean isAsync) {
        this.readParamsEntities = readParamsEntities;
        this.user = user;
      this.isAsync = isAsync;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean flag = true;

        // A null or empty list returns false before any call is made. Apart from an engine
        // failure, this is the only way the method returns false.
        if(CollectionUtils.isEmpty(readParamsEntities)){
            return Boolean.FALSE;
        }

        List<RequestReadEntity> requestReadParamList = getRequestReadParamList(readParamsEntities);


        if(!CollectionUtils.isEmpty(requestReadParamList)){
            // Only the engine step is inside this try. A failure sets flag to false, but the OFS
            // and SDK steps below still run, and exceptions from those later steps are not caught
            // in this method.
            try{
                // 异步时先更新本地已读状态，再调用引擎
              if(isAsync){
                 LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                  List<Long> requestids = requestReadParamList.stream().map(RequestReadEntity::getRequestId).collect(Collectors.toList());
                  operateDao.doReadAll(requestids, user, currentDate);
                  core4ListRest.doBatchRead(requestReadParamList, user.getUserId());
              } else { // 同步
                core4ListRest.doBatchRead(requestReadParamList, user.getUserId());
              }
            }catch (Exception e){
                flag = false;
                logger.error("批量已读入参:{},Exception:{}",JSONObject.toJSONString(requestReadParamList),e);
            }
		}

        //处理ofs的数据
        List<Long> ofsReqIds = readParamsEntities.stream()
                .filter(child -> child.getDataSrc() != null && child.getDataSrc().intValue() == 3)
                .map(DoReadParamsEntity::getRequestId).collect(Collectors.toList());
        // Example: entries with sources null, 1 and 3 send the first two to the engine and only
        // the third to this OFS step.
        if(!CollectionUtils.isEmpty(ofsReqIds)){
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            operateDao.doRead4Todo(ofsReqIds, user, currentDate);
            operateDao.doRead4Done(ofsReqIds, user, currentDate);
        }

        // 处理三方流程
        if(ModuleUtil.getModule() == ModuleType.WORKFLOW.getType()){
            //处理三方流程的数据
            List<DoReadParamsEntity> orginSdkParams = readParamsEntities.stream()
                    .filter(child -> child.getModule() > 0 && child.getDataSrc() != null && child.getDataSrc().intValue() == 3)
                    .collect(Collectors.toList());
            //按照module分组
            List<Integer> sdkModules = orginSdkParams.stream().map(DoReadParamsEntity::getModule).distinct().collect(Collectors.toList());
            List<Integer> toViewRemarks = OperateRemarkEnum.getToViewRemarks();
            if(!CollectionUtils.isEmpty(sdkModules)){
                sdkModules.forEach(child -> {
                    // Made per module, so doDel4Todo only receives ids of the current module.
                    List<Long> needDelRequestIds = new ArrayList<>();
                    List<RequestReadEntity> sdkFlowReadParams = new ArrayList<>();
                    // The full source-3 list is filtered again for each module, so each entry is
                    // handled only under its own module.
                    List<DoReadParamsEntity> curSdkParams = orginSdkParams.stream()
                            .filter(subChild -> child.intValue() == subChild.getModule()).collect(Collectors.toList());
                    curSdkParams.forEach(subChild -> {
                        RequestReadEntity readEntity = new RequestReadEntity();
                        readEntity.setRequestId(DataTransUtil.getLongValue(subChild.getRequestCode()));
                        readEntity.setWorkflowId(DataTransUtil.getLongValue(subChild.getWorkflowCode()));
                        //如果是已阅，需要把这条数据从待办里删除
                        if(toViewRemarks.contains(subChild.getIsRemark())){
                            needDelRequestIds.add(subChild.getRequestId());
                        }
                        sdkFlowReadParams.add(readEntity);
                    });
                    if(!CollectionUtils.isEmpty(sdkFlowReadParams)){
                        //如果阅需要把ofs的数据删除掉
                        if(!CollectionUtils.isEmpty(needDelRequestIds)){
                            operateDao.doDel4Todo(needDelRequestIds,user, child,DateTimeUtil.getCurrentDate(),toViewRemarks);
                        }
                        // The final argument is true for every module.
                        wfCore4ListRest.doBatchRead4Sdk(sdkFlowReadParams, child, user.getUserId(), true);
                    }
                });
            }
        }

        return flag;
    }

    /**
     * Keeps entries whose data source is null or anything other than 3 and copies their node,
     * request and workflow ids. Source-3 entries are left for the OFS and SDK steps.
     */
    private List<RequestReadEntity> getRequestReadParamList(List<DoReadParamsEntity>  doReadParamsEntities) {
        List<RequestReadEntity> results = new ArrayList<>();
        for (DoReadParamsEntity doReadParamsEntity : doReadParamsEntities) {
            if(doReadParamsEntity.getDataSrc() == null || doReadParamsEntity.getDataSrc().intValue() !=3){
                RequestReadEntity requestReadEntity = new RequestReadEntity();
                requestReadEntity.setNodeId(doReadParamsEntity.getNodeId());
                requestReadEntity.setRequestId(doReadParamsEntity.getRequestId());
                requestReadEntity.setWorkflowId(doReadParamsEntity.getWorkflowId());
                results.add(requestReadEntity);
            }
        }
        return results;
    }

}
