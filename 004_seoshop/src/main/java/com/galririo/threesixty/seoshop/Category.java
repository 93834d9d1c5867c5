/*
 * Category node bound from JSON by Jackson. Its loosely typed setters store a value only when it
 * has the expected shape and otherwise leave the field unchanged. Nested objects that arrive as
 * maps are converted with a new ObjectMapper, and setParent also records the parent's id, so a
 * tree can be built from flat lists through parentId and childrenList. Categories compare by
 * sortOrder, and getChildrenList uses that order.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category extends BaseDatedObject implements Visibility, Comparable<Category> {

  private boolean isVisible;
  private int depth;
  private String type;
  private int sortOrder;
  private String url;
  private String title;
  private String fulltitle;
  private String description;
  private String content;
  private Image image;
  private ResourceLink parent;
  private ResourceLink children;
  private ResourceLink products;
  private int parentId = 0;
  private List<Category> childrenList;

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  /**
   * Creates and keeps an empty list when none is set; otherwise sorts the stored list in place by
   * sortOrder, which also reorders a list passed to setChildrenList.
   */
  public List<Category> getChildrenList() {
    if (childrenList == null) {
      childrenList = new ArrayList<>();
    } else {
      Collections.sort(childrenList);
    }
    return childrenList;
  }

  public void setChildrenList(List<Category> childrenList) {
    this.childrenList = childrenList;
  }

  public boolean isIsVisible() {
    return isVisible;
  }

  public void setIsVisible(boolean visible) {
    isVisible = visible;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Takes Object so that non-string JSON values, such as a boolean or a map, are skipped and the
   * previous title is kept; the three setters below follow the same rule.
   */
  public void setTitle(Object title) {
    if (title instanceof String) {
      this.title = (String) title;
    }
  }

  public String getFulltitle() {
    return fulltitle;
  }

  public void setFulltitle(Object fulltitle) {
    if (fulltitle instanceof String) {
      this.fulltitle = (String) fulltitle;
    }
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(Object description) {
    if (description instanceof String) {
      this.description = (String) description;
    }
  }

  public String getContent() {
    return content;
  }

  public void setContent(Object content) {
    if (content instanceof String) {
      this.content = (String) content;
    }
  }

  public Image getImage() {
    return image;
  }

  /**
   * An Image is stored as is, and a LinkedHashMap (Jackson's form of a JSON object bound to
   * Object) is converted to Image; any other value leaves image unchanged.
   */
  public void setImage(Object image) {
    if (image instanceof Image) {
      this.image = (Image) image;
    } else if (image instanceof LinkedHashMap) {
      ObjectMapper objectMapper = new ObjectMapper();
      this.image = objectMapper.convertValue(image, Image.class);
    }
  }

  public ResourceLink getParent() {
    return parent;
  }

  public void setParent(Object parent) {
    if (parent instanceof ResourceLink) {
      this.parent = (ResourceLink) parent;
    } else if (parent instanceof LinkedHashMap) {
      ObjectMapper objectMapper = new ObjectMapper();
      this.parent = objectMapper.convertValue(parent, ResourceLink.class);
      // Only the map path sets parentId, so passing a ResourceLink object keeps the previous
      // value, 0 by default.
      parentId = this.parent.getResource().getId();
    }
  }

  public ResourceLink getChildren() {
    return children;
  }

  public void setChildren(ResourceLink children) {
    if (children instanceof ResourceLink) {
      this.children = children;
    }
  }

  public ResourceLink getProducts() {
    return products;
  }

  public void setProducts(ResourceLink products) {
    if (products instanceof ResourceLink) {
      this.products = products;
    }
  }

  @Override
  public int compareTo(Category another) {
    if (another == null) {
      return 1;
    }
    return Integer.compare(this.sortOrder, another.sortOrder);
  }

  /**
   * True only when type is exactly "index"; a null type gives false.
   */
  public boolean isIndexCategory() {
    return "index".equals(this.type);
  }
}
