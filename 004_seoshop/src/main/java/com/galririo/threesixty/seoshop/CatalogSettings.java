/*
 * Jackson-bound flag that tells whether variants are used; unknown JSON properties are ignored,
 * and the flag stays false when absent.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogSettings {

  private boolean variants;

  public boolean isVariants() {
    return variants;
  }

  public void setVariants(boolean variants) {
    this.variants = variants;
  }
}
