/*
 * Declares the operations for workflow type records (WfpTypeInfoEntity): create, read, update,
 * delete, sort and list them, and build the form, table, tree and search-condition components that
 * show them. Methods that take an HttpServletRequest get their input from the request, while the
 * rest take explicit IDs, maps or DTOs.
 */
package com.zalmevel.workflow.pathdef.type.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.pathdef.type.WfpTypeSetFormDTO;
import com.zalmevel.workflow.common.dto.type.WfpTypeInfoRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface TypeSetService {


    /**
     * Overloaded: this form returns entities by a parent ID string, while the Map form returns a
     * WeaTable.
     */
    List<WfpTypeInfoEntity> getTypeInfoList(String parentId);

    WfpTypeInfoEntity addWfpTypeInfo(WfpTypeInfoEntity wfpTypeInfo);

    WfpTypeInfoEntity getWfpTypeInfo(long id);

    WfpTypeInfoEntity updateWfpTypeInfo(WfpTypeInfoEntity wfpTypeInfo);

    /**
     * Returns a result map rather than a boolean, unlike deleteBatchByIds, which reads its input
     * from a parameter map.
     */
    Map<String,Object> deleteWfpTypeInfo(String typeStr, int action, String deleteInfo, String desDeleteType);

    WeaTable getTypeInfoList(Map<String, Object> params);

    WeaTree getTypeInfoTree(HttpServletRequest request);

    String getTypeName(long id);

    WeaSearchCondition getSearchCondition();

    Map<String,Object> saveTypeInfoForm(WfpTypeSetFormDTO form);

    boolean deleteBatchByIds(Map<String, Object> params);

    WeaTable getTypeInfoListTree(HttpServletRequest request);

    Boolean updateBaseInfoType(long parseLong, List<String> base);

    /**
     * Returns a String, while getAllSubTypeIdList returns a List<Long> for the same long id
     * argument.
     */
    String getAllSubTypeIdString(long id);

    List<Long> getAllSubTypeIdList(long id);

    WeaTable getBatchDeleteList(HttpServletRequest request);

    Boolean sortTypeInfoList(Map<String, Object> params);

    Long isExitOther(Long id);

    List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> majorIds);

    Boolean haveTypeSetPermission(WeaUser user);

    Boolean haveApplySetPermission(WeaUser user);

    WeaForm getAddForm(int belongType);

    WeaForm getEditForm(int belongType, long typeId);

    /**
     * Returns one WfpTypeInfoRpcDto for a page, chosen by page index and size, the login user and
     * a condition map.
     */
    WfpTypeInfoRpcDto getTypeListByPage(WfpBelongType pathBelongType, int pageIndex, int pageSize, WeaUser loginUser, Map<String,Object>  conditionValue);

    WfpTypeInfoEntity getTypeInfoByCondition(WfpTypeCondition typeCondition);
}
