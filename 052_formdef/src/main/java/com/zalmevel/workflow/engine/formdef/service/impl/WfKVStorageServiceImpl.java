/*
 * Stores and reads string key/value maps for a long target id under a WfKVStorageSceneEnum, and
 * copies or syncs them between target ids. Each method wraps its arguments, plus the user
 * inherited from WeaService, into one command and returns that command's result from the inherited
 * commandExecutor. The class itself holds no state.
 */
package com.zalmevel.workflow.engine.formdef.service.impl;

import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageResult;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage.BactchCopyKVCmd;
import com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage.GetKeyValueMapCmd;
import com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage.SaveKeyValueMapCmd;
import com.zalmevel.workflow.engine.formdef.cmd.external.kvstorage.SyncKeyValueCmd;
import com.zalmevel.workflow.engine.formdef.service.WfKVStorageService;

import java.util.List;
import java.util.Map;

public class WfKVStorageServiceImpl extends WeaService implements WfKVStorageService {
    @Override
    public boolean saveKeyValueMap(Map<String, String> keyValue, long targetId, WfKVStorageSceneEnum sceneEnum) {

        return commandExecutor.execute(new SaveKeyValueMapCmd(keyValue, targetId, sceneEnum, user));

    }

    @Override
    public WfKVStorageResult getKeyValueMap(long targetId, WfKVStorageSceneEnum sceneEnum) {
        return commandExecutor.execute(new GetKeyValueMapCmd(targetId, sceneEnum, user));
    }

    /**
     * Takes a map from source target id to destination target id, and unlike the other three
     * methods passes no scene.
     */
    @Override
    public boolean bactchCopyKV(Map<Long, Long> targetIdMapping) {
        return commandExecutor.execute(new BactchCopyKVCmd(targetIdMapping, user));
    }

    @Override
    public boolean syncKeyValue(long sourceTargetId, List<Long> syncTargetIds, WfKVStorageSceneEnum sceneEnum) {
        // One source target id and a list of destination ids go to the command together with the
        // scene.
        return commandExecutor.execute(new SyncKeyValueCmd(sourceTargetId, syncTargetIds, sceneEnum, user));
    }

}
