/*
 * Holds a stock reading: whether a product is in stock, and its quantity, which stays -1 until
 * setQuantity runs.
 */
package com.galririo.threesixty.dataservice.dao.magento;

public class ProductStockLevelDAO {

  private boolean instock = false;
  private int quantity = -1;

  public ProductStockLevelDAO() {

  }

  public boolean getInstock() {
    return this.instock;
  }

  public void setInstock(boolean isinstock) {
    this.instock = isinstock;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }
}
