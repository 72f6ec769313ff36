package com.fenterex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Client side of the Huawei open device identifier service that OaidFetcher binds. Code 1 answers
 * the OAID; a failed call gives null.
 */
public interface IdentifierService extends IInterface {
    final class Proxy implements IdentifierService {
        private IBinder remote;

        public Proxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public final IBinder asBinder() {
            return this.remote;
        }

        public final String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } catch (Throwable e) {
                return null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
