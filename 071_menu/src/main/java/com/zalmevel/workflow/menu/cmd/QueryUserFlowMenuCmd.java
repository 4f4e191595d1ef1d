/*
 * Loads the current user's left-hand flow-center menu. execute checks the user id and reads the
 * user's personal menus for the tenant through WorkFlowMenuDao. It then hands that list through
 * FlowMenuUtil's add-common, filter and build steps, recording the personal-menu time in the
 * shared cost DTO. Finally it maps the numeric menuStatus to a boolean status, drops two menu
 * types and sorts by order. initUserMenu seeds a user's personal menus from FlowSystemMenuEnum's
 * system set, holding a distribution lock keyed by the user id, but only when none are stored yet.
 */
package com.zalmevel.workflow.menu.cmd;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.QueryLeftMenuCostDto;
import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.menu.constant.OwnerScope;
import com.zalmevel.workflow.menu.dao.WorkFlowMenuDao;
import com.zalmevel.workflow.menu.enums.CommonMenuTypeEnum;
import com.zalmevel.workflow.menu.enums.FlowSystemMenuEnum;
import com.zalmevel.workflow.menu.util.FlowMenuUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程中心左侧菜单加载
 */
public class QueryUserFlowMenuCmd extends AbstractCommonCommand<List<FlowMenu>> {

    private static final Logger logger = LoggerFactory.getLogger(QueryUserFlowMenuCmd.class);

    public static final String TODO = "todo";

    /**
     * Timing holder shared with the caller. execute writes personalMenuCost and passes it on to
     * buildParams, and initUserMenu writes initMenuCost. Only the four-argument constructor sets
     * it, so it must be non-null before execute runs.
     */
    private QueryLeftMenuCostDto costDto;

    @Autowired
    private WorkFlowMenuDao flowMenuDao;

    @Resource
    private DistributionLockInterface distributionLock;

    private long labelCost = 0L;

    /**
     * Passed unchanged to FlowMenuUtil.buildParams.
     */
    private boolean findFirst;

    /**
     * Leaves user, params and costDto null, so execute would fail on the first user access unless
     * they are set some other way.
     */
    public QueryUserFlowMenuCmd() {
    }

    public QueryUserFlowMenuCmd(Map<String, Object> params,
            WeaUser user,
            QueryLeftMenuCostDto costDto,
            boolean findFirst) {
        this.params = params;
        this.user = user;
        this.costDto = costDto;
        this.findFirst = findFirst;
    }

    @Override
    public List<FlowMenu> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        logger.info("请求菜单数据：user：{}", JSON.toJSONString(user));
        long start = System.currentTimeMillis();
        // A null or negative id is rejected, while zero passes. The tenant key has already been
        // read above, so a null user fails before reaching this check.
        if (user.getUserId() == null || user.getUserId() < 0L) {
            throw new RuntimeException("用户对象中获取userId为空");
        }
        //获取个人自己的菜单
        long personalMenuStart = System.currentTimeMillis();
        List<FlowMenu> flowMenus = flowMenuDao.queryPersonalFlowMenu(user.getUserId(), tenantKey);

        // Builds the type strings of every CommonMenuTypeEnum constant, skipping null types, as
        // the filter for the common-menu query.
        List<String> collect = Arrays.stream(CommonMenuTypeEnum.values()).map(CommonMenuTypeEnum::getType)
                .filter(Objects::nonNull).collect(Collectors.toList());
        List<FlowMenu> dbCommonFlowMenus = flowMenuDao.queryCommonMenu(user.getUserId(), tenantKey, collect);
        // The personal-menu cost measured below covers both DAO queries plus this step.
        FlowMenuUtil.addCommonMenu(flowMenus);
        costDto.setPersonalMenuCost((System.currentTimeMillis() - personalMenuStart));
        // Filtering happens before buildParams, so only the menus that remain are built into the
        // result.
        FlowMenuUtil.filterMenu(flowMenus, user);
        List<FlowMenu> resMenu = FlowMenuUtil.buildParams(flowMenus, costDto, user, findFirst);
        // Only a menuStatus of exactly 1 gives status true. A null becomes 0 and, like any other
        // value, gives false.
        resMenu.forEach(item -> item.setStatus((Optional.ofNullable(item.getMenuStatus()).orElse(0)) == 1));
        // Menus whose type is "smart" or "scan" are dropped after building, so buildParams still
        // sees them.
        resMenu.removeIf(item -> Arrays.asList("smart", "scan")
                .contains(item.getMenuType()));
        // Every remaining menu needs a non-null order, since Comparator.comparing throws when it
        // compares a null key.
        resMenu.sort(Comparator.comparing(FlowMenu::getOrder));
        return resMenu;
    }


    /**
     * 用户每次第一次进流程中心初始化默认数据
     */
    private void initUserMenu( QueryLeftMenuCostDto costDto) throws Exception {
        // The measured time includes waiting for the lock as well as the insert.
        long start = System.currentTimeMillis();
        try {
            // Keyed by the user id, so concurrent first-time requests for the same user run the
            // check-then-insert below one at a time. The finally block releases the lock even when
            // the insert throws.
            distributionLock.tryLock(String.valueOf(user.getUserId()));
            logger.info("首次登录个人菜单数据为空，开始初始化.....userId:{},userName:{}", user.getUserId(),user.getUserName());
            if (user.getUserId() == null || user.getUserId() < 0L) {
                throw new RuntimeException("用户对象中获取userId为空");
            }
            // Re-reads the personal menus while holding the lock. If another request already
            // seeded them, the else branch only logs and nothing is inserted twice.
            List<FlowMenu> personal = flowMenuDao.selectFlowMenuList(user.getTenantKey(), user.getUserId(),
                    OwnerScope.PERSONAL.getScope());
            if(CollectionUtils.isEmpty(personal)){
                List<FlowMenu> company = FlowSystemMenuEnum.getSystemFlowMenu();

                Date date = new Date();
                company.forEach(item->{
                    // One generated value serves as both the string id and the numeric key of each
                    // menu.
                    long generate = IdGenerator.generate();
                    item.setId(String.valueOf(generate));
                    item.setKey(generate);
                    item.setEmployeeId(user.getUserId());
                    item.setOwnership(OwnerScope.PERSONAL.getScope());
                    item.setTenantKey(user.getTenantKey());
                    // Each item gets its own createTime, while all items share the single
                    // updateTime captured before the loop.
                    item.setCreateTime(new Date());
                    item.setDeleteType(0);
                    //初始化默认全部显示
                    item.setMenuStatus(1);
                    item.setUpdateTime(date);
                });
                logger.info("插入数据为：{},userId:{},userName:{}", JSON.toJSONString(company),user.getUserId(),user.getUserName());
                if(CollectionUtils.isNotEmpty(company)){
                    // Hands the seeded list to batchInsert in pages of at most 140 rows.
                    WorkflowPageUtil.wrapperInsertPageExecute(company,(tempList) -> {
                        flowMenuDao.batchInsert(tempList);
                    },140);
                }

            }else{
                logger.info("已在其他线程初始化userId:{},userName:{}", user.getUserId(),user.getUserName());
            }
        }finally {
            distributionLock.unLock(String.valueOf(user.getUserId()));
        }
        // Reached only when no exception escapes, so a failed seed records no init cost.
        costDto.setInitMenuCost((System.currentTimeMillis() - start));
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
