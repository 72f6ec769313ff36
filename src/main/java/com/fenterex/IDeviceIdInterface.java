/*
 * Binder interface for a device-ID service that exposes a support flag and four identifier
 * strings. Stub is the service side: onTransact checks the interface token and maps each
 * transaction code to one abstract getter, then writes the result to the reply. Proxy is the
 * client side: each getter writes the same token, sends its code to the remote IBinder and reads
 * the reply. Proxy never throws to its caller; a failed call gives null for the strings and false
 * for isSupported.
 */
package com.fenterex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 设备 ID 接口，用于获取设备唯一标识
 */
public interface IDeviceIdInterface extends IInterface {

    /**
     * Carried by transaction code 3.
     */
    boolean isSupported();

    String getAnonymousId();

    String getVendorId();

    String getDeviceId();

    String getSerialId();

    /**
     * Service side. Codes: 1 device ID, 2 serial ID, 3 support flag, 4 vendor ID, 5 anonymous ID.
     * Proxy must use the same numbers and the same descriptor string.
     */
    abstract class Stub extends Binder implements IDeviceIdInterface {

        /**
         * Each numbered case runs enforceInterface first, which throws if the caller's token
         * differs from the descriptor. It then writes writeNoException before the value so the
         * proxy's readException finds a clean status. Returning true marks the code as handled.
         */
        @Override
        protected boolean onTransact(
                int code, @NonNull Parcel data, @Nullable Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    String deviceId = getDeviceId();
                    reply.writeNoException();
                    reply.writeString(deviceId);
                    return true;

                case 2:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    String serialId = getSerialId();
                    reply.writeNoException();
                    reply.writeString(serialId);
                    return true;

                case 3:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    boolean supported = isSupported();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0. Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(supported ? 1 : 0);
                    return true;

                case 4:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    // Reads and discards one string after the token; the proxy sends none, and the
                    // value plays no part in the result.
                    data.readString();
                    String vendorId = getVendorId();
                    reply.writeNoException();
                    reply.writeString(vendorId);
                    return true;

                case 5:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    // Same as code 4: one string is read and ignored before the getter runs.
                    data.readString();
                    String anonymousId = getAnonymousId();
                    reply.writeNoException();
                    reply.writeString(anonymousId);
                    return true;

                // It answers with the descriptor only.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
                    return true;

                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IDeviceIdInterface {
            /**
             * The remote binder that every call is sent through.
             */
            private IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return null;
            }

            @Override
            public final boolean isSupported() {
                // Stays false unless a reply arrives with a non-zero int.
                boolean result = false;
                // Both parcels come from the pool and are recycled in the finally block, so they
                // go back even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes a blocking call that waits for the reply.
                    remote.transact(3, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; the catch below
                    // turns it into false.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                } catch (Throwable t) {
                    // The finally block still recycles both parcels before this return takes
                    // effect.
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final String getAnonymousId() {
                // Left null when the call or the read fails.
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    // Each string getter differs only in its code: anonymous ID 5, vendor ID 4,
                    // device ID 1, serial ID 2.
                    value = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public final String getVendorId() {
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public final String getDeviceId() {
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public final String getSerialId() {
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }
        }
    }
}
