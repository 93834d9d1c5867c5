/*
 * Rebuilds a shop's stored reviews and per-product rating summaries for one language, as a
 * Runnable. run first records a progress row, then deletes the shop's existing reviews and ratings
 * for that language. It then pages through the shop API 200 reviews at a time, saving each review
 * as it arrives. Finally it groups the saved reviews by product and stores one overall rating per
 * product. The progress helpers share one status object that moves from Created to Importing and
 * ends as Done or Failed, and each change is persisted through the status service.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.dataservice.dao.LightspeedImportReviewStatusDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewRatingsDAO;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.LightspeedImportReviewStatusService;
import com.galririo.threesixty.dataservice.services.ReviewRatingService;
import com.galririo.threesixty.dataservice.services.ReviewService;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.MagentoProductReviewItem;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.Review;
import com.galririo.threesixty.seoshop.restimp.SeoShopApiRestImp;
import com.galririo.threesixty.seoshop.restimp.SeoShopGetProductReviewResponse;
import com.galririo360.server.components.importmodule.ImportReviewStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportSeoShopReviewTask implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(ImportSeoShopReviewTask.class);

    /**
     * Pause in milliseconds taken before every page request attempt, retries included, so calls to
     * the shop API are spaced at least this far apart.
     */
    private static final int SleepTime = 500;

    AuthSession session;
    private int seoShopId;
    private ReviewService reviewService;
    private AppProductService appProductService;
    private ReviewRatingService reviewRatingService;
    private LightspeedImportReviewStatusService importReviewStatusService;

    private String appKey;
    private String executeUser;

    /**
     * Language that scopes the initial delete, every converted review and rating, and the progress
     * row.
     */
    private String lang;

    public ImportSeoShopReviewTask(AuthSession session,
            int seoShopId,
            ReviewService reviewService,
            AppProductService appProductService,
            ReviewRatingService reviewRatingService,
            LightspeedImportReviewStatusService importReviewStatusService,
            String appKey,
            String executeUser,
            String lang) {
        this.session = session;
        this.seoShopId = seoShopId;
        this.reviewService = reviewService;
        this.appProductService = appProductService;
        this.reviewRatingService = reviewRatingService;
        this.importReviewStatusService = importReviewStatusService;
        this.appKey = appKey;
        this.executeUser = executeUser;
        this.lang = lang;
    }

    @Override
    public void run() {

        // A single status object is shared by every progress helper below; it is created before
        // the try so the catch block can mark the same row Failed.
        LightspeedImportReviewStatusDAO progress = new LightspeedImportReviewStatusDAO();

        try {
            logger.info(String.format(">>> START importing review for shopId: %s, lang: %s", seoShopId, lang));

            int totalProducts = 0; // the progress products
            int currentProcessProduct = 0;
            BigDecimal currentPercentage = BigDecimal.ZERO;
            // The record starts as Created with zero counts and is moved to Importing straight
            // away, so a reader sees 0 percent before any API call.
            createImportingProgress(progress, lang, totalProducts, currentProcessProduct, currentPercentage);
            updateImportingProgress(totalProducts, currentProcessProduct, progress);

            // Old data is removed before any new review is fetched, so if the import fails after
            // this point the shop keeps only the reviews saved up to the failure.
            clearData(appKey, seoShopId, lang);

            SeoShopApiRestImp seoShopAPI = new SeoShopApiRestImp();
            int total = seoShopAPI.getCountReviews(session);
            logger.info(String.format("Total reviews of shop %s, total: %s", seoShopId, total));

            List<SeoShopReviewDAO> reviewDaos = new ArrayList<>();

            // Despite its name this is the number of reviews requested per page, and pageSize is
            // the number of pages: 450 reviews give ceil(450 / 200) = 3 pages, and a count of 0
            // gives no pages, so the task goes straight to Done with no ratings.
            int numberOfPage = 200;
            int pageSize = (int) Math.ceil((double) total / numberOfPage);
            int maxRetryTimes = 3;
            int retryTimes = 1;
            for (int i = 1; i <= pageSize; i++) {
                logger.info(String.format("Start reviews of shop %s, page number: %s", seoShopId, i));
                retryTimes = 1;
                // Kept outside the retry loop so reviews already saved during a failed attempt are
                // not saved again when the same page is fetched once more; it is reset per page,
                // so duplicates across pages are not filtered.
                Set<Object> savedReviewIds = new HashSet<>();
                // retryTimes starts at 1 and the loop stops at 3, so each page gets at most two
                // attempts. If both fail, the import stops and is marked Failed.
                while (retryTimes < maxRetryTimes) {
                    try {
                        Thread.sleep(SleepTime);

                        // Pages are 1-based; a null or empty page counts as success and is not
                        // retried.
                        SeoShopGetProductReviewResponse response = seoShopAPI.getAllProductReviews(session, i, numberOfPage);
                        if (response != null
                                && response.getReviews() != null
                                && !response.getReviews().isEmpty()) {
                            for (Review review : response.getReviews()) {
                                int productId = 0;
                                // Reviews without a product id cannot be grouped into a product
                                // rating, so they are logged and left out of both the store and
                                // the rating step.
                                if (review.getProduct() == null
                                        || review.getProduct().getResource() == null
                                        || review.getProduct().getResource().getId() == null) {
                                    logger.info(String.format("Skip the review with ID = %s", review.getId()));
                                    continue;
                                }
                                if (savedReviewIds.contains(review.getId())) {
                                    continue;
                                }
                                productId = review.getProduct().getResource().getId();
                                SeoShopReviewDAO reviewDao = SeoShopReviewHelper.convert(review, seoShopId, productId, lang);
                                reviewService.saveReview(reviewDao);
                                // Saved reviews are also kept in memory, so the rating step needs
                                // no second read from storage.
                                reviewDaos.add(reviewDao);
                                savedReviewIds.add(review.getId());
                            }
                        }

                        retryTimes = 1;
                        break;

                    } catch (Exception ex) {
                        logger.error(String.format("ERROR get reviews of shop %s, message: %s", seoShopId, ex.getMessage()));
                        retryTimes++;
                    }
                }
                // retryTimes reaches the limit only when the last attempt failed; the exception
                // ends the whole import through the outer catch.
                if (retryTimes >= maxRetryTimes) {
                    throw new IllegalStateException(String.format("Could not get reviews of shop %s, page number: %s", seoShopId, i));
                }
            }

            // Groups the reviews by product id; LinkedHashMap keeps products in the order their
            // first review arrived, which is the order in which progress advances.
            Map<String, List<SeoShopReviewDAO>> reviewsMap = new LinkedHashMap<>();
            for (SeoShopReviewDAO item : reviewDaos) {
                String key = Integer.toString(item.getSeoShopProductId());
                if (reviewsMap.containsKey(key)) {
                    List<SeoShopReviewDAO> productReviews = reviewsMap.get(key);
                    productReviews.add(item);
                } else {
                    List<SeoShopReviewDAO> productReviews = new ArrayList<>();
                    productReviews.add(item);
                    reviewsMap.put(key, productReviews);
                }
            }

            // From here progress counts products, not reviews, so the percentage reflects the
            // ratings written so far.
            totalProducts = reviewsMap.size();
            for (String productIdString : reviewsMap.keySet()) {
                int productId = Integer.parseInt(productIdString);

                List<Review> visibleReviews = new ArrayList<>();
                List<SeoShopReviewDAO> listReviewDao = reviewsMap.get(productIdString);

                if (listReviewDao == null || listReviewDao.isEmpty()) {
                    currentProcessProduct++;
                    updateImportingProgress(totalProducts, currentProcessProduct, progress);
                    continue;
                }

                for (SeoShopReviewDAO reviewDao : listReviewDao) {
                    if (reviewDao == null) {
                        continue;
                    }
                    // Only visible reviews count towards the rating; hidden ones stay stored but
                    // are left out of the overall figure.
                    if (reviewDao.getIsVisible()) {
                        visibleReviews.add(SeoShopReviewHelper.convert(reviewDao));
                    }
                }

                // When the converted rating comes back null, any stored rating for that product is
                // deleted instead of saved.
                MagentoProductReviewItem overallReview = SeoShopReviewHelper.calculateSeoShopOverallReview(visibleReviews);
                SeoShopReviewRatingsDAO reviewRating = SeoShopReviewHelper.convertReviewRating(overallReview, seoShopId, productId, lang);

                if (reviewRating == null) {
                    reviewRatingService.delete(seoShopId, productId, lang);
                } else {
                    reviewRatingService.saveReviewRating(reviewRating);
                }
                currentProcessProduct++;
                updateImportingProgress(totalProducts, currentProcessProduct, progress);
            }

            finishImportingProgress(progress);
            logger.info(">>> END importing review for shopId:" + seoShopId);
        } catch (Exception ex) {
            // Any failure, including the page retry limit above, lands here and marks the row
            // Failed with the exception's class and message; the counters keep their last values.
            logger.error("ImportSeoShopReviewTask error", ex);
            String message = ex.toString() + ":" + ex.getMessage();
            errorImportingProgress(progress, message);
        }
    }

    /**
     * Fills every identifying field of the status row and inserts it with createStatus; the later
     * helpers call saveStatus on this same object, so this must run first.
     */
    private void createImportingProgress(LightspeedImportReviewStatusDAO progress, String lang, int totalProducts, int currentProcessProduct, BigDecimal currentPercentage) {
        progress.setAppKey(appKey);
        progress.setSeoShopId(seoShopId);
        progress.setLang(lang);
        progress.setTotalProducts(totalProducts);
        progress.setCurrentProcessProduct(currentProcessProduct);
        progress.setCurrentPercentage(currentPercentage);
        progress.setCreatedTime(new Date());
        progress.setCreatedUser(executeUser);
        progress.setStatus(ImportReviewStatus.Created.getValue());
        importReviewStatusService.createStatus(progress);
    }

    /**
     * Recomputes the percentage from the two counts, sets the status to Importing and persists the
     * row; it runs once at the start and after each product.
     */
    private void updateImportingProgress(int totalProducts, int currentProcessProduct, LightspeedImportReviewStatusDAO progress) {
        BigDecimal currentPercentage = calculateCurrentPercentage(currentProcessProduct, totalProducts);
        progress.setCurrentProcessProduct(currentProcessProduct);
        progress.setCurrentPercentage(currentPercentage);
        progress.setTotalProducts(totalProducts);
        progress.setLastUpdatedTime(new Date());
        progress.setLastUpdatedUser(executeUser);
        progress.setStatus(ImportReviewStatus.Importing.getValue());
        importReviewStatusService.saveStatus(progress);
        logger.debug(String.format("---> appKey='%s', shopId='%d', lang='%s' > product %d / %d (percent=%s)",
                appKey, this.seoShopId, lang, currentProcessProduct, totalProducts, currentPercentage));
    }

    /**
     * Marks the row Done and stamps the finish time; the counters stay as the last update left
     * them.
     */
    private void finishImportingProgress(LightspeedImportReviewStatusDAO progress) {
        progress.setLastUpdatedTime(new Date());
        progress.setLastUpdatedUser(executeUser);
        progress.setStatus(ImportReviewStatus.Done.getValue());
        progress.setFinishTime(new Date());
        importReviewStatusService.saveStatus(progress);
    }

    /**
     * Marks the row Failed with the message; no finish time is set.
     */
    private void errorImportingProgress(LightspeedImportReviewStatusDAO progress, String message) {
        progress.setLastUpdatedTime(new Date());
        progress.setLastUpdatedUser(executeUser);
        progress.setStatus(ImportReviewStatus.Failed.getValue());
        progress.setMessage(message);
        importReviewStatusService.saveStatus(progress);
    }

    /**
     * Removes all stored reviews and ratings for the shop in this language.
     */
    private void clearData(String appKey, int seoShopId, String lang) {
        reviewService.delete(seoShopId, lang);
        reviewRatingService.delete(seoShopId, lang);
    }

    /**
     * Returns 0 when there are no products; otherwise 3 of 8 gives 300 / 8 = 37.5. The float
     * result is widened when turned into BigDecimal, so values such as 1 of 3 keep float rounding
     * digits.
     */
    private BigDecimal calculateCurrentPercentage(int currentProduct, int totalProducts) {
        if (totalProducts == 0) {
            return BigDecimal.ZERO;
        }
        float percent = Float.valueOf(currentProduct * 100) / Float.valueOf(totalProducts);
        return BigDecimal.valueOf(percent);
    }
}
