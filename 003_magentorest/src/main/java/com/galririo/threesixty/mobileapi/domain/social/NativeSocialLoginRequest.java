/*
 * Carries what the app sends for a native social login: the service, its access token, and the
 * parts of the user's name. Jackson ignores other JSON fields.
 */
package com.galririo.threesixty.mobileapi.domain.social;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeSocialLoginRequest {
    private String service;
    private String accessToken;
    private String givenName;
    private String familyName;
    private String middleName;
    private String namePrefix;
    private String nameSuffix;
    private String nickname;
}
