/*
 * Checks CYStorageMaster's stored account list: newest-first ordering by date, state changes on
 * logout and token failure, filtering and deletion, all read through a one-line text form of the
 * list.
 */
package com.ixraro.mgp.sdk.mbi.account.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CYStorageMasterTest {

    /**
     * Each entry as uid, account, state and token ending in ';', e.g. "u1 TYPE:Ealice01 1 t3;".
     */
    private static String list() {
        StringBuilder s = new StringBuilder();
        for (CYMGAccBean b : CYStorageMaster.getInstance().getAccList()) {
            s.append(b.getmUID()).append(' ').append(b.getmAcc()).append(' ').append(b.getmState()).append(' ').append(b.getmToken()).append(';');
        }
        return s.toString();
    }

    @Test
    public void accountsListNewestFirstAndLogOutFailAndDelete() {
        CYStorageMaster db = CYStorageMaster.getInstance();
        db.initDB(RuntimeEnvironment.getApplication(), "cy_sdk.db", true, false, false, false, false, false, false);
        db.login(new CYMGAccBean("TYPE:Ealice01", "t1", 1, 1000, "u1"));
        db.login(new CYMGAccBean("TYPE:Tyk2", "t2", 1, 2000, "u2"));
        // A second login for uid u1 replaces its entry rather than adding one, and its date 3000
        // puts it first with token t3.
        db.login(new CYMGAccBean("TYPE:Ealice01", "t3", 1, 3000, "u1"));
        assertEquals("u1 TYPE:Ealice01 1 t3;u2 TYPE:Tyk2 1 t2;", list());

        // logout sets state 0 and tokenFailure sets -1, each keeping the token.
        db.logout(db.getAccList().get(0));
        db.tokenFailure(db.getAccList().get(1));
        assertEquals("u1 TYPE:Ealice01 0 t3;u2 TYPE:Tyk2 -1 t2;", list());

        db.accountShowParam(false, false, false, false, true, false);
        assertEquals("u1 TYPE:Ealice01 0 t3;", list());
        db.delete("u1");
        assertEquals("", list());
    }
}
