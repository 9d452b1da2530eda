/*
 * Keeps one parsed jackson-core Version, built when the class loads.
 */
package unnamed;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class JacksonVersion {

	public static final Version version = VersionUtil.parseVersion("2.2.3","com.fasterxml.jackson.core","jackson-core");

}
