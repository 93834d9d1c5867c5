/*
 * Answers whether a user and device pair, or a device alone, is blocked for an app, using a
 * blocking-list business object and the device mapper's block count.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo.threesixty.dataservice.mybatis.dao.MobileDeviceMapper;
import com.galririo360.orchard.business.customermodule.UserBlockingListBiz;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("blockinguserservice")
@Transactional
public class BlockingUserService  {
	private final MobileDeviceMapper mobileDeviceMapper;

	public BlockingUserService(MobileDeviceMapper mobileDeviceMapper) {
		this.mobileDeviceMapper = mobileDeviceMapper;
	}
	
	public boolean checkUserHadBlocked(String user, String deviceId, String appKey) throws Exception{
		try {
			UserBlockingListBiz userBlockingListBiz = new UserBlockingListBiz();
			return userBlockingListBiz.checkUserAndDeviceHadBlocked(user, deviceId, appKey);
		} catch (Exception e){
			// Callers receive a plain Exception that holds only the original message.
			throw new Exception(e.getMessage());
		}
	}
	
	public boolean checkDeviceHadBlocked(String deviceId, String appKey){
		// The mapper takes appKey first, then deviceId; any count above zero means blocked.
		Integer result = mobileDeviceMapper.countBlock(appKey, deviceId);
		return result > 0;
	}

}
