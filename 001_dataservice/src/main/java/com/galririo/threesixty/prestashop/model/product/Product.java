package com.galririo.threesixty.prestashop.model.product;

import com.galririo.threesixty.prestashop.model.Translation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * A PrestaShop product as kept in a shop's per-language products collection. lowerCaseName,
 * manufacturer_name, reference and the texts of description_short and description carry the text
 * index; image and images are the public image URLs built at save time.
 */
@Data
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Friendly image URLs ({image}-large_default/{link_rewrite}.jpg); any other method gives image
     * URLs through the shop's webservice (/api/images/products/{product}/{image}).
     */
    public static final int IMAGE_URL_FRIENDLY = 1;

    private int id;
    private List<Translation> name;
    private String lowerCaseName;
    private List<Translation> description;
    private List<Translation> description_short;
    private List<Translation> link_rewrite;
    private String manufacturer_name;
    private int id_manufacturer;
    private String reference;
    private String visibility;
    private List<Integer> categories;
    @Field("final_price")
    private double finalPrice;
    private int quantity;
    private int page;
    private int id_default_image;
    private String image;
    private List<String> images;
    private Associations associations;

    public String getName(int langId) {
        return Translation.of(name, langId);
    }

    /**
     * Fills images with the URL of every image in associations, in their order.
     */
    public void generatePublicImages(String baseUrl, int imageUrlGenerationMethod) {
        List<String> urls = new ArrayList<>();
        if (associations != null && associations.getImages() != null) {
            for (Image i : associations.getImages()) {
                urls.add(imageUrl(baseUrl, imageUrlGenerationMethod, i.getId()));
            }
        }
        images = urls;
    }

    /**
     * Sets image to the URL of the default image, or null when the product has none.
     */
    public void generatePublicImage(String baseUrl, int imageUrlGenerationMethod) {
        image = id_default_image > 0 ? imageUrl(baseUrl, imageUrlGenerationMethod, id_default_image) : null;
    }

    private String imageUrl(String baseUrl, int method, int imageId) {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        if (method == IMAGE_URL_FRIENDLY) {
            String rewrite = link_rewrite != null && !link_rewrite.isEmpty() ? link_rewrite.get(0).getText() : String.valueOf(id);
            return base + "/" + imageId + "-large_default/" + rewrite + ".jpg";
        }
        return base + "/api/images/products/" + id + "/" + imageId;
    }
}
