// Stand-in for VK ID (com.vk.id:vkid): VKIDAuthParams.
package com.vk.id.auth;

public class VKIDAuthParams {
    private VKIDAuthParams() {
    }

    public static final class Builder {
        public VKIDAuthParams build() {
            return new VKIDAuthParams();
        }
    }
}
