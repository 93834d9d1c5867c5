/*
 * Extends FacetItem with int positions for a filter and for its value. Lombok @Data generates the
 * accessors, and equals/hashCode cover the superclass fields as well as these two.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FlatFilter extends FacetItem implements Serializable {

  private int filterPosition;
  private int filterValuePosition;

  public FlatFilter(int filterPosition, int filterValuePosition, String id, String name,
      String value, String valueId) {
    super(id, name, value, valueId);
    this.filterPosition = filterPosition;
    this.filterValuePosition = filterValuePosition;

  }

  public FlatFilter() {
  }
}
