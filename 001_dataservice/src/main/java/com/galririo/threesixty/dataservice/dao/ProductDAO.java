/*
 * A plain product record that Jackson fills from JSON and reads back. It holds titles,
 * descriptions, a gallery, price, stock, categories, bundle, grouped and option data, tier prices
 * and a catalog price range. Nearly every member is a bare getter or setter over one field. Three
 * places add behaviour: the five-argument constructor turns its price string into a double,
 * addGallery creates the list on first use, and getBundleOptions changes stock flags on the
 * selections each time it is read.
 */
package com.galririo.threesixty.dataservice.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galririo.threesixty.dataservice.dao.magento.AssociatedProduct;
import com.galririo.threesixty.dataservice.dao.magento.AttributeReference;
import com.galririo.threesixty.dataservice.dao.magento.BundleOptionDAO;
import com.galririo.threesixty.dataservice.dao.magento.BundleSelectionDAO;
import com.galririo.threesixty.dataservice.dao.magento.GroupedItemDAO;
import com.galririo.threesixty.dataservice.dao.magento.ProductOptionDAO;
import com.galririo.threesixty.dataservice.dao.magento.TierPriceDAO;
import com.galririo.threesixty.mobileapi.ecomm.domain.product.MagentoProductReviewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped rather than failing the mapping, so payloads with fields
 * this class lacks still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductDAO extends BaseDAO {

	/**
	 * Status codes for the status field, which starts at ENABLED; setStatus accepts any int
	 * without checking it against these two.
	 */
	public static final int ENABLED = 0;
	public static final int DISABLED = -1;

	private String externalId;
	private String appKey;
	private String image;
	private String title;
	private String fullTitle;
	private String description;
	private String fulldesc;
	private List<String> gallery;
	private double price;
	private String currency;
	private int stocklevel;
	private String category;
	private String moduleId;
	private int position;
	private int changeStatus;
	private long version;
	private String categoriesIndexText;
	private String variantsIndexText;
	private MagentoProductReviewItem review;
	/**
	 * Declared as a concrete HashMap, so its getter and setter take and return HashMap rather than
	 * the Map interface.
	 */
	private HashMap<Integer, Integer> positionList;

	private List<ProductAttributeDAO> attributes;

	private List<AssociatedProduct> associatedProducts;
	private List<AttributeReference> associatedAttributes;

	private String special_price;
	private String special_from_date;
	private String special_to_date;
	private List<Integer> categories;

	/**
	 * Each inner value is a Hashtable, which throws on null keys or values, unlike the outer Map
	 * whose type the caller chooses.
	 */
	private Map<Integer, Hashtable<String, Integer>> defaultPositionInCategories;

	private int status = ENABLED;

	/**
	 * The accessors are isConfigurable and setConfigurable, so bean-style mapping sees the
	 * property as "configurable", not "isConfigurable".
	 */
	private boolean isConfigurable = false;

	// Bundle
	private String type;
	private String priceType;
	private String priceView;
	private List<BundleOptionDAO> bundleOptions;

	private String updatedAt;

	// Grouped items
	private List<GroupedItemDAO> groupedItems;

	private List<ProductOptionDAO> options;

	/**
	 * 
	 * Information to display catalog price range
	 * 
	 */
	private List<TierPriceDAO> tierPrices;
	/**
	 * The three range prices start at -1 while price starts at 0, so a product whose range was
	 * never set reads -1 here until a setter runs.
	 */
	private double fromPrice = -1;
	private double toPrice = -1;
	private double minimalPrice = -1;
	private CatalogDisplayDAO catalogDisplay;
	private String allDescription;

	private String shortDescHtml;

	private String lang;
	
	/**
	 * No value set. Used by Jackson.
	 */
	public ProductDAO() {
	}

	/**
	 * Create without gallery.
	 */
	public ProductDAO(int product_id, String name, String short_description,
			String description, String price) {
		// Runs the empty constructor, which sets nothing; declared defaults such as status and the
		// -1 prices still apply.
		this();

		// The numeric id is kept as its decimal text, e.g. 42 becomes "42".
		this.externalId = String.valueOf(product_id);
		this.title = name;
		// The names cross over: the short_description argument fills description, and the
		// description argument fills fulldesc.
		this.description = short_description;
		this.fulldesc = description;

		// Any failure to parse leaves price at 0: "19.99" gives 19.99, while null
		// (NullPointerException) or "n/a" (NumberFormatException) both land in the catch.
		try {
			this.price = Double.parseDouble(price);
		} catch (Throwable t) {
			this.price = 0;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<ProductAttributeDAO> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<ProductAttributeDAO> attributes) {
		this.attributes = attributes;
	}

	public int getChangeStatus() {
		return changeStatus;
	}

	public void setChangeStatus(int changeStatus) {
		this.changeStatus = changeStatus;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFulldesc() {
		return fulldesc;
	}

	public void setFulldesc(String fulldesc) {
		this.fulldesc = fulldesc;
	}

	public List<String> getGallery() {
		return gallery;
	}

	public void setGallery(List<String> gallery) {
		this.gallery = gallery;
	}

	/**
	 * Creates the list on the first add, so callers need not set a gallery first; after
	 * setGallery(null) the next add starts a fresh ArrayList.
	 */
	public void addGallery(String url) {
		if (gallery == null) {
			gallery = new ArrayList<String>();
		}
		gallery.add(url);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getStocklevel() {
		return stocklevel;
	}

	public void setStocklevel(int stocklevel) {
		this.stocklevel = stocklevel;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<AssociatedProduct> getAssociatedProducts() {
		return associatedProducts;
	}

	public void setAssociatedProducts(List<AssociatedProduct> associatedProducts) {
		this.associatedProducts = associatedProducts;
	}

	public List<AttributeReference> getAssociatedAttributes() {
		return associatedAttributes;
	}

	public void setAssociatedAttributes(List<AttributeReference> associatedAttributes) {
		this.associatedAttributes = associatedAttributes;
	}

	/**
	 * @param special_price
	 *            the special_price to set
	 */
	public void setSpecial_price(String special_price) {
		this.special_price = special_price;
	}

	/**
	 * @return the special_price
	 */
	public String getSpecial_price() {
		return special_price;
	}

	/**
	 * @param special_from_date
	 *            the special_from_date to set
	 */
	public void setSpecial_from_date(String special_from_date) {
		this.special_from_date = special_from_date;
	}

	/**
	 * @return the special_from_date
	 */
	public String getSpecial_from_date() {
		return special_from_date;
	}

	/**
	 * @param special_to_date
	 *            the special_to_date to set
	 */
	public void setSpecial_to_date(String special_to_date) {
		this.special_to_date = special_to_date;
	}

	/**
	 * @return the special_to_date
	 */
	public String getSpecial_to_date() {
		return special_to_date;
	}

	/**
	 * @return the categories
	 */
	public List<Integer> getCategories() {
		return categories;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(List<Integer> categories) {
		this.categories = categories;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isConfigurable() {
		return isConfigurable;
	}

	public void setConfigurable(boolean isConfigurable) {
		this.isConfigurable = isConfigurable;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public String getPriceView() {
		return priceView;
	}

	public void setPriceView(String priceView) {
		this.priceView = priceView;
	}

	/**
	 * Reading this has a side effect on the stored objects. Each selection that is not in stock
	 * and has quantity -1 is switched to in stock. For example, (instock false, quantity -1)
	 * becomes instock true, while (false, 0) stays false. Because the selections themselves are
	 * changed, the result persists after the call. Any serializer that reads through this getter
	 * also sees the adjusted flags.
	 */
	public List<BundleOptionDAO> getBundleOptions() {
		// A null or empty option list is returned unchanged without looping.
		if (bundleOptions != null && !bundleOptions.isEmpty()) {
			for (BundleOptionDAO o : bundleOptions) {
				// Options with null or empty selections are skipped, so only options that actually
				// have selections are changed.
				if (o.getSelections() != null && !o.getSelections().isEmpty()) {
					for (BundleSelectionDAO s : o.getSelections()) {
						if (!s.getInstock() && s.getQuantity() == -1) {
							s.setInstock(true);
						}
					}
				}
			}
		}
		return bundleOptions;
	}

	public void setBundleOptions(List<BundleOptionDAO> bundleOptions) {
		this.bundleOptions = bundleOptions;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setGroupedItems(List<GroupedItemDAO> items) {
		this.groupedItems = items;
	}

	public List<GroupedItemDAO> getGroupedItems() {
		return groupedItems;
	}

	public void setOptions(List<ProductOptionDAO> options) {
		this.options = options;
	}

	public List<ProductOptionDAO> getOptions() {
		return options;
	}

	public void setTierPrices(List<TierPriceDAO> tierPrices) {
		this.tierPrices = tierPrices;
	}

	public List<TierPriceDAO> getTierPrices() {
		return tierPrices;
	}

	public double getFromPrice() {
		return fromPrice;
	}

	public void setFromPrice(double fromPrice) {
		this.fromPrice = fromPrice;
	}

	public double getToPrice() {
		return toPrice;
	}

	public void setToPrice(double toPrice) {
		this.toPrice = toPrice;
	}

	public double getMinimalPrice() {
		return minimalPrice;
	}

	public void setMinimalPrice(double minimalPrice) {
		this.minimalPrice = minimalPrice;
	}

	public CatalogDisplayDAO getCatalogDisplay() {
		return catalogDisplay;
	}

	public void setCatalogDisplay(CatalogDisplayDAO catalogDisplay) {
		this.catalogDisplay = catalogDisplay;
	}

	public String getAllDescription() {
		return allDescription;
	}

	public void setAllDescription(String allDescription) {
		this.allDescription = allDescription;
	}

	public String getShortDescHtml() {
		return shortDescHtml;
	}

	public void setShortDescHtml(String shortDescHtml) {
		this.shortDescHtml = shortDescHtml;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public HashMap<Integer, Integer> getPositionList() {
		return positionList;
	}

	public void setPositionList(HashMap<Integer, Integer> positionList) {
		this.positionList = positionList;
	}

	public Map<Integer, Hashtable<String, Integer>> getDefaultPositionInCategories() {
		return defaultPositionInCategories;
	}

	public void setDefaultPositionInCategories(
			Map<Integer, Hashtable<String, Integer>> defaultPositionInCategories) {
		this.defaultPositionInCategories = defaultPositionInCategories;
	}

	public String getCategoriesIndexText() {
		return categoriesIndexText;
	}

	public void setCategoriesIndexText(String categoriesIndexText) {
		this.categoriesIndexText = categoriesIndexText;
	}

	public String getVariantsIndexText() {
		return variantsIndexText;
	}

	public void setVariantsIndexText(String variantsIndexText) {
		this.variantsIndexText = variantsIndexText;
	}

	public MagentoProductReviewItem getReview() {
		return review;
	}

	public void setReview(MagentoProductReviewItem review) {
		this.review = review;
	}

}
