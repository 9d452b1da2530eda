package me.seed4.service.notification;

import unnamed.Continuation;
import unnamed.FlowCollector;
import unnamed.UnitType;

/**
 * Runs the service's disconnect handling for every emitted value. Values that are not UnitType
 * throw ClassCastException.
 */
public final class DisconnectCollector implements FlowCollector {
    public final Service service;

    public DisconnectCollector(Service service) {
        this.service = service;
    }

    public final Object collect(UnitType unitType, Continuation continuation) {
        Service.handleDisconnect(this.service);
        return UnitType.INSTANCE;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return collect((UnitType) value, continuation);
    }
}
