/*
 * Runs the Wiegand port and the card and scan readers against system service managers registered
 * through Robolectric's application shadow under the names "wiegand", "iccard" and "hardreader",
 * with no service package present. Each manager records what the library sends and feeds back the
 * inputs, scans or card contents placed in its public fields. The last test registers nothing and
 * checks how each class fails when its system service is absent.
 */
package com.common.apiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.common.CommonConstants;
import com.common.apiutil.decode.DecodeReader;
import com.common.apiutil.pos.WiegandRd2Dept;
import com.common.apiutil.reader.SLE4428Reader;
import com.common.apiutil.reader.SLE4442Reader2;
import com.common.callback.IInputListener;
import com.common.devices.MemoryCard;
import com.common.sdk.hardreader.HardReaderServiceManager;
import com.common.sdk.iccard.ICCardServiceManager;
import com.common.sdk.wiegand.WiegandServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The device's system services, with no service package installed. */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wiegandConfiguresSendsReadsAndReportsInputs() throws Exception {
        WiegandServiceManager service = new WiegandServiceManager();
        shadowOf(app).setSystemService("wiegand", service);
        WiegandRd2Dept wiegand = new WiegandRd2Dept(app);
        // config returns the bit count of the chosen Wiegand format, 34 here.
        assertArrayEquals(new byte[]{34}, wiegand.config(CommonConstants.WiegandType.WG_34));
        assertEquals(0, wiegand.wiegandSend(CommonConstants.WiegandType.WG_26, new byte[]{0x01, 0x00, 0x03}, 3));
        // The bytes 01 00 03 become 24 data bits, framed by one bit on each side; both are 1 for
        // this payload.
        assertEquals("1" + "000000010000000000000011" + "1", service.sent.get(0));
        // WG_26 needs three data bytes, so a single byte returns -1.
        assertEquals(-1, wiegand.wiegandSend(CommonConstants.WiegandType.WG_26, new byte[]{1}, 1));
        wiegand.write(new byte[]{5, 6, 7}, 2);
        // Only the first two bytes are written, as the length argument says.
        assertArrayEquals(new byte[]{5, 6}, service.written.get(0));
        service.incoming.add(new byte[]{9, 8, 7});
        // Reads at most the requested count from the queued input.
        assertArrayEquals(new byte[]{9, 8}, wiegand.read(2, 100));
        List<String> inputs = new ArrayList<>();
        IInputListener listener = (type, data) -> inputs.add(type + " " + data);
        wiegand.addInputListener(listener);
        service.input(CommonConstants.InputType.WIEGAND_INPUT, "12345678");
        // Removal returns 0, and the door input sent afterwards is not recorded.
        assertEquals(0, wiegand.removeInputListener(listener));
        service.input(CommonConstants.InputType.DOOR_INPUT, "1");
        assertEquals(List.of("wiegand_input 12345678"), inputs);
        // 42 is not a Wiegand type, so config throws.
        assertThrows(CommonException.class, () -> wiegand.config(42));
    }

    @Test
    public void memoryCardReadersWorkThroughICCardReader() {
        ICCardServiceManager service = new ICCardServiceManager();
        shadowOf(app).setSystemService("iccard", service);
        service.slots[0] = new MemoryCard(MemoryCard.SLE4442, new byte[]{1, 2, 3}, new byte[]{0x0A, 0x0B});
        // Locked address 9 shows in the protection memory as byte 9 / 8 = 1 with bit 9 % 8 = 1
        // cleared, giving 0xFD.
        service.slots[0].locked[9] = true;
        SLE4442Reader2 reader = new SLE4442Reader2(app);
        assertTrue(reader.open());
        // Writes are refused before PSC verification.
        assertFalse(reader.updateMainMemory(64, new byte[]{0x42}));
        assertFalse(reader.pscVerify(new byte[]{3, 2, 1}));
        assertTrue(reader.pscVerify(new byte[]{1, 2, 3}));
        assertTrue(reader.updateMainMemory(64, new byte[]{0x42, 0x43}));
        assertArrayEquals(new byte[]{0x42, 0x43}, reader.readMainMemory(64, 2));
        assertTrue(reader.pscModify(new byte[]{4, 5, 6}));
        // On this road an out-of-range read returns null, whereas the service package road throws
        // InvalidParameterException.
        assertNull(reader.readMainMemory(250, 10));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFD, (byte) 0xFF, (byte) 0xFF}, reader.readProtectionMemory());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, reader.getUserCode());
        reader.close();
        // After close, reads return null.
        assertNull(reader.readMainMemory(64, 2));

        SLE4428Reader sle4428 = new SLE4428Reader(app);
        // Slot 0 holds an SLE4442, so SLE4428Reader does not open until an SLE4428 card is put
        // there.
        assertFalse(sle4428.open());
        service.slots[0] = new MemoryCard(MemoryCard.SLE4428, new byte[]{0x12, 0x34}, new byte[]{0x44, 0x28});
        assertTrue(sle4428.open());
        assertTrue(sle4428.pscVerify(new byte[]{0x12, 0x34}));
        assertTrue(sle4428.updateMainMemory(1000, new byte[]{7}));
        assertArrayEquals(new byte[]{7}, sle4428.readMainMemory(1000, 1));
        assertArrayEquals(new byte[]{0x44, 0x28}, sle4428.getUserCode());
    }

    @Test
    public void scansReachDecodeReaderThroughHardReader2Dept() {
        HardReaderServiceManager service = new HardReaderServiceManager();
        shadowOf(app).setSystemService("hardreader", service);
        DecodeReader reader = new DecodeReader(app);
        List<String> scans = new ArrayList<>();
        reader.setDecodeReaderListener(data -> scans.add(new String(data, StandardCharsets.UTF_8)));
        // Scans before open and after close are not delivered; only the one in between reaches the
        // listener.
        service.scan("before open");
        assertEquals(ResultCode.SUCCESS, reader.open(9600));
        service.scan("6901234567892");
        assertEquals(ResultCode.SUCCESS, reader.close());
        service.scan("after close");
        assertEquals(List.of("6901234567892"), scans);
    }

    @Test
    public void missingSystemServicesFail() {
        // Without the wiegand service, config throws InternalErrorException, while the other
        // classes return false or ResultCode.FAIL.
        assertThrows(InternalErrorException.class, () -> new WiegandRd2Dept(app).config(CommonConstants.WiegandType.WG_26));
        assertFalse(new SLE4442Reader2(app).open());
        assertFalse(new SLE4428Reader(app).pscVerify(new byte[]{1, 2}));
        assertEquals(ResultCode.FAIL, new DecodeReader(app).open(9600));
    }
}
