/*
 * Runs the whole stack in one process against local stub servers and an in-memory MongoDB server.
 * It fetches a SeoShop catalog page, imports the catalog into the data services and queries it
 * three ways. It then lists a Magento category and registers a device and a user. The system
 * properties that point the clients at the stubs are set before the Spring context is built. The
 * finally block stops every server whether or not a step fails.
 */
package example;

import com.galririo.threesixty.dataservice.DataServiceConfig;
import com.galririo.threesixty.dataservice.constants.DeviceFingerPrint;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.DeviceDAO;
import com.galririo.threesixty.dataservice.dao.MobileUserDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopSettingsDAO;
import com.galririo.threesixty.dataservice.seoshop.AppProductRequest;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.DeviceService;
import com.galririo.threesixty.dataservice.services.MobileUserService;
import com.galririo.threesixty.dataservice.services.SeoShopProgressService;
import com.galririo.threesixty.integrate.seoshop.ImportSeoShopCatalogTask;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.imp.MagentoRestfulImp;
import com.galririo.threesixty.integration.magentorest.model.catalog.GetProductListingRequest;
import com.galririo.threesixty.integration.magentorest.model.catalog.ProductCompact;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.Product;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestImp;
import de.bwaldvogel.mongo.MongoServer;

import java.util.Hashtable;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import stubs.magento.MagentoJapiStub;
import stubs.mobileapi.MobileApiStub;
import stubs.mongo.TextSearchMemoryBackend;
import stubs.seoshop.SeoShopStub;

/**
 * The start: creates the data services through DataServiceConfig (MongoDB replaced by its in-memory
 * stand-in; PostgreSQL and Redis are this machine's), imports a SeoShop catalog from the SeoShop
 * stand-in, searches and filters it, reads a Magento category through the japi stand-in and
 * registers a device and a user.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        MongoServer mongo = TextSearchMemoryBackend.start();
        SeoShopStub seoShop = SeoShopStub.start();
        MobileApiStub mobileApi = MobileApiStub.start();
        MagentoJapiStub magento = MagentoJapiStub.start();
        // MongoDB clients are pointed at a database named galririo360 on the in-memory server.
        System.setProperty("MONGO_URI", TextSearchMemoryBackend.uri(mongo, "galririo360"));
        System.setProperty("seoshop.api.server", seoShop.url());
        System.setProperty("MOBILE_API_URL", mobileApi.getUrl());
        // try-with-resources closes the Spring context before the finally block runs, so beans
        // shut down while their backends are still up.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(DataServiceConfig.class)) {
            AuthSession session = new AuthSession(seoShop.key(), seoShop.secret(), "nl", "eu1");
            System.out.println("SeoShop catalog:");
            // Reads the catalog straight from the stub through the REST client, independent of the
            // import below.
            for (Product product : new SeoShopApiRestImp().getCatalog(session, 50, 1)) {
                System.out.println("  " + product.getId() + " " + product.getFulltitle());
            }

            ApplicationService applications = context.getBean(ApplicationService.class);
            AppProductService products = context.getBean(AppProductService.class);
            // This shop id ties the steps together: it goes into the app's SeoShop settings, the
            // import task and every product query below.
            int shopId = 4711;
            ApplicationDAO app = new ApplicationDAO();
            app.setApplicationName("Sample Shop");
            app.setApplicationType(ApplicationDAO.APP_TYPE_SEOSHOP);
            // The returned application is kept, because the app key and metadata used below come
            // from it.
            app = applications.createNewApplication(app);
            SeoShopSettingsDAO settings = new SeoShopSettingsDAO();
            settings.setShopId(shopId);
            settings.setLang("nl");
            settings.setStoreUrl(seoShop.storeUrl());
            app.getAppMetadata().getAppSettings().setSeoShopSettings(settings);
            applications.updateApp(app);
            new ImportSeoShopCatalogTask(session, shopId, seoShop.storeUrl(), products,
                    context.getBean(SeoShopProgressService.class), app.getAppKey(), true, applications).run();

            print("Imported products:", products.getProducts(shopId, "nl", 0, 50));
            print("Text search \"sneaker\":", products.getProducts(shopId, "nl", 0, "sneaker", "name", "asc", 1, 10));
            Hashtable<String, String> filters = new Hashtable<>();
            filters.put("brand", "Stride");
            AppProductRequest request = new AppProductRequest().withShopId(shopId).withLang("nl").withSortBy("price")
                    .withSortDir("asc").withPageNo(1).withPageSize(10).withShowOutOfStock(true);
            request.setFilters(filters);
            // Filters on brand "Stride", sorted by price ascending, 10 per page starting at page
            // 1, with out-of-stock products requested as well.
            print("Filtered by brand Stride:", products.getFilteredProducts(request));

            MagentoRestfulImp japi = new MagentoRestfulImp();
            // Opens a japi session on the Magento stub with its fixed API user and key; the
            // listing request then carries this session.
            SessionData magentoSession = japi.initSessionID(magento.url(), MagentoJapiStub.API_USER, MagentoJapiStub.API_KEY, 1);
            GetProductListingRequest category = new GetProductListingRequest();
            category.setSession(magentoSession);
            category.setStoreId(1);
            category.setCategoryId(4);
            category.setPageSize(10);
            category.setPageNumber(1);
            System.out.println("Magento category 4:");
            for (ProductCompact product : japi.getProductListV2(category).getProducts()) {
                System.out.println("  " + product.getProduct_id() + " " + product.getName());
            }

            DeviceService devices = context.getBean(DeviceService.class);
            // A random device key makes each run register a new device, and the same key links the
            // user below to this device.
            String deviceKey = UUID.randomUUID().toString();
            DeviceFingerPrint phone = new DeviceFingerPrint();
            phone.setManufacturer("Apple");
            phone.setModel("iPhone 15");
            devices.registerDevice(deviceKey, phone, app.getAppKey(), "com.example.shop", "1.0");
            // Reading the device back by key shows what was stored, including the app keys it now
            // holds.
            DeviceDAO device = devices.getDeviceByKey(deviceKey);
            System.out.println("Device: " + device.getDeviceKey() + " " + device.getFingerPrint().getModel()
                    + " apps " + device.getApplicationsKeyStore());
            MobileUserService users = context.getBean(MobileUserService.class);
            MobileUserDAO user = new MobileUserDAO("alice", "secret", deviceKey, app.getAppKey());
            user.setUserType("local");
            users.addNewUser(user);
            // Both lookups go by app key, so they only see users added under this application.
            System.out.println("Users of the app: " + users.countUsersByAppKey(app.getAppKey())
                    + ", alice's device " + users.getUser("alice", app.getAppKey()).getDeviceKey());
        } finally {
            magento.stop();
            seoShop.stop();
            mobileApi.stop();
            mongo.shutdownNow();
        }
    }

    /**
     * Prints one line per product: its SeoShop product id, full title and final price.
     */
    private static void print(String title, Iterable<AppProduct> products) {
        System.out.println(title);
        for (AppProduct product : products) {
            System.out.println("  " + product.getSeoShopProductId() + " " + product.getFullTitle() + " " + product.getFinalPrice());
        }
    }
}
