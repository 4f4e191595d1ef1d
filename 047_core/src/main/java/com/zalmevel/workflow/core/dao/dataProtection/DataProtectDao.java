/*
 * Declares MyBatis statements for request data-protection records. It inserts and updates
 * entities, reads rows as column-name maps by request id or comment ids, and updates rows keyed by
 * log id. Each argument reaches the SQL under its @Param name, not its Java name. For example,
 * needUpdateId is bound as logId.
 */
package com.zalmevel.workflow.core.dao.dataProtection;

import com.zalmevel.workflow.common.entity.dataProtection.RequestDataProtectEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DataProtectDao {

    int insert(RequestDataProtectEntity requestDataProtect);

    void updateDataProtectById(@Param("entity") RequestDataProtectEntity dataProtect);

    List<Map<String, Object>> findLastDataByRequestId(@Param("requestId")Long requestId, @Param("tenantKey")String tenantKey);

    List<Map<String, Object>> findDataByCommentId(@Param("requestId")Long requestId, @Param("commentIds")List<Long> commentIds, @Param("tenantKey")String tenantKey);

    /**
     * The return is a boxed Long, so MyBatis yields null when no row matches. Callers must check
     * for null before unboxing it into a long.
     */
    Long findNeedUpdateDataId(@Param("requestId")Long requestId, @Param("userId")Long userId, @Param("logId")Long logId, @Param("tenantKey")String tenantKey);

    void updateTamperedByLogId(@Param("logId") Long needUpdateId);

    Long findSealFileIdByCommentId(@Param("requestId")Long requestId, @Param("commentId")Long commentId, @Param("tenantKey")String tenantKey);

    void updateTamperedAndProtectIdByLogId(@Param("logId")Long logId, @Param("protectId")Long protectId);
}
