/*
 * Models one node of a serializable category tree. Each node carries its id, display fields (name,
 * size, images, order and a disabled flag), a list of layered navigation entries, and a list of
 * child nodes of the same type. Getters and setters store and return field values directly, list
 * references included. findCategory is the one method with logic: it walks the tree below this
 * node to find a node by id.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.galririo.threesixty.mobileapi.ecomm.domain.LayeredNavigation;

import java.io.Serializable;
import java.util.List;

public class MagentoCategoryAbstract implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized copies fail
     * to deserialize.
     */
    private static final long serialVersionUID = -3563862393419643320L;
    private int id;
    private String name;
    private int size;
    private List<LayeredNavigation> navigations;
    private String image;
    /**
     * Child nodes of the same type; null is allowed, and findCategory treats it like an empty
     * list.
     */
    private List<MagentoCategoryAbstract> children;
    private boolean disable;

    private int order;
    private String magentoImage;
    private String jamImage;

    private boolean isManufactureCategory;

    private String sfId;

    /**
     * JavaBeans introspection exposes this accessor pair as the property manufactureCategory.
     */
    public boolean isManufactureCategory() {
        return isManufactureCategory;
    }

    public void setManufactureCategory(boolean manufactureCategory) {
        isManufactureCategory = manufactureCategory;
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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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

    public List<MagentoCategoryAbstract> getChildren() {
        return children;
    }

    public void setChildren(List<MagentoCategoryAbstract> children) {
        this.children = children;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMagentoImage() {
        return magentoImage;
    }

    public void setMagentoImage(String magentoImage) {
        this.magentoImage = magentoImage;
    }

    public String getJamImage() {
        return jamImage;
    }

    public void setJamImage(String jamImage) {
        this.jamImage = jamImage;
    }

    /**
     * Depth-first, pre-order search: this node's id is checked before any child, and children are
     * searched in list order, returning the first hit, so with duplicate ids the earliest branch
     * wins. Returns null when no node matches. Example: root 1 with children [2, 3], where 3 has
     * child 5; findCategory(5) visits 1, 2, 3, 5 and returns node 5. The children must form a
     * tree, because a node that is its own descendant recurses until the stack overflows.
     */
    public MagentoCategoryAbstract findCategory(int categoryId) {
        if (this.id == categoryId) {
            return this;
        }
        if (children != null) {
            for (MagentoCategoryAbstract child : children) {
                final MagentoCategoryAbstract c = child.findCategory(categoryId);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    public String getSfId() {
        return sfId;
    }

    public void setSfId(String sfId) {
        this.sfId = sfId;
    }
}
