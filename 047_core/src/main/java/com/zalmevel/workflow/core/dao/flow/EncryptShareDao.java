package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.core.entity.flow.encryptShare.EncryptShareEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface EncryptShareDao {

    int insertBatchEncryptShare(@Param("p0") List<EncryptShareEntity> p0);
    EncryptShareEntity findByRequestIdAndUserId(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

}
