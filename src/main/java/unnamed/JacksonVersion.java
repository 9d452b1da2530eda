package unnamed;

import com.fasterxml.jackson.core.Version;

/**
 * Version constant for jackson-core, built from the fixed strings passed to the parser.
 */
public final class JacksonVersion {

	public static final Version version = VersionParser.parse("2.2.3","com.fasterxml.jackson.core","jackson-core");

}
