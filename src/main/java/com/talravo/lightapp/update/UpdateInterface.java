/*
 * A Binder contract for the update service, in the usual stub and proxy layout. The service
 * extends UpdateBinder and implements the three methods, and clients call asInterface, which gives
 * that object itself or an UpdateProxy. A proxy call writes the interface token and, for codes 2
 * and 3, a listener binder. It then transacts with the method's code and rethrows any exception
 * the reply carries. On the service side, onTransact checks the token, reads the same fields and
 * calls the method.
 */
package com.talravo.lightapp.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the update check service (MainService, action "_main_service_update_").
 * Codes are 1 checkUpdate, 2 registerListener, 3 unregisterListener.
 */
public interface UpdateInterface extends IInterface {
	void checkUpdate() throws RemoteException;

	void registerListener(UpdateListener listener) throws RemoteException;

	void unregisterListener(UpdateListener listener) throws RemoteException;

	public abstract static class UpdateBinder extends Binder implements UpdateInterface {
		static final String DESCRIPTOR = "com.talravo.lightapp.update.IUpdate";

		public UpdateBinder() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
			// this object within the same process.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object in the same process, a proxy otherwise. Null gives null.
		 */
		public static UpdateInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof UpdateInterface) {
				return (UpdateInterface) iin;
			}
			return new UpdateProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case must read exactly what call writes for that code; writeNoException lets the
		 * proxy's readException return normally.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// IBinder.INTERFACE_TRANSACTION
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
				data.enforceInterface(DESCRIPTOR);
				checkUpdate();
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface(DESCRIPTOR);
				// The listener arrives as a binder and is wrapped by
				// UpdateListenerStub.asInterface, so the service calls a proxy across processes
				// and the object itself otherwise.
				registerListener(UpdateListener.UpdateListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface(DESCRIPTOR);
				unregisterListener(UpdateListener.UpdateListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class UpdateProxy implements UpdateInterface {
			private IBinder mRemote;

			UpdateProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void checkUpdate() throws RemoteException {
				call(1, null);
			}

			public void registerListener(UpdateListener listener) throws RemoteException {
				call(2, listener);
			}

			public void unregisterListener(UpdateListener listener) throws RemoteException {
				call(3, listener);
			}

			// Codes 2 and 3 carry the listener binder; code 1 carries nothing.
			private void call(int code, UpdateListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is written as a null binder, which asInterface on the
					// service side turns back into null.
					if (code != 1) {
						_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					}
					// With flags 0 the call blocks until the service's reply is back.
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
