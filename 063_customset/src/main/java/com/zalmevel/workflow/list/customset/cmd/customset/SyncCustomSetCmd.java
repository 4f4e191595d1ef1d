/*
 * Copies a chosen subset of one user's custom list settings onto other users. execute expands the
 * requested setting names into type codes, adding paired codes. It deletes those codes for the
 * target users in batches, then inserts freshly built rows in batches. For the PERSONSET dimension
 * it also writes a sync log before the change and, afterwards, runs the SyncCustomSetCmdAfter hook
 * on a separate thread pool.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.customset.CustomSetLogParamDto;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SyncObjectEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;
import com.zalmevel.workflow.list.customset.util.PersonalSetLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class SyncCustomSetCmd extends AbstractCommand<Boolean> {

    private List<CustomSetSaveParamEntity> customSetParams;
    private List<SyncObjectEntity> syncBrowserSet;
    /**
     * Setting names to sync. execute maps them to CustomSetTypeEnum codes, and the after-hook
     * receives them unchanged.
     */
    List<String> syncSet;
    String dimension;

    String pageUid;

    @Autowired
    CustomSetDao customSetDao;

    @Autowired
    PersonalSetLogUtil logUtil;

    @Autowired
    WfCommonBackHookUtil<Map<String, Object>> syncCustomSetAfterHandler;

    /**
     * customSetParams must hold at least one entry, because the dimension is read from its first
     * element. A null or empty pageUid becomes an empty string, so the log and DAO calls never get
     * null.
     */
    public SyncCustomSetCmd(List<CustomSetSaveParamEntity> customSetParams, List<SyncObjectEntity> syncBrowserSet
            , List<String> syncSet, String pageUid, WeaUser user){
        this.customSetParams = customSetParams;
        this.syncBrowserSet = syncBrowserSet;
        this.syncSet = syncSet;
        this.user = user;
        this.params = params;
        this.dimension = customSetParams.get(0).getDimension();
        this.pageUid = StringUtils.isEmpty(pageUid) ? "" : pageUid;
    }

    private static Logger logger = LoggerFactory.getLogger(SyncCustomSetCmd.class);


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Runs first, so the log entity and the rows built by getSyncObjList both see the params
        // as this call leaves them.
        CustomSetUtil.setCustomSetBaseInfo(customSetParams,user);
        //记录同步设置日志
        if(RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(dimension)){
            try{
                CustomSetLogParamDto customSetLogParamDto = new CustomSetLogParamDto(CustomSetUtil.getSyncLogEntity(customSetParams,syncBrowserSet,syncSet),user, PersonalSetLogTypeEnum.SYNC);
                customSetLogParamDto.setPageUid(pageUid);
                logUtil.writeLog(customSetLogParamDto);
            }catch (Exception e){
                logger.info("同步设置，当前数据为,customSetParams:{}, syncBrowserSet:{}", JSONObject.toJSONString(customSetParams),JSONObject.toJSONString(syncBrowserSet));
                logger.error("同步设置，日志记录异常：",e);
            }
        }


        // If no names map to a setting type, false is returned before any data changes.
        List<CustomSetTypeEnum> syncSetEnum = CustomSetTypeEnum.getTypeEnumBySetNames(syncSet);
        if(CollectionUtils.isEmpty(syncSetEnum)){return false;}
        List<Integer> syncSetCodes = syncSetEnum.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList());
        // Some settings are stored under two codes. For example, a request for SHOWCOMMONTAB alone
        // gives codes [SHOWCOMMONTAB, COMMONTABONLYSHOW], and ENABLECONTINOUSHANDLE pulls in
        // CANSELLASTANDNEXT. Both codes are therefore deleted and rebuilt together.
        if(syncSetCodes.contains(CustomSetTypeEnum.SHOWCOMMONTAB.getCode()))syncSetCodes.add(CustomSetTypeEnum.COMMONTABONLYSHOW.getCode());
        if(syncSetCodes.contains(CustomSetTypeEnum.ENABLECONTINOUSHANDLE.getCode()))syncSetCodes.add(CustomSetTypeEnum.CANSELLASTANDNEXT.getCode());

        List<Long> needUserIds = CustomSetUtil.getNeedUserIds(syncBrowserSet,user);
        // With no target users, false is returned and nothing is deleted.
        if(CollectionUtils.isEmpty(needUserIds)){return false;}
        // Existing rows for exactly the expanded codes are marked deleted, one DAO call per 300-id
        // chunk, scoped to this dimension, page and module. Other setting types are left as they
        // were.
        DataListSplit<Long> needUserIdSplit = new DataListSplit<>(needUserIds,300);
        //删除自定义参数
        needUserIdSplit.forEach(
                child -> customSetDao.upDelUserCustomByCodes(syncSetCodes,user,child,dimension,pageUid,ModuleUtil.getModule(),DateTimeUtil.getCurrentDate())
        );


        //准备设置表字段数据
        List<CustomSetSaveParamEntity> syncObjList = CustomSetUtil.getSyncObjList(customSetParams, syncSetCodes,needUserIds,user);
        // An empty result returns false after the deletes above have already run.
        if(CollectionUtils.isEmpty(syncObjList)){return false;}
        // Insert batches are built with size 170.
        DataListSplit<CustomSetSaveParamEntity> syncObjListSplit = new DataListSplit<>(syncObjList,170);
        //过多的话，进行拆分处理。
        for ( List<CustomSetSaveParamEntity> customSetSaveParamEntities : syncObjListSplit){
            customSetDao.addCustomSet(customSetSaveParamEntities);
        }

        // The after-hook is only scheduled for personal-set syncs and runs asynchronously. Its
        // failures are logged there and never reach the caller.
        if(RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(dimension)){
            WflThreadPoolUtil.getCustomSetThreadPool().execute(() ->{
                //在同步个性化设置，保存数据后，执行相关后置钩子
                //参数为同步的类型集合 -- syncSet 同步人员的id集合 -- needUserIds 操作人员 -- user 设置 -- customSetParams
                Map<String, Object> syncAfterParams = new HashMap<>();
                // The hook reads the operator, the target ids, the raw setting names and the full
                // params under these four keys.
                syncAfterParams.put("weaUser",user);
                syncAfterParams.put("syncUserIds",needUserIds);
                syncAfterParams.put("syncSet",syncSet);
                syncAfterParams.put("customSetParams",customSetParams);
                try{
                    syncCustomSetAfterHandler.execute(WfCommonHookSceneEnum.SyncCustomSetCmdAfter,syncAfterParams);
                }catch (Exception e){
                    logger.error(">>> SyncCustomSetCmdAfter Has Error",e);
                }
            });

        }
        // Returns without waiting for the hook task, so true means the deletes and inserts were
        // issued, not that the hook finished.
        return true;
    }
}
