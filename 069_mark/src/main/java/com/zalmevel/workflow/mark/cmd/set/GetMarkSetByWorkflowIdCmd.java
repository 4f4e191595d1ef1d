/*
 * Loads the mark setting for one workflow and tenant, and stores a default record the first time
 * none exists. It gets a MarkSDKService from the factory and reads the show codes that service
 * reports. It then queries the DAO by workflow id and the user's tenant key. On a miss it builds
 * defaults, inserts them and writes a setting log with no previous value. In every case the
 * multi-mark flag is forced to 0 when the show codes lack IS_MULTIMARK.
 */
package com.zalmevel.workflow.mark.cmd.set;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 根据ID获取标记设置（如果是初始化：在表中新增默认记录）
 */
public class GetMarkSetByWorkflowIdCmd extends AbstractCommonCommand<MarkSetEntity> {

    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private long workflowId = -1;//流程ID

    @Autowired
    private MarkSetDao markSetDao;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Set again at the start of each execute call.
     */
    private MarkSDKService markSdkService = null;

    public GetMarkSetByWorkflowIdCmd() {
    }

    public GetMarkSetByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public MarkSetEntity execute(CommandContext commandContext) {
        // The service is resolved from the factory on every execute, so the show codes come from
        // whatever the factory returns at that moment.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();//获取MarkSDKService处理类

        //判断是否需要支持多种批注从而处理类似"是否支持多种批注"的特殊属性在列表中可见不可编辑
        List<Integer> markSetShowEnums = markSdkService.getShowMarkSetInfo();
        // The lookup is scoped by workflow id and by the tenant key of the user given to the
        // constructor.
        MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(workflowId, user.getTenantKey());
        if (markSetEntity == null) {//首次使用：执行初始化默认逻辑
            markSetEntity = new MarkSetEntity();
            markSetEntity.setId(IdGenerator.generate());
            markSetEntity.setWorkflowId(workflowId);
            // 默认0
            markSetEntity.setContentChange(0);
            // Starts at 1, then drops to 0 below if the show codes omit the multi-mark option. The
            // inserted record stores whichever value results.
            markSetEntity.setIsMultimark(1);
            //判断是否不展示[是否支持多种批注]
            if (!markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
                markSetEntity.setIsMultimark(0);
            }
            markSetEntity.setTenantKey(user.getTenantKey());
            markSetEntity.setCreator(user.getUserId());
            markSetEntity.setUse(0);
            markSetEntity.setCreateTime(LocalDateTime.now());
            markSetEntity.setUpdateTime(LocalDateTime.now());
            // The new record is logged with a null old value, since nothing existed before it.
            markSetDao.addMarkSet(markSetEntity);
            //记录标记设置日志
            markSdkService.writeMarkSetLog(null, markSetEntity);
        }

        //判断是否不展示[是否支持多种批注]
        if (!markSetShowEnums.contains(MarkSetShowEnum.IS_MULTIMARK.getCode())) {
            // This also covers records loaded from the DAO. A stored 1 is returned as 0 when the
            // option is hidden, but only on the returned object; nothing is written back.
            markSetEntity.setIsMultimark(0);//不展示时设为不支持多种批注
        }

        return markSetEntity;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
