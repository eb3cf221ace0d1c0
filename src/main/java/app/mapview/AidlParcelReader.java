/*
 * Wraps the strong binder read from parcel as a u3.a_2 interface, passing reply to oe.b before
 * returning it.
 */
package app.mapview;

import android.os.Parcel;

import w3.oe;

public final class AidlParcelReader implements q5.c_2 {
    public static u3.a_2 fromParcel(Parcel parcel, Parcel reply) {
        u3.a_2 result = u3.a_2.Stub.asInterface(parcel.readStrongBinder());
        oe.b(reply);
        return result;
    }
}
