/*
 * Encodes each wire struct, decodes it back and requires the re-encoded bytes to match the first
 * encoding. It then checks selected fields. The cases cover nested structs, encoded bytes carried
 * inside a struct, raw lists and maps, and extreme numbers. A second test checks that a missing
 * required tag throws. It also checks that a reader steps over tags and nested structs it does not
 * ask for.
 */
package welnovik.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import welnovik.common.gourd.vine.rt.CSInfo;
import welnovik.common.gourd.vine.rt.RecInfo;
import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/** Every struct written and read back equals itself. */
public class WireStructsTest {

    /**
     * Decodes with struct as the template and encodes the result again. It asserts byte equality,
     * using the class name as the message, so any field lost or changed on the way fails here.
     */
    private static <T extends BaseResponse> T roundTrip(T struct) {
        byte[] bytes = struct.toByteArray();
        T back = BaseResponse.decode(bytes, struct);
        assertArrayEquals(struct.getClass().getSimpleName(), bytes, back.toByteArray());
        return back;
    }

    @Test
    public void everyStructRoundTrips() {
        StringListRecord values = new StringListRecord();
        // The empty string checks that an empty entry survives encoding as a separate element.
        values.values = new ArrayList<String>(Arrays.asList("1", "uc", ""));
        assertEquals(values.values, roundTrip(values).values);

        CountRecord count = new CountRecord();
        count.value = 77;
        ChannelInfo channel = new ChannelInfo();
        channel.name = "n";
        channel.token = "t";
        channel.typeF = -5;
        ConchData conch = new ConchData();
        conch.code = 2061;
        // payload carries another struct's encoded bytes; they are decoded again further down to
        // show they come back unchanged.
        conch.payload = values.toByteArray();
        conch.seq = 3;
        conch.taskInfo = count;
        conch.conchExtra = channel;
        ItemListRecord batch = new ItemListRecord();
        batch.startTime = 1700000000000L;
        batch.endTime = 1700000999000L;
        // A raw list that mixes a filled ConchData with a default one, so both filled and default
        // fields are written inside the nested list.
        batch.items = new ArrayList(Arrays.asList(conch, new ConchData()));
        ListResponse list = new ListResponse();
        list.code = 1;
        list.items = new ArrayList(Arrays.asList(batch));
        ListResponse listBack = roundTrip(list);
        // The items lists are raw, so the decoded elements must be cast before their fields can be
        // read.
        ConchData conchBack = (ConchData) ((ItemListRecord) listBack.items.get(0)).items.get(0);
        assertEquals(2061, conchBack.code);
        assertEquals(77, conchBack.taskInfo.value);
        assertEquals(-5, conchBack.conchExtra.typeF);
        assertEquals(values.values, BaseResponse.decode(conchBack.payload, new StringListRecord()).values);

        CodeRecord code = new CodeRecord();
        code.value = -1;
        assertEquals(-1, roundTrip(code).value);
        StatusRecord status = new StatusRecord();
        status.value = 9;
        assertEquals(9, roundTrip(status).value);

        ConchFeedback a = new ConchFeedback();
        a.startTime = 5;
        a.result = 4;
        assertEquals(4, roundTrip(a).result);
        ConchStatRecord b = new ConchStatRecord();
        // Extreme values exercise the widest ends of the long and int encodings.
        b.lastTime = Long.MAX_VALUE;
        b.otherCode = 2;
        b.typeI = Integer.MIN_VALUE;
        assertEquals(Long.MAX_VALUE, roundTrip(b).lastTime);
        assertEquals(2, roundTrip(b).otherCode);

        ResponseData response = new ResponseData();
        response.ret = 2;
        response.data = "1,90";
        response.timeStamp = 12345L;
        // From here on, assertEquals compares whole structs through their equals, in addition to
        // the byte check inside roundTrip.
        assertEquals(response, roundTrip(response));
        PhoneVerifyRequest verify = new PhoneVerifyRequest();
        verify.phoneNumber = "13800000001";
        verify.imsi = "460010000000001";
        assertEquals(verify, roundTrip(verify));
        DeviceIdentity device = new DeviceIdentity();
        device.pip = "p";
        device.idfv = "v";
        assertEquals(device, roundTrip(device));
        LoginRequest login = new LoginRequest();
        login.appId = "76";
        login.loginAccountType = 24;
        login.loginInfo = new byte[]{1, 2, 3};
        assertEquals(login, roundTrip(login));
        BindAccountRequest bind = new BindAccountRequest();
        bind.bindAccount = "acc";
        assertEquals(bind, roundTrip(bind));

        // A boolean, a string list and a string map cover the remaining field kinds.
        ApiReply reply = new ApiReply();
        reply.items = new ArrayList(Arrays.asList("x", "y"));
        reply.flag = true;
        reply.extras = new HashMap();
        reply.extras.put("k", "v");
        ApiReply replyBack = roundTrip(reply);
        assertTrue(replyBack.flag);
        assertEquals("v", replyBack.extras.get("k"));

        // Integer keys; the map must read back equal to the one written.
        HashMap record = new HashMap();
        record.put(7, "13800000001");
        record.put(8, "0");
        CSInfo info = new CSInfo(191, new ArrayList(Arrays.asList(new RecInfo(record))));
        CSInfo infoBack = roundTrip(info);
        assertEquals(record, ((RecInfo) infoBack.vecReportInfo.get(0)).mapRecord);
    }

    @Test
    public void missingRequiredTagFailsAndUnknownTagsAreSkipped() {
        // ResponseData requires tag 0; a stream holding only tag 1 must not decode.
        WupOutputStream out = new WupOutputStream();
        // Only tag 1 is written, while ResponseData needs tag 0.
        out.write("only data", 1);
        try {
            // Reading the absent required tag must throw IllegalStateException; fail runs only if
            // it does not.
            new ResponseData().readFrom(new WupInputStream(out.toByteArray()));
            fail("a missing required tag must fail");
        } catch (IllegalStateException expected) {
        }
        // A reader skips fields it does not know, nested structs included.
        out = new WupOutputStream();
        // An int at tag 0, then a struct, a list and a long at tags 1 to 3, none of which
        // CodeRecord reads.
        out.write(7, 0);
        out.write(new ChannelInfo(), 1);
        out.write(new ArrayList(Arrays.asList(1L, 2L)), 2);
        out.write(9L, 3);
        CodeRecord code = new CodeRecord();
        code.readFrom(new WupInputStream(out.toByteArray()));
        assertEquals(7, code.value);
        // Reading tag 3 straight from a fresh stream gives 9L, so tags 0 to 2, including the
        // nested struct, are stepped over.
        assertEquals(9L, new WupInputStream(out.toByteArray()).read(0L, 3, true));
    }
}
