/*
 * Parcelable result receiver that crosses process boundaries as a binder. Writing it to a parcel
 * creates a local stub on first use. Results sent to that stub go to onReceiveResult, posted to
 * the handler if one is set and run directly otherwise. Reading it back from a parcel wraps the
 * received binder, so send on that copy forwards each result through IResultReceiver to the side
 * that wrote it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

@SuppressLint("BanParcelableUsage")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResultReceiverCompat implements Parcelable {
	public static final Creator<ResultReceiverCompat> CREATOR = new Creator<ResultReceiverCompat>() {
		public ResultReceiverCompat createFromParcel(Parcel in) {
			return new ResultReceiverCompat(in);
		}

		public ResultReceiverCompat[] newArray(int size) {
			return new ResultReceiverCompat[size];
		}
	};
	public final boolean useHandler = false;
    public final Handler handler;
    public IResultReceiver binder;

	public ResultReceiverCompat(Parcel in) {
		this.handler = null;
		this.binder = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
	}

	public void onReceiveResult(int resultCode, Bundle resultData) {
	}

	/**
	 * useHandler is fixed at false, so send only forwards to the binder. With no binder the result
	 * is dropped, and a RemoteException from the far side is caught and ignored.
	 */
	public void send(int resultCode, Bundle resultData) {
		if (this.useHandler) {
			if (this.handler != null) {
				this.handler.post(new ReceiveRunnable(resultCode, resultData));
			} else {
				this.onReceiveResult(resultCode, resultData);
			}
		} else if (this.binder != null) {
			try {
				this.binder.onResult(resultCode, resultData);
			} catch (RemoteException e) {
			}
		}

	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Synchronized so that concurrent writes create at most one stub. Later writes reuse it, so
	 * every parcel carries the same binder.
	 */
	public void writeToParcel(Parcel out, int flags) {
		synchronized(this) {
			if (this.binder == null) {
                this.binder = new ResultReceiverStub();
			}

			out.writeStrongBinder(this.binder.asBinder());
		}
	}

    public class ResultReceiverStub extends IResultReceiver.ResultReceiverStub {
		@Override
		public void onResult(int resultCode, Bundle resultData) {
			if (handler != null) {
				handler.post(new ReceiveRunnable(resultCode, resultData));
			} else {
				onReceiveResult(resultCode, resultData);
			}
		}
	}

    public class ReceiveRunnable implements Runnable {
		public final int resultCode;
		public final Bundle resultData;

		public ReceiveRunnable(int resultCode, Bundle resultData) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}

		public void run() {
			onReceiveResult(this.resultCode, this.resultData);
		}
	}
}
