package me.seed4.service.notification;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_stat_device_signal_wifi_2_bar = 0x7f0702f8;
        public static final int ic_stat_device_wifi_lock = 0x7f0702f9;
    }

    public static final class string {
        private string() {}

        public static final int service_notification_action_connect = 0x7f120237;
        public static final int service_notification_action_disconnect = 0x7f120238;
        public static final int service_notification_action_protect = 0x7f120239;
        public static final int service_notification_action_trust = 0x7f12023a;
        public static final int service_notification_message_connected = 0x7f12023b;
        public static final int service_notification_message_connecting = 0x7f12023c;
        public static final int service_notification_message_not_trusted = 0x7f12023d;
        public static final int service_notification_message_reconnecting = 0x7f12023e;
        public static final int service_notification_ticker_connected = 0x7f12023f;
        public static final int service_notification_ticker_connecting = 0x7f120240;
        public static final int service_notification_ticker_not_connected = 0x7f120241;
        public static final int service_notification_title_connected = 0x7f120242;
        public static final int service_notification_title_connecting = 0x7f120243;
    }
}
