// Stand-in for a library AIDL interface and its Binder stub.
package u3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An AIDL interface with its Binder Stub and binder-to-interface lookup.
 */
public interface a_2 extends IInterface {
    abstract class Stub extends Binder implements a_2 {
        public static final String DESCRIPTOR = "u3.a_2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static a_2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            // A remote binder gets a bare lambda, not a generated proxy that forwards calls by
            // transact.
            return () -> binder;
        }
    }
}
