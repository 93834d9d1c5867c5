/*
 * Mutable parameter object describing one product listing request: what to show, how to sort and
 * page it, and which products to leave out. Callers can chain the with methods or use the plain
 * setters; both write the same fields, so the two styles can be mixed. Nothing is validated, and
 * nothing is defaulted beyond what Java itself supplies.
 */
package com.galririo.threesixty.dataservice.seoshop;

import java.util.Hashtable;
import java.util.List;

public class AppProductRequest {

    /**
     * Every field starts at Java's default: 0 for the ints, false for the booleans and null for
     * lang, query, sortBy, sortDir, filters and hiddenProducts.
     */
    private int shopId;
    private String lang;
    private int category;
    private String query;
    private String sortBy;
    private String sortDir;
    private int pageNo;
    private int pageSize;
    private boolean showOutOfStock;
    private int brandId;
    private int customerId;
    /**
     * Hashtable cannot hold null keys or values, so a filter entry with a null side fails when the
     * caller puts it into the table, before it reaches this object.
     */
    private Hashtable<String, String> filters;
    private boolean showPriceExcludeTax;
    /**
     * Held by reference, so later changes the caller makes to this list show through
     * getHiddenProducts.
     */
    private List<Integer> hiddenProducts;
    private boolean enableProductReview;
    /**
     * The field keeps the "is" prefix, so its getter shares the field's name and its setter drops
     * the prefix; it has no with method, so a fluent chain cannot set it.
     */
    private boolean isSortOrderInCategoriesAvailable;
    private boolean manufactureCategory;
    private int type;

    /**
     * Each with method assigns one field and returns this same instance, so new
     * AppProductRequest().withShopId(7).withPageNo(1).withPageSize(20) sets three fields and
     * leaves every other field at its default.
     */
    public AppProductRequest withEnableProductReview(boolean enableProductReview) {
        this.enableProductReview = enableProductReview;
        return this;
    }

    public AppProductRequest withShopId(int shopId) {
        this.shopId = shopId;
        return this;
    }

    public AppProductRequest withLang(String lang) {
        this.lang = lang;
        return this;
    }

    public AppProductRequest withCategory(int category) {
        this.category = category;
        return this;
    }

    public AppProductRequest withQuery(String query) {
        this.query = query;
        return this;
    }

    public AppProductRequest withSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public AppProductRequest withSortDir(String sortDir) {
        this.sortDir = sortDir;
        return this;
    }

    /**
     * Stored as given with no range check, so a pageNo of 0 or a negative pageSize passes through
     * unchanged to whoever reads it.
     */
    public AppProductRequest withPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public AppProductRequest withPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public AppProductRequest withShowOutOfStock(boolean showOutOfStock) {
        this.showOutOfStock = showOutOfStock;
        return this;
    }

    public AppProductRequest withBrandId(int brandId) {
        this.brandId = brandId;
        return this;
    }

    public AppProductRequest withCustomerId(int customerId) {
        this.customerId = customerId;
        return this;
    }

    /**
     * Stores the caller's table itself rather than a copy, so the request and the caller share one
     * set of filters.
     */
    public AppProductRequest withFilters(Hashtable<String, String> filters) {
        this.filters = filters;
        return this;
    }

    public AppProductRequest withShowPriceExcludeTax(boolean showPriceExcludeTax) {
        this.showPriceExcludeTax = showPriceExcludeTax;
        return this;
    }

    /**
     * The list passed in becomes this request's list, shared with the caller just as withFilters
     * shares its table.
     */
    public AppProductRequest withHiddenProducts(List<Integer> hiddenProducts) {
        this.hiddenProducts = hiddenProducts;
        return this;
    }

    public AppProductRequest withManufactureCategory(boolean manufactureCategory) {
        this.manufactureCategory = manufactureCategory;
        return this;
    }

    public AppProductRequest withType(int type) {
        this.type = type;
        return this;
    }

    /**
     * The getters and setters below read and write the same fields as the with methods, so a value
     * set either way is returned by the matching getter.
     */
    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortDir() {
        return sortDir;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isShowOutOfStock() {
        return showOutOfStock;
    }

    public void setShowOutOfStock(boolean showOutOfStock) {
        this.showOutOfStock = showOutOfStock;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public Hashtable<String, String> getFilters() {
        return filters;
    }

    public void setFilters(Hashtable<String, String> filters) {
        this.filters = filters;
    }

    public boolean isShowPriceExcludeTax() {
        return showPriceExcludeTax;
    }

    public void setShowPriceExcludeTax(boolean showPriceExcludeTax) {
        this.showPriceExcludeTax = showPriceExcludeTax;
    }

    public List<Integer> getHiddenProducts() {
        return hiddenProducts;
    }

    public void setHiddenProducts(List<Integer> hiddenProducts) {
        this.hiddenProducts = hiddenProducts;
    }

    public boolean isEnableProductReview() {
        return enableProductReview;
    }

    public void setEnableProductReview(boolean enableProductReview) {
        this.enableProductReview = enableProductReview;
    }

    public boolean isSortOrderInCategoriesAvailable() {
        return isSortOrderInCategoriesAvailable;
    }

    /**
     * Assigning without "this." works because the parameter name drops the "is" prefix and so does
     * not shadow the field.
     */
    public void setSortOrderInCategoriesAvailable(boolean sortOrderInCategoriesAvailable) {
        isSortOrderInCategoriesAvailable = sortOrderInCategoriesAvailable;
    }

    public boolean isManufactureCategory() {
        return manufactureCategory;
    }

    public void setManufactureCategory(boolean manufactureCategory) {
        this.manufactureCategory = manufactureCategory;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
