/*
 * Saves a user's custom settings. It first fills in a missing pageUid from the bridge service,
 * then prepares the entries with the user's base info. In personal-set mode it writes an add log
 * and reads the old rows for the affected types before anything changes. It then deletes the rows
 * for the entries' codes and inserts the new ones in pages. Finally it passes the old and new
 * settings to an after-hook on the custom-set thread pool.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.customset.CustomSetLogParamDto;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;
import com.zalmevel.workflow.list.customset.util.PersonalSetLogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class SaveCustomSetCmd extends AbstractCommand<Boolean> {

    public SaveCustomSetCmd(List<CustomSetSaveParamEntity> setParams, WeaUser user) {
        this.setParams = setParams;
        this.user = user;
    }

    private List<CustomSetSaveParamEntity> setParams;
    @Autowired
    CustomSetDao customSetDao;
    @Autowired
    PersonalSetLogUtil personalSetLogUtil;
    @Autowired
    WfCommonBackHookUtil<Map<String,Object>> saveCustomSetAfterHandler;

    private static Logger logger = LoggerFactory.getLogger(SaveCustomSetCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {

        // With an empty or null list, the command returns false before any change is made.
        if (CollectionUtils.isEmpty(setParams)) {
            return false;
        }

        // Only the first entry's pageUid is checked. If it is empty, every entry, including ones
        // that already have a value, receives the pageUid derived from the bridge service.
        if (StringUtils.isEmpty(setParams.get(0).getPageUid())) {
            String pageUid = CustomSetTypeEnum.getPageUidByBridgeService(BridgeServiceUtil.getBridgeServiceEnum());
            setParams.forEach(child -> child.setPageUid(pageUid));
        }

        CustomSetUtil.setCustomSetBaseInfo(setParams, user);

        // The hook map holds the same list instance that is inserted below, so the hook sees the
        // entries as they are after setCustomSetBaseInfo has run.
        Map<String,Object> saveAfterMapObj = new HashMap<>();
        saveAfterMapObj.put("weaUser",this.user);
        saveAfterMapObj.put("newCustomSet",setParams);

        List<CustomSetTypeEnum> typeEnumBySetNames = null;
        // 如果是个人设置 则记录日志
        if (RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(setParams.get(0).getDimension())) {
            // Types are resolved from the entries' setNames. These types feed both the log entry
            // and the query for the old rows.
            typeEnumBySetNames = CustomSetTypeEnum.getTypeEnumBySetNames(setParams.stream().map(d -> d.getSetName()).collect(Collectors.toList()));
            // A logging failure is caught and logged together with the parameters, so it never
            // stops the save.
            try {
                CustomSetLogParamDto customSetLogParamDto = new CustomSetLogParamDto(CustomSetUtil.getLogEntity(setParams), user, PersonalSetLogTypeEnum.ADD,typeEnumBySetNames);
                // The pageUid comes from the first non-null entry. If every entry were null, get()
                // would throw, and the catch below would handle it.
                customSetLogParamDto.setPageUid(setParams.stream().filter(Objects::nonNull).findFirst().get().getPageUid());
                personalSetLogUtil.writeLog(customSetLogParamDto);
            } catch (Exception e) {
                logger.info("保存日志数据为：" + JSONObject.toJSONString(setParams));
                logger.error("保存设置日志记录异常：", e);
            }

            // 修改个人设置时 查询旧设置数据
            List<CustomSetSaveParamEntity> oldCustomSet = customSetDao.getCustomSetByCode(user, typeEnumBySetNames.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList()), setParams.get(0).getPageUid(), setParams.get(0).getDimension(), ModuleUtil.getModule());
            saveAfterMapObj.put("oldCustomSet",oldCustomSet);
        }

        // 清除历史 添加新的
        customSetDao.upDelUserCustomByCodes(setParams.stream().map(CustomSetSaveParamEntity::getSetCode).collect(Collectors.toList()), user, Collections.singletonList(user.getUserId()), setParams.get(0).getDimension(), setParams.get(0).getPageUid(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

        // 入库
        WorkflowPageUtil.wrapperInsertPageExecute(setParams, dataList -> customSetDao.addCustomSet(dataList), 150);

        // 如果是个人设置 执行后相关api
        if (RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(setParams.get(0).getDimension())) {
            // The hook runs asynchronously and its errors are only logged, so the command returns
            // true regardless of what the hook does.
            WflThreadPoolUtil.getCustomSetThreadPool().execute(() -> {
                try {
                    saveCustomSetAfterHandler.execute(WfCommonHookSceneEnum.SaveCustomSetCmdAfter,saveAfterMapObj);
                } catch (Exception e) {
                    logger.error(">>> SaveCustomSetCmdAfter Has Error",e);
                }
            });
        }
        return true;
    }

}
