/*
 * Binder client proxies that ask a remote service for an OAID string. Each wraps the given
 * IBinder, returns it from asBinder, and in getOaid sends one transaction carrying only an
 * interface token, then reads back a single string.
 */
package com.fenterex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface DeviceIdInterface extends IInterface {



    public final static class Proxy implements DeviceIdInterface {

        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        public final IBinder asBinder() {
            return this.remote;
        }


        public final String getOaid() {
            String result = null;
            Parcel data = Parcel.obtain();// 获取数据
            Parcel reply = Parcel.obtain();// 获取应答
            try {
                data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                // readException rethrows an error reported by the remote side. That error and any
                // transact failure are swallowed, so the caller gets null.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ignored) {

            } finally {
                // Both parcels come from Parcel.obtain and are recycled here on every path.
                reply.recycle();
                data.recycle();
            }
            return result;
        }

        public final static class MsaProxy implements DeviceIdInterface {

            private IBinder remote;

            public MsaProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            public final String getOaid() {
                String result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Same exchange as Proxy.getOaid, but with another interface token and
                    // transaction code 3.
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                    return result;
                } catch (Throwable ignored) {
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

}
