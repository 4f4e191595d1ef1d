/*
 * Writes one row through DataProtectDao linking a request and one of its log entries to the
 * protection template id carried in a protection result. The operator, tenant and creator all come
 * from the user passed to the constructor, and a new id is generated for each run, so running it
 * twice for the same log inserts two rows.
 */
package com.zalmevel.workflow.core.cmd.dataProtection;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.dataProtection.RequestDataProtectEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDataProtectionRemarkLogCmd extends AbstractCommand<Boolean> {

    private long requestId;//请求id
    private long requestLogId;//请求日志id
    /**
     * Only getDataProtectId() is read from this result.
     */
    private WfcRequestDataProtectionResultEntity dataProtectionResult;
    @Autowired
    DataProtectDao dataProtectDao;


    public DoDataProtectionRemarkLogCmd(long requestId,long requestLogId,WfcRequestDataProtectionResultEntity dataProtectionResult,WeaUser user) {
        this.requestId = requestId;
        this.requestLogId = requestLogId;
        this.dataProtectionResult = dataProtectionResult;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestDataProtectEntity requestDataProtectEntity=new RequestDataProtectEntity();
        requestDataProtectEntity.setId(IdGenerator.generate());//id
        requestDataProtectEntity.setProtectId(dataProtectionResult.getDataProtectId());//防篡改模板id
        requestDataProtectEntity.setRequestId(requestId);//请求id
        requestDataProtectEntity.setLogId(requestLogId);//日志id
        requestDataProtectEntity.setUserId(user.getUserId());//操作人
        requestDataProtectEntity.setTenantKey(user.getTenantKey());
        // Create and update times come from two separate now() calls, so they can differ by a few
        // nanoseconds.
        requestDataProtectEntity.setCreateTime(LocalDateTime.now());
        requestDataProtectEntity.setUpdateTime(LocalDateTime.now());
        requestDataProtectEntity.setCreator(user.getUserId());
        // Any exception from the insert propagates; true is returned only after the insert call
        // completes.
        dataProtectDao.insert(requestDataProtectEntity);
        return true;
    }
}
