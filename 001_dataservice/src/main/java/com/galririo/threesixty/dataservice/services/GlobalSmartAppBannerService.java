/*
 * Keeps one smart app banner setting per appKey in the globalsmartappbanner collection. A save
 * either inserts a new setting stamped with the audit user and time, or copies editable fields
 * onto the stored one and passes a JSON Patch of the change to the log service. The process-result
 * methods update status, message and script details on an existing setting. Lookups go by appKey
 * or by shop id.
 */
package com.galririo.threesixty.dataservice.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonpatch.diff.JsonDiff;
import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSetting;
import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSettingLog;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("globalsmartappbanner")
@Transactional
public class GlobalSmartAppBannerService extends BaseDataService{

	@Autowired
	private GlobalSmartAppBannerLogService globalSmartAppBannerLogService;

	public void saveProcessResult(String appKey, Integer storeId, Integer status, String message){
		// Does nothing when no setting exists for appKey; the status and message are stamped with
		// the current time.
		GlobalSmartAppBannerSetting currentSetting = this.getBannerSetting(appKey);
		if (currentSetting != null) {
			currentSetting.setLastUpdatedTime(new Date());
			currentSetting.setStatus(status);
			currentSetting.setSystemMessage(message);
			this.mongoTemplate.save(currentSetting, "globalsmartappbanner");
		}
	}

	public void saveProcessResult(String appKey, Integer storeId, Integer status, String message, Integer scriptId, String url){
		GlobalSmartAppBannerSetting currentSetting = this.getBannerSetting(appKey);
		if (currentSetting != null) {
			currentSetting.setLastUpdatedTime(new Date());
			currentSetting.setStatus(status);
			currentSetting.setSystemMessage(message);
			currentSetting.setSeoShopScriptId(scriptId);
			currentSetting.setScriptUrl(url);
			this.mongoTemplate.save(currentSetting, "globalsmartappbanner");
		}
	}

	public void saveSetting(GlobalSmartAppBannerSetting setting, GlobalSmartAppBannerSettingLog auditInfo){
		GlobalSmartAppBannerSetting currentSetting = this.getBannerSetting(setting.getAppKey());
		if (currentSetting == null){
			// A new setting takes its creation user and time from the audit entry.
			setting.setCreateTime(auditInfo.getUpdatedTime());
			setting.setCreateUser(auditInfo.getUpdatedUser());
			this.mongoTemplate.insert(setting, "globalsmartappbanner");
		} else {
			// Only the fields listed here are copied. Others on the stored document, such as
			// status, system message, script details and creation data, keep their values.
			currentSetting.setEnable(setting.isEnable());
			currentSetting.setLastUpdatedUser(setting.getLastUpdatedUser());
			currentSetting.setLastUpdatedTime(setting.getLastUpdatedTime());
			currentSetting.setIos_app_id(setting.getIos_app_id());
			currentSetting.setAndroid_app_id(setting.getAndroid_app_id());
			currentSetting.setDays_hidden(setting.getDays_hidden());
			currentSetting.setDays_reminder(setting.getDays_reminder());

			currentSetting.setTitle(setting.getTitle());
			currentSetting.setAuthor(setting.getAuthor());
			currentSetting.setButton(setting.getButton());
			currentSetting.setStore_ios(setting.getStore_ios());
			currentSetting.setStore_android(setting.getStore_android());
			currentSetting.setPrice_ios(setting.getPrice_ios());
			currentSetting.setPrice_android(setting.getPrice_android());
			currentSetting.setApple_touch_icon(setting.getApple_touch_icon());
			currentSetting.setSelectedLanguage(setting.getSelectedLanguage());
			currentSetting.setSeoShopId(setting.getSeoShopId());
			this.mongoTemplate.save(currentSetting, "globalsmartappbanner");
			if (auditInfo != null) {
				try {
					// The diff compares the stored object, as it stands after the field copy
					// above, with the incoming one. Failures in diffing or logging do not undo the
					// save already done.
					auditInfo.setChangeContent(this.getChangeText(currentSetting, setting));
					this.globalSmartAppBannerLogService.insert(auditInfo);
				} catch (Exception ex){
					// audit logging failures are ignored
				}
			}
		}
	}
	
	public void deleteSetting(String appKey){
		// Removes every document with this appKey.
		Query query = new Query(Criteria.where("appKey").is(appKey));
		this.mongoTemplate.remove(query, "globalsmartappbanner");
	}
	
	public GlobalSmartAppBannerSetting getBannerSetting(String appKey){
		Query query = new Query(Criteria.where("appKey").is(appKey));
		return this.mongoTemplate.findOne(query, GlobalSmartAppBannerSetting.class, "globalsmartappbanner");
	}

	/**
	 * Serializes both objects with Jackson, reparses them as trees and computes a JSON Patch. For
	 * example, one differing property yields a one-element array with a replace operation. An
	 * empty string is returned when no patch node is produced.
	 */
	private String getChangeText(GlobalSmartAppBannerSetting source, GlobalSmartAppBannerSetting target) throws Exception{
		String contentChange = "";

		ObjectMapper mapper = new ObjectMapper();
		JsonNode sourceNode = mapper.readTree(mapper.writeValueAsString(source));
		JsonNode targetNode = mapper.readTree(mapper.writeValueAsString(target));
		JsonNode patchNode = JsonDiff.asJson(sourceNode, targetNode);
		if (patchNode != null) {
			contentChange = patchNode.toString();
		}
		return contentChange;
	}

	public List<GlobalSmartAppBannerSetting> getBannerSetting(int shopId){
		// Returns all settings whose seoShopId matches, possibly an empty list.
		Query query = new Query(Criteria.where("seoShopId").is(shopId));
		return this.mongoTemplate.find(query, GlobalSmartAppBannerSetting.class, "globalsmartappbanner");
	}
}
