package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import java.util.List;
import java.util.Map;

public interface CreateSubRequestService {
    Map<String, Object> createSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, String creator, String splitValue, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas, WeaUser user, long mainRequestId,boolean isET, SubRequestTaskEntity requestRecordEntity, Map<String,String> customValues);
}
