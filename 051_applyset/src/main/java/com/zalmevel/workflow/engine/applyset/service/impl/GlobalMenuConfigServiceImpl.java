/*
 * Manages the global right-click menu settings: reading and saving menu entries, the menu
 * extension record, and custom and system operation types, plus resetting or syncing the menu. The
 * combined save, sync and reset methods chain commands so that a later one runs only after the
 * earlier one returns true. For example, the extension is written only after the menu entries are
 * saved, and a sync runs only after the whole save succeeds.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetCustomOperationTypeConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuConfigDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuCustomDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetMenuExtDataCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.GetSystemOperationTypeConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.ResetMenuConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.SaveCustomOperationTypeConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.SaveMenuConfigCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.SaveMenuExtCmd;
import com.zalmevel.workflow.engine.applyset.cmd.globalmenu.SyncMenuConfigCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigSyncEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuParamEntity;
import com.zalmevel.workflow.engine.applyset.service.GlobalMenuConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.RequestBody;

/**
 * @Description: 全局右键菜单配置服务实现类
 **/
public class GlobalMenuConfigServiceImpl extends WeaService implements GlobalMenuConfigService {

    @Override
    public Map<String, Object> getGlobalMenuConfig(Map<String, Object> params) {
        return commandExecutor.execute(new GetMenuConfigCmd(params, user));
    }

    @Override
    public boolean saveGlobalMenuConfig(List<GlobalMenuConfigEntity> entityList) {
        // Saves only the menu entries and leaves the extension record as it is.
        return commandExecutor.execute(new SaveMenuConfigCmd(entityList, user));
    }


    @Override
    public boolean saveGlobalMenuConfig(GlobalMenuParamEntity param) {
        // This overload also writes the extension record. The entries are taken from the param
        // itself.
        boolean result = commandExecutor.execute(new SaveMenuConfigCmd(param.getEntityList(), user));

        if (result) {
            // Marks this write as a normal save, the counterpart of the reset path, which sets the
            // flag to true.
            param.setIsReset(false);
            result = commandExecutor.execute(new SaveMenuExtCmd(param, user));
        }
        return result;
    }

    @Override
    public boolean saveAndSyncGlobalMenuConfig(GlobalMenuConfigSyncEntity entity) {
        GlobalMenuParamEntity menuExtParam = entity.getMenuExtParam();
        // A sync request without extension parameters still gets an empty param, so the save path
        // can run.
        if (Objects.isNull(menuExtParam)) {
            menuExtParam = new GlobalMenuParamEntity();
        }
        // The sync entity's own entry list replaces whatever list the param held.
        menuExtParam.setEntityList(entity.getEntityList());
        //保存异常不进行同步
        boolean success = saveGlobalMenuConfig(menuExtParam);
        // The && short-circuits, so SyncMenuConfigCmd runs only when the save returned true. A
        // failed save returns false without syncing.
        return success && commandExecutor.execute(new SyncMenuConfigCmd(entity, user));
    }

    @Override
    public boolean resetGlobalMenuConfig(Map<String, Object> params) {
        // After a successful reset, the extension is rewritten with the reset flag set and the
        // right menu enabled (value 1). A failed reset skips this and returns false.
        boolean result = commandExecutor.execute(new ResetMenuConfigCmd(params, user));
        if (result) {
            GlobalMenuParamEntity paramEntity = new GlobalMenuParamEntity();
            paramEntity.setIsReset(true);
            paramEntity.setEnableRightMenu(1);
            result = commandExecutor.execute(new SaveMenuExtCmd(paramEntity, user));
        }
        return result;
    }

    @Override
    public Map<String, GlobalMenuConfigEntity> getGlobalMenuConfigEntityMap(String from) {
        Map<String, Object> menuParams = new HashMap<>();
        // The caller's source string is sent under the key "from", the only parameter this lookup
        // receives.
        menuParams.put("from",from);
        // Runs the command through CommandExecutorUtil rather than the inherited commandExecutor.
        List<GlobalMenuConfigEntity> entityList = CommandExecutorUtil.execute(new GetMenuConfigDataCmd(menuParams,user));
        // The map is keyed by menu type, and when two entries share a type the first is kept. For
        // example, [A(type x), B(type x)] gives the map x → A.
        Map<String, GlobalMenuConfigEntity> entityMap = entityList.stream().collect(Collectors.toMap(WfpGlobalMenuConfigEntity::getMenuType, v -> v, (o, n) -> o));

        return entityMap;
    }

    @Override
    public Map<String, GlobalMenuConfigEntity> getGlobalMenuCustomDataMap() {
        return commandExecutor.execute(new GetMenuCustomDataCmd(user));
    }

    @Override
    public Map<String, Object> getOperationTypeConfig(Map<String, Object> params) {
        return commandExecutor.execute(new GetCustomOperationTypeConfigCmd(params, user));
    }

    @Override
    public Map<String, Object> saveCustomOperationType(@RequestBody Map<String, Object> params) {
        return commandExecutor.execute(new SaveCustomOperationTypeConfigCmd(params, user));
    }


    @Override
    public Map<String, Object> getSystemOperationTypeConfig() {
        return commandExecutor.execute(new GetSystemOperationTypeConfigCmd(user));
    }

    @Override
    public boolean saveGlobalMenuExt(GlobalMenuParamEntity param) {
        // Writes the extension record alone, with whatever reset flag the caller put in the param.
        return commandExecutor.execute(new SaveMenuExtCmd(param, user));
    }

    @Override
    public WfpGlobalMenuExtEntity getGlobalMenuExt() {
        return commandExecutor.execute(new GetMenuExtDataCmd(user));
    }

}
