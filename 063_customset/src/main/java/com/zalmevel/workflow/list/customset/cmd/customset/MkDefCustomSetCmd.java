/*
 * Makes a chosen subset of list settings the default by rewriting them under a user whose id is 0
 * and whose tenant key is the caller's. In personal-set mode, execute first writes a make-default
 * log entry, resolves the chosen setting names to type codes and widens them with dependent codes.
 * It then deletes that user's rows for those codes and inserts the matching entries from
 * setParams. Afterwards it queues an after-hook on the custom-set thread pool. The delete must run
 * before the insert, and the hook runs only after both.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetMakeDefLogEntity;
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
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class MkDefCustomSetCmd extends AbstractCommand<Boolean> {

    /**
     * setParams must be non-empty, because the dimension is read from its first entry. A null or
     * empty pageUid is stored as "", and the delete below uses that value.
     */
    public MkDefCustomSetCmd(List<CustomSetSaveParamEntity> setParams, List<String> setNames, WeaUser user, String pageUid) {
        this.user = user;
        this.setParams = setParams;
        this.setNames = setNames;
        this.dimnesion = setParams.get(0).getDimension();
        this.pageUid = StringUtils.isEmpty(pageUid) ? "" : pageUid;
    }

    private List<CustomSetSaveParamEntity> setParams;
    private List<String> setNames;
    private String dimnesion;
    private String pageUid;

    @Autowired
    CustomSetDao customSetDao;
    @Autowired
    PersonalSetLogUtil personalSetLogUtil;
    @Autowired
    WfCommonBackHookUtil<List<CustomSetSaveParamEntity>> wfCommonBackHookUtil;
    @Autowired
    WfCommonBackHookUtil<Map<String,Object>> mkDefCustomSetAfterHandler;

    private static Logger logger = LoggerFactory.getLogger(MkDefCustomSetCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 如果是个人设置 则记录日志
        if (RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(dimnesion)) {
            // A failure while building or writing the log is caught and logged together with the
            // parameters, so logging never stops the default from being applied.
            try {
                CustomSetLogParamDto customSetLogParamDto = new CustomSetLogParamDto(new PersonalSetMakeDefLogEntity(CustomSetUtil.getMkDefLogEntity(setParams, setNames)), user, PersonalSetLogTypeEnum.MAKE_DEFAULT);
                customSetLogParamDto.setPageUid(pageUid);
                personalSetLogUtil.writeLog(customSetLogParamDto);
            } catch (Exception e) {
                logger.info("设为默认设置数据{}", JSONObject.toJSONString(setParams));
                logger.error("设为默认设置日志记录异常：", e);
            }
        }

        // The new rows are written under this user rather than the caller. It takes only the
        // caller's tenant key, with id 0.
        WeaUser defUser = new WeaUser();
        defUser.setUserId(0L);
        defUser.setTenantKey(user.getTenantKey());

        // 将设置名 转换为 设置项
        List<CustomSetTypeEnum> setEnums = CustomSetTypeEnum.getTypeEnumBySetNames(setNames);

        // If none of the names resolve to a type, this returns false before anything is deleted.
        if (CollectionUtils.isEmpty(setEnums)) {
            return false;
        }

        // code
        List<Integer> setCodes = setEnums.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList());

        // Dependent codes are added here, so they are deleted and re-inserted together with their
        // parent. For example, choosing only SHOWCOMMONTAB gives the codes [SHOWCOMMONTAB,
        // COMMONTABONLYSHOW].
        if (setCodes.contains(CustomSetTypeEnum.SHOWCOMMONTAB.getCode())) {
            // 如果勾选了显示常用tab页 则同时也将仅当正常显示常用tab页勾选
            setCodes.add(CustomSetTypeEnum.COMMONTABONLYSHOW.getCode());
        }

        if (setCodes.contains(CustomSetTypeEnum.ENABLECONTINOUSHANDLE.getCode())) {
            // 如果勾选了显示连续处理 则同时也将可以撤回/退回上一各节点勾选
            setCodes.add(CustomSetTypeEnum.CANSELLASTANDNEXT.getCode());
        }

        // This is called with defUser, the same user the delete and insert below act on.
        CustomSetUtil.setCustomSetBaseInfo(setParams, defUser);

        // 清除历史 添加新的
        customSetDao.upDelUserCustomByCodes(setCodes, defUser, Collections.singletonList(defUser.getUserId()), dimnesion, pageUid, ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

        // 入库
        // 获取前端参数内，当前勾选的
        List<CustomSetSaveParamEntity> needSets = setParams.stream().
                filter(child -> setCodes.contains(child.getSetCode())).
                collect(Collectors.toList());
        // Only entries whose setCode is in the widened code list are kept. When none match, this
        // returns false even though the delete above has already run.
        if (CollectionUtils.isEmpty(needSets)) {
            return false;
        }

        // The filtered rows are written through the paging helper, with customSetDao.addCustomSet
        // as the callback and 150 as the page argument.
        WorkflowPageUtil.wrapperInsertPageExecute(needSets, dataList -> customSetDao.addCustomSet(dataList), 150);

        // 如果是个人设置 执行后相关api
        if (RequestListDimensionEnum.PERSONSET == RequestListDimensionEnum.getDimensionByStr(setParams.get(0).getDimension())) {
            // The hook runs asynchronously, so execute returns true without waiting for it. Its
            // errors are logged and never reach the caller. The map keys "weaUser" and
            // "mkDefCustomSets" are what the hook receives.
            WflThreadPoolUtil.getCustomSetThreadPool().execute(() -> {
                try {
                    Map<String, Object> mkDefAfterParams = new HashMap<>();
                    mkDefAfterParams.put("weaUser",user);
                    mkDefAfterParams.put("mkDefCustomSets",needSets);
                    mkDefCustomSetAfterHandler.execute(WfCommonHookSceneEnum.MkDefCustomSetCmdAfter,mkDefAfterParams);
                } catch (Exception e) {
                    logger.error(">>> MkDefCustomSetCmdAfter Has Error",e);
                }
            });
        }
        return true;
    }

}
