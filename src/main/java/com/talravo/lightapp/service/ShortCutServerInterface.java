/*
 * Defines a one-method Binder contract asking whether a gift shortcut exists. Clients call
 * hasShortcut on the object from asInterface, a proxy when the server is remote, which sends code
 * 1 with only the descriptor; the stub's onTransact runs the subclass's hasShortcut and replies
 * with 1 or 0.
 */
package com.talravo.lightapp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShortCutServerInterface extends IInterface {
	boolean hasShortcut() throws RemoteException;

	abstract class ShortCutServerStub extends Binder implements
			ShortCutServerInterface {
		public ShortCutServerStub() {
			attachInterface(this, DESCRIPTOR);
		}

		static final String DESCRIPTOR = "com.talravo.lightapp.service.IShortCutServer";

		/**
		 * A null binder gives null; a binder from this process returns the stub itself instead of
		 * a proxy.
		 */
		public static ShortCutServerInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			ShortCutServerInterface realObj = null;
			if ((iin != null) && (iin instanceof ShortCutServerInterface)) {
				realObj = (ShortCutServerInterface) iin;
			} else {
				realObj = new ShortCutServerProxy(obj);
			}

			return realObj;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean value = true;

			switch (code) {
			// IBinder.INTERFACE_TRANSACTION
			case 1598968902: {
				reply.writeString(DESCRIPTOR);
				break;
			}
			case 1: {
				data.enforceInterface(DESCRIPTOR);

				// The no-exception header is written before the int result, the order in which the
				// proxy reads them.
				boolean _result = hasShortcut();
				reply.writeNoException();
				reply.writeInt((_result) ? (1) : (0));
				break;
			}
			default: {
				value = super.onTransact(code, data, reply, flags);
			}
			}

			return value;
		}

		private static class ShortCutServerProxy implements
				ShortCutServerInterface {
			private IBinder mRemote;

			ShortCutServerProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Blocks until the server replies; a remote exception is rethrown by readException
			 * instead of returning false.
			 */
			public boolean hasShortcut() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean tmp = false;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
					tmp = (0 != _reply.readInt()) ? true : false;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return tmp;
			}
		}

	}
}
