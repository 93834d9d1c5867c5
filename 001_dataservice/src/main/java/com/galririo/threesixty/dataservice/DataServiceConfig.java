/*
 * Builds one MongoClient from MONGO_URI and shares it among three MongoTemplates that differ only
 * in database name. One DataSource feeds the schema initializer, the MyBatis session factory and,
 * through a static setter, BizHelper. A pooled Jedis connection factory backs the single
 * RedisTemplate. The static placeholder configurer must exist before the other bean methods run,
 * because their @Value parameters are resolved through it.
 */
package com.galririo.threesixty.dataservice;

import com.galririo360.orchard.business.BizHelper;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import java.io.IOException;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Creates the data services: every component under com.galririo.threesixty.dataservice, the three
 * MongoTemplates (mongoTemplate, mongoGalriRioStatus, mongoPrestaShop) on ${MONGO_URI}, the
 * PostgreSQL data source with the MyBatis mappers of mybatis/dao and mybatis/primary (schema.sql
 * is run at start), the RedisTemplate of the Redis DAOs and the "defaultCache" cache.
 * Settings come from dataservice.properties; a system property or environment variable of the same
 * name wins.
 */
@Configuration
@ComponentScan("com.galririo.threesixty.dataservice")
@MapperScan({"com.galririo.threesixty.dataservice.mybatis.dao", "com.galririo.threesixty.dataservice.mybatis.primary"})
@PropertySource("classpath:dataservice.properties")
@EnableCaching
public class DataServiceConfig {

    // Static, so Spring can create this post-processor before it instantiates the configuration
    // class itself; it then resolves the ${...} of every @Value parameter below against the
    // registered property sources.
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertyPlaceholderConfigurer() {
        return new PropertySourcesPlaceholderConfigurer();
    }

    // close is called when the context shuts down and releases the client's connection pool, which
    // all three templates use.
    @Bean(destroyMethod = "close")
    public MongoClient mongoClient(@Value("${MONGO_URI}") String mongoUri) {
        return new MongoClient(new MongoClientURI(mongoUri));
    }

    @Bean
    @Primary
    public MongoTemplate mongoTemplate(MongoClient mongoClient, @Value("${mongo.database}") String database) {
        return new MongoTemplate(mongoDbFactory(mongoClient, database));
    }

    @Bean
    public MongoTemplate mongoGalriRioStatus(MongoClient mongoClient, @Value("${mongo.status.database}") String database) {
        return new MongoTemplate(mongoDbFactory(mongoClient, database));
    }

    @Bean
    public MongoTemplate mongoPrestaShop(MongoClient mongoClient, @Value("${mongo.prestashop.database}") String database) {
        return new MongoTemplate(mongoDbFactory(mongoClient, database));
    }

    // Not a bean: each template gets its own factory over the shared client, so only the database
    // name changes between them.
    private static MongoDbFactory mongoDbFactory(MongoClient mongoClient, String database) {
        return new SimpleMongoDbFactory(mongoClient, database);
    }

    @Bean
    public CacheManager cacheManager() {
        // Because the manager is built with a list of names, only "defaultCache" exists and no
        // other cache name is created on demand; entries live in this process's memory.
        return new ConcurrentMapCacheManager("defaultCache");
    }

    /**
     * Also handed to BizHelper, through which the orchard Biz classes reach the same database.
     */
    @Bean
    public DataSource dataSource(@Value("${jdbc.url}") String url, @Value("${jdbc.username}") String username,
                                 @Value("${jdbc.password}") String password) {
        // DriverManagerDataSource opens a fresh JDBC connection on each getConnection call and
        // keeps no pool.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(url, username, password);
        dataSource.setDriverClassName("org.postgresql.Driver");
        // The static hand-off only happens when Spring creates this bean, so BizHelper has no data
        // source before that point.
        BizHelper.setDataSource(dataSource);
        return dataSource;
    }

    @Bean
    public DataSourceInitializer dataSourceInitializer(DataSource dataSource) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        // schema.sql runs on every start when the initializer bean is set up; by default a failing
        // statement aborts context startup, so the script has to tolerate tables that already
        // exist.
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")));
        return initializer;
    }

    /**
     * The mapper files are the XML files of mybatis/dao and mybatis/primary; the shared settings are
     * mybatis/mybatis-config.xml.
     */
    @Bean
    public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) throws IOException {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setConfigLocation(resolver.getResource("classpath:mybatis/mybatis-config.xml"));
        // classpath* searches every jar and directory on the classpath, and the pattern reaches
        // exactly one folder below mybatis: mybatis/dao/X.xml matches, while
        // mybatis/mybatis-config.xml, set as the config on the line above, does not.
        factory.setMapperLocations(resolver.getResources("classpath*:mybatis/*/*.xml"));
        return factory;
    }

    @Bean
    public JedisConnectionFactory jedisConnectionFactory(@Value("${redis.host}") String host,
                                                         @Value("${redis.port}") int port) {
        JedisConnectionFactory factory = new JedisConnectionFactory();
        factory.setHostName(host);
        factory.setPort(port);
        // With pooling on, each Redis operation borrows a Jedis connection from the pool instead
        // of opening a new socket.
        factory.setUsePool(true);
        return factory;
    }

    /**
     * The one RedisTemplate, autowired by type into RegistrationRedisDaoImpl and
     * LsRelatedProductRedisDaoImpl. Keys and hash keys are plain strings, values Java-serialised.
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(JedisConnectionFactory connectionFactory) {
        // As a Spring bean the template gets afterPropertiesSet after this method returns, which
        // fills every serializer left unset with the JDK default; a template built by hand would
        // need that call.
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // String keys are stored as their UTF-8 bytes, so a key written here matches the same key
        // written as plain text by any other Redis client.
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        return template;
    }
}
