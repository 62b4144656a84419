package com.samsung.vsf.sharedlib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Ids stored in Base 62 by the sync bridge and the calendar code come back unchanged. */
public class Base62Test {

    @Test
    public void idsRoundTripInTheSyncBridgeForm() {
        long[] ids = {0L, 61L, 62L, 1234567890L, Long.MAX_VALUE, -1L};
        for (long id : ids) {
            // PLMUtils.encodedId and decodedId: 12 digits after a 4-character "con_" prefix.
            String encoded = Base62.encodeWithPading(id, 12, "con_");
            assertEquals(16, encoded.length());
            assertEquals(String.valueOf(id), Base62.decode(encoded.substring(4)).toString());
        }
        assertEquals("con_00000000000z", Base62.encodeWithPading(61, 12, "con_"));
        assertEquals("con_000000000010", Base62.encodeWithPading(62, 12, "con_"));
    }
}
