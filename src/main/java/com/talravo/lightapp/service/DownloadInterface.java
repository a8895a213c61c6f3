/*
 * Defines a Binder IPC contract for a download service, with its stub and proxy. Callers get an
 * object from DownloadStub.asInterface: in the same process it is the stub itself, otherwise a
 * DownloadProxy that packs each call into a Parcel and sends it under a numbered transaction code.
 * On the serving side, onTransact maps codes 1 to 7 back onto the abstract methods, which a
 * concrete subclass of DownloadStub supplies. Proxy and stub must read and write each call's
 * fields in the same order, and an UpdateItem always travels as a presence int (1 or 0) followed
 * by its parcel contents.
 */
package com.talravo.lightapp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talravo.lightapp.bean.UpdateItem;

public interface DownloadInterface extends IInterface {
	boolean startDownload(UpdateItem item) throws RemoteException;

	void saveItem(UpdateItem item) throws RemoteException;

	void addProgressListener(DownloadProgressCallback listener)
            throws RemoteException;

	void removeProgressListener(DownloadProgressCallback listener)
            throws RemoteException;
	
	void replaceProgressListener(DownloadProgressCallback listener)
            throws RemoteException;
	
	UpdateItem getItem() throws RemoteException;

	boolean isRunning() throws RemoteException;

	public abstract static class DownloadStub extends Binder implements
			DownloadInterface {
		public DownloadStub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Token written by every proxy call and checked by enforceInterface in onTransact; both
		 * sides must use the same string or the call is rejected.
		 */
		static final String DESCRIPTOR = "com.talravo.lightapp.service.IDownload";

		/**
		 * Returns null for a null binder; otherwise returns the local object when
		 * queryLocalInterface finds one attached under the descriptor, so same-process calls skip
		 * marshalling.
		 */
		public static DownloadInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			DownloadInterface realObj = null;
			if ((iin != null) && (iin instanceof DownloadInterface)) {
				realObj = (DownloadInterface) iin;
			} else {
				realObj = new DownloadProxy(obj);
			}

			return realObj;
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each handled case checks the token, reads arguments in the proxy's write order, runs the
		 * method, then writes the no-exception header before any result; unknown codes fall
		 * through to Binder's default handling and its return value.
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

				boolean v = isRunning();
				reply.writeNoException();
				// Booleans travel as ints: 1 for true, 0 for false, matching the proxy's readInt
				// test.
				reply.writeInt(v ? 1 : 0);
				break;
			}
			case 2: {
				data.enforceInterface(DESCRIPTOR);

				UpdateItem item;

				// A leading 0 means the caller sent a null item, so no parcel body follows.
				if (0 != data.readInt()) {
					item = UpdateItem.CREATOR.createFromParcel(data);
				} else {
					item = null;
				}

				boolean v = startDownload(item);
				reply.writeNoException();
				reply.writeInt(v ? 1 : 0);
				break;
			}
			case 3: {
				data.enforceInterface(DESCRIPTOR);

				UpdateItem item;

				if (0 != data.readInt()) {
					item = UpdateItem.CREATOR.createFromParcel(data);
				} else {
					item = null;
				}

				saveItem(item);
				reply.writeNoException();
				break;
			}
			case 4: {
				data.enforceInterface(DESCRIPTOR);

				// Turns the caller's callback binder back into a callback object; a null binder
				// gives a null listener.
				DownloadProgressCallback callback = DownloadProgressCallback.DownloadProgressStub
						.asInterface(data.readStrongBinder());

				addProgressListener(callback);

				reply.writeNoException();
				break;
			}
			case 5: {
				data.enforceInterface(DESCRIPTOR);

				DownloadProgressCallback callback = DownloadProgressCallback.DownloadProgressStub
						.asInterface(data.readStrongBinder());

				removeProgressListener(callback);

				reply.writeNoException();
				break;
			}
			case 6: {
				data.enforceInterface(DESCRIPTOR);

				DownloadProgressCallback callback = DownloadProgressCallback.DownloadProgressStub
						.asInterface(data.readStrongBinder());

				replaceProgressListener(callback);

				reply.writeNoException();
				break;
			}
			case 7: {
				data.enforceInterface(DESCRIPTOR);

				UpdateItem _result = getItem();
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);

					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the item as a
					// return value.
					_result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}

				break;
			}
			default: {
				value = super.onTransact(code, data, reply, flags);
			}
			}

			return value;
		}

		private static class DownloadProxy implements DownloadInterface {
			private IBinder mRemote;

			DownloadProxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public boolean isRunning() throws RemoteException {
				// Both parcels come from a pool and are recycled in finally, even when transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean value = false;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(1, _data, _reply, 0);
					// Rethrows any exception the stub recorded; it must come before reading the
					// result because the stub writes that header first.
					_reply.readException();
					value = 0 != _reply.readInt() ? true : false;
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return value;
			}

			public boolean startDownload(UpdateItem item)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					// Writes the presence flag the stub reads in case 2; a null item sends only 0.
					if (item != null) {
						_data.writeInt(1);

						item.writeToParcel(_data, 0);

					} else {
						_data.writeInt(0);
					}

					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
					return 0 != _reply.readInt() ? true : false;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void saveItem(UpdateItem item) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					if (item != null) {
						_data.writeInt(1);

						item.writeToParcel(_data, 0);

					} else {
						_data.writeInt(0);
					}

					mRemote.transact(3, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void addProgressListener(DownloadProgressCallback listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					// Sends the listener's binder so the service can call it back across
					// processes; a null listener is sent as a null binder.
					_data.writeStrongBinder((listener != null) ? (listener
							.asBinder()) : (null));

					mRemote.transact(4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeProgressListener(DownloadProgressCallback listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeStrongBinder((listener != null) ? (listener
							.asBinder()) : (null));

					mRemote.transact(5, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			public void replaceProgressListener(DownloadProgressCallback listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					_data.writeStrongBinder((listener != null) ? (listener
							.asBinder()) : (null));

					mRemote.transact(6, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public UpdateItem getItem() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				UpdateItem item = null;

				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					mRemote.transact(7, _data, _reply, 0);
					_reply.readException();

					// Mirrors case 7 of onTransact: 0 leaves the result null, otherwise an item is
					// rebuilt from the reply.
					if (0 != _reply.readInt()) {
						item = UpdateItem.CREATOR.createFromParcel(_reply);
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}

				return item;
			}
		}

	}

}
