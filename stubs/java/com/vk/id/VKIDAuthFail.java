// Stand-in for VK ID (com.vk.id:vkid): VKIDAuthFail.
package com.vk.id;

public abstract class VKIDAuthFail {
    private final String description;

    VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The user closed the VK page. */
    public static final class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }

    public static final class FailedOAuth extends VKIDAuthFail {
        public FailedOAuth(String description) {
            super(description);
        }
    }
}
