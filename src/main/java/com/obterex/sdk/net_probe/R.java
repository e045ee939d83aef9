package com.obterex.sdk.net_probe;

import androidx.annotation.Keep;

@Keep
public final class R {
    private R() {
    }

    @Keep
    public static final class bool {
        private bool() {
        }

        @Keep
        public static final int fp__net_probe_exists = 0x7f050002;
    }
}
