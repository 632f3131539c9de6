/*
 * Exercises the user and download DAOs on the database that SqliteUtils opens for the test
 * application, starting each test from freshPhone. The user test adds two users and then checks
 * their order, lookup by type and name, the quick-user check, perfectExpress and deletion. The
 * download test inserts the same task twice and checks that one row remains with the later state,
 * and that removing it leaves nothing.
 */
package com.evrovan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.dao.impl.ApkDaoImpl;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.support.TestSupport;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAO classes over the schema that SqliteUtils creates. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Builds a user whose session key comes from the id, so "session-1" identifies the user with
     * id 1; the lookups below fill only the fields under test and zero the rest.
     */
    private static UserInfo user(long id, int type, String name, long loginTime) {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setUserType(type);
        u.setUser(name);
        u.setSessionKey("session-" + id);
        u.setLoginTime(loginTime);
        return u;
    }

    @Before
    public void freshPhone() throws Exception {
        TestSupport.freshPhone();
    }

    @Test
    public void usersAreStoredFoundPerfectedAndDeleted() {
        UserInfoDaoImpl dao = new UserInfoDaoImpl(SqliteUtils.getInstance(RuntimeEnvironment.getApplication()));
        dao.addUserInfo(user(1, 1, "alice@evrovan.com", 100));
        dao.addUserInfo(user(2, 0, "", 200));

        List<UserInfo> users = dao.getUserInfos();
        assertEquals(2, users.size());
        // Rows come back newest login first: loginTime 200 sorts before 100, so the user with id 2
        // is at index 0.
        assertEquals(Long.valueOf(2), users.get(0).getUserId()); // latest login first

        UserInfo alice = dao.getUserInfo(user(0, 1, "alice@evrovan.com", 0));
        assertEquals("session-1", alice.getSessionKey());
        // A type 0 user is found whatever name the probe carries.
        assertTrue(dao.isUserInfo(user(0, 0, "anything", 0))); // a quick user is found by its type

        // perfectExpress on id 2 gives that quick user type 1 and a name; afterwards it is found
        // under the new name, and no type 0 user remains for isUserInfo to find.
        dao.perfectExpress(user(2, 1, "bob@evrovan.com", 0));
        assertEquals(Long.valueOf(2), dao.getUserInfo(user(0, 1, "bob@evrovan.com", 0)).getUserId());
        assertFalse(dao.isUserInfo(user(0, 0, "", 0)));

        // The probe carries type 1 and login time 100 but no name; the lookup after it shows the
        // first user is gone.
        dao.deleteUserInfo(user(0, 1, null, 100));
        assertNull(dao.getUserInfo(user(0, 1, "alice@evrovan.com", 0)));
    }

    @Test
    public void downloadTasksAreReplacedByAppIdAndRemoved() {
        ApkDaoImpl dao = new ApkDaoImpl(SqliteUtils.getInstance(RuntimeEnvironment.getApplication()));
        GameBean game = new GameBean();
        game.appId = "42";
        game.name = "Game";
        DownloadTask task = new DownloadTask(game);
        task.status = DownloadTask.STATUS_DOWNLOADING;
        dao.insertDownLoadTask(task);
        task.status = DownloadTask.STATUS_DOWNLOADED;
        task.progress = 100;
        // The second insert has the same app id, so it replaces the first row rather than adding
        // one.
        dao.insertDownLoadTask(task);

        List<DownloadTask> tasks = dao.queryAllTask();
        assertEquals(1, tasks.size());
        assertEquals(DownloadTask.STATUS_DOWNLOADED, tasks.get(0).status);
        assertEquals("Game", tasks.get(0).mGameBean.name);

        dao.removeDownLoadTask(task);
        // Once the last row is gone, queryAllTask gives null rather than an empty list.
        assertNull(dao.queryAllTask());
    }
}
