package com.zalmevel.workflow.common.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.framework.util.timer.SystemTimer;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs commands and services through the framework in a small Spring context.
 */
class CommandExecutorUtilTest {

	private static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void startContext() {
		context = new AnnotationConfigApplicationContext(TestConfig.class);
	}

	@AfterAll
	static void closeContext() {
		context.close();
	}

	@Test
	void commandGetsItsAutowiredFieldAndReturnsItsResult() {
		GreetCmd cmd = new GreetCmd(user("anna"));

		String result = CommandExecutorUtil.execute(cmd);

		assertEquals("hello, anna", result);
		assertSame(context.getBean(GreetingDao.class), cmd.greetingDao);
	}

	@Test
	void commandExceptionReachesTheCallerUnchanged() {
		ECException thrown = assertThrows(ECException.class, () -> CommandExecutorUtil.execute(new FailCmd()));

		assertEquals("开始日期不可以为空", thrown.getMessage());
	}

	@Test
	void serviceIsNewPerCallWithItsUserAndRunsCommands() {
		GreetServiceImpl first = ServiceUtil.getService(GreetServiceImpl.class, user("bob"));
		GreetServiceImpl second = ServiceUtil.getService(GreetServiceImpl.class, user("carl"));

		assertNotSame(first, second);
		assertEquals("hello, bob", first.greet());
		assertEquals("hello, carl", second.greet());
		assertSame(context.getBean(GreetingDao.class), first.greetingDao);
		assertNull(ServiceUtil.getService(GreetServiceImpl.class).getUser());
	}

	@Test
	void transactionalCommandRunsInATransactionOnTheSameInstance() {
		TxCmd cmd = new TxCmd();
		CountingTransactionManager tm = context.getBean(CountingTransactionManager.class);
		int commitsBefore = tm.commits;

		boolean inTransaction = CommandExecutorUtil.execute(cmd);

		assertTrue(inTransaction);
		assertTrue(cmd.ran);
		assertEquals(commitsBefore + 1, tm.commits);
	}

	@Test
	void systemTimerRunsDueTasksAndIndexDropsThem() throws InterruptedException {
		SystemTimer timer = new SystemTimer("TEST-TIMER", 1, 10, 8, -1);
		CountDownLatch latch = new CountDownLatch(2);
		TimerTask soon = task(50, latch);
		TimerTask later = task(300, latch);
		TimerTask cancelled = task(100, latch);
		timer.add(soon);
		timer.add(later);
		timer.add(cancelled);
		cancelled.cancel();
		long end = System.currentTimeMillis() + 5000;
		while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
			timer.advanceClock(20);
		}
		assertTrue(latch.await(1, TimeUnit.SECONDS));

		Map<String, List<TimerTask>> index = new HashMap<>();
		index.put("1_2_t1", new ArrayList<>(List.of(soon, later, cancelled)));
		SystemTimer.deleteIsOverTimerTasks(index);
		assertTrue(index.isEmpty());
	}

	private static TimerTask task(long delayMs, CountDownLatch latch) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				latch.countDown();
			}
		};
		task.setDelayMs(delayMs);
		return task;
	}

	private static WeaUser user(String name) {
		WeaUser user = new WeaUser();
		user.setUserName(name);
		return user;
	}

	@Configuration
	@EnableTransactionManagement
	static class TestConfig {

		@Bean
		WorkflowSpringUtil workflowSpringUtil() {
			return new WorkflowSpringUtil();
		}

		@Bean
		GreetingDao greetingDao() {
			return new GreetingDao();
		}

		@Bean
		CountingTransactionManager transactionManager() {
			return new CountingTransactionManager();
		}
	}

	static class GreetingDao {
		String greet(String name) {
			return "hello, " + name;
		}
	}

	static class GreetCmd extends AbstractCommonCommand<String> {

		@Autowired
		GreetingDao greetingDao;

		GreetCmd(WeaUser user) {
			this.user = user;
		}

		@Override
		public String execute(CommandContext commandContext) {
			return greetingDao.greet(user.getUserName());
		}

		@Override
		public BizLogContext getLogContext() {
			return null;
		}
	}

	static class FailCmd extends AbstractCommonCommand<Boolean> {

		@Override
		public Boolean execute(CommandContext commandContext) {
			throw new ECException("开始日期不可以为空");
		}

		@Override
		public BizLogContext getLogContext() {
			return null;
		}
	}

	public static class TxCmd extends AbstractCommonCommand<Boolean> {

		boolean ran;

		@Override
		@Transactional
		public Boolean execute(CommandContext commandContext) {
			ran = true;
			return TransactionSynchronizationManager.isActualTransactionActive();
		}

		@Override
		public BizLogContext getLogContext() {
			return null;
		}
	}

	public static class GreetServiceImpl extends WeaService {

		@Autowired
		GreetingDao greetingDao;

		public String greet() {
			return commandExecutor.execute(new GreetCmd(user));
		}
	}

	/**
	 * Transaction manager without a resource: counts begins and commits.
	 */
	static class CountingTransactionManager extends AbstractPlatformTransactionManager implements PlatformTransactionManager {

		int commits;

		@Override
		protected Object doGetTransaction() {
			return new Object();
		}

		@Override
		protected void doBegin(Object transaction, TransactionDefinition definition) {
		}

		@Override
		protected void doCommit(DefaultTransactionStatus status) {
			commits++;
		}

		@Override
		protected void doRollback(DefaultTransactionStatus status) {
		}
	}
}
