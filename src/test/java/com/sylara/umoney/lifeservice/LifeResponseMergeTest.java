package com.sylara.umoney.lifeservice;

import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The md5 rule the Life feed rests on: a part is taken only when its md5 is new and it came with content. */
@RunWith(RobolectricTestRunner.class)
public class LifeResponseMergeTest {

    private static LifeServiceResponse reply(String md5, LifeServiceResponse.LifeCard... cards) {
        LifeServiceResponse r = new LifeServiceResponse();
        r.front_page_md5 = md5;
        r.front_page = cards.length == 0 ? null : cards;
        return r;
    }

    @Test
    public void takesOnlyNewPartsWithContent() {
        LifeServiceResponse.LifeCard a = new LifeServiceResponse.LifeCard();
        LifeServiceResponse.LifeCard b = new LifeServiceResponse.LifeCard();
        LifeServiceResponse held = reply("m1", a);

        held.tryToUpdateResponse(reply("m1", b));
        assertSame(a, held.front_page[0]);
        assertFalse(held.isFrontPageChanged());

        held.tryToUpdateResponse(reply("m2"));
        assertSame(a, held.front_page[0]);

        held.tryToUpdateResponse(reply("m2", b));
        assertSame(b, held.front_page[0]);
        assertEquals("m2", held.front_page_md5);
        assertTrue(held.isFrontPageChanged());
    }
}
