/*
 * Checks GalriRioSettingHelper's lookup order for named settings, then the owner, app group,
 * publishing, one-time-code and mobile role services, and finally per-name sequence numbers. The
 * private setting method saves each setting through GalriRioSettingsService with status 1. The
 * fallback test layers the same names at up to four levels, so the value each name returns shows
 * which level won. App type -1 marks a value not tied to a type and an empty app key one not tied
 * to an app. Values saved under app type 5 are expected to reach the PrestaShop app created first.
 */
package com.galririo.threesixty.dataservice.mongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galririo.threesixty.dataservice.DataServiceTestBase;
import com.galririo.threesixty.dataservice.GalriRioSettingHelper;
import com.galririo.threesixty.dataservice.dao.AppGroup;
import com.galririo.threesixty.dataservice.dao.AppOtcDao;
import com.galririo.threesixty.dataservice.dao.AppOwnerDAO;
import com.galririo.threesixty.dataservice.dao.AppPublishFormDAO;
import com.galririo.threesixty.dataservice.dao.ApplicationDAO;
import com.galririo.threesixty.dataservice.dao.GalriRioSettingsDAO;
import com.galririo.threesixty.dataservice.dao.MobileAppRoleDAO;
import com.galririo.threesixty.dataservice.services.AddressService;
import com.galririo.threesixty.dataservice.services.AppGroupService;
import com.galririo.threesixty.dataservice.services.AppOtcService;
import com.galririo.threesixty.dataservice.services.AppOwnerDAOService;
import com.galririo.threesixty.dataservice.services.AppPublishingService;
import com.galririo.threesixty.dataservice.services.ApplicationService;
import com.galririo.threesixty.dataservice.services.CounterDAOService;
import com.galririo.threesixty.dataservice.services.GalriRioSettingsService;
import com.galririo.threesixty.dataservice.services.MobileAppRoleService;
import com.galririo.threesixty.mobileapi.domain.appgroup.AssociatedApp;

import java.util.Collections;

import org.junit.Test;

/**
 * Named settings with their fallback, app owners, groups, publishing, OTC, roles and sequences.
 */
public class SettingsOwnersAndRolesTest extends DataServiceTestBase {

    /**
     * Fetched when the test object is built and shared by the setting method and the fallback
     * test.
     */
    private final GalriRioSettingsService settings = bean(GalriRioSettingsService.class);

    private void setting(String appKey, int appType, String name, String value) {
        GalriRioSettingsDAO s = new GalriRioSettingsDAO();
        s.setAppKey(appKey);
        s.setAppType(appType);
        s.setName(name);
        s.setValue(value);
        // Status 1 keeps the setting returned; the inactive case at the end saves status 0.
        s.setStatus(1);
        settings.saveGalririoSettings(s);
    }

    /**
     * The app's own value wins, then the app's type, then the shared value of the type, then the
     * global one.
     */
    @Test
    public void settingFallbackOrder() throws Exception {
        GalriRioSettingHelper helper = bean(GalriRioSettingHelper.class);
        ApplicationDAO app = new ApplicationDAO();
        app.setApplicationType(ApplicationDAO.APP_TYPE_PRESTASHOP);
        String appKey = bean(ApplicationService.class).createNewApplication(app).getAppKey();
        String own = key(), byType = key(), shared = key(), global = key();
        for (String name : new String[]{own, byType, shared, global}) {
            // Every name first gets a global value, so a name missing at all narrower levels still
            // resolves.
            setting("", -1, name, "global");
        }
        setting("", 5, own, "shared");
        setting("", 5, byType, "shared");
        setting("", 5, shared, "shared");
        setting(appKey, 5, own, "type");
        setting(appKey, 5, byType, "type");
        // own has all four levels, byType lacks the app's own value, shared lacks both app-keyed
        // values, and global has only the global row.
        setting(appKey, -1, own, "own");

        assertEquals("own", helper.getGalriRioSetting(appKey, own));
        assertEquals("type", helper.getGalriRioSetting(appKey, byType));
        assertEquals("shared", helper.getGalriRioSetting(appKey, shared));
        assertEquals("global", helper.getGalriRioSetting(appKey, global));
        // A name saved at no level throws rather than returning null.
        try {
            helper.getGalriRioSetting(appKey, key());
            fail("an unknown setting must throw");
        } catch (Exception expected) {
        }

        // Saving again updates the stored setting in place; an inactive one is not returned.
        GalriRioSettingsDAO inactive = new GalriRioSettingsDAO();
        inactive.setAppKey(appKey);
        inactive.setAppType(-1);
        inactive.setName(own);
        inactive.setStatus(0);
        // Saving the same app, type and name with status 0 replaces the active own value, after
        // which the service returns null for it.
        settings.saveGalririoSettings(inactive);
        assertNull(settings.getGalriRioSettings(appKey, -1, own));
    }

    @Test
    public void ownersGroupsPublishingOtcAndRoles() throws Exception {
        AppOwnerDAOService owners = bean(AppOwnerDAOService.class);
        String username = key();
        AppOwnerDAO owner = new AppOwnerDAO();
        owner.setUsername(username);
        owners.saveAppOwner(owner);
        AppOwnerDAO again = new AppOwnerDAO();
        again.setUsername(username);
        again.setProductsPerPage(50);
        // A second save for the same username updates the stored owner, so productsPerPage reads
        // back as 50.
        owners.saveAppOwner(again);
        assertEquals(50, owners.getAppOwner(username).getProductsPerPage());

        AppGroupService groups = bean(AppGroupService.class);
        AppGroup group = new AppGroup();
        group.setOwner(username);
        AssociatedApp member = new AssociatedApp();
        member.setAppKey(key());
        group.setApplications(Collections.singletonList(member));
        groups.createAppGroup(group);
        // The group is found through the app key of one of its member apps.
        assertEquals(group.get_id(), groups.getAppGroupForAppKey(member.getAppKey()).get_id());
        assertEquals(1, groups.getAppGroupByOwner(username).size());
        groups.deleteAppGroup(group);
        assertTrue(groups.getAppGroupByOwner(username).isEmpty());

        AppPublishingService publishing = bean(AppPublishingService.class);
        AppPublishFormDAO form = new AppPublishFormDAO();
        form.setAppKey(key());
        String requestId = publishing.saveAppPublishingRequest(form);
        // Setting status 2 on the saved request reports true and is read back as its status code.
        assertTrue(publishing.setAppPublishingRequestStatus(requestId, 2));
        assertEquals(2, publishing.getAppPublishingRequest(requestId).getStatusCode());
        assertEquals(1, publishing.getAppPublishingRequestsByAppKey(form.getAppKey()).size());

        AppOtcService otc = bean(AppOtcService.class);
        AppOtcDao code = new AppOtcDao();
        code.set_id(key());
        code.setAppKey(key());
        code.setOtCode("1234");
        otc.saveAppOtc(code);
        // The one-time code is found by app key although it was saved under an explicit _id.
        assertEquals("1234", otc.getAppOtcByAppKey(code.getAppKey()).getOtCode());

        MobileAppRoleService roles = bean(MobileAppRoleService.class);
        MobileAppRoleDAO role = new MobileAppRoleDAO();
        role.setAppKey(key());
        role.setDisplayName("Buyer");
        role.setKeyName("buyer");
        roles.addMobileUserRole(role);
        try {
            // Adding the same role a second time must throw, leaving one role for the app key.
            roles.addMobileUserRole(role);
            fail("a duplicate role must be refused");
        } catch (Exception expected) {
        }
        assertEquals(1, roles.getMobileAppRoleByAppKey(role.getAppKey()).size());
        // Deletion matches the app key together with the display name and the key name.
        roles.deleteMobileAppRole(role.getAppKey(), "Buyer", "buyer");
        assertTrue(roles.getMobileAppRoleByAppKey(role.getAppKey()).isEmpty());
    }

    @Test
    public void sequenceNumbersCountUpPerName() {
        AddressService sequences = bean(AddressService.class);
        String name = key();
        // Each name has its own counter, starting at 1 and rising by one per call, and a new name
        // starts at 1 again.
        assertEquals(1, sequences.getNextSequence(name));
        assertEquals(2, sequences.getNextSequence(name));
        assertEquals(1, sequences.getNextSequence(key()));
        // At least the two counters created here exist; other tests may have added more, hence the
        // lower bound.
        assertTrue(bean(CounterDAOService.class).count() >= 2);
    }
}
