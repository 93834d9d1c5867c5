/*
 * Custom option with a type, a title and a list of values; the values setter accepts either a map
 * keyed by id or a plain list.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomData extends BaseObject {

  String type;
  String title;
  List<CustomDataValue> values;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public List<CustomDataValue> getValues() {
    return values;
  }

  /**
   * A map such as {"3": {...}, "7": {...}} is converted with integer keys, each key is copied into
   * its value's id, and the values are listed in the converted map's iteration order. A list is
   * converted directly and no ids are set. Any other input leaves values unchanged.
   */
  public void setValues(Object values) {
    if (values instanceof LinkedHashMap) {
      ObjectMapper objectMapper = new ObjectMapper();
      Map<Integer, CustomDataValue> data = objectMapper.convertValue(values,
          new TypeReference<Map<Integer, CustomDataValue>>() {
          });
      this.values = new ArrayList<>();
      for (Map.Entry<Integer, CustomDataValue> datum : data.entrySet()) {
        datum.getValue().setId(datum.getKey());
        this.values.add(datum.getValue());
      }
    } else if (values instanceof List) {
      ObjectMapper objectMapper = new ObjectMapper();
      this.values = objectMapper.convertValue(values, new TypeReference<List<CustomDataValue>>() {
      });
    }
  }
}
