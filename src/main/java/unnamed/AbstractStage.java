/*
 * Subclasses supply a start hook and a process step that takes record and rate lists plus a
 * subscription.
 */
package unnamed;

import java.util.ArrayList;

import me.seed4.app.http.model.ExtendRate;
import me.seed4.app.http.model.Subscription;

public abstract class AbstractStage {
  public abstract void onStart();
  public abstract void process(ArrayList<RevenueRecord> nodes, ArrayList<ExtendRate> edges,
                        Subscription session);

}
