package com.norridex.patient.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norridex.patient.database.UserDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The per-user database and the ids it hands out (doctors and chat rows rest on them). */
@RunWith(RobolectricTestRunner.class)
public class SequenceDaoTest {

    @After
    public void tearDown() {
        UserDbHelper.releaseInstance();
    }

    @Test
    public void idsStartAtOneAndRiseAndStayWithTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        SequenceDao dao = new SequenceDao(context, 1024);
        assertEquals(1, dao.nextDoctorId());
        assertEquals(2, dao.nextDoctorId());
        UserDbHelper.releaseInstance();
        // the same user's file keeps its sequence; another user starts afresh
        assertEquals(3, new SequenceDao(context, 1024).nextDoctorId());
        UserDbHelper.releaseInstance();
        assertEquals(1, new SequenceDao(context, 2048).nextDoctorId());
    }
}
