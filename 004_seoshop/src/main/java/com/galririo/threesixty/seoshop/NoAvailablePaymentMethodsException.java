/*
 * Adds no behaviour of its own. Each constructor passes its arguments unchanged to the matching
 * SeoShopException constructor, giving callers a distinct subtype to catch. The fixed
 * serialVersionUID keeps serialized instances compatible.
 */
package com.galririo.threesixty.seoshop;

public class NoAvailablePaymentMethodsException extends SeoShopException {

  private static final long serialVersionUID = 3666825384231661619L;

  public NoAvailablePaymentMethodsException(String message, Throwable cause) {
    super(message, cause);
  }

  public NoAvailablePaymentMethodsException(String message) {
    super(message);
  }

  public NoAvailablePaymentMethodsException(Throwable cause) {
    super(cause);
  }

  public NoAvailablePaymentMethodsException(Error error, String message) {
    super(error, message);
  }

}
