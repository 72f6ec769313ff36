/*
 * Client-side Binder proxy that asks a remote service for an OAID string over a raw transaction.
 */
package com.fenterex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IDidInterface extends IInterface {
    public static final class Proxy implements IDidInterface {
        private IBinder remote;

        public Proxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        @Override
        public final IBinder asBinder() {
            return this.remote;
        }

        /**
         * Writes the interface token, sends transaction code 3 synchronously, rethrows any remote
         * exception through readException, then reads the string. Any Throwable yields null, and
         * both parcels are recycled in finally.
         */
        public final String getOAID() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                result = reply.readString();
                return result;
            } catch (Throwable e) {
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
