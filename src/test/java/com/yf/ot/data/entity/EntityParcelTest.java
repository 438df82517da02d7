/*
 * Writes a GadgetInfo and a UserInfo to a Parcel and reads them back through their CREATORs,
 * checking that each field set before writing survives the round trip.
 */
package com.yf.ot.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.job.GadgetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

    /**
     * The position must be rewound to 0 before reading, because writing leaves it at the end. The
     * copy is then built by the type's own creator.
     */
    private static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aPartAndAUserKeepTheirIdsThroughAParcel() {
        GadgetInfo part = new GadgetInfo();
        part.setId("AO1");
        part.setAccesCommision(5.5);
        part.setAccesNum(2);
        GadgetInfo partCopy = parcelled(part, GadgetInfo.CREATOR);
        assertEquals("AO1", partCopy.getId());
        // A delta of 0 requires exactly the same double back.
        assertEquals(5.5, partCopy.getAccesCommision(), 0);
        assertEquals(2, partCopy.getAccesNum());

        UserInfo user = new UserInfo();
        user.setUserId("S1001");
        user.setToken("T-S1001");
        // The token is checked as well as the id, because the session depends on it after a
        // parcel.
        UserInfo userCopy = parcelled(user, UserInfo.CREATOR);
        assertEquals("S1001", userCopy.getUserId());
        assertEquals("T-S1001", userCopy.getToken());
    }
}
