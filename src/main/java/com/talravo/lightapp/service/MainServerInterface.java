/*
 * Defines a one-method Binder contract that carries a command string to the main service. A client
 * gets a MainServerProxy or the local stub from asInterface; the proxy writes the descriptor and
 * the string under code 1, and the stub's onTransact reads them back in that order and calls
 * dispatchCommand on the subclass.
 */
package com.talravo.lightapp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainServerInterface extends IInterface {
	void dispatchCommand(String command) throws RemoteException;

	public static abstract class MainServerStub extends Binder implements
			MainServerInterface {
		public MainServerStub() {
			attachInterface(this, DESCRIPTOR);
		}

		static final String DESCRIPTOR = "com.talravo.lightapp.service.IMainServer";

		/**
		 * Null in gives null out; a binder from this process yields the stub itself, so no parcel
		 * is built.
		 */
		public static MainServerInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			MainServerInterface realObj = null;
			if ((iin != null) && (iin instanceof MainServerInterface)) {
				realObj = (MainServerInterface) iin;
			} else {
				realObj = new MainServerProxy(obj);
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

				String command;
				// readString returns whatever the proxy wrote, null included, and it is passed on
				// unchanged.
				command = data.readString();
				this.dispatchCommand(command);
				reply.writeNoException();
				break;
			}
			default: {
				value = super.onTransact(code, data, reply, flags);
			}
			}

			return value;
		}

		private static class MainServerProxy implements MainServerInterface {
			private IBinder mRemote;

			MainServerProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void dispatchCommand(String command) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeString(command);

					// Flags 0 make this a blocking call that returns only after dispatchCommand
					// has run on the serving side.
					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

	}
}
