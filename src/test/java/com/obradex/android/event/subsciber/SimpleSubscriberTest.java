/*
 * Checks how SimpleSubscriber splits an Observable's signals: plain values reach onNext, and any
 * Throwable reaches onError already wrapped in an RxException. The anonymous subscriber records
 * both kinds in one list, so the order and position of each signal can be asserted. The second
 * test registers a process-wide handler through RxExceptionHandler, which tearDown clears so that
 * the other test sees the default wrapping.
 */
package com.obradex.android.event.subsciber;

import com.obradex.android.event.exception.IExceptionHandler;
import com.obradex.android.event.exception.RxException;
import com.obradex.android.event.exception.RxExceptionHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** SimpleSubscriber gets values as they come and errors as RxException from RxExceptionHandler. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSubscriberTest {

    /**
     * Shared record of both callbacks in arrival order, so values and wrapped errors sit side by
     * side; in the first test index 0 is a, index 1 is b and index 2 is the error.
     */
    private final List<Object> got = new ArrayList<>();

    private final SimpleSubscriber<String> subscriber = new SimpleSubscriber<String>() {
        @Override
        public void onNext(String s) {
            got.add(s);
        }

        @Override
        public void onError(RxException e) {
            got.add(e);
        }
    };

    @After
    public void tearDown() {
        // The handler is static state, so without this reset a handler registered by one test
        // would choose the codes in the next.
        RxExceptionHandler.setExceptionHandler(null);
    }

    @Test
    public void valuesThenAWrappedError() {
        IOException cause = new IOException("offline");
        // concatWith emits a and b first and only then the error, which is why the error lands at
        // index 2.
        Observable.just("a", "b").concatWith(Observable.<String>error(cause)).subscribe(subscriber);
        assertEquals(3, got.size());
        assertEquals("b", got.get(1));
        RxException error = (RxException) got.get(2);
        // With no handler registered, the wrapped error carries code -1 and keeps both the
        // original cause and its message.
        assertEquals(-1, error.getCode());
        assertSame(cause, error.getCause());
        assertEquals("offline", error.getMessage());
    }

    @Test
    public void aRegisteredHandlerChoosesTheCode() {
        RxExceptionHandler.setExceptionHandler(new IExceptionHandler() {
            @Override
            public RxException handleException(Throwable throwable) {
                // The handler picks the code from the Throwable's type: an IOException gets 1002
                // and anything else gets 1000, so the IOException sent below must give 1002.
                return new RxException(throwable, throwable instanceof IOException ? 1002 : 1000);
            }
        });
        Observable.<String>error(new IOException()).subscribe(subscriber);
        assertEquals(1002, ((RxException) got.get(0)).getCode());
    }
}
