package com.fenterex;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface DeviceIdInterface extends IInterface {



    public final static class Proxy2 implements DeviceIdInterface {

        private IBinder remote;

        public Proxy2(IBinder paramIBinder) {
            this.remote = paramIBinder;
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
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable localThrowable) {

            } finally {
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
                String str = null;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    this.remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    str = localParcel2.readString();
                    return str;
                } catch (Throwable localThrowable) {
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return str;
            }
        }
    }

}
