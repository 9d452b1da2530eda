/*
 * ComponentProvider that wraps one fixed value; each apply call resolves that value against the
 * given registry via ProviderUtils.
 */
package unnamed;

public final class ValueFunction implements ComponentProvider {

	public final Object value;

	public static ComponentProvider of(Object value) {
		return new ValueFunction(value);
	}

	public ValueFunction(Object value) {
		this.value = value;
	}

	@Override
	public Object apply(ComponentRegistry context) {
		return ProviderUtils.resolve(value, context);
	}

}
