/*
 * Defines the Binder callback through which a download service reports progress, status changes
 * and completion back to a listener. The listener side subclasses DownloadProgressStub, whose
 * onTransact maps codes 1, 2 and 3 onto onProgress, onStatus and onComplete. The service side
 * holds the object returned by asInterface, as cases 4 to 6 of the download interface's stub
 * obtain it. Each call carries the descriptor token and at most one int, in the same order on both
 * sides.
 */
package com.talravo.lightapp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadProgressCallback extends IInterface {
    public void onProgress(int pct) throws RemoteException;

    public void onStatus(int state) throws RemoteException;

    public void onComplete() throws RemoteException;

    public static abstract class DownloadProgressStub extends Binder
            implements DownloadProgressCallback {
        public DownloadProgressStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Must match on both ends; enforceInterface rejects a transaction whose leading token
         * differs.
         */
        static final String DESCRIPTOR =
                "com.talravo.lightapp.service.IDownloadProgress";

        /**
         * Returns null for a null binder, the stub itself when the listener lives in this process,
         * and otherwise a proxy that marshals each callback.
         */
        public static DownloadProgressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            DownloadProgressCallback realObj = null;
            if ((iin != null) && (iin instanceof DownloadProgressCallback)) {
                realObj = (DownloadProgressCallback) iin;
            } else {
                realObj = new DownloadProgressProxy(obj);
            }

            return realObj;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads the single int argument, if any, at the position the proxy wrote it, then writes
         * the no-exception header; unhandled codes go to Binder's default.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
        	boolean value = true;

            switch (code) {
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case 1: {
                    data.enforceInterface(DESCRIPTOR);

                    int progress;
                    // The value is passed on unchanged; no range is checked here, so any int the
                    // service sends reaches onProgress.
                    progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);

                    int state;
                    state = data.readInt();
                    this.onStatus(state);
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);

                    this.onComplete();
                    reply.writeNoException();
                    break;
                }
                default: {
                	value = super.onTransact(code, data, reply, flags);
                }
            }

            return value;
        }

        private static class DownloadProgressProxy
                implements DownloadProgressCallback {
            private IBinder mRemote;

            DownloadProgressProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * transact is called with flags 0, so the caller waits until the listener's onProgress
             * returns, and any exception it reported is rethrown by readException.
             */
            public void onProgress(int pct) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(pct);

                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels go back to the pool in finally, whether or not the transaction
                    // failed.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStatus(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeInt(state);

                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends only the token; completion carries no data.
             */
            public void onComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
