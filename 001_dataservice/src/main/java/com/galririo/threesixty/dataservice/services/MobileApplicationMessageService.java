/*
 * Fetches one mobile application message by id and language through MobileApplicationMessageBiz,
 * passing a freshly built BaseUser, as a transactional Spring service.
 */
package com.galririo.threesixty.dataservice.services;

import com.galririo360.common.components.BaseUser;
import com.galririo360.orchard.business.pushmessagingmodule.MobileApplicationMessageBiz;
import com.galririo360.orchard.components.pushmessagingmodule.MobileApplicationMessage;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("mobileapplicationmessageservice")
@Transactional
public class MobileApplicationMessageService {
    private static final Logger logger = LoggerFactory.getLogger(MobileApplicationMessageService.class);


    /**
     * On any exception the stack trace is printed and the empty MobileApplicationMessage built
     * first is returned instead of null, so a null check cannot tell a failed lookup from an empty
     * record.
     */
    public MobileApplicationMessage getPushMessageById(UUID uniqueId,String callLanguage) {
        MobileApplicationMessage item= new MobileApplicationMessage();
        try {
            BaseUser user = new  BaseUser ();
            MobileApplicationMessageBiz mobileApplicationMessageBiz = new  MobileApplicationMessageBiz ();
            item=mobileApplicationMessageBiz.MobileApplicationMessage_Get(user,uniqueId,callLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;

    }

}
