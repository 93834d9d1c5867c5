/*
 * Holds one category as a serializable record: id, name, position, image, level, its products,
 * layered navigation entries and a list of child categories of the same type. Every public
 * constructor chains down to the private no-argument one, so each instance starts with its own
 * empty, mutable children list. Callers can add children to that list directly or replace it
 * through setChildren. Products and navigations stay null unless the five-argument constructor or
 * their setters supply them.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.dataservice.dao.ProductDAO;
import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagentoCategoryDAO implements Serializable {

    private static final long serialVersionUID = 3487440696684475940L;
    private int id;
    private String name;
    private int position;
    private List<ProductDAO> products;
    private List<LayeredNavigation> navigations;
    private String image;
    /**
     * Left at 0 by every constructor; only setLevel changes it.
     */
    private int level;
    private List<MagentoCategoryDAO> children;

    /**
     * Reached only through this(...) chaining, and it is the single place the children list is
     * allocated.
     */
    private MagentoCategoryDAO() {
        children = new ArrayList<>();
    }

    public MagentoCategoryDAO(int category_id, String name, int position) {
        this(category_id, name, null, position);
    }

    /**
     * Main initializer that the other public constructors end up in; image may be null.
     */
    public MagentoCategoryDAO(int category_id, String name, String image, int position) {
        this();
        this.id = category_id;
        this.name = name;
        this.position = position;
        this.image = image;
    }

    public MagentoCategoryDAO(int category_id, String category_name, List<LayeredNavigation> navigations, List<ProductDAO> products) {
        this(category_id, category_name, null, navigations, products);
    }

    /**
     * Position is set to 0 through the delegated call, and the products and navigations lists are
     * stored as given, by reference.
     */
    public MagentoCategoryDAO(int category_id, String category_name, String image, List<LayeredNavigation> navigations, List<ProductDAO> products) {
        this(category_id, category_name, image, 0);
        this.products = products;
        this.navigations = navigations;
    }

    public MagentoCategoryDAO(int categoryId, String name, int position, int numberOfProducts) {
        this(categoryId, name, null, position, numberOfProducts);
    }

    public MagentoCategoryDAO(int categoryId, String name, String image, int position, int numberOfProducts) {
        this(categoryId, name, image, position);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public List<ProductDAO> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDAO> products) {
        this.products = products;
    }

    public List<LayeredNavigation> getNavigations() {
        return navigations;
    }

    public void setNavigations(List<LayeredNavigation> navigations) {
        this.navigations = navigations;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<MagentoCategoryDAO> getChildren() {
        return children;
    }

    public void setChildren(List<MagentoCategoryDAO> children) {
        this.children = children;
    }
}
