package unnamed;

import java.util.ArrayList;

/**
 * Subclasses supply onStart and process; nothing here fixes their call order.
 */
public abstract class AbstractStage {
  public abstract void onStart();
  public abstract void process(ArrayList<RevenueRecord> nodes, ArrayList<BillingPeriod> edges,
                        PaymentProduct session);

}
