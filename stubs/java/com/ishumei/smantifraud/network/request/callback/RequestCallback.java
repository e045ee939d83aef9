// Stand-in for the ishumei SDK's request callback (what CloudConfigListener implements).
package com.ishumei.smantifraud.network.request.callback;

public interface RequestCallback {
    void saveConfig(Object response);
}
