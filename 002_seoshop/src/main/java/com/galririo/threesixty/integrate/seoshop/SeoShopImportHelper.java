/*
 * Turns product, variant, discount, custom-field, brand and filter data read through SeoShopApi
 * into the app's stored models, and builds the layered-navigation filters shown in the app.
 * convertAndSaveSeoShopProduct drives the product path: convertSimpleProduct maps the product,
 * discount rules lower its final price, processProductVariants folds variants into attributes and
 * associated products, custom fields become options, and AppProductService saves the result. The
 * filter path joins the brand, shop and price-range navigations, lets countFilteredProductsV2
 * count products per item and drop empty ones, and stores the result per category or per brand.
 * Brand and filter lists are cached in the application's settings and fetched from the API only
 * when that cache is empty.
 */
package com.galririo.threesixty.integrate.seoshop;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.dataservice.dao.AppProduct;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.ProductOptionDto;
import com.galririo.threesixty.dataservice.dao.ProductOptionValueDto;
import com.galririo.threesixty.dataservice.dao.VariantDto;
import com.galririo.threesixty.dataservice.dao.magento.AssociatedProduct;
import com.galririo.threesixty.dataservice.dao.magento.AttributeReference;
import com.galririo.threesixty.dataservice.dao.magento.AttributeValue;
import com.galririo.threesixty.dataservice.dao.magento.ProductOptionDAO;
import com.galririo.threesixty.dataservice.dao.magento.ProductOptionSelectionDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.AppProductDiscount;
import com.galririo.threesixty.dataservice.dao.seoshop.CategoriesProduct;
import com.galririo.threesixty.dataservice.dao.seoshop.DiscountRule;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterCount;
import com.galririo.threesixty.dataservice.dao.seoshop.FilterOption;
import com.galririo.threesixty.dataservice.dao.seoshop.ProductSpecification;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopBrandDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopFilterDAO;
import com.galririo.threesixty.dataservice.dao.seoshop.SeoShopFilterValueDAO;
import com.galririo.threesixty.dataservice.services.AppProductService;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.integrate.seoshop.retail.Matrix;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigationItem;
import com.galririo.threesixty.seoshop.AuthSession;
import com.galririo.threesixty.seoshop.Brand;
import com.galririo.threesixty.seoshop.DeliveryDate;
import com.galririo.threesixty.seoshop.Filter;
import com.galririo.threesixty.seoshop.FilterValue;
import com.galririo.threesixty.seoshop.GroupsCustomer;
import com.galririo.threesixty.seoshop.Image;
import com.galririo.threesixty.seoshop.Product;
import com.galririo.threesixty.seoshop.ProductCustomField;
import com.galririo.threesixty.seoshop.ProductDiscount;
import com.galririo.threesixty.seoshop.ProductFilter;
import com.galririo.threesixty.seoshop.ProductFilterValue;
import com.galririo.threesixty.seoshop.ProductOption;
import com.galririo.threesixty.seoshop.ProductOptionValue;
import com.galririo.threesixty.seoshop.ProductSpec;
import com.galririo.threesixty.seoshop.ResourceLink;
import com.galririo.threesixty.seoshop.SeoShopApi;
import com.galririo.threesixty.seoshop.SeoShopException;
import com.galririo.threesixty.seoshop.Variant;
import com.galririo360.common.components.GalriRioHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.DocumentType;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Every member is static. The only shared object is jsonMapper, which is used just to render
 * filter items into warning logs.
 */
public final class SeoShopImportHelper {

    private static final Logger logger = LoggerFactory.getLogger(SeoShopImportHelper.class);

    /**
     * Product type values stored on AppProduct: convertSimpleProduct always starts with simple,
     * and processConfigurableProductVariants switches to configurable_lp when the product has
     * several variants or options.
     */
    public static final String PRODUCT_TYPE_SIMPLE = "simple";
    public static final String PRODUCT_TYPE_CONFIGURABLE = "configurable";
    public static final String PRODUCT_TYPE_CONFIGURABLE_LP = "configurable_lp";

    public static final String PRODUCT_DEFAULT_ATTRIBUTE = "variantid";

    public static final String DEFAULT_OPTION_LABEL = "Select option";

    /**
     * Base names of the resource bundles read by getLocalisedMessage and getLocalisedTranslation.
     * The bundle variant is chosen by the locale parsed from the product or session language.
     */
    public static final String MESSAGES_RESOURCE = "com.galririo.threesixty.integrate.seoshop.messages";
    public static final String TRANSLATION_RESOURCE = "com.galririo.threesixty.integrate.seoshop.translation";

    /**
     * Keys looked up in the messages bundle: the label of the single attribute built for
     * option-less variants, and the bold prefix of the delivery messages.
     */
    public static final String LABEL_DEFAULT_OPTION = "default_option_label";
    public static final String LABEL_DELIVERY = "delivery_date_label";

    /**
     * Keys and titles of the navigation filters: brand for the brand filter, finalPrice or
     * finalPriceExcl for the price-range filters depending on tax display, and Price as the
     * translation key of the price filter's title.
     */
    public static final String FILTER_BRAND = "brand";
    public static final String FILTER_FINAL_PRICE = "finalPrice";
    public static final String FILTER_FINAL_PRICE_EXCL = "finalPriceExcl";
    public static final String FILTER_PRICE = "Price";

    static final String RES_TABLE_CSS = "mobile-table.css";

    /**
     * Shared Jackson mapper used to serialise filter items or tables into warning logs when a
     * product count fails.
     */
    public static final ObjectMapper jsonMapper = new ObjectMapper();

    /**
     * Looks up code in the messages bundle for the locale. If the bundle or the key cannot be
     * found, the error is logged and the code itself is returned, so callers show the key instead
     * of failing.
     */
    public static String getLocalisedMessage(String code, Locale locale) {
        try {
            ResourceBundle resource = ResourceBundle.getBundle(MESSAGES_RESOURCE, locale);
            return resource.getString(code);
        } catch (Exception ex) {
            logger.error("Faile to load resource " + MESSAGES_RESOURCE, ex);
            return code;
        }
    }

    /**
     * Same lookup as getLocalisedMessage but against the translation bundle, used for filter
     * titles. A missing bundle or key logs an error and gives the key back.
     */
    public static String getLocalisedTranslation(String code, Locale locale) {
        try {
            ResourceBundle resource = ResourceBundle.getBundle(TRANSLATION_RESOURCE, locale);
            return resource.getString(code);
        } catch (Exception ex) {
            logger.error("Faile to load resource " + TRANSLATION_RESOURCE, ex);
            return code;
        }
    }

    /**
     * Maps an API product and its default variant onto a new AppProduct of type simple;
     * processProductVariants later upgrades the type and fills the variant attributes. Returns
     * null when the product has no variants, which convertAndSaveSeoShopProduct takes as a signal
     * to save nothing. variantDtoList must be non-null because its size decides whether the
     * product counts as having several variants. Price, stock, extra info and the simple-product
     * external id all come from the default variant.
     */
    private static AppProduct convertSimpleProduct(Product prod, String lang,
                                                   List<CategoriesProduct> categoriesProducts, List<VariantDto> variantDtoList,
                                                   int shopId) {

        if (prod.getVariants() == null || prod.getVariants().isEmpty()) {
            return null;
        }
        AppProduct p = new AppProduct();

        if (prod.getCategories() != null) {
            List<Integer> categories = new ArrayList<>();
            categories.addAll(prod.getCategories().keySet());
            // Maps category id to its position and sort order. The position is the id of the
            // category-product link, not an index. A category listed twice keeps the values of the
            // last link read.
            Map<Integer, Hashtable<String, Integer>> defaultPositionInCategories = new HashMap<>();

            if(categoriesProducts != null) {
                for (CategoriesProduct categoriesProduct : categoriesProducts) {
                    Hashtable<String, Integer> categoryProductHashtable = new Hashtable<String, Integer>();
                    categoryProductHashtable.put("position", categoriesProduct.getId());
                    categoryProductHashtable.put("sortOrder", categoriesProduct.getSortOrder());
                    defaultPositionInCategories.put(categoriesProduct.getCategoryId(), categoryProductHashtable);
                }
            }
            p.setCategories(categories);
            p.setDefaultPositionInCategories(defaultPositionInCategories);
        }

        p.setFeatured(prod.isIsFeatured());
        p.setHits(prod.getHits());
        p.setCreatedDate(prod.getCreatedAt());
        p.setUpdatedDate(prod.getUpdatedAt());
        // set the product position
        p.setPosition(prod.getId());
        p.setChangeStatus(1);

        // The short description is cleaned for display; formatShortDescriptionAsHtml strips
        // hashtags for most shops and turns newlines into line breaks.
        p.setDescription(formatShortDescriptionAsHtml(prod.getDescription(), shopId));
        p.setFulldesc(prod.getContent());
        p.setExternalId(prod.getId().toString());
        p.setSeoShopProductId(prod.getId());
        
        Brand brand = prod.getBrand();
        if (brand != null) {
            p.setBrandId(brand.getId());
            p.setBrand(brand.getTitle());
        }

        // image
        // add support for gallery
        List<String> gallery = new ArrayList<String>();
        // Gallery sources follow the Image natural ordering. The gallery is only attached when the
        // API sent an images map, but the local list is still used as the image fallback below.
        if (prod.getImages() != null) {
            p.setGallery(gallery);
            List<Image> images = new ArrayList<Image>();
            images.addAll(prod.getImages().values());
            Collections.sort(images);
            for (Image i : images) {
                gallery.add(i.getSrc());
            }
        }

        // An explicit main image wins. Otherwise the first gallery entry is used, and with neither
        // the image stays unset.
        if (prod.getImage() != null) {
            p.setImage(prod.getImage().getSrc());
        } else if (!gallery.isEmpty()) {
            p.setImage(gallery.iterator().next());
        }

        // title
        p.setTitle(prod.getTitle().replace('\t', ' '));
        p.setFullTitle(prod.getFulltitle().replace('\t', ' '));

        Variant defaultVariant = null;
        // True when the API sent more than one variant, or when the stored variant list holds
        // exactly one variant that carries options. Example: one API variant plus one stored
        // variant with a size option gives true, so the external id below stays the product id.
        boolean hasMultipleVariants = prod.getVariants().size() > 1 || (variantDtoList.size() == 1 && !isVariantHasNoOption(variantDtoList));
        for (Map.Entry<Integer, Variant> pair : prod.getVariants().entrySet()) {
            Variant thisVariant = pair.getValue();
            if (thisVariant.isIsDefault()) {
                defaultVariant = thisVariant;
            }

            // Each API variant is copied into a VariantDto tagged with the language and the
            // product id. copyProperties is limited to the properties VariantDto itself declares.
            VariantDto variantDto = new VariantDto(lang, thisVariant.getId());
            BeanUtils.copyProperties(thisVariant, variantDto, VariantDto.class);
            variantDto.setProductId(prod.getId());

            p.getVariants().add(variantDto);
        }

        // With no variant flagged as default, the first entry in the map's iteration order is
        // used. If several are flagged, the last one met in the loop above wins. defaultVariant
        // cannot be null after this, because an empty variant map returned early.
        if (defaultVariant == null) {
            for (Iterator<Map.Entry<Integer, Variant>> iterator = prod.getVariants().entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Integer, Variant> pair = iterator.next();
                defaultVariant = pair.getValue();
                break;
            }
        }

        String extraInfo = defaultVariant.getExtraInfo();
        if (extraInfo != null && !extraInfo.isEmpty()) {
            p.setExtraInfo(extraInfo);
        }

        p.setType(PRODUCT_TYPE_SIMPLE);
        // A product with a single option-less variant is addressed by the variant id, otherwise by
        // the product id. This overwrites the external id set earlier.
        if (!hasMultipleVariants) {
            // set the external Id for simple product
            p.setExternalId(defaultVariant.getId().toString());
        } else {
            p.setExternalId(prod.getId().toString());
        }
        p.setStocklevel(defaultVariant.getStockLevel());
        
        // Untracked stock is stored as -1. Any stock-tracking value other than enabled, compared
        // case-insensitively, counts as untracked.
        if (!"enabled".equalsIgnoreCase(defaultVariant.getStockTracking())) {
            p.setStocklevel(-1); // -1 means product is in stock
        }

        double oldPriceIncl = defaultVariant.getOldPriceIncl();
        double finalPriceIncl = defaultVariant.getPriceIncl();
        double oldPriceExcl = defaultVariant.getOldPriceExcl();
        double finalPriceExcl = defaultVariant.getPriceExcl();

        // A sale is shown only when both the incl. and the excl. old prices are positive and above
        // the current ones. Example: old 120 / current 100 incl. and old 99.17 / current 82.64
        // excl. gives price 120 and special price "100.0". An old price of 0 gives price 100 and
        // special price "-1", which applyDiscountRulesForFinalPriceOnly reads as no special price.
        if (oldPriceIncl <= 0 || oldPriceIncl <= finalPriceIncl || oldPriceExcl <= 0 || oldPriceExcl <= finalPriceExcl) {
            p.setPrice(finalPriceIncl);
            p.setPriceExcl(finalPriceExcl);
            p.setSpecial_price("-1");
            p.setSpecial_priceExcl(-1);
        } else {
            p.setPrice(oldPriceIncl);
            p.setPriceExcl(oldPriceExcl);
            p.setSpecial_price(Double.toString(finalPriceIncl));
            p.setSpecial_priceExcl(finalPriceExcl);
        }
        // The undiscounted current price is the starting final price;
        // applyDiscountRulesForFinalPriceOnly replaces both final prices when a rule applies.
        p.setFinalPrice(finalPriceIncl); // just to make sorting also works, overridden by discount's update
        p.setFinalPriceExcl(finalPriceExcl);

        // process delivery date info
        DeliveryDate deliveryInfo = prod.getDeliverydate();
        // A delivery text is set only when it is non-blank, prefixed with the localised delivery
        // label in bold. The language is parsed with LocaleUtils to choose the bundle.
        if (deliveryInfo != null) {
            String inStockMsg = deliveryInfo.getInStockMessage();
            String outStockMsg = deliveryInfo.getOutStockMessage();
            if ((inStockMsg != null && !inStockMsg.trim().isEmpty())
                    || (outStockMsg != null && !outStockMsg.trim().isEmpty())) {
                Locale locale = LocaleUtils.toLocale(lang);
                String deliveryLabel = getLocalisedMessage(LABEL_DELIVERY, locale);
                if (inStockMsg != null && !inStockMsg.trim().isEmpty()) {
                    p.setInStockMessage("<strong>" + deliveryLabel + "</strong>: " + inStockMsg);
                }
                if (outStockMsg != null && !outStockMsg.trim().isEmpty()) {
                    p.setOutOfStockMessage("<strong>" + deliveryLabel + "</strong>: " + outStockMsg);
                }
            }
        }

        // filters
        Map<Integer, ProductFilter> filters = prod.getFilters();
        // Filters go into the product's own filter table as filter id to the list of its value
        // ids, both as strings. These are the same strings convertFilter uses as navigation keys
        // and item values.
        if (filters != null && !filters.isEmpty()) {
            Hashtable<String, List<String>> prdFilters = p.getFilters();
            for (Map.Entry<Integer, ProductFilter> filter : filters.entrySet()) {
                Map<Integer, ProductFilterValue> filterValues = filter.getValue().getValues();
                List<String> valueList = new ArrayList<String>();
                for (Map.Entry<Integer, ProductFilterValue> value : filterValues.entrySet()) {
                    valueList.add(value.getValue().getId().toString());
                }
                prdFilters.put(filter.getKey().toString(), valueList);
            }
        }

        // convertProductDiscounts and convertProductSpecs return null for empty input, so these
        // fields may be null rather than empty lists.
        p.setDiscounts(convertProductDiscounts(prod.getDiscounts()));

        p.setSpecifications(convertProductSpecs(prod.getSpecifications()));
        p.setUrl(prod.getUrl());

        // A missing or empty language falls back to en.
        p.setLang(GalriRioHelper.IsNullOrEmpty(lang) ? "en" : lang);
        p.setData01(prod.getData01());
        p.setData02(prod.getData02());
        p.setData03(prod.getData03());

        return p;
    }

    /**
     * Builds specification rows whose order is the map key, then sorts them with
     * ProductSpecification's natural ordering. Returns null, not an empty list, for a null or
     * empty map.
     */
    public static List<ProductSpecification> convertProductSpecs(Map<Integer, ProductSpec> specifications) {
        if (specifications == null || specifications.isEmpty()) {
            return null;
        }
        List<ProductSpecification> specList = new ArrayList<ProductSpecification>();
        for (Map.Entry<Integer, ProductSpec> entry : specifications.entrySet()) {
            ProductSpecification spec = new ProductSpecification();

            spec.setId(entry.getValue().getId());
            spec.setOrder(entry.getKey());

            spec.setName(entry.getValue().getName());
            spec.setValue(entry.getValue().getValue());

            specList.add(spec);
        }
        Collections.sort(specList);
        return specList;
    }

    /**
     * Copies each product discount into an AppProductDiscount by matching bean properties. Returns
     * null for a null or empty map.
     */
    private static List<AppProductDiscount> convertProductDiscounts(Map<Integer, ProductDiscount> discounts) {
        if (discounts == null || discounts.isEmpty()) {
            return null;
        }
        List<AppProductDiscount> pDiscounts = new ArrayList<AppProductDiscount>();
        for (Map.Entry<Integer, ProductDiscount> entry : discounts.entrySet()) {
            ProductDiscount discount = entry.getValue();
            AppProductDiscount pDiscount = new AppProductDiscount();
            BeanUtils.copyProperties(discount, pDiscount);
            pDiscounts.add(pDiscount);
        }
        return pDiscounts;
    }

    /**
     * Converts the variants one by one through convertVariant, in list order. The input list must
     * not be null.
     */
    public static List<VariantDto> convertVariantList(List<Variant> variants, int shopId, String lang) {
        List<VariantDto> variantDtos = new ArrayList<>();
        for (Variant variant : variants) {
            variantDtos.add(convertVariant(variant, shopId, lang));
        }

        return variantDtos;
    }

    /**
     * Builds a VariantDto for a shop. Bean properties are copied, the image URL is rewritten, and
     * the options are rebuilt as DTOs together with a map of option id to the selected value id.
     */
    public static VariantDto convertVariant(Variant variant, int shopId, String lang) {
        VariantDto variantDto = new VariantDto(lang, variant.getId());
        variantDto.setShopId(shopId);

        BeanUtils.copyProperties(variant, variantDto, VariantDto.class);

        // The last path segment of the image source is replaced by file while the extension is
        // kept, so x/y/photo.png becomes x/y/file.png. The source is expected to contain both a
        // slash and a dot.
        if (variant.getImage() != null && variant.getImage().getSrc() != null) {
            String url = variant.getImage().getSrc();
            url = url.substring(0, url.lastIndexOf('/')) + "/file" + url.substring(url.lastIndexOf('.'));
            variantDto.setImage(url);
        }

        // Clears whatever options the property copy carried over, so the list holds only the DTOs
        // built below, or stays null when the variant has none.
        variantDto.setOptions(null);
        if (variant.getOptions() != null && !variant.getOptions().isEmpty()) {
            Hashtable<Integer, Integer> matchedOptions = new Hashtable<Integer, Integer>();
            List<ProductOptionDto> options = new ArrayList<ProductOptionDto>();
            for (ProductOption prdOption : variant.getOptions()) {
                ProductOptionDto option = new ProductOptionDto();
                BeanUtils.copyProperties(prdOption, option, ProductOptionDto.class);
                // Values are likewise rebuilt as DTOs rather than kept from the bean copy.
                option.setValues(null);

                List<ProductOptionValueDto> optionValues = new ArrayList<ProductOptionValueDto>();
                for (ProductOptionValue prdOptionValue : prdOption.getValues()) {
                    ProductOptionValueDto optionValue = new ProductOptionValueDto();
                    BeanUtils.copyProperties(prdOptionValue, optionValue, ProductOptionValueDto.class);
                    optionValues.add(optionValue);
                }
                option.setValues(optionValues);
                // The selected value is converted separately and also recorded in matchedOptions,
                // so prdOption.getValue() must be non-null here.
                ProductOptionValueDto optionValue = new ProductOptionValueDto();
                BeanUtils.copyProperties(prdOption.getValue(), optionValue, ProductOptionValueDto.class);
                option.setValue(optionValue);
                matchedOptions.put(option.getId(), prdOption.getValue().getId());
                options.add(option);
            }
            variantDto.setMatchedOptions(matchedOptions);
            variantDto.setOptions(options);
        }


        return variantDto;
    }

    /**
     * Turns the variant list into associated products, one per variant with its stock and price,
     * plus the attributes they share. Option-less variants are grouped under one attribute keyed
     * by the product id and labelled with the localised default option label. Variants with
     * options add one attribute per option id. When isSimpleProduct is false the product becomes
     * configurable_lp. The caller must set the stock level first, because this method can only
     * lower it to 0.
     */
    private static void processConfigurableProductVariants(
            AppProduct appProduct, List<VariantDto> variants, String lang, boolean isSimpleProduct) {
        Locale locale = LocaleUtils.toLocale(lang);
        String defaultOptionLabel = getLocalisedMessage(LABEL_DEFAULT_OPTION, locale);

        // Insertion-ordered, so the attribute list follows the order in which options are first
        // met across the already sorted variants.
        Map<Integer, AttributeReference> attributeMap = new LinkedHashMap<Integer, AttributeReference>();
        List<AssociatedProduct> subproducts = new ArrayList<AssociatedProduct>();

        boolean isAllOutOfStock = true;

        for (VariantDto variant : variants) {

            AssociatedProduct subproduct = new AssociatedProduct(variant.getVariantId());
            subproduct.setQuantity(variant.getStockLevel());
            // Untracked variants are always in stock and saleable. Tracked ones need a level above
            // zero and above their minimum: level 3 with minimum 5 is out of stock, while level 6
            // with minimum 5 is in stock.
            if (!"enabled".equalsIgnoreCase(variant.getStockTracking())) {
                subproduct.setInstock(true);
                subproduct.setSaleable(true);
                isAllOutOfStock = false;
            } else {
                boolean instock = variant.getStockLevel() > 0
                        && variant.getStockLevel() > variant.getStockMinimum();

                if (instock) {
                    isAllOutOfStock = false;
                }

                subproduct.setInstock(instock);
                subproduct.setSaleable(instock);
            }

            subproducts.add(subproduct);
            subproduct.setFinalPrice(new Float(variant.getPriceIncl()));

            List<ProductOptionDto> options = variant.getOptions();
            // An option-less variant becomes one value of the product-wide attribute, keyed by the
            // variant id.
            if (options == null || options.isEmpty()) {
                Integer productId = new Integer(appProduct.getSeoShopProductId());
                AttributeReference attribute = attributeMap.get(productId);
                if (attribute == null) {
                    attribute = new AttributeReference(productId,
                            defaultOptionLabel, false);
                    attributeMap.put(productId, attribute);
                }
                float priceVariation = 0;
                String variantTitle = variant.getTitle();
                // A repeated title gets a suffix with the number of values already present. A
                // second Red after Red and Blue becomes Red (2).
                if (attribute.getValues().contains(variantTitle)) {
                    variantTitle = variantTitle + " ("
                            + attribute.getValues().size() + ")";
                }
                attribute.getValues().add(variantTitle);
                attribute.getValueList().add(new AttributeValue(variant.getVariantId(),
                        variantTitle, priceVariation));
                subproduct.addAttribute(attribute.getName(), variantTitle);
            } else {
                // Options are sorted in place in their natural order, so attributes are created in
                // a stable order.
                Collections.sort(options);
                for (ProductOptionDto option : options) {
                    Integer optionId = new Integer(option.getId());
                    AttributeReference attribute = attributeMap.get(optionId);
                    // The attribute and its value list are built from the first variant that
                    // carries this option id. Later variants only add their selected value to the
                    // subproduct. Values are ordered by numeric sort order, and every price
                    // variation is 0.
                    if (attribute == null) {
                        attribute = new AttributeReference(optionId, option.getName(), option.isRequired());
                        List<ProductOptionValueDto> optionValues = option.getValues();
                        if (optionValues != null) {
                            Collections.sort(optionValues, PRODUCT_OPTION_VALUE_COMPARATOR);
                            for (ProductOptionValueDto optionValue : optionValues) {
                                float priceVariation = (float) 0;
                                attribute.getValueList().add(new AttributeValue(optionValue.getId(),
                                        optionValue.getName(), priceVariation));
                                attribute.getValues().add(optionValue.getName());
                            }
                        }
                        attributeMap.put(optionId, attribute);
                    }

                    ProductOptionValueDto selectedValue = option.getValue();
                    subproduct.addAttribute(option.getName(), selectedValue.getName());
                }
            }
        }

        // Only lowers the level to 0. When any variant is sellable, the level set by the caller is
        // kept.
        if (isAllOutOfStock) {
            appProduct.setStocklevel(0); // set out of stock
        }

        List<AttributeReference> attributeList = new ArrayList<>();
        attributeList.addAll(attributeMap.values());

        appProduct.setAssociatedAttributes(attributeList);
        appProduct.setAssociatedProducts(subproducts);

        if (!isSimpleProduct) {
            appProduct.setType(PRODUCT_TYPE_CONFIGURABLE_LP);
            appProduct.setConfigurable(true);
        }
    }

    /**
     * Prepares a full HTML description for display. It removes comments, appends the given CSS to
     * the head, prepends an HTML 4.01 strict doctype, replaces YouTube and Vimeo embeds with plain
     * links and can add one extra video link. Blank input gives an empty string. Input that
     * already contains a doctype, matched case-insensitively, is returned untouched. Any exception
     * is logged and the original input is returned.
     */
    public static String preprocessFullDescription(String htmlFullDesc, String cssString, String appendedYoutubeUrl, Boolean forAdditionalInfo) {
        try {
            if (htmlFullDesc == null || htmlFullDesc.trim().isEmpty()) {
                return "";
            }

            if (StringUtils.containsIgnoreCase(htmlFullDesc, "<!DOCTYPE")) {
                return htmlFullDesc;
            }

            // Comments are removed before parsing. The pattern's dot does not match line breaks,
            // so a comment spanning several lines is left for Jsoup to keep as a comment node.
            Document descDoc = Jsoup.parse(htmlFullDesc.replaceAll("<!--(.*?)-->", ""));

            descDoc.head().append(cssString);

            DocumentType htmlDocType = new org.jsoup.nodes.DocumentType("HTML", "PUBLIC", "-//W3C//DTD HTML 4.01//EN", "http://www.w3.org/TR/html4/strict.dtd");
            descDoc.prependChild(htmlDocType);

            Elements iframes;
            // Iframes are only rewritten when the description is not for additional info. Object
            // embeds below are rewritten in both cases.
            if (!forAdditionalInfo) {
                iframes = descDoc.getElementsByTag("iframe");
                if (iframes != null && !iframes.isEmpty()) {
                    for (Element i : iframes) {
                        if (i.attr("src") != null && i.attr("src").toLowerCase().contains("youtube.com")
                                || i.attr("src").toLowerCase().contains("vimeo.com")) {
                            Tag tag = Tag.valueOf("a");
                            Attributes attributes = new Attributes();
                            // Protocol-relative sources that start with // get http: prepended.
                            // The link text repeats the final href.
                            if (i.attr("src").startsWith("//")) {
                                attributes.put("href", "http:" + i.attr("src"));
                            } else {
                                attributes.put("href", i.attr("src"));
                            }

                            Element hyperLink = new Element(tag, "", attributes);
                            hyperLink.text(attributes.get("href"));
                            i.replaceWith(hyperLink);
                        }
                    }
                }
            }

            // The URL of an object embed comes from a param named movie or, for a flash object
            // without one, from its data attribute.
            iframes = descDoc.getElementsByTag("object");
            if (iframes != null && !iframes.isEmpty()) {
                for (Element i : iframes) {
                    String youtubeUrl = null;
                    Elements params = i.getElementsByAttributeValue("name", "movie");
                    if (params != null && !params.isEmpty()) {
                        youtubeUrl = params.get(0).attr("value");
                    } else if ("application/x-shockwave-flash".equalsIgnoreCase(i.attr("type"))) {
                        youtubeUrl = i.attr("data");
                    }

                    if (youtubeUrl != null && (youtubeUrl.toLowerCase().contains("youtube.com")
                            || youtubeUrl.toLowerCase().contains("vimeo.com"))) {
                        Tag tag = Tag.valueOf("a");

                        Attributes attributes = new Attributes();
                        if (youtubeUrl.startsWith("//")) {
                            attributes.put("href", "http:" + youtubeUrl);
                        } else {
                            attributes.put("href", youtubeUrl);
                        }
                        Element hyperLink = new Element(tag, "", attributes);
                        hyperLink.text(attributes.get("href"));
                        i.replaceWith(hyperLink);
                    }
                }
            }

            // The extra video link is placed after the body element, with its own URL as its text.
            if (!GalriRioHelper.IsNullOrEmpty(appendedYoutubeUrl)) {
                Tag youtubeTag = Tag.valueOf("a");

                Attributes youtubeAttr = new Attributes();
                youtubeAttr.put("href", appendedYoutubeUrl);
                Element youtubeHyberLink = new Element(youtubeTag, "", youtubeAttr);
                youtubeHyberLink.text(youtubeAttr.get("href"));
                descDoc.body().after(youtubeHyberLink);
            }

            return descDoc.html();
        } catch (Exception ex) {
            logger.error("There are something wrong with process html description", ex);
        }

        return htmlFullDesc;

    }

    /**
     * Makes a plain short description displayable as HTML. Carriage returns are dropped and each
     * newline becomes a br tag followed by CRLF. Example: Nice shirt #sale\nCotton becomes Nice
     * shirt <br/>\r\nCotton for a shop other than the fixed id. Null or empty input is returned as
     * it is.
     */
    public static String formatShortDescriptionAsHtml(String description, int shopId) {
        if (description == null || description.isEmpty()) {
            return description;
        }

        // Hashtag words are removed and the text trimmed only for shops other than the fixed id,
        // and only for text without any < or >, so descriptions with markup keep every character.
        if (shopId != 615003 && description.indexOf('<') < 0 && description.indexOf('>') < 0) {
            description = description.replaceAll("#[a-zA-Z0-9]+", "");
            description = description.trim();
        }

        description = description.replaceAll("\r", "");
        description = description.replaceAll("\n", "<br/>\r\n");

        return description;
    }

    /**
     * For one fixed shop id, removes from the product's own variant map every variant whose title
     * is not exactly Webshop; other shops are untouched. Because it mutates prod,
     * convertSimpleProduct later returns null when no such variant exists.
     */
    protected static void filterLightGalleryVariants(int shopId, Product prod) {
        int lightGalleryShopId = 62485;
        String keepVariantName = "Webshop";
        if (shopId == lightGalleryShopId) {
            Map<Integer, Variant> variantMap = prod.getVariants();
            for (Iterator<Map.Entry<Integer, Variant>> it = variantMap.entrySet().iterator(); it.hasNext();) {

                Map.Entry<Integer, Variant> entry = it.next();
                if (!keepVariantName.equals(entry.getValue().getTitle())) {
                    it.remove();
                }

            }
        }
    }

    /**
     * Converts one API product and saves it. It returns the saved AppProduct, or null when no
     * variants are left, in which case nothing is saved. The order of steps matters: discounts
     * read the prices convertSimpleProduct set, processProductVariants then resets the stock level
     * and may change the type, and custom-field options receive the discounted excl. final price.
     */
    public static AppProduct convertAndSaveSeoShopProduct(List<DiscountRule> discountRules, AppProductService appProductService, List<VariantDto> updatedVariants,
                                                          int shopId, String lang, String appKey, Product prod, boolean fromWebHook) {

        // Runs first, so the variant filtering for the fixed shop affects every later step.
        filterLightGalleryVariants(shopId, prod);

        List<VariantDto> variants;
        // Webhook calls pass the variants they already hold. Other calls read the stored variants
        // for the shop and language.
        if (fromWebHook) {
            variants = updatedVariants;
        } else {
            variants = appProductService.getProductVariantsForShop(prod.getId(), shopId, lang);
        }

        List<CategoriesProduct> categoriesProductList = appProductService.getCategoriesProduct(shopId, prod.getId());
        AppProduct appProduct = convertSimpleProduct(prod, lang, categoriesProductList, variants, shopId);

        if (appProduct != null) {

            // discount
            if (discountRules != null && !discountRules.isEmpty()) {

                // The returned tag, such as -10%, becomes data01 only when the product has no
                // data01 value of its own.
                String tag = applyDiscountRulesForFinalPriceOnly(discountRules, appProduct);

                if (appProduct.getData01() == null || appProduct.getData01().isEmpty()) {
                    appProduct.setData01(tag);
                }
            }

            appProduct.setSeoShopId(shopId);
            appProduct.setAppKey(appKey);

            processProductVariants(appProductService, shopId, lang, variants, appProduct);

            if (null != prod.getFields()) {
                // The custom fields are turned into options and given the final excl. price after
                // discounts.
                appProduct.setOptions(convertFieldsToOptionList(appProduct.getFinalPriceExcl(), new ArrayList<ProductCustomField>(prod.getFields().values())));
            }

            String fulldesc = appProduct.getFulldesc();
            // A description containing both < and > is reduced to its text through Jsoup.
            // Otherwise, or if parsing fails, the raw description is also used as the text
            // version.
            if (fulldesc != null && fulldesc.indexOf('<') > -1 && fulldesc.indexOf('>') > -1) {
                try {
                    Document fulldescDoc = Jsoup.parse(fulldesc);
                    appProduct.setFulldescText(fulldescDoc.text());
                } catch (Exception ex) {
                    appProduct.setFulldescText(fulldesc); //if parsing error then use the full desc for text too.
                }
            } else {
                appProduct.setFulldescText(fulldesc);
            }

            appProductService.saveProduct(appProduct);
        }

        return appProduct;
    }

    /**
     * Sums the percentage and the fixed amounts of the rules that match the product's categories
     * and are not cart-only, stopping after a rule flagged as stop. It then applies the total
     * percentage, and after that the total amount, to the special price when there is one, or else
     * to the regular price. Only finalPrice and finalPriceExcl change. Returns a tag like -10%
     * when a percentage applied, else null.
     */
    private static String applyDiscountRulesForFinalPriceOnly(List<DiscountRule> usableRules,
                                                              AppProduct product) {

        String tag = null;

        if (usableRules == null) {
            return tag;
        }

        double totalDiscountPercentage = 0;
        double totalDiscountAmount = 0;

        for (DiscountRule rule : usableRules) {
            boolean categoryMatched = SeoShopDataHelper.checkCategoryMatch(rule.getCategories(), product.getCategories());
            if (!categoryMatched) {
                continue;
            }

            if (SeoShopDataHelper.onlyApplyDiscountRuleInCart(rule)) {
                continue;
            }

            if (rule.isPercentage()) {
                totalDiscountPercentage += rule.getAmount();
            } else {
                totalDiscountAmount += rule.getAmount();
            }

            // A stop rule still counts; only the rules after it are ignored.
            if (rule.getIsStop()) {
                break;
            }
        }

        // When nothing matched or the totals are not positive, the final prices keep the values
        // set by convertSimpleProduct.
        if (totalDiscountPercentage <= 0 && totalDiscountAmount <= 0) {
            return tag;
        }

        double price = product.getPrice();
        // A special price string above -1 replaces the regular price. The -1 marker or an
        // unparsable string keeps the regular price.
        if (product.getSpecial_price() != null) {
            try {
                double specialPriceIncl = Double.parseDouble(product.getSpecial_price());
                if (specialPriceIncl > -1) {
                    price = specialPriceIncl;
                }
            } catch (Throwable e) {
            }
        }
        double priceExcl = product.getPriceExcl();
        // The excl. side needs a positive special price, so its -1 marker also keeps the regular
        // price.
        if (product.getSpecial_priceExcl() > 0) {
            priceExcl = product.getSpecial_priceExcl();
        }

        if (totalDiscountPercentage > 0) {
            price = SeoShopDataHelper.calculateDiscountByPercentage(totalDiscountPercentage, price);
            priceExcl = SeoShopDataHelper.calculateDiscountByPercentage(totalDiscountPercentage, priceExcl);
            // The cast truncates, so a total of 12.5 percent gives the tag -12%.
            tag = "-" + (int) totalDiscountPercentage + "%";
        }

        // The fixed amount is taken from the price that the percentage has already reduced.
        if (totalDiscountAmount > 0) {
            price = SeoShopDataHelper.calculateDiscountByAmount(totalDiscountAmount, price);
            priceExcl = SeoShopDataHelper.calculateDiscountByAmount(totalDiscountAmount, priceExcl);
        }

        product.setFinalPrice(price);
        product.setFinalPriceExcl(priceExcl);

        return tag; // returns discount tag
    }

    

    /**
     * Copies API discount rules into stored ones for the shop. The amount comes from
     * discountAmount, and the rule is a percentage only when its type equals percentage exactly.
     * Category and customer-group links are flattened to id lists, which are empty when absent.
     * Null input gives an empty list.
     */
    public static List<DiscountRule> convertDiscountRules(List<com.galririo.threesixty.seoshop.DiscountRule> discountRules, int shopId) {
        List<DiscountRule> discountList = new ArrayList<DiscountRule>();
        if (discountRules != null) {
            for (com.galririo.threesixty.seoshop.DiscountRule discountRule : discountRules) {
                DiscountRule discount = new DiscountRule();
                BeanUtils.copyProperties(discountRule, discount);

                discount.setShopId(shopId);
                discount.setAmount(discountRule.getDiscountAmount());
                if ("percentage".equals(discountRule.getDiscountType())) {
                    discount.setPercentage(true);
                } else {
                    discount.setPercentage(false);
                }

                List<Integer> categoryList = new ArrayList<Integer>();
                List<ResourceLink> categories = discountRule.getCategories();
                if (categories != null) {
                    for (ResourceLink category : categories) {
                        categoryList.add(category.getResource().getId());
                    }
                }

                discount.setCategories(categoryList);

                List<Integer> customerGroupList = new ArrayList<Integer>();
                List<ResourceLink> customerGroups = discountRule.getCustomer_groups();
                if (null != customerGroups) {
                    for (ResourceLink customerGroup : customerGroups) {
                        customerGroupList.add(customerGroup.getResource().getId());
                    }
                }
                discount.setCustomerGroups(customerGroupList);

                discount.setMinCategoryAmount(discountRule.getMinCategoryAmount());
                discount.setMinCategoryProducts(discountRule.getMinCategoryProducts());

                discountList.add(discount);
            }
        }

        return discountList;
    }

    /**
     * Maps a custom field to an option: id, position, required flag, title, and an input type
     * chosen from the field type compared case-insensitively. Both datetime and time map to
     * date_time, and any other type leaves the input type unset.
     */
    public static ProductOptionDAO convertFieldToOption(double productPrice, ProductCustomField field) {
        ProductOptionDAO option = new ProductOptionDAO();
        option.setOptionId(String.valueOf(field.getId()));
        option.setPosition(field.getSortOrder());
        option.setRequired(field.isRequired());
        option.setTitle(field.getTitle());

        if (field.getType().equalsIgnoreCase("select")) {
            option.setInputType("drop_down");
        } else if (field.getType().equalsIgnoreCase("text")) {
            option.setInputType("field");
        } else if (field.getType().equalsIgnoreCase("textarea")) {
            option.setInputType("area");
        } else if (field.getType().equalsIgnoreCase("radio")) {
            option.setInputType("radio");
        } else if (field.getType().equalsIgnoreCase("checkbox")) {
            option.setInputType("checkbox");
        } else if (field.getType().equalsIgnoreCase("multipleselect")) {
            option.setInputType("multiple");
        } else if (field.getType().equalsIgnoreCase("date")) {
            option.setInputType("date");
        } else if (field.getType().equalsIgnoreCase("datetime")) {
            option.setInputType("date_time");
        } else if (field.getType().equalsIgnoreCase("time")) {
            option.setInputType("date_time");
        }

        // maxCharacters is an Object that may be a Boolean. A Boolean or null gives 0, and any
        // other value is cast to Integer.
        if (null != field.getValues()) {
            if (null != field.getMaxCharacters() && !(field.getMaxCharacters() instanceof Boolean)) {
                option.setSelections(convertOptionSelectionList(productPrice, new ArrayList<ProductCustomField.Field>(field.getValues().values()), (Integer) field.getMaxCharacters()));
            } else {
                option.setSelections(convertOptionSelectionList(productPrice, new ArrayList<ProductCustomField.Field>(field.getValues().values()), 0));
            }
        } else {
            // A text or textarea field without values still gets one selection with value id 0
            // that carries the character limit. Other value-less types get no selections.
            if (field.getType().equalsIgnoreCase("text") || field.getType().equalsIgnoreCase("textarea")) {
                List<ProductOptionSelectionDAO> optionSelectionList = new ArrayList<ProductOptionSelectionDAO>();
                ProductOptionSelectionDAO selection = new ProductOptionSelectionDAO();

                selection.setValueId("0");
                int maxCharacters = (null == field.getMaxCharacters() || (field.getMaxCharacters() instanceof Boolean)) ? 0 : (Integer) field.getMaxCharacters();
                selection.setMaxCharacters(maxCharacters);
                optionSelectionList.add(selection);
                option.setSelections(optionSelectionList);
            }
        }

        return option;
    }

    /**
     * Converts the fields in list order. Null or empty input gives an empty list.
     */
    public static List<ProductOptionDAO> convertFieldsToOptionList(double finalPrice, List<ProductCustomField> fields) {
        List<ProductOptionDAO> productOptionList = new ArrayList<ProductOptionDAO>();
        if (null != fields && !fields.isEmpty()) {
            for (ProductCustomField field : fields) {
                productOptionList.add(convertFieldToOption(finalPrice, field));
            }
        }

        return productOptionList;
    }

    /**
     * Each element is rebound to a Field through Jackson's convertValue before conversion, so any
     * element Jackson can map converts whatever its runtime type. The list index becomes the
     * position. A null or empty list yields one selection built from a blank Field at position 0.
     */
    public static List<ProductOptionSelectionDAO> convertOptionSelectionList(double productPrice, List<ProductCustomField.Field> fieldList, int maxChar) {
        List<ProductOptionSelectionDAO> optionSelectionList = new ArrayList<ProductOptionSelectionDAO>();
        if (null != fieldList && !fieldList.isEmpty()) {
            for (int i = 0; i < fieldList.size(); i++) {
                ObjectMapper mapper = new ObjectMapper();
                ProductCustomField.Field field = mapper.convertValue(fieldList.get(i), ProductCustomField.Field.class);
                optionSelectionList.add(convertOptionSelection(productPrice, field, i, maxChar));
            }
        } else {
            optionSelectionList.add(convertOptionSelection(productPrice, new ProductCustomField.Field(), 0, maxChar));
        }

        return optionSelectionList;
    }

    /**
     * A non-zero fixed price wins. With a zero price, a non-zero percentage is stored as the price
     * with price type percentage; with both zero, the price is 0. Example: price 0 and percentage
     * 15 give price 15 of type percentage.
     */
    public static ProductOptionSelectionDAO convertOptionSelection(double productPrice, ProductCustomField.Field optionField, int position, int maxChar) {
        ProductOptionSelectionDAO optionSelectionDAO = new ProductOptionSelectionDAO();
        optionSelectionDAO.setValueId(String.valueOf(optionField.getId()));
        optionSelectionDAO.setName(optionField.getTitle());
        optionSelectionDAO.setPosition(position);
        optionSelectionDAO.setMaxCharacters(maxChar);

        if (0.00 == optionField.getPrice()) {
            if (0.00 == optionField.getPercentage()) {
                optionSelectionDAO.setPrice(optionField.getPrice());
            } else {
                optionSelectionDAO.setPriceType("percentage");
                optionSelectionDAO.setPrice(optionField.getPercentage());
            }
        } else {
            optionSelectionDAO.setPrice(optionField.getPrice());
        }

        return optionSelectionDAO;
    }

    /**
     * Flattens customer-group links to customer and group ids stamped with the shop id. Null or
     * empty input gives an empty list.
     */
    public static List<com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer> convertGroupsCustomer(List<GroupsCustomer> groupsCustomers, int shopId) {
        List<com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer> groupsCustomerList = new ArrayList<com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer>();
        if (null != groupsCustomers && !groupsCustomers.isEmpty()) {
            for (GroupsCustomer groupsCustomer : groupsCustomers) {
                com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer group = new com.galririo.threesixty.dataservice.dao.seoshop.GroupsCustomer();
                group.setShopId(shopId);
                group.setCustomerId(groupsCustomer.getCustomer().getResource().getId());
                group.setGroupId(groupsCustomer.getGroup().getResource().getId());
                groupsCustomerList.add(group);
            }
        }

        return groupsCustomerList;
    }

    /**
     * Flattens category-product links to their id, their sort order and the linked category and
     * product ids for the shop. Null or empty input gives an empty list.
     */
    public static List<CategoriesProduct> convertCategoriesProduct(List<com.galririo.threesixty.seoshop.CategoriesProduct> categoriesProducts, int shopId) {
        List<CategoriesProduct> categoriesProductList = new ArrayList<CategoriesProduct>();
        if (null != categoriesProducts && !categoriesProducts.isEmpty()) {
            for (com.galririo.threesixty.seoshop.CategoriesProduct categoriesProduct : categoriesProducts) {
                CategoriesProduct catProduct = new CategoriesProduct();
                catProduct.setShopId(shopId);
                catProduct.setId(categoriesProduct.getId());
                catProduct.setSortOrder(categoriesProduct.getSortOrder());
                catProduct.setCategoryId(categoriesProduct.getCategory().getResource().getId());
                catProduct.setProductId(categoriesProduct.getProduct().getResource().getId());
                categoriesProductList.add(catProduct);
            }
        }

        return categoriesProductList;
    }

    /**
     * Orders option values by sortOrder parsed as an int, so 9 comes before 10. A non-numeric sort
     * order throws NumberFormatException.
     */
    private static final Comparator<ProductOptionValueDto> PRODUCT_OPTION_VALUE_COMPARATOR = new Comparator<ProductOptionValueDto>() {
        @Override
        public int compare(ProductOptionValueDto o1, ProductOptionValueDto o2) {
            int s1 = Integer.parseInt(o1.getSortOrder());
            int s2 = Integer.parseInt(o2.getSortOrder());
            if (s1 > s2) {
                return 1;
            } else if (s1 == s2) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * Builds and stores the navigation filters for a category: brands, shop filters and the excl.
     * and incl. price ranges. Counting then prunes empty items and filters, and the result is
     * saved only when something remains. The brand and filter fetches may call the API and update
     * the cached lists in the app settings.
     */
    public static List<LayeredNavigation> getAllFilters(SeoShopApi seoShopApi, AuthSession session,
                                                        ApplicationService applicationService,
                                                        AppProductService appProductService, ApplicationDAO app,
                                                        int shopId, int catId, String lang)
            throws SeoShopException, InvocationTargetException, IllegalAccessException {

        List<LayeredNavigation> allFilters = new ArrayList<>();

        boolean enableElasticSearch = app.getAppMetadata().getAppSettings().isEnableElasticSearch();

        LayeredNavigation brandFilter = getBrandsFilter(seoShopApi, applicationService, app, session);
        LinkedList<LayeredNavigation> seoShopFilter = getSeoShopFilters(seoShopApi, applicationService, app, session);

        if (null != brandFilter) {
            allFilters.add(brandFilter);
        }

        if (null != seoShopFilter && !seoShopFilter.isEmpty()) {
            allFilters.addAll(seoShopFilter);
        }

        // With elastic search on, the price ranges are left out for category 0. Any non-zero
        // category always gets them.
        if(!enableElasticSearch || (catId != 0)) {
            List<LayeredNavigation> priceRangeFilter = getAllPriceRangeFilter(appProductService, app, shopId, catId, lang, false);
            allFilters.addAll(priceRangeFilter);
        }

        // Counting mutates allFilters in place, so what is saved and returned keeps only items
        // with a positive count, except in filters whose count failed.
        countFilteredProductsV2(appProductService, shopId, lang, catId, allFilters, app, false);

        if (!allFilters.isEmpty()) {
            saveShopFilters(appProductService, shopId, catId, allFilters, lang);
        }

        return allFilters;
    }

    /**
     * Same assembly as getAllFilters, but the brand and shop filters are passed in, so no API call
     * is made here, and price ranges are always included.
     */
    public static List<LayeredNavigation> importData_EnsureFilter(SeoShopApi seoShopApi, AuthSession session,
                                                                  ApplicationService applicationService,
                                                                  AppProductService appProductService,
                                                                  ApplicationDAO app,
                                                                  int shopId, int catId, String lang, LayeredNavigation brandFilter, LinkedList<LayeredNavigation> seoShopFilter) throws InvocationTargetException, IllegalAccessException {

        List<LayeredNavigation> allFilters = new ArrayList<>();
        List<LayeredNavigation> priceRangeFilter = getAllPriceRangeFilter(appProductService, app, shopId, catId, lang, false);

        if (null != brandFilter) {
            allFilters.add(brandFilter);
        }

        if (null != seoShopFilter && !seoShopFilter.isEmpty()) {
            allFilters.addAll(seoShopFilter);
        }

        if (null != priceRangeFilter) {
            allFilters.addAll(priceRangeFilter);
        }

        countFilteredProductsV2(appProductService, shopId, lang, catId, allFilters, app, false);

        if (!allFilters.isEmpty()) {
            saveShopFilters(appProductService, shopId, catId, allFilters, lang);
        }

        return allFilters;
    }

    /**
     * Returns the brand filter built from the brands cached in the app settings, reloading the app
     * by key first. When the cache is empty, it pages through the API and stores the fetched
     * brands there. Items are sorted by title. Returns null when no brands exist.
     */
    public static LayeredNavigation getBrandsFilter(SeoShopApi seoShopApi,
                                                    ApplicationService applicationService,
                                                    ApplicationDAO applicationDAO,
                                                    AuthSession session) throws SeoShopException {

        ApplicationDAO updatedApp = applicationService.getFullAppData(applicationDAO.getAppKey());

        List<SeoShopBrandDAO> brandsDAO = updatedApp
                .getAppMetadata()
                .getAppSettings()
                .getSeoShopSettings()
                .getBrands();

        List<Brand> brands = new ArrayList<>();

        if (null != brandsDAO && !brandsDAO.isEmpty()) {
            brands = convertBrandDAOListToBrandList(brandsDAO);
        } else {
            int brandCount = seoShopApi.getBrandsCount(session);

            int pageNumber = 1;
            int pageSize = 50;
            // The page count rounds up: 120 brands at 50 per page give 3 pages. The do-while
            // fetches page 1 even when the count is 0.
            int brandPageCount = (int) Math.ceil((double) brandCount / (double) pageSize);
            logger.info(String.format("brandPageCount=%,d; ", brandPageCount));
            do {
                logger.info(String.format("seoShop.getAllBrands(session='%s', pageSize=%,d, pageNumber=%,d); ", session, pageSize, pageNumber));

                List<Brand> brandsResult = seoShopApi.getAllBrands(session, pageSize, pageNumber);
                logger.info(String.format("brands count = %d; ", brandsResult.size()));
                if (!brandsResult.isEmpty()) {
                    brands.addAll(brandsResult);
                }

            } while (++pageNumber <= brandPageCount);

            // The fetched list becomes the cache for later calls.
            brandsDAO = convertBrandListToBrandDAOList(brands);

            applicationService.addBrandsToSeoShopSettings(updatedApp, brandsDAO);
        }

        // Only brand titles are read when building the items, so brands rebuilt from the cache
        // work without their ids.
        LayeredNavigation brandNav = convertBrandsToFilter(brands, session.getLang());
        sortBrandFilterByAlphabet(brandNav);

        return brandNav;
    }

    /**
     * Uses the same caching as getBrandsFilter for shop filters: cached filters are converted
     * back, otherwise the API list is fetched once and stored. convertFilters drops filters
     * without values. The result is empty when nothing remains, never null.
     */
    public static LinkedList<LayeredNavigation> getSeoShopFilters(SeoShopApi seoShopApi,
                                                                  ApplicationService applicationService,
                                                                  ApplicationDAO applicationDAO,
                                                                  AuthSession session) throws SeoShopException {

        ApplicationDAO updatedApp = applicationService.getFullAppData(applicationDAO.getAppKey());

        List<SeoShopFilterDAO> filtersDAO = updatedApp.getAppMetadata().getAppSettings().getSeoShopSettings().getFilters();

        List<Filter> filters;

        LinkedList<LayeredNavigation> layeredNavigation = new LinkedList<LayeredNavigation>();

        if (null != filtersDAO && !filtersDAO.isEmpty()) {
            filters = convertFilterDAOListToFilterList(filtersDAO);
        } else {
            // The API result is cached as given, including filters without values.
            filters = seoShopApi.getAllFilters(session);
            filtersDAO = convertFilterListToFilterDAOList(filters);
            applicationService.addFiltersToSeoShopSettings(updatedApp, filtersDAO);
        }

        if (null != filters && !filters.isEmpty()) {
            layeredNavigation.addAll(convertFilters(filters));
        }

        return layeredNavigation;
    }

    /**
     * Splits the range from 0 up to a rounded maximum price into five equal ranges. Example: 237.4
     * has three digits, so getDividerUnit gives 1 and the divider is 50. Its ceiling 238 rounds up
     * to 250, which gives 0-50, 50-100, 100-150, 150-200 and 200-250. A maximum of 0 or less gives
     * no ranges and a null filter.
     */
    public static LayeredNavigation getElasticPriceRangeFilter(double maxFinalPrice, ApplicationDAO app, String lang, boolean isShowPriceExculdeTax) {

        Hashtable<String, String> priceRanges = new Hashtable<String, String>();

        if (maxFinalPrice > 0) {
            long minPriceRange = 0;
            long dividerUnit = getDividerUnit(maxFinalPrice);
            long divider = Math.round(Math.pow(10, dividerUnit)) * 5L;
            long maxPriceRange = Math.round(Math.ceil(maxFinalPrice));
            if (maxPriceRange % divider != 0) {
                // Integer division already floors, then one step is added: 238 / 50 = 4, so 5 × 50
                // = 250.
                maxPriceRange = (Math.round(Math.floor(maxPriceRange / divider)) + 1L) * divider;
            }

            // The width is exact because maxPriceRange is a multiple of the divider, which is a
            // multiple of 5. A one-digit maximum such as 7.2 gives 10 and ranges of width 2.
            long priceRangeValue = maxPriceRange / 5L;
            for (int i = 0; i < 5; i++) {
                long maxPriceRangeItem = priceRangeValue * (i + 1);
                priceRanges.put(i + "", minPriceRange + "-" + maxPriceRangeItem);
                minPriceRange = maxPriceRangeItem;
            }
        }

        LayeredNavigation priceNav = convertPriceRangesToFilter(app, priceRanges, lang, isShowPriceExculdeTax);

        return priceNav;
    }

    /**
     * Uses the same range rules as getElasticPriceRangeFilter, but the maximum comes from the
     * stored products of the category, or of the brand when isBrandCategory is true, excl. or
     * incl. tax as asked.
     */
    static LayeredNavigation getPriceRangeFilter(AppProductService appProductService, ApplicationDAO app, int shopId, int catId, String lang, boolean isShowPriceExculdeTax, boolean isBrandCategory) {

        double maxFinalPrice = 0;

        if (isShowPriceExculdeTax) {
            maxFinalPrice = appProductService.getMaxFinalPriceExcl(shopId, catId, lang, isBrandCategory);
        } else {
            maxFinalPrice = appProductService.getMaxFinalPrice(shopId, catId, lang, isBrandCategory);
        }

        Hashtable<String, String> priceRanges = new Hashtable<String, String>();

        if (maxFinalPrice > 0) {
            long minPriceRange = 0;
            long dividerUnit = getDividerUnit(maxFinalPrice);
            long divider = Math.round(Math.pow(10, dividerUnit)) * 5L;
            long maxPriceRange = Math.round(Math.ceil(maxFinalPrice));
            if (maxPriceRange % divider != 0) {
                maxPriceRange = (Math.round(Math.floor(maxPriceRange / divider)) + 1L) * divider;
            }

            long priceRangeValue = maxPriceRange / 5L;
            for (int i = 0; i < 5; i++) {
                long maxPriceRangeItem = priceRangeValue * (i + 1);
                priceRanges.put(i + "", minPriceRange + "-" + maxPriceRangeItem);
                minPriceRange = maxPriceRangeItem;
            }
        }

        LayeredNavigation priceNav = convertPriceRangesToFilter(app, priceRanges, lang, isShowPriceExculdeTax);

        return priceNav;

    }

    /**
     * Returns the excl. filter followed by the incl. one, skipping either when its maximum gives
     * no ranges, so the list has zero to two entries.
     */
    private static List<LayeredNavigation> getAllPriceRangeFilter(AppProductService appProductService, ApplicationDAO app, int shopId, int catId, String lang, boolean isBrandCategory) {
        LayeredNavigation priceExclNav = getPriceRangeFilter(appProductService, app, shopId, catId, lang, true, isBrandCategory);

        LayeredNavigation priceInclNav = getPriceRangeFilter(appProductService, app, shopId, catId, lang, false, isBrandCategory);

        List<LayeredNavigation> navigations = new ArrayList<>();
        if (null != priceExclNav) {
            navigations.add(priceExclNav);
        }
        if (null != priceInclNav) {
            navigations.add(priceInclNav);
        }

        return navigations;
    }

    /**
     * Gives the number of digits of the rounded price minus two, but 0 for one digit: 7 gives 0,
     * 42 gives 0, 237 gives 1 and 1500 gives 2. The caller's divider is 5 × 10^unit, so the ranges
     * end on multiples of 5, 50, 500 and so on.
     */
    private static long getDividerUnit(double maxFinalPrice) {
        long roundedMaxFinalPrice = Math.round(maxFinalPrice);
        int length = String.valueOf(roundedMaxFinalPrice).length();
        if (length == 1) {
            return 0;
        }

        return length - 2;
    }

    /**
     * Builds the brand filter with a localised title and one item per brand, using the title as
     * both label and value. Returns null for no brands. Duplicate titles give duplicate items.
     */
    public static LayeredNavigation convertBrandsToFilter(List<Brand> brands, String lang) {
        Locale locale = LocaleUtils.toLocale(lang);
        if (brands != null && !brands.isEmpty()) {
            LayeredNavigation brandNav = new LayeredNavigation();
            brandNav.setKey(FILTER_BRAND);

            String title = getLocalisedTranslation("brands", locale);
            brandNav.setTitle(title);

            List<LayeredNavigationItem> options = new LinkedList<LayeredNavigationItem>();
            for (Brand brand : brands) {
                LayeredNavigationItem option = new LayeredNavigationItem();
                option.setLabel(brand.getTitle());
                option.setValue(brand.getTitle());
                options.add(option);
            }

            brandNav.setItems(options);

            return brandNav;
        } else {
            return null;
        }
    }

    /**
     * Turns ranges such as 0-50 into items labelled with the shop currency, for example "£ 0 - £
     * 50" for GBP. Other currency codes are shown as the code itself. The value keeps the raw
     * range. Items follow the Hashtable's iteration order, not the numeric keys. Returns null for
     * no ranges.
     */
    public static LayeredNavigation convertPriceRangesToFilter(ApplicationDAO app, Hashtable<String, String> priceRanges, String lang, boolean isShowPriceExculdeTax) {
        Locale locale = LocaleUtils.toLocale(lang);
        if (null != priceRanges && !priceRanges.isEmpty()) {
            LayeredNavigation priceRangeNav = new LayeredNavigation();
            if (isShowPriceExculdeTax) {
                priceRangeNav.setKey(FILTER_FINAL_PRICE_EXCL);
            } else {
                priceRangeNav.setKey(FILTER_FINAL_PRICE);
            }

            String title = getLocalisedTranslation(FILTER_PRICE, locale);
            priceRangeNav.setTitle(title);

            String currency = app.getAppMetadata().getAppSettings().getCurrency();
            if ("GBP".equals(currency)) {
                currency = "\u00a3";
            }

            List<LayeredNavigationItem> options = new LinkedList<LayeredNavigationItem>();
            for (Map.Entry<String, String> priceRange : priceRanges.entrySet()) {
                LayeredNavigationItem option = new LayeredNavigationItem();
                String[] prices = priceRange.getValue().split("-");

                String minPriceLabel = currency + " " + prices[0];
                String maxPriceLabel = currency + " " + prices[1];
                option.setLabel(minPriceLabel + " - " + maxPriceLabel);
                option.setValue(priceRange.getValue());
                options.add(option);
            }

            priceRangeNav.setItems(options);

            return priceRangeNav;
        } else {
            return null;
        }
    }

    /**
     * Sorts the given list in place by Filter's natural order and keeps only filters that have
     * values.
     */
    public static List<LayeredNavigation> convertFilters(List<Filter> filters) {
        List<LayeredNavigation> navigation = new ArrayList<>();
        Collections.sort(filters);
        for (Filter filter : filters) {
            LayeredNavigation navItem = convertFilter(filter);
            if (navItem != null) {
                navigation.add(navItem);
            }
        }

        return navigation;
    }

    /**
     * Keys the navigation by the filter id and its items by value id, both as strings, and sorts
     * the filter's value list in place. Returns null when there are no values, so convertFilters
     * skips the filter.
     */
    public static LayeredNavigation convertFilter(Filter filter) {
        LayeredNavigation navigation = new LayeredNavigation();
        navigation.setKey(filter.getId().toString());
        navigation.setTitle(filter.getTitle());

        List<FilterValue> values = filter.getValues();
        if (values != null && !values.isEmpty()) {
            Collections.sort(values);

            List<LayeredNavigationItem> items = new ArrayList<>();
            for (FilterValue value : values) {
                LayeredNavigationItem item = new LayeredNavigationItem();
                item.setLabel(value.getTitle());
                item.setValue(value.getId().toString());
                items.add(item);
            }
            navigation.setItems(items);

            return navigation;
        } else {
            return null;
        }
    }

    /**
     * Copies the matching bean properties of each navigation and rebuilds its items as
     * FilterOption rows with count, label and value, skipping null items.
     */
    public static List<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter> convertLayerNavigationToProductFilters(List<LayeredNavigation> filters) throws IllegalAccessException, InvocationTargetException {
        List<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter> savedFilters = new ArrayList<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter>();
        for (LayeredNavigation filter : filters) {
            com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter prdFilter = new com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter();
            BeanUtils.copyProperties(filter, prdFilter);
            List<FilterOption> filterOptions = new ArrayList<FilterOption>();
            for (LayeredNavigationItem filterItem : filter.getItems()) {
                if (filterItem != null) {
                    FilterOption option = new FilterOption();
                    option.setCount(filterItem.getCount());
                    option.setLabel(filterItem.getLabel());
                    option.setValue(filterItem.getValue());
                    filterOptions.add(option);
                }
            }
            prdFilter.setItems(filterOptions);
            savedFilters.add(prdFilter);
        }

        return savedFilters;
    }

    /**
     * Inverse of convertLayerNavigationToProductFilters: rebuilds navigation filters and their
     * items from stored rows by bean property copy.
     */
    public static List<LayeredNavigation> convertSavedFilters(List<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter> savedFilters)
            throws IllegalAccessException, InvocationTargetException {

        List<LayeredNavigation> navFilters = new ArrayList<LayeredNavigation>();
        for (com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter filter : savedFilters) {
            LayeredNavigation navFilter = new LayeredNavigation();
            BeanUtils.copyProperties(filter, navFilter);
            List<LayeredNavigationItem> navItems = new ArrayList<LayeredNavigationItem>();
            for (FilterOption filterOption : filter.getItems()) {
                LayeredNavigationItem navItem = new LayeredNavigationItem();
                BeanUtils.copyProperties(filterOption, navItem);
                navItems.add(navItem);
            }
            navFilter.setItems(navItems);
            navFilters.add(navFilter);
        }

        return navFilters;
    }

    /**
     * Sets the product count of each filter item and removes, in place, items without products and
     * filters left with no items. Each filter costs one service call for all its items, made with
     * the shop's out-of-stock and hidden-product settings when present. If a filter's count fails,
     * a warning is logged and the loop moves on to the next filter.
     */
    static void countFilteredProductsV2(AppProductService appProductService, int shopId, String lang, int category,
                                        List<LayeredNavigation> layeredNavigation, ApplicationDAO appDao, boolean isBrandCategory) {

        if (layeredNavigation == null || layeredNavigation.isEmpty()) {
            return;
        }

        // Defaults used when the app or its settings are missing: show out-of-stock products and
        // hide none.
        boolean showOfOutStock = true;
        List<Integer> hiddenProducts = new ArrayList<>();
        if (appDao != null
                && appDao.getAppMetadata() != null
                && appDao.getAppMetadata().getAppSettings() != null
                && appDao.getAppMetadata().getAppSettings().getSeoShopSettings() != null) {
            showOfOutStock = appDao.getAppMetadata().getAppSettings().getSeoShopSettings().isShowOutOfStockProduct();
            hiddenProducts = appDao.getAppMetadata().getAppSettings().getHiddenProducts();
        }

        // Passed empty, so no other filter selection is handed to the count.
        Hashtable<String, String> filterTable = new Hashtable<>();

        for (ListIterator<LayeredNavigation> filterIt = layeredNavigation.listIterator(); filterIt.hasNext();) {
            LayeredNavigation filter = filterIt.next();
            String key = filter.getKey();

            List<LayeredNavigationItem> filterItems = filter.getItems();

            try {
                List<FilterCount> filterCounts = appProductService.countFilteredProductsV2(shopId, lang, category, "", filterTable,
                        showOfOutStock, hiddenProducts, key, filterItems, isBrandCategory);

                for (ListIterator<LayeredNavigationItem> itemIt = filterItems.listIterator(); itemIt.hasNext();) {
                    LayeredNavigationItem item = itemIt.next();

                    String value = item.getValue();
                    // Each count starts at 0 and is taken from the FilterCount whose filter name
                    // equals the item value. Items with no match, or with a count of 0 or less,
                    // are removed.
                    item.setCount(0);
                    for (FilterCount filterCount : filterCounts) {
                        String filterName = filterCount.getFilter();
                        int total = (int) filterCount.getTotal();
                        if (filterName != null && filterName.equals(value)) {
                            item.setCount(total);
                            break;
                        }
                    }

                    if (item.getCount() <= 0) {
                        itemIt.remove();
                    }
                }

                if (filterItems.isEmpty()) {
                    filterIt.remove();
                }
            } catch (Exception ex) {
                try {
                    logger.warn("Failed to retrieve product count for " + shopId + " category  __ " + jsonMapper.writeValueAsString(filterItems));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Per-item counting: one service call per item, with a table holding only that filter's key
     * and the item value. Items whose count fails or is not positive are removed. Unlike
     * countFilteredProductsV2, filters left empty are kept.
     */
    private static void countFilteredProducts(AppProductService appProductService, int shopId, String lang, int category,
                                              List<LayeredNavigation> layeredNavigation, ApplicationDAO appDao) {

        if (layeredNavigation == null || layeredNavigation.isEmpty()) {
            return;
        }

        boolean showOfOutStock = true;
        List<Integer> hiddenProducts = new ArrayList<>();
        if (appDao != null
                && appDao.getAppMetadata() != null
                && appDao.getAppMetadata().getAppSettings() != null
                && appDao.getAppMetadata().getAppSettings().getSeoShopSettings() != null) {
            showOfOutStock = appDao.getAppMetadata().getAppSettings().getSeoShopSettings().isShowOutOfStockProduct();
            hiddenProducts = appDao.getAppMetadata().getAppSettings().getHiddenProducts();
        }
        
        for (ListIterator<LayeredNavigation> filterIt = layeredNavigation.listIterator(); filterIt.hasNext();) {
            LayeredNavigation filter = filterIt.next();
            String key = filter.getKey();

            List<LayeredNavigationItem> filterItems = filter.getItems();
            for (ListIterator<LayeredNavigationItem> itemIt = filterItems.listIterator(); itemIt.hasNext();) {
                LayeredNavigationItem item = itemIt.next();

                String value = item.getValue();
                Hashtable<String, String> filterTable = new Hashtable<String, String>();
                filterTable.put(key, value);
                int count = 0;
                try {
                    count = (int) appProductService.countFilteredProducts(shopId, lang, category, "", filterTable,
                            showOfOutStock, hiddenProducts);
                } catch (Exception ex) {
                    try {
                        logger.warn("Failed to retrieve product count for " + shopId + " category  __ " + jsonMapper.writeValueAsString(filterTable));
                    } catch (Exception e) {
                    }
                    count = 0;
                } finally {
                    if (count > 0) {
                        item.setCount(count);
                    } else {
                        itemIt.remove();
                    }
                }
                item.setCount(count);
            }

        }
    }

    /**
     * Converts the navigations to stored filter rows and saves them for the shop, category and
     * language.
     */
    public static void saveShopFilters(AppProductService appProductService, int shopId, int categoryId,
                                       List<LayeredNavigation> layeredNavigations, String lang)
            throws InvocationTargetException, IllegalAccessException {
        List<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter> savedFilters = convertLayerNavigationToProductFilters(layeredNavigations);
        appProductService.saveShopFilters(shopId, categoryId, savedFilters, lang);
    }

    /**
     * Copies a filter's id, title, position, active flag and values into its cached settings form.
     * Null input gives null, and null values are skipped.
     */
    public static SeoShopFilterDAO convertFilterToFilterDAO(Filter filter) {
        if (null == filter) {
            return null;
        }

        SeoShopFilterDAO filterDAO = new SeoShopFilterDAO();
        filterDAO.setId(filter.getId());
        filterDAO.setTitle(filter.getTitle());
        filterDAO.setPosition(filter.getPosition());
        filterDAO.setIsActive(filter.getIsActive());

        List<SeoShopFilterValueDAO> valuesDAO = new ArrayList<>();
        if (null != filter.getValues()) {
            for (FilterValue value : filter.getValues()) {
                SeoShopFilterValueDAO valueDAO = convertFilterValueToFilterValueDAO(value);
                if (null != valueDAO) {
                    valuesDAO.add(valueDAO);
                }
            }
        }

        filterDAO.setValues(valuesDAO);

        return filterDAO;
    }

    /**
     * Copies the id, title and position of a filter value; null input gives null.
     */
    public static SeoShopFilterValueDAO convertFilterValueToFilterValueDAO(FilterValue filterValue) {
        if (null == filterValue) {
            return null;
        }

        SeoShopFilterValueDAO filterValueDAO = new SeoShopFilterValueDAO();
        filterValueDAO.setId(filterValue.getId());
        filterValueDAO.setTitle(filterValue.getTitle());
        filterValueDAO.setPosition(filterValue.getPosition());

        return filterValueDAO;
    }

    /**
     * Reverse of convertFilterToFilterDAO: rebuilds a filter and its values from the cached form,
     * skipping null values.
     */
    public static Filter convertFilterDAOToFilter(SeoShopFilterDAO filterDAO) {
        if (null == filterDAO) {
            return null;
        }

        Filter filter = new Filter();
        filter.setId(filterDAO.getId());
        filter.setTitle(filterDAO.getTitle());
        filter.setPosition(filterDAO.getPosition());
        filter.setIsActive(filterDAO.getIsActive());

        List<FilterValue> values = new ArrayList<>();
        if (null != filterDAO.getValues()) {
            for (SeoShopFilterValueDAO filterValueDAO : filterDAO.getValues()) {
                FilterValue filterValue = convertFilterValueDAOToFilterValue(filterValueDAO);
                if (null != filterValue) {
                    values.add(filterValue);
                }
            }
        }

        filter.setValues(values);

        return filter;
    }

    public static FilterValue convertFilterValueDAOToFilterValue(SeoShopFilterValueDAO filterValueDAO) {
        if (null == filterValueDAO) {
            return null;
        }

        FilterValue filterValue = new FilterValue();
        filterValue.setId(filterValueDAO.getId());
        filterValue.setTitle(filterValueDAO.getTitle());
        filterValue.setPosition(filterValueDAO.getPosition());

        return filterValue;
    }

    /**
     * The brand id, title and url are cached; null input gives null.
     */
    public static SeoShopBrandDAO convertBrandToBrandDAO(Brand brand) {
        if (null == brand) {
            return null;
        }

        SeoShopBrandDAO brandDAO = new SeoShopBrandDAO();
        brandDAO.setBrandId(brand.getId());
        brandDAO.setTitle(brand.getTitle());
        brandDAO.setUrl(brand.getUrl());

        return brandDAO;
    }

    /**
     * Rebuilds a brand from the cache with only its title and url. getBrandsFilter reads titles
     * alone, so the missing id does not affect the filter.
     */
    public static Brand convertBrandDAOToBrand(SeoShopBrandDAO brandDAO) {
        if (null == brandDAO) {
            return null;
        }

        Brand brand = new Brand();
        brand.setTitle(brandDAO.getTitle());
        brand.setUrl(brandDAO.getUrl());

        return brand;
    }

    /**
     * A null brand inside the list gives a null entry rather than being skipped. A null list gives
     * an empty one.
     */
    public static List<SeoShopBrandDAO> convertBrandListToBrandDAOList(List<Brand> brands) {
        List<SeoShopBrandDAO> brandsDAO = new ArrayList<>();
        if (null != brands) {
            for (Brand brand : brands) {
                SeoShopBrandDAO brandDAO = convertBrandToBrandDAO(brand);
                brandsDAO.add(brandDAO);
            }
        }
        return brandsDAO;
    }

    /**
     * A null cached entry gives a null brand in the result. A null list gives an empty one.
     */
    public static List<Brand> convertBrandDAOListToBrandList(List<SeoShopBrandDAO> brandsDAO) {
        List<Brand> brands = new ArrayList<>();
        if (null != brandsDAO) {
            for (SeoShopBrandDAO brandDAO : brandsDAO) {
                Brand brand = convertBrandDAOToBrand(brandDAO);
                brands.add(brand);
            }
        }
        return brands;
    }

    /**
     * A null filter gives a null entry, and a null list gives an empty one.
     */
    public static List<SeoShopFilterDAO> convertFilterListToFilterDAOList(List<Filter> filters) {
        List<SeoShopFilterDAO> filtersDAO = new ArrayList<>();
        if (null != filters) {
            for (Filter filter : filters) {
                SeoShopFilterDAO filterDAO = convertFilterToFilterDAO(filter);
                filtersDAO.add(filterDAO);
            }
        }
        return filtersDAO;
    }

    public static List<Filter> convertFilterDAOListToFilterList(List<SeoShopFilterDAO> filtersDAO) {
        List<Filter> filters = new ArrayList<>();
        if (null != filtersDAO) {
            for (SeoShopFilterDAO filterDAO : filtersDAO) {
                Filter filter = convertFilterDAOToFilter(filterDAO);
                filters.add(filter);
            }
        }
        return filters;
    }

    /**
     * Sorts the items in place by label using String.compareTo, which is case-sensitive, so
     * uppercase initials sort before lowercase ones. Lists with fewer than two items are left as
     * they are.
     */
    public static void sortBrandFilterByAlphabet(LayeredNavigation navigation) {
        if (null != navigation && navigation.getItems().size() >= 2) {
            List<LayeredNavigationItem> items = navigation.getItems();
            Collections.sort(items, BRAND_FILTER_COMPARATOR);
            navigation.setItems(items);
        }
    }
    
    public static final Comparator<LayeredNavigationItem> BRAND_FILTER_COMPARATOR
            = new Comparator<LayeredNavigationItem>() {

                @Override
                public int compare(LayeredNavigationItem o1, LayeredNavigationItem o2) {
                    return o1.getLabel().compareTo(o2.getLabel());
                }

            };

    /**
     * Looks only at the first variant: true when it is null, has no options list, or has an empty
     * one. The list must hold at least one element.
     */
    public static boolean isVariantHasNoOption(List<VariantDto> variants) {
        VariantDto variant = variants.get(0);
        if (null != variant && null != variant.getOptions()) {
            return variant.getOptions().isEmpty();
        }
        return true;
    }

    /**
     * Classifies the product as simple when there are no variants or one option-less variant. For
     * a non-empty list it then derives retail options, sorts the list in place, resets the stock
     * level to -1 and builds the attributes and associated products. With no variants, nothing is
     * changed.
     */
    public static void processProductVariants(AppProductService appProductService, int shopId, String lang,
                                              List<VariantDto> variants, AppProduct appProduct) {

        boolean isSimpleProduct;

        isSimpleProduct = variants == null || variants.isEmpty() || (variants.size() == 1 && isVariantHasNoOption(variants));

        if (variants != null && !variants.isEmpty()) {

            try {
                // When the variants carry options, a matrix is built from them, turned into
                // options, written back into the variants and saved per variant. A failed save is
                // logged and the next variant is tried, while any other failure in this step is
                // ignored so attribute building still runs.
                if (SeoshopRetailProductHelper.isProductHasOption(variants)) {
                    List<Matrix> matrixes = SeoshopRetailProductHelper.generateMatrixFromVariant(variants);
                    List<ProductOptionDto> options = SeoshopRetailProductHelper.convertMatrixToOption(matrixes);
                    SeoshopRetailProductHelper.updateVariant(variants, options);

                    for (VariantDto variantDto : variants) {
                        try {
                            appProductService.saveVariant(variantDto);
                            appProductService.saveRetailVariantOption(shopId, variantDto);
                        } catch (Exception ex) {
                            logger.error("Fail to update variants of retail products ", ex);
                        }
                    }
                }
            } catch (Exception ex) {
            }

            // Sorted by VariantDto's natural order, so associated products and attributes come out
            // in a stable order.
            Collections.sort(variants);

            // -1 marks the product as in stock and replaces the default variant's level set by
            // convertSimpleProduct. processConfigurableProductVariants lowers it to 0 when no
            // variant is sellable.
            appProduct.setStocklevel(-1);
            processConfigurableProductVariants(appProduct, variants, lang, isSimpleProduct);
        }

    }

    /*
     * BRAND TO CATEGORY FILTER*
     */
    public static void getAllFiltersForBrand(SeoShopApi seoShopApi, AuthSession session,
                                             ApplicationService applicationService,
                                             AppProductService appProductService,
                                             ApplicationDAO app, int shopId, int brandId, String lang)
            throws SeoShopException, InvocationTargetException, IllegalAccessException {

        // Builds the filters for a brand page the same way as getAllFilters, but with the brand id
        // in the category position and isBrandCategory set to true for the price and count
        // queries. Price ranges are always included, and the result is stored per brand.
        List<LayeredNavigation> allFilters = new ArrayList<>();

        LayeredNavigation brandFilter = getBrandsFilter(seoShopApi, applicationService, app, session);
        LinkedList<LayeredNavigation> seoShopFilter = getSeoShopFilters(seoShopApi, applicationService, app, session);
        List<LayeredNavigation> priceRangeFilter = getAllPriceRangeFilter(appProductService, app, shopId, brandId, lang, true);

        if (null != brandFilter) {
            allFilters.add(brandFilter);
        }

        if (null != seoShopFilter && !seoShopFilter.isEmpty()) {
            allFilters.addAll(seoShopFilter);
        }

        if (null != priceRangeFilter) {
            allFilters.addAll(priceRangeFilter);
        }

        countFilteredProductsV2(appProductService, shopId, lang, brandId, allFilters, app, true);

        if (!allFilters.isEmpty()) {
            saveShopFiltersForBrand(appProductService, shopId, brandId, allFilters, lang);
        }

    }

    /**
     * Brand counterpart of importData_EnsureFilter: the brand and shop filters are passed in,
     * price ranges are always included, and the result is saved per brand.
     */
    public static void importData_EnsureBrandFilter(SeoShopApi seoShopApi, AuthSession session,
                                                    ApplicationService applicationService,
                                                    AppProductService appProductService,
                                                    ApplicationDAO app,
                                                    int shopId, int brandId, String lang, LayeredNavigation brandFilter, LinkedList<LayeredNavigation> seoShopFilter) throws InvocationTargetException, IllegalAccessException {

        List<LayeredNavigation> allFilters = new ArrayList<LayeredNavigation>();
        List<LayeredNavigation> priceRangeFilter = getAllPriceRangeFilter(appProductService, app, shopId, brandId, lang, true);

        if (null != brandFilter) {
            allFilters.add(brandFilter);
        }

        if (null != seoShopFilter && !seoShopFilter.isEmpty()) {
            allFilters.addAll(seoShopFilter);
        }

        if (null != priceRangeFilter) {
            allFilters.addAll(priceRangeFilter);
        }

        countFilteredProductsV2(appProductService, shopId, lang, brandId, allFilters, app, true);

        if (!allFilters.isEmpty()) {
            saveShopFiltersForBrand(appProductService, shopId, brandId, allFilters, lang);
        }
    }

    /**
     * Brand counterpart of saveShopFilters; it stores the converted rows under the brand id
     * instead of a category id.
     */
    public static void saveShopFiltersForBrand(AppProductService appProductService, int shopId, int brandId,
                                               List<LayeredNavigation> layeredNavigations, String lang)
            throws InvocationTargetException, IllegalAccessException {

        List<com.galririo.threesixty.dataservice.dao.seoshop.ProductFilter> savedFilters = convertLayerNavigationToProductFilters(layeredNavigations);
        appProductService.saveShopFiltersForBrand(shopId, brandId, savedFilters, lang);
    }
}
