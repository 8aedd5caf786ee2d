/*
 * Pairs the system notification screen with its presenter: the presenter loads, deletes and marks
 * notifications and checks questionnaires, and the view shows the list and opens links.
 */
package com.norridex.patient.module.systemNotification;

import com.norridex.lib.commom.base.Refreshable;
import com.norridex.patient.model.SysNotification;

import java.util.List;

public class SysMsgContract {

    interface Presenter extends Refreshable {
        /**
         * 加载所有消息
         */
        void loadNotifications();

        /**
         * SysMsgActivity calls this from onDestroy; in SysMsgPresenter it marks all notifications
         * read.
         */
        void close();

        /**
         * 删除针对用户的某条通知
         *
         * @return 是否删除成功
         */
        boolean removeNotification(int id);

        /**
         * 开启问卷
         *
         * @param link 备用的链接
         */
        void openQuestionnaire(String questionId, String link);

    }

    /**
     * The activity implements this so the presenter can update it.
     */
    interface View {
        /**
         * 显示所有系统通知
         */
        void showNotifications(List<SysNotification> list);

        /**
         * 打开链接
         */
        void openLink(String link);

    }
}
