/*
 * Obtains an identifier string from a separate service package by binding to it and making a
 * binder call. fetchOaid binds with BIND_AUTO_CREATE, waits on a one-slot queue until
 * onServiceConnected hands over the binder, queries it through DeviceIdInterface's proxy, and
 * unbinds in finally. It returns null when binding is refused or any step throws. The nested Proxy
 * makes the raw transaction itself and returns null on any throwable.
 */
package com.fenterex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

final class MsaIdClient {
    Context context;
    String msaPackage = "com.mdid.msa";
    /**
     * Holds at most one binder; take() waits with no timeout, and connection callbacks arrive on
     * the main thread, so fetchOaid must run on another thread.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue=new LinkedBlockingQueue<IBinder>(1);
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                MsaIdClient.this.binderQueue.put(iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public MsaIdClient(Context context) {
        this.context = context;
    }

    public final String fetchOaid(){
        try {
            // A missing package is only logged, and the bind is still attempted.
            this.context.getPackageManager().getPackageInfo(this.msaPackage, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String packageName=this.context.getPackageName();
        Intent intent=new Intent();
        intent.setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        intent.setAction("com.bun.msa.action.bindto.service");
        intent.putExtra("com.bun.msa.param.pkgname", packageName);
        try{
            if (!this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder iBinder = binderQueue.take();
            return new DeviceIdInterface.Proxy.MsaProxy(iBinder).getOaid();
        }catch (Exception e){
            return null;
        }finally {
            this.context.unbindService(this.serviceConnection);
        }
    }

    /**
     * Writes the interface token, sends transaction code 3, rethrows any remote exception via
     * readException, then reads the string; any throwable yields null, and both parcels are
     * recycled in finally.
     */
    public static final class Proxy implements IDidInterface{
        private IBinder remote;
        public Proxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public final IBinder asBinder() {
            return this.remote;
        }

        public final String fetchOaid() {
            final Parcel data= Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String result=null;
            try{
                data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                remote.transact(3, data, reply, 0);
                reply.readException();
                result=reply.readString();
            }catch (Throwable th){
                return null;
            }finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }
    }
}
