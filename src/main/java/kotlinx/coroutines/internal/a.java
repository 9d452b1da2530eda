package kotlinx.coroutines.internal;

/**
 * Node subclass whose m() always returns false; subclasses keep that answer unless they override
 * m() again.
 */
public abstract class a extends LockFreeLinkedListNode {
	@Override
	public boolean m() {
		return false;
	}
}
