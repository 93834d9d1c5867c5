/*
 * Imports reviews for one shop and language from a SeoShopStub server and checks the per-product
 * ratings, the stored reviews and the import status record. The first test uses an unlimited key
 * and expects a Done status; the second limits the key so reading pages fails and expects only a
 * Failed status. The expected ratings follow score times 20, averaged over the visible reviews of
 * each product.
 */
package com.galririo.threesixty.integrate.seoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.dataservice.dao.LightspeedImportReviewStatusDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewRatingsDAO;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.LightspeedImportReviewStatusService;
import com.galririo.threesixty.dataservice.services.ReviewRatingService;
import com.galririo.threesixty.dataservice.services.ReviewService;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo360.server.components.importmodule.ImportReviewStatus;

import java.math.BigDecimal;

import org.junit.Test;

import stubs.seoshop.SeoShopStub;

/**
 * A shop's reviews and per-product ratings imported from the SeoShop stand-in.
 */
public class ImportSeoShopReviewTaskTest extends SeoShopTaskTestBase {

    /**
     * Shop data loaded into the stub: one API key, one language (nl) and five reviews, two visible
     * on product 100, and two visible plus one hidden on product 101.
     */
    private static final String SHOP = "{\"keys\":[{\"key\":\"review-key\",\"secret\":\"review-secret\"}],"
            + "\"languages\":[{\"id\":1,\"code\":\"nl\"}],\"reviews\":["
            + "{\"id\":60,\"isVisible\":true,\"score\":5,\"name\":\"Anna\",\"content\":\"Great\",\"product\":100},"
            + "{\"id\":61,\"isVisible\":true,\"score\":3,\"name\":\"Bram\",\"content\":\"Small\",\"product\":100},"
            + "{\"id\":62,\"isVisible\":true,\"score\":4,\"name\":\"Cas\",\"content\":\"Good\",\"product\":101},"
            + "{\"id\":63,\"isVisible\":true,\"score\":2,\"name\":\"Dirk\",\"content\":\"Meh\",\"product\":101},"
            + "{\"id\":64,\"isVisible\":false,\"score\":1,\"name\":\"Spam\",\"content\":\"buy now\",\"product\":101}]}";

    @Test
    public void importsReviewsAndAveragesVisibleScoresPerProduct() throws Exception {
        // Started without a resource file and then loaded with SHOP, so both tests see the same
        // reviews.
        SeoShopStub shop = SeoShopStub.start(0, null).load(new ObjectMapper().readTree(SHOP));
        try {
            System.setProperty("seoshop.api.server", shop.url());
            ReviewService reviews = bean(ReviewService.class);
            ReviewRatingService ratings = bean(ReviewRatingService.class);
            LightspeedImportReviewStatusService statuses = bean(LightspeedImportReviewStatusService.class);
            int shopId = id();
            String appKey = key();
            AuthSession session = new AuthSession("review-key", "review-secret", "nl", "eu1");

            new ImportSeoShopReviewTask(session, shopId, reviews, bean(AppProductService.class), ratings, statuses,
                    appKey, "owner@example.com", "nl").run();

            // Percent and counter come back as strings, so the expected values are string
            // literals.
            SeoShopReviewRatingsDAO first = ratings.getReviewRating(shopId, 100, "nl");
            assertEquals("80", first.getPercent()); // (100 + 60) / 2
            assertEquals("2", first.getReviewCounter());
            SeoShopReviewRatingsDAO second = ratings.getReviewRating(shopId, 101, "nl");
            assertEquals("60", second.getPercent()); // (80 + 40) / 2, the hidden 1-star left out
            assertEquals("2", second.getReviewCounter());
            // Only the two visible reviews of product 101 are listed, yet the hidden review 64 is
            // still stored and found by its id.
            assertEquals(2, reviews.getVisibleReviews(shopId, 101, "nl").size());
            assertNotNull(reviews.getReview(shopId, 64, "nl"));

            // The status record is looked up by app key, shop id and the status value, here Done
            // (2).
            LightspeedImportReviewStatusDAO status = statuses.getImportReviewStatus(appKey, shopId, ImportReviewStatus.Done.getValue());
            // Two products have reviews, 100 and 101, which matches totalProducts.
            assertEquals(2, status.getTotalProducts());
            // compareTo ignores scale, unlike BigDecimal.equals, so 100.0 also matches a stored
            // 100 or 100.00.
            assertEquals(0, status.getCurrentPercentage().compareTo(BigDecimal.valueOf(100.0)));
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aPageThatCannotBeReadFailsTheImport() throws Exception {
        SeoShopStub shop = SeoShopStub.start(0, null).load(new ObjectMapper().readTree(SHOP));
        try {
            shop.addKey("review-key", "review-secret", 1); // the review count only, then 429
            System.setProperty("seoshop.api.server", shop.url());
            LightspeedImportReviewStatusService statuses = bean(LightspeedImportReviewStatusService.class);
            int shopId = id();
            String appKey = key();
            new ImportSeoShopReviewTask(new AuthSession("review-key", "review-secret", "nl", "eu1"), shopId,
                    bean(ReviewService.class), bean(AppProductService.class), bean(ReviewRatingService.class), statuses,
                    appKey, "owner@example.com", "nl").run();

            // A Failed record must exist and no Done record, so a page that cannot be read never
            // ends in a completed status.
            assertNotNull(statuses.getImportReviewStatus(appKey, shopId, ImportReviewStatus.Failed.getValue()));
            assertNull(statuses.getImportReviewStatus(appKey, shopId, ImportReviewStatus.Done.getValue()));
        } finally {
            shop.stop();
        }
    }
}
