/*
 * Wraps a list of FilterCount under a single result property, given through either constructor or
 * setResult and returned as that same list.
 */
package com.galririo.threesixty.dataservice.dao.seoshop;

import java.util.List;

public class FilterCountWrap {

  private List<FilterCount> result;

  public FilterCountWrap() {

  }

  public FilterCountWrap(List<FilterCount> result) {
    this.result = result;
  }

  public List<FilterCount> getResult() {
    return result;
  }

  public void setResult(List<FilterCount> result) {
    this.result = result;
  }
}
