/*
 * Manages workflow variables: reading one or many, building the edit form, listing and searching,
 * saving and deleting, listing where a variable is referenced and selecting variables by their
 * owning scene. Every method except getVariableReferInfo goes through the inherited
 * commandExecutor. Reference lookups go straight to the injected VariableReferUtil. Most methods
 * take the user explicitly rather than using the inherited one.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.variable.BatchGetVariableCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.CheckAuthRespAuthCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.DeleteVariableCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetEditVariableFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetVariableInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetVariableInfoForBrowserCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetVariableListCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetVariableSearchConditionCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.GetVariablesByTypeCmd;
import com.zalmevel.workflow.engine.applyset.cmd.variable.SaveVariableCmd;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableListDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;
import com.zalmevel.workflow.engine.applyset.service.VariableService;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableReferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程变量服务端实现类
 */
public class VariableServiceImpl extends WeaService implements VariableService {

    /**
     * Field-injected by Spring and used only by getVariableReferInfo; it stays null if the object
     * is built outside Spring.
     */
    @Autowired
    private VariableReferUtil variableReferUtil;

    @Override
    public VariableEntity getVariableInfo(long varId, WeaUser user) {
        return commandExecutor.execute(new GetVariableInfoCmd(varId,user));
    }

    @Override
    public List<VariableEntity> batchGetVariableByVarIds(List<Long> varIds, WeaUser user) {
        return commandExecutor.execute(new BatchGetVariableCmd(varIds,user));
    }

    @Override
    public WeaForm getEditVariableForm(long varId,boolean isAdd,WeaUser user) {
        // The variable is loaded by varId before the form command runs, even when isAdd is true,
        // so the add path also makes that lookup.
        return commandExecutor.execute(new GetEditVariableFormCmd(isAdd, getVariableInfo(varId, user), user));
    }

    @Override
    public VariableListDTO getVariableList(VariableParamDTO variableSearchParam,WeaUser user) {
        // Passes true here, where getAllVariableInfo(scene, id, user) passes false to the same
        // command.
        return commandExecutor.execute(new GetVariableListCmd(variableSearchParam,true,user));
    }

    @Override
    public Map<String, Object> saveVariable(VariableEntity variableEntity, WeaUser user) {
        return (Map)commandExecutor.execute(new SaveVariableCmd(variableEntity,user));
    }

    @Override
    public Map<String, Object> deleteVariable(String varIds, WeaUser user) {
        // varIds arrives as one string and is passed on as-is; parsing it is left to the command.
        return (Map)commandExecutor.execute(new DeleteVariableCmd(varIds,user));
    }

    @Override
    public VariableReferListDTO getVariableReferInfo(long varId, WeaUser user) {
        VariableReferListDTO listDTO = new VariableReferListDTO();
        // Wraps every reference found for varId in a new DTO; nothing else is set on it.
        listDTO.setReferInfoList(variableReferUtil.getVariableAllReferInfo(varId,user));
        return listDTO;
    }

    @Override
    public WeaSearchCondition getVariableSearchCondition() {
        return commandExecutor.execute(new GetVariableSearchConditionCmd());
    }


    @Override
    public VariableBrowserDTO getAllVariableInfo(VariableBrowserParamDTO param, WeaUser user) {
        return commandExecutor.execute(new GetVariableInfoForBrowserCmd(param,user));
    }

    @Override
    public List<VariableDTO> getAllVariableInfo(WfpVariableReferScene belongScene, long belongSceneId, WeaUser user) {
        // A null scene returns a new empty list without running any command.
        if (belongScene == null){
            return new ArrayList<>();
        }
        VariableParamDTO variableSearchParam = new VariableParamDTO();
        // Empty search and quick-search maps add no extra filters here, leaving only the scene
        // code and scene id set below.
        variableSearchParam.setSearchDatas(new HashMap<>());
        variableSearchParam.setQuickSearchDatas(new HashMap<>());
        variableSearchParam.setBelongScene(belongScene.getSceneCode());
        variableSearchParam.setBelongSceneId(belongSceneId);
        // Only the list is returned; the rest of the VariableListDTO is dropped.
        VariableListDTO variableListDTO = commandExecutor.execute(new GetVariableListCmd(variableSearchParam, false, user));
        return variableListDTO.getVariableList();
    }

    @Override
    public List<VariableEntity> getAllVariableInfoByType(WfpVariableReferScene belongScene, long belongSceneId, String variableType, WeaUser user) {
        // A null scene or a null type returns an empty list, but an empty type string still
        // reaches the command.
        if(null == belongScene || null == variableType){
            return new ArrayList<>();
        }
        return commandExecutor.execute(new GetVariablesByTypeCmd(belongScene,belongSceneId,variableType,user));
    }

    @Override
    public boolean checkAuthRespAuth(WeaUser user) {
        return commandExecutor.execute(new CheckAuthRespAuthCmd(user));
    }
}
