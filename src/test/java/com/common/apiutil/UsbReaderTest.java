/*
 * Robolectric tests that drive T2OReader and MultiReader against a UsbIdCardReader peripheral,
 * which answers each command frame from the IdCard or TypeACard that a test assigns to it. Each
 * test presents a card by setting device.idCard or device.card, opens a reader, and checks the
 * decoded result. Cards live on the device, so changes that one reader makes, such as a new key or
 * a wallet balance, are seen by a second reader opened later. Failures are expected as null or
 * false results, never as exceptions.
 */
package com.common.apiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.common.apiutil.idcard.ReadCallBack;
import com.common.apiutil.idcard.T2OReader;
import com.common.apiutil.idcard.T2OUSBReader;
import com.common.apiutil.multireader.MultiReader;
import com.common.devices.IdCard;
import com.common.devices.TypeACard;
import com.common.devices.UsbIdCardReader;
import com.common.entity.CardTypeMsg;
import com.common.entity.IdentityMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** T2OReader and MultiReader through T2OUSBReader and a USB reader, no service package. */
@RunWith(RobolectricTestRunner.class)
public class UsbReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UsbIdCardReader device;

    @Before
    public void setUp() {
        // A fresh device, created with USB permission granted, is made before every test, so no
        // card, key or firmware state carries over between tests.
        device = new UsbIdCardReader(app, true);
    }

    /**
     * The photo keeps the stub's 1024-byte default and is filled with 0x33; the 1024-byte
     * fingerprint is filled with 0x44, so the two can be told apart in the results.
     */
    private IdCard resident() {
        IdCard card = IdCard.resident("张三", "1", "01", "19900101", "北京市东城区景山前街4号",
                "110101199001011234", "北京市公安局东城分局", "20200101", "20400101");
        Arrays.fill(card.photo, (byte) 0x33);
        card.finger = new byte[1024];
        Arrays.fill(card.finger, (byte) 0x44);
        return card;
    }

    @Test
    public void t2oReaderReadsTheThreeIdCardKinds() {
        device.idCard = resident();
        T2OReader reader = new T2OReader(app);
        assertTrue(reader.openReader(app, T2OReader.T2OREADER_USB));
        IdentityMsg msg = reader.checkIDCard();
        assertEquals("张三", msg.getName());
        // The test expects sex code "1" to come back as 男 and nation code "01" as 汉.
        assertEquals("男", msg.getSex());
        assertEquals("汉", msg.getNation());
        assertEquals("北京市东城区景山前街4号", msg.getAddress());
        assertEquals("110101199001011234", msg.getNo());
        assertEquals("20200101-20400101", msg.getPeriod());
        assertEquals("", msg.getCardSignal());
        assertArrayEquals(device.idCard.photo, reader.getIDImage(msg));
        assertNull(reader.getIDFinger(msg));
        IdentityMsg withFinger = reader.checkIDCard(true);
        assertArrayEquals(device.idCard.finger, reader.getIDFinger(withFinger));
        // Six bytes of length header (three shorts), then the 256-byte resident text
        // (30+2+4+16+70+36+30+16+16+36), then 1024 bytes of photo and 1024 of fingerprint.
        assertEquals(2 * 3 + 256 + 2048, reader.readIDCard(true).length);
        // Every photo byte is 0x33, so their mean, the single shade that IdCard.bmp paints, is
        // 0x33; the low byte of the pixel is its blue channel.
        assertEquals(0x33, reader.decodeIDImage(reader.getIDImage(msg)).getPixel(50, 60) & 0xFF);
        assertEquals("T2O-USB 3.2", reader.getVersion());
        // The expected string is the hex of the device's 16 sam bytes.
        assertEquals("05000001202300001234567" + "89ABCDEF0", reader.getIDSam());
        assertArrayEquals(device.idCard.address, reader.getIDPhyAddr());

        device.idCard = IdCard.foreigner("SMITH JOHN", "2", "USA110099010112", "USA", "史密斯",
                "20200101", "20300101", "19900101", "10", "1100");
        msg = reader.checkIDCard();
        assertEquals("SMITH JOHN", msg.getName());
        assertEquals("女", msg.getSex());
        assertEquals("USA", msg.getCountry());
        assertEquals("史密斯", msg.getCn_name());
        assertEquals("1100", msg.getApartment());
        // Resident cards carry no signal, foreigner cards "I" and permits "J".
        assertEquals("I", msg.getCardSignal());

        device.idCard = IdCard.permit("陈大文", "1", "19800101", "香港特别行政区", "810000198001011234",
                "公安部", "20190101", "20290101", "H01234567", "01");
        MultiReader multi = new MultiReader(app);
        assertTrue(multi.openReader(app));
        msg = multi.checkIDCard(false);
        assertEquals("陈大文", msg.getName());
        assertEquals("H01234567", msg.getPassNum());
        assertEquals("01", msg.getIssuesNum());
        assertEquals("J", msg.getCardSignal());
        reader.closeReader();
        // Once the reader is closed, a read gives null instead of reaching the device.
        assertNull(reader.checkIDCard());
    }

    @Test
    public void readersDriveTypeAAndCpuCards() {
        device.card = new TypeACard(new byte[]{0x0A, 0x0B, 0x0C, 0x0D}, false);
        T2OReader reader = new T2OReader(app);
        reader.openReader(app);
        assertEquals("0A0B0C0D", reader.readUIDTypeA());
        assertEquals("0D0C0B0A", reader.readUIDTypeA(true));
        assertNull(reader.readUIDTypeA(T2OReader.CPU));
        // Every sector trailer starts with all-0xFF keys, so a zero KEY A fails for block 9 in
        // sector 2, while KEY B (trailer bytes 10 to 15, also 0xFF) passes.
        assertFalse(reader.passwordCheckTypeA("9", "000000000000"));
        assertTrue(reader.passwordCheckTypeA("9", "FFFFFFFFFFFF", T2OReader.KEYB));
        assertTrue(reader.writeDataTypeA("0102030405060708090A0B0C0D0E0F10"));
        assertEquals("0102030405060708090A0B0C0D0E0F10", reader.readDataTYPEA());
        assertTrue(reader.writeWalletCommand("1000"));
        assertTrue(reader.addSubCommand(T2OReader.SUB, "250"));
        // The wallet is set to 1000 and 250 is subtracted, which leaves 750.
        assertEquals("750", reader.readWalletCommand());
        assertTrue(reader.changePassword("112233445566"));
        // KEY A of the authenticated sector has been replaced, so only the new key now opens it.
        assertTrue(reader.passwordCheckTypeA("9", "112233445566"));

        MultiReader multi = new MultiReader(app);
        multi.openReader(app);
        CardTypeMsg type = multi.readUIDType(false);
        assertEquals("0A0B0C0D", type.getCardUID());
        assertTrue(multi.passwordCheckType(0, "9", "112233445566"));
        assertTrue(multi.passwordCheckType(T2OReader.KEYB, "9", "FFFFFFFFFFFF"));
        assertTrue(multi.addSubCommand(T2OReader.ADD, "5"));
        // The second reader works on the same card, so 750 plus 5 gives 755.
        assertEquals("755", multi.readWalletCommand());
        // An M1 card has no APDU layer, so the APDU gets no answer.
        assertNull(multi.sendAPDU(new byte[]{0, (byte) 0x84, 0, 0, 8}));

        device.card = new TypeACard(new byte[]{1, 2, 3, 4, 5, 6, 7}, true);
        assertEquals("01020304050607", reader.readUIDTypeA(T2OReader.CPU));
        byte[] challenge = multi.sendAPDU(new byte[]{0, (byte) 0x84, 0, 0, 8});
        assertEquals(10, challenge.length);
        // GET CHALLENGE for 8 bytes returns 8 random bytes followed by 90 00, which makes 10 bytes
        // with the status at index 8.
        assertEquals((byte) 0x90, challenge[8]);

        List<String> events = new ArrayList<>();
        reader.checkID_IC(new ReadCallBack() {
            @Override
            public void checkIDSuccess(IdentityMsg msg) { events.add("id"); }
            @Override
            public void checkIDfailed() { events.add("id failed"); }
            @Override
            public void checkICSuccess(String uid) { events.add("ic " + uid); }
            @Override
            public void checkICfailed() { events.add("ic failed"); }
        });
        // No ID card is present, so the ID attempt fails first, and the CPU card's UID is then
        // reported; the list also checks that order.
        assertEquals(List.of("id failed", "ic 01020304050607"), events);
    }

    @Test
    public void t2oReaderUpdatesTheFirmware() throws Exception {
        T2OReader reader = new T2OReader(app);
        // No update file exists yet, so the update is refused.
        assertFalse(reader.usbModuleUpdate(app));
        byte[] image = new byte[1500];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        Files.write(new File(app.getFilesDir(), T2OUSBReader.UPDATE_FILE).toPath(), image);
        assertTrue(reader.usbModuleUpdate(app));
        // The device stores the image only after the chunks it received match the announced length
        // and CRC32.
        assertArrayEquals(image, device.firmware);
        assertArrayEquals(image, reader.decodeProjectBin());
    }

    @Test
    public void failuresComeBackAsNullOrFalse() {
        T2OReader reader = new T2OReader(app);
        assertTrue(reader.openReader(app));
        assertFalse(reader.findIDCard());
        device.idCard = resident();
        device.noisyLine = true;
        // noisyLine spoils the checksum of just one reply, so the first search fails and the retry
        // finds the card.
        assertFalse(reader.findIDCard());
        assertTrue(reader.findIDCard());

        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE))
                .revokePermission(device.device, app.getPackageName());
        // Once permission is revoked, a new reader can no longer open the device.
        assertFalse(new T2OReader(app).openReader(app));
    }
}
