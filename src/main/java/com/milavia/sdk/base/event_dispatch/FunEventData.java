package com.milavia.sdk.base.event_dispatch;

import java.util.HashMap;

/** Values for a FunEvent, put in one go with FunEvent.putAll. */
public class FunEventData extends HashMap<String, Object> {
}
