/*
 * Drives the ID card reader, the multi-card reader, the SLE4442 and SLE4428 memory card readers
 * and the barcode decoders through ServicePackage, whose reader, slots and scanner fields hold the
 * card and scan state each test sets up. setUp fills an ID card with text fields plus a photo and
 * a fingerprint, each 1024 bytes of one constant, so read results can be compared by array
 * equality. Card operations depend on order: a reader is opened before reading, memory writes
 * succeed only after a correct PSC verify, and MIFARE data and wallet commands follow a successful
 * key check. After close, calls fail or report failure through callbacks.
 */
package com.common.apiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.common.apiutil.decode.Decode;
import com.common.apiutil.decode.DecodeReader;
import com.common.apiutil.idcard.ReadCallBack;
import com.common.apiutil.idcard.T2OReader;
import com.common.apiutil.multireader.MultiReader;
import com.common.apiutil.reader.SLE4428Reader;
import com.common.apiutil.reader.SLE4428Reader2;
import com.common.apiutil.reader.SLE4442Reader;
import com.common.apiutil.reader.SLE4442Reader2;
import com.common.devices.MemoryCard;
import com.common.devices.TypeACard;
import com.common.entity.CardTypeMsg;
import com.common.entity.IdentityMsg;
import com.common.service.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The readers and scanners forwarding into the service package. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRoadReaderTest {
    private ServicePackage service;
    private final byte[] photo = new byte[1024];
    private final byte[] finger = new byte[1024];

    @Before
    public void setUp() {
        service = new ServicePackage(RuntimeEnvironment.getApplication());
        Arrays.fill(photo, (byte) 0x40);
        Arrays.fill(finger, (byte) 0x07);
        IdentityMsg card = new IdentityMsg();
        card.setName("张三");
        card.setSex("男");
        card.setNo("110101199001011234");
        card.setCardSignal("");
        service.reader.idCard = card;
        service.reader.photo = photo;
        service.reader.finger = finger;
        service.reader.idCardAddress = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    @Test
    public void t2oReaderReadsIdCards() {
        T2OReader reader = new T2OReader(service);
        // The reader is on USB, so opening it as serial fails and opening it as USB succeeds.
        assertFalse(reader.openReader(service, T2OReader.T2OREADER_SERIAL));
        assertTrue(reader.openReader(service, T2OReader.T2OREADER_USB));
        assertTrue(reader.isUSBReader(service));
        assertFalse(reader.isSerialIDReader());
        assertTrue(reader.findIDCard() && reader.selectIDCard() && reader.resetModule());
        IdentityMsg msg = reader.checkIDCard();
        assertEquals("张三", msg.getName());
        assertEquals("110101199001011234", msg.getNo());
        assertArrayEquals(photo, reader.getIDImage(msg));
        // checkIDCard with no argument does not collect the fingerprint, so none is returned;
        // checkIDCard(true) below does collect it.
        assertNull(reader.getIDFinger(msg));
        IdentityMsg withFinger = reader.checkIDCard(true);
        assertArrayEquals(finger, reader.getIDFinger(withFinger));
        // 2048 is the 1024-byte photo plus the 1024-byte fingerprint.
        assertEquals(2048, reader.readIDCard(true).length);
        // The decoded photo is 102 pixels wide; the multi-reader test checks its height of 126.
        assertEquals(102, reader.decodeIDImage(reader.getIDImage(msg)).getWidth());
        assertEquals("RD-2.1", reader.getVersion());
        assertEquals(service.reader.sam, reader.getIDSam());
        assertArrayEquals(service.reader.idCardAddress, reader.getIDPhyAddr());
        List<String> events = new ArrayList<>();
        // With a card present and the reader open, the callback reports the ID name.
        reader.checkID_IC(recorder(events));
        service.reader.firmware = new byte[]{9, 8, 7};
        // Once a firmware image is set, the serial update reports success through its callback.
        reader.serialModuleUpdate(success -> events.add("update " + success));
        assertTrue(reader.usbModuleUpdate(service));
        assertArrayEquals(service.reader.firmware, reader.decodeProjectBin());
        reader.closeReader();
        // Once closed, the combined read reports the ID failure and then the IC failure, in that
        // order.
        reader.checkID_IC(recorder(events));
        assertEquals(List.of("id 张三", "update true", "id failed", "ic failed"), events);
    }

    @Test
    public void t2oReaderDrivesTypeAAndCpuCards() {
        service.reader.card = new TypeACard(new byte[]{0x11, 0x22, 0x33, 0x44}, false);
        T2OReader reader = new T2OReader(service);
        reader.openReader(service);
        // By default the UID is hex in card byte order.
        assertEquals("11223344", reader.readUIDTypeA());
        // With true the bytes come reversed: 11 22 33 44 becomes 44332211.
        assertEquals("44332211", reader.readUIDTypeA(true));
        assertEquals("44332211", reader.readUIDTypeA(0, false));
        // A MIFARE card read as CPU yields null.
        assertNull(reader.readUIDTypeA(T2OReader.CPU));
        // Returns the UID together with the card type, here M1.
        assertArrayEquals(new String[]{"11223344", "M1"}, reader.readUIDTypeA(true, false));
        assertEquals("11223344", reader.readCreditNum());
        // Key check on sector 5 with an all-F key used as key B.
        assertTrue(reader.passwordCheckTypeA("5", "FFFFFFFFFFFF", T2OReader.KEYB));
        // One block is 16 bytes, written as 32 hex digits.
        assertTrue(reader.writeDataTypeA("00112233445566778899AABBCCDDEEFF"));
        assertEquals("00112233445566778899AABBCCDDEEFF", reader.readDataTYPEA());
        assertTrue(reader.writeWalletCommand("100"));
        assertTrue(reader.addSubCommand(T2OReader.ADD, "50"));
        assertTrue(reader.addSubCommand(T2OReader.SUB, "30"));
        // Subtracting 500 from a balance of 120 fails and leaves the balance unchanged.
        assertFalse(reader.addSubCommand(T2OReader.SUB, "500"));
        // 100 + 50 − 30 = 120.
        assertEquals("120", reader.readWalletCommand());
        assertTrue(reader.changePassword("A0A1A2A3A4A5"));
        // After the key change, the old key no longer opens the sector and the new one does.
        assertFalse(reader.passwordCheckTypeA("5", "FFFFFFFFFFFF"));
        assertTrue(reader.passwordCheckTypeA("5", "A0A1A2A3A4A5"));

        service.reader.card = new TypeACard(new byte[]{0x55, 0x66, 0x77, 0x01}, true);
        // The true flag above makes this a CPU card; it holds one application whose identifier
        // maps to the FCI bytes returned on select.
        service.reader.card.applications.put("A000000003", "FCI".getBytes(StandardCharsets.US_ASCII));
        assertEquals("55667701", reader.readUIDTypeA(T2OReader.CPU));
        // The command is SELECT by name with the five-byte identifier A0 00 00 00 03; the response
        // is the FCI data followed by status 90 00.
        assertArrayEquals(new byte[]{'F', 'C', 'I', (byte) 0x90, 0},
                reader.sendAPDU(new byte[]{0, (byte) 0xA4, 4, 0, 5, (byte) 0xA0, 0, 0, 0, 3}));
        MultiReader multi = new MultiReader(service);
        CardTypeMsg type = multi.readUIDType(true);
        assertEquals("55667701", type.getCardUID());
        assertEquals("CPU", type.getCardType());
        // Reading with false yields null for this CPU card.
        assertNull(multi.readUIDType(false));
        // Selecting an identifier the card does not hold answers 6A 82, the ISO 7816
        // file-not-found status.
        assertArrayEquals(new byte[]{0x6A, (byte) 0x82}, multi.sendAPDU(new byte[]{0, (byte) 0xA4, 4, 0, 1, 1}));
    }

    @Test
    public void multiReaderReadsIdCardsAndMifareCards() {
        MultiReader reader = new MultiReader(service);
        assertTrue(reader.openReader(service));
        // A second reader on its own ServicePackage must not disturb the first reader's open
        // state.
        new MultiReader(new ServicePackage(RuntimeEnvironment.getApplication())); // a second reader, on its own device
        assertTrue(reader.findIDCard() && reader.selectIDCard());
        IdentityMsg msg = reader.checkIDCard(true);
        assertEquals("男", msg.getSex());
        assertArrayEquals(photo, reader.getIDImage(msg));
        assertArrayEquals(finger, reader.getIDFinger(msg));
        assertEquals(126, reader.decodeIDImage(photo).getHeight());
        // readIDCard with no argument returns only the photo.
        assertArrayEquals(photo, reader.readIDCard());
        // getIDSN returns the same SAM value that the T2O reader gives through getIDSam.
        assertEquals(service.reader.sam, reader.getIDSN());
        assertEquals("RD-2.1", reader.getVersion());
        assertArrayEquals(service.reader.idCardAddress, reader.getIDPhyAddr());

        service.reader.card = new TypeACard(new byte[]{1, 2, 3, 4}, false);
        assertEquals("M1", reader.readUIDType(false).getCardType());
        assertTrue(reader.passwordCheckType(0, "8", "FFFFFFFFFFFF"));
        assertTrue(reader.writeDataType("000102030405060708090A0B0C0D0E0F"));
        assertEquals("000102030405060708090A0B0C0D0E0F", reader.readDataType());
        assertTrue(reader.writeWalletCommand("7"));
        assertTrue(reader.addSubCommand(1, "3"));
        // 7 + 3 = 10.
        assertEquals("10", reader.readWalletCommand());
        assertTrue(reader.setSecretKey("010203040506"));
        // setSecretKey replaces the sector key, so checking with the new key succeeds.
        assertTrue(reader.passwordCheckType(0, "8", "010203040506"));

        List<Boolean> updates = new ArrayList<>();
        // With no firmware image set the update reports false; once one is set it reports true.
        reader.moduleUpdate(updates::add);
        service.reader.firmware = new byte[]{1};
        reader.moduleUpdate(updates::add);
        assertEquals(List.of(false, true), updates);
        reader.closeReader();
        assertFalse(reader.findIDCard());
    }

    @Test
    public void sle4442ReadersUseTheirSlots() {
        byte[] psc = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        // Slot 0 serves SLE4442Reader and slot 1 serves SLE4442Reader2.
        service.slots[0] = new MemoryCard(MemoryCard.SLE4442, psc, new byte[]{0x0A, 0x0B});
        service.slots[1] = new MemoryCard(MemoryCard.SLE4442, new byte[]{1, 2, 3}, null);
        // Byte 0 is write-protected; the protection memory read below shows this as bit 0 of its
        // first byte cleared, giving 0xFE.
        service.slots[0].locked[0] = true;
        SLE4442Reader reader = new SLE4442Reader(service);
        assertTrue(reader.open());
        // Writes are refused until the PSC has been verified.
        assertFalse(reader.updateMainMemory(40, new byte[]{1, 2}));
        assertTrue(reader.pscVerify(psc));
        // Locked byte 0 lies outside 40..41, so this write succeeds.
        assertTrue(reader.updateMainMemory(40, new byte[]{1, 2}));
        assertArrayEquals(new byte[]{1, 2}, reader.readMainMemory(40, 2));
        assertTrue(reader.pscModify(new byte[]{7, 7, 7}));
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, reader.readProtectionMemory());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, reader.getUserCode());
        reader.close();
        assertThrows(NullPointerException.class, () -> reader.pscVerify(psc));

        SLE4442Reader2 second = new SLE4442Reader2(service);
        assertTrue(second.open());
        assertFalse(second.pscVerify(psc));
        assertTrue(second.pscVerify(new byte[]{1, 2, 3}));
        assertTrue(second.updateMainMemory(0, new byte[]{5}));
        assertArrayEquals(new byte[]{5}, second.readMainMemory(0, 1));
        // Two bytes starting at 255 end past address 255, so the range is rejected with
        // InvalidParameterException.
        assertThrows(InvalidParameterException.class, () -> second.updateMainMemory(255, new byte[2]));
        // The SLE4442 PSC is three bytes; a two-byte value is rejected.
        assertThrows(InvalidParameterException.class, () -> second.pscModify(new byte[2]));
    }

    @Test
    public void sle4428ReadersUseTheirSlots() {
        byte[] psc = {0x12, 0x34};
        // The SLE4428 uses a two-byte PSC.
        service.slots[0] = new MemoryCard(MemoryCard.SLE4428, psc, new byte[]{0x44, 0x28});
        service.slots[1] = new MemoryCard(MemoryCard.SLE4442, new byte[]{1, 2, 3}, null);
        SLE4428Reader reader = new SLE4428Reader(service);
        assertTrue(reader.open());
        assertTrue(reader.pscVerify(psc));
        assertTrue(reader.updateMainMemory(1000, new byte[]{9, 9}));
        assertArrayEquals(new byte[]{9, 9}, reader.readMainMemory(1000, 2));
        assertTrue(reader.pscModify(new byte[]{0x56, 0x78}));
        assertArrayEquals(new byte[]{0x44, 0x28}, reader.getUserCode());
        // 1020 + 10 ends past 1024, so the read is rejected.
        assertThrows(InvalidParameterException.class, () -> reader.readMainMemory(1020, 10));
        reader.close();
        // The second SLE4428 reader uses slot 1, which holds an SLE4442, so it does not open.
        assertFalse(new SLE4428Reader2(service).open());
    }

    @Test
    public void decodeReadsPresentedCodes() throws Exception {
        // The constructor binds the static Decode class to this service; open, read and close are
        // then called statically.
        new Decode(service);
        Decode.open();
        service.scanner.present("6901234567892");
        assertEquals("6901234567892", Decode.read(100));
        service.scanner.present("QR");
        // readWithFormat returns the code followed by CR LF.
        assertArrayEquals("QR\r\n".getBytes(StandardCharsets.US_ASCII), Decode.readWithFormat(100));
        // With nothing presented, a read with a short timeout throws.
        assertThrows(Exception.class, () -> Decode.read(10));
        Decode.close();
    }

    @Test
    public void decodeReaderHandsScansToTheListener() {
        DecodeReader reader = new DecodeReader(service);
        List<String> scans = new ArrayList<>();
        reader.setDecodeReaderListener(data -> scans.add(new String(data, StandardCharsets.UTF_8)));
        assertEquals(ResultCode.SUCCESS, reader.open(115200));
        service.scanner.present("https://example.org/x");
        assertEquals(ResultCode.SUCCESS, reader.close());
        // The scan presented while the reader was open reached the listener.
        assertEquals(List.of("https://example.org/x"), scans);
        // The baud rate passed to open reaches the scanner.
        assertEquals(115200, service.scanner.baudrate);
    }

    /**
     * Turns each callback into a short string in events, so the order of the callbacks can be
     * checked with one list.
     */
    private static ReadCallBack recorder(List<String> events) {
        return new ReadCallBack() {
            @Override
            public void checkIDSuccess(IdentityMsg msg) { events.add("id " + msg.getName()); }
            @Override
            public void checkIDfailed() { events.add("id failed"); }
            @Override
            public void checkICSuccess(String uid) { events.add("ic " + uid); }
            @Override
            public void checkICfailed() { events.add("ic failed"); }
        };
    }
}
