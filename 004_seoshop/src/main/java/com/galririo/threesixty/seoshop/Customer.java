/*
 * Holds one shop customer in the form Jackson reads from and writes to JSON: identity, contact and
 * company details, billing and shipping address fields, notification flags, language, password and
 * group links, on top of what BaseDatedObject holds. Most setters store their argument unchanged.
 * Several take Object so Jackson will pass any JSON shape; they keep strings, turn JSON objects
 * (bound as LinkedHashMap) into Country or Language with a new ObjectMapper, and ignore or null
 * out other shapes. So each country field may hold either a String or a Country, and callers must
 * check which. The two has*Address helpers judge an address by its street field alone.
 */
package com.galririo.threesixty.seoshop;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Unknown JSON properties are skipped while binding instead of raising an error, so extra keys in
 * a payload do not stop a customer from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer extends BaseDatedObject {

    /**
     * Gender strings; setGender does not check its input against them, so any string is kept as it
     * arrives.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    SimpleDateFormat BIRTHDAY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private boolean isConfirmed;
    private String type;

    /**
     * Read and written as text with seconds precision and a zone offset, where XXX prints an
     * offset such as +01:00, or Z when the offset is zero.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ssXXX")
    private Date lastOnlineAt;

    private String remoteIp;
    private String userAgent;
    private String gender;
    /**
     * Untyped, so whatever JSON value arrives (string, number, map) is stored with no conversion.
     */
    private Object referralId;
    private String birthDate;
    private String nationalId;
    private String email;
    private String firstname;
    private String middlename;
    private String lastname;
    private String phone;
    private String mobile;
    private boolean isCompany;
    private String companyName;
    private String companyCoCNumber;
    private String companyVatNumber;

    private String addressBillingName;
    private String addressBillingStreet;
    private String addressBillingStreet2;
    private String addressBillingNumber;
    private String addressBillingExtension;
    private String addressBillingZipcode;
    private String addressBillingCity;
    private String addressBillingRegion;
    /**
     * Holds a String, a Country or null, depending on what setAddressBillingCountry last accepted.
     */
    private Object addressBillingCountry;
    /**
     * Untyped and stored as received, unlike the country fields, which are normalised.
     */
    private Object addressShippingCompany;

    private String addressShippingName;
    private String addressShippingStreet;
    private String addressShippingStreet2;
    private String addressShippingNumber;
    private String addressShippingExtension;
    private String addressShippingZipcode;
    private String addressShippingCity;
    private String addressShippingRegion;
    private Object addressShippingCountry;

    /**
     * Untyped; any JSON value is kept as it arrives.
     */
    private Object memo;
    private boolean doNotifyRegistered;
    private boolean doNotifyConfirmed;
    private boolean doNotifyPassword;
    /**
     * Filled only through setLanguage, which turns a JSON object into a Language and nulls out
     * every other shape.
     */
    private Language language;

    /**
     * Left out of written JSON while null, so serializing an instance with no password set omits
     * the key instead of writing null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private String password;

    /**
     * The setter stores the caller's list reference and the getter returns it, so changes through
     * either side are shared.
     */
    private List<GroupsCustomer> customerGroups;

    /**
     * Jackson strips the is prefix from isIsConfirmed and setIsConfirmed, so the bean property is
     * named isConfirmed rather than confirmed.
     */
    public boolean isIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getLastOnlineAt() {
        return lastOnlineAt;
    }

    public void setLastOnlineAt(Date lastOnlineAt) {
        this.lastOnlineAt = lastOnlineAt;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    /**
     * Takes Object so Jackson accepts any JSON value here. Only a String is stored; anything else,
     * null included, leaves the current value untouched, which is null on a new instance.
     */
    public void setRemoteIp(Object remoteIp) {
        if (remoteIp instanceof String) {
            this.remoteIp = (String) remoteIp;
        }
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * The parameter is already a String, so the check only filters null: a null argument keeps the
     * previous user agent instead of clearing it.
     */
    public void setUserAgent(String userAgent) {
        if (userAgent instanceof String) {
            this.userAgent = userAgent;
        }
    }

    public Object getReferralId() {
        return referralId;
    }

    public void setReferralId(Object referralId) {
        this.referralId = referralId;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Same pattern as setRemoteIp: a String is stored, and any other value, null included, keeps
     * the previous gender.
     */
    public void setGender(Object gender) {
        if (gender instanceof String) {
            this.gender = (String) gender;
        }
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Unlike setRemoteIp, an explicit null clears the field. A String is stored verbatim, with no
     * parsing or format check. Any other type, such as a number, boolean or map, is ignored and
     * the old value stays.
     */
    public void setBirthDate(Object birthDate) {
        if (birthDate == null) {
            this.birthDate = null;
        } else if (birthDate instanceof String) {
            this.birthDate = (String) birthDate;
        }
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The same prefix stripping as isIsConfirmed gives the bean property isCompany.
     */
    public boolean isIsCompany() {
        return isCompany;
    }

    public void setIsCompany(boolean company) {
        isCompany = company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyCoCNumber() {
        return companyCoCNumber;
    }

    public void setCompanyCoCNumber(String companyCoCNumber) {
        this.companyCoCNumber = companyCoCNumber;
    }

    public String getCompanyVatNumber() {
        return companyVatNumber;
    }

    public void setCompanyVatNumber(String companyVatNumber) {
        this.companyVatNumber = companyVatNumber;
    }

    public String getAddressBillingName() {
        return addressBillingName;
    }

    public void setAddressBillingName(String addressBillingName) {
        this.addressBillingName = addressBillingName;
    }

    public String getAddressBillingStreet() {
        return addressBillingStreet;
    }

    public void setAddressBillingStreet(String addressBillingStreet) {
        this.addressBillingStreet = addressBillingStreet;
    }

    public String getAddressBillingStreet2() {
        return addressBillingStreet2;
    }

    public void setAddressBillingStreet2(String addressBillingStreet2) {
        this.addressBillingStreet2 = addressBillingStreet2;
    }

    public String getAddressBillingNumber() {
        return addressBillingNumber;
    }

    public void setAddressBillingNumber(String addressBillingNumber) {
        this.addressBillingNumber = addressBillingNumber;
    }

    public String getAddressBillingExtension() {
        return addressBillingExtension;
    }

    public void setAddressBillingExtension(String addressBillingExtension) {
        this.addressBillingExtension = addressBillingExtension;
    }

    public String getAddressBillingZipcode() {
        return addressBillingZipcode;
    }

    public void setAddressBillingZipcode(String addressBillingZipcode) {
        this.addressBillingZipcode = addressBillingZipcode;
    }

    public String getAddressBillingCity() {
        return addressBillingCity;
    }

    public void setAddressBillingCity(String addressBillingCity) {
        this.addressBillingCity = addressBillingCity;
    }

    public String getAddressBillingRegion() {
        return addressBillingRegion;
    }

    public void setAddressBillingRegion(String addressBillingRegion) {
        this.addressBillingRegion = addressBillingRegion;
    }

    /**
     * Returns a String, a Country or null, so callers need an instanceof check before treating it
     * as either.
     */
    public Object getAddressBillingCountry() {
        return addressBillingCountry;
    }

    /**
     * A String or a ready Country is stored as it is. A null or any other type that is not a map
     * leaves the field unchanged.
     */
    public void setAddressBillingCountry(Object addressBillingCountry) {
        if (addressBillingCountry instanceof String) {
            this.addressBillingCountry = (String) addressBillingCountry;
        } else if (addressBillingCountry instanceof Country) {
            this.addressBillingCountry = (Country) addressBillingCountry;
        } else if (addressBillingCountry instanceof LinkedHashMap<?, ?>) {
            // A JSON object reaches this setter as a LinkedHashMap. A new default ObjectMapper
            // converts it, so only Country's own annotations shape the mapping, and convertValue
            // throws IllegalArgumentException if the map cannot be bound.
            ObjectMapper mapper = new ObjectMapper();
            this.addressBillingCountry = mapper.convertValue(addressBillingCountry, Country.class);
        }
    }

    public Object getAddressShippingCompany() {
        return addressShippingCompany;
    }

    public void setAddressShippingCompany(Object addressShippingCompany) {
        this.addressShippingCompany = addressShippingCompany;
    }

    public String getAddressShippingName() {
        return addressShippingName;
    }

    public void setAddressShippingName(String addressShippingName) {
        this.addressShippingName = addressShippingName;
    }

    public String getAddressShippingStreet() {
        return addressShippingStreet;
    }

    public void setAddressShippingStreet(String addressShippingStreet) {
        this.addressShippingStreet = addressShippingStreet;
    }

    public String getAddressShippingStreet2() {
        return addressShippingStreet2;
    }

    public void setAddressShippingStreet2(String addressShippingStreet2) {
        this.addressShippingStreet2 = addressShippingStreet2;
    }

    public String getAddressShippingNumber() {
        return addressShippingNumber;
    }

    public void setAddressShippingNumber(String addressShippingNumber) {
        this.addressShippingNumber = addressShippingNumber;
    }

    public String getAddressShippingExtension() {
        return addressShippingExtension;
    }

    public void setAddressShippingExtension(String addressShippingExtension) {
        this.addressShippingExtension = addressShippingExtension;
    }

    public String getAddressShippingZipcode() {
        return addressShippingZipcode;
    }

    public void setAddressShippingZipcode(String addressShippingZipcode) {
        this.addressShippingZipcode = addressShippingZipcode;
    }

    public String getAddressShippingCity() {
        return addressShippingCity;
    }

    public void setAddressShippingCity(String addressShippingCity) {
        this.addressShippingCity = addressShippingCity;
    }

    public String getAddressShippingRegion() {
        return addressShippingRegion;
    }

    public void setAddressShippingRegion(String addressShippingRegion) {
        this.addressShippingRegion = addressShippingRegion;
    }

    /**
     * Same String-or-Country result as the billing country, so callers need the same type check.
     */
    public Object getAddressShippingCountry() {
        return addressShippingCountry;
    }

    /**
     * Follows the same rules as setAddressBillingCountry: a String or a Country is kept, a
     * LinkedHashMap is converted into a Country, and any other value leaves the field unchanged.
     */
    public void setAddressShippingCountry(Object addressShippingCountry) {
        if (addressShippingCountry instanceof String) {
            this.addressShippingCountry = (String) addressShippingCountry;
        } else if (addressShippingCountry instanceof Country) {
            this.addressShippingCountry = (Country) addressShippingCountry;
        } else if (addressShippingCountry instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.addressShippingCountry = mapper.convertValue(addressShippingCountry, Country.class);
        }
    }

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public boolean isDoNotifyRegistered() {
        return doNotifyRegistered;
    }

    public void setDoNotifyRegistered(boolean doNotifyRegistered) {
        this.doNotifyRegistered = doNotifyRegistered;
    }

    public boolean isDoNotifyConfirmed() {
        return doNotifyConfirmed;
    }

    public void setDoNotifyConfirmed(boolean doNotifyConfirmed) {
        this.doNotifyConfirmed = doNotifyConfirmed;
    }

    public boolean isDoNotifyPassword() {
        return doNotifyPassword;
    }

    public void setDoNotifyPassword(boolean doNotifyPassword) {
        this.doNotifyPassword = doNotifyPassword;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Unlike the country setters, a String is not kept. Only a Language, or a map converted into
     * one, survives; every other value, null and strings included, sets the language to null.
     */
    public void setLanguage(Object language) {
        if (language instanceof Language) {
            this.language = (Language) language;
        } else if (language instanceof LinkedHashMap<?, ?>) {
            ObjectMapper mapper = new ObjectMapper();
            this.language = mapper.convertValue(language, Language.class);
        } else {
            this.language = null;
        }
    }

    /**
     * Helper methods
     */
    public boolean hasShippingAddress() {
        // Only the street decides: a name or city without a street still gives false. Because
        // isEmpty does not trim, a street of " " counts as present, while null and "" give false.
        return addressShippingStreet != null && !addressShippingStreet.isEmpty();
    }

    public boolean hasBillingAddress() {
        // Uses the same street-only test for billing, e.g. null gives false, "" gives false and
        // "Main" gives true.
        return addressBillingStreet != null && !addressBillingStreet.isEmpty();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<GroupsCustomer> getCustomerGroups() {
        return customerGroups;
    }

    public void setCustomerGroups(List<GroupsCustomer> customerGroups) {
        this.customerGroups = customerGroups;
    }

}
