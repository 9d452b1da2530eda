/*
 * Bridges a coroutine flow to the service: each emitted value triggers the service's disconnect
 * handling, and the collector finishes without suspending.
 */
package me.seed4.service.notification;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Runs the service's disconnect handling for every value DisconnectNotifier emits.
 */
public final class DisconnectCollector implements FlowCollector {
    public final Service service;

    public DisconnectCollector(Service service) {
        this.service = service;
    }

    public final Object collect(Unit unitType, Continuation continuation) {
        Service.handleDisconnect(this.service);
        return Unit.INSTANCE;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The cast assumes the flow emits only Unit; any other value throws ClassCastException.
        return collect((Unit) value, continuation);
    }
}
