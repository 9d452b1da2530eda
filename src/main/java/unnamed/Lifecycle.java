/*
 * Callbacks an implementer receives on resume and on destroy.
 */
package unnamed;

public interface Lifecycle {

  void onResume();
  void onDestroy();
}
