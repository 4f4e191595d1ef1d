/*
 * Copies custom menu extension rows (action button extensions) from the old workflow's menus to
 * the new menus built by a save-as-new-version. handler takes the old-to-new menu id map from the
 * request. It loads the extension rows for the old ids in batches made by fixedGrouping and
 * inserts one new row per old row, pointing at the new menu. Document-compare menus also get their
 * compare setting copied, and operation types locked by the tenant are reset to -1 on the copies.
 * Every exception is caught and logged, so the hook always reports success.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程另存为新版动作按钮扩展
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW)
public class WfCnvCustomMenuExtendHook implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvCustomMenuExtendHook.class);
    
    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;
    @Autowired
    DocCompareUtil docCompareUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;

    public WfCnvCustomMenuExtendHook() {
        super();
    }

    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
		// Because the catch below swallows every exception, a failure only appears in the log.
		// Rows added before the failure are not removed by this method.
		try {
            WeaUser user = requestParams.getUser();
            Map<Long, Long> menuIdMap = requestParams.getMenuIdMap();
            List<Long> oldMenuIds = null;
            if (null != menuIdMap) {
                // The map's keys are the old menu ids; a null map leaves the list null, and
                // nothing is queried or copied.
                oldMenuIds = menuIdMap.keySet().stream().collect(Collectors.toList());
            }

            List<WfpCustomMenuExtendEntity> list = new ArrayList<WfpCustomMenuExtendEntity>();
            if (null != oldMenuIds && oldMenuIds.size() > 0) {
            	// Ids are queried in batches of at most 900; for example, 2000 ids give queries of
            	// 900, 900 and 200.
            	List<List<Long>> idsList = fixedGrouping(oldMenuIds, 900);
            	for(List<Long> ids : idsList) {
            		List<WfpCustomMenuExtendEntity> dbList = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(ids, user.getTenantKey());
            		if (null != dbList) {
                      list.addAll(dbList);
                    }
            	}
            }
            
            //租户管理动作锁定类型
            List<Integer> lockedOperationTypeList = operationTypeUtil.getCustomOperationType(user).stream()
                    .filter(entity -> entity.getIsLock() == 1)
                    .map(WfpOperationTypeEntity::getTypeCode)
                    .collect(Collectors.toList());

            if(null != list && list.size()>0) {
            	WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
                Map<Long,Long> fieldIdMapping = null == wfCnvFormEntity ? new HashMap<Long, Long>() : wfCnvFormEntity.getFieldIdMapping();
                // One timestamp is taken before the loop, so every copy made in this call gets the
                // same create time.
                LocalDateTime currentData = com.zalmevel.workflow.common.util.DateTimeUtil.getCurrentDate();
                for(WfpCustomMenuExtendEntity oldEntity : list) {
                	long oldMenuId = oldEntity.getMenuId();
                	// The old menu id comes from a row fetched by this map's keys, so the lookup
                	// is expected to find a new id.
                	long newMenuId = menuIdMap.get(oldMenuId);
                	long businessKey = oldEntity.getBusinessKey();
                	WfpMenuType menutype = null;
                	// The old node menu is read only when the old row has a positive business key.
                	// Otherwise the menu type stays null and no compare setting is copied.
                	if (businessKey > 0) {
                		WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(oldMenuId, user.getTenantKey());
            			menutype = nodeMenuEntity.getMenutype();
            		}
                	// Any menu that is not a document compare gets business key 0 on its copy,
                	// even when the old row had a positive key.
                	long newBusinessKey = 0;
            		if (null != menutype && menutype == WfpMenuType.DOC_COMPARE) {
            			newBusinessKey = docCompareUtil.copyDocCompareSetting(businessKey, ModuleUtil.getModuleType().getEntityType().name(), user, fieldIdMapping);
            		}
                	WfpCustomMenuExtendEntity entity = new WfpCustomMenuExtendEntity();
                	// All properties are copied first, and the following setters then override the
                	// identity, owner, time, delete flag and business key.
                	BeanUtils.copyProperties(oldEntity, entity);
                	entity.setId(IdGenerator.generate());
                	entity.setMenuId(newMenuId);
                	entity.setTenantKey(user.getTenantKey());
                	entity.setCreateTime(currentData);
                	entity.setCreator(user.getUserId());
                	entity.setDeleteType(0);
                	entity.setBusinessKey(newBusinessKey);
                    // The operation type is converted with getIntValue before the lookup; a type
                    // in the tenant's locked list is replaced by -1 on the copy.
                    if (lockedOperationTypeList.contains(DataTransUtil.getIntValue(entity.getOperationType()))) {
                        entity.setOperationType(-1);
                    }
                	customMenuExtendDao.addCustomMenuExtend(entity);
                }
            }
        } catch (Exception e) {
        	logger.error(e.getMessage(), e.fillInStackTrace());
		}
        return true;
    }
    
    /**
     * 根据数量等量分组返回这一组数据
     */
    private <T> List<List<T>> fixedGrouping(List<T> source, int n) {
        // Splits source into consecutive chunks of n, with the remainder in a last, shorter chunk.
        // For 1850 ids and n = 900: size = 2 and remainder = 50, which gives [0,900), [900,1800)
        // and [1800,1850). The chunks are subList views of source.
        List<List<T>> result = new ArrayList<>();
        // A null or empty source, or n of zero or below, yields an empty list, so the loop above
        // runs no query.
        if(null == source || source.size() == 0 || n <= 0) {
        	return result;
        }
        int remainder = source.size() % n;
        int size = source.size() / n;
        for (int i = 0; i < size; i++) {
            List<T> subset = null;
            subset = source.subList(i * n, (i + 1) * n);
            result.add(subset);
        }
        if (remainder > 0) {
            List<T> subset = null;
            subset = source.subList(size * n, size * n + remainder);
            result.add(subset);
        }
        return result;
    }

    /**
     * The body is empty, so copied extension rows are not removed on rollback.
     */
    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }

}
