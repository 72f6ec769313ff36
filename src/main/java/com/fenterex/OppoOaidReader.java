/*
 * Binds the service, waits on a one-slot queue for the binder that the connection callback offers,
 * sends one transaction with the caller's identity and unbinds.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the OAID ("OUID") from the HeyTap open id service used by OPPO, realme and OnePlus. The
 * service wants the caller's package name and the SHA1 of its signature. Returns null when the
 * service is missing or the call fails.
 */
final class OppoOaidReader {
    final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder iBinder) {
            OppoOaidReader.this.binderQueue.offer(iBinder);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    private Context context;

    public OppoOaidReader(Context context) {
        this.context = context;
    }

    public final String getOaid() {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        // A failed bind returns before the try, so the finally block and its unbind never run on
        // this path.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String packageName = context.getPackageName();
            // Only the first signature is hashed.
            byte[] signature = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(signature)) {
                // Masking makes byte -1 print as ff instead of a sign-extended value; a 20-byte
                // digest gives 40 lowercase hex characters.
                sha1.append(String.format("%02x", b & 0xff));
            }
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(packageName);
            data.writeString(sha1.toString());
            // Written in this order: package name, signature hash, then the id type.
            data.writeString("OUID");
            // take() waits with no timeout until onServiceConnected has offered the binder.
            binderQueue.take().transact(1, data, reply, 0);
            // A remote exception stored in the reply is rethrown here and ends as null in the
            // catch.
            reply.readException();
            return reply.readString();
        } catch (Exception e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }
}
