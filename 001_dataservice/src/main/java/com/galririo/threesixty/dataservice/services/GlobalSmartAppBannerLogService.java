/*
 * Appends banner audit entries to the globalsmartappbannerlog collection and reports any failure
 * as false instead of throwing.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo360.server.components.smartappbannermodule.GlobalSmartAppBannerSettingLog;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("globalsmartappbannerlog")
@Transactional
public class GlobalSmartAppBannerLogService extends BaseDataService {
	
	public boolean insert(GlobalSmartAppBannerSettingLog setting){
		try {
			// insert never replaces, so each call adds a new entry.
			this.mongoTemplate.insert(setting, "globalsmartappbannerlog");
			return true;
		} catch (Exception e){
			return false;
		}
	}
}
