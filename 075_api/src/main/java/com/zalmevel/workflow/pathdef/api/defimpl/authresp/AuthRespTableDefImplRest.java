/*
 * Implements the table-design interface AuthRespTableRest without doing any work: no argument is
 * read, no state is kept and nothing is saved. Methods with a primitive boolean return type return
 * false, so the generate, rename, copy and delete calls all report failure. Methods that return
 * objects, lists, maps or a boxed Boolean return null. Callers can tell from the false results
 * that nothing was done, but must null-check every other result before unboxing or iterating it.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.authresp;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.authresp.AuthRespTableRest;

import java.util.List;
import java.util.Map;

/**
 * 表格设计相关接口
 */
public class AuthRespTableDefImplRest implements AuthRespTableRest {

    @Override
    public boolean generateFlow(long sourceId, WAuthRespGenerateFlowDto wAuthRespGenerateFlowDto, WeaUser user) {
        // False tells the caller that no flow was generated from sourceId.
        return false;
    }

    @Override
    public List<WAuthRespOperator> getAllGroupInfo(List<Long> nodeIds, WeaUser user) {
        return null;
    }

    @Override
    public List<WAuthRespCondition> getConditionKeys(List<Long> conditionKeys, WeaUser user) {
        return null;
    }

    @Override
    public List<WAuthRespWorkflow> getWorkflowByIds(List<Long> seqIds, WeaUser user) {
        return null;
    }

    @Override
    public List<WAuthRespNode> getNodeList(List<Long> nodeIds, WeaUser user) {
        return null;
    }

    @Override
    public List<WAuthRespNode> getNodeListBySourceIds(List<Long> sourceIds, WeaUser user) {
        return null;
    }

    @Override
    public List<WAuthRespLinks> getLinkList(List<Long> sourceIds, WeaUser user) {
        return null;
    }

    /**
     * Boxed Boolean null: unboxing it in an if statement or into a boolean throws
     * NullPointerException.
     */
    @Override
    public Boolean workflowIsCreateByAuthResp(long workflowId, long userId) {
        return null;
    }

    /**
     * Returns null, not the DTO passed in, so a caller that reuses the returned save-as object
     * loses its input.
     */
    @Override
    public WAuthRespSaveAsDto saveAsVersion(WAuthRespSaveAsDto wAuthRespSaveAsDto, WeaUser user){
        return null;
    }

    @Override
    public Boolean generatePubSeqNode(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser user) {
        return null;
    }

    @Override
    public WAuthRespWorkflowRef getAuthRespSelectSegmentRef(WAuthRespWorkflowRef wAuthRespWorkflowRef, WeaUser user) {
        return null;
    }

    @Override
    public Map<String, Object> batchAuthRespDeleteSegment(Map<String, Object> params, WeaUser user) {
        return null;
    }

    @Override
    public boolean updateSegName(WAuthSeqNameDto wAuthSeqNameDto, WeaUser user) {
        return false;
    }

    @Override
    public boolean updateSegNames(List<WAuthSeqNameDto> wAuthSeqNameDtos, WeaUser user) {
        return false;
    }

    @Override
    public boolean copyRespConditionSet(WAuthRespCopyCoditionDto wAuthRespCopyCoditionDto, WeaUser user) {
        return false;
    }

    @Override
    public boolean delRespConditionSet(List<Long> conditionKeyList, WeaUser user) {
        return false;
    }

    /**
     * Null rather than an empty list, so needDelete and status have no effect, and a caller
     * looping over workflow IDs must guard against null.
     */
    @Override
    public List<Long> hasWorkflowAuth(WeaUser user, boolean needDelete, Integer status) {
        return null;
    }

    /**
     * 生成条件key
     */
    @Override
    public List<Map<String, Long>> generateConditionKeys(List<Map<String, Object>> cellConditionMaps, WeaUser user) {
        return null;
    }
}
