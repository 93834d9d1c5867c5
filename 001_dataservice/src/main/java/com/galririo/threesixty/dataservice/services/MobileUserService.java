/*
 * Stores and reads mobile application users through MobileApplicationUserBiz; one fixed app key is
 * read from MongoDB instead. Public methods take a MobileUserDAO or loose fields and usually look
 * the user up first by username and app key, using a semicolon-joined list of allowed statuses.
 * They then create, update, change the password of, or mark the user deleted. Two private
 * converters map between MobileUserDAO and MobileApplicationUser, and the application's type,
 * fetched from ApplicationService, decides which fields are copied. Most business calls pass the
 * static orchardBaseUser, and userBiz is refetched with getCurrent() at the start of each method
 * that uses it.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.common.utils.EncryptUtils;
import com.galririo.threesixty.dataservice.dao.AccessToken;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.MobileUserDAO;
import com.galririo.threesixty.dataservice.dao.UserProfileDAO;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserMapper;
import com.galririo360.common.components.BaseUser;
import com.galririo360.common.components.GalriRioHelper;
import com.galririo360.common.components.SecurityHelper;
import com.galririo360.orchard.business.customermodule.MobileApplicationUserBiz;
import com.galririo360.orchard.components.customermodule.MobileApplicationUser;
import com.galririo360.orchard.components.enumerations.MobileApplicationUserStatus;
import com.galririo360.orchard.components.enumerations.MobileApplicationUserType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("mobileuserservice")
@Transactional
public class MobileUserService {
	
	/**
	 * The static caller identity passed to the business layer on create, read, update and delete
	 * calls, shared by every instance. Its user name is stamped as the created and last-updated
	 * user on new records.
	 */
	static BaseUser orchardBaseUser = new BaseUser();
	/**
	 * Reassigned from MobileApplicationUserBiz.getCurrent() inside each method rather than set
	 * once. It is an instance field, so concurrent calls on this bean write the same field.
	 */
	private MobileApplicationUserBiz userBiz;
	private static final Logger logger = LoggerFactory
			.getLogger(MobileUserService.class);
	
	/**
	 * Used only by getUser(username, appKey), and only for the one app key that is read from
	 * MongoDB.
	 */
	@Resource(name = "mongoTemplate")
	private MongoTemplate mongoTemplate;
	
	@Autowired
	@Lazy
	protected MobileUserMapper mobileUserMapper;
	
	/**
	 * Supplies ApplicationDAO data whose application type chooses the conversion branch, and whose
	 * data gives the shop URI in addEcommUser.
	 */
	@Autowired
    private ApplicationService applicationService;

	/**
	 * Creates a user or revives an existing one, and returns the stored record as a MobileUserDAO.
	 * When getUser finds a record in any of the four statuses, the record is fetched again with
	 * the username lowercased. It is overwritten and set to Activated only if that record is
	 * Deleted or the type is not local; otherwise a bare Exception is thrown. When no record
	 * exists, a new Activated user with a random UUID is created.
	 */
	public MobileUserDAO addNewUser(MobileUserDAO user) throws Exception {
        MobileUserDAO mobileUser = getUser(user.getUserType(), user.getUsername(), user.getAppKey());
		if (mobileUser != null) {
			MobileApplicationUser applicationUser = null;
			userBiz = MobileApplicationUserBiz.getCurrent();
            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(mobileUser.getUsername().toLowerCase());
            obj.setApplicationReferenceId(mobileUser.getAppKey());
            // Each status value is followed by ';', so the filter covers Activated,
            // PendingActivated, Suspended and Deleted. Including Deleted lets a deleted user be
            // found and revived.
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(
                    orchardBaseUser, obj);
			// String.matches uses userType as a regex applied to the text "local". Type local with
			// status Deleted revives the user. Type local with status Activated throws. Any type
			// that does not match "local", such as facebook, updates the user whatever its status.
			if(applicationUser.getStatus() == MobileApplicationUserStatus.Deleted.getValue() || !"local".matches(user.getUserType())){
				// The record is rebuilt from mobileUser, the copy read by getUser, not from the
				// caller's user. The caller's object only decides the branch and, later, is
				// replaced.
				applicationUser = convertUserToMobileUser(mobileUser, applicationUser);
				applicationUser
						.setStatus(MobileApplicationUserStatus.Activated
								.getValue());
				userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(
						orchardBaseUser, applicationUser,
						null);
				// The caller's reference is replaced by the converted stored record, and that
				// record is what gets returned.
				user = convertMobileUserToUser(applicationUser);
			}else
				throw new Exception();
		} else {
			try {
				userBiz = MobileApplicationUserBiz.getCurrent();
				// For a non-null user the converter returns a new object, so the null check below
				// is only a fallback.
				MobileApplicationUser applicationUser = convertUserToMobileUser(user);
				if (applicationUser == null) {
					applicationUser = new MobileApplicationUser();
				}
				applicationUser
						.setStatus(MobileApplicationUserStatus.Activated
								.getValue());
				// The random UUID replaces any uniqueId copied from the caller's DAO.
				applicationUser.setUniqueId(UUID.randomUUID());
                // Birthday, creation and update times are all set to the current time.
                applicationUser.setBirthday(new Date());
                applicationUser.setCreatedDate(new Date());
                applicationUser.setCreatedTime(new Date());
                // Empty when orchardBaseUser is null, otherwise the base user's name.
                applicationUser.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                applicationUser.setLastUpdatedTime(new Date());
				applicationUser.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                userBiz.MobileApplicationUser_Create(orchardBaseUser,
                        applicationUser, null);
				user = convertMobileUserToUser(applicationUser);
			} catch (Exception e) {
				// Logged and rethrown, so the caller still sees the failure.
				logger.error("addNewUser", e);
				throw e;
			}
		}
		return user;
	}
	
	/**
	 * Builds a new MobileApplicationUser from a MobileUserDAO. user.getAppKey() is called before
	 * the null check, so user must be non-null. Status, dates and creator fields are not set here;
	 * callers set them.
	 */
	private MobileApplicationUser convertUserToMobileUser(MobileUserDAO user)throws Exception{
		MobileApplicationUser applicationUser = null;
		ApplicationDAO applicationDAO = applicationService.getApplicationData(user.getAppKey());
		boolean isStandApp = false;
        // isStandApp is true only when the application type equals the ApplicationDAO constant. It
        // controls whether names, phone and password are copied, and whether the email is stored
        // as given.
        if (applicationDAO.getApplicationType() == ApplicationDAO.APP_TYPE_GALRIRIO360) {
            isStandApp = true;
        }
		if (user != null) {
			if (applicationUser == null) {
				applicationUser = new MobileApplicationUser();
			}
			applicationUser.setApplicationReferenceId(user.getAppKey());
			if (user.getUserProfile() != null) {
                // With the matched type, the display name is "First Last" when both are non-blank,
                // otherwise whichever one is non-blank, otherwise it is left unset. For example,
                // first "Ana" and a blank last name gives "Ana".
                if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getFirstName()) && StringUtils.isNotBlank(user.getUserProfile().getLastName())) {
                    applicationUser.setDisplayName((user.getUserProfile()
                            .getFirstName()) + " " + (user.getUserProfile().getLastName()));
                } else if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getFirstName())) {
                    applicationUser.setDisplayName((user.getUserProfile()
                            .getFirstName()));
                } else if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getLastName())) {
                    applicationUser.setDisplayName((user.getUserProfile().getLastName()));
                }

				// For other app types, a non-blank email is stored as the result of
				// SecurityHelper.encryptSHA256. For the matched type, or for a blank or null
				// email, the value is stored unchanged.
				if(!isStandApp && StringUtils.isNotBlank(user.getUserProfile().getEmail())){
                    applicationUser.setEmail(SecurityHelper.encryptSHA256(user.getUserProfile().getEmail()));
                }else {
                    applicationUser.setEmail(user.getUserProfile().getEmail());
                }
                if (isStandApp) {
					applicationUser.setFirstName(user.getUserProfile()
							.getFirstName());
					applicationUser.setPhoneNumber(user.getUserProfile()
							.getMobile());
					applicationUser.setLastName(user.getUserProfile()
							.getLastName());
				}
			}
			
			// The DAO's uniqueId is copied over; callers that create users overwrite it afterwards
			// with a fresh UUID.
			applicationUser.setUniqueId(user.getUniqueId());
			applicationUser.setLastDeviceReferenceId(user.getDeviceKey());
			applicationUser.setUserName(user.getUsername());
			// The password is copied only for the matched app type, so for other types the new
			// object gets no password from this call.
			if (isStandApp) {
				applicationUser.setPassword(user.getPassword());
			}
			// The type is set from the enum constant whose lowercased name equals userType
			// exactly; for example, "local" matches a constant whose name lowercases to "local".
			// No match leaves the type unset, and the comparison is case-sensitive on userType.
			MobileApplicationUserType[] types = MobileApplicationUserType
					.values();
			for (MobileApplicationUserType type : types) {
				if (type.name().toLowerCase().equals(user.getUserType())) {
					applicationUser.setType(type.getValue());
				}
			}
		}else{
			applicationUser = null;
		}
		return applicationUser;
	}
	
	/**
	 * Applies the same mapping as the one-argument overload, but onto an existing record, creating
	 * one if it is null. Fields the mapping skips keep their stored values: status, dates, and,
	 * for the other app type, names, phone and password. Application data is fetched only when
	 * user is non-null, and a null user returns null.
	 */
	private MobileApplicationUser convertUserToMobileUser(MobileUserDAO user, MobileApplicationUser applicationUser)throws Exception{
		if (user != null) {
			if (applicationUser == null) {
				applicationUser = new MobileApplicationUser();
			}
            ApplicationDAO applicationDAO = applicationService.getApplicationData(user.getAppKey());
            boolean isStandApp = false;
            if (applicationDAO.getApplicationType() == ApplicationDAO.APP_TYPE_GALRIRIO360) {
                isStandApp = true;
            }
			applicationUser.setApplicationReferenceId(user.getAppKey());
			if (user.getUserProfile() != null) {
                if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getFirstName()) && StringUtils.isNotBlank(user.getUserProfile().getLastName())) {
                    applicationUser.setDisplayName((user.getUserProfile()
                            .getFirstName()) + " " + (user.getUserProfile().getLastName()));
                } else if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getFirstName())) {
                    applicationUser.setDisplayName((user.getUserProfile()
                            .getFirstName()));
                } else if (isStandApp && StringUtils.isNotBlank(user.getUserProfile().getLastName())) {
                    applicationUser.setDisplayName((user.getUserProfile().getLastName()));
                }

				if(!isStandApp && StringUtils.isNotBlank(user.getUserProfile().getEmail())){
					applicationUser.setEmail(SecurityHelper.encryptSHA256(user.getUserProfile().getEmail()));
				}else {
					applicationUser.setEmail(user.getUserProfile().getEmail());
				}
                if (isStandApp) {
					applicationUser.setFirstName(user.getUserProfile()
							.getFirstName());
					applicationUser.setPhoneNumber(user.getUserProfile()
							.getMobile());
					applicationUser.setLastName(user.getUserProfile()
							.getLastName());
				}
			}
			// The DAO's uniqueId, device key and username replace those on the stored record.
			applicationUser.setUniqueId(user.getUniqueId());
			applicationUser.setLastDeviceReferenceId(user.getDeviceKey());
			applicationUser.setUserName(user.getUsername());
			if (isStandApp) {
				applicationUser.setPassword(user.getPassword());
			}
			MobileApplicationUserType[] types = MobileApplicationUserType
					.values();
			for (MobileApplicationUserType type : types) {
				if (type.name().toLowerCase().equals(user.getUserType())) {
					applicationUser.setType(type.getValue());
				}
			}
		}else{
			applicationUser = null;
		}
		return applicationUser;
	}
	
	/**
	 * Builds a MobileUserDAO through its four-argument constructor (name, password, last device
	 * and app key) plus a new UserProfileDAO. The profile's name is set from the display name. The
	 * numeric type is parsed back to the enum and stored as its lowercased name; an unknown value
	 * leaves userType unset. A null input returns null.
	 */
	private MobileUserDAO convertMobileUserToUser(MobileApplicationUser user){
		MobileUserDAO userDAO = null;
		if(user != null){
			if (userDAO == null) {
				userDAO = new MobileUserDAO(user.getUserName(), user.getPassword(), user.getLastDeviceReferenceId(), user.getApplicationReferenceId());
			}
			UserProfileDAO userProfile = new UserProfileDAO();
			userProfile.setEmail(user.getEmail());
			userProfile.setFirstName(user.getFirstName());
			userProfile.setLastName(user.getLastName());
			userProfile.setMobile(user.getPhoneNumber());
			userProfile.setName(user.getDisplayName());
			userDAO.setUserProfile(userProfile);
			userDAO.setUniqueId(user.getUniqueId());
			MobileApplicationUserType type = MobileApplicationUserType.parse(user.getType());
			if(type != null)
				userDAO.setUserType(type.name().toLowerCase());
		}else{
			userDAO = null;
		}
		return userDAO;
	}

	/**
	 * Registers or refreshes a user who signs in with an external access token, and returns the
	 * stored uniqueId as a string. When a token is given, its EncryptUtils.encryptMD5 value
	 * becomes the password; if hashing throws, the raw token is used instead. An existing user is
	 * overwritten and set to Activated, except that a local user who is not Deleted causes a bare
	 * Exception. A new user gets a random UUID, and externalUserId is set only on this path.
	 */
	public String addNewUserWithAccessToken(String username,
			String userType, String externalUserId, String password,
			String deviceKey, String appKey, UserProfileDAO userProfile,
			String accessToken, Date tokenExpiryTime)
			throws Exception {
		MobileUserDAO mobileUser = getUser(userType,
                username, appKey);
		if (mobileUser != null) {
			if (accessToken != null) {
				// update new access token and its expiry time
				if (mobileUser.getExtAccessToken() == null) {
					mobileUser.setExtAccessToken(new AccessToken(accessToken,
							tokenExpiryTime));
				} else {
					mobileUser.getExtAccessToken().setAccessToken(accessToken);
					mobileUser.getExtAccessToken().setExpiryTime(
							tokenExpiryTime);
				}
				
				try {
					String hashCode = EncryptUtils.encryptMD5(accessToken);
					mobileUser.setPassword(hashCode);
				} catch (Exception ex) {
					logger.warn("Cannot generate hashcode for Access Token", ex);
					mobileUser.setPassword(accessToken);
				}
			}
			MobileApplicationUser applicationUser = null;
			// The caller's profile replaces the stored profile before conversion.
			mobileUser.setUserProfile(userProfile);
			userBiz = MobileApplicationUserBiz.getCurrent();
            MobileApplicationUser obj = new MobileApplicationUser();
            // The username is lowercased here, while the first lookup through getUser used it as
            // given.
            obj.setUserName(username.toLowerCase());
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(
                    orchardBaseUser, obj);
			// equals is used here: type local with status Activated throws, local with status
			// Deleted continues, and any other type continues whatever the status.
			if(applicationUser.getStatus() != MobileApplicationUserStatus.Deleted.getValue() && "local".equals(userType)){
				throw new Exception();
			}
			// The stored DAO, now holding the new token hash and profile, is written over the
			// fetched record. The status stays as fetched until the next line sets Activated.
			applicationUser = convertUserToMobileUser(
					mobileUser, applicationUser);
			applicationUser
					.setStatus(MobileApplicationUserStatus.Activated
							.getValue());
			// The device key passed to this call overrides the one copied from the stored DAO.
			applicationUser.setLastDeviceReferenceId(deviceKey);
			userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(
					orchardBaseUser, applicationUser,
					null);
			// The uniqueId comes from the stored DAO through the conversion, so an existing user
			// keeps the same id.
			return applicationUser.getUniqueId().toString();
		} else {
			// The password parameter survives only when no access token is supplied; a token's
			// hash replaces it below.
			mobileUser = new MobileUserDAO(username, password,
					deviceKey, appKey);
			mobileUser.setUserType(userType);
			mobileUser.setExtUserId(externalUserId);
			mobileUser.setUserProfile(userProfile);

			if (accessToken != null) {
				AccessToken token = new AccessToken(accessToken,
						tokenExpiryTime);
				mobileUser.setExtAccessToken(token);
				try {
					String hashCode = EncryptUtils.encryptMD5(accessToken);
					mobileUser.setPassword(hashCode);
				} catch (Exception ex) {
					logger.warn("Cannot generate hashcode for Access Token", ex);
					mobileUser.setPassword(accessToken);
				}
				
			}
			// Runs outside the try, so a failure while fetching application data propagates
			// without the error log below.
			MobileApplicationUser applicationUser = convertUserToMobileUser(mobileUser);
			try {
				userBiz = MobileApplicationUserBiz.getCurrent();
				applicationUser
						.setStatus(MobileApplicationUserStatus.Activated
								.getValue());
				applicationUser.setUniqueId(UUID.randomUUID());
                applicationUser.setBirthday(new Date());
                applicationUser.setCreatedDate(new Date());
                applicationUser.setCreatedTime(new Date());
                applicationUser.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                applicationUser.setLastUpdatedTime(new Date());
                applicationUser.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                userBiz.MobileApplicationUser_Create(orchardBaseUser,
                        applicationUser, null);

			} catch (Exception e) {
				logger.error("addNewUserWithAccessToken", e);
				throw e;
			}
			return applicationUser.getUniqueId().toString();
		}
	}

	/**
	 * Creates or updates a user who has a plain password, links the device to the app's shop URI
	 * through the mapper, and returns the uniqueId. Failures while updating an existing user are
	 * logged and swallowed. Failures while creating a new user are rethrown as a RuntimeException.
	 * The device link update runs on both paths, after the user is saved.
	 */
	public String addEcommUser(String username, String password,
			String userType, String appKey, String deviceKey,
			UserProfileDAO userProfileDAO) {
		MobileUserDAO mobileUser = getUser(userType,
                username, appKey);
        logger.debug("addEcommUser username : " + username + ", appKey: " + appKey + ", deviceKey: " + deviceKey);
		if (mobileUser != null) {
			// The caller's password and profile are placed on the stored DAO before it is written
			// back.
			mobileUser.setPassword(password);

			mobileUser.setUserProfile(userProfileDAO);
			MobileApplicationUser mobileAppUser = null;
			try {
				userBiz = MobileApplicationUserBiz.getCurrent();
                MobileApplicationUser obj = new MobileApplicationUser();
                obj.setUserName(username);
                obj.setApplicationReferenceId(appKey);
                // This filter leaves out Deleted, and the username is not lowercased, unlike in
                // addNewUser.
                String statusStr = "";
                statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
                statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
                statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
                obj.setStatusStr(statusStr);
                mobileAppUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(orchardBaseUser, obj);
				// The fetched record is replaced by a fresh conversion of mobileUser, so the
				// update and the password change below use only the DAO's fields.
				mobileAppUser = convertUserToMobileUser(mobileUser);
				mobileAppUser.setLastDeviceReferenceId(deviceKey);
                userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(orchardBaseUser, mobileAppUser,
						null);
                // The update and the password change are two separate calls, both matched by
                // username and app reference.
                userBiz.MobileApplicationUser_ChangePassByUsernameAndAppRef(orchardBaseUser, mobileAppUser, null);
			} catch (Exception e) {
                logger.error("addEcommUser username : " + username + ", appKey: " + appKey + " ", e);
			}
		} else {
			mobileUser = new MobileUserDAO(username, password,
					deviceKey, appKey);
			mobileUser.setUserType(userType);
			mobileUser.setUserProfile(userProfileDAO);
			MobileApplicationUser user = new MobileApplicationUser();
			try {
				userBiz = MobileApplicationUserBiz.getCurrent();
				// The UUID is set on the DAO before conversion so that the converted record
				// carries it and the return statement can read it from mobileUser.
				mobileUser.setUniqueId(UUID.randomUUID());
				user = convertUserToMobileUser(mobileUser);
				user.setBirthday(new Date());
                user.setCreatedDate(new Date());
                user.setCreatedTime(new Date());
                user.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                user.setLastUpdatedTime(new Date());
                user.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                userBiz.MobileApplicationUser_Create(orchardBaseUser, user, null);

			} catch (Exception e) {
				logger.error("addEcommUser", e);
				throw new RuntimeException(e);
			}
		}
		
        // The shop URI is derived from the application data, and the link is keyed by app key,
        // username and device key.
        ApplicationDAO app = applicationService.getApplicationData(appKey);
        mobileUserMapper.updateDeviceLink(appKey, username, deviceKey, DeviceService.getShopUri(app));

		// For an existing user this is the stored id; for a new user it is the UUID generated
		// above.
		return mobileUser.getUniqueId().toString();
	}
	
	/**
	 * Looks up a user by username and app key across the four statuses and converts the result;
	 * userType is not used in the lookup. Errors are logged and produce null, so null means either
	 * not found or failed.
	 */
	public MobileUserDAO getUser(String userType, String username, String appKey) {
        MobileApplicationUser mobileApplicationUser = null;
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();

            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(username);
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            mobileApplicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(orchardBaseUser, obj);

		} catch (Exception e) {
			logger.error("getUser", e);
		}
		MobileUserDAO mobileUserDAO = null;
		if(mobileApplicationUser != null){
			mobileUserDAO = convertMobileUserToUser(mobileApplicationUser);
		}
		return mobileUserDAO;
	}
	
	public MobileUserDAO getUser(String username, String appKey) {

        // this application's users are still read from MongoDB
        if ("520002b07bf511aad88234c1".equalsIgnoreCase(appKey)) {
            // Both conditions must hold: username equals the given value and appKey equals the
            // given key. findOne returns the first match from the mobileusers collection, or null.
            Query query = Query.query(Criteria
                    .where("username")
                    .is(username)
                    .andOperator(
                            Criteria.where("appKey").is(
                                    appKey)));
            return mongoTemplate.findOne(query, MobileUserDAO.class, "mobileusers");
        }

        // This starts as an empty non-null object. If the lookup throws, that empty object is
        // converted and returned instead of null.
        MobileApplicationUser mobileApplicationUser = new MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(username);
            obj.setApplicationReferenceId(appKey);
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            mobileApplicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(orchardBaseUser, obj);

		} catch (Exception e) {
			logger.error("getUser", e);
		}
		MobileUserDAO mobileUserDAO = null;
		if(mobileApplicationUser != null){
			mobileUserDAO = convertMobileUserToUser(mobileApplicationUser);
		}
		return mobileUserDAO;
	}

	public void deleteUser(MobileUserDAO mobileUser) {

	}

	public void deleteUser(String id) {

	}

	/**
	 * Marks the user as Deleted through the business delete call, matched by username and app key;
	 * userType is not used. A Deleted record can still be found by getUser and revived by
	 * addNewUser or saveUser. Errors are logged, not thrown.
	 */
	public void deleteUser(String userType, String username,
                           String appKey) {
		MobileApplicationUser mobileApplicationUser = new MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
			mobileApplicationUser.setUserName(username);
			mobileApplicationUser.setApplicationReferenceId(appKey);
			mobileApplicationUser.setStatus(MobileApplicationUserStatus.Deleted.getValue());
			userBiz.MobileApplicationUser_Delete(orchardBaseUser,
					mobileApplicationUser, null);

		} catch (Exception e) {
			logger.error("deleteUser", e);
		}
	}

	public void deleteUserById(String id, String appKey) {

	}

	/**
	 * Lists the users of one app key, converted to DAOs. The result is an empty list when there
	 * are none or when the business call fails.
	 */
	public List<MobileUserDAO> getAllUsersByAppKey(String appKey) {
		List<MobileApplicationUser> mobileApplicationUsers = new ArrayList<MobileApplicationUser>();
		List<MobileUserDAO> mobileUserDAOs = new ArrayList<MobileUserDAO>();
		MobileApplicationUser applicationUser = new MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();

			applicationUser.setApplicationReferenceId(appKey);
			mobileApplicationUsers = userBiz
					.MobileApplicationUser_GetList(orchardBaseUser, applicationUser, 1,
							null);

		} catch (Exception e) {
			logger.error("getAllUsersByAppKey", e);
		}
		MobileUserDAO userDAO = null;
		if(mobileApplicationUsers != null && mobileApplicationUsers.size()>0){
			for(MobileApplicationUser user : mobileApplicationUsers){
				userDAO = new MobileUserDAO(user.getUserName(), user.getPassword(), user.getLastDeviceReferenceId(), user.getApplicationReferenceId());
				userDAO = convertMobileUserToUser(user);
				mobileUserDAOs.add(userDAO);
			}
		}
		return mobileUserDAOs;
	}

	/**
	 * Counts the users of one app key with status Activated, PendingActivated or Suspended, so
	 * Deleted users are not counted. Returns 0 on error.
	 */
	public long countUsersByAppKey(String appKey) {
		long countNumber = 0;
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
			// The trailing ';' gives the same list format that countUsersForApps builds; for
			// example, "abc" becomes "abc;".
			appKey += ";";
			String statusStr = "";
	        statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
	        statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
	        statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
			countNumber = userBiz
					.MobileApplicationUser_CountUsersForApps(orchardBaseUser, appKey, statusStr);

		} catch (Exception e) {
			logger.error("countUsersByAppKey", e);
		}
		return countNumber;
	}
	
	/**
	 * Collects the users of several app keys. A failure for one key is logged and the remaining
	 * keys still load. Returns an empty list if getCurrent fails or if appKeys is null or empty.
	 */
	public List<MobileUserDAO> getAllUsersForApps(Collection<String> appKeys) {
		List<MobileApplicationUser> mobileApplicationUsers = new ArrayList<MobileApplicationUser>();
		List<MobileUserDAO> mobileUserDAOs = new ArrayList<MobileUserDAO>();
		
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
		} catch(Exception ex) {
			logger.error("getAllUsersForApps failed to initialise data connection", ex);
			return mobileUserDAOs;
		}
		
		if(appKeys != null && appKeys.size()>0){
			for (String appKey : appKeys) {
				try {
					MobileApplicationUser userFilter = new MobileApplicationUser();
					userFilter.setApplicationReferenceId(appKey);
					
					mobileApplicationUsers.addAll(userBiz.MobileApplicationUser_GetList(orchardBaseUser, userFilter, 1, null));
				} catch (Exception e) {
					logger.error("getAllUsersForApps", e);
				}
			}

			MobileUserDAO userDAO = null;
			if(mobileApplicationUsers != null && mobileApplicationUsers.size()>0){
				for (MobileApplicationUser user : mobileApplicationUsers) {
					userDAO = null;
					userDAO = convertMobileUserToUser(user);
					mobileUserDAOs.add(userDAO);
				}
			}
		}
		return mobileUserDAOs;
	}

	/**
	 * Counts users across several app keys in one call, excluding Deleted. Returns 0 for null or
	 * empty input, or on error.
	 */
	public long countUsersForApps(Collection<String> appKeys) {
		long countNumber = 0;
		if(appKeys != null && appKeys.size()>0){
			String appKeyArray = "";
			// Each key gets a trailing ';'; for example, keys a and b give "a;b;".
			for (String appKey : appKeys) {
				appKeyArray += appKey+";";
			}
			try {
				userBiz = MobileApplicationUserBiz.getCurrent();
				String statusStr = "";
		        statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
		        statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
		        statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
				countNumber = userBiz
						.MobileApplicationUser_CountUsersForApps(orchardBaseUser, appKeyArray, statusStr);

			} catch (Exception e) {
				logger.error("countUsersForApps", e);
			}
		}
		return countNumber;
	}

	/**
	 * Creates or updates a user. When the lowercased username is not found in any of the four
	 * statuses, an Activated user with a new UUID is created. Otherwise the DAO is applied over
	 * the stored record and the update is saved. Errors are logged, not thrown; reassigning the
	 * parameter at the end does not change the caller's object.
	 */
	public void saveUser(MobileUserDAO user) {
		MobileApplicationUser applicationUser = new MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(user.getUsername().toLowerCase());
            obj.setApplicationReferenceId(user.getAppKey());
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(orchardBaseUser, obj);
			if (applicationUser == null) {
				applicationUser = convertUserToMobileUser(user);
				applicationUser
						.setStatus(MobileApplicationUserStatus.Activated
								.getValue());
				applicationUser.setUniqueId(UUID.randomUUID());
                applicationUser.setBirthday(new Date());
                applicationUser.setCreatedDate(new Date());
                applicationUser.setCreatedTime(new Date());
                applicationUser.setCreatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                applicationUser.setLastUpdatedTime(new Date());
                applicationUser.setLastUpdatedUser(orchardBaseUser == null ? GalriRioHelper.EmptyString : orchardBaseUser.getUserName());
                userBiz.MobileApplicationUser_Create(orchardBaseUser,
                        applicationUser, null);
			} else {
				applicationUser.setApplicationReferenceId(user.getAppKey());
				applicationUser = convertUserToMobileUser(user,
						applicationUser);
				// Conversion does not touch status, so this is the stored value. Deleted becomes
				// Activated, while Suspended and PendingActivated are kept.
				if (applicationUser.getStatus() == MobileApplicationUserStatus.Deleted
						.getValue()) {
					applicationUser
							.setStatus(MobileApplicationUserStatus.Activated
									.getValue());
				}
				userBiz.MobileApplicationUser_UpdateByUsernameAndAppRef(
						orchardBaseUser, applicationUser, null);
			}
			user = convertMobileUserToUser(applicationUser);
		} catch (Exception e) {
			logger.error("saveUser", e);
		}
	}
	
	/**
	 * Finds the user across the four statuses and, when one is found, applies the DAO and calls
	 * the business password change. The password is copied only for the matched app type. When
	 * nothing is found, no business update is made. Errors are logged, not thrown.
	 */
	public void changePassword(MobileUserDAO user) {
		MobileApplicationUser applicationUser = new MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
            MobileApplicationUser obj = new MobileApplicationUser();
            obj.setUserName(user.getUsername().toLowerCase());
            obj.setApplicationReferenceId(user.getAppKey());
            String statusStr = "";
            statusStr += MobileApplicationUserStatus.Activated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.PendingActivated.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Suspended.getValue() + ";";
            statusStr += MobileApplicationUserStatus.Deleted.getValue() + ";";
            obj.setStatusStr(statusStr);
            applicationUser = userBiz.MobileApplicationUser_GetByUsernameAndAppRef(orchardBaseUser, obj);
			if (applicationUser != null) {
				applicationUser.setApplicationReferenceId(user.getAppKey());
				applicationUser = convertUserToMobileUser(user,
						applicationUser);
				userBiz.MobileApplicationUser_ChangePassByUsernameAndAppRef(orchardBaseUser, applicationUser,
						null);
			}
			user = convertMobileUserToUser(applicationUser);
		} catch (Exception e) {
			logger.error("saveUser", e);
		}
	}
	
	/**
	 * Marks every user of the app key as Deleted in a single business call. Errors are logged, not
	 * thrown.
	 */
	public void deleteUsers(String appKey) {
		MobileApplicationUser applicationUser =new  MobileApplicationUser();
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
			applicationUser.setApplicationReferenceId(appKey);
			applicationUser.setStatus(MobileApplicationUserStatus.Deleted.getValue());
			userBiz.MobileApplicationUser_DeleteByAppKey(orchardBaseUser, applicationUser,null);
		} catch (Exception e) {
			logger.error("deleteUsers", e);
		}
	}

	/**
	 * Delegates to the business layer by username, app key and device key, without passing
	 * orchardBaseUser. Errors are logged, not thrown.
	 */
	public void updateLastDeviceUse(String username, String appKey,
			String deviceKey) {
		try {
			userBiz = MobileApplicationUserBiz.getCurrent();
			userBiz.updateLastDeviceUseByUser(username, appKey, deviceKey);
		} catch (Exception e) {
			logger.error("update error", e);
		}
	}
	
}
