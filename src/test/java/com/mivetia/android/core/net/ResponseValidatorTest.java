/*
 * Exercises ResponseValidator.validate on BaseResponse objects. A 200 list response is kept, but
 * its Checkable items that fail checkValid are removed. A non-200 status, or an invalid single
 * data object, throws ErrorCodeException.
 */
package com.mivetia.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.mivetia.android.core.net.bean.BaseResponse;
import com.mivetia.android.core.net.exception.ErrorCodeException;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ResponseValidatorTest {

    /**
     * A minimal Checkable whose validity is fixed when it is built, so each case sets its outcome
     * directly.
     */
    static class Item implements Checkable {
        final boolean valid;

        Item(boolean valid) {
            this.valid = valid;
        }

        @Override
        public boolean checkValid() {
            return valid;
        }
    }

    @Test
    public void badStatusOrInvalidDataThrowsAndInvalidItemsAreDropped() {
        BaseResponse<List<Item>> response = new BaseResponse<>();
        response.setStatus(200);
        // The items are copied into an ArrayList because validate removes the invalid item in
        // place, which an immutable List.of would not allow; two items go in and one is left.
        List<Item> items = new ArrayList<>(List.of(new Item(true), new Item(false)));
        response.setData(items);
        ResponseValidator.INSTANCE.validate(response);
        assertEquals(1, items.size());

        response.setStatus(500);
        assertThrows(ErrorCodeException.class, () -> ResponseValidator.INSTANCE.validate(response));

        BaseResponse<Item> single = new BaseResponse<>();
        single.setStatus(200);
        single.setData(new Item(false));
        assertThrows(ErrorCodeException.class, () -> ResponseValidator.INSTANCE.validate(single));
    }
}
