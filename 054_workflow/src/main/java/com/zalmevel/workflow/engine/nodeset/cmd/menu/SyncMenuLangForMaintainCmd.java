/*
 * Copies the custom-language rows of one source menu onto a list of target menus, replacing the
 * rows those targets held. execute first reads the source rows for the user's tenant. It then
 * deletes the targets' existing rows in pages. Next it builds one copy of every source row per
 * target, each with a fresh id, creator, create time and tenant, and inserts the copies in
 * batches. Any exception is logged and turned into a false result instead of being thrown.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncMenuLangForMaintainCmd extends AbstractCommonCommand<Boolean>{
	
	private Logger logger = LoggerFactory.getLogger(SyncMenuLangForMaintainCmd.class);
	
	/* 临时目标节点id */
	private long tempTargetId;
	
	/* 需要同步的目标id列表 */
	private List<Long> targetMenuIds;
	
	/* 自定义菜单语言设置参数依赖注入 */
    @Autowired
    private NodeMenuLangDao menuLangDao;
    
    /**
     * tempTargetId names the source menu. targetMenuIds must not be null, since execute calls
     * size() on it. user is the inherited field that supplies the tenant key and the creator id.
     */
    public SyncMenuLangForMaintainCmd(long tempTargetId,List<Long> targetMenuIds,WeaUser user){
		this.tempTargetId = tempTargetId;
		this.targetMenuIds = targetMenuIds;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		try {
			// The source rows are loaded into memory before anything is deleted. So if
			// tempTargetId is also in targetMenuIds, its rows are still copied from their state
			// before the delete.
			List<WfpNodeMenuLanguageEntity> menuLanguageEntities = menuLangDao.getMenuLangSetByMenuId(tempTargetId,user.getTenantKey());
			// An empty target list skips both the delete and the insert, and the method still
			// returns true.
			if(targetMenuIds.size() > 0) {
				//先删除旧数据
				WorkflowPageUtil.wrapperPageExecute(targetMenuIds, pageIds -> menuLangDao.deleteMenuLangSetByMenuIds(pageIds,DateTimeUtil.getCurrentDate(),user.getTenantKey()));
				List<WfpNodeMenuLanguageEntity> allInsertMenuIds = new ArrayList<>();
				// This yields one entity per target per source row. For example, 3 target menus
				// and 4 source rows give 12 new entities.
				for (Long menuid : targetMenuIds) {
					menuLanguageEntities.forEach(entity ->{
						WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
						// copyProperties also copies the source's id and menu id, so the setters
						// below must overwrite both. Otherwise the copy would reuse the source's
						// primary key and menu.
						BeanUtils.copyProperties(entity, languageEntity);
						languageEntity.setMenuId(menuid);
						languageEntity.setId(IdGenerator.generate());
						languageEntity.setCreator(user.getUserId());
						languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
						languageEntity.setTenantKey(user.getTenantKey());
						allInsertMenuIds.add(languageEntity);
					});
				}
				// With no source rows nothing is inserted, so the targets are left with their old
				// rows deleted and no replacements.
				if(allInsertMenuIds.size() > 0) {
					//再批量新增该节点下所有菜单自定义语言
					WorkflowPageUtil.wrapperInsertPageExecute(allInsertMenuIds, tempList -> menuLangDao.batchAddMenuLangSet(tempList), 200);
				}
			}
		} catch (Exception e) {
			// The return of false happens after any deletes already done; this method does not
			// undo them.
			logger.info(e.getMessage(),e);
			return false;
		}
		return true;
	}

}
