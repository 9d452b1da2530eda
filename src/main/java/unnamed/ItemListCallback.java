/*
 * Abstract callback that receives loaded Campaign items or a cancel signal.
 */
package unnamed;

import java.util.ArrayList;

import me.seed4.app.http.model.Campaign;

public abstract class ItemListCallback {
  public abstract void onItemsLoaded(ArrayList<Campaign> items);

  public abstract void onCancel();
}
