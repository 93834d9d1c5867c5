/*
 * Stores and reads application records in the MongoDB "applications" collection through Spring's
 * MongoTemplate, plus the side collections "modules", "lightspeedsupportedapps" and
 * "discountruleshash". createNewApplication gives each app a fresh ObjectId-based appKey, default
 * settings and a main-menu module, and most later lookups and writes are keyed by that appKey.
 * Single-app reads pass through generateAppMetadataObject, which rebuilds the embedded appMetadata
 * from the older applicationMetadata JSON item when it is missing or older, then writes it back.
 * Many queries trim large subdocuments with field exclusions. Single-field writes go through
 * updateAppField, which changes only the first matching document.
 */
package com.galririo.threesixty.dataservice.services;

import com.google.gson.Gson;
import com.galririo.threesixty.dataservice.dao.AppMetadataDAO;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.ApplicationModuleDAO;
import com.galririo.threesixty.dataservice.dao.DataItemDAO;
import com.galririo.threesixty.dataservice.dao.appdata.AppSettingsDAO;
import com.galririo.threesixty.dataservice.dao.appdata.ProductOrderingSettingsDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopBrandDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopDiscountRuleHashDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopFilterDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SupportedAppDAO;
import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.IUseGalriRioDataConnection;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.orchard.business.BizHelper;
import com.galririo360.orchard.business.customermodule.MobileApplicationBiz;
import com.galririo360.orchard.components.customermodule.MobileApplication;
import com.galririo360.orchard.components.enumerations.MobileApplicationType;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.WriteResult;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("applicationservice")
@Transactional
public class ApplicationService {

    /**
     * Spring-managed template used by every query and write here except
     * updateDocumentFieldByAppKey, which opens its own client.
     */
    @Resource(name = "mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * Connection string from the MONGO_URI property; only updateDocumentFieldByAppKey reads it,
     * building a new MongoClient on each call.
     */
    @Value("${MONGO_URI}")
    private String mongoUri;

    //Create a new application
    public ApplicationDAO createNewApplication(ApplicationDAO appDAO) {
        //Set an app key
        String appKey = new ObjectId().toString();
        // The key is a new ObjectId's 24-character hex string, unique per call, and it also forms
        // the metadata id below.
        appDAO.setAppKey(appKey);

        //Create meta data
        AppMetadataDAO appMetadata = new AppMetadataDAO();
        appDAO.setAppMetadata(appMetadata);

        AppSettingsDAO appSettings = new AppSettingsDAO();
        appMetadata.setAppSettings(appSettings);
        // changeStatus starts at 1 and the metadata id is "META_" followed by the app key, so key
        // 5f1a… yields META_5f1a….
        appMetadata.setChangeStatus(1);
        appMetadata.setId("META_" + appKey);
        appMetadata.setType("json");

        // Only the exact APP_TYPE_MAGENTO code gets ordering enabled, prices shown and payments
        // on; every other type, APP_TYPE_MAGENTO_PWA included, gets ordering off and payments left
        // at the AppSettingsDAO default.
        if (appDAO.getApplicationType() == ApplicationDAO.APP_TYPE_MAGENTO) {
            //By default enable product ordering service for magento
            appSettings.setEnableproductordering(true);
            ProductOrderingSettingsDAO productOrderingSettings = new ProductOrderingSettingsDAO();
            productOrderingSettings.setShowPrices(true);
            appSettings.setProductOrderingSettings(productOrderingSettings);
            //by default enable payments
            appSettings.setEnablePayments(true);
        } else {
            appSettings.setEnableproductordering(false);
        }

        // The app document is inserted before the main-menu module, so if the module insert
        // throws, the app record stays stored without its module.
        mongoTemplate.insert(appDAO, "applications");

        //Create the main menu module
        createMainMenuModule(appKey, appDAO.getApplicationName());

        // Returns the same object that was passed in, now carrying its key and metadata.
        return appDAO;
    }

    /**
     * Finds one app by key without integration history or the seoShopSettings brand and filter
     * lists, then runs the metadata rebuild; returns null when no document has this key.
     */
    public ApplicationDAO getApplicationData(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));

        //Skip integration history and lightspeed brands/filters
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");

        ApplicationDAO app = mongoTemplate.findOne(query, ApplicationDAO.class, "applications");

        if (app != null) {
            // The rebuild step can call updateAppField, so this read may also write to the
            // collection.
            app = generateAppMetadataObject(app);
        }

        return app;
    }

    /**
     * Overload that always leaves integration history out; unlike getApplicationData it keeps the
     * brand and filter lists.
     */
    public ApplicationDAO getFullAppData(String appKey) {
        return getFullAppData(appKey, false);
    }

    /**
     * Same lookup and metadata rebuild as getApplicationData, but integration history is the only
     * optional exclusion: pass true to load the complete document.
     */
    public ApplicationDAO getFullAppData(String appKey, boolean withIntegrationHistory) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));

        if (!withIntegrationHistory) {
            query.fields().exclude("integrationHistoryRecords");
        }

        ApplicationDAO app = mongoTemplate.findOne(query, ApplicationDAO.class, "applications");

        if (app != null) {
            app = generateAppMetadataObject(app);
        }

        return app;
    }

    /**
     * Sets appTemplateEnabled on the first document with this key; true makes the app eligible for
     * getPublicAppTemplates.
     */
    public boolean setAppTemplateEnabled(String appKey, boolean enabled) {
        return updateAppField(appKey, "appTemplateEnabled", enabled);
    }

    /**
     * Sets isB2bApp; getB2bApps returns the app only while this is true and isDeleted is exactly
     * false.
     */
    public boolean setAppB2bFlag(String appKey, boolean isB2bApp) {
        return updateAppField(appKey, "isB2bApp", isB2bApp);
    }

    /**
     * Light read through excludeFields; unlike getApplicationData it skips the metadata rebuild,
     * so appMetadata comes back exactly as stored.
     */
    public ApplicationDAO getAbstractApp(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));

        excludeFields(query);

        return mongoTemplate.findOne(query, ApplicationDAO.class, "applications");
    }

    public List<ApplicationDAO> getB2bApps() {
        // is(false) needs isDeleted to be stored as false; documents lacking the field are not
        // returned, unlike getAppsByUsername, which also accepts null.
        Query query = Query.query(Criteria.where("isB2bApp").is(true).and("isDeleted").is(false));

        excludeFields(query);

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Projection shared by getAbstractApp and getB2bApps: top-level fields and any appSettings
     * members not listed here stay, while integration history and the listed theme, integration,
     * checkout and other settings blocks are dropped. A new settings block that should stay out of
     * these reads must be added here.
     */
    private void excludeFields(Query query) {
        query
                .fields()
                .exclude("integrationHistoryRecords")
                .exclude("appMetadata.appSettings.theme")
                .exclude("appMetadata.appSettings.productOrderingSettings")
                .exclude("appMetadata.appSettings.paymentSetting")
                .exclude("appMetadata.appSettings.magentoSettings")
                .exclude("appMetadata.appSettings.seoShopSettings")
                .exclude("appMetadata.appSettings.salesforceSettings")
                .exclude("appMetadata.appSettings.firebaseAnalyticsSetting")
                .exclude("appMetadata.appSettings.generalSettings")
                .exclude("appMetadata.appSettings.ecommSettings")
                .exclude("appMetadata.appSettings.prestaShopSettings")
                .exclude("appMetadata.appSettings.alignInfo")
                .exclude("appMetadata.appSettings.catalogSettings")
                .exclude("appMetadata.appSettings.contentRules")
                .exclude("appMetadata.appSettings.saleSettings")
                .exclude("appMetadata.appSettings.taxSettings")
                .exclude("appMetadata.appSettings.checkoutSettings")
                .exclude("appMetadata.appSettings.appOpeningPopupSettings")
                .exclude("appMetadata.appSettings.intercomSettings");
    }

    public boolean setAppReactNativeFlag(String appKey, boolean isReactNative) {
        return updateAppField(appKey, "isReactNative", isReactNative);
    }

    /**
     * True when any document carries this key, whether or not isDeleted is set.
     */
    public boolean isApplicationValid(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));
        return mongoTemplate.exists(query, ApplicationDAO.class, "applications");
    }

    public boolean isActive(String appKey) {
        // Active means status is 1 or null; in MongoDB an is(null) match also covers a missing
        // field, so apps never given a status count as active.
        Query query = Query.query(Criteria.where("appKey").is(appKey)
                .orOperator(Criteria.where("status").is(1), Criteria.where("status").is(null)));
        return mongoTemplate.exists(query, ApplicationDAO.class, "applications");
    }

    /**
     * The acknowledgement returned by updateAppField is discarded, so callers get no result.
     */
    public void setStatus(String appKey, int status) {
        updateAppField(appKey, "status", status);
    }

    /**
     * Generic single-field writer: a $set on fieldName, where a dotted path reaches nested
     * settings, applied to the first document whose appKey matches. The return value only says the
     * write was acknowledged, which can be true even when no document matched; a null value stores
     * null rather than removing the field.
     */
    public boolean updateAppField(String appKey, String fieldName, Object value) {
        Query q = new Query(Criteria.where("appKey").is(appKey));
        Update update = new Update();
        update.set(fieldName, value);
        WriteResult result = mongoTemplate.updateFirst(q, update, ApplicationDAO.class, "applications");
        return result.wasAcknowledged();
    }

    public List<ApplicationDAO> getAppsByUsername(String username) {
        // Owner's apps that are not soft-deleted, with a missing or null isDeleted counted as not
        // deleted, sorted oldest first by applicationCreated.
        Query query = Query.query(Criteria.where("applicationOwnerUsername").is(username)
                .orOperator(Criteria.where("isDeleted").is(Boolean.FALSE), Criteria.where("isDeleted").is(null)));
        query = query
                .with(new Sort(Sort.Direction.ASC, "applicationCreated"));
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    public List<ApplicationDAO> getPublicAppTemplates() {
        // Template apps with the same null-tolerant isDeleted test and ascending creation order as
        // getAppsByUsername, minus integration history and the brand and filter lists.
        Query query = Query.query(Criteria.where("appTemplateEnabled").is(true)
                .orOperator(Criteria.where("isDeleted").is(Boolean.FALSE), Criteria.where("isDeleted").is(null)))
                .with(new Sort(Sort.Direction.ASC, "applicationCreated"));
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * save replaces the whole stored document with the same id, or inserts one if none exists, so
     * a field that was excluded or null when the DAO was loaded is written back in that state.
     */
    public ApplicationDAO updateApp(ApplicationDAO appDAO) {
        mongoTemplate.save(appDAO, "applications");
        return appDAO;
    }

    //Instead of deleting the app, just set isDeleted flag
    public void hideApp(String appKey) {
        // Soft delete: queries that test isDeleted stop returning the app, while
        // isApplicationValid and getApplicationData still find it.
        updateAppField(appKey, "isDeleted", true);
    }

    /**
     * Each new app gets one MAIN_MENU entry in "modules", named after the app, at version 0 and
     * with an empty data item list.
     */
    private void createMainMenuModule(String appKey, String moduleName) {
        //Create the module first
        ApplicationModuleDAO module = new ApplicationModuleDAO();
        module.setAppKey(appKey);
        module.setModuleName(moduleName);
        module.setModuleType("MAIN_MENU");
        module.setVersion(0L);

        DataItemDAO moduleMetaData = new DataItemDAO();
        // The default module metadata is a JSON string selecting a list view.
        moduleMetaData.setData("{\"viewtype\":\"list\"}");
        moduleMetaData.setVersion(0L);
        moduleMetaData.set_id("");
        module.setModuleMetaData(moduleMetaData);
        module.setDataItems(new ArrayList<>());

        mongoTemplate.insert(module, "modules");
    }

    /**
     * Loads every application document, deleted ones and all heavy fields included, with no
     * projection or sort.
     */
    public List<ApplicationDAO> getAllApps() {

        return mongoTemplate.findAll(ApplicationDAO.class, "applications");
    }

    /**
     * Unlike getAppsByUsername, deleted apps are included and no sort is applied.
     */
    public List<ApplicationDAO> getAllAppsByUsername(String appOwnerUsername) {
        Query query = Query.query(Criteria.where("applicationOwnerUsername").is(appOwnerUsername));

        //Skip integration history and lightspeed brands/filters
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Hard delete of every application document with this key; only "applications" is touched, so
     * the module stored in "modules" at creation stays.
     */
    public void deleteApp(String appKey) {
        Query query = Query.query(Criteria.where("appKey").is(appKey));
        mongoTemplate.remove(query, "applications");
    }

    /**
     * Rebuilds appMetadata from the older applicationMetadata data item when appMetadata is absent
     * or the item's version is higher. Example: stored metadata version 3 and item version 5
     * trigger a rebuild, while equal versions keep the stored metadata. The item's JSON becomes
     * AppSettingsDAO, and its changeStatus, version and id are copied across.
     */
    private ApplicationDAO generateAppMetadataObject(ApplicationDAO app) {
        DataItemDAO data = app.getApplicationMetadata();
        if (app.getAppMetadata() == null ||
                (data != null && data.getVersion() > app.getAppMetadata().getVersion())) {

            AppMetadataDAO appMetadata = new AppMetadataDAO();

            // The empty metadata is attached before parsing, so if anything in the try throws,
            // including a missing data item, the caller gets the app with an empty appMetadata and
            // nothing is persisted.
            app.setAppMetadata(appMetadata);

            try {
                Gson gson = new Gson();

                // Gson maps JSON keys onto AppSettingsDAO fields by name; keys with no matching
                // field are ignored.
                AppSettingsDAO appSettings = gson.fromJson(data.getData(), AppSettingsDAO.class);
                appMetadata.setAppSettings(appSettings);
                appMetadata.setChangeStatus(data.getChangeStatus());
                appMetadata.setVersion(data.getVersion());
                appMetadata.setId(data.get_id());
                // Once persisted, later reads find a current appMetadata and skip the rebuild
                // unless the data item's version rises again.
                appMetadata.setType("json");

                //Persist to the application data
                updateAppField(app.getAppKey(), "appMetadata", appMetadata);
            } catch (Throwable e) {
                //Missing or unreadable legacy metadata is ignored
            }
        }

        return app;
    }

    /**
     * Pattern.quote makes appName match literally as a substring anywhere in applicationName, so
     * "Shop" matches "My Shop App"; isDeleted must be stored as false.
     */
    public List<ApplicationDAO> getAppsByOwnernameAndAppName(String appOwnerUsername, String appName) {


        Query query = new Query(Criteria.where("applicationOwnerUsername").is(appOwnerUsername).andOperator(
                Criteria.where("applicationName").regex(Pattern.quote(appName)).andOperator(Criteria.where("isDeleted").is(Boolean.FALSE))
        ) );

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }


    /**
     * Reads the owner's apps from a separate relational store through MobileApplicationBiz rather
     * than MongoDB. Returns null when the lookup finds nothing or fails; otherwise it returns one
     * DAO per row with only name, key, icon and type filled in.
     */
    public List<ApplicationDAO> getAppsByUsernamePostgre(String username) {

        IUseGalriRioDataConnection dataConnection = null;
        List<ApplicationDAO> listDAO = null;
        try {
            BaseUser user = new BaseUser();
            user.setUserName(username);
            MobileApplication filter = new MobileApplication();
            filter.setCustomerUserName(username);
            filter.setReferenceId("");
            filter.setPartnerUserName("");
            filter.setDisplayName("");

            dataConnection = BizHelper.GetDataConnection();
            List<MobileApplication> list = MobileApplicationBiz.getCurrent().MobileApplication_GetList(user, filter, "", dataConnection);

            if (list != null && list.size() > 0) {
                listDAO = new ArrayList<>();
                for (MobileApplication mobilApp : list) {
                    ApplicationDAO appDAO = new ApplicationDAO();
                    appDAO.setApplicationName(mobilApp.getDisplayName());
                    // The row's reference id becomes the app key, so each result can be passed to
                    // the key-based methods here.
                    appDAO.setAppKey(mobilApp.getReferenceId());
                    appDAO.setAppIcon(mobilApp.getDisplayImageOrigin());
                    // Type codes other than the three compared below map to 0.
                    int appType = 0;
                    if (mobilApp.getAppType() == MobileApplicationType.Magento.getValue()) {
                        appType = ApplicationDAO.APP_TYPE_MAGENTO;
                    } else if (mobilApp.getAppType() == MobileApplicationType.Lightspeed.getValue()) {
                        appType = ApplicationDAO.APP_TYPE_SEOSHOP;
                    } else if (mobilApp.getAppType() == MobileApplicationType.HairSalon.getValue()) {
                        appType = ApplicationDAO.APP_TYPE_BARBERBOOKING;
                    }
                    appDAO.setApplicationType(appType);
                    listDAO.add(appDAO);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller receives null just as for an empty
            // result.
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the connection on success and on failure; an error
                // while closing is also only printed.
                dataConnection.CloseConnection();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return listDAO;
    }

    /**
     * Requires isDeleted stored as false and applies no sort, unlike getApplicationsByAppType,
     * which also accepts a missing flag and returns oldest first.
     */
    public List<ApplicationDAO> getAppsByAppType(int appType) {
        Query query = Query.query(Criteria.where("applicationType")
                .is(appType).and("isDeleted").is(Boolean.FALSE));

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Matches on the jmAppKey field of a separate collection rather than on the applications
     * themselves.
     */
    public SupportedAppDAO getLightSpeedSupportedAppByAppKey(String appKey) {
        Query query = new Query(Criteria.where("jmAppKey").is(appKey));
        return mongoTemplate.findOne(query, SupportedAppDAO.class, "lightspeedsupportedapps");
    }

    /**
     * Apps of this type not soft-deleted, where a missing isDeleted counts as not deleted, sorted
     * oldest first.
     */
    public List<ApplicationDAO> getApplicationsByAppType(int appType) {
        Query query = Query.query(Criteria.where("applicationType")
                .is(appType).orOperator(Criteria.where("isDeleted")
                        .is(Boolean.FALSE), Criteria.where("isDeleted").is(null)));

        query = query.with(new Sort(Sort.Direction.ASC, "applicationCreated"));

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * When several apps share a shop id, sorting applicationCreated descending makes findOne
     * return the newest; deleted apps are not filtered out.
     */
    public ApplicationDAO getApplicationByShopId(int shopId) {
        Sort sort = new Sort(Sort.Direction.DESC, "applicationCreated");
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_SEOSHOP),
                Criteria.where("appMetadata.appSettings.seoShopSettings.shopId").is(shopId)
                )).with(sort);
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.findOne(query,ApplicationDAO.class, "applications");
    }

    /**
     * backupAppKey only has to exist, with any value including null, alongside the remark flag,
     * shop id, type and isDeleted false; newest first.
     */
    public List<ApplicationDAO> getApplicationsforAddCustomerRemark(int shopId) {
        Sort sort = new Sort(Sort.Direction.DESC, "applicationCreated");
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_SEOSHOP),
                Criteria.where("isDeleted").is(false),
                Criteria.where("backupAppKey").exists(true),
                Criteria.where("appMetadata.appSettings.seoShopSettings.addCustomerRemark").is(true),
                Criteria.where("appMetadata.appSettings.seoShopSettings.shopId").is(shopId)
        )).with(sort);
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Sort keys apply in order: updatedAt descending, ties broken by applicationCreated, then by
     * version.
     */
    public List<ApplicationDAO> getAllApplicationByShopId(int shopId, String lang, String cluster) {

        Query query = Query.query(Criteria.where("applicationType")
                .is(ApplicationDAO.APP_TYPE_SEOSHOP) //lightspeed
                .and("appMetadata.appSettings.seoShopSettings.lang").is(lang)
                .and("appMetadata.appSettings.seoShopSettings.clusterId").is(cluster)
                .and("appMetadata.appSettings.seoShopSettings.shopId").is(shopId)
                .and("isDeleted").is(false)
                .and("backupAppKey").exists(true))
                .with(new Sort(Sort.Direction.DESC, "updatedAt", "applicationCreated", "version"));
        query.fields().exclude("integrationHistoryRecords");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.brands");
        query.fields().exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Unlike getAllApplicationByShopId this ignores type, deletion and backupAppKey, and findOne
     * returns only the newest match.
     */
    public ApplicationDAO getLightSpeedApp(int shopId, String lang, String cluster) {
        Query query = Query.query(Criteria.where("appMetadata.appSettings.seoShopSettings.shopId").is(shopId)
                .and("appMetadata.appSettings.seoShopSettings.lang").is(lang)
                .and("appMetadata.appSettings.seoShopSettings.clusterId").is(cluster))
                .with(new Sort(Sort.Direction.DESC, "applicationCreated"));
        query.fields().exclude("integrationHistoryRecords")
                .exclude("appMetadata.appSettings.seoShopSettings.brands")
                .exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.findOne(query, ApplicationDAO.class, "applications");
    }

    /**
     * Only integration history is excluded here, so the brand and filter lists are loaded as well.
     */
    public List<ApplicationDAO> getSeoshopIsRequestingCaculateNavFilter() {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_SEOSHOP),
                Criteria.where("appMetadata.appSettings.seoShopSettings.requestCalculateNavFilter").is(true)
        ));
        query.fields().exclude("integrationHistoryRecords");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Updates both the caller's in-memory copy and the stored document; the chained getters need
     * appMetadata, appSettings and seoShopSettings present, otherwise a NullPointerException is
     * thrown before any write.
     */
    public void addBrandsToSeoShopSettings(ApplicationDAO app, List<SeoShopBrandDAO> brandsDAO) {
        app.getAppMetadata().getAppSettings().getSeoShopSettings().setBrands(brandsDAO);
        this.updateAppField(app.getAppKey(), "appMetadata.appSettings.seoShopSettings.brands", brandsDAO);
    }

    public void removeBrandsFromSeoShopSettings(ApplicationDAO app) {
        app.getAppMetadata().getAppSettings().getSeoShopSettings().setBrands(null);
        // Stores null in the brands field rather than removing it.
        this.updateAppField(app.getAppKey(), "appMetadata.appSettings.seoShopSettings.brands", null);
    }

    /**
     * Same two-step update as addBrandsToSeoShopSettings, for the filters list.
     */
    public void addFiltersToSeoShopSettings(ApplicationDAO app, List<SeoShopFilterDAO> filtersDAO) {
        app.getAppMetadata().getAppSettings().getSeoShopSettings().setFilters(filtersDAO);
        this.updateAppField(app.getAppKey(), "appMetadata.appSettings.seoShopSettings.filters", filtersDAO);
    }

    public void removeFiltersFromSeoShopSettings(ApplicationDAO app) {
        app.getAppMetadata().getAppSettings().getSeoShopSettings().setFilters(null);
        this.updateAppField(app.getAppKey(), "appMetadata.appSettings.seoShopSettings.filters", null);
    }

    /**
     * Returns the stored hash for a shop, or null if none; the single-condition andOperator
     * matches the same documents as a plain shopId test.
     */
    public SeoShopDiscountRuleHashDAO getDiscountRuleHash(int shopId) {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("shopId").is(shopId)
        ));
        return mongoTemplate.findOne(query, SeoShopDiscountRuleHashDAO.class, "discountruleshash");
    }

    /**
     * Using the shop id as the document id makes save replace the previous hash for that shop, so
     * repeated calls here keep one document per shop.
     */
    public void updateDiscountRuleHash(int shopId, String newHash) {
        SeoShopDiscountRuleHashDAO hashDAO = new SeoShopDiscountRuleHashDAO();
        hashDAO.setId(shopId);
        hashDAO.setShopId(shopId);
        hashDAO.setHash(newHash);
        mongoTemplate.save(hashDAO, "discountruleshash");
    }

    /**
     * Removes every hash document with this shopId, so the next getDiscountRuleHash returns null.
     */
    public void clearDiscountRuleHash(int shopId) {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("shopId").is(shopId)
        ));
        mongoTemplate.remove(query, SeoShopDiscountRuleHashDAO.class, "discountruleshash");
    }

    /**
     * Apps of the APP_TYPE_SEOSHOP type with automatic discount-rule updates switched on, deleted
     * ones included.
     */
    public List<ApplicationDAO> getAllAppEnableAutoUpdateDiscountRule() {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_SEOSHOP), //lightspeed
                Criteria.where("appMetadata.appSettings.seoShopSettings.autoUpdateDiscountRule").is(true))
        );
        query.fields().exclude("integrationHistoryRecords")
        .exclude("appMetadata.appSettings.seoShopSettings.brands")
        .exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Toggling this flag adds the app to or removes it from getAllAppEnableAutoUpdateDiscountRule
     * results.
     */
    public void setActiveAutoUpdateDiscountRule(String appKey, boolean isActive) {
        this.updateAppField(appKey, "appMetadata.appSettings.seoShopSettings.autoUpdateDiscountRule", isActive);
    }

    /**
     * storeUrl is an unanchored regular expression, not a literal, so it matches any baseUrl
     * containing it and its special characters keep their regex meaning; "a.b" also matches "axb".
     */
    public List<ApplicationDAO> getAppMagentoByStoreAndApikey(String storeUrl, String apiKey, int storeSelectedId) {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").in(ApplicationDAO.APP_TYPE_MAGENTO, ApplicationDAO.APP_TYPE_MAGENTO_PWA),
                Criteria.where("appMetadata.appSettings.magentoSettings.baseUrl").regex(storeUrl),
                Criteria.where("appMetadata.appSettings.magentoSettings.apiKey").is(apiKey),
                Criteria.where("appMetadata.appSettings.magentoSettings.selectedStore.storeId").is(storeSelectedId)
        ));

        query.fields().exclude("integrationHistoryRecords")
                .exclude("appMetadata.appSettings.seoShopSettings.brands")
                .exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    /**
     * Same match without the store id condition, so apps for every selected store under that URL
     * and key are returned.
     */
    public List<ApplicationDAO> getAppMagentoByStoreAndApikeyWithoutStoreView(String storeUrl, String apiKey) {
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").in(ApplicationDAO.APP_TYPE_MAGENTO, ApplicationDAO.APP_TYPE_MAGENTO_PWA),
                Criteria.where("appMetadata.appSettings.magentoSettings.baseUrl").regex(storeUrl),
                Criteria.where("appMetadata.appSettings.magentoSettings.apiKey").is(apiKey)
        ));

        query.fields().exclude("integrationHistoryRecords")
                .exclude("appMetadata.appSettings.seoShopSettings.brands")
                .exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    // Get list application should update magento's catalog
    public List<ApplicationDAO> getListAppForUpdateMagentoCatalog() {
        // Both APP_TYPE_MAGENTO and APP_TYPE_MAGENTO_PWA apps qualify when the catalog schedule
        // flag is true; deleted apps are not filtered out.
        Query query = Query.query(new Criteria().andOperator(
                Criteria.where("applicationType").in(ApplicationDAO.APP_TYPE_MAGENTO, ApplicationDAO.APP_TYPE_MAGENTO_PWA),
                Criteria.where("appMetadata.appSettings.magentoSettings.autoUpdateCatalogSchedule").is(true)
        ));

        query.fields().exclude("integrationHistoryRecords")
                .exclude("appMetadata.appSettings.seoShopSettings.brands")
                .exclude("appMetadata.appSettings.seoShopSettings.filters");
        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }

    // Applies the given update to all application documents with this app key
    private void updateDocumentFieldByAppKey(String appKey, BasicDBObject condition) {
        // Keys that the helper reports as null or empty end the call without any write.
        if (GalriRioHelper.isNullOrEmpty(appKey)) {
            return;
        }

        try {
            // Builds a separate client from MONGO_URI instead of using mongoTemplate, so a raw
            // update document can be applied with updateMany.
            MongoClientURI clientUri = new MongoClientURI(this.mongoUri);
            MongoClient mongoClient = new MongoClient(clientUri);
            // The database name is fixed here and does not follow whatever database mongoTemplate
            // is configured with.
            MongoDatabase currentDb = mongoClient.getDatabase("galririo360");
            MongoCollection<Document> applications = currentDb.getCollection("applications");
            try {
                // condition is the whole update document, such as {$set: {...}}, applied to every
                // document with this appKey, not only the first as in updateAppField.
                applications.updateMany(new BasicDBObject().append("appKey", appKey), condition);
            } finally {
                currentDb = null;
                // Closing in finally releases the client's connections even when the update
                // throws.
                mongoClient.close();
                mongoClient = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are wrapped in a RuntimeException, so, unlike getAppsByUsernamePostgre,
            // errors reach the caller.
            throw new RuntimeException(ex);
        }
    }

    /**
     * A null app is ignored; otherwise the checkout UI value is written with $set into
     * prestaShopSettings of every document sharing the app's key.
     */
    public void addCheckoutTemplateUiForPrestashopSettings(ApplicationDAO app, int checkoutTemplateUi) {
        if (app == null) {
            return;
        }

        updateDocumentFieldByAppKey(app.getAppKey(),
                new BasicDBObject().append("$set",
                        new BasicDBObject().append(
                                "appMetadata.appSettings.prestaShopSettings.checkoutTemplateUi", checkoutTemplateUi
                        )));
    }

    public List<ApplicationDAO> getPtsEnabledMobileCouponApps() {
        // The orOperator joins the flag test with AND: mobileCouponEnabled must be true and the
        // type must be one of the two listed codes; deleted apps are included and no fields are
        // excluded.
        Query query = Query.query(Criteria.where("appMetadata.appSettings.ecommSettings.mobileCouponEnabled").is(true)
                .orOperator(
                        Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_PRESTASHOP),
                        Criteria.where("applicationType").is(ApplicationDAO.APP_TYPE_PTS_PWA)
                ));

        return mongoTemplate.find(query, ApplicationDAO.class, "applications");
    }
}
