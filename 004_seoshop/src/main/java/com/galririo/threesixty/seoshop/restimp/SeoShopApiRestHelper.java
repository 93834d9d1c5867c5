/*
 * Supports the shop REST client with request builders, Jackson deserializers and a list filter.
 * The package-private builders copy only chosen fields from a Checkout, an Order or a status into
 * a fresh object, so every other field keeps the value it has when the object is constructed. Each
 * nested deserializer reads one JSON object into a tree, copies fixed fields from it, and accepts
 * properties that may arrive either as an array or as an object, using a fresh default
 * ObjectMapper or Gson to parse nested values. removeInvisible filters a list in place.
 */
package com.galririo.threesixty.seoshop.restimp;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririo.threesixty.seoshop.Checkout;
import com.galririo.threesixty.seoshop.Invoice;
import com.galririo.threesixty.seoshop.OptionValue;
import com.galririo.threesixty.seoshop.Order;
import com.galririo.threesixty.seoshop.OrderProduct;
import com.galririo.threesixty.seoshop.OrderProductCustomField;
import com.galririo.threesixty.seoshop.PaymentMethodOptions;
import com.galririo.threesixty.seoshop.ProductCustomField;
import com.galririo.threesixty.seoshop.ResourceLink;
import com.galririo.threesixty.seoshop.TaxRate;
import com.galririo.threesixty.seoshop.Visibility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SeoShopApiRestHelper {


    /**
     * Copies mode, customer, both addresses, the shipment and payment methods, comment,
     * newsletter, terms and notifications into a new Checkout; a null c throws
     * NullPointerException at the first getter.
     */
    static Checkout createUpdatedCheckoutRequest(Checkout c) {
        Checkout cg = new Checkout();

        cg.setMode(c.getMode());
        cg.setCustomer(c.getCustomer());
        cg.setBilling_address(c.getBilling_address());
        cg.setShipping_address(c.getShipping_address());
        cg.setShipment_method(c.getShipment_method());
        cg.setPayment_method(c.getPayment_method());
        cg.setComment(c.getComment());
        cg.setNewsletter(c.getNewsletter());
        cg.setTerms(c.getTerms());
        cg.setNotifications(c.getNotifications());

        return cg;
    }

    /**
     * Builds PaymentMethodOptions by hand so that values can be read either as an array or as an
     * object. The properties type, name, label and validation must be present, because get returns
     * null for a missing property and the chained asText then throws NullPointerException.
     */
    public static class PaymentMethodDeserializer extends JsonDeserializer<PaymentMethodOptions> {
        @Override
        public PaymentMethodOptions deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            PaymentMethodOptions pm = new PaymentMethodOptions();
            // This mapper uses default settings rather than those of the mapper running this
            // deserializer, so parsing of nested OptionValue entries ignores any custom
            // configuration.
            ObjectMapper objectMapper = new ObjectMapper();
            ObjectCodec oc = jp.getCodec();

            // Reads the whole object for this value into a tree, which consumes it from the
            // parser.
            JsonNode node = oc.readTree(jp);
            String type = node.get("type").asText();
            String name = node.get("name").asText();
            String label = node.get("label").asText();
            String validation = node.get("validation").asText();
            JsonNode values = node.get("values");


            pm.setType(type);
            pm.setName(name);
            pm.setLabel(label);
            pm.setValidation(validation);

            // A values node that is neither an array nor an object, such as a number, a string or
            // a JSON null, leaves values unset.
            if (null != values) {//parse differently based on the type
                if (values.isArray()) {
                    // Each element fills the next slot, so two array elements give a two-slot
                    // OptionValue array in JSON order.
                    OptionValue[] optionValues = new OptionValue[values.size()];
                    int index = 0;
                    Iterator<JsonNode> ite = values.elements();

                    while (ite.hasNext() == true) {
                        JsonNode n = ite.next();
                        OptionValue value = objectMapper.readValue(n.toString(), OptionValue.class);
                        optionValues[index] = value;
                        index++;
                    }
                    pm.setValues(optionValues);
                } else if (values.isObject() == true) {
                    // An object such as {"x": {...}} becomes a map keyed by its property names,
                    // and Gson applies its own field rules to OptionValue, not the Jackson
                    // annotations.
                    Map<String, OptionValue> retMap = new Gson().fromJson(
                            String.valueOf(values), new TypeToken<Map<String, OptionValue>>() {}.getType());
                    pm.setValues(retMap);
                }
            }

            return pm;
        }
    }

    /**
     * Builds a ProductCustomField whose maxCharacters may be a boolean or an int and whose values
     * may be an array or an object. The properties id, sortOrder, isRequired, type and title must
     * be present, or the chained call throws NullPointerException.
     */
    public static class ProductFieldsDeserializer extends JsonDeserializer<ProductCustomField> {
        @Override
        public ProductCustomField deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException {
            ProductCustomField customField = new ProductCustomField();
            ObjectMapper objectMapper = new ObjectMapper();
            ObjectCodec oc = jp.getCodec();

            JsonNode node = oc.readTree(jp);
            int id = node.get("id").asInt();
            int sortOrder = node.get("sortOrder").asInt();
            boolean isRequired = node.get("isRequired").asBoolean();
            JsonNode maxChar = node.get("maxCharacters");
            String type = node.get("type").asText();
            String title = node.get("title").asText();
            JsonNode values = node.get("values");


            customField.setId(id);
            customField.setSortOrder(sortOrder);
            customField.setRequired(isRequired);
            customField.setType(type);
            customField.setTitle(title);
            if (null != maxChar) {
                // A boolean maxCharacters is stored as false whatever its value. An int node is
                // converted to an Integer, and any other kind of node, such as a decimal, a long
                // or a string, leaves the field unset.
                if (maxChar.isBoolean() == true) {
                    customField.setMaxCharacters(false);
                } else if (maxChar.isInt() == true) {
                    Integer intValue = objectMapper.treeToValue(maxChar, Integer.class);
                    customField.setMaxCharacters(intValue);
                }
            }

            if (null != values) {
                // An array for values, even a non-empty one, is stored as null; only the object
                // form is mapped.
                if (values.isArray()) {
                    customField.setValues(null);
                } else if (values.isObject() == true) {
                    // Jackson turns each property name into an Integer key, so {"4": {...}} gives
                    // key 4, and the LinkedHashMap keeps JSON order; a non-numeric name makes the
                    // read throw.
                    LinkedHashMap<Integer, ProductCustomField.Field> v = objectMapper.readValue(values.toString(),
                            new TypeReference<LinkedHashMap<Integer, ProductCustomField.Field>>() {});
                    customField.setValues(v);
                }

            }

            return customField;
        }
    }

    /**
     * Removes in place each element that implements Visibility and reports isIsVisible() as false,
     * and keeps elements of any other type. The list must allow removal, because a fixed-size list
     * throws UnsupportedOperationException when it reaches an invisible element.
     */
    public static void removeInvisible(List targetList) {

        // Removal goes through the iterator, so the walk stays valid while elements are dropped.
        ListIterator iter = targetList.listIterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof Visibility) {
                if (((Visibility) object).isIsVisible() == false) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Maps an order line field by field. Every scalar property read here must be present, or the
     * chained call throws NullPointerException; product, variant, taxRates and customFields are
     * optional and may vary in shape.
     */
    public static class OrderProductDeserializer extends JsonDeserializer<OrderProduct> {
        @Override
        public OrderProduct deserialize(JsonParser jp, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            OrderProduct orderProduct = new OrderProduct();
            ObjectMapper objectMapper = new ObjectMapper();
            ObjectCodec oc = jp.getCodec();

            JsonNode node = oc.readTree(jp);
            String supplierTitle = node.get("supplierTitle").asText();
            orderProduct.setSupplierTitle(supplierTitle);

            String brandTitle = node.get("brandTitle").asText();
            orderProduct.setBrandTitle(brandTitle);

            String productTitle = node.get("productTitle").asText();
            orderProduct.setProductTitle(productTitle);

            String variantTitle = node.get("variantTitle").asText();
            orderProduct.setVariantTitle(variantTitle);

            // Parsing the text form accepts both a JSON number and a numeric string, so 21 and
            // "21.00" both give 21.0f; non-numeric text throws NumberFormatException.
            float taxRate = Float.parseFloat(node.get("taxRate").asText());
            orderProduct.setTaxRate(taxRate);

            // asInt also converts a numeric string, and returns 0 for text it cannot parse.
            int quantityOrdered = node.get("quantityOrdered").asInt();
            orderProduct.setQuantityOrdered(quantityOrdered);

            int quantityInvoiced = node.get("quantityInvoiced").asInt();
            orderProduct.setQuantityInvoiced(quantityInvoiced);

            int quantityShipped = node.get("quantityShipped").asInt();
            orderProduct.setQuantityShipped(quantityShipped);

            int quantityRefunded = node.get("quantityRefunded").asInt();
            orderProduct.setQuantityRefunded(quantityRefunded);

            int quantityReturned = node.get("quantityReturned").asInt();
            orderProduct.setQuantityReturned(quantityReturned);

            String articleCode = node.get("articleCode").asText();
            orderProduct.setArticleCode(articleCode);

            String ean = node.get("ean").asText();
            orderProduct.setEan(ean);

            String sku = node.get("sku").asText();
            orderProduct.setSku(sku);

            int weight = node.get("weight").asInt();
            orderProduct.setWeight(weight);

            int volume = node.get("volume").asInt();
            orderProduct.setVolume(volume);

            int colli = node.get("colli").asInt();
            orderProduct.setColli(colli);

            int sizeX = node.get("sizeX").asInt();
            orderProduct.setSizeX(sizeX);

            int sizeY = node.get("sizeY").asInt();
            orderProduct.setSizeY(sizeY);

            int sizeZ = node.get("sizeZ").asInt();
            orderProduct.setSizeZ(sizeZ);

            float priceCost = Float.parseFloat(node.get("priceCost").asText());
            orderProduct.setPriceCost(priceCost);

            float customExcl = Float.parseFloat(node.get("customExcl").asText());
            orderProduct.setCustomExcl(customExcl);

            float customIncl = Float.parseFloat(node.get("customIncl").asText());
            orderProduct.setCustomIncl(customIncl);

            float basePriceExcl = Float.parseFloat(node.get("basePriceExcl").asText());
            orderProduct.setBasePriceExcl(basePriceExcl);

            float basePriceIncl = Float.parseFloat(node.get("basePriceIncl").asText());
            orderProduct.setBasePriceIncl(basePriceIncl);

            float priceExcl = Float.parseFloat(node.get("priceExcl").asText());
            orderProduct.setPriceExcl(priceExcl);

            float priceIncl = Float.parseFloat(node.get("priceIncl").asText());
            orderProduct.setPriceIncl(priceIncl);

            float discountExcl = Float.parseFloat(node.get("discountExcl").asText());
            orderProduct.setDiscountExcl(discountExcl);

            float discountIncl = Float.parseFloat(node.get("discountIncl").asText());
            orderProduct.setDiscountIncl(discountIncl);

            JsonNode taxRates = node.get("taxRates");

            JsonNode product = node.get("product");
            JsonNode variant = node.get("variant");
            JsonNode customFields = node.get("customFields");

            // The product and variant links are parsed with Gson into a ResourceLink only when
            // they are present; a link that is absent is left unset.
            if (null != product) {
                ResourceLink r = new Gson().fromJson(String.valueOf(product), new TypeToken<ResourceLink>() {}.getType());
                orderProduct.setProduct(r);
            }
            if (null != variant) {
                ResourceLink r = new Gson().fromJson(String.valueOf(variant), new TypeToken<ResourceLink>() {}.getType());
                orderProduct.setVariant(r);
            }

            if (null != taxRates) {

                if (taxRates.isArray()) {

                    // In the array form each element becomes a TaxRate through Jackson, and
                    // Arrays.asList wraps the result in a fixed-size list that rejects add and
                    // remove.
                    TaxRate[] tax_rates = new TaxRate[taxRates.size()];
                    int index = 0;
                    Iterator<JsonNode> ite = taxRates.elements();

                    while (ite.hasNext() == true) {
                        JsonNode n = ite.next();
                        TaxRate value = objectMapper.readValue(n.toString(), TaxRate.class);
                        tax_rates[index] = value;
                        index++;
                    }
                    orderProduct.setTaxRates(Arrays.asList(tax_rates));
                } else if (taxRates.isObject() == true) {
                    // In the object form the entries go into a LinkedHashMap keyed by property
                    // name and only the values are kept, in order, so {"1": a, "2": b} gives [a,
                    // b].
                    Map<String, TaxRate> taxMap = new Gson().fromJson(
                            String.valueOf(taxRates), new TypeToken<LinkedHashMap<String, TaxRate>>() {}.getType());
                    List<TaxRate> taxList = new ArrayList<TaxRate>(taxMap.values());
                    orderProduct.setTaxRates(taxList);
                }
            }

            // An array gives an OrderProductCustomField array, an empty [] gives an empty array,
            // an object (even {}) gives null, and a scalar leaves the field unset.
            if (null != customFields) {

                if (customFields.isArray()) {

                    OrderProductCustomField[] custom_fields = new OrderProductCustomField[customFields.size()];
                    int index = 0;
                    Iterator<JsonNode> ite = customFields.elements();

                    while (ite.hasNext() == true) {
                        JsonNode n = ite.next();
                        OrderProductCustomField value = objectMapper.readValue(n.toString(), OrderProductCustomField.class);
                        custom_fields[index] = value;
                        index++;
                    }
                    orderProduct.setCustomFields(custom_fields);
                } else if (customFields.isObject() == true) {
                    orderProduct.setCustomFields(null);
                }
            }

            return orderProduct;
        }

    }

    /**
     * Copies the status, payment status, shipment status, memo and the three notify flags into a
     * new Order.
     */
    static Order createUpdatedOrderRequest(Order order) {
        Order updateOrder = new Order();
        updateOrder.setStatus(order.getStatus());
        updateOrder.setPaymentStatus(order.getPaymentStatus());
        updateOrder.setShipmentStatus(order.getShipmentStatus());
        updateOrder.setMemo(order.getMemo());
        updateOrder.setDoNotifyNew(order.isDoNotifyNew());
        updateOrder.setDoNotifyReminder(order.isDoNotifyReminder());
        updateOrder.setDoNotifyCancelled(order.isDoNotifyCancelled());
        return updateOrder;
    }

    /**
     * Builds an Invoice with only its status set; a null status is passed through as it is.
     */
    static Invoice createUpdatedInvoiceRequest(String status) {
        Invoice updateInvoice = new Invoice();
        updateInvoice.setStatus(status);
        return updateInvoice;
    }

    /**
     * Builds an Invoice with doNotifyPaid and doNotifyNew both set to true and nothing else set.
     */
    static Invoice updateSendingInvoiceMailRequest() {
        Invoice updateInvoice = new Invoice();
        updateInvoice.setDoNotifyPaid(true);
        updateInvoice.setDoNotifyNew(true);
        return updateInvoice;
    }

}
