/*
 * Drives MobileUserService through local, social-login and e-commerce sign-ups on PostgreSQL,
 * checking results through the service, a MyBatis mapper or raw SQL. It also checks that
 * MobileApplicationMessageService falls back from a translation to the base message. The local
 * helper builds local users whose device key and profile come from the name. Each test works in an
 * app from newApp() or createNewApplication, so per-app counts see only that test's users.
 */
package com.galririo.threesixty.dataservice.postgres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.MobileUserDAO;
import com.galririo.threesixty.dataservice.dao.UserProfileDAO;
import com.galririo.threesixty.dataservice.mybatis.dao.MobileUserMapper;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.MobileApplicationMessageService;
import com.galririo.threesixty.dataservice.services.MobileUserService;
import com.galririo360.orchard.components.pushmessagingmodule.MobileApplicationMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

/**
 * Mobile users through MobileUserService, push messages through MobileApplicationMessageService.
 */
public class MobileUserServiceTest extends PostgresTestBase {

    private final MobileUserService users = bean(MobileUserService.class);

    private MobileUserDAO local(String name, String password, String appKey) {
        MobileUserDAO user = new MobileUserDAO(name, password, "device-" + name, appKey);
        user.setUserType("local");
        UserProfileDAO profile = new UserProfileDAO();
        profile.setFirstName(name.toUpperCase());
        profile.setLastName("Tester");
        profile.setEmail(name + "@example.com");
        user.setUserProfile(profile);
        return user;
    }

    @Test
    public void addCountChangePasswordAndDelete() throws Exception {
        String app = newApp();
        users.addNewUser(local("alice", "pw1", app));
        users.addNewUser(local("bob", "pw1", app));
        assertEquals(2, users.countUsersByAppKey(app));
        assertEquals(2, users.countUsersForApps(Collections.singletonList(app)));
        // The second app has no users, so the total stays 2.
        assertEquals(2, users.getAllUsersForApps(Arrays.asList(app, newApp())).size());

        MobileUserDAO alice = users.getUser("local", "alice", app);
        // The profile name joins first and last name with a space: "ALICE" and "Tester".
        assertEquals("ALICE Tester", alice.getUserProfile().getName());
        assertEquals("alice@example.com", alice.getUserProfile().getEmail());
        assertEquals("device-alice", alice.getDeviceKey());
        // A new DAO with the same name and app but password pw2 is enough to change the stored
        // password.
        users.changePassword(local("alice", "pw2", app));
        assertEquals("pw2", users.getUser("alice", app).getPassword());
        users.updateLastDeviceUse("alice", app, "tablet");
        assertEquals("tablet", users.getUser("alice", app).getDeviceKey());

        // Deletes by user type, name and app, and the count drops to 1.
        users.deleteUser("local", "bob", app);
        assertEquals(1, users.countUsersByAppKey(app));
        assertEquals(Collections.singletonList("alice"),
                Arrays.asList(users.getAllUsersByAppKey(app).get(0).getUsername()));
        assertEquals(1, users.getAllUsersByAppKey(app).size());

        // a deleted local user may sign up again; an active one may not
        users.addNewUser(local("bob", "pw3", app));
        assertEquals(2, users.countUsersByAppKey(app));
        try {
            // A second active local user with the same name must throw, and the unchanged count
            // shows nothing was added.
            users.addNewUser(local("alice", "pw4", app));
            fail("an existing local user was added twice");
        } catch (Exception expected) {
            assertEquals(2, users.countUsersByAppKey(app));
        }
        users.deleteUsers(app);
        assertEquals(0, users.countUsersByAppKey(app));
    }

    @Test
    public void externalAndEcommerceUsers() throws Exception {
        String app = newApp();
        UserProfileDAO profile = new UserProfileDAO();
        profile.setEmail("carol@example.com");
        // Returns the new user's unique id as text; the device "phone" becomes the user's device
        // key.
        String id = users.addNewUserWithAccessToken("carol", "facebook", "ext-1", null, "phone", app, profile,
                "token-1", new Date());
        MobileUserDAO carol = users.getUser("carol", app);
        assertEquals(id, carol.getUniqueId().toString());
        assertEquals("facebook", carol.getUserType());
        assertEquals("phone", carol.getDeviceKey());
        // signing in again updates the same user
        assertEquals(id, users.addNewUserWithAccessToken("carol", "facebook", "ext-1", null, "tablet", app, profile,
                "token-2", new Date()));
        assertEquals("tablet", users.getUser("carol", app).getDeviceKey());

        String dave = users.addEcommUser("dave", "pw", "magento", app, "dave-phone", profile);
        assertEquals(dave, users.getUser("dave", app).getUniqueId().toString());
        // The e-commerce sign-up also writes the mapper's device link, found here with an empty
        // shop URI.
        assertEquals("dave-phone", bean(MobileUserMapper.class).getLatestLoggedInMobileUser("dave", "").getDeviceKey());
        // The same name again updates the password instead of adding a user, so the app still has
        // 2 users.
        users.addEcommUser("dave", "pw2", "magento", app, "dave-tablet", profile);
        assertEquals("pw2", users.getUser("dave", app).getPassword());
        assertEquals(2, users.countUsersByAppKey(app));
    }

    /**
     * Outside standard apps, the stored email is its SHA-256 digest.
     */
    @Test
    public void shopAppUsersKeepTheirEmailHashed() throws Exception {
        ApplicationDAO shop = new ApplicationDAO();
        shop.setApplicationName("Shop app");
        // The SeoShop type makes this an app outside the standard ones, created through
        // ApplicationService so its type is stored.
        shop.setApplicationType(ApplicationDAO.APP_TYPE_SEOSHOP);
        String app = bean(ApplicationService.class).createNewApplication(shop).getAppKey();
        users.addNewUser(local("erin", "pw", app));
        // The query expects exactly one user row in this fresh app and compares its email column
        // with a fixed hex digest.
        assertEquals("405340cd9ac94b08b93800aee3f0db2dd673256bc318987e51e177eb53cca1b2", jdbc().queryForObject(
                "SELECT email FROM mobile_application_user WHERE application_reference_id = ?", String.class, app));
    }

    @Test
    public void pushMessageById() {
        UUID id = UUID.randomUUID();
        jdbc().update("INSERT INTO mobile_application_message (unique_id, application_reference_id, title, message)"
                + " VALUES (?, ?, 'Sale', 'Today only')", id, key());
        jdbc().update("INSERT INTO mobile_application_message_translation (message_id, language, title, message)"
                + " VALUES (?, 'nl', 'Uitverkoop', 'Alleen vandaag')", id);
        MobileApplicationMessageService messages = bean(MobileApplicationMessageService.class);
        // With an "nl" translation row the translated text is returned; "en" has none, so the base
        // title and id come back, and an unknown id gives null.
        assertEquals("Alleen vandaag", messages.getPushMessageById(id, "nl").getMessage());
        MobileApplicationMessage english = messages.getPushMessageById(id, "en");
        assertEquals("Sale", english.getTitle());
        assertEquals(id, english.getUniqueId());
        assertNull(messages.getPushMessageById(UUID.randomUUID(), "en"));
    }
}
