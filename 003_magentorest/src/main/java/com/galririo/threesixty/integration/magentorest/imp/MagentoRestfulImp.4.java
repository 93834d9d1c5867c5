package com.galririo.threesixty.integration.magentorest.imp;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galririo.threesixty.common.utils.JmMessageType;
import com.galririo.threesixty.integration.magentorest.CustomerAlreadyLoginException;
import com.galririo.threesixty.integration.magentorest.CustomerLoginResponse;
import com.galririo.threesixty.integration.magentorest.GetCountryListResponse;
import com.galririo.threesixty.integration.magentorest.GetCustomerResponse;
import com.galririo.threesixty.integration.magentorest.GetRegionsResponse;
import com.galririo.threesixty.integration.magentorest.LoginFailedRestException;
import com.galririo.threesixty.integration.magentorest.MagentoRestful;
import com.galririo.threesixty.integration.magentorest.RestException;
import com.galririo.threesixty.integration.magentorest.RestMessages;
import com.galririo.threesixty.integration.magentorest.SessionData;
import com.galririo.threesixty.integration.magentorest.model.Address;
import com.galririo.threesixty.integration.magentorest.model.Country;
import com.galririo.threesixty.integration.magentorest.model.CustomerAddress;
import com.galririo.threesixty.integration.magentorest.model.CustomerProfile;
import com.galririo.threesixty.integration.magentorest.model.Region;
import com.galririo.threesixty.mobileapi.ecomm.domain.SocialLoginType;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.server.components.usermodule.ExtraField;

import java.io.IOException;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Client for the Magento japi REST endpoints. Each call builds form parameters, calls
 * callServerApi, reads the body with Jackson into a response wrapper and stores the returned token
 * on the session. Jackson failures are rethrown as RestException.
 */
public class MagentoRestfulImp implements MagentoRestConstants, MagentoRestErrorCodes, ResponseErrorHandler,
        MagentoRestful {

    private static final Logger logger = LoggerFactory.getLogger(MagentoRestfulImp.class);
    /**
     * Raw request and cookie diagnostics go to their own logger name, so they can be enabled
     * separately from the class logger.
     */
    private static final org.slf4j.Logger restDebugLogger = org.slf4j.LoggerFactory.getLogger("magento.rest.raw");

    @Override
    public List<Country> getCountryList(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getDirectoryCountryList",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCountryListResponse responseObj = objMaper.readValue(response.getBody(), GetCountryListResponse.class);
            // Every parsed response replaces the token held on the session.
            session.setToken(responseObj.getToken());

            return responseObj.getCountries();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public List<Region> getCountryRegions(SessionData session, String countryCode)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        // Regions are requested for a single country code, passed through as given.
        reqParams.add("country_code", countryCode);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_mage/getDirectoryRegionList",
                HttpMethod.GET, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetRegionsResponse responseObj = objMaper.readValue(response.getBody(), GetRegionsResponse.class);
            session.setToken(responseObj.getToken());

            return responseObj.getRegions();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile customerLogin(SessionData session, String username, String password)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("login[username]", username);
        reqParams.add("login[password]", password);

        ObjectMapper objMaper = new ObjectMapper();
        ResponseEntity<String> response = null;
        // Set before the first call so every request in this method carries it, including the
        // getCustomer, logout and retry paths.
        session.setSendCookies(true);
        try {
            // Stored on the session before the call, so they remain there even when login throws.
            session.setUsername(username);
            session.setPassword(password);
            response = callServerApi(session, "/japi/rest_customer/login", HttpMethod.POST, reqParams, true);
        } catch (CustomerAlreadyLoginException ex) {
            // User has already login
            // Check if current user is the same as last logged in user
            // If not same, force login again
            ResponseEntity<String> customerResp = callServerApi(session, "/japi/rest_customer/getCustomer",
                    HttpMethod.GET, MagentoRestfulHelper.getBaseParams(session), false);
            // The stored session may belong to the same customer. A case-insensitive email match
            // returns that profile without logging in again. A parse error or a missing customer
            // lands in the catch below and falls through to logout.
            try {
                GetCustomerResponse customerRespObj = objMaper.readValue(customerResp.getBody(), GetCustomerResponse
                        .class);
                // Get & compare current customer profile
                // The same customer
                if (username.equalsIgnoreCase(customerRespObj.getCustomer().getEmail())) {
                    return customerRespObj.getCustomer();
                }
            } catch (Exception e) {
                // Not a problem, just send login request instead
            }
            // Already login by anonymous/another user --> logout & re-login
            try {
                // Logout failure is ignored, so the second login is always attempted.
                MultiValueMap<String, String> logoutReq = MagentoRestfulHelper.getBaseParams(session);
                callServerApi(session, "/japi/rest_customer/logout", HttpMethod.POST, logoutReq, false);
            } catch (RestException e) {
                // Logout failed
                // Still not a problem, just continue with login
            }

            // Login again
            response = callServerApi(session, "/japi/rest_customer/login", HttpMethod.POST, reqParams, false);
        } catch (RestException ex) {
            // Login error
            throw new LoginFailedRestException(ex.getHttpStatus(), ex.getMessage());
        }
        // Reached with the body of either the first login or the retry. Any other failure has
        // already thrown, so response is never null here.
        try {
            // Take the HTTP session cookies from the login response and keep them on the session
            List<String> cookies = response.getHeaders().get("Set-Cookie");
            restDebugLogger.debug(session.getBaseUrl() + "  -- Cookies --> " + (cookies == null ? "null" : cookies
                    .size() + " cookie(s)"));
            String secureSession = getCookieValueForKey("frontend_cid=", cookies);
            String httpSession = getCookieValueForKey("frontend=", cookies);
            String expiredTime = getCookieValueForKey("expires=", cookies);

            // Cookie values are masked in the log; only their presence is shown. The expiry string
            // is logged as is.
            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend cookie --> "
                    + (httpSession == null ? "null" : "<hidden>"));
            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend secure cookie --> "
                    + (secureSession == null ? "null" : "<hidden>"));
            restDebugLogger.debug(session.getBaseUrl() + "  -- Frontend expired time --> " + expiredTime);
            // The plain session cookie and the expiry are always overwritten, even with null. The
            // secure cookie is replaced only when it has more than one non-blank character, so an
            // earlier value survives a response without it.
            session.setFrontendSession(httpSession);
            if (secureSession != null && secureSession.trim().length() > 1) {
                session.setSecureFrontendSession(secureSession);
            }
            session.setSecureFrontendSessionExpired(expiredTime);

            // The body is parsed only after the cookies are stored. A malformed body therefore
            // still leaves the new cookies on the session.
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());
            session.setSession_id(responseObj.getSession_id());

            // Token and session_id are already saved when this runs. A confirmation warning throws
            // but keeps the refreshed session state.
            checkRequiredConfirmed(responseObj);

            // The tokens arrive on the wrapper, not on the profile. They are copied onto the
            // returned CustomerProfile so the caller receives them with it.
            responseObj.getCustomer().setCustomer_token(responseObj.getCustomer_token());
            responseObj.getCustomer().setRefresh_token(responseObj.getRefresh_token());

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile registerNewCustomer(SessionData session, String firstname, String middlename,
            String lastname, String email, String password) throws RestException {
        // A null address makes the request send create_address=0.
        return registerNewCustomerWithAddress(session, firstname, middlename, lastname, email, password, null);
    }

    @Override
    public CustomerProfile registerNewCustomerWithAddress(SessionData session, String firstname, String middlename,
            String lastname, String email, String password, Address address) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("firstname", firstname);
        if (middlename != null) {
            reqParams.add("middlename", middlename);
        }
        reqParams.add("lastname", lastname);
        reqParams.add("email", email);
        reqParams.add("password", password);
        // Confirmation is filled from the same password, so callers supply it only once.
        reqParams.add("confirmation", password);
        if (address == null) {
            reqParams.add("create_address", String.valueOf(0));
        } else {
            // A supplied address is created as both the default billing and the default shipping
            // address.
            reqParams.add("create_address", String.valueOf(1));
            reqParams.add("default_billing", String.valueOf(1));
            reqParams.add("default_shipping", String.valueOf(1));
            MagentoRestfulHelper.setAddressParams(address, reqParams);
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/register", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile registerNewCustomer(SessionData session, List<ExtraField> data, Address address)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        for (ExtraField field : data) {
            // The key is checked for null and empty before trim(), so trim() never runs on null.
            // Fields with a blank key or an empty value are not sent.
            if (!GalriRioHelper.IsNullOrEmpty(field.getKey())
                    && !GalriRioHelper.IsNullOrEmpty(field.getValue())
                    && !GalriRioHelper.IsNullOrEmpty(field.getKey().trim())) {
                reqParams.add(field.getKey(), field.getValue());
            }
        }
        reqParams.add("create_address", (address == null ? String.valueOf(0) : String.valueOf(1)));
        if (address != null) {
            reqParams.add("default_billing", String.valueOf(1));
            reqParams.add("default_shipping", String.valueOf(1));
            // Street line 0 and country_id are always added. The other address parts are added
            // only when present, and region_id only when it is positive.
            reqParams.add("address[street][0]", address.getStreet());
            if (address.getStreet2() != null) {
                reqParams.add("address[street][1]", address.getStreet2());
            }
            if (address.getPostcode() != null) {
                reqParams.add("address[postcode]", address.getPostcode());
            }
            if (address.getTelephone() != null) {
                reqParams.add("address[telephone]", address.getTelephone());
            }
            if (address.getCity() != null) {
                reqParams.add("address[city]", address.getCity());
            }
            if (address.getRegion_id() > 0) {
                reqParams.add("address[region_id]", String.valueOf(address.getRegion_id()));
            }
            if (address.getRegion() != null) {
                reqParams.add("address[region]", address.getRegion());
            }
            reqParams.add("address[country_id]", address.getCountry_id());
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/register", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    /**
     * Check if the response carries a warning that the customer still has to confirm
     *
     * @param responseObj
     */
    private void checkRequiredConfirmed(CustomerLoginResponse responseObj) throws RestException {
        if (null != responseObj.getMessages() && null != responseObj.getMessages().getSingleMessage()) {
            RestMessages.RestMessage message = responseObj.getMessages().getSingleMessage();
            if (message.getType() == JmMessageType.WARNING.getTypeVal()) {
                RestException exception = new RestException(1023,message.getMessage());
                throw exception;
            }
        }
    }

    @Override
    public CustomerProfile updateCustomer(SessionData session, String firstname, String middlename, String lastname,
            String email, String newPassword, String currentPassword) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("firstname", firstname);
        if (middlename != null) {
            reqParams.add("middlename", middlename);
        }
        reqParams.add("lastname", lastname);
        // Email is omitted when null, while firstname and lastname are always sent.
        if (email != null) {
            reqParams.add("email", email);
        }
        // A password change is requested only when newPassword is non-null. In that case the new
        // password is sent twice, as password and confirmation.
        if (newPassword != null) {
            reqParams.add("change_password", String.valueOf(1));
            reqParams.add("current_password", currentPassword);
            reqParams.add("password", newPassword);
            reqParams.add("confirmation", newPassword);
        } else {
            reqParams.add("change_password", String.valueOf(0));
        }
        // Profile edits never create an address.
        reqParams.add("create_address", String.valueOf(0));

        ResponseEntity<String> response = null;
        response = callServerApi(session, "/japi/rest_customer/edit", HttpMethod.PUT, reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());
            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile updateCustomer(SessionData session, List<ExtraField> data) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        for (ExtraField field : data) {
            // Unlike registration, only the key is checked here. A field with a null or empty
            // value is still sent.
            if (!GalriRioHelper.IsNullOrEmpty(field.getKey()) && !GalriRioHelper.IsNullOrEmpty(field.getKey().trim())) {
                reqParams.add(field.getKey(), field.getValue());
            }
        }
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/edit", HttpMethod.PUT,
                reqParams, true);
        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            checkRequiredConfirmed(responseObj);

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile getCustomerProfile(SessionData session) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/getCustomer", HttpMethod.GET,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            GetCustomerResponse responseObj = objMaper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseObj.getToken());

            return responseObj.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerProfile loginAndGetCustomerProfile(SessionData session, int type, String token, String email)
            throws RestException {
        // Unlike the other calls, this request starts from an empty map rather than the base
        // parameters. Only the Google branch adds fields.
        MultiValueMap<String, String> reqParams = new LinkedMultiValueMap<String, String>();
        if (type == SocialLoginType.TYPE_GOOGLE.getValue()) {
            // Social login via Google
            reqParams.add("service", "google");
            reqParams.add("code", token);
        } else if (type == SocialLoginType.TYPE_FACEBOOK.getValue() || type == SocialLoginType.TYPE_TWITTER.getValue()) {
            // TODO implements rest api
        }

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/socialLogin", HttpMethod.POST,
                reqParams, true);
        ObjectMapper objMapper = new ObjectMapper();
        try {
            GetCustomerResponse responseWrapper = objMapper.readValue(response.getBody(), GetCustomerResponse.class);
            session.setToken(responseWrapper.getToken());
            return responseWrapper.getCustomer();
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerAddress createCustomerAddress(SessionData session, CustomerAddress address)
            throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("create_address", String.valueOf(1));
        reqParams.add("default_billing", String.valueOf(address.getDefault_billing()));
        reqParams.add("default_shipping", String.valueOf(address.getDefault_shipping()));
        // Falls back to "Unknown" when the name is null or empty, so firstname and lastname are
        // always sent.
        String firstname = "Unknown";
        String lastname = "Unknown";
        if (address.getFirstname() != null && address.getFirstname().length() > 0) {
            firstname = address.getFirstname();
        }
        if (address.getLastname() != null && address.getLastname().length() > 0) {
            lastname = address.getLastname();
        }
        reqParams.add("firstname", firstname);
        reqParams.add("lastname", lastname);
        MagentoRestfulHelper.setAddressParams(address, reqParams);
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.POST,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            // The created address is taken by position: the last entry of the returned list. An
            // empty or missing list is reported as a RestException.
            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(addressList.size() - 1);
            } else {
                throw new RestException("Unexpected error has occured, address has not been created.");
            }
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public boolean deleteCustomerAddress(SessionData session, int addressId) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);
        reqParams.add("address_id", String.valueOf(addressId));
        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.DELETE,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            // Deletion is confirmed by scanning the returned addresses for addressId. A null list
            // counts as deleted. A remaining match logs a warning and returns false instead of
            // throwing.
            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            // Verify that the address with addressId was deleted
            if (addressList != null) {
                for (CustomerAddress a : addressList) {
                    if (addressId == a.getEntity_id()) {
                        logger.warn("Address with ID = " + addressId + " still exist after delete.");
                        return false;
                    }
                }
            }
            return true;
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }

    @Override
    public CustomerAddress updateCustomerAddress(SessionData session, CustomerAddress address) throws RestException {
        MultiValueMap<String, String> reqParams = MagentoRestfulHelper.getBaseParams(session);

        // Sent as 0 here, while creation sends 1. The target address is identified by address_id.
        reqParams.add("create_address", String.valueOf(0));
        reqParams.add("default_billing", String.valueOf(address.getDefault_billing()));
        reqParams.add("default_shipping", String.valueOf(address.getDefault_shipping()));
        // Same "Unknown" fallback as on create, so firstname and lastname are always sent.
        String firstname = "Unknown";
        String lastname = "Unknown";
        if (address.getFirstname() != null && address.getFirstname().length() > 0) {
            firstname = address.getFirstname();
        }
        if (address.getLastname() != null && address.getLastname().length() > 0) {
            lastname = address.getLastname();
        }
        reqParams.add("firstname", firstname);
        reqParams.add("lastname", lastname);
        reqParams.add("address_id", String.valueOf(address.getEntity_id()));
        MagentoRestfulHelper.setAddressParams(address, reqParams);

        ResponseEntity<String> response = callServerApi(session, "/japi/rest_customer/address", HttpMethod.PUT,
                reqParams, true);

        ObjectMapper objMaper = new ObjectMapper();
        try {
            CustomerLoginResponse responseObj = objMaper.readValue(response.getBody(), CustomerLoginResponse.class);
            session.setToken(responseObj.getToken());

            // The result is taken by position, the last address in the returned list, not by
            // matching address_id.
            List<CustomerAddress> addressList = responseObj.getCustomer().getAddresses();
            if (addressList != null && addressList.size() > 0) {
                return addressList.get(addressList.size() - 1);
            } else {
                throw new RestException("Unexpected error has occured, address has not been created.");
            }
        } catch (JsonParseException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (JsonMappingException ex) {
            RestException error = new RestException(ex);
            throw error;
        } catch (IOException ex) {
            RestException error = new RestException(ex);
            throw error;
        }
    }
}
