/*
 * Base for message handlers: each subclass implements process and inherits the application,
 * current user, context and three DAOs bound to that user's id.
 */
package com.norridex.patient.network.websocket;

import android.content.Context;

import com.norridex.patient.MainApplication;
import com.norridex.patient.dao.ChatMessageDao;
import com.norridex.patient.dao.DoctorDao;
import com.norridex.patient.dao.SystemNotificationDao;
import com.norridex.patient.model.UserInfo;

/**
 * 消息处理基类，封装了各种Dao类
 */
public abstract class BaseMessageProcess<T> {

    /** 执行方法 */
    public abstract void process(T data);

    /**
     * These initialisers run each time a subclass is constructed, before the subclass constructor
     * body.
     */
    protected MainApplication mApplication = MainApplication.getInstance();

    /**
     * Must be non-null when a handler is created, because the DAO initialisers below dereference
     * its userId.
     */
    protected UserInfo mUserInfo = mApplication.getUserInfo();

    protected Context mContext = mApplication.getContext();

    /**
     * Each DAO is bound to the userId captured at construction, so a handler keeps writing under
     * that user even if the login changes later.
     */
    protected DoctorDao mDoctorDao = new DoctorDao(mContext, mUserInfo.userId);

    protected SystemNotificationDao mSysNotificationDao = new SystemNotificationDao(mContext, mUserInfo.userId);

    protected ChatMessageDao mChatMessageDao = new ChatMessageDao(mContext, mUserInfo.userId);
}
