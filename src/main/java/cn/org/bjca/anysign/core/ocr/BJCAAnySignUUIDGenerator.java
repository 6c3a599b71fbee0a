/*
 * Each call returns a new random (version 4) UUID in its 36-character text form.
 */
package cn.org.bjca.anysign.core.ocr;

import java.util.UUID;

/**
 * Transaction ids of recognition requests.
 */
public class BJCAAnySignUUIDGenerator {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
