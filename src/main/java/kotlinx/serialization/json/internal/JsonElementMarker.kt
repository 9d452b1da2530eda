/*
 * Wraps a ReadTracker for one descriptor, forwarding read marks and next-unread queries, and keeps
 * the result of the tracker's callback in wasRead.
 */
package kotlinx.serialization.json.internal

import unnamed.ReadTracker
import unnamed.SerialDescriptor

internal class JsonElementMarker(descriptor: SerialDescriptor) {
    var wasRead = false
        private set
    val tracker: ReadTracker = ReadTracker(descriptor, ::readIfAbsent)

    fun markRead(index: Int) {
        tracker.markRead(index)
    }

    fun nextUnmarkedIndex() = tracker.nextUnreadIndex()

    /**
     * True only for a non-optional element with a nullable descriptor; each call overwrites
     * wasRead, so it holds the latest result.
     */
    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int) =
        (!descriptor.isElementOptional(index) &&
                descriptor.getElementDescriptor(index).isNullable).also { wasRead = it }
}
