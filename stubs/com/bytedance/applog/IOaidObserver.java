package com.bytedance.applog;

/**
 * Stand-in for the attribution SDK's OAID observer (com.bytedance.applog.IOaidObserver).
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
