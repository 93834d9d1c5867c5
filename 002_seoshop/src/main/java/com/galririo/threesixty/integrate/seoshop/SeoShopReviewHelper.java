/*
 * Summarises product reviews into a single overview rating item and converts reviews between the
 * API model, the stored row and the rating row. Each score from 1 to 5 becomes a percentage, and
 * the integer mean of those percentages fills an overview item built by buildProductReviewItem.
 * convertReviewRating then turns that item into a ratings row keyed by shop, product and language.
 * The two convert methods copy review fields between the API object and the stored row.
 * convertPercentage formats a decimal as a two-place percent string.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopReviewRatingsDAO;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.MagentoProductReviewItem;
import com.galririo.threesixty.seoshop.Review;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeoShopReviewHelper {

    private static final Logger logger = LoggerFactory.getLogger(SeoShopReviewHelper.class);

    public static final long IMPORTING_TIME_OUT = 600000; // 10 minutes

    /**
     * Maps a score to a percent with integer arithmetic, e.g. 3 gives 300 / 5 = 60. Scores outside
     * 1 to 5 are not clamped, so 0 gives 0 and 7 gives 140.
     */
    public static int getScorePercent(int score) {
        // 1-5 -> 20/40/60/80/100
        return (score * 100) / 5;
    }

    /**
     * Integer division truncates the mean, e.g. scores 5, 4, 4 give 260 / 3 = 86. A reviewCount of
     * zero throws ArithmeticException, so callers must pass a non-empty count.
     */
    public static int getAveragePercent(int totalPercent, int reviewCount) {
        return totalPercent / reviewCount;
    }

    /**
     * Copies the six arguments straight onto a new item; null arguments are stored as null.
     */
    public static MagentoProductReviewItem buildProductReviewItem(
            String title,
            String code,
            String type,
            boolean required,
            String selected,
            String id
    ) {
        MagentoProductReviewItem reviewItem = new MagentoProductReviewItem();
        reviewItem.setTitle(title);
        reviewItem.setCode(code);
        reviewItem.setType(type);
        reviewItem.setRequired(required);
        reviewItem.setSelected(selected);
        reviewItem.setId(id);

        return reviewItem;
    }

    /**
     * Builds the overview item from API reviews, with the review count and the average percent
     * stored as strings and the score scale as "1" to "5". Null or empty input returns null. Any
     * exception while reading scores is logged and also yields null, so callers cannot tell a
     * failure from an empty list.
     */
    public static MagentoProductReviewItem calculateSeoShopOverallReview(
            List<Review> reviewList
    ) {
        try {
            // The empty check runs before getAveragePercent, which is what keeps its division by
            // zero from happening.
            if (reviewList == null || reviewList.size() == 0) {
                return null;
            }

            int reviewCount = reviewList.size();
            int totalPercent = 0;

            for (Review review : reviewList) {
                totalPercent += getScorePercent(review.getScore());
            }

            MagentoProductReviewItem reviewItem = buildProductReviewItem(
                    null, "overview", "overview", false, null, null
            );

            reviewItem.setReviewCounter(String.valueOf(reviewCount));
            reviewItem.setPercent(String.valueOf(getAveragePercent(totalPercent, reviewCount)));

            List<String> scoreValues = Arrays.asList("1", "2", "3", "4", "5");
            reviewItem.setValues(scoreValues);

            return reviewItem;
        } catch (Exception e) {
            logger.warn("calculateSeoShopOverallReview failed", e);
            return null;
        }
    }

    /**
     * Computes the same overview as calculateSeoShopOverallReview from stored review rows instead
     * of API reviews. For example, rows scored 4 and 5 give counter "2" and percent "90".
     */
    public static MagentoProductReviewItem calculateOverallReview(
            List<SeoShopReviewDAO> reviewList
    ) {

        try {
            if (reviewList == null || reviewList.size() == 0) {
                return null;
            }

            int reviewCount = reviewList.size();
            int totalPercent = 0;

            for (SeoShopReviewDAO seoShopReviewDAO : reviewList) {
                int score = seoShopReviewDAO.getScore();
                totalPercent += getScorePercent(score);
            }

            MagentoProductReviewItem reviewItem = buildProductReviewItem(
                    null, "overview", "overview", false, null, null
            );

            reviewItem.setReviewCounter(String.valueOf(reviewCount));
            reviewItem.setPercent(String.valueOf(getAveragePercent(totalPercent, reviewCount)));

            List<String> scoreValues = Arrays.asList("1", "2", "3", "4", "5");
            reviewItem.setValues(scoreValues);

            return reviewItem;

        } catch (Exception e) {
            logger.warn("calculateSeoShopOverallReview failed", e);
            return null;
        }
    }

    /**
     * Flattens an overview item into a ratings row and attaches the shop id, product id and
     * language, which the item does not carry. A null item returns null, so the null result of a
     * failed or empty calculation passes straight through.
     */
    public static SeoShopReviewRatingsDAO convertReviewRating(
            MagentoProductReviewItem productReviewItem,
            int seoShopId,
            int seoShopProductId,
            String lang
    ) {
        if (productReviewItem == null) {
            return null;
        }

        SeoShopReviewRatingsDAO reviewRatingsDAO = new SeoShopReviewRatingsDAO();

        reviewRatingsDAO.setSeoShopId(seoShopId);
        reviewRatingsDAO.setSeoShopProductId(seoShopProductId);
        reviewRatingsDAO.setLang(lang);

        reviewRatingsDAO.setTitle(productReviewItem.getTitle());
        reviewRatingsDAO.setCode(productReviewItem.getCode());
        reviewRatingsDAO.setType(productReviewItem.getType());
        reviewRatingsDAO.setRequired(productReviewItem.isRequired());

        reviewRatingsDAO.setValues(productReviewItem.getValues());
        reviewRatingsDAO.setSelected(productReviewItem.getSelected());

        reviewRatingsDAO.setPercent(productReviewItem.getPercent());
        reviewRatingsDAO.setReviewCounter(productReviewItem.getReviewCounter());

        return reviewRatingsDAO;
    }

    /**
     * Builds a stored row from an API review. The shop id, product id and language come from the
     * caller, not from the review. A null review throws NullPointerException.
     */
    public static SeoShopReviewDAO convert(Review review, int seoShopId, int seoShopProductId, String lang) {

        SeoShopReviewDAO seoShopReviewDAO = new SeoShopReviewDAO();

        seoShopReviewDAO.setSeoShopReviewId(review.getId());
        seoShopReviewDAO.setSeoShopId(seoShopId);
        seoShopReviewDAO.setSeoShopProductId(seoShopProductId);

        seoShopReviewDAO.setName(review.getName());
        seoShopReviewDAO.setContent(review.getContent());
        seoShopReviewDAO.setScore(review.getScore());
        seoShopReviewDAO.setIsVisible(review.getIsVisible());
        seoShopReviewDAO.setEmail(review.getEmail());
        seoShopReviewDAO.setLang(lang);

        seoShopReviewDAO.setCreatedDate(review.getCreatedAt());
        seoShopReviewDAO.setUpdatedDate(review.getUpdatedAt());

        return seoShopReviewDAO;
    }

    /**
     * Reverse mapping to the API model. The shop id, product id and language of the row are
     * dropped because Review has no fields for them here.
     */
    public static Review convert(SeoShopReviewDAO seoShopReviewDAO) {

        Review review = new Review();

        review.setId(seoShopReviewDAO.getSeoShopReviewId());
        review.setName(seoShopReviewDAO.getName());
        review.setContent(seoShopReviewDAO.getContent());
        review.setScore(seoShopReviewDAO.getScore());
        review.setIsVisible(seoShopReviewDAO.getIsVisible());
        review.setEmail(seoShopReviewDAO.getEmail());

        review.setCreatedAt(seoShopReviewDAO.getCreatedDate());
        review.setUpdatedAt(seoShopReviewDAO.getUpdatedDate());

        return review;

    }

    /**
     * Null gives "0.00%". Otherwise the "#.00" pattern always prints two decimals but no leading
     * zero, so 12.5 gives "12.50%" and 0.5 gives ".50%".
     */
    public static String convertPercentage(BigDecimal bigDecimal) {
        if (bigDecimal == null)
            return "0.00%";

        DecimalFormat formatter = new DecimalFormat("#.00");
        String percentage = formatter.format(bigDecimal.doubleValue());

        return percentage + "%";
    }

}
