/*
 * Feeds a list of Wi-Fi network entries into an Android list view, one row per entry, and reports
 * taps on a row's trust button through Listener.onTrust with that network's name. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag. It picks a signal icon from strength
 * and lock state, and shows the connected label or the trust button according to the entry's
 * flags. setNetworks replaces the list through filter and refreshes the view.
 */
package me.seed4.app.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import me.seed4.app.R;

public class NetworkAdapter extends BaseAdapter {
	// listener
	public interface Listener {
		/**
		 * Called with the name of the network whose trust button was tapped; only untrusted rows
		 * show that button.
		 */
		public void onTrust(String name);
	}
	/**
	 * May be null, in which case trust taps are ignored.
	 */
	private Listener listener;
	
	// instance
	private Context context;
	/**
	 * The constructor stores the list as given without passing it through filter, unlike
	 * setNetworks.
	 */
	private ArrayList<Network> networks;

	public NetworkAdapter(Context context, ArrayList<Network> networks, Listener listener) {
		this.context = context;
		this.networks = networks;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return networks.size();
	}

	@Override
	public Object getItem(int position) {
		return networks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order rather than the network
		// itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in a ViewHolder tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_row_network, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.state = (TextView)convertView.findViewById(R.id.state);
			holder.trust = (Button)convertView.findViewById(R.id.network_trust);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Final so the click listener below captures this row's network.
		final Network network = networks.get(position);
		holder.icon.setImageResource(getIcon(network.getSignal(), network.getLocked()));
		holder.name.setText(network.getName());
		// Only a connected network shows the state label; others use GONE so the label takes no
		// space.
		if (!network.getConnected()) {
			holder.state.setVisibility(View.GONE);
		}
		else {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(context.getString(R.string.network_connected));
		}
		if (!network.getTrusted()) {
			// Uppercases the label on every bind; on a recycled row it is already uppercase, so
			// the text stays the same.
			holder.trust.setText(holder.trust.getText().toString().toUpperCase(Locale.getDefault()));
			holder.trust.setVisibility(View.VISIBLE);
			// A new listener replaces the one set when this row showed another network, so a tap
			// reports the network now bound.
			holder.trust.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onTrust(network.getName());
					}
				}
			});
		}
		else {
			holder.trust.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Runs the new list through filter before storing it, then tells the list view to redraw.
	 */
	public void setNetworks(ArrayList<Network> networks) {
		this.networks = filter(networks);
		notifyDataSetChanged();
	}

	/**
	 * Returns the list unchanged; being public and non-final, a subclass can override it to narrow
	 * what setNetworks shows.
	 */
	public ArrayList<Network> filter(ArrayList<Network> networks) {
		return networks;
	}

	/**
	 * Maps signal 1 to 4 onto lock or unlock icons by the locked flag; any other value, such as 0
	 * or 5, keeps the default wifi_0 icon either way. For example, signal 3 with locked true gives
	 * network_signal_wifi_lock_3.
	 */
	private int getIcon(int signal, boolean locked) {
		// get the icon for the current signal strength and locked state
		int icon = R.drawable.network_signal_wifi_0;
		if (locked) {
			switch (signal) {
				case 1:
					icon = R.drawable.network_signal_wifi_lock_1;
					break;
				case 2:
					icon = R.drawable.network_signal_wifi_lock_2;
					break;
				case 3:
					icon = R.drawable.network_signal_wifi_lock_3;
					break;
				case 4:
					icon = R.drawable.network_signal_wifi_lock_4;
					break;
			}
		}
		else {
			switch (signal) {
				case 1:
					icon = R.drawable.network_signal_wifi_unlock_1;
					break;
				case 2:
					icon = R.drawable.network_signal_wifi_unlock_2;
					break;
				case 3:
					icon = R.drawable.network_signal_wifi_unlock_3;
					break;
				case 4:
					icon = R.drawable.network_signal_wifi_unlock_4;
					break;
			}
		}
		return icon;
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView state;
		Button trust;
	}

	public static class Network {   
		public Network(int signal, boolean locked, String name, boolean connected, boolean trusted) {
			this.signal = signal;
			this.locked = locked;
			this.name = name;
			this.connected = connected;
			this.trusted = trusted;
		}

		public int getSignal() {
			return signal;
		}
		
		public void setSignal(int signal) {
			this.signal = signal;
		}
		
		public boolean getLocked() {
			return locked;
		}
		
		public void setLocked(boolean locked) {
			this.locked = locked;
		}
		
		public String getName() {
			return name;
		}
		
		public boolean getConnected() {
			return connected;
		}
		
		public void setConnected(boolean connected) {
			this.connected = connected;
		}

		public boolean getTrusted() {
			return trusted;
		}
		
		public void setTrusted(boolean trusted) {
			this.trusted = trusted;
		}

		@Override
		public boolean equals(Object o) {
		    // Equality is by name only, so two entries with the same name but different signal or
		    // flags are equal.
		    return o == this || (o instanceof Network && name.equals(((Network)o).getName()));
		}
		
	    private int signal; 
	    private boolean locked;
	    private String name;
	    private boolean connected;
	    private boolean trusted;
    }
}
