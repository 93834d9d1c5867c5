/*
 * Flattens model objects into form-style request parameters named prefix[field], appending each
 * value as a string to a Spring MultiValueMap. addObjectProperties does the reflection walk.
 * addAddressProperties runs that walk first and then rewrites its output, so its later steps
 * depend on the names the walk produced.
 */
package com.galririo.threesixty.integration.magentorest.model;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.MultiValueMap;

public class ParameterHelper {

    private static final Logger logger = LoggerFactory.getLogger(ParameterHelper.class);

    public static final String PREFIX = "[";

    public static final String SUFFIX = "]";

    public static final String PROP_STREET = "street";

    public static final String PROP_STREET1 = "street1";

    public static final String PROP_REGION_ID = "region_id";

    public static void addAddressProperties(Address object, MultiValueMap<String, String> parameters,
            String prefix) {

        addObjectProperties(object, parameters, prefix);

        String addressParam = prefix + PREFIX + PROP_STREET + SUFFIX;
        String address1Param = prefix + PREFIX + PROP_STREET1 + SUFFIX;

        // street and street1 are sent as the indexed street[0] / street[1] parameters
        if (parameters.containsKey(addressParam)) {

            List<String> value = parameters.get(addressParam);
            String newAddressParam = addressParam + "[0]";
            parameters.remove(addressParam);
            parameters.put(newAddressParam, value);
        }

        if (parameters.containsKey(address1Param)) {

            List<String> value = parameters.get(address1Param);
            String newAddress1Param = addressParam + "[1]";
            parameters.remove(address1Param);
            parameters.put(newAddress1Param, value);
        }

        String regionIdParam = prefix + PREFIX + PROP_REGION_ID + SUFFIX;
        // A primitive field is never null, so the walk writes it even when its value is 0. When
        // the region id is 0 its parameter is removed here so that no "0" is sent.
        if (object.getRegion_id() == 0) {
            if (parameters.containsKey(regionIdParam)) {
                parameters.remove(regionIdParam);
            }
        }
    }

    /**
     * Reads only the fields declared on the object's own class, not inherited ones, and it reads
     * static fields too. Values are appended with add, so calling this twice with the same prefix
     * gives each name two values.
     */
    public static void addObjectProperties(Object object, MultiValueMap<String, String> parameters,
            String prefix) {

        Field[] properties = object.getClass().getDeclaredFields();

        for (Field field : properties) {

            try {

                String propName = field.getName();
                // This read works without setAccessible only where Java access rules let this
                // class see the field, as with package-private fields of classes in this package.
                // A private field throws IllegalAccessException and is skipped through the catch.
                Object propValue = field.get(object);

                if (propValue != null) {

                    String property = prefix + PREFIX + propName + SUFFIX;

                    if (propValue instanceof Collection) {

                        Collection valueList = (Collection) propValue;
                        Iterator valueIt = valueList.iterator();

                        // Each element gets its own index: prefix order with a field ids holding
                        // [7, 9] gives order[ids][0]=7 and order[ids][1]=9.
                        for (int index = 0; valueIt.hasNext(); index++) {

                            String propertyElement = property + PREFIX + index + SUFFIX;

                            parameters.add(propertyElement, valueIt.next().toString());
                        }

                    } else {
                        parameters.add(property, propValue.toString());
                    }
                }
            } catch (Exception ex) {
                // A failure on one field is only logged at debug level and the loop goes on to the
                // next field. Entries already added for the failing field stay in the map.
                logger.debug("addObjectProperties -->", ex);
            }
        }
    }
}
