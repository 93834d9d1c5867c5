/*
 * Carries no fields or logic. Its four constructors forward their arguments unchanged to
 * SeoShopException, so callers can catch this subtype apart from other SeoShopException cases.
 */
package com.galririo.threesixty.seoshop;

public class NoAvailableShippingMethodsException extends SeoShopException {

  public NoAvailableShippingMethodsException(String message, Throwable cause) {
    super(message, cause);
  }

  public NoAvailableShippingMethodsException(String message) {
    super(message);
  }

  public NoAvailableShippingMethodsException(Throwable cause) {
    super(cause);
  }

  public NoAvailableShippingMethodsException(Error error, String message) {
    super(error, message);
  }

}
