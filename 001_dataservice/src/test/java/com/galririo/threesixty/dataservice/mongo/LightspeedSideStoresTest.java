/*
 * Exercises the smaller shop-side stores: cart sessions and coupons, orders and the daily revenue
 * report, related products, webhook configs and webhook data, and regions. It also covers smart
 * app banner settings with their change log, reviews, ratings, import progress and review-import
 * statuses. Most checks save through a service and read back through it. Webhook configs, regions
 * and the banner log are checked or seeded directly through the MongoTemplate bean by collection
 * name.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.dao.LightspeedImportReviewStatusDAO;
import com.galririo.threesixty.dataservice.dao.Progress;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopCartSessionDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopImportProgress;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopOrderDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopOrderReportDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopRelatedProductDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewRatingsDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopWebhookConfigDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.WebhookDataDao;
import com.galririo.threesixty.dataservice.services.GlobalSmartAppBannerService;
import com.galririo.threesixty.dataservice.services.LightspeedCartSessionService;
import com.galririo.threesixty.dataservice.services.LightspeedImportReviewStatusService;
import com.galririo.threesixty.dataservice.services.LightspeedOrderService;
import com.galririo.threesixty.dataservice.services.LightspeedRelatedProductService;
import com.galririo.threesixty.dataservice.services.LightspeedWebhookConfigService;
import com.galririo.threesixty.dataservice.services.LightspeedWebhookDataService;
import com.galririo.threesixty.dataservice.services.OrderService;
import com.galririo.threesixty.dataservice.services.ProgressService;
import com.galririo.threesixty.dataservice.services.RegionService;
import com.galririo.threesixty.dataservice.services.ReviewRatingService;
import com.galririo.threesixty.dataservice.services.ReviewService;
import com.galririo.threesixty.dataservice.services.SeoShopProgressService;
import com.galririo.threesixty.mobileapi.ecomm.domain.Region;
import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSetting;
import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSettingLog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * The Lightspeed side stores.
 */
public class LightspeedSideStoresTest extends DataServiceTestBase {

    @Test
    public void cartsOrdersRelatedWebhooksAndRegions() {
        int shop = id();
        LightspeedCartSessionService carts = bean(LightspeedCartSessionService.class);
        SeoShopCartSessionDAO cart = new SeoShopCartSessionDAO();
        cart.setShopId(shop);
        cart.setDeviceKey(key());
        cart.setQuoteId(31);
        carts.saveCartSession(cart);
        // The coupon update carries only shop, quote and code. The cart is located by the device
        // key passed separately, and the call reports true.
        SeoShopCartSessionDAO coupon = new SeoShopCartSessionDAO();
        coupon.setShopId(shop);
        coupon.setQuoteId(31);
        coupon.setCouponCode("TEN");
        assertTrue(carts.updateCartCoupon(coupon, cart.getDeviceKey()));
        assertEquals("TEN", carts.getCart(cart.getDeviceKey()).getCouponCode());
        // The cart can also be found by shop and quote id.
        assertEquals(cart.getDeviceKey(), carts.getCart(shop, 31).getDeviceKey());

        String appKey = key();
        OrderService orders = bean(OrderService.class);
        // Five orders. Two are paid on the report's first day (10 and 5.5), one is paid on the
        // next day (7), one is unpaid on that day (100), and one is paid on the day before (1).
        for (String[] o : new String[][]{{"2026-12-01 10:00", "paid", "10"}, {"2026-12-01 18:00", "paid", "5.5"},
                {"2026-12-02 09:00", "paid", "7"}, {"2026-12-02 09:30", "not_paid", "100"}, {"2026-11-30 09:00", "paid", "1"}}) {
            SeoShopOrderDAO order = new SeoShopOrderDAO();
            order.setAppKey(appKey);
            order.setShopId(shop);
            order.setPaymentDate(o[0]);
            order.setPaymentStatus(o[1]);
            order.setTotalPrice(Double.parseDouble(o[2]));
            orders.createOrder(order);
        }
        // From the given start day the report has two days. The unpaid order and the earlier day
        // are left out, giving 2 orders and 15.5 on the first day, and 1 order and 7 on the
        // second.
        List<SeoShopOrderReportDAO> days = bean(LightspeedOrderService.class).getOrderReports(appKey, "2026-12-01");
        assertEquals(2, days.size());
        for (SeoShopOrderReportDAO day : days) {
            boolean first = "2026-12-01".equals(day.get_id());
            assertEquals(first ? 2 : 1, day.getCountInDay());
            // compareTo is used so that a BigDecimal with a different scale, such as 15.50, still
            // counts as equal.
            assertEquals(0, new BigDecimal(first ? "15.5" : "7").compareTo(day.getRevenueInDay()));
        }

        LightspeedRelatedProductService related = bean(LightspeedRelatedProductService.class);
        SeoShopRelatedProductDAO r = new SeoShopRelatedProductDAO();
        r.setShopId(shop);
        r.setProductId(8);
        r.setRelatedProducts(Arrays.asList("101", "102"));
        related.saveRelatedProduct(r);
        // Saving twice keeps one record; product 9 has none and reads as null.
        related.saveRelatedProduct(r);
        assertEquals(r.getRelatedProducts(), related.getRelatedProduct(shop, 8).getRelatedProducts());
        assertNull(related.getRelatedProduct(shop, 9));

        LightspeedWebhookConfigService configs = bean(LightspeedWebhookConfigService.class);
        SeoShopWebhookConfigDAO hook = new SeoShopWebhookConfigDAO();
        hook.setShopId(shop);
        hook.setWebhookId(3);
        // Documents are counted straight from the collection: two saves leave one, and deleting by
        // shop and webhook id leaves none.
        Query shopHooks = Query.query(Criteria.where("shopId").is(shop));
        MongoTemplate mongo = bean("mongoTemplate", MongoTemplate.class);
        configs.saveWebhookConfig(hook);
        configs.saveWebhookConfig(hook);
        assertEquals(1, mongo.count(shopHooks, "lightspeedwebhookconfigs"));
        configs.delete(shop, 3);
        assertEquals(0, mongo.count(shopHooks, "lightspeedwebhookconfigs"));

        LightspeedWebhookDataService hooks = bean(LightspeedWebhookDataService.class);
        WebhookDataDao data = new WebhookDataDao();
        data.setCluster("eu1");
        data.setLang("nl");
        data.setShopId(shop);
        data.setEventType("products");
        data.setEventAction("updated");
        data.setObjectId(8);
        data.setVariantId(81);
        data.setStatus(shop);
        hooks.save(data);
        // Webhook data is found by cluster, language, shop, event type, action and object id, with
        // or without the variant id.
        assertNotNull(hooks.getWebhookData("eu1", "nl", shop, "products", "updated", 8));
        assertNotNull(hooks.getWebhookData("eu1", "nl", shop, "products", "updated", 8, 81));
        assertEquals(1, hooks.getWebhookData(shop, 10).size());

        Region region = new Region();
        region.setShopId(shop);
        region.setCountry("NL");
        region.setCode("NH");
        region.setName("Noord-Holland");
        // The region is inserted directly into the collection that the region service then reads.
        mongo.insert(region, "lsd_states");
        List<Region> states = bean(RegionService.class).getRegionByShopIdAndCountryCode(shop, "NL");
        assertEquals(1, states.size());
        assertEquals("NH", states.get(0).getCode());
        assertEquals("Noord-Holland", states.get(0).getName());
    }

    /**
     * Each edit of a stored setting writes one log entry with the JSON Patch of what still
     * differed after the copy (fields the edit does not copy, such as the status).
     */
    @Test
    public void smartAppBannerSettingsAndChangeLog() {
        GlobalSmartAppBannerService banners = bean(GlobalSmartAppBannerService.class);
        String appKey = key();
        // The log passed with the first save supplies the setting's create user.
        GlobalSmartAppBannerSettingLog created = new GlobalSmartAppBannerSettingLog();
        created.setUpdatedUser("admin");
        created.setUpdatedTime(new Date());
        GlobalSmartAppBannerSetting setting = new GlobalSmartAppBannerSetting();
        setting.setAppKey(appKey);
        setting.setSeoShopId(id());
        setting.setTitle("Our app");
        banners.saveSetting(setting, created);
        assertEquals("admin", banners.getBannerSetting(appKey).getCreateUser());

        // Stores processing results, including the status, on the setting before it is edited.
        banners.saveProcessResult(appKey, 1, 2, "processed", 55, "http://127.0.0.1/sab.js");
        // The edit carries a title, the enable flag and the shop id, but no status.
        GlobalSmartAppBannerSetting edit = new GlobalSmartAppBannerSetting();
        edit.setAppKey(appKey);
        edit.setTitle("Our new app");
        edit.setEnable(true);
        edit.setSeoShopId(setting.getSeoShopId());
        GlobalSmartAppBannerSettingLog log = new GlobalSmartAppBannerSettingLog();
        String editor = key();
        log.setUpdatedUser(editor);
        banners.saveSetting(edit, log);

        GlobalSmartAppBannerSetting stored = banners.getBannerSetting(appKey);
        assertEquals("Our new app", stored.getTitle());
        // Status 2 survives the edit because the edit copies no status.
        assertEquals(Integer.valueOf(2), stored.getStatus());
        // Lookup by shop id returns a list, which here holds one setting.
        assertEquals(1, banners.getBannerSetting(setting.getSeoShopId()).size());
        MongoTemplate mongo = bean("mongoTemplate", MongoTemplate.class);
        // The editor's key picks out the log entry written by this edit.
        GlobalSmartAppBannerSettingLog written = mongo.findOne(Query.query(Criteria.where("updatedUser").is(editor)
                ), GlobalSmartAppBannerSettingLog.class, "globalsmartappbannerlog");
        assertTrue(written.getChangeContent().contains("\"path\":\"/status\""));
        assertFalse(written.getChangeContent().contains("/title"));
        banners.deleteSetting(appKey);
        assertNull(banners.getBannerSetting(appKey));
    }

    @Test
    public void reviewsRatingsAndProgress() {
        int shop = id();
        ReviewService reviews = bean(ReviewService.class);
        // Three reviews of product 5 with scores 3, 4 and 5; review 3 is hidden.
        for (int id = 1; id <= 3; id++) {
            SeoShopReviewDAO review = new SeoShopReviewDAO();
            review.setSeoShopId(shop);
            review.setSeoShopProductId(5);
            review.setSeoShopReviewId(id);
            review.setScore(id + 2);
            review.setIsVisible(id != 3);
            reviews.saveReview(review);
        }
        assertEquals(2, reviews.getVisibleReviews(shop, 5, null).size());
        // Read with "en", though no language was set on the review.
        assertEquals(5, reviews.getReview(shop, 3, "en").getScore());
        // After review 1 is deleted, reviews 2 and 3 remain, but only one is returned; review 3 is
        // the hidden one.
        reviews.delete(shop, 5, 1, "en");
        assertEquals(1, reviews.getReviews(shop, "en").size());

        ReviewRatingService ratings = bean(ReviewRatingService.class);
        SeoShopReviewRatingsDAO rating = new SeoShopReviewRatingsDAO();
        rating.setSeoShopId(shop);
        rating.setSeoShopProductId(5);
        rating.setPercent("80");
        rating.setReviewCounter("2");
        ratings.saveReviewRating(rating);
        // A second save for the same shop and product updates the percent instead of adding a
        // rating.
        rating.setPercent("90");
        ratings.saveReviewRating(rating);
        assertEquals("90", ratings.getReviewRating(shop, 5, "en").getPercent());
        // Product 6 has no rating, so the list for products 5 and 6 holds one.
        assertEquals(1, ratings.getReviewRatingList(shop, Arrays.asList(5, 6), "en").size());
        ratings.delete(shop, "en");
        assertNull(ratings.getReviewRating(shop, 5, "en"));

        ProgressService progress = bean(ProgressService.class);
        Progress p = new Progress();
        p.setReference(key());
        p.setType("import");
        progress.save(p);
        // Saving the same progress twice is accepted, and it is read back by the progress object.
        progress.save(p);
        assertEquals(p.getReference(), progress.get(p).getReference());

        SeoShopProgressService seoShopProgress = bean(SeoShopProgressService.class);
        SeoShopImportProgress importProgress = new SeoShopImportProgress();
        importProgress.setShopId(shop);
        importProgress.setLang("nl");
        importProgress.setAppKey(key());
        importProgress.setDone(true);
        seoShopProgress.saveProgress(importProgress);
        assertTrue(seoShopProgress.getProgress(shop, "nl").isDone());
        // Deleted by app key, after which it is no longer found by shop and language.
        seoShopProgress.deleteProgress(importProgress.getAppKey());
        assertNull(seoShopProgress.getProgress(shop, "nl"));

        LightspeedImportReviewStatusService statuses = bean(LightspeedImportReviewStatusService.class);
        LightspeedImportReviewStatusDAO status = new LightspeedImportReviewStatusDAO();
        status.setAppKey(key());
        status.setSeoShopId(shop);
        status.setStatus(1);
        status.setMessage("created");
        statuses.createStatus(status);
        // The second save carries status 3 and a null message. The stored message stays "created",
        // and the language reads as "en" although none was set.
        status.setStatus(3);
        status.setMessage(null);
        statuses.saveStatus(status);
        LightspeedImportReviewStatusDAO done = statuses.getImportReviewStatus(status.getAppKey(), shop, 3);
        assertEquals("en", done.getLang());
        assertEquals("created", done.getMessage());
        // No record remains under status 1, so the save replaced the created one.
        assertNull(statuses.getImportReviewStatus(status.getAppKey(), shop, 1));
        statuses.delete(shop, status.getAppKey());
        assertNull(statuses.getImportReviewStatus(status.getAppKey(), shop, 3));
        // After delete, the whole collection is expected to be gone, not just emptied.
        assertFalse(bean("mongoTemplate", MongoTemplate.class).collectionExists(LightspeedImportReviewStatusService.CollectionName));
    }
}
