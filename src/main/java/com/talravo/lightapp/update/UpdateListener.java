/*
 * A Binder callback the update service uses to deliver a check's result to the client that
 * registered it. The client extends UpdateListenerStub, as DataHelper.UpdateCallback does, and the
 * service holds whatever asInterface returns. onUpdate sends a presence flag followed by
 * UpdateItem's parcel form, and onTransact reads it back with UpdateItem.CREATOR.
 */
package com.talravo.lightapp.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talravo.lightapp.bean.UpdateItem;

/**
 * Callback UpdateCheckManager calls with the result of an update check. Codes are 1 for onUpdate
 * and 2 for onNoUpdate; proxy and stub must agree on them.
 */
public interface UpdateListener extends IInterface {
	void onUpdate(UpdateItem item) throws RemoteException;

	void onNoUpdate() throws RemoteException;

	public static abstract class UpdateListenerStub extends Binder implements UpdateListener {
		/**
		 * Both ends must use this token: enforceInterface in onTransact rejects a parcel written
		 * with another one.
		 */
		static final String DESCRIPTOR = "com.talravo.lightapp.update.IUpdateListener";

		public UpdateListenerStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object in the same process, a proxy otherwise. Null gives null.
		 */
		public static UpdateListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof UpdateListener) {
				return (UpdateListener) iin;
			}
			return new UpdateListenerProxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// IBinder.INTERFACE_TRANSACTION
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
				data.enforceInterface(DESCRIPTOR);
				// a leading 0 marks a null item
				onUpdate(0 != data.readInt() ? UpdateItem.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface(DESCRIPTOR);
				onNoUpdate();
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class UpdateListenerProxy implements UpdateListener {
			private IBinder mRemote;

			UpdateListenerProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onUpdate(UpdateItem item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Example: a non-null item writes 1 and then its fields through writeToParcel;
					// null writes only 0, and the stub then calls onUpdate(null).
					if (item != null) {
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// A blocking transaction: the caller waits until the client's onUpdate has
					// returned.
					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onNoUpdate() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Code 2 carries nothing after the token.
					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
