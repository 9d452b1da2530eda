/*
 * Binder interface that delivers a result code and an optional Bundle across processes. The stub
 * receives transaction 1, unpacks the code and bundle, and calls onResult. The proxy does the
 * reverse: it packs them into a Parcel and sends a one-way transaction to the remote binder. Both
 * sides must agree on the descriptor string, the transaction number and the 1/0 marker written
 * before the bundle.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

  void onResult(int resultCode, Bundle resultData) throws RemoteException;

  abstract class ResultReceiverStub extends Binder implements IResultReceiver {

    public ResultReceiverStub() {
      attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    /**
     * Returns null for a null binder and the local object when the binder lives in this process.
     * In every other case it returns a proxy that marshals calls through the binder.
     */
    public static IResultReceiver asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      } else {
        IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
        if (iInterface != null && iInterface instanceof IResultReceiver) {
          return (IResultReceiver) iInterface;
        } else {
          return new ResultReceiverProxy(iBinder);
        }
      }
    }

    public static IResultReceiver getDefaultImpl() {
      return ResultReceiverProxy.defaultImpl;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        case INTERFACE_TRANSACTION:
          reply.writeString("android.support.v4.os.IResultReceiver");
          return true;
        case 1:
          data.enforceInterface("android.support.v4.os.IResultReceiver");
          onResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
          return true;
      }
    }

    public static class ResultReceiverProxy implements IResultReceiver {

      /**
       * Static fallback shared by every proxy. It is used only when a transaction fails to be
       * sent.
       */
      public static IResultReceiver defaultImpl;
      public IBinder remote;

      public ResultReceiverProxy(IBinder iBinder) {
        remote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onResult(int resultCode, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("android.support.v4.os.IResultReceiver");
          parcel.writeInt(resultCode);
          // The marker int tells the stub whether a bundle follows. A null bundle writes only 0.
          if (bundle != null) {
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
          } else {
            parcel.writeInt(0);
          }
          // Flag 1 is the binder one-way flag, so no reply parcel is passed and the caller does
          // not wait. If transact returns false and a default implementation has been set, the
          // call is made on that implementation instead.
          if (!remote.transact(1, parcel, null, 1) && ResultReceiverStub.getDefaultImpl() != null) {
            ResultReceiverStub.getDefaultImpl().onResult(resultCode, bundle);
          }
        } finally {
          // The parcel goes back to the pool even if writing or sending throws.
          parcel.recycle();
        }
      }
    }
  }
}
