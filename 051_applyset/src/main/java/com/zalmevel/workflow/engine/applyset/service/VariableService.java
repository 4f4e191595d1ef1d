/*
 * Defines the custom variable configuration operations: single and batch reads by id, editing
 * through a form, and a save returning a result map. It also covers deletion by an id string,
 * reference lookups, and listings of all variables filtered by browser parameters, reference scene
 * or workflow node. Every method except the search condition and the form-less reads takes the
 * current user.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.VariableBrowserParamDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableListDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;

import java.util.List;
import java.util.Map;

/**
 * @note 功能描述：自定义变量配置，业务接口
 */
public interface VariableService {


    VariableEntity getVariableInfo(long variableId, WeaUser currentUser);

    List<VariableEntity> batchGetVariableByVarIds(List<Long> variableIds, WeaUser currentUser);

    /**
     * Returns the edit form for one variable. The copy flag is passed alongside the id and changes
     * which form is built.
     */
    WeaForm getEditVariableForm(long variableId, boolean copy, WeaUser currentUser);

    VariableListDTO getVariableList(VariableParamDTO variableParam, WeaUser currentUser);

    Map<String,Object> saveVariable(VariableEntity saveVariable, WeaUser currentUser);

    /**
     * variableIds is a single string, not a list, unlike the list that batchGetVariableByVarIds
     * takes.
     */
    Map<String,Object> deleteVariable(String variableIds, WeaUser currentUser);

    /**
     * Shares its name with VariableReferService.getVariableReferInfo but returns a
     * VariableReferListDTO instead of a list of entities.
     */
    VariableReferListDTO getVariableReferInfo(long variableId, WeaUser currentUser);

    WeaSearchCondition getVariableSearchCondition();

    /**
     * This overload takes a browser parameter DTO and returns one VariableBrowserDTO. The next
     * overload filters by reference scene and a long value.
     */
    VariableBrowserDTO getAllVariableInfo(VariableBrowserParamDTO browserParam, WeaUser currentUser);

    List<VariableDTO> getAllVariableInfo(WfpVariableReferScene scene, long values, WeaUser currentUser);

    /**
     * nodeId is a string while workflowId is a long. Returns entities rather than the DTOs of the
     * scene overload above.
     */
    List<VariableEntity> getAllVariableInfoByType(WfpVariableReferScene variableReferScene, long workflowId,
                                                  String nodeId, WeaUser currentUser);

    /**
     * Whether the user has the operator one-to-many authorization (auth-resp) right.
     */
    boolean checkAuthRespAuth(WeaUser currentUser);
}
