/*
 * Builds form parameters for Magento REST requests from session, address and key-value data, and
 * pulls text or links out of HTML returned by the API. getBaseParams starts a new ordered
 * parameter map, while setAddressParams and setPhpArrayData add to a map that the caller passes in
 * and owns. The HTML helpers return null for null input and never propagate parsing exceptions.
 * The class is package-private and implements MagentoRestConstants so it can use the parameter
 * keys unqualified.
 */
package com.galririo.threesixty.integration.magentorest.imp;

import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Address;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

class MagentoRestfulHelper implements MagentoRestConstants {
    private final static Logger logger = LoggerFactory.getLogger(MagentoRestfulHelper.class);

    public static MultiValueMap<String, String> getBaseParams(SessionData session) {
        // LinkedMultiValueMap keeps insertion order, so the token (when present) comes before
        // store_id.
        MultiValueMap<String, String> reqParams = new LinkedMultiValueMap<>();
        // The token is left out when null, for example before a session has one, but the store id
        // is always added.
        if (session.getToken() != null) {
            reqParams.add(TOKEN, session.getToken());
        }
        reqParams.add(STORE_ID, String.valueOf(session.getStoreId()));

        return reqParams;
    }

    public static void setAddressParams(Address address,
                                        MultiValueMap<String, String> reqParams) {
        // Street and country are added without a null check, while every other field is added only
        // when present.
        reqParams.add(ADDRESS_STREET, address.getStreet());
        if (address.getStreet2() != null) {
            reqParams.add(ADDRESS_STREET_2, address.getStreet2());
        }
        if (address.getPostcode() != null) {
            reqParams.add(ADDRESS_POSTCODE, address.getPostcode());
        }

        if (address.getTelephone() != null) {
            reqParams.add(ADDRESS_PHONE, address.getTelephone());
        }

        if (address.getCity() != null) {
            reqParams.add(ADDRESS_CITY, address.getCity());
        }

        // A region id of 0 or less counts as absent and is not sent.
        if (address.getRegion_id() > 0) {
            reqParams.add(ADDRESS_REGION_ID,
                    String.valueOf(address.getRegion_id()));
        }

        if (address.getRegion() != null) {
            reqParams.add(ADDRESS_REGION, address.getRegion());
        }

        if (address.getCompany() != null) {
            reqParams.add(ADDRESS_COMPANY, address.getCompany());
        }
        reqParams.add(ADDRESS_COUNTRY_ID, address.getCountry_id());
    }

    /**
     * Returns the src of the first iframe only. It returns null when the input is null, there is
     * no iframe, the first iframe has no src, or parsing throws; a parsing failure is logged at
     * debug level.
     */
    public static String getIframeSrcUrl(String paymentHtml) {
        if (paymentHtml == null) {
            return null;
        }

        try {
            /* parse html */
            Document doc = Jsoup.parse(paymentHtml);
            Elements ifames = doc.getElementsByTag("iframe");
            if (ifames == null || ifames.size() == 0) {
                return null;
            }
            Element ifame = ifames.get(0);
            if (!ifame.hasAttr("src")) {
                return null;
            } else {
                return ifame.attr("src");
            }
        } catch (Exception ex) {
            logger.debug("setAddressParams -->", ex);
        }
        return null;
    }

    /**
     * Adds the entries of data as PHP array parameters named arrayName[key];
     * keys that already contain brackets keep them after the wrapped prefix.
     */
    public static void setPhpArrayData(MultiValueMap<String, String> params, String arrayName,
                                       Hashtable<String, String> data) {
        // Hashtable enumeration order is not defined, so the order of the added parameters can
        // vary between calls.
        Enumeration<String> keys = data.keys();
        while (keys.hasMoreElements()) {
            String name = keys.nextElement();
            String value = data.get(name);
            // A null or empty arrayName adds each key unchanged.
            if (arrayName == null || arrayName.length() == 0) {
                params.add(name, value);
            } else {
                // Example with arrayName "payment": key "method" becomes "payment[method]", and
                // key "cc[number]" is split at the first "[" into "payment[cc][number]".
                int index = name.indexOf('[');
                if (index < 0) {
                    params.add(arrayName + "[" + name + "]", value);
                } else {
                    String subName1 = name.substring(0, index);
                    String subName2 = name.substring(index);
                    name = arrayName + "[" + subName1 + "]" + subName2;
                    params.add(name, value);
                }
            }
        }
    }

    /**
     * Returns the text of the body elements, or the input unchanged if parsing throws, so the
     * caller always gets a string back for non-null input.
     */
    public static String extractHtmlBodyText(String html) {
        if (html == null) {
            return null;
        }
        try {
            Document doc = Jsoup.parse(html);
            Elements bodies = doc.getElementsByTag("body");
            return bodies != null ? bodies.text() : doc.text();
        } catch (Exception ex) {
            return html;
        }
    }

    public static String unescapeHTMLText(String textWithXmlEscapedCharacters) {
        if (textWithXmlEscapedCharacters == null) {
            return null;
        }
        // Decodes HTML 4 named and numeric entities, for example "&amp;" to "&".
        String fullyHtmlUnescapedText = StringEscapeUtils.unescapeHtml4(textWithXmlEscapedCharacters);
        return fullyHtmlUnescapedText;
    }
}
