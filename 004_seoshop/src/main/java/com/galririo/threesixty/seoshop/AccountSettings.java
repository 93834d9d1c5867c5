/*
 * Holds one password strength value bound from JSON by Jackson; any other JSON properties are
 * ignored instead of failing the binding.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountSettings {

  private String password_strength;

  public String getPassword_strength() {
    return password_strength;
  }

  public void setPassword_strength(String password_strength) {
    this.password_strength = password_strength;
  }
}
