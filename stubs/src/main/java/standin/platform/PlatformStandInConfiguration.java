// Stand-in beans for platform services that the parts inject and that the platform's own configuration would
// declare: the default transaction definition, the configuration service's module relation switch and the low-code
// platform's installer/packing SQL runners; not this product's code. Loaded as an auto-configuration (stubs'
// META-INF/spring.factories), so a project bean of the same type wins (@ConditionalOnMissingBean).
package standin.platform;

import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.common.packing.utils.QueryDataUtil;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Configuration
public class PlatformStandInConfiguration {

    /** Propagation required, default isolation: what the parts' manual transactions begin with. */
    @Bean
    @ConditionalOnMissingBean
    public TransactionDefinition transactionDefinition() {
        return new DefaultTransactionDefinition();
    }

    @Bean
    public static CommonConfigurationStandIn commonConfigurationStandIn() {
        return new CommonConfigurationStandIn();
    }

    /** The platform configuration service's tenant settings (005_zalmevel's RemoteConfigurationService). */
    @Bean
    public static RemoteConfigurationStandIn remoteConfigurationStandIn() {
        return new RemoteConfigurationStandIn();
    }

    /** The data-rule engine's workflow service (050_datarule's WdBaseRest), also a stand-in bean. */
    @Bean
    public static WdBaseRestStandIn wdBaseRestStandIn() {
        return new WdBaseRestStandIn();
    }

    @Bean
    @ConditionalOnMissingBean
    public InstallerExecuteSqlService installerExecuteSqlService(JdbcTemplate jdbcTemplate) {
        return new JdbcInstallerSql(jdbcTemplate);
    }

    @Bean
    @ConditionalOnMissingBean
    public QueryDataUtil queryDataUtil(JdbcTemplate jdbcTemplate) {
        JdbcInstallerSql sql = new JdbcInstallerSql(jdbcTemplate);
        return (packingContext, config, whereContext) -> sql.select(config.getTableName(), whereContext);
    }
}
