/*
 * Describes one product option as a mutable bean: its position, whether it is required, its input
 * type, id, title and list of selections.
 */
package com.galririo.threesixty.dataservice.dao.magento;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Makes Jackson skip JSON properties that have no matching setter instead of failing the whole
 * bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ProductOptionDAO {

  private int position;
  /**
   * Null until setSelections runs; the getter hands back that same list.
   */
  private List<ProductOptionSelectionDAO> selections;
  private boolean required;
  private String inputType;
  private String optionId;
  private String title;

  /**
   * Jackson needs this public no-arg constructor to create the object before calling the setters.
   */
  public ProductOptionDAO() {}

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setSelections(List<ProductOptionSelectionDAO> selections) {
    this.selections = selections;
  }

  public List<ProductOptionSelectionDAO> getSelections() {
    return selections;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean isRequired() {
    return required;
  }

  public void setInputType(String type) {
    this.inputType = type;
  }

  public String getInputType() {
    return this.inputType;
  }

  public void setOptionId(String option_id) {
    this.optionId = option_id;
  }

  public String getOptionId() {
    return optionId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
